package ish.oncourse.qe.item.invoice;

import ish.common.types.AccountType;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.qe.main.QEModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cayenne.query.SelectQuery;

/**
 * Builds the invoice details value from the sale: the contacts, the payer, the enabled income
 * accounts and the taxes (in the sale's context) and the totals of the current invoice.
 */
public class QEInvoiceDetailsModelBuilder {

	private QEModel model;

	public void setModel(QEModel model) {
		this.model = model;
	}

	public QEInvoiceValue build() {
		QEInvoiceValue value = new QEInvoiceValue();
		value.setContacts(model.getContacts());
		value.setPayer(model.getPayer());

		Invoice invoice = model.getInvoice();
		value.setInvoiceDate(invoice != null && invoice.getInvoiceDate() != null ? invoice.getInvoiceDate() : new Date());

		SelectQuery<Account> accountQuery = SelectQuery.query(Account.class, Account.IS_ENABLED.eq(true).andExp(Account.TYPE.eq(AccountType.INCOME)));
		accountQuery.addOrdering(Account.ACCOUNT_CODE.asc());
		// No account stands first, so a new charge starts without one.
		List<Account> accounts = new ArrayList<>();
		accounts.add(null);
		accounts.addAll(model.getContext().select(accountQuery));
		value.setAccounts(accounts);

		SelectQuery<Tax> taxQuery = SelectQuery.query(Tax.class);
		taxQuery.addOrdering(Tax.TAX_CODE.asc());
		value.setTaxes(new ArrayList<>(model.getContext().select(taxQuery)));

		Money previousOwing = model.getPreviousOwingAmount() != null ? model.getPreviousOwingAmount() : Money.ZERO;
		value.setPreviousOwing(previousOwing);
		if (invoice != null) {
			value.setTotalAmount(invoice.getTotalIncTax());
			value.setTotalTax(invoice.getTotalTax());
		}
		value.setTotalOwing(value.getTotalAmount().add(previousOwing));
		return value;
	}
}
