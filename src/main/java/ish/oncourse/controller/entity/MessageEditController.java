/*
 * Builds a bulk message for a set of contacts and queues it for email and SMS, or exports postal
 * addresses to a CSV file for a mail merge. Each constructor creates a new Message in the edit
 * context, may tag it, and seeds the recipient set. refreshContactList then queues doRefresh on a
 * single background thread, which filters a snapshot of the recipients into one list per channel
 * and hands back to the event thread through refreshComplete to update labels, table columns and
 * validation. Form checkboxes reach valueChanged, which rebuilds the lists and resets field access
 * through disableComponents. commitChanges uses the lists built last to create one MessagePerson
 * per contact and channel, then retries the commit after dropping contacts whose data fails
 * validation.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.MessageStatus;
import ish.common.types.MessageType;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.IconStore;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Message;
import ish.oncourse.cayenne.MessagePerson;
import ish.oncourse.cayenne.MessageTagRelation;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TagRelation;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.cell.TableCellEditorCheckbox;
import ish.oncourse.view.entity.MessageEditView;
import ish.util.RuntimeUtil;
import ish.util.SwingUtil;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;
import ish.view.frame.IshFrame;

import java.beans.PropertyChangeEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.ObjectIdQuery;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.validation.ValidationException;
import org.apache.cayenne.validation.ValidationFailure;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller for mailing messages.
 * 
 */
public class MessageEditController extends EditController<Message> implements ChangeListener {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Form key for the recipient table; refreshContactList and doRefresh fill it with a copy of
	 * contactList.
	 */
	public static final String CONTACT_LIST = "contact_list";
	/**
	 * Form key for the single-contact picker; valueChanged adds its value to contactList and then
	 * clears it.
	 */
	public static final String CONTACT = "contact";

	public static final String REMOVE_CONTACT_ACTION = "remove_contact_action";
	public static final String SEND_EMAIL_PLUS_SMS = "email&sms";
	public static final String SEND_EMAIL_PLUS_POST = "email&post";
	/**
	 * Form key for the flag that, when true, makes doRefresh skip the allowEmail, allowSms and
	 * allowPost conditions.
	 */
	public static final String SEND_TO_SUPPRESSED = "forceSend";
	public static final String NOT_CONTACTABLE_COUNT = "notContactableCount";
	public static final String SUPPRESSED_HELP_LABEL = "helpLabel";
	public static final String SEND_EMAIL_LABEL = "send_email_label";
	public static final String SEND_SMS_LABEL = "send_sms_label";
	public static final String SEND_POST_LABEL = "send_post_label";

	/**
	 * Property name that propertyChange handles by opening the contacts in neitherList.
	 */
	public static final String NOT_CONTACTABLE_CONTACT_ACTION_PROP = "contactNotContactableProp";

	/**
	 * Set from the preferences in init, which unticks SMS when it is false; email works the same
	 * way.
	 */
	private boolean smsGatewayConfigured = true;
	private boolean emailGatewayConfigured = true;

	/**
	 * A single worker runs the refreshes one at a time, in the order refreshContactList queues
	 * them, so two rebuilds of the lists never overlap; dispose shuts it down.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();

	/**
	 * Contacts passed to the list constructors, which may belong to another context; fetchContacts
	 * copies them into contactList on the first refresh. The tag constructor leaves it null, and
	 * there contactsFaulted is already true, so it is never read.
	 */
	private List<Contact> sourceContactList;
	/**
	 * A synchronized set, because the event thread adds and removes contacts while the worker
	 * copies it.
	 */
	private Set<Contact> contactList; // Contact objects in here need to be
	// from this objects context only

	private List<Contact> emailList;
	/**
	 * Built by doRefresh and null while SMS is unticked. Unless SEND_EMAIL_PLUS_SMS is set, it
	 * leaves out anyone already in emailList.
	 */
	private List<Contact> smsList;
	/**
	 * Built by doRefresh and null while post is unticked. Unless SEND_EMAIL_PLUS_POST is set, it
	 * leaves out anyone already in emailList.
	 */
	private List<Contact> postList;
	/**
	 * Contacts in none of the three channel lists, counted in the "won't be contacted" label; null
	 * until the first doRefresh has run.
	 */
	private List<Contact> neitherList;

	/**
	 * True once contactList holds objects from this controller's context, so fetchContacts runs at
	 * most once.
	 */
	private boolean contactsFaulted = false;
	/**
	 * Stays false until the first refreshComplete; until then performLocalValidation adds a
	 * "please wait" failure, and the no-recipient checks are skipped.
	 */
	private boolean listsBuilt = false;

	/**
	 * Basic constructor.
	 * 
	 * @param parent
	 *            parent controller
	 * @param editContext
	 *            the context to build changes into
	 * @param contacts
	 *            the recipients of the message
	 */
	public MessageEditController(ViewController parent, CayenneContext editContext, List<Contact> contacts) {
		// Delegates with no default tag.
		this(parent, editContext, contacts, null);
	}

	/**
	 * Basic constructor.
	 * 
	 * @param parent
	 *            parent controller
	 * @param editContext
	 *            the context to build changes into
	 * @param contacts
	 *            the recipients of the message
	 * @param newRecordDefaultTag
	 *            the tag to which you add the new message. This adds a
	 *            MessageTagRelation with nothing but the tag and the new
	 *            message as related objects
	 */
	public MessageEditController(ViewController parent, CayenneContext editContext, List<Contact> contacts, Tag newRecordDefaultTag) {
		// The record is always a freshly created Message, so the isNewRecord check below holds for
		// both list constructors.
		super(parent, editContext, (Message) editContext.newObject(Message.class), false);
		if (!getRecord().isNewRecord())
			throw new RuntimeException("Message edit controller cannot be invoked for exisitng message record");
		// The current user is brought into this context with localObject, because a Cayenne
		// relationship needs both ends in the same context.
		getRecord().setCreatedBy((SystemUser) getContext().localObject(LoginController.getCurrentUser()));

		if (newRecordDefaultTag != null) {
			tagWithMailingList(newRecordDefaultTag, editContext);
		}

		sourceContactList = contacts;
		// contactsFaulted is still false here, so the refresh started next runs fetchContacts on
		// the worker thread before it filters anything.
		contactList = Collections.synchronizedSet(new HashSet<Contact>());
		refreshContactList();
	}

