/*
 * Maps each kind of record reachable from the highlighted contacts to a deferred Cayenne
 * expression, and wraps the map in a RelatedRecordsExpressionFactory. Each entry is a Callable
 * that reads source.highlightedRecordsIds() only when invoked, so the expression reflects the
 * selection at that moment rather than when build ran. Most entries are one property path from the
 * target entity back to Contact.ID. Documents come from the handler, all related contacts combine
 * two other entries, and transactions first run three queries through the controller's context to
 * collect line ids.
 */
package ish.oncourse.controller.find;

import ish.common.types.AccountTransactionType;
import ish.oncourse.cayenne.AccountTransaction;
import ish.oncourse.cayenne.Application;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactRelation;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.PaymentOutLine;
import ish.oncourse.cayenne.Payslip;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.TagRelation;
import ish.oncourse.cayenne.TaggableClasses;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.cayenne.WaitingList;
import ish.oncourse.controller.entity.ContactListController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

/**
 * used to build expressions for relations
 */
public class ContactRelationFactoryBuilder {

    /**
     * used to config relationships types
     */
    public enum RelatedRecordsType {
        /**
         * Each constant keys one entry in the map filled by build(), and the string given to it is
         * kept in title and returned by getTitle.
         */
        INVOICES("Invoices"),
        ENROLMENTS("Enrolments"),
        CLASSES_ENROLLED("Classes enrolled"),
        CLASSES_TAUGHT("Classes taught"),
        WAITING_LISTS("Waiting lists"),
        MEMBERSHIPS("Memberships"),
        TRANSACTIONS("Transactions"),
        CERTIFICATES("Certificates"),
        MAILING_LISTS("Mailing lists"),
        PAYSLIPS("Payslips"),
        PAYMENT_IN("Payments In"),
        PAYMENT_OUT("Payments Out"),
        DOCUMENTS("Documents"),
        APPLICATION("Applications"),
        /**
         * These two titles are relationship names rather than display words, and
         * ALL_RELATED_CONTACTS is assembled from both entries when it is called.
         */
        TO_CONTACTS_RELATION("toContactRelation"),
        FROM_CONTACTS_RELATION("fromContactRelation"),
        ALL_RELATED_CONTACTS("All related contacts");

        private String title;

