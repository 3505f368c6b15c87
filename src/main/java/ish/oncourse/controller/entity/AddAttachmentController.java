/*
 * Lets the user choose a file, from a dialog or by dropping it, or an existing Document to attach.
 * The choice is checked against the accepted MIME types. On success the controller disposes itself
 * and hands the choice to its parent controller as a property change event:
 * "file_to_upload_property" with upload parameters for new files, or "open_document_property" with
 * edit parameters for existing documents. It runs in a new dedicated context. Validation toggles
 * the select-document action according to whether a document is chosen.
 */
package ish.oncourse.controller.entity;

import ish.common.types.AttachmentSpecialType;
import ish.event.AccessRightsChangeEvent;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.Document;
import ish.oncourse.common.ResourcesUtil;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.attachment.AttachmentEditParameters;
import ish.oncourse.controller.attachment.AttachmentUploadParameters;
import ish.oncourse.view.entity.AddAttachmentView;
import ish.util.SwingUtil;
import ish.validation.ValidationResult;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.TransferHandler;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AddAttachmentController extends ViewController {

	private static final Logger logger = LogManager.getLogger();

	public static final String SELECT_FILE_ACTION = "select_file";
	public static final String PROFILE_PICTURE_VISIBILITY = "profile_picture_visibility";

	public static final String SELECT_DOCUMENT_ACTION = "select_document_action";

	private AttachmentSpecialType specialType;
	private List<String> acceptedMimeTypes;

    /**
	 * Constructor for AddAttachmentController.
	 *
	 * @param parentController the parent controller
	 * @param specialType the special type of attachment being added or <code>null</code>
	 * @param acceptedMimeTypes the accepted mime types; none means any type is accepted
	 */
	public AddAttachmentController(final ViewController parentController, final AttachmentSpecialType specialType, final String... acceptedMimeTypes) {
		// init runs only after both fields are set, because it reads specialType to decide on the
		// profile-picture events.
		super(parentController, true, ContextManager.getNewDedicatedContext());
		this.specialType = specialType;
		// An empty varargs array gives an empty list, which isMimeTypeSupported treats as
		// accepting every type.
		this.acceptedMimeTypes = Arrays.asList(acceptedMimeTypes);
		init();
	}

	/** 
	 * Initialization code common for all constructors
	 */
	@Override
	public void init()
	{
		setViewPanel(new AddAttachmentView(this, new TransferHandler(){
			@Override
			public boolean canImport(TransferSupport support) {
				// Only drags carrying a file list are offered as importable; other flavours are
				// refused.
				return support.getTransferable().isDataFlavorSupported(DataFlavor.javaFileListFlavor);
			}

			@Override
			public boolean importData(TransferSupport support) {
				Transferable transferable = support.getTransferable();
				try {
					if (!transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
						return false;
					}
					
					@SuppressWarnings("all")
					List<File> transferData = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
					// Exactly one dropped item is accepted. Dropping two files, or a single
					// directory, returns false and nothing is uploaded.
					if (transferData.size() == 1 && transferData.get(0) instanceof File) {
						File file = transferData.get(0);
						if (file.isDirectory()) {
							return false;
						}
						uploadNewFile(file);
						return true;
					}
				} catch (UnsupportedFlavorException | IOException e) {
					// Flavour or IO failures are logged, and the drop then reports false.
					logger.catching(e);
				}
				return false;
			}
		}));

		super.init();
		// For profile pictures, the name field and the visibility setting get access level 1. That
		// is the value the account editor fires to make an existing account's type read-only.
		if (AttachmentSpecialType.PROFILE_PICTURE.equals(this.specialType)) {
			fireEvent(new AccessRightsChangeEvent(this.thisController(), Document.NAME.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this.thisController(), PROFILE_PICTURE_VISIBILITY, 1));
		}
	}


	@Override
	public void setFrameTitle(ViewController activeController) {

	}

	/**
	 * @return controllerPreferenceIdentifierString
	 * unique string identifying current controller preferences.
	 */
	@Override
	public String getPreferenceIdentifier() {
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {

		if(SELECT_FILE_ACTION.equals(arg0.getActionCommand())) {

			File directory = PreferenceController.getController().getDocumentImportPath();
			String[] extensions = {""};
			File file = SwingUtil.selectFileDialog(directory,"Choose File", extensions);

			if (file != null) {
				// The chosen file is stored as the document import path before the upload starts.
				PreferenceController.getController().setDocumentImportPath(file);
				uploadNewFile(file);
			}
		} else if (SELECT_DOCUMENT_ACTION.equals(arg0.getActionCommand())) {

			// A value that is not a Document, including null, makes this action do nothing.
			final Object valueForKey = getValueForKey(Document.NAME.getName());

			if (valueForKey instanceof Document) {

				Document selectedDocument = (Document) valueForKey;

				// The check uses the MIME type of the document's current version. On a match, the
				// window is disposed before the parent is notified.
				if (isMimeTypeSupported(selectedDocument.getCurrentVersion().getMimeType())) {

					dispose();

					AttachmentEditParameters editParameters = new AttachmentEditParameters(selectedDocument, specialType);

					getParentController().propertyChange(new PropertyChangeEvent(this, "open_document_property", null, editParameters));
				} else {
					getFrame().createModalDialog("This document type is not supported.");
				}
			}
		} else {
			// Any other command goes to the ViewController handling.
			super.actionPerformed(arg0);
		}
	}

	@Override
	public ValidationResult performLocalValidation() {

		// Level 1 is fired for the select-document action while no document is chosen, and level 4
		// once one is.
		if(getValueForKey(Document.NAME.getName()) == null) {
			fireEvent(new AccessRightsChangeEvent(this.thisController(), SELECT_DOCUMENT_ACTION, 1));
		} else {
			fireEvent(new AccessRightsChangeEvent(this.thisController(), SELECT_DOCUMENT_ACTION, 4));
		}

		return super.performLocalValidation();
	}
	
	private boolean isMimeTypeSupported(String mimeType) {
		// With accepted types "image/jpeg" and "image/png", a PDF is rejected. With none given,
		// every type passes, even a null one.
		return acceptedMimeTypes.isEmpty() || acceptedMimeTypes.contains(mimeType);
	}
	
	private void uploadNewFile(File file) {
		// The MIME type is derived from the file's absolute path. If it is rejected, a modal
		// dialog is shown and this window stays open.
		if (isMimeTypeSupported(ResourcesUtil.getMimeType(file.getAbsolutePath()))) {
			dispose();
			AttachmentUploadParameters uploadParameters = new AttachmentUploadParameters(file, specialType);
			getParentController().propertyChange(new PropertyChangeEvent(this, "file_to_upload_property", null, uploadParameters));
		} else {
			getFrame().createModalDialog("This file type is not supported for this action.");
		}
	}
}
