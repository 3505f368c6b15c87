package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._Message;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.cayenne.exp.Expression;

public class Message extends _Message {

	private static final long serialVersionUID = 1L;

	/**
	 * A web page whose content becomes the HTML body when the message is sent; not stored.
	 */
	public static final String EMAIL_WEBURL_PROPERTY = "emailWeburl";

	public static final Set<String> allPropertyKeys;

	static {
		Set<String> keys = new LinkedHashSet<>(_PropertyKeys);
		keys.add(EMAIL_WEBURL_PROPERTY);
		allPropertyKeys = Collections.unmodifiableSet(keys);
	}

	private transient String emailWeburl;

	public String getEmailWeburl() {
		return emailWeburl;
	}

	@Override
	public Object getValueForKey(String key) {
		if (EMAIL_WEBURL_PROPERTY.equals(key)) {
			return emailWeburl;
		}
		return super.getValueForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (EMAIL_WEBURL_PROPERTY.equals(key)) {
			emailWeburl = (String) value;
			return;
		}
		super.setValueForKey(key, value);
	}

	public static Class<?> getDataTypeForKey(String key) {
		if (EMAIL_WEBURL_PROPERTY.equals(key)) {
			return String.class;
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
