/*
 * Builds, for an invoice list, a factory of deferred query expressions that find records related
 * to the highlighted invoices, one for each RelatedRecordsType. Each Callable reads
 * source.highlightedRecordsIds() only when called, so its result follows the highlight at that
 * moment. Most entries walk relationship paths back to Invoice.ID. The transactions entry first
 * loads the invoice lines and payment-in lines of those invoices, then matches account
 * transactions by foreign record id together with table type.
 */
package ish.oncourse.controller.find;

import ish.common.types.AccountTransactionType;
import ish.oncourse.cayenne.AccountTransaction;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.PaymentOutLine;
import ish.oncourse.controller.entity.InvoiceListController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class InvoiceRelationFactoryBuilder {

    /**
     * Each constant names one kind of related record; its title is a display label.
     */
    public enum RelatedRecordsType {
        CONTACTS("Contacts"),
        ENROLMENTS("Enrolments"),
        CLASSES("Classes"),
        PAYMENT_IN("Payments In"),
        PAYMENT_OUT("Payments Out"),
        TRANSACTIONS("Transactions");

        private String title;

        RelatedRecordsType(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }


    public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final InvoiceListController source) {
        Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();
        
        callableExps.put(RelatedRecordsType.CONTACTS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                return Contact.INVOICES.dot(Invoice.ID).in(source.highlightedRecordsIds());
            }
        });
        
        callableExps.put(RelatedRecordsType.ENROLMENTS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Enrolments are reached through their invoice line's invoice.
                return Enrolment.INVOICE_LINE.dot(InvoiceLine.INVOICE).dot(Invoice.ID).in(source.highlightedRecordsIds());
            }
        });
        
        callableExps.put(RelatedRecordsType.CLASSES, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Classes are reached through their enrolments, so a class matches when any one of
                // its enrolments is on a highlighted invoice.
                return CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.INVOICE).dot(Invoice.ID).in(source.highlightedRecordsIds());
            }
        });
        
        callableExps.put(RelatedRecordsType.PAYMENT_IN, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                return PaymentIn.PAYMENT_IN_LINES.dot(PaymentInLine.INVOICE).dot(Invoice.ID).in(source.highlightedRecordsIds());
            }
        });
        
        callableExps.put(RelatedRecordsType.PAYMENT_OUT, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                return PaymentOut.PAYMENT_OUT_LINES.dot(PaymentOutLine.INVOICE).dot(Invoice.ID).in(source.highlightedRecordsIds());
            }
        });
        
        callableExps.put(RelatedRecordsType.TRANSACTIONS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Unlike the other entries, this runs two queries on the source's context at call
                // time to collect line ids.
                List<InvoiceLine> invoiceLines = source.getContext().select(
                        SelectQuery.query(InvoiceLine.class , InvoiceLine.INVOICE.dot(Invoice.ID).in(source.highlightedRecordsIds())));

                List<Long> invoiceLineIds = new ArrayList<>(invoiceLines.size());
                for (InvoiceLine invoiceLine : invoiceLines) {
                    invoiceLineIds.add(invoiceLine.getId());
                }

                // Each id list is paired with its table type, so an invoice line with id 7 cannot
                // match the transaction of a payment-in line that also has id 7.
                Expression allInvoiceLineTransactions = AccountTransaction.FOREIGN_RECORD_ID.in(invoiceLineIds)
                        .andExp(AccountTransaction.TABLE_NAME.eq(AccountTransactionType.INVOICE_LINE));

                List<PaymentInLine> paymentInLines = source.getContext().select( 
                        SelectQuery.query(PaymentInLine.class, PaymentInLine.INVOICE.dot(Invoice.ID).in(source.highlightedRecordsIds())));

                List<Long> paymentInLineIds = new ArrayList<>(paymentInLines.size());
                for (PaymentInLine paymentInLine : paymentInLines) {
                    paymentInLineIds.add(paymentInLine.getId());
                }

                Expression allPaymentTransactions = AccountTransaction.FOREIGN_RECORD_ID.in(paymentInLineIds)
                        .andExp(AccountTransaction.TABLE_NAME.eq(AccountTransactionType.PAYMENT_IN_LINE));

                // A transaction matches if it belongs to either an invoice line or a payment-in
                // line of the highlighted invoices.
                return allInvoiceLineTransactions.orExp(allPaymentTransactions);
            }
        });
        
        // The map is a HashMap, so it keeps no order of the types.
        return new RelatedRecordsExpressionFactory<>(callableExps);
    }


    
}
