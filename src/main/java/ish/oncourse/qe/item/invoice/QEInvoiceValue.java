package ish.oncourse.qe.item.invoice;

import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Tax;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What the invoice details show: the contacts who may pay and the payer, the invoice date, the
 * accounts and taxes offered for other charges and the totals of the invoice.
 */
public class QEInvoiceValue {

	private List<Contact> contacts = new ArrayList<>();
	private Contact payer;
	private Date invoiceDate;
	private List<Account> accounts = new ArrayList<>();
	private List<Tax> taxes = new ArrayList<>();
	private Money totalAmount = Money.ZERO;
	private Money totalTax = Money.ZERO;
	private Money previousOwing = Money.ZERO;
	private Money totalOwing = Money.ZERO;

	public List<Contact> getContacts() {
		return contacts;
	}

	public void setContacts(List<Contact> contacts) {
		this.contacts = contacts;
	}

	public Contact getPayer() {
		return payer;
	}

	public void setPayer(Contact payer) {
		this.payer = payer;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public List<Account> getAccounts() {
		return accounts;
	}

	public void setAccounts(List<Account> accounts) {
		this.accounts = accounts;
	}

	public List<Tax> getTaxes() {
		return taxes;
	}

	public void setTaxes(List<Tax> taxes) {
		this.taxes = taxes;
	}

	/**
	 * Total of the invoice, inc tax.
	 */
	public Money getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Money totalAmount) {
		this.totalAmount = totalAmount;
	}

	public Money getTotalTax() {
		return totalTax;
	}

	public void setTotalTax(Money totalTax) {
		this.totalTax = totalTax;
	}

	public Money getPreviousOwing() {
		return previousOwing;
	}

	public void setPreviousOwing(Money previousOwing) {
		this.previousOwing = previousOwing;
	}

	/**
	 * The invoice total plus what the payer owed before.
	 */
	public Money getTotalOwing() {
		return totalOwing;
	}

	public void setTotalOwing(Money totalOwing) {
		this.totalOwing = totalOwing;
	}
}
