/*
 * Builds deferred expressions for the records related to the bankings highlighted in a
 * BankingListController: account transactions, payments in, payments out and invoices. Most
 * entries are single Cayenne path expressions. The transactions entry first runs two queries in
 * the controller's context to collect payment line ids, because transactions reference those lines
 * only by a foreign id and a table name. Every Callable fetches highlightedRecordsIds when
 * invoked, and the map keyed by RelatedRecordsType is handed to RelatedRecordsExpressionFactory.
 */
package ish.oncourse.controller.find;

import ish.common.types.AccountTransactionType;
import ish.oncourse.cayenne.AccountTransaction;
import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.PaymentOutLine;
import ish.oncourse.controller.entity.BankingListController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.ObjectSelect;

public class BankingRelationFactoryBuilder {

    public enum RelatedRecordsType {
        TRANSACTIONS("Transactions"),
        PAYMENTS_IN("Payments in"),
        PAYMENTS_OUT("Payments out"),
        INVOICES("Invoices");

        private String title;

        RelatedRecordsType(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

    }

    public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final BankingListController source) {
        Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();

        callableExps.put(RelatedRecordsType.TRANSACTIONS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // transactions are linked to payment lines by foreign record id and table name
                List<PaymentInLine> paymentInLines = ObjectSelect.query(PaymentInLine.class)
                        .where(PaymentInLine.PAYMENT_IN.dot(PaymentIn.BANKING).dot(Banking.ID).in(source.highlightedRecordsIds())).select(source.getContext());
                List<Long> paymentInLineIds = new ArrayList<>();
                for (PaymentInLine paymentInLine : paymentInLines) {
                    paymentInLineIds.add(paymentInLine.getId());
                }

                // Same lookup for payment out lines, kept in a separate id list because the two
                // kinds are matched against different table names below.
                List<PaymentOutLine> paymentOutLines = ObjectSelect.query(PaymentOutLine.class)
                        .where(PaymentOutLine.PAYMENT_OUT.dot(PaymentOut.BANKING).dot(Banking.ID).in(source.highlightedRecordsIds())).select(source.getContext());
                List<Long> paymentOutLineIds = new ArrayList<>();
                for (PaymentOutLine paymentOutLine : paymentOutLines) {
                    paymentOutLineIds.add(paymentOutLine.getId());
                }

                // Each id list is paired with its table name: if a payment in line and a payment
                // out line share id 5, then without the TABLE_NAME test a transaction for one
                // would also match the other. For in-line ids [5, 9] this clause reads foreign
                // record id in (5, 9) and table name PAYMENT_IN_LINE.
                Expression paymentInTransactions = AccountTransaction.FOREIGN_RECORD_ID.in(paymentInLineIds)
                        .andExp(AccountTransaction.TABLE_NAME.eq(AccountTransactionType.PAYMENT_IN_LINE));
                Expression paymentOutTransactions = AccountTransaction.FOREIGN_RECORD_ID.in(paymentOutLineIds)
                        .andExp(AccountTransaction.TABLE_NAME.eq(AccountTransactionType.PAYMENT_OUT_LINE));

                // A transaction qualifies if it matches either kind of line.
                return paymentInTransactions.orExp(paymentOutTransactions);
            }
        });

        callableExps.put(RelatedRecordsType.PAYMENTS_IN, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                return PaymentIn.BANKING.dot(Banking.ID).in(source.highlightedRecordsIds());
            }
        });

        callableExps.put(RelatedRecordsType.PAYMENTS_OUT, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                return PaymentOut.BANKING.dot(Banking.ID).in(source.highlightedRecordsIds());
            }
        });


        callableExps.put(RelatedRecordsType.INVOICES, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // An invoice matches if a highlighted banking reaches it through either its
                // payment in lines or its payment out lines.
                return Invoice.PAYMENT_IN_LINES.dot(PaymentInLine.PAYMENT_IN).dot(PaymentIn.BANKING).dot(Banking.ID).in(source.highlightedRecordsIds())
                        .orExp(Invoice.PAYMENT_OUT_LINES.dot(PaymentOutLine.PAYMENT_OUT).dot(PaymentOut.BANKING).dot(Banking.ID).in(source.highlightedRecordsIds()));
            }
        });

        return new RelatedRecordsExpressionFactory<>(callableExps);

    }
}
