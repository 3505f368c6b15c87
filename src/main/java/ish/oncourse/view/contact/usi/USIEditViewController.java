/*
 * Drives the USI edit sheet for one contact. It copies the contact's name, birth date and USI code
 * into a USIValue, shows them in USIEditView, writes each edit back to that value, and on Verify
 * checks the value locally before sending it to the server on a pool thread. A second pool task
 * polls the pending call, animates a progress sheet and stores the outcome in a shared atomic
 * Result, which is then handled on the Swing thread. A clean server answer marks the contact
 * VERIFIED, while mismatches are shown on the fields. Create it through valueOf; showViewAsSheet
 * can then be called again for each contact.
 */
package ish.oncourse.view.contact.usi;

import ish.common.types.USIVerificationRequest;
import ish.common.types.USIVerificationResult;
import ish.common.types.UsiStatus;
import ish.oncourse.AngelServerSecureProxy;
import ish.oncourse.cayenne.Contact;
import ish.persistence.CommonPreferenceController;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.ProgressComponent;
import ish.view.components.TextFieldWithIcon;
import ish.view.components.TextFieldWithLabel;
import ish.view.frame.IshFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Controller class for {@link USIEditView}
 *
 */
public class USIEditViewController {

	/**
	 * Two threads: one runs the server call and the other runs the loop that polls it.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(2);

	private USIEditView view = new USIEditView();

	private Contact contact;

	private IshFrame frame;

	private CommonPreferenceController preferenceController;

	private AngelServerSecureProxy serverSecureProxy;

	private USIEditDelegate delegate;

	private USIValue value;

	/**
	 * Written by the polling thread and read on the Swing thread; null means no outcome yet. It is
	 * cleared before each verification and each time the sheet is shown.
	 */
	private AtomicReference<Result> resultAtomicReference = new AtomicReference<>();

