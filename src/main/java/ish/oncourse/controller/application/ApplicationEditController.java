/*
 * Edits a single Application record in a form. init installs the view, stamps a new record with
 * the current login user and sends access-rights events for the student and creator fields; events
 * from the view are then routed here, where note deletion and the attachment dialogs are handled
 * before anything else reaches the parent. valueChanged turns the picked contact into the record's
 * student and re-applies the status-driven rights. Validation requires a student, and commit
 * resets the confirmation status of offered or rejected applications before the base commit runs.
 * The current status decides both the access mask sent to the course, fee override and status
 * fields and whether Accepted is offered as a status choice.
 */
package ish.oncourse.controller.application;

import ish.common.types.ApplicationStatus;
import ish.common.types.ConfirmationStatus;
import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.Application;
import ish.oncourse.cayenne.ApplicationAttachmentRelation;
import ish.oncourse.cayenne.ApplicationNoteRelation;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.attachment.AttachmentEditParameters;
import ish.oncourse.controller.attachment.AttachmentUploadParameters;
import ish.oncourse.controller.entity.OpenDocumentAction;
import ish.oncourse.util.DocumentUtil;
import ish.oncourse.util.NoteUtil;
import ish.oncourse.view.application.ApplicationEditView;
import ish.s3.S3Service;
import ish.validation.ValidationResult;
import ish.validation.ValidationWarning;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;

import java.beans.PropertyChangeEvent;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller class for Application entity.
 */
public class ApplicationEditController extends EditController<Application> {
	
	// log4j logger
	private static final Logger logger = LogManager.getLogger();

	/**
	 * The S3 service is fetched once per controller and is used only when a stored document is
	 * opened.
	 */
	private S3Service s3Service = DocumentUtil.getS3ServiceInstance();
	
	public ApplicationEditController(ViewController parent, CayenneContext context, Application record,
			Boolean isModal) throws IllegalStateException,
			NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	public String getEntityName() {
		return "Application ";
	}

	@Override
	public String getRecordDescription() {
		// With no student the description is an empty string; otherwise it is the student's
		// contact name from getName(true).
		if (getRecord().getStudent() == null) {
			return ("");
		}
		return (getRecord().getStudent().getContact().getName(true));
	}
	
	@Override
	public void init() {
		// The key code and the view panel are assigned before super.init() is called, and the
		// record-specific events below are fired only after it returns.
		keyCode = KeyCode.APPLICATION;
		setViewPanel(new ApplicationEditView(this), "CONTROL_PANEL_EDIT");
		super.init();
		
		if (isNewRecord()) {
			// Only a new record is stamped with its creator; the event names the creator's login
			// path, which is the key the creator field uses elsewhere in this class.
			setValueForKey(Application.CREATED_BY_USER.getName(), LoginController.getCurrentUser());
			fireEvent(new CustomValueChangeEvent(this, Application.CREATED_BY_USER.dot(SystemUser.LOGIN).getName()));
		} else {
			// Existing records send mask 1 for the student contact field, and mask 0 for the
			// creator login field when no creator user is stored.
			fireEvent(new AccessRightsChangeEvent(this, Application.STUDENT.dot(Student.CONTACT).getName(), 1));
			// is not editable if there is no user associated with application
			if (getRecord().getCreatedByUser() == null) {
				fireEvent(new AccessRightsChangeEvent(this, Application.CREATED_BY_USER.dot(SystemUser.LOGIN).getName(), 0));
			}
		}
		// Status-driven rights are applied last, after the creator and student events.
		updateViewByAppStatus();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Each branch matches one property name from the view; any name not listed here falls
		// through to the parent handler.
		if ("remove_note_action".equals(evt.getPropertyName())) {
			Note note = (Note) evt.getNewValue();
			getContext().deleteObjects(note);
		} else if ("add_attachment_action".equals(evt.getPropertyName())) {
			logger.debug("fired add attachment action");
			DocumentUtil.createAddAttachmentDialog(thisController());
		} else if ("file_to_upload_property".equals(evt.getPropertyName())) {
			logger.debug("fired to upload file");
			AttachmentUploadParameters uploadParameters = (AttachmentUploadParameters) evt.getNewValue();
			// The upload dialog works in a child context of this editor's context and receives the
			// relation class to create plus the record's current attachment relations.
			DocumentUtil.createUploadFileDialog(thisController(), getContext().createChildContext(), true, uploadParameters, 
					ApplicationAttachmentRelation.class, ((Application)getRecord()).getAttachmentRelations());
		} else if ("open_document_property".equals(evt.getPropertyName())) {
			logger.debug("fired to create attachment relation");
			AttachmentEditParameters editParameters = (AttachmentEditParameters) evt.getNewValue();
			DocumentUtil.openDocumentDialog(thisController(), getRecord(), editParameters, ApplicationAttachmentRelation.class); 
		} else if ("open_document_action".equals(evt.getPropertyName())) {
			AttachmentRelation documentVersion = (AttachmentRelation) evt.getNewValue();
			// The relation carries the document to open; the action uses the S3 service and this
			// editor's frame.
			OpenDocumentAction.valueOf(documentVersion.getDocument(),s3Service, getFrame()).action();
		} else {
			super.propertyChange(evt);
		}
	}

	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		if (Application.STUDENT.dot(Student.CONTACT).getName().equals(source.getPropertyKey())) {
			// A Contact value sets the record's student to that contact's student; null or any
			// other value clears the student.
			if (value != null && value instanceof Contact) {
				Contact contact = (Contact) value;
				getRecord().setStudent(contact.getStudent());
			} else {
				getRecord().setStudent(null);				
			}
		}
		
