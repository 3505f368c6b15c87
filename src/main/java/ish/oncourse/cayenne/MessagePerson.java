/*
 * Extends the generated Cayenne entity for one recipient of a message with save rules and extra
 * display properties for a Swing list. getValueForKey answers two derived keys from the linked
 * Message's email, SMS or post fields, chosen by this recipient's type, and passes every other key
 * to the superclass. Static methods hand out a formatter and table cell renderers by property
 * name. validateForSave does nothing when the result already records this object as validated for
 * this class.
 */
package ish.oncourse.cayenne;

import ish.common.types.MessageStatus;
import ish.common.types.MessageType;
import ish.common.types.TypesUtil;
import ish.messaging.IContact;
import ish.messaging.IMessagePerson;
import ish.oncourse.AngelApp;
import ish.oncourse.cayenne.glue._MessagePerson;
import ish.oncourse.view.cell.TableCellRendererChoices;
import ish.oncourse.view.cell.TableCellRendererDateTime;
import ish.util.RuntimeUtil;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.table.TableCellRenderer;
import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.validation.ValidationResult;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MessagePerson extends _MessagePerson implements IMessagePerson<Contact, Message> {
	
	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LogManager.getLogger();

	// PropertySheet property for short description
	public static final String SHORT_DESC = "short_desc";
	public static final String MESSAGE_PROP = "message_prop";

	// Merge properties and extra properties
	public static final Set<String> allPropertyKeys;
	static {
		// The LinkedHashSet keeps the generated keys in order and appends SHORT_DESC last;
		// MESSAGE_PROP is answered by getValueForKey but is not added to this set.
		Set<String> propkeys = new LinkedHashSet<String>(MessagePerson._PropertyKeys);
		propkeys.add(SHORT_DESC);	

		allPropertyKeys = Collections.unmodifiableSet(propkeys);
	}


	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
	}

	@Override
	public void onEntityModification() {
		super.onEntityModification();
	}

	/**
	 * Custom validation.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		
		// Only the project's own ValidationResult subclass can report an earlier validation; a
		// plain Cayenne result always goes through the full checks.
		if ((result instanceof ish.validation.ValidationResult) && ((ish.validation.ValidationResult)result).isValidated(this, MessagePerson.class)) {
			return;
		}

		super.validateForSave(result);
		
		if (getDestinationAddress() == null) {
			result.addFailure(ish.validation.ValidationFailure.validationFailure(this, DESTINATION_ADDRESS.getName(), "The message must have a destination address."));
		}
		if (getMessage() == null) {
			result.addFailure(ish.validation.ValidationFailure.validationFailure(this, MESSAGE.getName(), "The message must have a message set."));
		}
		// getContact_2 reads the generated relationship; getContact below returns the same object
		// as an IContact.
		if (getContact_2() == null) {
			result.addFailure(ish.validation.ValidationFailure.validationFailure(this, CONTACT.getName(), "The message must be linked to either a student or a tutor."));
			// The failure is always recorded, but the stack trace is logged only when
			// APPLICATION_DEPLOYED is set; the new Exception exists just to capture the caller's
			// stack.
			if (AngelApp.APPLICATION_DEPLOYED) {
				logger.error("The message must be linked to either a student or a tutor.", new Exception());
			}
		}
	}

	@Override
	public void validateForDelete(ValidationResult result) {
		super.validateForDelete(result);
	}

	
	/**
	 * Custom properties. 
	 */
	@Override
	public Object getValueForKey(String key) {

		if (SHORT_DESC.equals(key)) {
			// A type other than EMAIL, SMS or POST leaves this empty string as the result.
			String text = "";
			if (MessageType.EMAIL.equals(getType())) {
				text = getMessage().getEmailSubject();
			} else if (MessageType.SMS.equals(getType())) {
				text = getMessage().getSmsText();
			} else if (MessageType.POST.equals(getType())) {
				text = getMessage().getPostDescription();
			}

			// Example: a 50-character subject becomes its first 41 characters plus "...", 44
			// characters in all; a null subject or SMS text is returned as null.
			if (text != null && text.length() > 41) {
				text = text.subSequence(0, 41) + "...";
			}
			return text;
		} else if (MESSAGE_PROP.equals(key)) {
			if (MessageType.EMAIL.equals(getType())) {
				// Example: subject "Hi" with plain body "Text" gives "Subject : Hi", a line
				// separator, then "Message : Text". The plain body wins over the HTML body, and
				// when both are null or empty the whole value is "" rather than the subject alone.
				String result = "Subject : " + getMessage().getEmailSubject() + RuntimeUtil.LINE_SEPARATOR;
				if (getMessage().getEmailBody() != null && getMessage().getEmailBody().length() > 0) {
					result += ("Message : " + getMessage().getEmailBody());
				} 
				else if (getMessage().getEmailHtmlBody() != null && getMessage().getEmailHtmlBody().length() > 0) {
					result += ("Message : " + getMessage().getEmailHtmlBody());
				}
				else
					return "";
				return result;
			} else if (MessageType.SMS.equals(getType())) {
				return getMessage().getSmsText();
			} else if (MessageType.POST.equals(getType())) {
				return getMessage().getPostDescription();
			}
		}
		// MESSAGE_PROP with an unmatched type also ends up here.
		return super.getValueForKey(key);
	}

	/**
	 * Control Factory for missing controls.
	 */
	public static DefaultFormatter getDefaultFormatterForKey(String key) {
		
		// Only TYPE gets a formatter; every other key returns null.
		if (MessagePerson.TYPE.getName().equals(key)) {
			return new DefaultFormatter();		
		}
		return null;
	}


	/**
	 * Returns a TableCellRenderer that we use to render a column in the message person 
	 * list.
	 * 
	 * @param key property of the MessagePerson
	 * @return TableCellRenderer implementation
	 */
	public static TableCellRenderer getDefaultRendererForKey(String key) {

		// Modified time gets a date renderer, status and type show labels from their enum value
		// maps, and any other key gets null.
		if (MessagePerson.MODIFIED_ON.getName().equals(key))
			return new TableCellRendererDateTime();
		if (MessagePerson.STATUS.getName().equals(key))
			return new TableCellRendererChoices(TypesUtil.getValuesAsMap(MessageStatus.class));
		if (MessagePerson.TYPE.getName().equals(key))
			return new TableCellRendererChoices(TypesUtil.getValuesAsMap(MessageType.class));
		return null;
	}

	@Override
	public IContact getContact() {
		return super.getContact_2();
	}



}
