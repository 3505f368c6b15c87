/*
 * Drives a dialog that either turns on or turns off two-factor (TOTP) authentication for the
 * logged-in user. init copies the current user into this controller's context and checks whether
 * that user has a stored token. With no token it asks the server for a new key, puts the secret
 * and scratch codes on the local copy and shows them with a QR image; otherwise it shows the
 * disable panel. On save, performLocalValidation checks the typed code's format and commitChanges
 * either verifies it with the server or clears the token, then hands off to the superclass commit.
 */
package ish.oncourse.controller;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.view.frame.DisableTOTPFrame;
import ish.oncourse.view.frame.EnableTOTPFrame;
import ish.totp.TOTPKey;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.ProgressComponent;

import java.awt.Image;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EnableTOTPController extends ViewController {
    private static final Logger logger = LogManager.getLogger(EnableTOTPController.class);

    public static final String QRCODE_PROPERTY = "qrcode";
    public static final String SCRATCH_PROPERTY = "scratchCodes";
    public static final String TEST_TOKEN_PROPERTY = "testToken";

    public static final String SECRET_KEY_PROPERTY = "secretKey";
    public static final String SYSTEM_USER_PROPERTY = "systemUser";
    /**
     * True when the user had no token at init time; it is set once in init and picks the enable or
     * disable branch in every later method.
     */
    private boolean isAuthDisabled;

    @Override
    public void setFrameTitle(ViewController controller) {
        // The title comes from the logged-in user's own flag, not from isAuthDisabled or the local
        // copy.
        String title = String.format("%s two factor authentication", LoginController.getCurrentUser().isTwoFactorAuthEnabled() ? "Disable" : "Enable");
        getFrame().setTitle(title);
    }

    @Override
    public String getPreferenceIdentifier() {
        // Gives each mode its own preference identifier: "totpEnable" when the user had no token,
        // "totpDisable" otherwise.
        return isAuthDisabled ? "totpEnable" : "totpDisable";
    }

    public EnableTOTPController() {
        init();
    }

    @Override
    protected void init() {
        SystemUser loggedInUser = LoginController.getCurrentUser();

        // localObject gives a copy of the user in this controller's context, so the token edits
        // below are made on that copy rather than on the logged-in instance.
        SystemUser user = (SystemUser) getContext().localObject(loggedInUser);
        setValueForKey(SYSTEM_USER_PROPERTY, user);

        // A null or blank token counts as two-factor being off, which selects the enable path.
        isAuthDisabled = StringUtils.isBlank(user.getToken());

        if (isAuthDisabled) {
            setViewPanel(new EnableTOTPFrame(this), "CONTROL_PANEL_EDIT");
            super.init();

            Image qrCode = null;
            try {
                // The key is generated for the logged-in user's login, and its QR bytes are
                // decoded into an Image for the view.
                TOTPKey key = ContextManager.getServerSecureProxy().generateTotpKey(loggedInUser.getLogin());
                qrCode = ImageIO.read(new ByteArrayInputStream(key.getQrCode()));

                // Scratch codes are stored comma-joined but shown newline-joined, so codes a and b
                // are saved as "a,b" and displayed as "a" and "b" on separate lines.
                user.setToken(key.getSecretKey());
                user.setTokenScratchCodes(StringUtils.join(key.getScratchCodes(), ','));

                setValueForKey(SECRET_KEY_PROPERTY, user.getToken());
                setValueForKey(SCRATCH_PROPERTY, StringUtils.join(key.getScratchCodes(), '\n'));
            } catch (Exception e) {
                logger.error("Error generating authentication key.", e);
                getFrame().createModalDialog("Error generating authentication key.");
                dispose();
            }
            fireEvent(new CustomPropertyChangeEvent(this,
                    QRCODE_PROPERTY, "replacement_image", qrCode));
            fireEvent(new CustomValueChangeEvent(this, SECRET_KEY_PROPERTY));
            fireEvent(new CustomValueChangeEvent(this, SCRATCH_PROPERTY));
            fireEvent(new CustomValueChangeEvent(this, TEST_TOKEN_PROPERTY));

        } else {
            setViewPanel(new DisableTOTPFrame(this), "CONTROL_PANEL_EDIT");
            super.init();
            // In disable mode the save button is relabelled "Disable".
            fireEvent(new CustomPropertyChangeEvent(this,
                    "CONTROL_PANEL_SAVE_PROPERTY", "label_changed", "Disable"));
        }

        // Both modes send the same access-rights value to the previous and next controls.
        fireEvent(new AccessRightsChangeEvent(this,
                "CONTROL_PANEL_PREV_PROPERTY", 0));
        fireEvent(new AccessRightsChangeEvent(this,
                "CONTROL_PANEL_NEXT_PROPERTY", 0));
    }

    @Override
    protected ValidationResult performLocalValidation() {
        ValidationResult result = super.performLocalValidation();

        if (isAuthDisabled) {
            String testToken = (String) getValueForKey(TEST_TOKEN_PROPERTY);

            // Checked only in enable mode: "12345" or null gets the length message, "12a456" the
            // digits message, and "123456" passes.
            if (testToken == null || testToken.length() != 6) {
                result.addFailure(ValidationFailure.validationFailure(this, TEST_TOKEN_PROPERTY,
                        "Token must be 6 characters long."));
            } else if (!StringUtils.isNumeric(testToken)) {
                result.addFailure(ValidationFailure.validationFailure(this, TEST_TOKEN_PROPERTY,
                        "Token must contain digits only."));
            }
        }

        return result;
    }

    @Override
    public boolean commitChanges(boolean closeFrame, ProgressComponent progress) {
        SystemUser user = (SystemUser) getValueForKey(SYSTEM_USER_PROPERTY);

        if (isAuthDisabled) {
            String testToken = (String) getValueForKey(TEST_TOKEN_PROPERTY);

            // The server compares the typed code with the secret put on the local user in init; on
            // a mismatch the method returns false, so nothing is committed and the dialog stays
            // open.
            if (!ContextManager.getServerSecureProxy().checkToken(user.getToken(), testToken)) {
                getFrame().createModalDialog("Token you have entered was invalid. " +
                        "Please try again.");
                return false;
            }
        } else {
            // Disabling clears both the secret and the scratch codes on the local user copy.
            user.setToken(null);
            user.setTokenScratchCodes(null);
        }

        // Both modes end in the superclass commit, after the changes above have been made on the
        // local user copy.
        return super.commitChanges(closeFrame, progress);
    }
}
