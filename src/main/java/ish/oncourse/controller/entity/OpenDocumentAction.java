/*
 * Opens a Document for the user. When the document has an S3 file UUID, S3Service supplies a URL
 * with the attachment expiry timeout and the URL is launched in a browser. Otherwise the current
 * version's attachment data is saved to disk. Instances are built through valueOf, which sets all
 * three fields that action() relies on.
 */
package ish.oncourse.controller.entity;

import ish.oncourse.cayenne.Document;
import ish.oncourse.util.DocumentUtil;
import ish.s3.S3Service;
import ish.util.BrowserLaunch;
import ish.view.frame.IshFrame;

import java.net.MalformedURLException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OpenDocumentAction {

    private static final Logger logger = LogManager.getLogger();

    private Document document;
    private S3Service s3Service;
    private IshFrame frame;

    public void action() {

        // The S3 path is taken whenever a UUID exists, even if the current version also carries
        // attachment data.
        if (document.getFileUUID() != null) {
            try {
                BrowserLaunch.openURL(s3Service.getFileUrl(document.getFileUUID(), document.getWebVisibility(),
                        AttachmentInfoEditController.URL_EXPIRE_TIMEOUT));
            } catch (MalformedURLException e) {
                // Only MalformedURLException is caught here; it is logged and the user sees a
                // modal dialog.
                logger.catching(e);
                frame.createModalDialog("A network error preventing us reaching the content repository. Please speak to your network administrator and try again.");
            }
        } else {
            if (document.getCurrentVersion().getAttachmentData() != null) {
                if (!DocumentUtil.saveFileToDisk(document.getCurrentVersion())) {
                    frame.createModalDialog("The file was not saved");
                }
            } else {
                // With neither source there is nothing to open, so an error is logged and the user
                // gets no dialog.
                logger.error("Can't open attachment with name '{}', it doesn't have neither S3 file UUID nor db BinaryData record.", document.getName());
            }
        }
    }

    public static OpenDocumentAction valueOf(Document document, S3Service s3Service, IshFrame frame) {
        OpenDocumentAction action = new OpenDocumentAction();
        action.document = document;
        action.s3Service = s3Service;
        action.frame = frame;

        return action;
    }
}
