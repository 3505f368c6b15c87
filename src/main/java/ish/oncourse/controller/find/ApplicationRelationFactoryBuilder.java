/*
 * Builds deferred Cayenne expressions that find the courses, contacts and enrolments related to
 * the applications highlighted in an ApplicationListController. Each map entry is a Callable keyed
 * by RelatedRecordsType. Every Callable asks the controller for highlightedRecordsIds only when
 * invoked, so the map can be built once and reused as the selection changes.
 */
package ish.oncourse.controller.find;

import ish.oncourse.cayenne.Application;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Student;
import ish.oncourse.controller.application.ApplicationListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

public class ApplicationRelationFactoryBuilder {

    public enum RelatedRecordsType {
        COURSES("Courses"),
        CONTACTS("Contacts"),
        ENROLMENTS("Enrolments");

        private String title;

        RelatedRecordsType(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final ApplicationListController source) {
        Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();

        callableExps.put(RelatedRecordsType.COURSES, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                return Course.APPLICATIONS.dot(Application.ID).in(source.highlightedRecordsIds());
            }
        });


        callableExps.put(RelatedRecordsType.CONTACTS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Contacts are reached through their student record, so contacts without a student
                // never match.
                return Contact.STUDENT.dot(Student.APPLICATIONS).dot(Application.ID).in(source.highlightedRecordsIds());
            }
        });


        callableExps.put(RelatedRecordsType.ENROLMENTS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // An enrolment needs both its student and its class's course to be linked to
                // highlighted applications. The two IN conditions follow separate paths, so each
                // is satisfied on its own, and they need not point at the same application.
                Expression enrolmentsExp = Enrolment.STUDENT.dot(Student.APPLICATIONS).dot(Application.ID).in(source.highlightedRecordsIds());
                enrolmentsExp = enrolmentsExp.andExp(Enrolment.COURSE_CLASS.dot(CourseClass.COURSE).dot(Course.APPLICATIONS)
                        .dot(Application.ID).in(source.highlightedRecordsIds()));
                return enrolmentsExp;
            }
        });

        return new RelatedRecordsExpressionFactory<>(callableExps);

    }
}