	private void init() {
		view.init();
		// The preference's AVETMISS ID becomes the organisation code sent with the request.
		value = USIValue.valueOf(contact, preferenceController.getAvetmissID());
		updateFields();
		// Listeners are added after the fields are first filled, so that initial fill does not go
		// through them.
		bindValue();		
		view.getCancel().addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		view.getVerifyUSI().addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				verifyUSI();
			}
		});		
	}

	private void updateFields() {
		updateField(view.getStudentFirstName(), value.getStudentFirstName());
		updateField(view.getStudentLastName(), value.getStudentLastName());
		updateField(view.getStudentBirthDate(), value.getStudentBirthDate());
		updateField(view.getUsiCode(), value.getUsiCode());
	}
	
	/**
	 * Called for all four fields whenever the sheet is filled, so each field starts editable and
	 * without a failure marker.
	 */
	private void updateField(TextFieldWithLabel field, Object value) {
		field.getComponent().setValue(value);
		// we need to reset current validation state for the component.
	    field.setValidation(null);
	    // Undoes the locking that showValidationMessages applies after a server mismatch.
	    field.setEnabled(true);
	}

	@SuppressWarnings("serial")
	private void bindValue() {
		// Only direct children of the view are scanned. The four text fields are added straight to
		// it; the type check skips the label and buttons.
		Component[] components = view.getComponents();
		for (Component component : components) {
			if (component instanceof TextFieldWithLabel) {
				final TextFieldWithLabel field = (TextFieldWithLabel)component;
				field.getComponent().addPropertyChangeListener("value", new PropertyChangeListener() {

					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						try {
							// Writes the new value to the bean property named by the field's key;
							// for example, key "usiCode" calls USIValue.setUsiCode. The listener
							// reads the controller's current value field, so a value replaced by
							// showViewAsSheet is the one updated.
							BeanUtils.setProperty(value, field.getPropertyKey(), ((TextFieldWithIcon) field.getComponent()).getValue());
							// The whole value is validated but only this field's failure is shown.
							// Because USIValueValidator stops at the first problem, an earlier
							// empty field can hide a problem in this one.
							ValidationResult validationResult = USIValueValidator.valueOf(value, view).validate();
							field.setValidation(validationResult.getIshFailureForKey(field.getPropertyKey()));
						} catch (Exception e) {
							// Reflection errors from BeanUtils are rethrown unchecked because the
							// listener cannot throw checked exceptions.
							throw new IllegalArgumentException(e);
						} 
					}
				});
			}
		}
	}

	public USIEditView getView() {
		return view;
	}

	public void showViewAsSheet(Contact contact) {
		this.contact = contact;
		// Clears the outcome of any earlier verification so that cancel does not rewrite this
		// contact.
		this.resultAtomicReference.set(null);
		this.value = USIValue.valueOf(contact,  preferenceController.getAvetmissID());
		updateFields();
		frame.createSheet(view);
	}
	
	/**
	 * Hide the sheet.
	 * Also, if the result was received, then we need to reset the state for contact value.
	 */
	private void cancel() {
		// A stored Result of any kind, including a failed or interrupted call, causes the edited
		// values to be written to the contact with NON_VERIFIED.
		Result result = resultAtomicReference.get();
		if (result != null) {
			updateContact(UsiStatus.NON_VERIFIED);
		}
		frame.removeSheet();
		if (delegate != null) {
			delegate.closed();
		}
	}

	private void verifyUSI() {
		this.resultAtomicReference.set(null);
		// Local checks run first, so the server is never called with a blank name, a missing birth
		// date, a USI code rejected by UsiUtil.validateKey, or no organisation code.
		ValidationResult validationResult = USIValueValidator.valueOf(value, this).validate();
		if (validationResult.hasFailures()) {
			// With lock false, fields keep their enabled state and only the failure message is
			// shown.
			showValidationMessages(validationResult, false);
		} else {			
			final ProgressComponent progressComponent = ProgressComponent.createProgressSheet(frame, false);
			final ProgressComponentUpdater progressComponentUpdater = new ProgressComponentUpdater();
			progressComponentUpdater.progressComponent = progressComponent;
			// The request is built from the edited value, so the contact itself is unchanged until
			// a result is handled.
			final USIVerificationRequest usiVerificationRequest = new USIVerificationRequest();
			usiVerificationRequest.setStudentFirstName(value.getStudentFirstName());
			usiVerificationRequest.setStudentLastName(value.getStudentLastName());
			usiVerificationRequest.setStudentBirthDate(value.getStudentBirthDate());
			usiVerificationRequest.setUsiCode(value.getUsiCode());
			usiVerificationRequest.setOrgCode(value.getOrgCode());
			Callable<USIVerificationResult> callable = new Callable<USIVerificationResult>() {

				@Override
				public USIVerificationResult call() throws Exception {
					return serverSecureProxy.verifyUsi(usiVerificationRequest);
				}	        	
	        };

	        Future<USIVerificationResult> future = executorService.submit(callable);
	        Runnable updater = getStatusUpdater(progressComponentUpdater, future); 
	        // With the call and this updater both submitted, the fixed pool of two runs them side
	        // by side.
	        executorService.execute(updater);
		}
	}

	private Runnable getStatusUpdater(final ProgressComponentUpdater progressComponentUpdater, final Future<USIVerificationResult> future) {

		return new Runnable() {

	        @Override
	        public void run() {

				// Each pass nudges the progress bar, then asks the future for a result with a very
				// short timeout. On TimeoutException the loop sleeps 40 ms and polls again, and it
				// ends once any Result is stored.
				do {
					progressComponentUpdater.update();
					try {
						USIVerificationResult verificationResult = future.get(40, TimeUnit.MICROSECONDS);
						if (verificationResult != null) {
							resultAtomicReference.set(Result.valueOf(verificationResult));
						}
					} catch (InterruptedException e1) {
						// The request was interrupted.
						resultAtomicReference.set(Result.valueOf(true));
					} catch (ExecutionException e1) {
						// report execution error outside.
						resultAtomicReference.set(Result.valueOf(e1.getCause()));
					} catch (TimeoutException e1) {
						// no result yet, wait before polling again.
						try {
							Thread.sleep(40l);
						} catch (InterruptedException e) {
							resultAtomicReference.set(Result.valueOf(true));
						}
					}
				} while (resultAtomicReference.get() == null);

				// Handling the result touches Swing components, so it is passed to the event
				// thread, and the progress sheet is removed first.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						frame.removeSheet();
						processResult(resultAtomicReference.get());
					}
				});
			}
		};
	}

	/**
	 * Each Result factory sets a single field, so at most one branch runs.
	 */
	private void processResult(Result result) {
		if (result.getVerificationResult() != null) {
			processUSIVerificationResult(result.getVerificationResult());
		} else if (result.interrupted) {
			frame.createModalDialog("USI verification process was interrupted");			
		}  else if (result.getProcessingException() != null) {
			frame.createModalDialog("The USI system could not be contacted. Please try again later.");
		}
	}

	private void processUSIVerificationResult(USIVerificationResult usiVerificationResult) {
		// Server mismatches are shown with lock true, so only the fields the server rejected stay
		// editable.
		ValidationResult validationResult = USIResultValidator.valueOf(usiVerificationResult, this).validate();
		if (validationResult.hasFailures()) {
			showValidationMessages(validationResult, true);
		} else {
			// On success the sheet is removed, the edited values are copied into the contact as
			// VERIFIED, the delegate is notified, and a confirmation dialog is shown.
			frame.removeSheet();
			updateContact(UsiStatus.VERIFIED);
			if (delegate != null) {
				delegate.closed();
			}
			frame.createModalDialog("Your USI was verified.");
		}
	}

	/**
	 * Update contact entity fields for given USI status.
	 */
	private void updateContact(UsiStatus usiStatus) {
		// Overwrites the contact's name and birth date and the student's USI and status with the
		// edited value. The contact must have a student.
		contact.setFirstName(value.getStudentFirstName());
		contact.setLastName(value.getStudentLastName());
		contact.setBirthDate(value.getStudentBirthDate());
		contact.getStudent().setUsi(value.getUsiCode());
		contact.getStudent().setUsiStatus(usiStatus);	
	}

	/**
	 * Lock USI and personal fields in a case there is no validation, also show validation messages.
	 */
	private void showValidationMessages(ValidationResult validationResult, boolean lock) {
		if (validationResult.hasFailures()) {
			Component[] components = view.getComponents();
			for (Component component : components) {
				if (component instanceof TextFieldWithLabel) {
					TextFieldWithLabel textFieldWithLabel = (TextFieldWithLabel)component;
					ValidationFailure failure = validationResult.getIshFailureForKey(textFieldWithLabel.getPropertyKey());
					if (lock) {
						// A field stays enabled only if it has a failure. For example, when only
						// the last name mismatches, first name, birth date and USI code are locked
						// and last name stays editable.
						textFieldWithLabel.setEnabled(failure != null);
					}
					textFieldWithLabel.setValidation(failure);
				}
			}
		}
	}

	/**
	 * contact and preferenceController must be set before init, which reads both to build the
	 * first USIValue.
	 */
	public static USIEditViewController valueOf(Contact contact, IshFrame frame, AngelServerSecureProxy serverSecureProxy, 
			CommonPreferenceController preferenceController, USIEditDelegate usiEditDelegate) {
		USIEditViewController controller = new USIEditViewController();
		controller.contact = contact;
		controller.frame = frame;
		controller.serverSecureProxy = serverSecureProxy;
		controller.preferenceController = preferenceController;
		controller.delegate = usiEditDelegate;
		controller.init();		
		return controller;
	}

	/**
	 * Helper class for storing either USI result or exception.
	 */
	private static class Result {

		private USIVerificationResult verificationResult;

		private Throwable processingException;

		private boolean interrupted;
		
		public static Result valueOf(USIVerificationResult verificationResult) {
			Result result = new Result();
			result.verificationResult = verificationResult;
			return result;
		}

		public static Result valueOf(Throwable processingException) {
			Result result = new Result();
			result.processingException = processingException;
			return result;
		}

		public static Result valueOf(boolean interrupted) {
			Result result = new Result();
			result.interrupted = interrupted;
			return result;
		}
		
		public USIVerificationResult getVerificationResult() {
			return verificationResult;
		}

		public Throwable getProcessingException() {
			return processingException;
		}

		public boolean isInterrupted() {
			return interrupted;
		}		
	}

	/**
	 * Bounces the progress bar between 0 and 100 in steps of 5 to show activity while the call
	 * runs.
	 */
	private static class ProgressComponentUpdater {
		private ProgressComponent progressComponent;
		private boolean down = false;
		private String message = "The USI is being verified. Please be patient while we wait for a response from the USI agency.";

		public void update() {
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					// Runs on the event thread, so down is only read and written there. If the
					// component keeps the value as set, going up from 95 sets 100, and 100 > 99
					// flips down to true. Going down from 5 sets 0, and 0 >= 1 is false, so the
					// bar rises again.
					if (down) {
						progressComponent.setProgress(progressComponent.getProgress() - 5, message);
						down = progressComponent.getProgress() >= 1;
					} else {
						progressComponent.setProgress(progressComponent.getProgress() + 5, message);
						down = progressComponent.getProgress() > 99;
					}
				}
			};
			SwingUtilities.invokeLater(runnable);
		}
	}
}
