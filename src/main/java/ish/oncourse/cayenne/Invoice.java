package ish.oncourse.cayenne;

import ish.common.types.ConfirmationStatus;
import ish.common.types.PaymentSource;
import ish.common.types.PaymentStatus;
import ish.math.Money;
import ish.oncourse.cayenne.glue._Invoice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;
import org.apache.commons.lang3.time.DateUtils;

/**
 * This is subclass of the _Invoice generated class {@link _Invoice}.
 */
public class Invoice extends _Invoice implements InvoiceInterface, Notable {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = Collections.unmodifiableSet(_PropertyKeys);

	public static final String INVOICE_TOTAL_INC_PROPERTY = "invoice_total_inc_property";

	public static final String INVOICE_TO_BE_PAID_PROPERTY = "invoice_to_be_paid_property";

	public static final String IS_SELECTED_PROPERTY = "is_selected";

	/**
	 * Orders invoices by the date they fall due, the earliest first.
	 */
	public static final Ordering INVOICES_DUE_ORDERING = new Ordering(DATE_DUE_PROPERTY, SortOrder.ASCENDING);

	/**
	 * The defaults are set first, so that the amounts worked out on modification see the due date.
	 */
	@Override
	public void onEntityCreation() {
		Date today = new Date();
		if (getInvoiceDate() == null) {
			setInvoiceDate(today);
		}
		if (getDateDue() == null) {
			setDateDue(today);
		}
		if (getSource() == null) {
			setSource(PaymentSource.SOURCE_ONCOURSE);
		}
		if (getConfirmationStatus() == null) {
			setConfirmationStatus(ConfirmationStatus.NOT_SENT);
		}
		super.onEntityCreation();
	}

	/**
	 * The amount owing and overdue are brought up to date before every save.
	 */
	@Override
	public void onEntityModification() {
		super.onEntityModification();
		updateAmountOwing();
	}

	public Contact getContact() {
		return getContact_2();
	}

	/**
	 * @return the sum of the lines ex tax, after their discounts
	 */
	public Money getTotal() {
		Money total = Money.ZERO;
		for (InvoiceLine line : getInvoiceLines()) {
			total = total.add(line.getPriceTotalExTax());
		}
		return total;
	}

	/**
	 * @return the tax of all the lines
	 */
	public Money getTotalTax() {
		Money total = Money.ZERO;
		for (InvoiceLine line : getInvoiceLines()) {
			total = total.add(line.getTotalTax());
		}
		return total;
	}

	public Money getTotalIncTax() {
		return getTotal().add(getTotalTax());
	}

	/**
	 * @return what successful payments in have paid to this invoice, less what successful payments
	 *         out have refunded from it
	 */
	public Money getAmountPaid() {
		Money paid = Money.ZERO;
		for (PaymentInLine line : getPaymentInLines()) {
			if (line.getPaymentIn() != null && PaymentStatus.SUCCESS.equals(line.getPaymentIn().getStatus()) && line.getAmount() != null) {
				paid = paid.add(line.getAmount());
			}
		}
		for (PaymentOutLine line : getPaymentOutLines()) {
			if (line.getPaymentOut() != null && PaymentStatus.SUCCESS.equals(line.getPaymentOut().getStatus()) && line.getAmount() != null) {
				paid = paid.subtract(line.getAmount());
			}
		}
		return paid;
	}

	/**
	 * @return the amount still owing: the total inc tax less what was paid
	 */
	public Money calculateAmountOwing() {
		return getTotalIncTax().subtract(getAmountPaid());
	}

	@Override
	public void updateAmountOwing() {
		setAmountOwing(calculateAmountOwing());
		updateOverdue();
	}

	/**
	 * The part of the amount owing that fell due before or on the given day: with a payment plan,
	 * the due amounts up to that day less what was paid, otherwise the whole amount owing once the
	 * due date has come. Never negative, never more than the amount owing.
	 */
	public Money calculateOverdue(Date day) {
		Money owing = calculateAmountOwing();
		if (!owing.isGreaterThan(Money.ZERO)) {
			return Money.ZERO;
		}
		if (getInvoiceDueDates().isEmpty()) {
			if (getDateDue() != null && DateUtils.truncatedCompareTo(getDateDue(), day, Calendar.DATE) <= 0) {
				return owing;
			}
			return Money.ZERO;
		}
		Money due = Money.ZERO;
		for (InvoiceDueDate dueDate : getInvoiceDueDates()) {
			if (dueDate.getDueDate() != null && dueDate.getAmount() != null
					&& DateUtils.truncatedCompareTo(dueDate.getDueDate(), day, Calendar.DATE) <= 0) {
				due = due.add(dueDate.getAmount());
			}
		}
		Money overdue = due.subtract(getAmountPaid());
		if (overdue.isLessThan(Money.ZERO)) {
			return Money.ZERO;
		}
		return overdue.isGreaterThan(owing) ? owing : overdue;
	}

	public void updateOverdue() {
		setOverdue(calculateOverdue(new Date()));
	}

	/**
	 * @return what the contact of this invoice owes on all their other invoices
	 */
	public Money amountOwingForPayerWithoutThisInvoice() {
		Money owing = Money.ZERO;
		if (getContact() == null) {
			return owing;
		}
		for (Invoice invoice : getContact().getInvoices()) {
			if (!invoice.equals(this) && invoice.getAmountOwing() != null) {
				owing = owing.add(invoice.getAmountOwing());
			}
		}
		return owing;
	}

	public List<PaymentLineInterface> getPaymentLines() {
		List<PaymentLineInterface> result = new ArrayList<>();
		result.addAll(getPaymentInLines());
		result.addAll(getPaymentOutLines());
		return result;
	}

	/**
	 * @return what the payment lines not saved yet allocate to this invoice
	 */
	public Money getToBePaid() {
		Money toBePaid = Money.ZERO;
		for (PaymentLineInterface line : getPaymentLines()) {
			if (line.getPersistenceState() == PersistenceState.NEW && line.getAmount() != null) {
				toBePaid = toBePaid.add(line.getAmount());
			}
		}
		return toBePaid;
	}

	/**
	 * @return true while a payment being entered has money allocated to this invoice
	 */
	public boolean getIsSelected() {
		return !getToBePaid().isZero();
	}

	@Override
	public Object getValueForKey(String key) {
		if (INVOICE_TOTAL_INC_PROPERTY.equals(key)) {
			return getTotalIncTax();
		}
		if (INVOICE_TO_BE_PAID_PROPERTY.equals(key)) {
			return getToBePaid();
		}
		if (IS_SELECTED_PROPERTY.equals(key)) {
			return getIsSelected();
		}
		return super.getValueForKey(key);
	}

	public static Class<?> getDataTypeForKey(String key) {
		if (INVOICE_TOTAL_INC_PROPERTY.equals(key) || INVOICE_TO_BE_PAID_PROPERTY.equals(key)) {
			return Money.class;
		}
		if (IS_SELECTED_PROPERTY.equals(key)) {
			return Boolean.class;
		}
		return _Invoice.getDataTypeForKey(key);
	}

	@Override
	public void addToAttachmentRelations(AttachmentRelation relation) {
		addToAttachmentRelations((InvoiceAttachmentRelation) relation);
	}

	@Override
	public void removeFromAttachmentRelations(AttachmentRelation relation) {
		relation.getObjectContext().deleteObjects(relation);
		removeFromAttachmentRelations((InvoiceAttachmentRelation) relation);
	}

}
