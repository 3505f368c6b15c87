/*
 * Wraps an invoice, a payment line or an invoice due date as one table row, so a payment plan can
 * list them together. Each constructor fixes the item type, and the accessors switch on it to read
 * from the single wrapped record. getValueForKey and setValueForKey route string keys to those
 * accessors. Only the date and the amount can be written, and only on due-date rows; any other row
 * throws. The overdue and running-owing figures are held here but set by outside code. Static
 * helpers supply column types, renderers and editors, and the editors depend on a permission check
 * for the current user.
 */
package ish.oncourse.cayenne.proxy;

import ish.common.types.KeyCode;
import ish.common.types.PaymentStatus;
import ish.math.Money;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceDueDate;
import ish.oncourse.cayenne.PaymentLineInterface;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.LoginController;
import ish.oncourse.view.cell.TableCellEditorFormattedField;
import ish.oncourse.view.cell.TableCellRendererCurrency;
import ish.oncourse.view.cell.TableCellRendererDate;
import ish.util.DateFormatter;
import ish.util.InvoiceUtil;
import ish.util.MoneyFormatter;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.ObjectId;
import org.apache.cayenne.query.Ordering;

public class PaymentPlanAndPaymentProxy extends PersistentObject  {
	
	/**
	 * Selects which of the three record fields is in use; the other two stay null.
	 */
	public enum PaymentItemType { INVOICE, PAYMENT_LINE, PAYMENT_PLAN}
	
	public final static String DATE = "date";
	public final static String TYPE = "type";
	public final static String AMOUNT = "amount";
	public final static String OVERDUE = "overdue";
	public final static String TOTAL_OWING = "totalOwing";
	/**
	 * Readable through getValueForKey but absent from _PropertyKeys, so it is not a column; it
	 * yields the payment behind a payment line.
	 */
	public final static String PAYMENT_OBJ_PROP = "payment_object_property";

	/**
	 * Column keys in insertion order, exposed read-only.
	 */
	public final static Set<String> _PropertyKeys;

