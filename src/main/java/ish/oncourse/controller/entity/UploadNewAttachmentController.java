/*
 * Drives the dialog for uploading a new Document and attaching it to the parent editor's record.
 * init builds the view, fetches the S3 service and, when one exists, creates an UploadFileHandler
 * bound to the document's current version; it then records the attachable parent record. runUpload
 * hashes the chosen file and either hands an existing document with the same hash back to the
 * parent or fills in the new version's details. Validation refuses to save while the upload is
 * unfinished. commitChanges creates the attachment relations once, pushes web visibility to every
 * stored version in S3 and then saves. cancelEditRecord removes an uploaded version or cancels an
 * upload still in progress.
 */
package ish.oncourse.controller.entity;

import ish.common.types.AttachmentInfoVisibility;
import ish.common.types.AttachmentSpecialType;
import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.Attachable;
import ish.oncourse.cayenne.AttachmentData;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseAttachmentRelation;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassAttachmentRelation;
import ish.oncourse.cayenne.Document;
import ish.oncourse.cayenne.DocumentVersion;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.common.ResourcesUtil;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.attachment.AttachmentEditParameters;
import ish.oncourse.controller.attachment.FileUploadController;
import ish.oncourse.util.DocumentUtil;
import ish.oncourse.view.entity.UploadNewAttachmentView;
import ish.s3.S3Service;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jets3t.service.S3ServiceException;

public class UploadNewAttachmentController extends FileUploadController<Document> {
	private static final Logger logger = LogManager.getLogger();

	public static final String ATTACHMENT_SETTINGS = "attachment_settings";
	public static final String ATTACHMENT_RELATIONSHIP = "attachment_relationship";

	public static final String ATTACH_TO_COURSE = "attach_to_course";
	public static final String ATTACH_TO_CURRENT_FUTURE = "attach_to_current_future";

	public static final String UPLOAD_LABEL_PROPERTY = "uploadField";

	private Attachable attachableObject;
	private Class<? extends AttachmentRelation> relationClass;
	private AttachmentSpecialType specialType;
	private boolean relationsCreated;

	/**
	 * initView runs only after the superclass constructor, and it reads attachableObject, which
	 * init assigns.
	 */
	public UploadNewAttachmentController(ViewController parentController, CayenneContext context, Document record,
			boolean asModal, Class<? extends AttachmentRelation> relationClass, AttachmentSpecialType specialType) {
		super(parentController, context, record, asModal);
		this.relationClass = relationClass;
		this.specialType = specialType;

		initView();
	}

	/**
	 * A profile picture is forced to unshared and gets settings state 0. Otherwise, with no
	 * attachable parent, the settings get state 1.
	 */
	private void initView() {
		if (AttachmentSpecialType.PROFILE_PICTURE.equals(specialType)) {
			getRecord().setIsShared(Boolean.FALSE);
			fireEvent(new AccessRightsChangeEvent(thisController(), ATTACHMENT_SETTINGS, 0));
		} else if (attachableObject == null) {
			fireEvent(new AccessRightsChangeEvent(thisController(), ATTACHMENT_SETTINGS, 1));
		}

		UploadNewAttachmentView view = (UploadNewAttachmentView) getEditView();
		String courseName = null;

		// The two relationship buttons appear only for a course with at least one current class.
		// For a course with no current classes, courseName stays null and both buttons are hidden.
		if (attachableObject instanceof Course) {
			// set text value for own field
			Course course = (Course) attachableObject;
			if (!course.getCurrentClasses().isEmpty()) {
				courseName = course.getName();

				view.getCourseRButton().setLabelText("Attach to course " + courseName);
				view.getClassRButton().setLabelText("Attach to all current/future classes for course " + courseName);
				
				// Routes the default choice, attach to the course, through the same valueChanged
				// path a user click would take.
				valueChanged(view.getCourseRButton(), ATTACH_TO_COURSE);
			}
		}

		if (courseName == null) {
			view.getCourseRButton().setVisible(false);
			view.getClassRButton().setVisible(false);
		}
	}

	@Override
	public String getEntityName() {
		return "Document ";
	}

	@Override
	public String getRecordDescription() {
		// A missing name is shown as an empty string rather than null.
		String name = getRecord().getName();
		if (name == null) {
			name = "";
		}
		return name;
	}

	@Override
	public void init() {
		// The view panel is set before super.init, which initialises the document the rest of this
		// method reads.
		this.keyCode = KeyCode.ATTACHMENT_INFO;
		this.setViewPanel(new UploadNewAttachmentView(this), "CONTROL_PANEL_EDIT");

		// init document
		super.init();

		setS3Service(DocumentUtil.getS3ServiceInstance());

		// Without an S3 service no handler is created, so every later getHandler call is guarded
		// by a getS3Service check.
		if (getS3Service() == null) {
			fireEvent(new AccessRightsChangeEvent(thisController(), UPLOAD_LABEL_PROPERTY, 0));
		} else {
			// The handler is bound to the current version, so upload results are written onto that
			// version.
			setHandler(new UploadFileHandler(getS3Service(), this, getRecord().getCurrentVersion()));
		}

		attachableObject = getAttachableObject(getParentController());
	}

