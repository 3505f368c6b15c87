/*
 * Binds the messaging view's fields to the outgoing mail, bounce-processing (POP3) and SMS sender
 * preference keys, and checks them with conditional rules. A Swing timer started in init polls the
 * database for queued email and SMS message counts and writes them into the view; dispose stops
 * it. Each count runs the "EntityCount" named query in a new dedicated context with caching turned
 * off, so every poll sees current rows.
 */
package ish.oncourse.integrations.preferences;

import ish.common.types.MessageStatus;
import ish.common.types.MessageType;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.splitview.SplitUIController;
import ish.persistence.CommonPreferenceController;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.validation.ValidationUtil;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.cayenne.query.NamedQuery;
import org.apache.commons.lang3.StringUtils;

public class MessagingController extends AbstractPreferenceController<MessagingView> {

    /**
     * Created in init and stopped in dispose; calling dispose before init would throw a
     * NullPointerException here.
     */
    private Timer notificationsTask;

    /**
     * Queue counts shown in the view.
     */
    private volatile Integer emailQueueCount;
    /**
     * Both counts are reset to null on each tick; a count that stays null because its query failed
     * makes its label read "refreshing...".
     */
    private volatile Integer smsQueueCount;

    public MessagingController(final SplitUIController parentController, PreferenceController preferenceController) {
        super(parentController, preferenceController);
    }

    @Override
    protected void init() {
        view = new MessagingView();
        super.init();

        // A Swing Timer fires on the event dispatch thread. The queries are deferred with
        // invokeLater, so they run in a later event on that same thread.
        notificationsTask = new Timer(3000, e -> {
            emailQueueCount = null;
            smsQueueCount = null;
            SwingUtilities.invokeLater(() -> {
                // Each count is queried and shown separately, so a failed email query is logged
                // and does not stop the SMS label from updating.
                try {
                    emailQueueCount = emailQueueCount();
                } catch (Exception e1) {
                    logger.error("Can't refresh email queue count.", e1);
                }
                getView().getEmailsQueued().setText(emailQueueCount == null ? "Emails queued: refreshing..."
                        : "Emails queued: " + emailQueueCount);
                try {
                    smsQueueCount = smsQueueCount();
                } catch (Exception e1) {
                    logger.error("Can't refresh sms queue count.", e1);
                }
                getView().getSmsQueued().setText(smsQueueCount == null ? "SMS queued: refreshing..." : "SMS queued: " + smsQueueCount);
            });
        });

        // The first tick comes 3 seconds after start, then one every 30 seconds; setDelay replaces
        // the 3000 passed to the constructor.
        notificationsTask.setInitialDelay(3000);
        notificationsTask.setDelay(30000);
        notificationsTask.start();
    }

    @Override
    protected void registerComponents() {
        registeredComponents.put(getView().getEmailFromAddress(), "email.from");
        registeredComponents.put(getView().getEmailFromName(), "email.from.name");
        registeredComponents.put(getView().getOutgoingMailServerAddress(), "email.smtphost");
        registeredComponents.put(getView().getAdminEmailAddress(), "email.admin");
        registeredComponents.put(getView().getSmtpPort(), "mail.smtp.port");
        registeredComponents.put(getView().getSmtpEnableTLS(), "mail.smtp.starttls.enable");
        registeredComponents.put(getView().getSmtpUsername(), "smtp.username");
        registeredComponents.put(getView().getSmtpPassword(), "smtp.password");
        registeredComponents.put(getView().getEmailsBounceProcess(), "email.bounce");
        registeredComponents.put(getView().getIncomingMailServerAddress(), "email.pop3host");
        registeredComponents.put(getView().getEmailDomain(), "email.bounce.address");
        registeredComponents.put(getView().getEmailAccount(), "email.pop3.account");
        registeredComponents.put(getView().getEmailPassword(), "email.pop3.password");
        registeredComponents.put(getView().getSmsFrom(), "sms.from");
        // Each validation key equals the preference key used for the matching failure in
        // performValidation.
        getView().getEmailFromAddress().setValidationKey("email.from");
        getView().registerValidatableField(getView().getEmailFromAddress());
        getView().getIncomingMailServerAddress().setValidationKey("email.pop3host");
        getView().registerValidatableField(getView().getIncomingMailServerAddress());
        getView().getEmailDomain().setValidationKey("email.bounce.address");
        getView().registerValidatableField(getView().getEmailDomain());
        getView().getEmailAccount().setValidationKey("email.pop3.account");
        getView().registerValidatableField(getView().getEmailAccount());
        getView().getEmailPassword().setValidationKey("email.pop3.password");
        getView().registerValidatableField(getView().getEmailPassword());
        getView().getSmsFrom().setValidationKey("sms.from");
        getView().registerValidatableField(getView().getSmsFrom());
    }

