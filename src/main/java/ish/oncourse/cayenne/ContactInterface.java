package ish.oncourse.cayenne;

/**
 * A contact as payroll, invoices and payments see it.
 */
public interface ContactInterface {

	/**
	 * @param firstNameFirst "John Smith" when true, "Smith, John" when false
	 */
	String getName(boolean firstNameFirst);
}
