/*
 * Builds the panel for turning on two factor authentication: an instruction, a QR code image, the
 * secret key, the scratch codes and a token field. Each is tied to an EnableTOTPController key,
 * and the panel keeps no fields of its own.
 */
package ish.oncourse.view.frame;

import ish.oncourse.controller.EnableTOTPController;
import ish.view.StyleManager;
import ish.view.components.ImageComponent;
import ish.view.components.LabelComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.Dimension;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * Turning two factor authentication on: the code to scan with an authenticator app (or the secret
 * key to type in), the scratch codes to keep, and a field for a token from the app to prove it
 * works.
 */
public class EnableTOTPFrame extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public EnableTOTPFrame(EnableTOTPController controller) {
		super(controller);
		initComponents();
	}

	private void initComponents() {
		// Two columns: the first is sized to the QR code and the second grows, so the key, codes
		// and token stack beside the image.
		setLayout(new MigLayout("wrap 2, insets 10", "[][grow, fill]", "[][][][grow, fill][]"));

		JLabel intro = new JLabel("<html>Scan this code with an authenticator app on your phone, or enter the secret key in it. "
				+ "Then type the token the app shows to confirm.</html>");
		intro.setFont(StyleManager.LabelFont);
		// Spanning both columns with wmin 0 lets the HTML text wrap across the full width instead
		// of widening the panel.
		add(intro, "span 2, wmin 0");

		ImageComponent qrCode = new ImageComponent();
		qrCode.setPropertyKey(EnableTOTPController.QRCODE_PROPERTY);
		// Preferred and minimum size are both 200 by 200 px, so the layout never squeezes the code
		// smaller.
		qrCode.setPreferredSize(new Dimension(200, 200));
		qrCode.setMinimumSize(new Dimension(200, 200));
		// span 1 3 puts the image in one column across three rows, top aligned, with the secret
		// key, scratch codes and token stacked in the second column beside it.
		add(qrCode, "span 1 3, top");

		LabelComponent secretKey = new LabelComponent();
		secretKey.setLabelText("Secret key");
		secretKey.setPropertyKey(EnableTOTPController.SECRET_KEY_PROPERTY);
		add(secretKey);

		TextAreaWithLabel scratchCodes = new TextAreaWithLabel();
		scratchCodes.setLabelText("Scratch codes (keep these to log in without your phone)");
		scratchCodes.setPropertyKey(EnableTOTPController.SCRATCH_PROPERTY);
		scratchCodes.setEnabled(false);
		// The area is disabled, and growy lets it take extra height.
		add(scratchCodes, "growy");

		TextFieldWithLabel testToken = new TextFieldWithLabel();
		testToken.setLabelText("Token");
		testToken.setPropertyKey(EnableTOTPController.TEST_TOKEN_PROPERTY);
		add(testToken);
	}
}
