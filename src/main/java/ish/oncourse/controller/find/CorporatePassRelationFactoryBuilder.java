/*
 * Builds deferred Cayenne expressions for records linked to the corporate passes highlighted in a
 * CorporatePassListController, one Callable per RelatedRecordsType, and wraps them in a
 * RelatedRecordsExpressionFactory. The highlighted ids are read only when a callable is invoked.
 */
package ish.oncourse.controller.find;

import ish.common.types.EnrolmentStatus;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CorporatePass;
import ish.oncourse.cayenne.CorporatePassCourseClass;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Student;
import ish.oncourse.controller.entity.CorporatePassListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

public class CorporatePassRelationFactoryBuilder {

    public enum RelatedRecordsType {
        CLASSES("Classes"),
        INVOICES("Invoices"),
        CONTACTS("Contacts"),
        ENROLMENTS("Enrolments"),
        ENROLLED_STUDENTS("Enrolled students");

        private String title;

        RelatedRecordsType(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Every constant gets exactly one entry, and each expression ends by comparing
     * CorporatePass.ID with the highlighted ids.
     */
    public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final CorporatePassListController source) {
        final Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<RelatedRecordsType, Callable<Expression>>();

        callableExps.put(RelatedRecordsType.CLASSES, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                return CourseClass.CORPORATE_PASS_COURSE_CLASS.dot(CorporatePassCourseClass.CORPORATE_PASS).dot(CorporatePass.ID)
                        .in(source.highlightedRecordsIds());
            }
        });

        callableExps.put(RelatedRecordsType.INVOICES, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // An invoice is linked to a pass only through the pass recorded as used on it.
                return Invoice.CORPORATE_PASS_USED.dot(CorporatePass.ID).
                        in(source.highlightedRecordsIds());
            }
        });

        callableExps.put(RelatedRecordsType.CONTACTS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                return Contact.CORPORATE_PASSES.dot(CorporatePass.ID).in(source.highlightedRecordsIds());
            }
        });

        callableExps.put(RelatedRecordsType.ENROLMENTS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Enrolments have no pass of their own, so the path goes through the invoice line
                // to the invoice that recorded the pass used.
                return Enrolment.INVOICE_LINE.dot(InvoiceLine.INVOICE).dot(Invoice.CORPORATE_PASS_USED).dot(CorporatePass.ID)
                        .in(source.highlightedRecordsIds());
            }
        });

        callableExps.put(RelatedRecordsType.ENROLLED_STUDENTS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // This starts from Contact so the result is contacts rather than enrolments,
                // following the same invoice path as ENROLMENTS.
                Expression enrolledStudentsExp = Contact.STUDENT.dot(Student.ENROLMENTS)
                        .dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.INVOICE).dot(Invoice.CORPORATE_PASS_USED).dot(CorporatePass.ID)
                        .in(source.highlightedRecordsIds());
                // Adds a second condition that the contact's student has an enrolment whose status
                // is SUCCESS.
                enrolledStudentsExp = enrolledStudentsExp.andExp(Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.STATUS).
                        eq(EnrolmentStatus.SUCCESS));
                return enrolledStudentsExp;
            }
        });

        return  new RelatedRecordsExpressionFactory<RelatedRecordsType>(callableExps);

    }

}
