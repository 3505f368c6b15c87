/*
 * Backs the edit screen for one enrolment record, building an EnrolmentView over keyed values that
 * it serves and updates. init seeds the cancel keys and the derived loan fee values before the
 * view is built, and valueChanged recomputes those loan values whenever the fee help amount or fee
 * status changes. performLocalValidation adds field length and outcome consistency checks on top
 * of the inherited ones. propertyChange routes view events: it opens edit controllers for the
 * linked contact or class, deletes notes, blocks some outcome changes, and starts attachment
 * dialogs, passing anything it does not consume to the superclass.
 */
package ish.oncourse.controller.entity;

import ish.common.types.EnrolmentStatus;
import ish.common.types.KeyCode;
import ish.common.types.StudentStatusForUnitOfStudy;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.AngelApp;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.EnrolmentAttachmentRelation;
import ish.oncourse.cayenne.EnrolmentNoteRelation;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.SessionModule;
import ish.oncourse.cayenne.Student;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.attachment.AttachmentEditParameters;
import ish.oncourse.controller.attachment.AttachmentUploadParameters;
import ish.oncourse.util.DocumentUtil;
import ish.oncourse.util.NoteUtil;
import ish.oncourse.view.entity.EnrolmentView;
import ish.s3.S3Service;
import ish.util.Maps;
import ish.util.MoneyFormatter;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;
import ish.view.components.SubrecordList;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.text.DefaultFormatter;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EnrolmentEditController extends EditController<Enrolment> {

	private static final Logger logger = LogManager.getLogger();
	
	/**
	 * Relationship paths loaded with the enrolment, returned by getPrefetches, so the invoice,
	 * student, class sessions, their modules and the outcomes are fetched together with the
	 * record.
	 */
	private static final String[] ENROLMENT_PREFETCHES = new String[] {
		Enrolment.INVOICE_LINE.getName(),
		Enrolment.INVOICE_LINE.dot(InvoiceLine.INVOICE).getName(),
		Enrolment.INVOICE_LINE.dot(InvoiceLine.TAX).getName(),
		Enrolment.STUDENT.getName(),
		Enrolment.STUDENT.dot(Student.CONTACT).getName(),
		Enrolment.COURSE_CLASS.getName(),
		Enrolment.COURSE_CLASS.dot(CourseClass.COURSE).getName(),
		Enrolment.COURSE_CLASS.dot(CourseClass.SESSIONS).getName(),
		Enrolment.COURSE_CLASS.dot(CourseClass.SESSIONS).dot(Session.SESSION_MODULES).getName(),
		Enrolment.COURSE_CLASS.dot(CourseClass.SESSIONS).dot(Session.SESSION_MODULES).dot(SessionModule.MODULE).getName(),
		Enrolment.ATTACHMENT_RELATIONS.getName(),
		Enrolment.OUTCOMES.getName(),
		Enrolment.OUTCOMES.dot(Outcome.MODULE).getName()
	};
	
	/**
	 * Keys for cancel actions; init sets both to an empty string so the view has a value to bind
	 * before any cancel is requested.
	 */
	public static final String CANCEL_ENROLMENT = "cancel_enrolment";
	public static final String CANCEL_AND_REFUND_ENROLMENT = "refund_enrolment";
    /**
     * Keys for the derived loan values, which are not fields of the record; recalculateFees writes
     * them and getFormatterForKey formats both as money.
     */
    public static final String LOAN_FEE = "loanFee";
    public static final String TOTAL_LOAN = "totalLoan";
	
	/**
	 * Virtual key answered by getValueForKey with a one-element list holding the enrolment's
	 * invoice line.
	 */
	public static final String LIST_INVOICE_LINES_PROP = "list_invoice_lines_prop";

    /**
     * Used when an open_document_action event needs to read a document's content.
     */
    private S3Service s3Service = DocumentUtil.getS3ServiceInstance();

	public EnrolmentEditController(ViewController parent, CayenneContext context, Enrolment record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
		logger.debug("init");
	}
	
	@Override
	public void init() {
		keyCode = KeyCode.ENROLMENT;

		// These keyed values and the fee figures are set before the view is created and before
		// super.init, so the view finds them when it binds.
		setValueForKey(CANCEL_ENROLMENT, "");
		setValueForKey(CANCEL_AND_REFUND_ENROLMENT, "");

        recalculateFees();

        setViewPanel(new EnrolmentView(this), "CONTROL_PANEL_EDIT");

        super.init();
	}
	
	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		if (Enrolment.VET_IS_FULL_TIME.getName().equals(key)) {
			// Tri-state choice: "Not set" maps to null, so the full-time flag can be left empty as
			// well as Yes or No.
			return Maps.asLinkedMap(new String[] { "Not set", "Yes", "No" }, new Boolean[] {
					null, true, false
			});
		}
		
		return super.getChoicesForKey(key);
	}
	
	@Override
	public String getEntityName() {
		return "Enrolment";
	}
	
	@Override
	public String getRecordDescription() {
		// Falls back to a fixed text when the student or its contact is missing, so a record
		// without a linked contact can still be described.
		if (getEnrolment().getStudent() != null && getEnrolment().getStudent().getContact_2() != null) {
			return getEnrolment().getStudent().getContact_2().getName(false);
		}
		return "Student info not available";
	}
	
	private Enrolment getEnrolment() {
		return getRecord();
	}

	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		switch (key) {
		// The status string is shown through a plain formatter, while the loan keys get the money
		// formatter.
		case "status_string":
			return new DefaultFormatter();
        case LOAN_FEE:
        case TOTAL_LOAN:
        	return MoneyFormatter.getInstance();
        default:
        	return super.getFormatterForKey(key);
		}
	}

	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult vr = super.performLocalValidation();

		// Each length check trims first and treats null as empty, so an unset field passes; for
		// example " 1234567890123 " trims to 13 characters and fails the 12 character limit.
		if (StringUtils.trimToEmpty(getRecord().getVetPurchasingContractID()).length() > 12) {
			vr.addFailure(ish.validation.ValidationFailure.validationFailure(getRecord(), Enrolment.VET_PURCHASING_CONTRACT_ID.getName(),
					"NSW Commitment ID is not valid. It must contain 12 or fewer characters"));
		}
		if (StringUtils.trimToEmpty(getRecord().getOutcomeIdTrainingOrg()).length() > 3) {
			vr.addFailure(ish.validation.ValidationFailure.validationFailure(getRecord(), Enrolment.OUTCOME_ID_TRAINING_ORG.getName(),
					"Outcome Identifier is not valid. It must contain 3 or fewer characters"));
		}
		if (StringUtils.trimToEmpty(getRecord().getAssociatedCourseIdentifier()).length() > 10) {
			vr.addFailure(ish.validation.ValidationFailure.validationFailure(getRecord(), Enrolment.ASSOCIATED_COURSE_IDENTIFIER.getName(),
					"Associated Course Identifier is not valid. It must contain 10 or fewer characters"));
		}
		if (StringUtils.trimToEmpty(getRecord().getVetFundingSourceStateID()).length() > 3) {
			vr.addFailure(ish.validation.ValidationFailure.validationFailure(getRecord(), Enrolment.VET_FUNDING_SOURCE_STATE_ID.getName(),
					"'Funding source - State' is not valid. It must contain 3 or fewer characters"));
		}

		// Outcome rules apply only while the class is not cancelled and the enrolment is NEW,
		// QUEUED or SUCCESS; other statuses skip them.
		if (getEnrolment() != null && !getEnrolment().getCourseClass().getIsCancelled()) {
			if (EnrolmentStatus.NEW.equals(getEnrolment().getStatus()) || EnrolmentStatus.QUEUED.equals(getEnrolment().getStatus()) || EnrolmentStatus.SUCCESS.equals(getEnrolment().getStatus())) {

				if (getEnrolment().getOutcomes() == null || getEnrolment().getOutcomes().size() == 0) {
					vr.addFailure(ish.validation.ValidationFailure.validationFailure(getEnrolment(), Enrolment.OUTCOMES.getName(), "At least one outcome must be defined"));
				} else {
					// all outcomes must either have a module (VET) or have none (non-VET)
					Boolean flag = null;
					// Each outcome is compared with the first one only, and one failure is added
					// per mismatch, so modules present, absent, absent gives two failures.
					for (Outcome o : getEnrolment().getOutcomes()) {
						boolean temp = o.getModule() != null;
						if (flag == null) {
							flag = temp;
						} else {
							if (flag.booleanValue() != temp) {
								vr.addFailure(ish.validation.ValidationFailure.validationFailure(getEnrolment(), Enrolment.OUTCOMES.getName(), "VET and non-VET outcomes cannot be mixed"));
							}
						}
					}
				}
			} 
		}
		
		return vr;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Clicking the student's contact or the class opens its own edit controller, but only when
		// the user has level 1 access to that entity; the event is consumed either way.
		if (Enrolment.STUDENT.dot(Student.CONTACT).getName().equals(evt.getPropertyName())) {
			if (LoginController.getCurrentUser().can(KeyCode.CONTACT, 1)) {
				EditController<?> editController = ControllerFactory.createEditController(getRecord().getStudent().getContact_2(), null, false);
				AngelApp.application().controllerManager().addController(editController);
			}
            return;
		} else if (Enrolment.COURSE_CLASS.getName().equals(evt.getPropertyName())) {
			if (LoginController.getCurrentUser().can(KeyCode.CLASS, 1)) {
				EditController<?> editController = ControllerFactory.createEditController(getRecord().getCourseClass(), null, false);
				AngelApp.application().controllerManager().addController(editController);
			}
            return;
		}
		else if ("remove_note_action".equals(evt.getPropertyName())) {
			// The note is only deleted in the editing context here, so the removal is kept or
			// dropped together with the rest of the enrolment's edits.
			Note note = (Note) evt.getNewValue();
			getContext().deleteObjects(new Note[] { note });
			return;
		}
		else if (evt.getSource() instanceof SubrecordList) {
			SubrecordList sourceList = (SubrecordList) evt.getSource();
			if (Enrolment.OUTCOMES.getName().equals(sourceList.getPropertyKey())) {
				if ("ADD_RECORD_ACTION".equals(evt.getPropertyName())) {
					// Adding an outcome needs level 4 outcome access; with it, the event falls
					// through to super.propertyChange, which performs the add.
					if (!LoginController.getCurrentUser().can(KeyCode.OUTCOMES, 4)) {
						getFrame().createModalDialog("You have no access to this feature.");
						return;
					}

				}  else if ("REMOVE_RECORDS_ACTION".equals(evt.getPropertyName()) && evt.getNewValue() != null) {
					Outcome outcome = (Outcome) evt.getNewValue();
					// Removal is refused if any certificate linked to the outcome has a printed
					// date; otherwise the event falls through to the superclass to remove it.
					for (Certificate certificate : outcome.getCertificates()) {
						if (certificate.getPrintedOn() != null) {
							getFrame().createModalDialog(String.format("The unit of competency %s is linked to the issued certificate %d. It can not be deleted.",
									outcome.getModule().getNationalCode(), certificate.getCertificateNumber()));
							return;
						}
					}
				}
				
			} else if (Enrolment.ATTACHMENT_RELATIONS.getName().equals(sourceList.getPropertyKey())) {
				if ("add_attachment_action".equals(evt.getPropertyName())) {
					logger.debug("fired add attachment action");
					DocumentUtil.createAddAttachmentDialog(thisController());
					return;
				} else if ("open_document_action".equals(evt.getPropertyName())) {
					// No return here, so after opening the document the event also reaches
					// super.propertyChange.
					OpenDocumentAction.valueOf(((AttachmentRelation) evt.getNewValue()).getDocument(), s3Service, getFrame()).action();
				}
			}
		}
		else if ("file_to_upload_property".equals(evt.getPropertyName())) {
					logger.debug("fired to upload file");
            AttachmentUploadParameters uploadParameters = (AttachmentUploadParameters) evt.getNewValue();
					// The upload dialog works in a child context of this controller's context, and
					// its new relations are of type EnrolmentAttachmentRelation, added to this
					// record's attachment relations.
					DocumentUtil.createUploadFileDialog(thisController(), getContext().createChildContext(), true, uploadParameters, EnrolmentAttachmentRelation.class, getRecord().getAttachmentRelations());
			return;
		} 
		else if ("open_document_property".equals(evt.getPropertyName())) {
            AttachmentEditParameters editParameters = (AttachmentEditParameters) evt.getNewValue();
            DocumentUtil.openDocumentDialog(thisController(), getRecord(), editParameters, EnrolmentAttachmentRelation.class);
            return;
        }
			// Reached by every event the branches above did not return from, including permitted
			// outcome adds and removals.
			super.propertyChange(evt);
    }
	
	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		// The superclass is called first so the record already holds the new value before the fees
		// are recalculated from it.
		super.valueChanged(source, value);

        if (source.getPropertyKey().equals(Enrolment.FEE_HELP_AMOUNT.getName()) || Enrolment.FEE_STATUS.getName().equals(source.getPropertyKey())) {
            recalculateFees();

            // Loan fee and total loan are derived values, so events are fired for both keys so the
            // view redraws them.
            fireEvent(new CustomValueChangeEvent(this, LOAN_FEE));
            fireEvent(new CustomValueChangeEvent(this, TOTAL_LOAN));
        }

        // Note fields use keys that start with the note path, so this matches them by prefix and
        // passes only string values on to NoteUtil.
        if (source.getPropertyKey().startsWith(Enrolment.NOTE_RELATIONS.dot(NoteRelation.NOTE).dot(Note.NOTE).getName()) && value instanceof String) {
            NoteUtil.valueChanged(source.getPropertyKey(), (String)value, thisController(), EnrolmentNoteRelation.class);
            ((CustomComponent)source).updateUI();
        }
	}

	@Override
	public Object getValueForKey(String key) {
		if (LIST_INVOICE_LINES_PROP.equals(key)) {
			// The record has a single invoice line, wrapped in a list so it can be shown where a
			// list of lines is expected.
			ArrayList<InvoiceLine> invoiceLines = new ArrayList<>(1);
			invoiceLines.add(getRecord().getInvoiceLine());
			return invoiceLines;
		}
		return super.getValueForKey(key);
	}

    private void recalculateFees() {
        // No loan fee applies when a fee status is set and it is neither of the two deferred VET
        // FEE-HELP statuses; in that case the total loan equals the fee help amount.
        if (getRecord().getFeeStatus() != null &&
                !(StudentStatusForUnitOfStudy.DEFERRED_ALL_OR_PART_OF_TUITION_FEE_THROUGH_VET_FEE_HELP_NON_STATE_GOVERNMENT_SUBSIDISED.equals(
                        getRecord().getFeeStatus()) || StudentStatusForUnitOfStudy.DEFERRED_ALL_OR_PART_OF_TUITION_FEE_THROUGH_VET_FEE_HELP_RESTRICTED_ACCESS_ARRANGEMENT.equals(getRecord().getFeeStatus()))) {

            setValueForKey(LOAN_FEE, Money.ZERO);
            setValueForKey(TOTAL_LOAN, getRecord().getFeeHelpAmount());
        } else {
            // loan fee is 20% of the fee help amount
            setValueForKey(LOAN_FEE, getRecord().getFeeHelpAmount().multiply(0.2));
            // For a fee help amount of 1000 the loan fee is 200 and the total loan is 1200; this
            // branch is also taken when the fee status is null.
            setValueForKey(TOTAL_LOAN, getRecord().getFeeHelpAmount().multiply(0.2).add(getRecord().getFeeHelpAmount()));
        }
    }

    @Override
    public String[] getPrefetches() {
        return ENROLMENT_PREFETCHES;
    }
}