        RelatedRecordsType(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * source supplies the highlighted contact ids for every entry except DOCUMENTS, whose
     * expression comes from handler. Every constant of RelatedRecordsType gets exactly one
     * callable here.
     */
    public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final ContactListController source, final FindRelatedRecordsHandler handler) {
        // Declared final so the ALL_RELATED_CONTACTS callable can look up its sibling entries from
        // it when it runs.
        final Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<RelatedRecordsType, Callable<Expression>>();
        callableExps.put(RelatedRecordsType.INVOICES, new Callable<Expression>() {

            @Override
            public Expression call() throws Exception {
                // Example: with contacts 5 and 9 highlighted, this selects invoices whose contact
                // id is in (5, 9).
                return Invoice.CONTACT.dot(Contact.ID).in(source.highlightedRecordsIds());
            }
        });

        callableExps.put(RelatedRecordsType.ENROLMENTS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                return Enrolment.STUDENT.dot(Student.CONTACT).dot(Contact.ID).in(source.highlightedRecordsIds());
            }
        });
        callableExps.put(RelatedRecordsType.CLASSES_ENROLLED, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // The path runs through a class's to-many enrolments, so a class matches when any
                // of its enrolments belongs to a student of a highlighted contact.
                return CourseClass.ENROLMENTS.dot(Enrolment.STUDENT).dot(Student.CONTACT).dot(Contact.ID)
                        .in(source.highlightedRecordsIds());
            }
        });
        callableExps.put(RelatedRecordsType.CLASSES_TAUGHT, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // A class counts as taught by a contact when one of its CourseClassTutor rows
                // points at that contact's tutor record.
                return CourseClass.TUTOR_ROLES.dot(CourseClassTutor.TUTOR)
                            .dot(Tutor.CONTACT).dot(Contact.ID)
                            .in(source.highlightedRecordsIds());
            }
        });
        callableExps.put(RelatedRecordsType.WAITING_LISTS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                return WaitingList.STUDENT.dot(Student.CONTACT).dot(Contact.ID)
                        .in(source.highlightedRecordsIds());
            }
        });
        callableExps.put(RelatedRecordsType.MEMBERSHIPS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Selects membership products, not product items, that have at least one item
                // owned by a highlighted contact.
                return MembershipProduct.PRODUCT_ITEMS.dot(ProductItem.CONTACT).dot(Contact.ID).in(source.highlightedRecordsIds());
            }
        });
        callableExps.put(RelatedRecordsType.TRANSACTIONS, new Callable<Expression>(){
            @Override
            public Expression call() throws Exception {
                // Unlike the other entries, this one queries the database each time it is called,
                // through the helper below.
                return getRelTransactionsForContactExp(source);
            }
        });
        callableExps.put(RelatedRecordsType.CERTIFICATES, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                return Certificate.STUDENT.dot(Student.CONTACT).dot(Contact.ID).in(source.highlightedRecordsIds());
            }
        });
        callableExps.put(RelatedRecordsType.MAILING_LISTS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Tag relations point at a record by entity identifier plus id, so the identifier
                // is pinned to contacts. Without it, a highlighted id could match a tag relation
                // of another taggable class with the same id.
                Expression mailingListExp = Tag.TAG_RELATIONS.dot(TagRelation.ENTITY_IDENTIFIER).eq(TaggableClasses.CONTACT.getDatabaseValue());
                mailingListExp = mailingListExp.andExp(Tag.TAG_RELATIONS.dot(TagRelation.ENTITY_ANGEL_ID).in(source.highlightedRecordsIds()));
                return mailingListExp;
            }
        });
        callableExps.put(RelatedRecordsType.PAYSLIPS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                return Payslip.CONTACT.dot(Contact.ID).in(source.highlightedRecordsIds());
            }
        });
        callableExps.put(RelatedRecordsType.PAYMENT_IN, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Payments in reach a contact through the payer, and payments out through the
                // payee.
                return PaymentIn.PAYER.dot(Contact.ID).in(source.highlightedRecordsIds());
            }
        });
        callableExps.put(RelatedRecordsType.PAYMENT_OUT, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                return PaymentOut.PAYEE.dot(Contact.ID).in(source.highlightedRecordsIds());
            }
        });
        callableExps.put(RelatedRecordsType.DOCUMENTS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // The handler builds this expression itself, and source is not used.
                return handler.getRelDocumentsExp();
            }
        });
        callableExps.put(RelatedRecordsType.APPLICATION, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                return Application.STUDENT.dot(Student.CONTACT).dot(Contact.ID).in(source.highlightedRecordsIds());
            }
        });
        callableExps.put(RelatedRecordsType.TO_CONTACTS_RELATION, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Built as a string path because the '+' after each segment marks an outer join in
                // Cayenne path syntax, which the dot() chains in this file do not add.
                return ExpressionFactory.inExp(Contact.TO_CONTACTS.getName()
                        +"+."+ ContactRelation.TO_CONTACT.getName() + "+." + Contact.ID.getName(), source.highlightedRecordsIds());
            }
                }
        );

        callableExps.put(RelatedRecordsType.FROM_CONTACTS_RELATION, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                return ExpressionFactory.inExp(Contact.FROM_CONTACTS.getName()
                        + "+." + ContactRelation.FROM_CONTACT.getName() + "+." + Contact.ID.getName(), source.highlightedRecordsIds());
            }
        });

        callableExps.put(RelatedRecordsType.ALL_RELATED_CONTACTS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Both entries are fetched from the map and called at call time, then ORed, so
                // contacts reached through either relation path are returned. Each call re-reads
                // the highlighted ids.
                return callableExps.get(RelatedRecordsType.TO_CONTACTS_RELATION).call()
                        .orExp(callableExps.get(RelatedRecordsType.FROM_CONTACTS_RELATION).call());
            }
        });

        // The whole map is handed over, and none of its callables has run yet.
        return new RelatedRecordsExpressionFactory<RelatedRecordsType>(callableExps);

    }

    /**
     * AccountTransaction rows refer to their source line by table name plus foreign record id
     * rather than by a relationship. The ids of each kind of line owned by the highlighted
     * contacts are therefore fetched first, then matched table by table.
     */
    private Expression getRelTransactionsForContactExp(final ContactListController source){
        Expression invoiceLinesExp =InvoiceLine.INVOICE.dot(Invoice.CONTACT).dot(Contact.ID)
                .in(source.highlightedRecordsIds());
        Expression paymentInLineExp =PaymentInLine.PAYMENT_IN.dot(PaymentIn.PAYER).dot(Contact.ID)
                .in(source.highlightedRecordsIds());
        Expression paymentOutLineExp =PaymentOutLine.PAYMENT_OUT.dot(PaymentOut.PAYEE).dot(Contact.ID)
                .in(source.highlightedRecordsIds());

        // Three separate queries run in the controller's context, and the casts rely on each
        // SelectQuery returning instances of its root class.
        List<InvoiceLine> invoiceLines = (List<InvoiceLine>) source.getContext().performQuery(new SelectQuery(InvoiceLine.class, invoiceLinesExp));
        List<PaymentInLine> paymentInLines =(List<PaymentInLine>) source.getContext().performQuery(new SelectQuery(PaymentInLine.class, paymentInLineExp));
        List<PaymentOutLine> paymentOutLines =(List<PaymentOutLine>) source.getContext().performQuery(new SelectQuery(PaymentOutLine.class, paymentOutLineExp));

        // Only the ids are kept, to feed the in() clauses of the final expression.
        List<Long> invoiceLinesIds = new ArrayList<Long>();
        for(InvoiceLine invoiceLine : invoiceLines) {
            invoiceLinesIds.add((Long)invoiceLine.getId());
        }
        List<Long> paymentInLinesIds = new ArrayList<Long>();
        for(PaymentInLine paymentInLine : paymentInLines) {
            paymentInLinesIds.add((Long)paymentInLine.getId());
        }
        List<Long> paymentOutLinesIds = new ArrayList<Long>();
        for(PaymentOutLine paymentOutLine : paymentOutLines) {
            paymentOutLinesIds.add((Long)paymentOutLine.getRecordId());
        }
        return AccountTransaction.TABLE_NAME.eq(AccountTransactionType.INVOICE_LINE).andExp(AccountTransaction.FOREIGN_RECORD_ID.in(invoiceLinesIds)).orExp(
                AccountTransaction.TABLE_NAME.eq(AccountTransactionType.PAYMENT_IN_LINE).andExp(AccountTransaction.FOREIGN_RECORD_ID.in(paymentInLinesIds))).orExp(
                AccountTransaction.TABLE_NAME.eq(AccountTransactionType.PAYMENT_OUT_LINE).andExp(AccountTransaction.FOREIGN_RECORD_ID.in(paymentOutLinesIds)));

    }
    
    
}
