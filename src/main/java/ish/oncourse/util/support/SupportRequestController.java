/*
 * Drives a support-request form. init installs a SupportRequestView, sends access-rights events
 * for the previous and next controls, and relabels the save control "Send". Pressing save runs
 * sendRequest, which shows a progress sheet and queues two tasks on a single-thread executor: one
 * sends the form values through SupportRequestSender, and the other waits for that result and
 * reports it. requestSent closes the sheet, shows a success or failure dialog, shuts the executor
 * down and disposes the controller, so the controller is finished after one send.
 */
package ish.oncourse.util.support;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.oncourse.controller.ViewController;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.validation.ValidationUtil;
import ish.view.components.CustomComponent;
import ish.view.components.ProgressComponent;

import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SupportRequestController extends ViewController {
	private static final Logger logger = LogManager.getLogger();
	private static final String FRAME_TITLE = "Send support request...";
	private static final String PREFERENCE_IDENTIFIER = "support_request";

	protected ProgressComponent progressComponent;

	/**
	 * With one thread, the reporting task queued second starts only after the sending task has
	 * finished, so its result.get() does not wait behind queued work.
	 */
	protected ExecutorService executorService = Executors.newSingleThreadExecutor();
	
	public SupportRequestController() {
		init();
	}

	@Override
	protected void init() {
		setViewPanel(new SupportRequestView(this), "CONTROL_PANEL_EDIT");
		super.init();

		fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));
		fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
		fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", "label_changed", "Send"));
	}
	
	@Override
	protected ValidationResult performLocalValidation() {
		ValidationResult vr = super.performLocalValidation();

		// Each missing field adds its own failure, so one validation pass can report all three
		// problems. The email format is checked only when an email value is present.
		if (getValueForKey("name") == null) {
			vr.addFailure(ValidationFailure.validationFailure(this, "name", "Name should be set."));
		}

		if (getValueForKey("email") == null) {
			vr.addFailure(ValidationFailure.validationFailure(this, "email", "Email should be set."));
		} else if (!ValidationUtil.isValidEmailAddress((String) getValueForKey("email"))) {
			vr.addFailure(ValidationFailure.validationFailure(this, "email", "Email is not valid."));
		}

		if (getValueForKey("description") == null) {
			vr.addFailure(ValidationFailure.validationFailure(this, "description", "Please enter problem description."));
		}
		
		return vr;
	}

	/**
	 * Always uses a fixed frame title.
	 */
	@Override
	public void setFrameTitle(ViewController controller) {
		getFrame().setTitle(FRAME_TITLE);
	}

	@Override
	public String getPreferenceIdentifier() {
		return PREFERENCE_IDENTIFIER;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		CustomComponent comp = (CustomComponent) evt.getSource();
		if (comp.getPropertyKey().equals("CONTROL_PANEL_SAVE_PROPERTY")) {
			sendRequest();
		} else {
			super.actionPerformed(evt);
		}
	}

	private void sendRequest() {
		// Stored in a field because requestSent, running later on the worker thread, has to
		// dispose this same sheet.
		progressComponent = ProgressComponent.createProgressSheet(getFrame(), true);

		progressComponent.display();

		final Future<Boolean> result = executorService.submit(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return doSendRequest();
			}
		});

		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// This runs on the executor's worker thread, so requestSent is called there
					// too. An exception thrown by doSendRequest arrives as ExecutionException and
					// is reported as a failed send. On interrupt, only the interrupt flag is
					// restored and requestSent is not called.
					requestSent(result.get());
				} catch (ExecutionException e) {
					logger.error("Error sending logs.", e);
					requestSent(false);
				} catch (InterruptedException e) {
	                Thread.currentThread().interrupt();
				}
			}
		});		
	}
	
	private void requestSent(boolean success) {
		progressComponent.dispose();

		if (success) {
			getFrame().createModalDialog("Support request has been successfully sent.");
		} else {
			getFrame().createModalDialog("Unable to send support request. Please check your internet connection.");
		}
		
		// After shutdown the executor accepts no more tasks, and its thread ends once this task
		// returns.
		executorService.shutdown();
		
		dispose();
	}
	
	private boolean doSendRequest() {
		SupportRequestSender sender = new SupportRequestSender();
		sender.setName((String) getValueForKey("name"));
		sender.setEmail((String) getValueForKey("email"));
		sender.setDescription((String) getValueForKey("description"));
		
		return sender.send();
	}
}
