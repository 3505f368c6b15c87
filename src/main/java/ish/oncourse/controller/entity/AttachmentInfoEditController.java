/*
 * Edits a Document record: it shows how many records the document is attached to and opens those
 * records. It also opens or saves the files of its versions and uploads new versions. On commit it
 * pushes the document's web visibility to S3, and on rollback it removes the S3 versions of
 * versions that were never saved. init gets the S3 service, builds the view and then applies
 * access-right events through updateView. Requests from the view arrive as property names in
 * propertyChange and as action commands in actionPerformed.
 */
package ish.oncourse.controller.entity;

import ish.common.types.AttachmentSpecialType;
import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Document;
import ish.oncourse.cayenne.DocumentVersion;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.util.DocumentUtil;
import ish.oncourse.view.entity.AttachmentInfoEditView;
import ish.s3.S3Service;
import ish.util.BrowserLaunch;
import ish.util.SwingUtil;
import ish.view.components.ProgressComponent;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.cayenne.exp.Expression;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jets3t.service.ServiceException;

public class AttachmentInfoEditController extends EditController<Document> {

	private static final Logger logger = LogManager.getLogger();
	/**
	 * Expire timeout for file URLs.
	 */
	public static final Long URL_EXPIRE_TIMEOUT = 600 * 1000L;
	
	/**
	 * Matched in actionPerformed to start an upload, and also used as an access-right key in
	 * updateView.
	 */
	public static final String UPLOAD_FILE_ACTION = "file_upload";

    /**
     * Calculated property returning description of the count of records attached to the Document record.
     * Currently <code>Currently attached to X records</code>
     */
	public static final String RELATED_RECORDS_COUNT = "relateRecordCount";

    /**
     * Property to show related to attachment records. The records appear in the new controller,
     * which can have filtering and one-to-one relation to other entity than Document.
     */
	public static final String SHOW_RELATE_RECORD = "showRelateRecord";
    /**
     * Calculated property returning description such as: <code>X records attached to most recent version</code>
     * @see <code>showRelRecToOlderVersionCount</code>
     */
	public static final String RELATED_RECORDS_COUNT_TO_MOST_RECENT_VERSION = "relRecToOlderVersionCount";
    /**
     * Property to show records wich are related to the most recent version.
     * @see <code>SHOW_RELATE_RECORD</code>
     */
	public static final String SHOW_RELATE_RECORD_TO_MOST_RESENT_VERSIONS = "showRelRecToOlderVersionCount";

	/**
	 * The event's new value must be the DocumentVersion to open.
	 */
	public static final String OPEN_ACTION = "open_action";
	/**
	 * The event's new value must be the DocumentVersion whose attached records are shown.
	 */
	public static final String SHOW_RELATE_RECORD_FOR_VERSION = "showRelateRecordForVersion";

	/**
	 * Stays null when DocumentUtil returns no service, and then the upload handler is not created
	 * either.
	 */
	private S3Service s3Service;
	private UploadFileHandler handler;

