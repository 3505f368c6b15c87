/*
 * Drives the contact editor's reactive behaviour: it recalculates field access masks, labels and
 * tabs when the student, tutor or company flag changes, and it runs USI verification in the
 * background. The focus listener calls tryToStartVerifyUSI, which, when all USI inputs are present
 * and local validation passes, marks verification as in progress, locks the USI fields and submits
 * work to a three-thread pool. One task calls the server, and a second waits for it, stores
 * VERIFIED or NON_VERIFIED on the student, clears the flag and refreshes fields and validation.
 * Two volatile fields carry this state between pool threads and performLocalValidationForContact.
 */
package ish.util;

import ish.common.types.USIFieldStatus;
import ish.common.types.USIVerificationRequest;
import ish.common.types.USIVerificationResult;
import ish.common.types.USIVerificationStatus;
import ish.common.types.UsiStatus;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.ContextManager;
import ish.oncourse.IconStore;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Student;
import ish.oncourse.controller.EditController;
import ish.oncourse.view.contact.ContactDetailsView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.validation.ValidationWarning;
import ish.view.components.UsiLabel;

import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContactEditHelper {

	private static final Logger logger = LogManager.getLogger(ContactEditHelper.class);
	/**
	 * Name used in place of a Contact property to address the USI status label in access-rights
	 * and property-change events.
	 */
	public static final String VERIFY_STATUS = "verify_status_prop";
	/**
	 * Key for the access event fired by updateFeeHelpEligibleVisibility.
	 */
	public static final String VET_FEE_DATA = "vetFeeData";

	public static final String SPACE_CHAR = " ";

	private EditController<Contact> controller;
	private ExecutorService executorService;
	/**
	 * Future of the latest server call; the waiting task in verifyUSIData reads it to block until
	 * the reply arrives.
	 */
	private Future result;
	/**
	 * Read and written from both the caller's thread and pool threads, hence volatile; it is true
	 * from the moment tryToStartVerifyUSI decides to start until the waiting task finishes.
	 */
	private volatile boolean isUSIVerificationInProgress;

	/**
	 * Server reply from the last verification; it is reset to null before each call, so null means
	 * no reply yet, or the call failed or timed out.
	 */
	private volatile USIVerificationResult usiVerificationResult;

	private FocusListener listener;
	private ContactDetailsView detailsView;

	public ContactEditHelper(EditController<Contact> controller, ContactDetailsView detailsView) {
		this.controller = controller;
		this.detailsView = detailsView;
		// Three threads let the server call and its waiting task run side by side, with one thread
		// to spare for a Gravatar lookup.
		executorService = Executors.newFixedThreadPool(3);
		this.isUSIVerificationInProgress = false;
		this.usiVerificationResult = null;

		// Leaving a field tries to start verification first and then revalidates, so messages
		// reflect any verification that has just begun.
		listener = new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
			}

			@Override
			public void focusLost(FocusEvent e) {
				tryToStartVerifyUSI();
				controller.processValidation();
			}
		};
	}

	public void updateContactEditView() {
		updateUsiDataFields();
		updateContactIcon();
	}

	/**
	 * Checks stop at the first problem found, so a contact with both first and last name blank
	 * gets only the first-name warning. Server mismatch details are shown only while the stored
	 * status is NON_VERIFIED.
	 */
	public ValidationResult performLocalValidationForContact(ValidationResult validationResult) {
		if (controller.getRecord().getIsStudent()) {
			if (controller.getRecord().getStudent().isValidUSI()) {
				if (StringUtils.isBlank(controller.getRecord().getFirstName())) {
					validationResult.addWarning(ValidationWarning.validationWarning(controller, Contact.STUDENT.dot(Student.USI).getName(), "Please provide first name to continue verify USI."));
				} else if (StringUtils.isBlank(controller.getRecord().getLastName())) {
					validationResult.addWarning(ValidationWarning.validationWarning(controller, Contact.STUDENT.dot(Student.USI).getName(), "Please provide last name to continue verify USI."));
				} else if (controller.getRecord().getBirthDate() == null) {
					validationResult.addWarning(ValidationWarning.validationWarning(controller, Contact.STUDENT.dot(Student.USI).getName(), "Please provide date of birth to continue verify USI."));
				}  else if (StringUtils.isBlank(PreferenceController.getController().getAvetmissID())) {
					validationResult.addWarning(ValidationWarning.validationWarning(controller, Contact.STUDENT.dot(Student.USI).getName(), "Please provide AVETMISS identifier to continue verify USI."));
				} else if (UsiStatus.NON_VERIFIED.equals(controller.getRecord().getStudent().getUsiStatus())) {
					// A NON_VERIFIED student with no stored reply is reported as unreachable,
					// which also covers a timed-out call.
					if (usiVerificationResult == null) {
						validationResult.addWarning(ValidationWarning.validationWarning(controller, Contact.STUDENT.dot(Student.USI).getName(), "The USI system could not be contacted. Please try again later."));
					} else if (USIFieldStatus.NO_MATCH.equals(usiVerificationResult.getFirstNameStatus())) {
						validationResult.addWarning(ValidationWarning.validationWarning(controller, Contact.STUDENT.dot(Student.USI).getName(), "First name: No match"));
					} else if (USIFieldStatus.NO_MATCH.equals(usiVerificationResult.getLastNameStatus())) {
						validationResult.addWarning(ValidationWarning.validationWarning(controller, Contact.STUDENT.dot(Student.USI).getName(), "Last name: No match"));
					} else if (USIFieldStatus.NO_MATCH.equals(usiVerificationResult.getDateOfBirthStatus())) {
						validationResult.addWarning(ValidationWarning.validationWarning(controller, Contact.STUDENT.dot(Student.USI).getName(), "Date of birth: No match"));
					}
				}
			} else if (StringUtils.isNotBlank((controller.getRecord().getStudent().getUsi()))) {
				validationResult.addFailure(ValidationFailure.validationFailure(controller, Contact.STUDENT.dot(Student.USI).getName(), "The USI code is not valid."));
			}
		}

		// Added for any contact while a check is running, with an empty property name, so it is
		// not tied to one field.
		if (isUSIVerificationInProgress) {
			validationResult.addFailure(ValidationFailure.validationFailure(controller, "", "Verifying USI."));
		}

		return validationResult;
	}

	private void updateUsiDataFields() {
		if (controller.getRecord() != null && Boolean.TRUE.equals(controller.getRecord().getIsStudent())) {
			// Mask 1 while the status is VERIFIED or a check is running, otherwise 4; the same
			// mask goes to first name, last name, birth date and USI.
			int maskForFields = UsiStatus.VERIFIED.equals(controller.getRecord().getStudent().getUsiStatus()) || isUSIVerificationInProgress
					? 1
					: 4;

			controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.FIRST_NAME.getName(), maskForFields));
			controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.LAST_NAME.getName(), maskForFields));
			controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.BIRTH_DATE.getName(), maskForFields));
			controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.STUDENT.dot(Student.USI).getName(), maskForFields));

			// The label is hidden with mask 0 only when a USI is entered but fails isValidUSI, and
			// in that case the state stays NONE.
			boolean displayUSILabel = StringUtils.isBlank(controller.getRecord().getStudent().getUsi()) || controller.getRecord().getStudent().isValidUSI();
			controller.fireEvent(new AccessRightsChangeEvent(controller, ContactEditHelper.VERIFY_STATUS, displayUSILabel ? 4 : 0));
			UsiLabel.UsiState state = UsiLabel.UsiState.NONE;
			// For example, a valid USI with replication on, all inputs present and status VERIFIED
			// gives VERIFICATION_SUCCESS, while the same contact without a birth date stays NONE.
			if (displayUSILabel) {
				if (StringUtils.isBlank(controller.getRecord().getStudent().getUsi())) {
					state = UsiLabel.UsiState.CREATE_USI;
				} else if (! PreferenceController.getController().getReplicationEnabled()) {
					state = UsiLabel.UsiState.USI_VERIFICATION;
				} else if (isAllUSIDataCorrect(controller.getRecord())) {
					if (isUSIVerificationInProgress) {
						state = UsiLabel.UsiState.VERIFICATION_IN_PROGRESS;
					} else if (UsiStatus.VERIFIED.equals(controller.getRecord().getStudent().getUsiStatus())) {
						state = UsiLabel.UsiState.VERIFICATION_SUCCESS;
					}  else if (UsiStatus.NON_VERIFIED.equals(controller.getRecord().getStudent().getUsiStatus())) {
						state = UsiLabel.UsiState.VERIFICATION_FAILED;
					}
				}

			}
			controller.fireEvent(new CustomPropertyChangeEvent(controller, ContactEditHelper.VERIFY_STATUS, "state_changed", state));
		}
	}

	/**
	 * Only presence is checked, not format; the AVETMISS identifier comes from preferences rather
	 * than from the contact.
	 */
	private static boolean isAllUSIDataCorrect(Contact contact) {
		return (StringUtils.isNotBlank(contact.getFirstName()) &&
				StringUtils.isNotBlank(contact.getLastName()) &&
				contact.getBirthDate() != null &&
				StringUtils.isNotBlank(contact.getStudent().getUsi()) &&
				StringUtils.isNotBlank(PreferenceController.getController().getAvetmissID()));
	}

	/**
	 * Verification starts only when the inputs are present, the USI is well formed, replication is
	 * enabled and local validation reports no failures. Otherwise only the field and label state
	 * is refreshed.
	 */
	public void tryToStartVerifyUSI() {
		if (controller.getRecord().getIsStudent()) {
			boolean canStartVerify = isAllUSIDataCorrect(controller.getRecord()) &&
					controller.getRecord().getStudent().isValidUSI() &&
					PreferenceController.getController().getReplicationEnabled() &&
					!controller.performLocalValidation().hasFailures();
			// The flag is set before updateUsiDataFields so that the fields lock and the label
			// shows in progress before the request is sent.
			if (canStartVerify) {
				isUSIVerificationInProgress = true;
			}
			updateUsiDataFields();
			if (canStartVerify) {
				controller.processValidation();
				verifyUSIData();
			}
		}
	}

	private void verifyUSIData() {
		// Cleared first so that a reply left over from an earlier run is not taken as this run's
		// result.
		usiVerificationResult = null;
		result = executorService.submit(new Runnable() {
			@Override
			public void run() {
				USIVerificationRequest usiVerificationRequest = new USIVerificationRequest();
				usiVerificationRequest.setStudentFirstName(controller.getRecord().getFirstName());
				usiVerificationRequest.setStudentLastName(controller.getRecord().getLastName());
				usiVerificationRequest.setStudentBirthDate(controller.getRecord().getBirthDate());
				usiVerificationRequest.setUsiCode(controller.getRecord().getStudent().getUsi());
				usiVerificationRequest.setOrgCode(PreferenceController.getController().getAvetmissID());
				// Contact values are read when the task runs on the pool thread, not when the
				// check was started.
				usiVerificationResult = ContextManager.getServerSecureProxy().verifyUsi(usiVerificationRequest);
			}
		});
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits at most one minute; a timeout or an exception from the call is logged
					// and then handled below like any other missing reply.
					result.get(1, TimeUnit.MINUTES);
				} catch (Exception e) {
					logger.catching(e);
				}

				// Any name or birth-date field other than MATCH, or a USI status other than VALID,
				// leaves the student NON_VERIFIED.
				if (usiVerificationResult == null) {
					controller.getRecord().getStudent().setUsiStatus(UsiStatus.NON_VERIFIED);
				} else if (USIVerificationStatus.VALID.equals(usiVerificationResult.getUsiStatus()) &&
						USIFieldStatus.MATCH.equals(usiVerificationResult.getFirstNameStatus()) &&
						USIFieldStatus.MATCH.equals(usiVerificationResult.getLastNameStatus()) &&
						USIFieldStatus.MATCH.equals(usiVerificationResult.getDateOfBirthStatus())) {
					controller.getRecord().getStudent().setUsiStatus(UsiStatus.VERIFIED);
				} else {
					controller.getRecord().getStudent().setUsiStatus(UsiStatus.NON_VERIFIED);
				}

				// Cleared before the refresh so that the field masks and validation below see the
				// check as finished.
				isUSIVerificationInProgress = false;

				updateUsiDataFields();
				controller.processValidation();
			}
		});
	}

	private void updateContactIcon() {
		// A placeholder is only needed when the contact has no profile picture; companies get the
		// company icon and everyone else gets the generic one.
		if (controller.getRecord() != null && controller.getRecord().getProfilePicture() == null) {
				Image image;
				if (Boolean.TRUE.equals(controller.getRecord().getIsCompany())) {
					image = IconStore.COMPANY_ICON_LARGE.getImage();
				} else {
					image = IconStore.NO_CONTACT_PIC_ICON.getImage();
				}
				controller.fireEvent(new CustomPropertyChangeEvent(controller, "profile_picture", "replacement_image", image));

			// The Gravatar lookup is queued on the same pool, and only while it has not been shut
			// down; the placeholder image is always sent first.
			if (executorService != null && ! executorService.isShutdown() && PreferenceController.getController().getGravatarEnabled()) {
				executorService.execute(new GravatarService(controller));
			}
		}
	}

	public FocusListener getListener() {
		return listener;
	}

	/**
	 * After this, updateContactIcon no longer queues Gravatar lookups; tasks already submitted
	 * still run to completion.
	 */
	public void shutdownExecutorService() {
		if (executorService != null && ! executorService.isShutdown()) {
			executorService.shutdown();
		}
	}

	public void enableCompanyEntry() {
		if (controller.getRecord() != null) {
			Boolean isCompany = controller.getRecord().getIsCompany();
			// Switching to a company folds first, middle and last name into the last name. For
			// example, "Acme", null and "Pty" become "Acme Pty", with the first and middle names
			// cleared.
			if (isCompany) {
				StringBuilder concatenatedName = new StringBuilder();
				if (controller.getRecord().getFirstName() != null) {
					concatenatedName.append(controller.getRecord().getFirstName());
					concatenatedName.append(SPACE_CHAR);
					controller.getRecord().setFirstName(null);
				}

				if (controller.getRecord().getMiddleName() != null) {
					concatenatedName.append(controller.getRecord().getMiddleName());
					concatenatedName.append(SPACE_CHAR);
					controller.getRecord().setMiddleName(null);
				}

				if (controller.getRecord().getLastName() != null) {
					concatenatedName.append(controller.getRecord().getLastName());
				}
				// A lone first name such as "Acme " is trimmed to "Acme", and an empty result
				// becomes null.
				controller.getRecord().setLastName(StringUtils.trimToNull(concatenatedName.toString()));

				controller.fireEvent(new CustomValueChangeEvent(controller, Contact.LAST_NAME.getName()));
				controller.fireEvent(new CustomValueChangeEvent(controller, Contact.MIDDLE_NAME.getName()));
				controller.fireEvent(new CustomValueChangeEvent(controller, Contact.FIRST_NAME.getName()));
			}

			// Personal fields get mask 0 for a company and 4 otherwise; they are applied on every
			// call, so switching back restores them.
			int maskValue = isCompany ? 0 : 4;
			controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.BIRTH_DATE.getName(), maskValue));
			controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.IS_MALE.getName(), maskValue));
			controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.HONORIFIC.getName(), maskValue));
			controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.FIRST_NAME.getName(), maskValue));
			controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.MIDDLE_NAME.getName(), maskValue));
			controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.TITLE.getName(), maskValue));

			// The same fields are relabelled, so the TFN field shows ABN and last name shows
			// Company name for a company.
			controller.fireEvent(new ish.event.CustomPropertyChangeEvent(controller, Contact.TFN.getName(), "label_changed", isCompany ? "ABN" : "Tax file number"));
			controller.fireEvent(new ish.event.CustomPropertyChangeEvent(controller, Contact.LAST_NAME.getName(), "label_changed", isCompany ? "Company name" : "Last name"));

			controller.processValidation();
		}
	}

	public void enableTutorEntry() {
		if (controller.getRecord() != null) {
			Boolean isTutor = controller.getRecord().getIsTutor();

			// Resume and classes tabs follow the tutor flag only when a details view was supplied.
			if (detailsView != null) {
				detailsView.showResumeTab(isTutor);
				detailsView.showClassesTab(isTutor);
			}
			controller.processValidation();
		}
	}

	public void enableStudentEntry() {
		if (controller.getRecord() != null) {
			Boolean isStudent = controller.getRecord().getIsStudent();

			// Students get mask 4 on concessions and special needs and a value refresh of the
			// concession number; non-students get 1 and 0.
			if (isStudent) {
				controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.STUDENT.dot(Student.CONCESSIONS).getName(), 4));
				controller.fireEvent(new CustomValueChangeEvent(controller, Contact.STUDENT.dot(Student.CONCESSION_NUMBER_OBSOLETE).getName()));
				controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.STUDENT.dot(Student.SPECIAL_NEEDS).getName(), 4));
			} else {
				controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.STUDENT.dot(Student.CONCESSIONS).getName(), 1));
				controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.STUDENT.dot(Student.SPECIAL_NEEDS).getName(), 0));
			}

			// Fee-help and overseas visibility are refreshed only when a details view exists.
			if (detailsView != null) {
				detailsView.showEnrolmentTab(isStudent);
				detailsView.showAvetmissTab(isStudent);

				updateFeeHelpEligibleVisibility();

				updateStudentOverseasVisibility();
			}
			controller.processValidation();
		}
	}

	public void updateFeeHelpEligibleVisibility() {
		if (controller.getRecord() != null && controller.getRecord().getIsStudent()) {
			// Mask 4 when the student is fee-help eligible and 0 otherwise; non-students are left
			// unchanged.
			int maskValue = controller.getRecord().getStudent().getFeeHelpEligible() ? 4 : 0;

			controller.fireEvent(new AccessRightsChangeEvent(controller, VET_FEE_DATA, maskValue));
		}
	}

	public void updateStudentOverseasVisibility() {
		if (controller.getRecord() != null && controller.getRecord().getIsStudent()) {
			// All six overseas fields share one mask: 4 for an overseas client and 0 otherwise.
			int maskValue = controller.getRecord().getStudent().getIsOverseasClient() ? 4 : 0;

			controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.STUDENT.dot(Student.COUNTRY_OF_RESIDENCY).getName(), maskValue));
			controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.STUDENT.dot(Student.PASSPORT_NUMBER).getName(), maskValue));
			controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.STUDENT.dot(Student.VISA_TYPE).getName(), maskValue));
			controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.STUDENT.dot(Student.VISA_NUMBER).getName(), maskValue));
			controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.STUDENT.dot(Student.VISA_EXPIRY_DATE).getName(), maskValue));
			controller.fireEvent(new AccessRightsChangeEvent(controller, Contact.STUDENT.dot(Student.MEDICAL_INSURANCE).getName(), maskValue));
		}
	}
}
