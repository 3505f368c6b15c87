/*
 * Builds a RelatedRecordsExpressionFactory for the payment-out list. Contacts and invoices are
 * matched by relationship paths to the highlighted payment ids. The TRANSACTIONS Callable queries
 * the payment lines first, because account transactions reference them only by foreign record id
 * and table name. Only payment-line transactions are matched here, not invoice-line ones.
 */
package ish.oncourse.controller.find;

import ish.common.types.AccountTransactionType;
import ish.oncourse.cayenne.AccountTransaction;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.PaymentOutLine;
import ish.oncourse.controller.entity.PaymentOutListController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class PaymentOutRelationFactoryBuilder {
	public static enum RelatedRecordsType{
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
	
	public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final PaymentOutListController source) {
		Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();
		
		callableExps.put(RelatedRecordsType.CONTACTS, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				return Contact.PAYMENTS_OUT.dot(PaymentOut.ID).in(source.highlightedRecordsIds());
			}
			});
		
		callableExps.put(RelatedRecordsType.INVOICES, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Invoices paid through a line of a highlighted outgoing payment.
				return Invoice.PAYMENT_OUT_LINES.dot(PaymentOutLine.PAYMENT_OUT).dot(PaymentOut.ID).in(source.highlightedRecordsIds());
			}
			});
		
		callableExps.put(RelatedRecordsType.TRANSACTIONS, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				Expression expression = PaymentOutLine.PAYMENT_OUT.dot(PaymentOut.ID).in(source.highlightedRecordsIds());
				// This query runs on each call, so the transaction expression reflects the lines
				// stored at that moment.
				List<PaymentOutLine> paymentOutLines = source.getContext()
						.select(new SelectQuery(PaymentOutLine.class, expression));
				List<Long> paymentOutLineIds = new ArrayList<>();
				for (PaymentOutLine paymentOutLine : paymentOutLines) {
					// The line's id is taken from getRecordId(), which must return a Long or the
					// cast throws.
					paymentOutLineIds.add((Long) paymentOutLine.getRecordId());
				}

				// Transactions whose foreign record id is one of those lines and whose table name
				// is PAYMENT_OUT_LINE.
				return AccountTransaction.FOREIGN_RECORD_ID.in(paymentOutLineIds).andExp(
						AccountTransaction.TABLE_NAME.eq(AccountTransactionType.PAYMENT_OUT_LINE));
			}
			});
		
		return new RelatedRecordsExpressionFactory<>(callableExps);
	}
}
