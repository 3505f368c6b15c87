/*
 * Builds a RelatedRecordsExpressionFactory for the payment-in list. Contacts and invoices are
 * matched by relationship paths to the highlighted payment ids. Account transactions point at
 * their source only through a foreign record id plus a table name, so the TRANSACTIONS Callable
 * first runs two queries on the source's context and then matches on the collected ids. Those
 * queries run every time the Callable is called.
 */
package ish.oncourse.controller.find;

import ish.common.types.AccountTransactionType;
import ish.oncourse.cayenne.AccountTransaction;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.controller.entity.PaymentInListController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class PaymentInRelationFactoryBuilder {
	public static enum RelatedRecordsType {
		CONTACTS("Contacts"),
		INVOICES("Invoices"),
		TRANSACTIONS("Transactions");
		
		private String title;
		private RelatedRecordsType(String title) {
			this.title = title;
		}
		public String getTitle() {
			return title;
		}
	}
	
	public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final PaymentInListController source) {
		Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();
		
		callableExps.put(RelatedRecordsType.CONTACTS, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				return Contact.PAYMENTS_IN.dot(PaymentIn.ID).in(source.highlightedRecordsIds());
			}
			});
		
		callableExps.put(RelatedRecordsType.INVOICES, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				return Invoice.PAYMENT_IN_LINES.dot(PaymentInLine.PAYMENT_IN).dot(PaymentIn.ID).in(source.highlightedRecordsIds());
			}
			});
		
		callableExps.put(RelatedRecordsType.TRANSACTIONS, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Fetches the lines of the highlighted payments and keeps their ids.
				List<PaymentInLine> paymentInLines = source.getContext()
						.select(SelectQuery.query(PaymentInLine.class, PaymentInLine.PAYMENT_IN.dot(PaymentIn.ID).in(source.highlightedRecordsIds())));

				List<Long> paymentInLineIds = new ArrayList<>(paymentInLines.size());
				for (PaymentInLine paymentInLine : paymentInLines) {
					paymentInLineIds.add(paymentInLine.getId());
				}

				// Transactions posted for those payment lines. The table-name check keeps ids from
				// other tables that happen to be equal from matching.
				Expression allPaymentTransactions = AccountTransaction.FOREIGN_RECORD_ID.in(paymentInLineIds).andExp(
						AccountTransaction.TABLE_NAME.eq(AccountTransactionType.PAYMENT_IN_LINE));

				List<InvoiceLine> invoiceLines = source.getContext()
						.select(SelectQuery.query(InvoiceLine.class, InvoiceLine.INVOICE.dot(Invoice.PAYMENT_IN_LINES).dot(PaymentInLine.PAYMENT_IN).dot(PaymentIn.ID).in(source.highlightedRecordsIds())));

				List<Long> invoiceLineIds = new ArrayList<>(invoiceLines.size());
				for (InvoiceLine invoiceLine : invoiceLines) {
					invoiceLineIds.add(invoiceLine.getId());
				}

				Expression allInvoiceLineTransactions = AccountTransaction.FOREIGN_RECORD_ID.in(invoiceLineIds).andExp(
						AccountTransaction.TABLE_NAME.eq(AccountTransactionType.INVOICE_LINE));			
				
				// Matches transactions for either set, e.g. (id in {10, 11} AND PAYMENT_IN_LINE)
				// OR (id in {20, 21} AND INVOICE_LINE).
				return allPaymentTransactions.orExp(allInvoiceLineTransactions);
			}
			});
		
		return new RelatedRecordsExpressionFactory<>(callableExps);
	}
}
