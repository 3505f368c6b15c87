/*
 * Looks up a contact's Gravatar image and hands it to the edit controller. run makes blocking
 * network calls and then fires a property-change event on the controller. That event is posted
 * through SwingUtilities.invokeLater, so listeners receive it on the Swing event thread.
 */
package ish.util;

import ish.event.CustomPropertyChangeEvent;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.controller.EditController;

import java.awt.Image;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GravatarService implements Runnable {
    private static final Logger logger = LogManager.getLogger(GravatarService.class);

    private static final String URL_OF_GRAVATAR = "http://www.gravatar.com/avatar/";

    /**
     * d=404 makes Gravatar answer with a 404 instead of a default image when no avatar exists for
     * the hash, so only a 200 means a real picture.
     */
    private static final String URL_PARAMETER = "?d=404";

    private static final int OK_200 = 200;

    private EditController<Contact> controller;

    /**
     * Constructor
     *
     * @param controller EditController
     */
    public GravatarService(EditController<Contact> controller) {
        this.controller = controller;
    }

    /**
     * Thread loading Gravatar service image
     */
    @Override
	public void run() {

        // There is nothing to look up without an email, and an existing profile picture is never
        // replaced.
        if (controller.getRecord().getEmail() == null || controller.getRecord().getProfilePicture() != null) {
            return;
        }

        HttpURLConnection con = null;
        try {
            // Gravatar keys avatars by the MD5 hex digest of the email address.
            String emailHash = DigestUtils.md5Hex(controller.getRecord().getEmail());
            String name = URL_OF_GRAVATAR + emailHash + URL_PARAMETER;
            URL fullURL = new URL(name);
            con = (HttpURLConnection) fullURL.openConnection();
            int responseCode = con.getResponseCode();

            logger.debug("Response Code from {} : {}", name, responseCode);

            if (OK_200 == responseCode) {
                // ImageIcon downloads the image in a second request; the connection above only
                // supplies the status code.
                final Image image = new ImageIcon(fullURL).getImage();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        controller.fireEvent(
                                new CustomPropertyChangeEvent(
                                        controller, "profile_picture",
                                        "replacement_image", image));
                    }
                });
            }
        } catch (Exception e) {
            // Any URL, network or image failure is logged, and no event is fired.
            logger.info(e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
