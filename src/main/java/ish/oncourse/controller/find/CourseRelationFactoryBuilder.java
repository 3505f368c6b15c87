/*
 * Builds a set of query expressions that select the records of one related entity type for the
 * courses currently highlighted, keyed by RelatedRecordsType. Each expression sits in a Callable,
 * so the course ids are read from the CourseListController only when that entry is called, not
 * when build runs. Most entries filter the target entity by a relationship path ending at
 * Course.ID. The documents entry asks the FindRelatedRecordsHandler for its expression instead.
 * The finished map is handed to RelatedRecordsExpressionFactory.
 */
package ish.oncourse.controller.find;

import ish.common.types.EnrolmentStatus;
import ish.oncourse.cayenne.Application;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.CourseCourseRelation;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.cayenne.VoucherProductCourse;
import ish.oncourse.cayenne.WaitingList;
import ish.oncourse.controller.entity.CourseListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

public class CourseRelationFactoryBuilder {

	/**
	 * Kinds of related records offered for courses; each constant carries the text returned by
	 * getTitle and serves as a key in the map that build fills.
	 */
	public enum RelatedRecordsType {
		CLASSES("Classes"), 
		ENROLLED_STUDENTS("ENROLLED_STUDENTS"),
		TUTORS("Tutors"),
		WAITINGLIST_CONTACTS("Waitlist contacts"),
		RELATED_COURSES("Related courses"),
		RELATED_PRODUCTS("Related products"),
		VOUCHER_TYPES("Voucher types"),
		UNITS_OF_COMPETENCY("Units of competency"),
		DOCUMENTS("Documents"),
		APPLICATION("Applications");

		private String title;
		
		private RelatedRecordsType(String title) {
			this.title = title;
		}
		
		public String getTitle() {
			return title;
		}
	}
	
	/**
	 * Calling build runs no query itself; every Callable closes over source and handler, so the
	 * ids it uses are whatever is highlighted when it is later invoked.
	 */
	public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final CourseListController source, final FindRelatedRecordsHandler handler) {
		Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<RelatedRecordsType, Callable<Expression>>();

		callableExps.put(RelatedRecordsType.CLASSES, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {
				return CourseClass.COURSE.dot(Course.ID).in(source.highlightedRecordsIds());
			}
		});

		callableExps.put(RelatedRecordsType.ENROLLED_STUDENTS, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {				
				// Selects contacts whose student record has an enrolment in a class of a
				// highlighted course, ANDed with a condition that the enrolment status is SUCCESS.
				Expression enrolledStudentExp = Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.COURSE_CLASS).dot(CourseClass.COURSE)
						.dot(Course.ID).in(source.highlightedRecordsIds())
						.andExp(Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.STATUS).eq(EnrolmentStatus.SUCCESS));
				return enrolledStudentExp;
			}
		});

		callableExps.put(RelatedRecordsType.TUTORS, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {
				// Tutors are reached through their class roles, then the class, then its course.
				return Contact.TUTOR.dot(Tutor.COURSE_CLASS_ROLES).dot(CourseClassTutor.COURSE_CLASS).dot(CourseClass.COURSE).dot(Course.ID).in(source.highlightedRecordsIds());
			}
		});

		callableExps.put(RelatedRecordsType.WAITINGLIST_CONTACTS, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {
				// Matches contacts whose student record has a waiting list entry on a highlighted
				// course.
				return Contact.STUDENT.dot(Student.WAITING_LISTS).dot(WaitingList.COURSE).dot(Course.ID).in(source.highlightedRecordsIds());
			}
		});

		callableExps.put(RelatedRecordsType.RELATED_COURSES, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {
				// The "+" after each relationship name marks an outer join in Cayenne path syntax;
				// with inner joins, a course with no rows on the FROM_COURSES side could be
				// dropped even when its TO_COURSES side matches the OR below.
				Expression fromCourseExp = ExpressionFactory.inExp(Course.FROM_COURSES.getName() + "+." + CourseCourseRelation.FROM_COURSE.getName() + "+." + Course.ID.getName(), 
						source.highlightedRecordsIds());
				Expression toCourseExp = ExpressionFactory.inExp(Course.TO_COURSES.getName() + "+." + CourseCourseRelation.TO_COURSE.getName() + "+." + Course.ID.getName(), 
						source.highlightedRecordsIds());
		
				return fromCourseExp.orExp(toCourseExp);
			}
		});

		callableExps.put(RelatedRecordsType.VOUCHER_TYPES, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {
				return VoucherProduct.VOUCHER_PRODUCT_COURSES.dot(VoucherProductCourse.COURSE).dot(Course.ID).in(source.highlightedRecordsIds());
			}
		});

		callableExps.put(RelatedRecordsType.UNITS_OF_COMPETENCY, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {
				return Module.COURSES.dot(Course.ID).in(source.highlightedRecordsIds());
			}
		});

		// Document selection comes entirely from the handler; neither source nor the highlighted
		// ids are used here.
		callableExps.put(RelatedRecordsType.DOCUMENTS, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {
				return handler.getRelDocumentsExp();
			}
		});

		callableExps.put(RelatedRecordsType.APPLICATION, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {
				return Application.COURSE.dot(Course.ID).in(source.highlightedRecordsIds());
			}
		});

		return new RelatedRecordsExpressionFactory<>(callableExps);
	}
}