	/**
	 * Basic constructor for pre-filled mailing list.
	 * 
	 * @param parent
	 *            parent controller
	 * @param editContext
	 *            the context to build changes into
	 * @param mailingList
	 *            a tag to specify the recipients
	 */
	public MessageEditController(ViewController parent, CayenneContext editContext, Tag mailingList) {
		super(parent, editContext, (Message) editContext.newObject(Message.class), false);
		if(mailingList == null)
			throw new IllegalArgumentException("mailingList cannot be null.");
		if (!getRecord().isNewRecord())
			throw new RuntimeException("Message edit controller cannot be invoked for exisitng message record");
		getRecord().setCreatedBy((SystemUser) getContext().localObject(LoginController.getCurrentUser()));

		tagWithMailingList(mailingList, editContext);
		// Selects every contact with a tag relation pointing at the mailing list's id. The results
		// already live in this context, so contactsFaulted is set to true and fetchContacts is
		// skipped.
		SelectQuery recipientsQuery = SelectQuery.query(Contact.class,
				Contact.TAGGING_RELATIONS.dot(TagRelation.TAG).dot(Tag.ID).eq(mailingList.getId()));
		List<Contact> recipients = (List<Contact>) getContext().select(recipientsQuery);
		contactList = Collections.synchronizedSet(new HashSet<Contact>(recipients));
		// Fills the table at once, before the background refresh has built the channel lists.
		setValueForKey(CONTACT_LIST, new ArrayList(contactList));
		contactsFaulted = true;
		refreshContactList();

	}

	/**
	 * Create a mailing list relation from the message to the mail list for the
	 * new message when queued.
	 * 
	 * @param mailingList
	 * @param editContext
	 */
	private void tagWithMailingList(Tag mailingList, ObjectContext editContext) {
		// The relation is created in the edit context, so it is committed with the message and
		// links it to the tag.
		MessageTagRelation relation = (MessageTagRelation) editContext.newObject(MessageTagRelation.class);
		relation.setTaggedMessage(getRecord());
		relation.setTag(mailingList);
	}

