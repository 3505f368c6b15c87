/*
 * Builds deferred Cayenne expressions for records linked to the classes highlighted in a
 * ClassListController and hands them to a RelatedRecordsExpressionFactory. Each callable reads the
 * highlighted class ids only when invoked, while DOCUMENTS is taken from the
 * FindRelatedRecordsHandler instead. Most paths run from the target entity to CourseClass.ID,
 * through enrolments, tutor roles, discount links, pay lines or invoice lines.
 */
package ish.oncourse.controller.find;

import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountCourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PayLine;
import ish.oncourse.cayenne.Payslip;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.controller.entity.ClassListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

public class CourseClassRelationFactoryBuilder {

    /**
     * used to config relationships types
     */
    public enum RelatedRecordsType {
        ENROLLED_STUDENTS("ENROLLED_STUDENTS"),
        ALL_ENROLMENTS("All enrolments"),
        TUTORS("Tutors"),
        INVOICES("Invoices"),
        DISCOUNTS("Discounts"),
        DOCUMENTS("Documents"),
        PAYSLIPS("Payslips"),
        COURSES("Courses");

        private String title;

        RelatedRecordsType(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Returns a factory keyed by RelatedRecordsType. A later put for the same key replaces the
     * earlier callable in the HashMap.
     */
    public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final ClassListController source,
                                                                     final FindRelatedRecordsHandler handler) {
        final Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<RelatedRecordsType, Callable<Expression>>();

            callableExps.put(RelatedRecordsType.ENROLLED_STUDENTS, new Callable<Expression>() {
                @Override
                public Expression call() throws Exception {
                    // Selects contacts, reaching the class through student and enrolments, so a
                    // contact matches when any of its enrolments is in a highlighted class.
                    return Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.COURSE_CLASS).dot(CourseClass.ID)
                            .in(source.highlightedRecordsIds());
                }
            });

            callableExps.put(RelatedRecordsType.ALL_ENROLMENTS, new Callable<Expression>() {
                @Override
                public Expression call() throws Exception {
                    // Selects the enrolments themselves, rather than their contacts, for the
                    // highlighted classes.
                    return Enrolment.COURSE_CLASS.dot(CourseClass.ID).in(source.highlightedRecordsIds());
                }
            });

            callableExps.put(RelatedRecordsType.ALL_ENROLMENTS, new Callable<Expression>() {
                @Override
                public Expression call() throws Exception {
                    return Enrolment.COURSE_CLASS.dot(CourseClass.ID).in(source.highlightedRecordsIds());
                }
            });

            callableExps.put(RelatedRecordsType.TUTORS, new Callable<Expression>() {
                @Override
                public Expression call() throws Exception {
                    // Selects contacts whose tutor record holds a role on any highlighted class.
                    return Contact.TUTOR.dot(Tutor.COURSE_CLASS_ROLES)
                            .dot(CourseClassTutor.COURSE_CLASS).dot(CourseClass.ID)
                            .in(source.highlightedRecordsIds());
                }
            });

            callableExps.put(RelatedRecordsType.INVOICES, new Callable<Expression>() {
                @Override
                public Expression call() throws Exception {
                    // An invoice relates to a class either through a line's enrolment or through
                    // the line's own class link, and the two paths are ORed. The '+' segments mark
                    // outer joins, so lines lacking one link are not dropped by the join. Example:
                    // with class 7 highlighted, this finds invoices whose line enrols a student in
                    // class 7 or names class 7 directly.
                    Expression relatedInvoices = ExpressionFactory.inExp(Invoice.INVOICE_LINES.getName()+"."+InvoiceLine.ENROLMENT.getName()+"+."
                            + Enrolment.COURSE_CLASS.getName()+"+."+ CourseClass.ID.getName(), source.highlightedRecordsIds())
                            .orExp(ExpressionFactory.inExp(Invoice.INVOICE_LINES.getName()+"."+InvoiceLine.COURSE_CLASS.getName()+"+."+
                                    CourseClass.ID.getName(), source.highlightedRecordsIds()));
                    return relatedInvoices;
                }
            });

            callableExps.put(RelatedRecordsType.DISCOUNTS, new Callable<Expression>() {
                @Override
                public Expression call() throws Exception {
                    // Discounts reach classes through their DiscountCourseClass link rows.
                    return Discount.DISCOUNT_COURSE_CLASSES.dot(DiscountCourseClass.COURSE_CLASS)
                            .dot(CourseClass.ID).in(source.highlightedRecordsIds());
                }
            });

            callableExps.put(RelatedRecordsType.DOCUMENTS, new Callable<Expression>() {
                @Override
                public Expression call() throws Exception {
                    // The handler builds this expression itself, and source is not used.
                    return handler.getRelDocumentsExp();
                }
            });

            callableExps.put(RelatedRecordsType.PAYSLIPS, new Callable<Expression>() {
                @Override
                public Expression call() throws Exception {
                    // Payslips reach classes through each pay line's class cost.
                    return Payslip.PAYLINES.dot(PayLine.CLASS_COST).dot(ClassCost.COURSE_CLASS)
                            .dot(CourseClass.ID).in(source.highlightedRecordsIds());
                }
            });

            callableExps.put(RelatedRecordsType.COURSES, new Callable<Expression>() {
                @Override
                public Expression call() throws Exception {
                    // Selects courses that own at least one highlighted class.
                    return Course.COURSE_CLASSES.dot(CourseClass.ID)
                            .in(source.highlightedRecordsIds());
                }
            });

        // No callable has run yet, so the highlighted ids are read later, when the factory invokes
        // an entry.
        return  new RelatedRecordsExpressionFactory<RelatedRecordsType>(callableExps);

    }
}
