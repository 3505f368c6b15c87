/*
 * Maps each related record type to a lazily built Cayenne expression selecting records linked to
 * the qualifications highlighted in the given list, and wraps the map in a
 * RelatedRecordsExpressionFactory. Courses and certificates link to the qualification directly,
 * while classes, enrolments and students reach it through a course.
 */
package ish.oncourse.controller.find;

import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.Student;
import ish.oncourse.controller.entity.QualificationListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

/**
 * Builds the related-record lookups offered for highlighted qualifications.
 */
public class QualificationRelationFactoryBuilder {

	public static enum RelatedRecordsType {
		/**
		 * Each constant carries the display title returned by getTitle.
		 */
		COURSES("Courses"),
		CLASSES("Classes"),
		ENROLMENTS("Enrolments"),
		CERTIFICATES("Certificates"),
		STUDENTS("Students");

		private String title;

		private RelatedRecordsType(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}

	public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final QualificationListController source) {
		// Each lambda reads highlightedRecordsIds() when it is called, not now, so it uses the
		// highlight at lookup time.
		Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();

		callableExps.put(RelatedRecordsType.COURSES,
				() -> Course.QUALIFICATION.dot(Qualification.ID).in(source.highlightedRecordsIds()));
		callableExps.put(RelatedRecordsType.CLASSES,
				() -> CourseClass.COURSE.dot(Course.QUALIFICATION).dot(Qualification.ID).in(source.highlightedRecordsIds()));
		// An enrolment matches through its class's course, so highlighting ids 3 and 7 keeps
		// enrolments whose class belongs to a course with qualification 3 or 7.
		callableExps.put(RelatedRecordsType.ENROLMENTS, () -> Enrolment.COURSE_CLASS.dot(CourseClass.COURSE).dot(Course.QUALIFICATION)
				.dot(Qualification.ID).in(source.highlightedRecordsIds()));
		callableExps.put(RelatedRecordsType.CERTIFICATES,
				() -> Certificate.QUALIFICATION.dot(Qualification.ID).in(source.highlightedRecordsIds()));
		// students enrolled in a class of a course leading to one of the qualifications
		callableExps.put(RelatedRecordsType.STUDENTS, () -> Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.COURSE_CLASS)
				.dot(CourseClass.COURSE).dot(Course.QUALIFICATION).dot(Qualification.ID).in(source.highlightedRecordsIds()));

		return new RelatedRecordsExpressionFactory<>(callableExps);
	}
}
