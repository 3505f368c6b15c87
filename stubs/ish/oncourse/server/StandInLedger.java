package ish.oncourse.server;

import ish.common.types.AccountTransactionType;
import ish.common.types.AccountType;
import ish.common.types.PaymentStatus;
import ish.math.Money;
import ish.oncourse.DefaultAccount;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.DataObject;
import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the server: the ledger. When an invoice line, or a line of a successful payment, is
 * saved it posts the double entry in the same commit: one AccountTransaction an account, naming
 * the line by {@code tableName} and {@code foreignRecordId}, each amount signed the way the client
 * reads it (a debit raises asset and expense accounts, a credit the others). The accounts are those
 * the records name, else the default accounts of the preferences.
 */
final class StandInLedger {

	private static final Logger logger = LogManager.getLogger();

	private record Entry(DataObject account, Money amount, boolean debit) {
	}

	private final StandInDatabase database;

	StandInLedger(StandInDatabase database) {
		this.database = database;
	}

	/**
	 * A new invoice line, or a new line of a successful payment, is posted.
	 */
	void inserted(DataObject object) {
		String entity = object.getObjectId().getEntityName();
		if ("InvoiceLine".equals(entity)) {
			postInvoiceLine(object);
		} else if (("PaymentInLine".equals(entity) || "PaymentOutLine".equals(entity)) && isSuccessful(payment(object))) {
			postPaymentLine(object);
		}
	}

	/**
	 * A successful payment posts those of its saved lines that are not posted yet (it was saved
	 * before it succeeded).
	 */
	@SuppressWarnings("unchecked")
	void updated(DataObject object) {
		String entity = object.getObjectId().getEntityName();
		if (("PaymentIn".equals(entity) || "PaymentOut".equals(entity)) && isSuccessful(object)) {
			String lines = "PaymentIn".equals(entity) ? "paymentInLines" : "paymentOutLines";
			for (DataObject line : new ArrayList<>((Collection<DataObject>) object.readProperty(lines))) {
				if (line.getPersistenceState() != PersistenceState.NEW && !isPosted(line)) {
					postPaymentLine(line);
				}
			}
		}
	}

	private static DataObject payment(DataObject line) {
		return (DataObject) line.readProperty("PaymentInLine".equals(line.getObjectId().getEntityName()) ? "paymentIn" : "paymentOut");
	}

	private static boolean isSuccessful(DataObject payment) {
		return payment != null && PaymentStatus.SUCCESS.equals(payment.readProperty("status"));
	}

	private static AccountTransactionType type(DataObject line) {
		switch (line.getObjectId().getEntityName()) {
		case "InvoiceLine":
			return AccountTransactionType.INVOICE_LINE;
		case "PaymentInLine":
			return AccountTransactionType.PAYMENT_IN_LINE;
		default:
			return AccountTransactionType.PAYMENT_OUT_LINE;
		}
	}

	private boolean isPosted(DataObject line) {
		return !line.getObjectContext().select(new SelectQuery<DataObject>("AccountTransaction",
				ExpressionFactory.matchExp("tableName", type(line)).andExp(
						ExpressionFactory.matchExp("foreignRecordId", database.assignId(line))))).isEmpty();
	}

	private static Money money(DataObject o, String property) {
		Object v = o.readProperty(property);
		return v instanceof Money ? (Money) v : Money.ZERO;
	}

	/**
	 * The invoice's debtors account, else the default one.
	 */
	private static DataObject debtors(DataObject invoice) {
		DataObject account = invoice == null ? null : (DataObject) invoice.readProperty("debtorsAccount");
		return account != null ? account : defaultAccount(invoice == null ? null : invoice.getObjectContext(), DefaultAccount.DEBTORS);
	}

