/*
 * Each lookup reads the highlighted transactions when it is called and keeps the foreign record
 * ids of those whose table name is one line kind. Records are then matched on that line id.
 * Invoices, payments in and payments out each use their own kind. Contacts use all three, joined
 * by OR over outer-join paths, so a contact with invoices but no payments can still match the
 * invoice branch.
 */
package ish.oncourse.controller.find;

import ish.common.types.AccountTransactionType;
import ish.oncourse.cayenne.AccountTransaction;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.PaymentOutLine;
import ish.oncourse.controller.preference.TransactionListController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

/**
 * Builds the related-record lookups offered for highlighted transactions. A transaction records the
 * invoice line, payment in line or payment out line it was made for.
 */
public class TransactionRelationFactoryBuilder {

	public static enum RelatedRecordsType {
		INVOICES("Invoices"),
		PAYMENT_IN("Payments in"),
		PAYMENT_OUT("Payments out"),
		CONTACTS("Contacts");

		private String title;

		private RelatedRecordsType(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}

	/**
	 * Takes only the list. Unlike the room and site builders, it offers no document lookup.
	 */
	public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final TransactionListController source) {
		Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();

		callableExps.put(RelatedRecordsType.INVOICES, () -> Invoice.INVOICE_LINES.dot(InvoiceLine.ID)
				.in(lineIds(source, AccountTransactionType.INVOICE_LINE)));
		callableExps.put(RelatedRecordsType.PAYMENT_IN, () -> PaymentIn.PAYMENT_IN_LINES.dot(PaymentInLine.ID)
				.in(lineIds(source, AccountTransactionType.PAYMENT_IN_LINE)));
		callableExps.put(RelatedRecordsType.PAYMENT_OUT, () -> PaymentOut.PAYMENT_OUT_LINES.dot(PaymentOutLine.ID)
				.in(lineIds(source, AccountTransactionType.PAYMENT_OUT_LINE)));
		// the invoiced contact, the payer or the payee
		callableExps.put(RelatedRecordsType.CONTACTS, () -> ExpressionFactory
				.inExp(Contact.INVOICES.getName() + "+." + Invoice.INVOICE_LINES.getName() + "+." + InvoiceLine.ID.getName(),
						lineIds(source, AccountTransactionType.INVOICE_LINE))
				.orExp(ExpressionFactory.inExp(Contact.PAYMENTS_IN.getName() + "+." + PaymentIn.PAYMENT_IN_LINES.getName() + "+."
						+ PaymentInLine.ID.getName(), lineIds(source, AccountTransactionType.PAYMENT_IN_LINE)))
				.orExp(ExpressionFactory.inExp(Contact.PAYMENTS_OUT.getName() + "+." + PaymentOut.PAYMENT_OUT_LINES.getName() + "+."
						+ PaymentOutLine.ID.getName(), lineIds(source, AccountTransactionType.PAYMENT_OUT_LINE))));

		return new RelatedRecordsExpressionFactory<>(callableExps);
	}

	/**
	 * @return the ids of the lines of the given kind that the highlighted transactions were made
	 *         for
	 */
	private static List<Long> lineIds(TransactionListController source, AccountTransactionType type) {
		// A new list is built on every call. The contact lookup therefore walks the highlighted
		// records three times, once per line kind.
		List<Long> ids = new ArrayList<>();
		for (AccountTransaction transaction : source.highlightedRecords()) {
			if (type == transaction.getTableName() && transaction.getForeignRecordId() != null) {
				ids.add(transaction.getForeignRecordId());
			}
		}
		return ids;
	}
}
