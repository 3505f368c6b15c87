/*
 * Builds a factory of deferred query expressions that, for the accounts highlighted in an
 * AccountListController, select related account transactions or invoices. build wraps one Callable
 * per RelatedRecordsType in a map and passes it to RelatedRecordsExpressionFactory. Each Callable
 * reads the highlighted ids only when it is called, so the expression follows the selection at
 * that moment rather than at build time.
 */
package ish.oncourse.controller.find;

import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.AccountTransaction;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.controller.entity.AccountListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

public class AccountRelationFactoryBuilder {

    public enum RelatedRecordsType {
        TRANSACTIONS("Transactions"),
        INVOICES("Invoices");

        private String title;

        RelatedRecordsType(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

    }

    public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final AccountListController source) {

        Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();

        callableExps.put(RelatedRecordsType.TRANSACTIONS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                return AccountTransaction.ACCOUNT.dot(Account.ID).in(source.highlightedRecordsIds());
            }
        });

        callableExps.put(RelatedRecordsType.INVOICES, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Invoices are matched through their debtor's account, not through transactions.
                return Invoice.DEBTORS_ACCOUNT.dot(Account.ID).in(source.highlightedRecordsIds());
            }
        });
        return new RelatedRecordsExpressionFactory<>(callableExps);
    }
}
