/*
 * Builds deferred expressions that find the students and enrolments connected to the certificates
 * highlighted in a CertificateListController. Each Callable, keyed by RelatedRecordsType, reads
 * the highlighted ids when invoked, and the map is passed to RelatedRecordsExpressionFactory.
 */
package ish.oncourse.controller.find;

import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.CertificateOutcome;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.Student;
import ish.oncourse.controller.entity.CertificateListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

public class CertificateRelationFactoryBuilder {

    public enum RelatedRecordsType {
        STUDENTS("Students"),
        ENROLMENTS("Enrolments");

        private String title;

        RelatedRecordsType(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final CertificateListController source) {
        Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();

        callableExps.put(RelatedRecordsType.STUDENTS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // The STUDENTS entry returns Contact records, reached through each contact's
                // student and that student's certificates.
                return Contact.STUDENT.dot(Student.CERTIFICATES).dot(Certificate.ID).in(source.highlightedRecordsIds());
            }
        });


        callableExps.put(RelatedRecordsType.ENROLMENTS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Enrolments link to certificates only through enrolment, outcome, certificate
                // outcome and certificate, so an enrolment without outcomes never matches.
                return Enrolment.OUTCOMES.dot(Outcome.CERTIFICATE_OUTCOMES).dot(CertificateOutcome.CERTIFICATE).dot(Certificate.ID).in(source.highlightedRecordsIds());
            }
        });

        return new RelatedRecordsExpressionFactory<>(callableExps);

    }
}
