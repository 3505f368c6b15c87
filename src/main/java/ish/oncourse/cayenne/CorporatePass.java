/*
 * A corporate pass entity tied to a contact. Its password must be present, free of leading and
 * trailing whitespace, and unique. Its usage count is derived from its invoices and can also be
 * read through the key-value accessors.
 */
package ish.oncourse.cayenne;

import ish.messaging.IContact;
import ish.messaging.ICorporatePass;
import ish.oncourse.cayenne.glue._CorporatePass;
import ish.validation.ValidationFailure;

import java.util.Set;

import org.apache.cayenne.validation.ValidationResult;
import org.apache.commons.lang3.StringUtils;

public class CorporatePass extends _CorporatePass implements ICorporatePass {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _CorporatePass._PropertyKeys;

	public static final String TIMES_USED_PROPERY = "timesUsed";
	
	@Override
	public Object getValueForKey(String key) {
		if (TIMES_USED_PROPERY.equals(key))
			return getTimesUsed();
		else
			return super.getValueForKey(key);

	}
	
	@Override
	public void validateForSave(ValidationResult result) {

		super.validateForSave(result);

		// Make sure we have been handed a contact.
		if (this.getContact_2() == null) {
			result.addFailure(ValidationFailure.validationFailure(this, "contact", "Please specify contact."));
		}

		// trimToNull catches null, empty and blank passwords. A password such as " abc" reaches
		// the else branch because it differs from its trimmed form.
		if (StringUtils.trimToNull(this.getPassword()) == null) {
			result.addFailure(ValidationFailure.validationFailure(this, "password", "Please specify password"));
		} else if (!this.getPassword().equals(StringUtils.trimToNull(this.getPassword()))) {
			result.addFailure(ValidationFailure.validationFailure(this, "password", "Password should not start or end with a space"));
		}

		// Any non-null result from detectDuplicate on the password attribute is treated as a
		// clash.
		if (this.detectDuplicate(new String[] { "password" }, null, false) != null) {
			result.addFailure(ValidationFailure.validationFailure(this, "password", "Password must be unique"));
		}
	}

	public int getTimesUsed() {
		return getInvoices().size();
	}

	public String getEmail() {
		// Falls back to the contact's address only when no invoice email is set; an empty string
		// is returned as it is.
		if (getInvoiceEmail() == null) return getContact_2().getEmail();
		
		return getInvoiceEmail();
	}
	
	public String getMobilePhone() {
		return null;
	}

	/**
	 * use this method for getting contact as Relationship()
	 * {@link CorporatePass#getContact_2()} 
	 */
	@Override
	public IContact getContact() {
		return super.getContact_2();
	}

}