	/**
	 * Return the record of the parent edit controller if it is attachable,
	 * otherwise null.
	 */
	public Attachable getAttachableObject(ViewController aController) {
		// Returns null unless the controller is an EditController whose record implements
		// Attachable.
		Attachable rmo = null;
		if (aController instanceof EditController) {
			EditController parent = (EditController) aController;
			if (parent.getRecord() instanceof Attachable) {
				rmo = (Attachable) parent.getRecord();
			}
		}
		return rmo;
	}

	@Override
	public Object getValueForKey(String key) {
		Object value = null;
		switch (key) {
		// The three image keys are computed from the current version. Every other key goes to the
		// superclass.
		case "image_name_of_current_doc_version":
			value = DocumentUtil.getImageName(getRecord().getCurrentVersion());
			break;
		case "image_description_of_current_doc_version":
			// Only this key guards against a null record, and it falls back to an empty string.
			value = getRecord() != null ? DocumentUtil.getImageDescription(getRecord().getCurrentVersion()) : "";
			break;
		case "image_preview_of_current_doc_version":
			value = DocumentUtil.getImagePreview(getRecord().getCurrentVersion());
			break;
		default:
			value = super.getValueForKey(key);
		}
		return value;
	}

	@Override
	public void valueChanged(CustomComponentInterface source, Object selectedValue) {
		super.valueChanged(source, selectedValue);

		// The settings control supplies a Boolean, which becomes the document's shared flag.
		if (ATTACHMENT_SETTINGS.equals(source.getPropertyKey())) {
			logger.debug("Attachment settings is changed to {}", selectedValue);
			getRecord().setIsShared((Boolean) selectedValue);
		} else if (Document.WEB_VISIBILITY.getName().equals(source.getPropertyKey())) {
			logger.debug("WebVisibility is changed to {}", selectedValue.toString());
			getRecord().setWebVisibility((AttachmentInfoVisibility) selectedValue);
		} else if (UploadNewAttachmentController.ATTACHMENT_RELATIONSHIP.equals(source.getPropertyKey())) {
			// Choosing a relationship only logs here. commitChanges reads the chosen value back
			// through getValueForKey.
			if (UploadNewAttachmentController.ATTACH_TO_COURSE.equals(selectedValue)) {
				logger.debug("Attachment relationship is changed to Course");
			} else if (UploadNewAttachmentController.ATTACH_TO_CURRENT_FUTURE.equals(selectedValue)) {
				logger.debug("Attachment relationship is changed to Current/Future Classes");
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		super.actionPerformed(evt);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
	}

	@Override
	public boolean commitChanges(boolean closeAfterCommit, ProgressComponent progress) {
		// The current user is stamped as creator of the current version on every commit attempt,
		// not just the first.
		getRecord().getCurrentVersion().setCreatedByUser(LoginController.getCurrentUser());

		// Create a relation between the document and the entity for which it is being
		// uploaded.
		if (attachableObject != null && !relationsCreated) {
			// The flag is set before any relation is created, so a commit that later fails and is
			// retried does not add the relations again.
			relationsCreated = true;
			if (attachableObject instanceof Course) {
				Course attachableCourse = (Course) attachableObject;
				// Any non-null choice other than attach-to-course links the document to each
				// current class instead of the course. For example, three current classes give
				// three CourseClassAttachmentRelation records and no course relation.
				if (getValueForKey(ATTACHMENT_RELATIONSHIP) != null
						&& !getValueForKey(ATTACHMENT_RELATIONSHIP).equals(ATTACH_TO_COURSE)) {
					List<CourseClass> currentClasses = attachableCourse.getCurrentClasses();
					for (CourseClass courseClass : currentClasses) {
						DocumentUtil.createAttachmentRelation(getContext(), getRecord(), courseClass,
								CourseClassAttachmentRelation.class);
					}
				} else {
					DocumentUtil.createAttachmentRelation(getContext(), getRecord(), attachableCourse,
							CourseAttachmentRelation.class);
				}
			} else {
				// Parents other than courses use the relation class and special type given to the
				// constructor.
				DocumentUtil.createAttachmentRelation(getContext(), getRecord(), attachableObject, relationClass,
						specialType);
			}
		}

		try {
			// change visibility of files in S3
			if (getRecord().getFileUUID() != null) {
				// Every version's id is collected, so the visibility change applies to all stored
				// versions of the file and not only the current one.
				List<String> versionIds = new ArrayList<String>();

				for (DocumentVersion version : getRecord().getVersions()) {
					versionIds.add(version.getVersionId());
				}

				try {
					getS3Service().changeVisibility(getRecord().getFileUUID(), versionIds,
							getRecord().getWebVisibility());
				} catch (S3ServiceException e) {
					getFrame().createModalDialog("A network error preventing us reaching the content repository. Please speak to your network administrator and try again.");
					// After the dialog the exception is rethrown to the outer catch. That catch
					// logs it and returns false, so super.commitChanges is never reached.
					throw e;
				}
			}

			return super.commitChanges(closeAfterCommit, progress);
		} catch (Exception e) {
			logger.error("Couldn't save data.", e);

			return false;
		}
	}

	@Override
	public boolean cancelEditRecord(boolean refresh) {
		// The S3 cleanup runs only when the superclass actually cancelled the edit.
		boolean result = super.cancelEditRecord(refresh);

		// if user want to cancel uploading during the progress
		if (getS3Service() != null && result) {
			try {
				
				if (getHandler().isDone()) {
					// If the upload failed, getResults throws ExecutionException, which the catch
					// below turns into a log entry and a dialog.
					S3Service.UploadResult uploadResult = getHandler().getResults();

					// no upload was started, nothing to remove
					if (uploadResult != null) {
						getS3Service().removeVersionOfFile(uploadResult.getUuid(), uploadResult.getVersionId());
					}
				} else {
					// can not interapt process synchronously
					getHandler().interaptUploading();
				}
			} catch (Exception e) {

				/*
				 * Could not delete file from S3.
				 */
				logger.error("Could not delete file from S3. DocumentUUID: {}", getRecord().getFileUUID(), e);
				// The same dialog is shown whether the S3 removal or the result lookup failed.
				getFrame().createModalDialog("A network error preventing us reaching the content repository. Please speak to your network administrator and try again.");
			}
		}

		return result;

	}

	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult vr = super.performLocalValidation();

		// Saving a new record is blocked while the upload runs. The handler calls
		// processValidation once results are stored, which reruns this check.
		if (isNewRecord() && getS3Service() != null && !getHandler().isDone()) {
			vr.addFailure(ValidationFailure.validationFailure(this, "CONTROL_PANEL_SAVE_PROPERTY", "Uploading file"));
		}

		return vr;
	}

	/**
	 * Try to find exiting DocumentVersion by files hash, trying uncommited relations first
	 * 
	 * @param hash
	 * @return
	 */
	private DocumentVersion findExistingDocumentVersion(String hash, List<? extends AttachmentRelation> uncommitedRelations) {
		
		// Only relations not yet committed are searched, and only their documents' current
		// versions. The first hash match wins; otherwise the single-argument lookup is used.
		if (uncommitedRelations != null) { 
			for (AttachmentRelation ar : uncommitedRelations) {
				
				if (ar.isNewRecord()) {
					DocumentVersion dv = ar.getDocument().getCurrentVersion();
					
					if  (dv.getHash().equals(hash)) {
						return dv;
					}
				}	
			}
		}

		return findExistingDocumentVersion(hash);
	}

	
	/**
	 * If the document version with the same hash exists, open a document edit
	 * controller for that existing document version. Otherwise fill document
	 * details.
	 * 
	 * @param uncommitedRelations - uncommited relations with current document, may contain duplicated version or be empty
	 */
	public void runUpload(List<? extends AttachmentRelation> uncommitedRelations) {
		
		String hash;
		try {
			// If the file cannot be hashed, the error message is shown and this controller closes
			// without uploading anything.
			hash = ResourcesUtil.hashFile(getFileToUpload());
		} catch (IOException e1) {
			logger.error("Can't calculate the hash code of file", e1);
			getFrame().createModalDialog(e1.getMessage());
			this.dispose();
			return;
		}
		
		DocumentVersion existingVersion = findExistingDocumentVersion(hash, uncommitedRelations);
		
		if (existingVersion != null) {
			// This controller closes first, then the parent is asked to open the existing
			// document, carrying the same special type.
			this.dispose();

			Document duplicatedDocument = existingVersion.getDocument();
			AttachmentEditParameters parameters = new AttachmentEditParameters(duplicatedDocument, specialType);
			getParentController().propertyChange(
					new PropertyChangeEvent(this, "open_document_property", null, parameters));
		} else {
			// No duplicate was found, so the current version is filled in from the file and its
			// hash and the view is refreshed.
			DocumentVersion version = getRecord().getCurrentVersion();
			
			fillDocumentDetails(version, hash);
			
			updateView(version);
		}
	}

	@Override
	public void setRecord(PersistentObjectI record) {
		if (getRecord() !=null 
				&& (getRecord().getCurrentVersion().getAttachmentData() != null)
				// in a case when attachment data were created first time and wasn't comitted yet, 
				//  we have to remove them from context, because the file is deleted
				&& getRecord().getCurrentVersion().getAttachmentData().isNewRecord()) {
					
			// Only the current version's AttachmentData is removed, and only while it has never
			// been committed. Committed data is left in place.
			getContext().deleteObjects(new AttachmentData[] { getRecord().getCurrentVersion().getAttachmentData() });
		}
		
		super.setRecord(record);
	}
	
	@Override
	public String getUploadMessagePropertyKey() {
		// This is the same key init disables when no S3 service is available.
		return UPLOAD_LABEL_PROPERTY;
	}
}
