/*
 * Message entity that adds computed keys, which are not stored, to the generated ones.
 * getValueForKey answers the web-page URL from a transient field, builds a comma-separated list of
 * distinct recipient names, and reports whether any recipient's type is SMS, email or post; all
 * other keys go to the superclass. setValueForKey keeps only the URL key locally, and
 * getDataTypeForKey reports the matching types.
 */
package ish.oncourse.cayenne;

import ish.common.types.MessageType;
import ish.oncourse.cayenne.glue._Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.exp.Expression;
import org.apache.commons.lang3.StringUtils;

public class Message extends _Message {

	private static final long serialVersionUID = 1L;

	/**
	 * A web page whose content becomes the HTML body when the message is sent; not stored.
	 */
	public static final String EMAIL_WEBURL_PROPERTY = "emailWeburl";

	/**
	 * Keys computed from the recipients: their names, and whether any gets the message by sms, email or post.
	 */
	public static final String RECIPIENTS_STRING_PROPERTY = "recipientsString";
	public static final String IS_SMS_PROPERTY = "isSms";
	public static final String IS_EMAIL_PROPERTY = "isEmail";
	public static final String IS_POST_PROPERTY = "isPost";

	public static final Set<String> allPropertyKeys;

	static {
		// The generated keys are copied into an insertion-ordered set first, so the added keys
		// follow them, and the exposed set is read-only.
		Set<String> keys = new LinkedHashSet<>(_PropertyKeys);
		Collections.addAll(keys, EMAIL_WEBURL_PROPERTY, RECIPIENTS_STRING_PROPERTY, IS_SMS_PROPERTY, IS_EMAIL_PROPERTY, IS_POST_PROPERTY);
		allPropertyKeys = Collections.unmodifiableSet(keys);
	}

	/**
	 * Transient, so Java serialization leaves it out.
	 */
	private transient String emailWeburl;

	public String getEmailWeburl() {
		return emailWeburl;
	}

	@Override
	public Object getValueForKey(String key) {
		if (EMAIL_WEBURL_PROPERTY.equals(key)) {
			return emailWeburl;
		} else if (RECIPIENTS_STRING_PROPERTY.equals(key)) {
			List<String> names = new ArrayList<>();
			for (MessagePerson person : getMessagePersons()) {
				// A recipient without a contact adds no name, and a name already listed is
				// skipped, so recipients named A, B and A give "A, B".
				String name = person.getContact_2() == null ? null : person.getContact_2().getName(true);
				if (name != null && !names.contains(name)) {
					names.add(name);
				}
			}
			return StringUtils.join(names, ", ");
		} else if (IS_SMS_PROPERTY.equals(key)) {
			return isSentBy(MessageType.SMS);
		} else if (IS_EMAIL_PROPERTY.equals(key)) {
			return isSentBy(MessageType.EMAIL);
		} else if (IS_POST_PROPERTY.equals(key)) {
			return isSentBy(MessageType.POST);
		}
		return super.getValueForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (EMAIL_WEBURL_PROPERTY.equals(key)) {
			// The value must be a String or null, or the cast throws ClassCastException; this key
			// never reaches the superclass.
			emailWeburl = (String) value;
			return;
		}
		super.setValueForKey(key, value);
	}

	/**
	 * Returns true as soon as one recipient has the given type, and false when there are no
	 * recipients.
	 */
	private Boolean isSentBy(MessageType type) {
		for (MessagePerson person : getMessagePersons()) {
			if (type.equals(person.getType())) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	public static Class<?> getDataTypeForKey(String key) {
		if (EMAIL_WEBURL_PROPERTY.equals(key) || RECIPIENTS_STRING_PROPERTY.equals(key)) {
			return String.class;
		} else if (IS_SMS_PROPERTY.equals(key) || IS_EMAIL_PROPERTY.equals(key) || IS_POST_PROPERTY.equals(key)) {
			return Boolean.class;
		}
		return _Message.getDataTypeForKey(key);
	}

	@Override
	protected TaggableClasses getEntityIdentifier() {
		return TaggableClasses.MESSAGE;
	}

	@Override
	protected Expression getRelatedTagsExpression() {
		return null;
	}
}