	public void cancel() {
		// Cancelling only disposes; nothing in the edit context is committed here.
		dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ish.oncourse.controller.EditController#dispose()
	 */
	@Override
	public boolean dispose() {
		// After shutdown the executor still finishes tasks already queued but rejects new ones, so
		// refreshContactList must not run after dispose.
		executorService.shutdown();
		return super.dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ish.oncourse.view.frame.IshFrame#getCommitProgressComponent()
	 */
	public ProgressComponent getCommitProgressComponent(IshFrame frame) {
		return ProgressComponent.createProgressSheet(frame, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {

		// With one unreachable contact this opens that contact's editor. With several it ORs one
		// id match per contact into a filter, so ids 3 and 7 become id = 3 OR id = 7, and uses it
		// as the base filter of a contact list.
		if (NOT_CONTACTABLE_CONTACT_ACTION_PROP.equals(evt.getPropertyName())) {
			try {
				// If no refresh has finished yet, neitherList is null and the exception this
				// raises is swallowed by the catch below.
				int numberNeitherList = neitherList.size();
				if (numberNeitherList == 1) {
					Contact con = neitherList.get(0);
					EditController aController = ControllerFactory.createEditController(con, null, false);
					controllerManager().addController(aController);

				} else if (numberNeitherList > 1) {
					Expression exp = null;
					for (Contact aNeitherList : neitherList) {
						if (exp == null)
							exp = ExpressionFactory.matchExp("id", aNeitherList.getId());
						else
							exp = exp.orExp(ExpressionFactory.matchExp("id", aNeitherList.getId()));
					}
					// A final copy is needed because the anonymous subclass captures it.
					final Expression expression = exp;
					ContactListController clc = new ContactListController() {
						/* (non-Javadoc)
						 * @see ish.oncourse.controller.entity.ContactListController#getBaseQueryFilter()
						 */
						@Override
						public Expression getBaseQueryFilter() {
							return expression;
						}
					};
					clc.refreshCustomComponents();
					clc.updateList();
				}
			} catch (Exception e) { // don't fail to refresh the list.
			}
		} else if (REMOVE_CONTACT_ACTION.equals(evt.getPropertyName())) {
			// The event's new value is the contact to drop; the channel lists are then rebuilt
			// without it.
			Contact contact = (Contact) evt.getNewValue();
			contactList.remove(contact);
			refreshContactList();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ish.oncourse.controller.EditController#commitChanges()
	 */
	@Override
	public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress) {
		// init sets all three flags, so unboxing here does not meet null.
		boolean sendEmail = (Boolean) getValueForKey("sendEmail");
		boolean sendSMS = (Boolean) getValueForKey("sendSms");
		boolean sendPost = (Boolean) getValueForKey("sendPost");

		// Email goes ahead only when it is ticked and the last refresh found at least one email
		// recipient; otherwise the email fields are cleared so the message carries no content for
		// an unused channel.
		if (sendEmail && emailList != null && emailList.size() != 0) {
			// A web page is fetched only when no HTML body was written by hand and a URL is
			// present.
			if (getRecord().getEmailHtmlBody() == null || getRecord().getEmailHtmlBody().length() == 0) {
				// if there is no normal html body and there is a url...
				if (getRecord().getEmailWeburl() != null && getRecord().getEmailWeburl().length() > 0) {
					String urlStr = getRecord().getEmailWeburl();
					StringBuffer content = new StringBuffer();
					try {

						URL url = new URL(urlStr);
						// Reads the whole page into content in chunks of 2048 characters; the
						// inner finally closes the reader even if a read fails.
						BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
						char[] buffer = new char[2048];
						int charactersRead = 0;
						try {
							while ((charactersRead = in.read(buffer)) != -1) {
								content.append(buffer, 0, charactersRead);
							}
						} finally {
							in.close();
						}

						// Finds the first opening HEAD tag with any attributes, case-insensitive,
						// stopping at its first '>', for example "<head lang=en>".
						Pattern p = Pattern.compile("(<\\s*HEAD\\b.*?>)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

						Matcher m = p.matcher(content);
						String head = null;
						if (m.find())
							head = m.group(1);

						// A base element with the page URL is then inserted right after that head
						// tag so that relative links and images resolve against the page; quote
						// and quoteReplacement keep regex characters in the tag or URL literal. A
						// page with no head tag is stored unchanged.
						getRecord().setValueForKey("emailWeburl", null); // once
						// this
						// string
						// is
						// pulled,
						// we
						// don't
						// need
						// it
						// anymore
						getRecord().setEmailHtmlBody(head == null ? content.toString() : content.toString().replaceFirst(Pattern.quote(head), Matcher.quoteReplacement(head + "<base href=\"" + urlStr + "\"/>")));

						// An empty page counts as a failure and goes to the catch below.
						if (getRecord().getEmailHtmlBody() == null || getRecord().getEmailHtmlBody().isEmpty()) {
							throw new IllegalStateException("html email has not been created corectly");
						}
					} catch (Exception e) {
						// Any failure to fetch stores an error text as the HTML body, tells the
						// view, and drops email; the other channels still go ahead.
						getRecord().setEmailHtmlBody("Error loading " + urlStr);
						fireEvent(new CustomValueChangeEvent(this, "emailHtmlBody"));
						sendEmail = false;
					}

				}

			}
		} else {
			getRecord().setEmailBody(null);
			getRecord().setEmailHtmlBody(null);
			getRecord().setEmailSubject(null);
			sendEmail = false;
		}

		// The same rule as email: an unticked channel or an empty list clears the SMS text and
		// turns SMS off.
		if (sendSMS && smsList != null && smsList.size() != 0) {
			// no op
		} else {
			getRecord().setSmsText(null);
			sendSMS = false;
		}

		// The same for post: the post description is cleared and post is turned off.
		if (sendPost && postList != null && postList.size() != 0) {
			// no op
		} else {
			getRecord().setPostDescription(null);
			sendPost = false;
		}

		// When no channel is left, nothing is committed and false is returned before any
		// MessagePerson is created.
		if (!sendEmail && !sendSMS && !sendPost) {
			logger.error("No recipients available for message", new IllegalStateException("Recipients zero"));
			return false;
		}

		commitChanges(false, progress, false);

		progress.setText("Creating messages.");
		progress.setProgress(0);
		BufferedWriter fileOutput = null;
		// Post needs a CSV destination first; a cancelled dialog or a failure opening the file
		// returns false before any MessagePerson is created.
		if (sendPost) {
			try {
				File destination = getExportDestination("MailingList " + getRecord().getPostDescription());
				// the save dialog was cancelled
				if (destination == null) {
					return false;
				}
				fileOutput = new BufferedWriter(new FileWriter(destination));
				// The header's column order matches the order in which each row is written below.
				fileOutput.write("LastName,FirstName,Street address,Suburb,Postcode,State,Email" + RuntimeUtil.LINE_SEPARATOR);
			} catch (IOException e) {
				return false;
			}
		}
		// Create the messages
		int i = 0;
		// A contact can get up to three MessagePersons, one per channel, and only if it is in that
		// channel's list and its willReceive flag is still true.
		for (Contact c : contactList) {

			if (sendEmail && emailList.contains(c) && (c.getValueForKey("willReceiveEmail") == Boolean.TRUE)) {
				createMessagePerson(c, MessageType.EMAIL);

			}
			if (sendSMS && smsList.contains(c) && (c.getValueForKey("willReceiveSms") == Boolean.TRUE)) {
				createMessagePerson(c, MessageType.SMS);
			}
			// fileOutput is non-null only when post is being sent, so it also stands in for the
			// sendPost check.
			if (null != fileOutput && postList.contains(c) && (c.getValueForKey("willReceivePost") == Boolean.TRUE)) {
				// Output to CSV
				try {
					fileOutput.write(escape(c.getLastName()));
					fileOutput.write(",");
					fileOutput.write(escape(c.getFirstName()));
					fileOutput.write(",");
					fileOutput.write(escape(c.getStreet()));
					fileOutput.write(",");
					fileOutput.write(escape(c.getSuburb()));
					fileOutput.write(",");
					fileOutput.write(escape(c.getPostcode()));
					fileOutput.write(",");
					fileOutput.write(escape(c.getState()));
					fileOutput.write(",");
					fileOutput.write(escape(c.getEmail()));
					fileOutput.write(RuntimeUtil.LINE_SEPARATOR);
					// Each row is flushed at once, so the rows written so far are already in the
					// file if a later write fails.
					fileOutput.flush();
					// The post MessagePerson is created only after its row has been written
					// without error.
					createMessagePerson(c, MessageType.POST);
				} catch (IOException e) {
					// The row is skipped and no post message is recorded for it
					logger.error("Failed to write mailing list row", e);
				}
			}
			// Progress is updated every 100 contacts; with 250 contacts it shows 40 at the 100th
			// and 80 at the 200th, then 100 after the commit.
			i++;
			if ((i % 100) == 0)
				progress.setProgress(100 * i / contactList.size());

		}
		// The file is closed before the commit, whatever the commit's outcome.
		if (null != fileOutput)
			try {
				fileOutput.close();
			} catch (IOException e) {
				// Not a big deal
			}

		// commit changes
		boolean result = false;
		boolean fixableValidationExceptionsFound = false;
		String validationMessage = null;
		String contactsRemovedMessage = null;
		// The commit is retried only while every validation failure came from a Contact, each one
		// having been dealt with before the next try.
		do {
			try {
				getContext().commitChanges();
				result = true;
			} catch (ValidationException ve) {
				fixableValidationExceptionsFound = true;
				// For each failing contact its new MessagePersons are deleted, its name is added
				// to the report, and it is made HOLLOW so Cayenne refetches it on next access.
				for (ValidationFailure vf : ve.getValidationResult().getFailures()) {
					if (vf.getSource() instanceof Contact) {
						Contact contact = (Contact) vf.getSource();
						List<MessagePerson> messages = new ArrayList<MessagePerson>(contact.getMessages());
						for (MessagePerson mp : messages) {
							if (mp.isNewRecord()) {
								getContext().deleteObjects(mp);
							}
						}
						if (contactsRemovedMessage == null) {
							contactsRemovedMessage = contact.getName();
						} else {
							contactsRemovedMessage = contactsRemovedMessage + "; " + contact.getName();
						}
						contact.setPersistenceState(PersistenceState.HOLLOW);
					} else {
						// A failure from any other object stops the retries and keeps its
						// description for the dialog.
						fixableValidationExceptionsFound = false;
						validationMessage = vf.getDescription();
						break;
					}
				}
			} catch (Throwable t) {
				// Any other error ends the loop with no validation message; it is logged and
				// reported below, the frame is still closed and false is returned.
				logger.error("Failed to commit messages", t);
				result = false;
				fixableValidationExceptionsFound = false;
			}
		} while (result == false && fixableValidationExceptionsFound);

		progress.setProgress(100);

		// On success any removed contacts are listed, their names joined by "; ".
		if (result) {
			if (contactsRemovedMessage == null) {
				getFrame().createModalDialog("Messages created successfully");
			} else {
				getFrame().createModalDialog(
						"Messages created successfully, but following contacts were removed from the "
								+ "recipients list due to invalid data: " + contactsRemovedMessage);
			}
		} else if (!fixableValidationExceptionsFound && validationMessage != null) {
			// A validation failure returns false without disposing, so the frame stays open for
			// the user to correct the message.
			getFrame().createModalDialog("Cannot create messages, detected validation issues:\n" + validationMessage);
			return false;
		} else {
			// Any other failure still disposes the frame below and returns false.
			getFrame().createModalDialog("Cannot create messages, an error occurred while saving them.");
		}

		// Disposal of frame must be performed in event thread ( not
		// from the ProgressThread but rather from the UIThread* ) to
		// avoid concurrent modifications of the frame contents
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dispose();
			}
		});

		return result;
	}

	private void createMessagePerson(Contact c, MessageType type) {
		// The contact is brought into this context before any relationship to it is set.
		Contact contactLocal = ((Contact) getContext().localObject(c));
		MessagePerson messagePerson = getContext().newObject(MessagePerson.class);
		// Each new entry starts queued with no attempts; only post is switched to SENT below.
		messagePerson.setAttemptCount(0);
		messagePerson.setMessage(getRecord());
		messagePerson.setStatus(MessageStatus.QUEUED);
		messagePerson.setType(type);

		switch (type) {
		case SMS:
			// The destination is copied from the contact at creation time: mobile phone for SMS,
			// email for email, postal address for post.
			messagePerson.setDestinationAddress(contactLocal.getMobilePhone());
			break;
		case EMAIL:
			messagePerson.setDestinationAddress(contactLocal.getEmail());
			break;
		case POST:
			messagePerson.setDestinationAddress(contactLocal.getAddress());
			messagePerson.setStatus(MessageStatus.SENT);
			// If we don't set the status to sent, then the log column
			// will not display 'view'. However, what we have done by
			// using the POST export is simply construct a set of data that
			// can be used in a mail merge. We don't 'send' post as the office
			// does that bit. We just want to keep track of the messages
			// in the same way as SMS or Email
			break;
		default:
			break;
		}

		// Attach to the contact
		messagePerson.setContact(contactLocal);
	}

	/**
	 * Quotes one CSV field. Null gives an empty, unquoted field; otherwise the value is trimmed
	 * and each double quote gets a backslash in front, so ' a"b ' becomes "a\"b" with quotes
	 * around it.
	 */
	private String escape(String in) {
		if (in == null)
			return "";
		in = in.trim();
		in = in.replaceAll("\"", Matcher.quoteReplacement("\\\""));
		return "\"" + in + "\"";
	}

	/**
	 * Returns null when the save dialog is cancelled or the chosen file has no parent folder;
	 * otherwise it remembers that folder as the export preference for next time.
	 */
	private File getExportDestination(String suggestedName) {
		File preferredDir = PreferenceController.getController().getExportMailingListDestination();
		File file = SwingUtil.saveFileDialog(preferredDir, "Save the mailing list report.", suggestedName, "csv");
		if (file == null || file.getParent() == null) {
			return null;
		}
		PreferenceController.getController().setExportMailingListDestination(file.getParentFile());
		return file;
	}

	/**
	 * Reads the suppressed flag, treating a missing value as false.
	 */
	private boolean getSendToSuppressed() {
		Boolean b = (Boolean) getValueForKey(SEND_TO_SUPPRESSED);
		return b != null && b.booleanValue();
	}

	/*
	 * wrap all of the code that is fired when one of the checkboxes are changed
	 * 
	 * called in value change and in init
	 */
	private void disableComponents() {

		// the sms service is treated as disabled unless the preference says otherwise
		Boolean smsServiceEnabled = Boolean.FALSE;
		// If the preference cannot be read, SMS stays off. Errors that
		// CayenneContext.ignoreableException accepts are rethrown; the others are only logged.
		try {
			smsServiceEnabled = PreferenceController.getController().getLicenseSms();
		} catch (Exception e) {
			if (CayenneContext.ignoreableException(e)) {
				throw (RuntimeException) e;
			} else {
				logger.error("Failed to read sms delivery preference", e);
			}
		}

		// These Booleans are unboxed in the conditions below; init sets all three, so they are
		// never null here.
		Boolean sendEmail = (Boolean) getValueForKey("sendEmail");
		Boolean sendSMS = (Boolean) getValueForKey("sendSms");
		Boolean sendPost = (Boolean) getValueForKey("sendPost");

		// ACTUAL VISIBILITY OF THE COMPONENT

		boolean enableSMSTextfield = smsServiceEnabled && sendSMS;
		// The combined email and SMS option is available only when SMS is licensed and both
		// channels are ticked; the combined email and post option needs only both ticked.
		boolean enableSMSandEmailButton = smsServiceEnabled && sendSMS && sendEmail;
		boolean enablePostandEmailButton = sendPost && sendEmail;

		boolean disableSuppressedCheckbox = (!sendEmail && !sendSMS && !sendPost);

		// Each field gets level 4 when its channel is usable and level 1 when it is not.
		fireEvent(new AccessRightsChangeEvent(this, "sendSms", smsServiceEnabled ? 4
				: 1));
		fireEvent(new AccessRightsChangeEvent(this, "emailFrom", !sendEmail ? 1
				: 4));
		fireEvent(new AccessRightsChangeEvent(this, "emailSubject", !sendEmail ? 1
				: 4));
		fireEvent(new AccessRightsChangeEvent(this, "emailBody", !sendEmail ? 1
				: 4));
		fireEvent(new AccessRightsChangeEvent(this, "emailHtmlBody", !sendEmail ? 1
				: 4));
		fireEvent(new AccessRightsChangeEvent(this, "smsText", !enableSMSTextfield ? 1
				: 4));
		fireEvent(new AccessRightsChangeEvent(this, "postDescription", !sendPost ? 1
				: 4));

		// With no channel ticked, the suppressed flag is reset to false and both its checkbox and
		// help label get level 1.
		if (disableSuppressedCheckbox) {
			setValueForKey(SEND_TO_SUPPRESSED, Boolean.FALSE); // disable the
			// checkbox by
			// setting it to
			// false
			fireEvent(new CustomValueChangeEvent(this, SEND_TO_SUPPRESSED));
			fireEvent(new AccessRightsChangeEvent(this, SEND_TO_SUPPRESSED, 1));
			fireEvent(new AccessRightsChangeEvent(this, SUPPRESSED_HELP_LABEL, 1));
		} else {
			fireEvent(new AccessRightsChangeEvent(this, SEND_TO_SUPPRESSED, 4));
			fireEvent(new AccessRightsChangeEvent(this, SUPPRESSED_HELP_LABEL, 4));
		}

		fireEvent(new AccessRightsChangeEvent(this, SEND_EMAIL_PLUS_SMS, enableSMSandEmailButton ? 4
				: 1));
		fireEvent(new AccessRightsChangeEvent(this, SEND_EMAIL_PLUS_POST, enablePostandEmailButton ? 4
				: 1));

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ish.oncourse.controller.EditController#getPreferenceIdentifier()
	 */
	public String getPreferenceIdentifier() {
		return "mass.message";
	}

	/**
	 * Initializes the message form.
	 */
	protected void init() {
		// Access to this form is checked against the contact key code.
		keyCode = KeyCode.CONTACT;

		// Defaults: email on, SMS and post off, the two combined options and the suppressed flag
		// off, and the sender taken from the preferences.
		setValueForKey("emailFrom", PreferenceController.getController().getEmailFromAddress());
		setValueForKey(SEND_TO_SUPPRESSED, Boolean.FALSE);
		setValueForKey(SEND_EMAIL_PLUS_SMS, Boolean.FALSE);
		setValueForKey(SEND_EMAIL_PLUS_POST, Boolean.FALSE);

		setValueForKey("sendEmail", Boolean.TRUE);
		setValueForKey("sendSms", Boolean.FALSE);
		setValueForKey("sendPost", Boolean.FALSE);
		// The labels start empty; refreshContactList and refreshComplete fill them in.
		setValueForKey(SEND_EMAIL_LABEL, "");
		setValueForKey(SEND_SMS_LABEL, "");
		setValueForKey(SEND_POST_LABEL, "");
		setValueForKey(NOT_CONTACTABLE_COUNT, "");
		setValueForKey(SUPPRESSED_HELP_LABEL,
				"<HTML> (who have requested to not be contacted for marketing purposes) </HTML>");

		setViewPanel(new MessageEditView(this), "CONTROL_PANEL_EDIT");

		setSupportLinkPath("messages.html");

		// An unconfigured email or SMS gateway unticks that channel before super.init runs.
		emailGatewayConfigured = PreferenceController.getController().hasEmailBeenConfigured();
		if (!emailGatewayConfigured) {
			sendEmail(false);
		}

		smsGatewayConfigured = PreferenceController.getController().hasSMSBeenConfigured();
		if (!smsGatewayConfigured) {
			sendSMS(false);
		}

		super.init();

		// Prev and next get level 0, and the save button is relabelled "Send".
		fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));
		fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
		fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", "label_changed", "Send"));

		// need to do this after init as it rests some values. We want to do
		// these first because in super.init() there is a validation that goes
		// off check which fields have been changed. Those that change get the
		// ! so they are listed first in the pop up
		disableComponents();
		processValidation();
	}

	/**
	 * Each setter below stores the value and then fires an event so the view shows it.
	 */
	public void sendToSuppressed(boolean force) {
		setValueForKey(SEND_TO_SUPPRESSED, force);
		fireEvent(new CustomValueChangeEvent(this, SEND_TO_SUPPRESSED));
	}

	public void sendEmail(boolean send) {
		setValueForKey("sendEmail", send);
		fireEvent(new CustomValueChangeEvent(this, "sendEmail"));
	}

	public void sendEmailMessage(String message) {
		getRecord().setEmailBody(message);
		fireEvent(new CustomValueChangeEvent(this, "emailBody"));

	}

	public void sendEmailSubject(String subject) {
		getRecord().setEmailSubject(subject);
		fireEvent(new CustomValueChangeEvent(this, "emailSubject"));

	}

	public void sendSMS(boolean send) {
		setValueForKey("sendSms", send);
		fireEvent(new CustomValueChangeEvent(this, "sendSms"));
	}

	public void sendSMSMessage(String message) {
		getRecord().setSmsText(message);
		fireEvent(new CustomValueChangeEvent(this, "smsText"));
	}

	/**
	 * @see ish.oncourse.controller.EditController#setFrameTitle(ish.oncourse.controller.ViewController)
	 */
	@Override
	public void setFrameTitle(ViewController controller) {
		getFrame().setTitle("Send message");
	}

	/**
	 * A short method to get the boolean retrieved from a form.
	 * 
	 * @return
	 */
	private boolean sendToSuppressed() {
		// Unboxes the suppressed flag; init and disableComponents always set it to a Boolean
		// before doRefresh reads it.
		return (Boolean) getValueForKey(SEND_TO_SUPPRESSED);
	}

	/**
	 * 
	 * 
	 * @param source
	 * @param value
	 * @see ish.oncourse.controller.Editor#valueChanged(ish.oncourse.controller.Editor.PersistentObjectI,
	 *      java.lang.Object)
	 */
	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		// Events with no source component are ignored, with no validation run.
		if (source != null) {
			super.valueChanged(source, value);

			if ("sendSms".equals(source.getPropertyKey())) {
				// Ticking SMS while it is unconfigured shows a dialog and unticks it again; the
				// lists are rebuilt either way.
				if (!PreferenceController.getController().hasSMSBeenConfigured()) {
					getFrame().createModalDialog(
							"SMS feature has not been enabled or the preferences have not been configured."
									+ "<br>These can be set in the preferences window.");
					setValueForKey("sendSms", false);
					fireEvent(new CustomValueChangeEvent(this, "sendSms"));
				}
				refreshContactList();
				disableComponents();

			} else if ("sendEmail".equals(source.getPropertyKey())) {
				// Email follows the same rule as SMS when its preferences are missing.
				if (!PreferenceController.getController().hasEmailBeenConfigured()) {
					getFrame().createModalDialog(
							"Email preferences have not been configured." + "<br>These can be set in the preferences window.");

					setValueForKey("sendEmail", false);
					fireEvent(new CustomValueChangeEvent(this, "sendEmail"));

				}
				refreshContactList();
				disableComponents();

			} else if ("sendPost".equals(source.getPropertyKey())) {
				refreshContactList();
				disableComponents();
			} else if (SEND_EMAIL_PLUS_SMS.equals(source.getPropertyKey()) || SEND_TO_SUPPRESSED.equals(source.getPropertyKey())) {
				refreshContactList();
				disableComponents();
			} else if (SEND_EMAIL_PLUS_POST.equals(source.getPropertyKey()) || SEND_TO_SUPPRESSED.equals(source.getPropertyKey())) {
				refreshContactList();
				disableComponents();
			} else if (CONTACT.equals(source.getPropertyKey())) {
				// aggregate new value into list and wipe it from the field
				if (null != value) {
					// The picked contact is added to the set and the picker is cleared so it is
					// ready for the next choice; a duplicate leaves the set unchanged.
					contactList.add((Contact)value);
					setValueForKey(CONTACT, null);
				}
				refreshContactList();
			}

			// Validation is run after every handled change, so the send button follows the lists
			// and ticks.
			processValidation();
		}
	}

	/**
	 * Overridden value changed on persistent object to force refresh on contact
	 * list.
	 * 
	 * @see ish.oncourse.controller.Editor#valueChanged(ish.oncourse.model.PersistentObjectI,
	 *      java.lang.Object)
	 */
	@Override
	public void valueChanged(PersistentObjectI object, String property, Object value) {
		super.valueChanged(object, property, value);

		// Editing a willReceive checkbox in the table changes who fits each channel, so the lists
		// are rebuilt.
		if ("willReceiveEmail".equals(property) || "willReceiveSms".equals(property) || "willReceivePost".equals(property)) {
			refreshContactList();
		}
	}

	/**
	 * Resets the recipient labels and rebuilds the recipient lists in the background.
	 */
	private void refreshContactList() {
		// The table gets level 1 once the contacts are loaded, otherwise 0. The picker gets level
		// 1 until refreshComplete raises it to 4, and the count label shows a refreshing message.
		fireEvent(new AccessRightsChangeEvent(this, CONTACT_LIST, contactsFaulted?1:0));
		fireEvent(new AccessRightsChangeEvent(this, NOT_CONTACTABLE_COUNT, 4));
		fireEvent(new CustomPropertyChangeEvent(this, NOT_CONTACTABLE_COUNT, "label_changed", "List of recipients is beeing refreshed..."));
		fireEvent(new AccessRightsChangeEvent(this, CONTACT, 1));

		// The labels lose their recipient counts until refreshComplete sets the new ones.
		setValueForKey(SEND_EMAIL_LABEL, "Send Email");
		fireEvent(new CustomValueChangeEvent(this, SEND_EMAIL_LABEL));
		setValueForKey(SEND_SMS_LABEL, "Send SMS");
		fireEvent(new CustomValueChangeEvent(this, SEND_SMS_LABEL));
		setValueForKey(SEND_POST_LABEL, "Export postal addresses for mail merge");
		fireEvent(new CustomValueChangeEvent(this, SEND_POST_LABEL));
		
		fireEvent(new CustomValueChangeEvent(this, CONTACT));
		
		// The work is queued on the single worker, so this call returns at once on the event
		// thread.
		executorService.execute(new Runnable() {
			public void run() {
				doRefresh();
			}
		});
	}

	private void fetchContacts() {
		// Each caller contact is fetched by its ObjectId into this context, so later changes and
		// relationships use local objects.
		for (Contact contact : sourceContactList) {
			Contact localContact = (Contact) Cayenne.objectForQuery(getContext(), new ObjectIdQuery(contact.getObjectId()));
			contactList.add(localContact);
		}
		contactsFaulted = true;
	}

	/**
	 * To be run on an independent thread due to potentially long wait, holding
	 * out for data from the queries.
	 */
	public void doRefresh() {
		// Runs on the executor thread. The three channel lists are filtered in memory from one
		// snapshot of contactList, taken while the event thread cannot change the set, so every
		// list of a rebuild holds the same contacts.
		if (!contactsFaulted) {
			fetchContacts();
		}
		// The lists below are built from this copy, so later changes to contactList affect only
		// the next refresh.
		List<Contact> contacts = new ArrayList<Contact>(contactList);
		
		// The table gets its own copy of the snapshot.
		setValueForKey(CONTACT_LIST, new ArrayList(contacts));
		fireEvent(new CustomValueChangeEvent(this, CONTACT_LIST));
		
		boolean sendEmail = (Boolean) getValueForKey("sendEmail");
		boolean sendSMS = (Boolean) getValueForKey("sendSms");
		boolean sendPost = (Boolean) getValueForKey("sendPost");
		boolean smsAndEmail = (Boolean) getValueForKey(SEND_EMAIL_PLUS_SMS);
		boolean postAndEmail = (Boolean) getValueForKey(SEND_EMAIL_PLUS_POST);

		if (sendEmail) {
			// Email recipients need a non-null, non-empty address, an email delivery status below
			// DELIVERY_IMPOSSIBLE, willReceiveEmail true, and allowEmail true unless sending to
			// suppressed. filterObjects checks the objects in memory and runs no query.
			Expression emailEx = ExpressionFactory.noMatchExp("email", null).andExp(ExpressionFactory.noMatchExp("email", ""));
			emailEx = emailEx.andExp(ExpressionFactory.lessExp("deliveryStatusEmail", Contact.DELIVERY_IMPOSSIBLE));
			emailEx = emailEx.andExp(ExpressionFactory.matchExp("willReceiveEmail", Boolean.TRUE));
			// if it is forced to be sent, we will bypass the suppressed
			// contacts
			if (!sendToSuppressed())
				emailEx = emailEx.andExp(ExpressionFactory.matchExp("allowEmail", true));
			emailList = emailEx.filterObjects(contacts);
		} else
			emailList = null;

		if (sendSMS) {
			// SMS uses the same conditions on the mobile phone and the SMS fields. Without the
			// combined option, a contact with both an email and a mobile gets only email.
			Expression smsEx = ExpressionFactory.noMatchExp("mobilePhone", null).andExp(ExpressionFactory.noMatchExp("mobilePhone", ""));
			smsEx = smsEx.andExp(ExpressionFactory.lessExp("deliveryStatusSms", Contact.DELIVERY_IMPOSSIBLE));
			smsEx = smsEx.andExp(ExpressionFactory.matchExp("willReceiveSms", Boolean.TRUE));
			if (!sendToSuppressed())
				smsEx = smsEx.andExp(ExpressionFactory.matchExp("allowSms", true));
			smsList = smsEx.filterObjects(contacts);
			// if we aren't using the filter option, just remove them
			if (!smsAndEmail && emailList != null)
				smsList.removeAll(emailList);
		} else
			smsList = null;

		if (sendPost) {

			// Post has no address check: only its delivery status, willReceivePost and, unless
			// suppressed is set, allowPost. Without the combined option, email recipients are
			// removed from it as well.
			Expression postEx = ExpressionFactory.lessExp("deliveryStatusPost", Contact.DELIVERY_IMPOSSIBLE);
			postEx = postEx.andExp(ExpressionFactory.matchExp("willReceivePost", Boolean.TRUE));
			if (!sendToSuppressed())
				postEx = postEx.andExp(ExpressionFactory.matchExp("allowPost", true));

			postList = postEx.filterObjects(contacts);
			// if we aren't using the filter option, just remove them
			if (!postAndEmail && emailList != null)
				postList.removeAll(emailList);
		} else
			postList = null;

		// Whoever is left after removing every built list is unreachable; for example, 10 contacts
		// with 6 by email and 2 by SMS only leave 2.
		neitherList = new ArrayList<Contact>(contacts);
		if (emailList != null)
			neitherList.removeAll(emailList);
		if (smsList != null)
			neitherList.removeAll(smsList);
		if (postList != null)
			neitherList.removeAll(postList);

		// The results are published on the event thread, where the labels and view are updated.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refreshComplete();
			}
		});
	}

	private void refreshComplete() {

		// From this point on, performLocalValidation checks the lists for missing recipients
		// instead of asking the user to wait.
		listsBuilt = true;
		
		fireEvent(new CustomValueChangeEvent(this, CONTACT_LIST));
		fireEvent(new AccessRightsChangeEvent(this, CONTACT, 4));

		// A null list, meaning the channel is unticked, is shown as 0 recipients.
		setValueForKey(SEND_EMAIL_LABEL, "Send Email (" + ( emailList == null ? 0 : emailList.size() ) + " recipients)");
		fireEvent(new CustomValueChangeEvent(this, SEND_EMAIL_LABEL));
		setValueForKey(SEND_SMS_LABEL, "Send SMS (" + ( smsList == null ? 0 : smsList.size() ) + " recipients)");
		fireEvent(new CustomValueChangeEvent(this, SEND_SMS_LABEL));
		setValueForKey(SEND_POST_LABEL, "Export postal addresses for mail merge (" + ( postList == null ? 0 : postList.size() ) + " recipients)");
		fireEvent(new CustomValueChangeEvent(this, SEND_POST_LABEL));

		// The count label is hidden at level 0 when everyone is reachable, and worded in the
		// singular for one person.
		if (neitherList == null || neitherList.size() == 0) {
			fireEvent(new AccessRightsChangeEvent(this, NOT_CONTACTABLE_COUNT, 0));
		} else {
			fireEvent(new AccessRightsChangeEvent(this, NOT_CONTACTABLE_COUNT, 4));
			if (neitherList.size() == 1)
				fireEvent(new CustomPropertyChangeEvent(this, NOT_CONTACTABLE_COUNT, "label_changed", neitherList.size()
						+ " person won't be contacted."));
			else
				fireEvent(new CustomPropertyChangeEvent(this, NOT_CONTACTABLE_COUNT, "label_changed", neitherList.size()
						+ " people won't be contacted."));

		}

		// need to show the column when it is ticked, and hide it when it isn't

		if (Boolean.TRUE.equals(getValueForKey("sendSms")))
			fireEvent(new CustomPropertyChangeEvent(this, CONTACT_LIST, "show_column", new String[] { "willReceiveSms", "" }));
		else
			fireEvent(new CustomPropertyChangeEvent(this, CONTACT_LIST, "hide_column", "willReceiveSms"));

		if (Boolean.TRUE.equals(getValueForKey("sendEmail")))
			fireEvent(new CustomPropertyChangeEvent(this, CONTACT_LIST, "show_column", new String[] { "willReceiveEmail", "" }));
		else
			fireEvent(new CustomPropertyChangeEvent(this, CONTACT_LIST, "hide_column", "willReceiveEmail"));

		if (Boolean.TRUE.equals(getValueForKey("sendPost")))
			fireEvent(new CustomPropertyChangeEvent(this, CONTACT_LIST, "show_column", new String[] { "willReceivePost", "" }));
		else
			fireEvent(new CustomPropertyChangeEvent(this, CONTACT_LIST, "hide_column", "willReceivePost"));

		// The table goes back to level 4 once the lists are built.
		fireEvent(new AccessRightsChangeEvent(this, CONTACT_LIST, 4));

		processValidation();
	}

	/**
	 * @return Human readable name of the given entity.
	 */
	public String getEntityName() {
		return "Message";
	}

	/**
	 * @return Human readable name of this record.
	 */
	public String getRecordDescription() {
		// Uses the email subject when there is one, otherwise the SMS text.
		if (this.getRecord().getEmailSubject() != null)
			return this.getRecord().getEmailSubject();
		else
			return this.getRecord().getSmsText();
	}

	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult result = super.performLocalValidation();
		Boolean sendEmail = (Boolean) getValueForKey("sendEmail");
		Boolean sendSMS = (Boolean) getValueForKey("sendSms");
		Boolean sendPost = (Boolean) getValueForKey("sendPost");

		// With no channel ticked, the same failure is put on the OK control and on every content
		// field.
		if (!sendEmail.booleanValue() && !sendSMS.booleanValue() && !sendPost.booleanValue()) {
			result.addFailure(ish.validation.ValidationFailure.validationFailure(this, "CONTROL_PANEL_OK", "Please select message type."));
			result.addFailure(ish.validation.ValidationFailure.validationFailure(this, "emailSubject", "Please select message type."));
			result.addFailure(ish.validation.ValidationFailure.validationFailure(this, "emailBody", "Please select message type."));
			result.addFailure(ish.validation.ValidationFailure.validationFailure(this, "emailHtmlBody", "Please select message type."));
			result.addFailure(ish.validation.ValidationFailure.validationFailure(this, "smsText", "Please select message type."));
			result.addFailure(ish.validation.ValidationFailure.validationFailure(this, "postDescription", "Please select message type."));
		}
		// The no-recipient checks apply only after the lists have been built and only to ticked
		// channels.
		if ((postList == null || postList.size() == 0) && listsBuilt && sendPost.booleanValue()) {
			result.addFailure(ish.validation.ValidationFailure.validationFailure(this, "postDescription", "There are no recipients for the post."));
		}
		if ((smsList == null || smsList.size() == 0 ) && listsBuilt && sendSMS.booleanValue()) {
			result.addFailure(ish.validation.ValidationFailure.validationFailure(this, "smsText", "There are no recipients for the SMS."));
		}
		if ((emailList == null || emailList.size() == 0 ) && listsBuilt && sendEmail.booleanValue()) {
			result.addFailure(ish.validation.ValidationFailure.validationFailure(this, "emailSubject", "There are no recipients for the email."));
			result.addFailure(ish.validation.ValidationFailure.validationFailure(this, "emailBody", "There are no recipients for the email."));
		}

		if (!listsBuilt) {
			result.addFailure(ish.validation.ValidationFailure.validationFailure(this, NOT_CONTACTABLE_COUNT, "Please wait for the lists to build."));
		}

		if (sendEmail.booleanValue()) {
			String message = null;
			// A list of 50 or fewer needs SPECIAL_EMAIL_50, while a larger or still unbuilt list
			// needs SPECIAL_EMAIL_MASS; 50 recipients need the first and 51 the second.
			if ((emailList != null) && (emailList.size() <= 50)) {
				if (!LoginController.getCurrentUser().can(KeyCode.SPECIAL_EMAIL_50, 1)) {
					message = "You don't have sufficient privileges to send an email message.";
				}
			} else {
				if (!LoginController.getCurrentUser().can(KeyCode.SPECIAL_EMAIL_MASS, 1)) {
					message = "You don't have sufficient privileges to send an email message to more than 50 contacts.";
				}
			}
			if (message != null) {
				result.addFailure(ish.validation.ValidationFailure.validationFailure(this, "emailSubject", message));
				result.addFailure(ish.validation.ValidationFailure.validationFailure(this, "emailBody", message));
			}
		}
		if (sendSMS.booleanValue()) {
			String message = null;
			// SMS uses the same limit of 50 with the SPECIAL_SMS_50 and SPECIAL_SMS_MASS keys.
			if ((smsList != null) && (smsList.size() <= 50)) {
				if (!LoginController.getCurrentUser().can(KeyCode.SPECIAL_SMS_50, 1)) {
					message = "You don't have sufficient privileges to send an SMS message.";
				}
			} else {
				if (!LoginController.getCurrentUser().can(KeyCode.SPECIAL_SMS_MASS, 1)) {
					message = "You don't have sufficient privileges to send an SMS message to more than 50 contacts.";
				}
			}
			if (message != null) {
				result.addFailure(ish.validation.ValidationFailure.validationFailure(this, "smsText", message));
			}
		}

		return result;
	}

	public DefaultFormatter getFormatterForKey(String key) {
		// Plain formatters are returned for the URL field and the count label; other keys fall
		// back to the parent.
		if ("emailWeburl".equals(key))
			return new DefaultFormatter();
		if (NOT_CONTACTABLE_COUNT.equals(key))
			return new DefaultFormatter();
		return super.getFormatterForKey(key);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
    public void stateChanged(ChangeEvent e) {
        // The listener must be registered only on a JTabbedPane; any other source fails the cast
        // below.
        Object source = e.getSource();
        
        // Tab 0 is the plain-text body. Switching tabs clears the fields of the other format, so
        // the message keeps only one kind of body.
        boolean isPlainMessage = ((JTabbedPane)source).getSelectedIndex() == 0;
        
        if (isPlainMessage) {
        	getRecord().setValueForKey("emailHtmlBody", null);
        	getRecord().setValueForKey("emailWeburl", null);
        	fireEvent(new CustomValueChangeEvent(this, "emailHtmlBody"));
        	fireEvent(new CustomValueChangeEvent(this, "emailWeburl"));
        }
        else {
        	getRecord().setValueForKey("emailBody", null);
        	fireEvent(new CustomValueChangeEvent(this, "emailBody"));
        }
    	
    	processValidation();
    }

    /* (non-Javadoc)
     * @see ish.oncourse.controller.EditController#getEditorForKey(java.lang.String)
     */
    @Override
    public TableCellEditor getEditorForKey(Class<? extends PersistentObjectI> entityClass, String key) {
    	// The three willReceive columns get checkbox editors showing their channel's icon; all
    	// other keys use the parent's editor.
    	if ("willReceiveEmail".equals(key)) {
			return new TableCellEditorCheckbox(key, this, IconStore.EMAIL_ICON_12,IconStore.ICON_PLACEHOLDER);
		}
		if ("willReceivePost".equals(key)) {
			return new TableCellEditorCheckbox(key, this, IconStore.POST_ICON_12,IconStore.ICON_PLACEHOLDER);
		}
		if ("willReceiveSms".equals(key)) {
			return new TableCellEditorCheckbox(key, this, IconStore.SMS_ICON_12,IconStore.ICON_PLACEHOLDER);
		}
		
		return super.getEditorForKey(entityClass, key);
    }
}