    @Override
    public ValidationResult performValidation() {
		ValidationResult result = super.performValidation();
		
		String serverAddress = (String) this.getValueForKey("email.smtphost");
		String email = (String) this.getValueForKey("email.from");
		
		// A from address is required only when an SMTP host is set, and any from address given
		// must be a valid email. For example, a set host with a blank from address gets "Please
		// enter an email address.", while a blank host with "abc" gets the validity message.
		if (StringUtils.isNotBlank(serverAddress) && StringUtils.isBlank(email)) {
			result.addFailure(new ValidationFailure(this, "email.from", "Please enter an email address."));
		} else if (StringUtils.isNotBlank(email) && !ValidationUtil.isValidEmailAddress(email)) {
			result.addFailure(new ValidationFailure(this, "email.from", "Please enter a valid email address."));
		}
		
		Boolean bounceEnabled = (Boolean) this.getValueForKey("email.bounce");
		// The POP3 host, bounce address, account and password are checked only when bounce
		// processing is on; a null flag counts as off, and each blank field adds its own failure.
		if (bounceEnabled != null && bounceEnabled) {
			String pop3Host = (String) this.getValueForKey("email.pop3host");
			if (StringUtils.isBlank(pop3Host)) {
				result.addFailure(new ValidationFailure(this, "email.pop3host", "Please enter a valid host name."));
			}

			String bounceAddress = (String) this.getValueForKey("email.bounce.address");
			if (StringUtils.isBlank(bounceAddress) || !ValidationUtil.isValidEmailAddress(bounceAddress)) {
				result.addFailure(new ValidationFailure(this, "email.bounce.address", "Please enter a valid email address."));
			}

			String pop3Account = (String) this.getValueForKey("email.pop3.account");
			if (StringUtils.isBlank(pop3Account)) {
				result.addFailure(new ValidationFailure(this, "email.pop3.account", "Please enter a valid account."));
			}

			String pop3Password = (String) this.getValueForKey("email.pop3.password");
			if (StringUtils.isBlank(pop3Password)) {
				result.addFailure(new ValidationFailure(this, "email.pop3.password", "Please enter a valid password."));
			}
		}

		// Only applies when the SMS licence flag is set. The rules run in order: not blank, then
		// the no-whitespace pattern, then at most 12 characters. Only the first rule broken is
		// reported, so a 13-character sender with no spaces fails on length alone.
		if (preferenceController.getLicenseSms()) {
			String smsFrom = (String) this.getValueForKey("sms.from");
			if (StringUtils.isBlank(smsFrom)) {
				result.addFailure(new ValidationFailure(this, "sms.from", "If the SMS gateway is enabled then the SMS from has to be specified."));
			} else if (!CommonPreferenceController.NO_WHITESPACE_PATTERN.matcher(smsFrom).matches()) {
				result.addFailure(new ValidationFailure(this, "sms.from", "The sms from is not valid, it contains illegar characters."));
			} else if (smsFrom.length() > 12) {
				result.addFailure(new ValidationFailure(this, "sms.from", "The sms from cannot be longer than 12 characters."));
			}
		}

		return result;
	}
    
    /**
     * Helper method to find count of records without the need to cache data by cayenne itself
     *
     * @param entity entity name 
     * @param where where clause including the WHERE keyword
     * @return count of records for select query
     */
    private static int numberOfRecordsInTheQueue(String entity, String where) {
        // Supplies the entityName and whereClause parameters for the "EntityCount" named query.
        HashMap<String, String> map = new HashMap<>();
        map.put("entityName", entity);
        map.put("whereClause", where);

        NamedQuery query = new NamedQuery("EntityCount", map);
        // Turns caching off so every poll re-runs the count against the database instead of
        // reusing an earlier result.
        query.setForceNoCache(true);

        // Uses a fresh dedicated context for each call and reads column "C" of the first result
        // row as a Number.
        Map<String, Number> row = (Map<String, Number>) ContextManager.getNewDedicatedContext().performQuery(query).get(0);
        return row.get("C").intValue();
    }

    private static Integer smsQueueCount() {
        // The WHERE clause is built with %d from the integer database values of the message type
        // and of the QUEUED status.
        return numberOfRecordsInTheQueue(
                "Message_Person",
                String.format("WHERE type = %d AND status = %d", MessageType.SMS.getDatabaseValue(), MessageStatus.QUEUED.getDatabaseValue()));
    }

    private static Integer emailQueueCount() {
        return numberOfRecordsInTheQueue(
                "Message_Person",
                String.format("WHERE type = %d AND status = %d", MessageType.EMAIL.getDatabaseValue(), MessageStatus.QUEUED.getDatabaseValue()));
    }



    /**
     * Stops the timer so it no longer polls the database or updates the view after disposal.
     */
    @Override public void dispose() {

        if (notificationsTask.isRunning()) {
            notificationsTask.stop();
        }
    }
}
