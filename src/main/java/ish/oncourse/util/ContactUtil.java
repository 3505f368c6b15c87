/*
 * Static helpers for contacts. One asks the database whether a contact still has non-final
 * payments, in as payer or out as payee, optionally leaving out one stored PaymentIn. Another asks
 * whether any of the contact's invoices has a negative amount owing. The third scans the contact's
 * already-loaded relation collections for a link to another contact. CONTACT_PREFETCHES is the
 * shared constant: relationship paths for loading a contact together with its student, enrolment,
 * invoice, payment, message and relation records.
 */
package ish.oncourse.util;

import ish.common.types.PaymentStatus;
import ish.math.Money;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactRelation;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MessagePerson;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.PaymentOutLine;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.SessionModule;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.StudentConcession;
import ish.oncourse.cayenne.UnavailableRuleRelation;

import java.util.List;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

/**
 * Utility class for different contact based logic
 * 
 */
public class ContactUtil {

	// prefetch paths
	public static final String[] CONTACT_PREFETCHES = { Contact.TO_CONTACTS.getName(),
			Contact.TO_CONTACTS.dot(ContactRelation.TO_CONTACT).getName(),
			Contact.TO_CONTACTS.dot(ContactRelation.RELATION_TYPE).getName(), Contact.FROM_CONTACTS.getName(),
			Contact.FROM_CONTACTS.dot(ContactRelation.FROM_CONTACT).getName(),
			Contact.FROM_CONTACTS.dot(ContactRelation.RELATION_TYPE).getName(), Contact.PRODUCT_ITEMS.getName(), Contact.PRODUCT_ITEMS.dot(Membership.PRODUCT).getName(),
			Contact.STUDENT.getName(),
			Contact.STUDENT.dot(Student.CONCESSIONS).getName(),
			Contact.STUDENT.dot(Student.CONCESSIONS).dot(StudentConcession.CONCESSION_TYPE).getName(),
			Contact.STUDENT.dot(Student.ENROLMENTS).getName(),

			Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.COURSE_CLASS).getName(),
			Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.COURSE_CLASS).dot(CourseClass.COURSE).getName(),
			Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.COURSE_CLASS).dot(CourseClass.SESSIONS).getName(),
			Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.COURSE_CLASS).dot(CourseClass.SESSIONS).dot(Session.SESSION_MODULES).getName(),
			Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.COURSE_CLASS).dot(CourseClass.SESSIONS).dot(Session.SESSION_MODULES).dot(SessionModule.MODULE).getName(),
			Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.OUTCOMES).getName(),
			Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.OUTCOMES).dot(Outcome.MODULE).getName(),

			Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.INVOICE_LINE).getName(),
			Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.INVOICE).getName(),

			Contact.STUDENT.dot(Student.WAITING_LISTS).getName(),

			Contact.STUDENT.dot(Student.CERTIFICATES).getName(),
			
			Contact.STUDENT.dot(Student.LANGUAGE).getName(),
			
			Contact.STUDENT.dot(Student.COUNTRY_OF_BIRTH).getName(),
			Contact.STUDENT.dot(Student.COUNTRY_OF_RESIDENCY).getName(),

			Contact.PAYMENTS_IN.getName(),
			Contact.PAYMENTS_OUT.getName(),
			
			Contact.INVOICES.getName(),
			Contact.INVOICES.dot(Invoice.INVOICE_LINES).getName(),
			Contact.INVOICES.dot(Invoice.INVOICE_LINES).dot(InvoiceLine.TAX).getName(),
			Contact.INVOICES.dot(Invoice.PAYMENT_IN_LINES).getName(),
			Contact.INVOICES.dot(Invoice.PAYMENT_IN_LINES).dot(PaymentInLine.PAYMENT_IN).getName(),
			Contact.INVOICES.dot(Invoice.PAYMENT_OUT_LINES).getName(),
			Contact.INVOICES.dot(Invoice.PAYMENT_OUT_LINES).dot(PaymentOutLine.PAYMENT_OUT).getName(),
			
			Contact.ATTACHMENT_RELATIONS.getName(),
			Contact.TAGGING_RELATIONS.getName(),
			
			Contact.UNAVAILABLE_RULE_RELATIONS.getName(),
			Contact.UNAVAILABLE_RULE_RELATIONS.dot(UnavailableRuleRelation.RULE).getName(),
					
			Contact.MESSAGES.getName(), Contact.MESSAGES.dot(MessagePerson.MESSAGE).getName(),
			Contact.TUTOR.getName(), Contact.COUNTRY.getName() };

	/**
	 * Returns true when at least one PaymentIn or PaymentOut for this contact has a status outside
	 * PaymentStatus.STATUSES_FINAL. Queries run in the given context, not the contact's own.
	 */
	public static boolean hasNotProcessedPaymentsExcludePassedPaymentIn(CayenneContext context, Contact contact, PaymentIn ex) {
		Expression paymentInExp = PaymentIn.PAYER.dot(Contact.ID).eq(contact.getId()).andExp(
				PaymentIn.STATUS.nin(PaymentStatus.STATUSES_FINAL));

		// ex may be null. A new (unsaved) ex adds no id filter, so only an already stored payment
		// is ever excluded.
		if (ex != null && !ex.isNewRecord()) {
			paymentInExp = paymentInExp.andExp(PaymentIn.ID.ne(ex.getId()));
		}

		// The outgoing side matches on payee rather than payer, so money owed to the contact also
		// counts as unprocessed.
		Expression paymentOutExp = PaymentOut.PAYEE.dot(Contact.ID).eq(contact.getId()).andExp(
				PaymentOut.STATUS.nin(PaymentStatus.STATUSES_FINAL));

		SelectQuery<PaymentIn> paymentInQuery = SelectQuery.query(PaymentIn.class, paymentInExp);
		SelectQuery<PaymentOut> paymentOutQuery = SelectQuery.query(PaymentOut.class, paymentOutExp);

		// The || short-circuits, so the PaymentOut query runs only when no pending PaymentIn was
		// found. Both queries fetch full matching rows rather than a count.
		return !(context.select(paymentInQuery).isEmpty()) || !(context.select(paymentOutQuery).isEmpty());
	}

	/**
	 * Returns true when any invoice of the contact has an amount owing below zero. Unlike the
	 * method above, it queries through the contact's own context.
	 */
	public static boolean hasCredit(Contact contact)
    {
        Expression exp = Invoice.CONTACT.dot(Contact.ID).eq(contact.getId()).andExp(
                Invoice.AMOUNT_OWING.lt(Money.ZERO));

        SelectQuery query = new SelectQuery(Invoice.class, exp);
        // A page size of 1 makes Cayenne return a paged list that resolves full objects one page
        // at a time. The emptiness test below therefore does not load every matching invoice.
        query.setPageSize(1);

        List<Invoice> outstandingInvoices = (List<Invoice>) contact.getContext().performQuery(query);

        return !outstandingInvoices.isEmpty();

    }

	/**
	 * if contact has relation to or from given contact first found is returned
	 * or null if not found
	 */
	public static ContactRelation getRelation(Contact contact, Contact relateTo) {
		// From-relations are searched first. If relateTo is linked in both directions, the
		// relation in which relateTo is the from-side is returned.
		for (ContactRelation relation : contact.getFromContacts()) {
			if (relation.getFromContact().equalsIgnoreContext(relateTo)) {
				return relation;
			}
		}
		// Only reached when no from-relation matched. Here relateTo must be the target side of the
		// link.
		for (ContactRelation relation : contact.getToContacts()) {
			if (relation.getToContact().equalsIgnoreContext(relateTo)) {
				return relation;
			}

		}
		return null;
	}
}
