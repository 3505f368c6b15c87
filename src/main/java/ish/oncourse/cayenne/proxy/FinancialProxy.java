/*
 * Wraps either a payment or an invoice behind one row object so that both can be listed in the
 * same table under string property keys. The constructor fixes the item type. Each accessor
 * switches on that type and reads from the one wrapped record; the other reference stays null.
 * getValueForKey maps the keys in _PropertyKeys to those accessors, and static helpers give each
 * key's column class and renderer. The running total is not computed here: callers must store it
 * with setTotal, and identity and object context come from the wrapped record.
 */
package ish.oncourse.cayenne.proxy;

import ish.common.types.PaymentStatus;
import ish.math.Money;
import ish.oncourse.cayenne.FinancialItem;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceInterface;
import ish.oncourse.cayenne.PaymentInterface;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.view.cell.TableCellRendererCurrency;
import ish.oncourse.view.cell.TableCellRendererDateTime;
import ish.util.InvoiceUtil;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableCellRenderer;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.ObjectId;
import org.apache.cayenne.query.Ordering;

public class FinancialProxy extends PersistentObject implements FinancialItem {

	public final static String REFERENCE = "reference";
	public final static String STATUS = "status";
	public final static String OWING = "owing";

	/**
	 * Column keys in display order; the LinkedHashSet keeps insertion order, and the set is
	 * wrapped read-only.
	 */
	public final static Set<String> _PropertyKeys;

	static
	{
		Set<String> propertyKeys = new LinkedHashSet<String>();

		propertyKeys.add("description");
		propertyKeys.add("date");
		propertyKeys.add(REFERENCE);
		propertyKeys.add(STATUS);
		propertyKeys.add(OWING);
		propertyKeys.add("amount");
		propertyKeys.add("total");

		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}

	public static Class<?> getDataTypeForKey(String key)
	{		 
		// A null key makes this switch throw NullPointerException; keys other than these seven
		// fall back to the superclass lookup.
		switch (key)
		{
			case "description":
			case REFERENCE:
			case STATUS:
				return String.class;
			case OWING:
			case "amount":
			case "total":
				return Money.class;
			case "date":
				return Date.class;
			default:
				return PersistentObject.getDataTypeForKey(key);
		}
	}

	public static TableCellRenderer getDefaultRendererForKey(String key)
	{
		// Only date and owing get a renderer; every other key returns null.
		if ("date".equals(key))
			return new TableCellRendererDateTime();
		else if (OWING.equals(key))
			return new TableCellRendererCurrency(false);
		else
			return null;
	}

    public static List<Ordering> getOrderingsForKey(String key, Boolean ascending) {
        // Returns an empty list for every key, so no key contributes orderings from this class.
        return Collections.emptyList();
    }

	private FinancialItemType itemType;
	private PaymentInterface payment;
	private Invoice invoice;

	// a variable available for external processes to calculate and
	// store the cumulative totals of this invoice
	private Money cumulativeTotal;

	public FinancialProxy(PaymentInterface payment) {
		// Any type string other than exactly "payment in", including null, is classed as
		// PAYMENT_OUT.
		itemType = "payment in".equals(payment.getTypeOfPayment()) ? 
				FinancialItemType.PAYMENT_IN : FinancialItemType.PAYMENT_OUT;
		this.payment = payment;
	}

	public FinancialProxy(InvoiceInterface invoice) {
		itemType = FinancialItemType.INVOICE;
		// The cast throws ClassCastException if the given InvoiceInterface is not an Invoice.
		this.invoice = (Invoice)invoice;
	}

	@Override
	public Object getValueForKey(String key) {
		switch (key)
		{
			case "description":
				return getDescription();
			case "date":
				return getDate();
			case REFERENCE:
				return getReference();
			case STATUS:
				return getStatus();      
			case OWING:
				return getOwing();
			case "amount":
				return getAmount();
			case "total":
				return getTotal();
		}
      
		// Unknown keys yield null here rather than being passed to the superclass.
		return null;
	}

	public String getDescription() {
		switch (itemType) {
		case PAYMENT_IN:
		case PAYMENT_OUT:
			// make sure to show what type of payment it is
			return String.format("%s payment %s (%s)",
					payment.getPaymentMethod().getName(),
					payment.getTypeOfPayment(),
					payment.getValueForKey("source"));
		// An invoice whose lines sum below zero is labelled a credit note; for example, lines of
		// 50 and -80 sum to -30, giving "Credit note (...)" with the source's display name.
		case INVOICE:
			// make sure to show what type of invoice it is
			return String.format("%s (%s)",
					InvoiceUtil.sumInvoiceLines(invoice.getInvoiceLines())
					.isLessThan(Money.ZERO) ? "Credit note"
					: "Invoice",
							invoice.getSource().getDisplayName());
		default:
			throw new IllegalStateException("Unknown object type.");
		}
	}

	public Date getDate() {
		switch (itemType) {
		case PAYMENT_IN:
		case PAYMENT_OUT:
			return payment.getCreatedOn();
		case INVOICE:
			return invoice.getInvoiceDate();
		default:
			throw new IllegalArgumentException("Unknown object type.");
		}
	}

	public String getReference() {
		switch (itemType) {
		case PAYMENT_IN:
		case PAYMENT_OUT:
			// The reference is read as a key-value property and cast, so a non-String value there
			// would throw ClassCastException.
			return (String) payment.getValueForKey("cc_trans");
		case INVOICE:
			return String.valueOf(invoice.getInvoiceNumber());
		default:
			throw new IllegalStateException("Unknown object type.");
		}
	}

	public String getStatus() {
		switch (itemType) {
		case PAYMENT_IN:
		case PAYMENT_OUT:
			// A null payment status shows as an empty string instead of failing.
			return payment.getStatus() != null ? payment.getStatus().getDisplayName() : "";
		case INVOICE:
			// Invoices have no status of their own here and always report "Success".
			return "Success";
		default:
			throw new IllegalStateException("Unknown object type.");
		}
	}

	public Money getOwing() {
		switch (itemType) {
		case PAYMENT_IN:
		case PAYMENT_OUT:
			// Payments carry no owing amount, so they return null.
			return null;
		case INVOICE:
			return invoice.getAmountOwing();
		default:
			throw new IllegalStateException("Unknown object type.");
		}
	}

	public Money getAmount() {
		switch (itemType) {
		case PAYMENT_IN:
		case PAYMENT_OUT:
			return payment.getAmount();
		case INVOICE:
			// For invoices, the amount is the total including tax.
			return invoice.getTotalIncTax();
		default:
			throw new IllegalStateException("Unknown object type.");
		}
	}

	public Money getTotal() {
		// Returns only what setTotal last stored; null until then.
		return this.cumulativeTotal;
	}

	public void setTotal(Money total) {
		this.cumulativeTotal = total;
	}

	public PersistentObjectI getRecord() {
		switch (itemType) {
		case PAYMENT_IN:
		case PAYMENT_OUT:
			return payment;
		case INVOICE:
			return invoice;
		default:
			throw new IllegalStateException("Unknown record type.");
		}
	}

	@Override
	public ObjectId getObjectId() {
		// Delegating to the wrapped record makes the proxy carry that record's identity.
		return getRecord().getObjectId();
	}

	@Override
	public ObjectContext getObjectContext() {
		return getRecord().getObjectContext();
	}
	
	
	public FinancialItemType getFinancialItemType() {
		return itemType;
	}	
	
	public PaymentStatus getPaymentStatus() {
		// Only valid for payment items: for an invoice the payment field is null, so this call
		// throws NullPointerException.
		return payment.getStatus();
	}

}