		// The parent handling runs after the student is set, and the status refresh runs after the
		// parent handling.
		super.valueChanged(source, value);
		if (Application.STATUS.getName().equals(source.getPropertyKey())) {
			updateViewByAppStatus();
		}
		
		// Note editors use keys that begin with the note path, so a prefix match is used; only
		// String values are passed on to NoteUtil.
		if (source.getPropertyKey().startsWith(Application.NOTE_RELATIONS.dot(NoteRelation.NOTE).dot(Note.NOTE).getName())
				&& value instanceof String) {
			NoteUtil.valueChanged(source.getPropertyKey(), (String) value, thisController(), ApplicationNoteRelation.class);
			((CustomComponent)source).updateUI();
		}
	}

	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult vr = super.performLocalValidation();
		if (getRecord().getStudent() == null) {
			// The failure is keyed to the student contact path so it is attached to the student
			// field.
			vr.addFailure(ValidationWarning.validationFailure(this, Application.STUDENT.dot(Student.CONTACT).getName(), "Please provide student name."));
		}
		
		return vr;
	}
	
	@Override
	public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress) {
		// if application is rejected or offered we need to reset its confirmation status to not_sent.
		// that means that user will need to generate offer or rejection letter again to show its state.
		if (ApplicationStatus.OFFERED.equals(getRecord().getStatus()) || ApplicationStatus.REJECTED.equals(getRecord().getStatus())) {
			getRecord().setConfirmationStatus(ConfirmationStatus.NOT_SENT);
		}
		
		return super.commitChanges(disposeFrameAfterCommit, progress);
	}

	/**
	 * Updates view accordingly application status.
	 */
	private void updateViewByAppStatus() {
		// Mask 1 is used only for ACCEPTED; every other status, including null, gives 4. For
		// example an OFFERED application sends 4 to the course, fee override and status fields.
		int mask = ApplicationStatus.ACCEPTED.equals(getRecord().getStatus()) ? 1 : 4;
		
		fireEvent(new AccessRightsChangeEvent(this, Application.COURSE.getName(), mask));
		fireEvent(new AccessRightsChangeEvent(this, Application.FEE_OVERRIDE.getName(), mask));
		fireEvent(new AccessRightsChangeEvent(thisController(), Application.STATUS.getName(), mask));
		
	}
	
	@Override
	public Map<String, ?> getChoicesForKey(String relationshipKey) {
		Map<String, ?> choices = super.getChoicesForKey(relationshipKey);
		/**
		 * Remove 'Accepted' application status from stateEditor if application status is not accepted.
		 */
		if (!ApplicationStatus.ACCEPTED.equals(getRecord().getStatus()) && Application.STATUS.getName().equals(relationshipKey) && 
				choices.containsKey(ApplicationStatus.ACCEPTED.getDisplayName())) {
			choices.remove(ApplicationStatus.ACCEPTED.getDisplayName());
		}
		
		return choices;
	}
}