	public AttachmentInfoEditController(ViewController parent, CayenneContext context, Document record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	public S3Service getS3Service() {
		return s3Service;
	}

	@Override
	public void init() {
		keyCode = KeyCode.ATTACHMENT_INFO;
		s3Service = DocumentUtil.getS3ServiceInstance();
		if (getS3Service() != null) {
			handler = new UploadFileHandler(getS3Service());
		}
		// The service and handler are set before the view is built and before super.init;
		// updateView runs last.
		setViewPanel(new AttachmentInfoEditView(this), "CONTROL_PANEL_EDIT");
		setSupportLinkPath("documentManagement.html");
		super.init();
		updateView();
	}

	@Override
	public String getEntityName() {
		return "Document ";
	}

	@Override
	public String getRecordDescription() {
		String name = getRecord().getName();
		// A null name is shown as an empty string.
		if (name == null) {
			name = "";
		}
		return name;
	}

	@Override
	public Object getValueForKey(String key) {
		switch (key) {
		case "image_name_of_current_doc_version":
			return DocumentUtil.getImageName(getRecord().getCurrentVersion());
		case "image_description_of_current_doc_version":
			return DocumentUtil.getImageDescription(getRecord().getCurrentVersion());
		case "image_preview_of_current_doc_version":
			return DocumentUtil.getImagePreview(getRecord().getCurrentVersion());
		case RELATED_RECORDS_COUNT:
			// Counts every relation; three relations give "Currently attached to 3 records".
			Integer size = getRecord().getAttachmentRelations().size();
			return String.format("Currently attached to %d records", size);
		case RELATED_RECORDS_COUNT_TO_MOST_RECENT_VERSION:
			// Filters the loaded relations in memory without a query; five relations, two with a
			// null version, give "2 records attached to  most recent version".
			Expression mostRecentExp = AttachmentRelation.DOCUMENT_VERSION.isNull();
			int mostRecentCount = mostRecentExp.filterObjects(getRecord().getAttachmentRelations()).size();
			return String.format("%d records attached to  most recent version", mostRecentCount);
		case "attachment_versions_of_document":
			return getRecord().getVersions();
		default:
			return super.getValueForKey(key);
		}

	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		switch (evt.getPropertyName()) {
		case OPEN_ACTION:
			// A document with a file UUID is stored in S3, so a URL for the event's version is
			// built and opened in the browser; otherwise the version's own data is written to
			// disk.
			if (getRecord().getFileUUID() != null) {
				try {
					BrowserLaunch.openURL(s3Service.getFileUrl(getRecord().getFileUUID(), getRecord()
							.getWebVisibility(), ((DocumentVersion) evt.getNewValue()).getVersionId(),
							URL_EXPIRE_TIMEOUT));
				} catch (MalformedURLException e) {
					logger.catching(e);
					getFrame()
							.createModalDialog(
									"A network error preventing us reaching the content repository. Please speak to your network administrator and try again.");
				}
			} else {
				DocumentVersion version = (DocumentVersion) evt.getNewValue();
				// A version with no attachment data does nothing.
				if (version.getAttachmentData() != null) {
					if (!DocumentUtil.saveFileToDisk(version)) {
						getFrame().createModalDialog("The file was not saved");
					}
				}
			}
			break;
		case SHOW_RELATE_RECORD:
			// false means every relation of the document is shown.
			AttachableEntitiesHandler handler = new AttachableEntitiesHandler(getRecord(), false);
			handler.showRelatedRecords();
			break;
		case SHOW_RELATE_RECORD_TO_MOST_RESENT_VERSIONS:
			// true means only relations without a version are shown.
			handler = new AttachableEntitiesHandler(getRecord(), true);
			handler.showRelatedRecords();
			break;
		case SHOW_RELATE_RECORD_FOR_VERSION:
			handler = new AttachableEntitiesHandler((DocumentVersion) evt.getNewValue());
			handler.showRelatedRecords();
		default:
			super.propertyChange(evt);
			break;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (UPLOAD_FILE_ACTION.equals(e.getActionCommand())) {
			File file = SwingUtil.selectFileDialog(null, "Choose File", new String[] { "" });
			// A cancelled dialog or a chosen directory does nothing.
			if (file != null && !file.isDirectory()) {
				// The new version and the local copy of the document are kept in a child context,
				// so this controller's context is not changed by the upload.
				CayenneContext context = getContext().createChildContext();
				DocumentVersion version = context.newObject(DocumentVersion.class);
				version.setCreatedByUser(LoginController.getCurrentUser());
				Document document = context.localObject(getRecord());
				document.addToVersions(version);
				// The upload controller is registered, given the file, validated, refreshed and
				// then started, in that order.
				UploadDocumentVersionController controller = new UploadDocumentVersionController(thisController(),
						context, version, true);
				controllerManager().addController(controller);
				controller.setFileToUpload(file);
				controller.processValidation();
				controller.refreshCustomComponents();
				controller.runUpload();
			}
		} else {
			super.actionPerformed(e);
		}
	}

	@Override
	public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress) {
		try {
			// Only a document with a file UUID has S3 objects; the visibility of each version id
			// is changed before the database commit. A ServiceException shows a dialog and is
			// rethrown. The outer catch then logs it and returns false, so super.commitChanges is
			// never reached.
			if (getRecord().getFileUUID() != null) {
				List<String> versionIds = new ArrayList<String>();
				for (DocumentVersion version : getRecord().getVersions()) {
					versionIds.add(version.getVersionId());
				}
				try {
					s3Service.changeVisibility(getRecord().getFileUUID(), versionIds, getRecord().getWebVisibility());
				} catch (ServiceException e) {
					getFrame()
							.createModalDialog(
									"A network error preventing us reaching the content repository. Please speak to your network administrator and try again.");
					throw e;
				}
			}

			return super.commitChanges(disposeFrameAfterCommit, progress);
		} catch (Exception e) {
			logger.error("Couldn't save data.", e);
			return false;
		}
	}

	@Override
	public void rollbackChanges(boolean closeFrame) {
		// For each version that is still new, its S3 version is removed before the local rollback.
		// A failure is logged and shown in a dialog, and the loop goes on to the next version.
		for (DocumentVersion version : getRecord().getVersions()) {
			if (version.isNewRecord()) {
				if (getRecord().getFileUUID() != null) {
					try {
						handler.getResults();
						s3Service.removeVersionOfFile(getRecord().getFileUUID(), version.getVersionId());
					} catch (Exception e) {
						logger.error("Could not delete file from S3. DocumentId:{}, DocumentVersionId:{}",
								new Object[] { getRecord().getId(), version.getId(), e });
						getFrame()
								.createModalDialog(
										"A network error preventing us reaching the content repository. Please speak to your network administrator and try again.");
					}
				}
			}
		}

		// The local rollback runs after every S3 removal, whatever their outcome.
		super.rollbackChanges(closeFrame);

	}

	private void updateView() {
		List<AttachmentRelation> relations = getRecord().getAttachmentRelations();
		// With more than one relation IS_SHARED is sent with 1, and with a single profile-picture
		// relation it is sent with 0. No relations, or one relation of another type, send no
		// IS_SHARED event.
		if (!relations.isEmpty()) {
			if (relations.size() > 1) {
				fireEvent(new AccessRightsChangeEvent(this, Document.IS_SHARED.getName(), 1));
			} else {
				if (AttachmentSpecialType.PROFILE_PICTURE.equals(relations.get(0).getSpecialType())) {
					fireEvent(new AccessRightsChangeEvent(this, Document.IS_SHARED.getName(), 0));
				}
			}
		}

		// For a removed document, upload, sharing and web visibility are all sent with 1.
		if (getRecord().getIsRemoved()) {
			fireEvent(new AccessRightsChangeEvent(this, UPLOAD_FILE_ACTION, 1));
			fireEvent(new AccessRightsChangeEvent(this, Document.IS_SHARED.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this, Document.WEB_VISIBILITY.getName(), 1));
		}
	}
}
