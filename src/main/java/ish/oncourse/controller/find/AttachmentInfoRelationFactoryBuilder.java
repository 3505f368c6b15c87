/*
 * Builds deferred expressions that find the courses, classes, contacts and enrolments to which the
 * attachment documents highlighted in an AttachmentInfoListController are attached. Each of the
 * four entries follows the entity's ATTACHMENT_RELATIONS to the document id and adds an entity
 * identifier test. The Callables read highlightedRecordsIds only when run, and the resulting map
 * is passed to RelatedRecordsExpressionFactory.
 */
package ish.oncourse.controller.find;

import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Document;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.controller.entity.AttachmentInfoListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

public class AttachmentInfoRelationFactoryBuilder {

    public enum RelatedRecordsType {
        COURSES("Courses"),
        CLASSES("Classes"),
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


    public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final AttachmentInfoListController source) {

        Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();

        callableExps.put(RelatedRecordsType.COURSES, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // The second condition compares ENTITY_IDENTIFIER with the string from
                // Course.class.getSimpleName(), that is "Course"; the entries below use
                // "CourseClass", "Contact" and "Enrolment" in the same way.
                return Course.ATTACHMENT_RELATIONS.dot(AttachmentRelation.DOCUMENT).dot(Document.ID).in(source.highlightedRecordsIds())
                        .andExp(Enrolment.ATTACHMENT_RELATIONS.dot(AttachmentRelation.ENTITY_IDENTIFIER).eq(Course.class.getSimpleName()));
            }
        });

        callableExps.put(RelatedRecordsType.CLASSES, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // getSimpleName returns the bare class name without its package, so the compared
                // value is "CourseClass"; renaming the entity class changes this string.
                return CourseClass.ATTACHMENT_RELATIONS.dot(AttachmentRelation.DOCUMENT).dot(Document.ID).in(source.highlightedRecordsIds())
                            .andExp(Enrolment.ATTACHMENT_RELATIONS.dot(AttachmentRelation.ENTITY_IDENTIFIER).eq(CourseClass.class.getSimpleName()));
            }
        });

        callableExps.put(RelatedRecordsType.CONTACTS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Contacts are matched directly on their own attachment relations, not via a
                // student or tutor record.
                return Contact.ATTACHMENT_RELATIONS.dot(AttachmentRelation.DOCUMENT).dot(Document.ID).in(source.highlightedRecordsIds())
                        .andExp(Enrolment.ATTACHMENT_RELATIONS.dot(AttachmentRelation.ENTITY_IDENTIFIER).eq(Contact.class.getSimpleName()));
            }
        });

        callableExps.put(RelatedRecordsType.ENROLMENTS, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Enrolments use the same two-condition shape, with "Enrolment" as the identifier
                // value.
                return Enrolment.ATTACHMENT_RELATIONS.dot(AttachmentRelation.DOCUMENT).dot(Document.ID).in(source.highlightedRecordsIds())
                        .andExp(Enrolment.ATTACHMENT_RELATIONS.dot(AttachmentRelation.ENTITY_IDENTIFIER).eq(Enrolment.class.getSimpleName()));
            }
        });

        return new RelatedRecordsExpressionFactory<>(callableExps);

    }
}