	private static DataObject defaultAccount(ObjectContext context, DefaultAccount which) {
		if (context == null) {
			return null;
		}
		for (DataObject preference : context.select(new SelectQuery<DataObject>("Preference",
				ExpressionFactory.matchExp("name", which.getPreferenceName())))) {
			Object id = preference.readProperty("valueString");
			if (id != null && id.toString().matches("\\d+")) {
				return (DataObject) Cayenne.objectForPK(context, "Account", Long.valueOf(id.toString()));
			}
		}
		return null;
	}

	/**
	 * Debtors are debited with the total inc tax; the line's account (else the default student
	 * enrolments account) is credited with the total ex tax (after discount) and the tax's payable
	 * account (else the default tax account) with the tax.
	 */
	private void postInvoiceLine(DataObject line) {
		DataObject invoice = (DataObject) line.readProperty("invoice");
		DataObject tax = (DataObject) line.readProperty("tax");
		BigDecimal quantity = line.readProperty("quantity") == null ? BigDecimal.ZERO : (BigDecimal) line.readProperty("quantity");
		Money exTax = money(line, "priceEachExTax").subtract(money(line, "discountEachExTax")).multiply(quantity);
		Money taxTotal = money(line, "taxEach").multiply(quantity);
		Date date = invoice == null ? null : (Date) invoice.readProperty("invoiceDate");
		DataObject income = (DataObject) line.readProperty("account");
		DataObject taxAccount = tax == null ? null : (DataObject) tax.readProperty("payableToAccount");
		post(line, date, new Entry(debtors(invoice), exTax.add(taxTotal), true),
				new Entry(income != null ? income : defaultAccount(line.getObjectContext(), DefaultAccount.STUDENT_ENROLMENTS), exTax, false),
				new Entry(taxAccount != null ? taxAccount : defaultAccount(line.getObjectContext(), DefaultAccount.TAX), taxTotal, false));
	}

	/**
	 * A payment in debits the bank and credits debtors; a payment out the other way round. The bank
	 * is the payment's account, else its method's, else the default one.
	 */
	private void postPaymentLine(DataObject line) {
		boolean in = "PaymentInLine".equals(line.getObjectId().getEntityName());
		DataObject payment = payment(line);
		DataObject bank = (DataObject) payment.readProperty(in ? "accountIn" : "accountOut");
		DataObject method = (DataObject) payment.readProperty("paymentMethod");
		if (bank == null && method != null) {
			bank = (DataObject) method.readProperty("account");
		}
		if (bank == null) {
			bank = defaultAccount(line.getObjectContext(), DefaultAccount.BANK);
		}
		DataObject debtors = (DataObject) line.readProperty(in ? "accountOut" : "accountIn");
		if (debtors == null) {
			debtors = debtors((DataObject) line.readProperty("invoice"));
		}
		Money amount = money(line, "amount");
		post(line, in ? null : (Date) payment.readProperty("datePaid"), new Entry(bank, amount, in), new Entry(debtors, amount, !in));
	}

	/**
	 * Posts the entries of a line on its date (today when it has none), or nothing when an amount
	 * has no account.
	 */
	private void post(DataObject line, Date date, Entry... entries) {
		for (Entry e : entries) {
			if (e.account() == null && !e.amount().isZero()) {
				logger.warn("stand-in server: {} names no account for {}: not posted", line.getObjectId(), e.amount());
				return;
			}
		}
		Long id = ((Number) database.assignId(line)).longValue();
		for (Entry e : entries) {
			if (e.amount().isZero()) {
				continue;
			}
			boolean debitRaises = AccountType.ASSET.equals(e.account().readProperty("type"))
					|| AccountType.EXPENSE.equals(e.account().readProperty("type"));
			DataObject transaction = (DataObject) ((DataContext) line.getObjectContext()).newObject("AccountTransaction");
			transaction.setToOneTarget("account", e.account(), true);
			transaction.writeProperty("amount", debitRaises == e.debit() ? e.amount() : e.amount().negate());
			transaction.writeProperty("tableName", type(line));
			transaction.writeProperty("foreignRecordId", id);
			transaction.writeProperty("transactionDate", date != null ? date : new Date());
			database.prePersist(transaction);
		}
	}
}