	static
	{
		Set<String> propertyKeys = new LinkedHashSet<String>();

		propertyKeys.add(DATE);
		propertyKeys.add(TYPE);
		propertyKeys.add(AMOUNT);
		propertyKeys.add(OVERDUE);
		propertyKeys.add(TOTAL_OWING);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

	public static Class<?> getDataTypeForKey(String key)
	{		 
		// A null key makes this switch throw NullPointerException; unlisted keys use the
		// superclass lookup.
		switch (key)
		{
			case DATE:
				return Date.class;
			case TYPE:
				return String.class;
			case AMOUNT:
			case OVERDUE:
			case TOTAL_OWING:
				return Money.class;
			default:
				return PersistentObject.getDataTypeForKey(key);
		}
	}

	public static TableCellRenderer getDefaultRendererForKey(String key)
	{	 
		switch (key)
		{
			case DATE:
				return new TableCellRendererDate(DateFormatter.FORMAT_DATE_DD_MMM_YY);
			case OVERDUE:
			case TOTAL_OWING:
				return new TableCellRendererCurrency(false);
			default:
				return null;
		}
	}

	public static TableCellEditor getDefaultEditorForKey(String key)
	{
		// Date and amount editors are offered only when the current user passes
		// can(KeyCode.INVOICE, 4); otherwise, and for any other key, the superclass editor is
		// returned.
		if (LoginController.getCurrentUser().can(KeyCode.INVOICE, 4))
		{
			switch (key)
			{
				case DATE:
					// Uses the same format constant as the date renderer, so edited text matches
					// what is displayed.
					return new TableCellEditorFormattedField(DATE, new DateFormatter(false,null,DateFormatter.FORMAT_DATE_DD_MMM_YY));
				case AMOUNT:
					return new TableCellEditorFormattedField(AMOUNT, MoneyFormatter.getInstance());
			}
		}

		return PersistentObject.getDefaultEditorForKey(key);
	}

    public static List<Ordering> getOrderingsForKey(String key, Boolean ascending) {
        // Returns an empty list for every key, so no key contributes orderings from this class.
        return Collections.emptyList();
    }

	private PaymentItemType itemType;
	
	private Invoice invoice;
	private PaymentLineInterface paymentLine;
	private InvoiceDueDate invoiceDueDate;
	private Money overdue;
	private Money cumulativeTotal;
	
	public PaymentPlanAndPaymentProxy(Invoice invoice)
	{
		itemType = PaymentItemType.INVOICE;
		this.invoice = invoice;
	}
	
	public PaymentPlanAndPaymentProxy(PaymentLineInterface paymentLine)
	{
		itemType = PaymentItemType.PAYMENT_LINE;
		this.paymentLine = paymentLine;
	}
	
	public PaymentPlanAndPaymentProxy(InvoiceDueDate invoiceDueDate)
	{
		itemType = PaymentItemType.PAYMENT_PLAN;
		this.invoiceDueDate = invoiceDueDate;
	}

	@Override
	public Object getValueForKey(String key) {
		switch (key)
		{
			case DATE:
				return getDate();
			case TYPE:
				return getType();
			case AMOUNT:
				return getAmount();
			case OVERDUE:
				return getOverdue();      
			case TOTAL_OWING:
				return getTotalOwing();
			case PAYMENT_OBJ_PROP:
				// Null for invoice and due-date rows, which have no payment line.
				return paymentLine == null ? null : paymentLine.getPayment();	
			default:
				return null;
		}
	}

	@Override
	public void setValueForKey(String key, Object value) {
		// Keys other than date and amount are ignored without error; a value of the wrong class
		// throws ClassCastException from the cast.
		switch (key)
		{
			case DATE:
				setDate((Date)value);
				break;
			case AMOUNT:
				setAmount((Money)value);
				break;
		}
	}
	
	public Date getDate() {
		switch (itemType) {
		case INVOICE:
			// Invoices use their creation date here, unlike FinancialProxy, which uses the invoice
			// date.
			return invoice.getCreatedOn();
		case PAYMENT_LINE:
			return paymentLine.getPayment().getCreatedOn();
		case PAYMENT_PLAN:
			return invoiceDueDate.getDueDate();
		default:
			throw new IllegalStateException("Unknown object type.");
		}
	}
	
	public void setDate(Date date) {
		// Precondition: the row wraps a due date; every other row type throws
		// IllegalStateException.
		if (itemType.equals(PaymentItemType.PAYMENT_PLAN)) 
		{
			invoiceDueDate.setDueDate(date);
		}
		else 
		{
			throw new IllegalStateException("The date can be changed only in payment due objects");
		}	
	}
	
	public String getType() {
		switch (itemType) {
		case INVOICE:
			return String.format("%s (%s)",
					InvoiceUtil.sumInvoiceLines(invoice.getInvoiceLines())
					.isLessThan(Money.ZERO) ? "Credit note"
					: "Invoice",
					invoice.getSource().getDisplayName());
		case PAYMENT_LINE:
			// show if it's a failed payment
			if (this.isFailedPayment()) {
				return "Failed payment";
			}
			else {
				return String.format("%s(%s)", paymentLine.getPayment().getTypeOfPayment(), paymentLine.getPayment().getPaymentMethod().getName());
			}
		case PAYMENT_PLAN:
			// show payment due
			return "payment due";
		default:
			throw new IllegalStateException("Unknown object type.");
		}
	}
	
	public boolean isFailedPayment() {
		switch (itemType) 
		{
			case PAYMENT_LINE:
				PaymentStatus status = paymentLine.getPayment().getStatus();
				// Only SUCCESS and IN_TRANSACTION count as not failed; any other status, including
				// null, marks the line as failed.
				if (PaymentStatus.SUCCESS.equals(status) || PaymentStatus.IN_TRANSACTION.equals(status))
				{
					return false;
				}
				else
				{
					return true;
				}
			default:
				// Invoice and due-date rows never count as failed payments.
				return false;
		}
	}
	
	public Money getAmount() {
		switch (itemType) {
		case INVOICE:			
			return invoice.getTotalIncTax();
		case PAYMENT_LINE:
			// Payment lines report the amount of the line itself, not the whole payment.
			return paymentLine.getAmount();
		case PAYMENT_PLAN:
			return invoiceDueDate.getAmount();
		default:
			throw new IllegalStateException("Unknown object type.");
		}
	}
	
	public void setAmount(Money amount) {
		// Same precondition as setDate: only due-date rows accept a new amount.
		if (itemType.equals(PaymentItemType.PAYMENT_PLAN)) 
		{
			invoiceDueDate.setAmount(amount);
		}
		else 
		{
			throw new IllegalStateException("The amount can be changed only in payment due objects");
		}
	}
	
	public Money getOverdue() {
		return this.overdue;	
	}
	
	public void setOverdue(Money overdue) {
		// Negative values are clamped to zero; for example, -20 is stored as 0, 15 stays 15, and
		// null stays null.
		this.overdue = overdue == null ? null : overdue.isNegative() ? Money.ZERO : overdue;
	}
	
	public Money getTotalOwing() {
		// Returns only what setTotalOwing last stored; null until then.
		return this.cumulativeTotal;
	}
	
	public void setTotalOwing(Money total) {
		this.cumulativeTotal = total;
	}
	
	public PaymentItemType getItemType() {
		return itemType;
	}
	
	public PersistentObjectI getRecord() {
		switch (itemType) {
		case INVOICE:
			return invoice;
		case PAYMENT_LINE:
			return paymentLine;
		case PAYMENT_PLAN:
			return invoiceDueDate;
		default:
			throw new IllegalStateException("Unknown record type.");

		}
	}
	
	@Override
	public ObjectId getObjectId() {
		// Delegating to the wrapped record makes the proxy carry that record's identity and
		// context.
		return getRecord().getObjectId();
	}

	@Override
	public ObjectContext getObjectContext() {
		return getRecord().getObjectContext();
	}

}
