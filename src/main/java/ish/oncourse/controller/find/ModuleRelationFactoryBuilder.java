/*
 * Builds a RelatedRecordsExpressionFactory for the module list. It maps five related-record kinds
 * to Callables, and each Callable returns a Cayenne expression that walks from the related entity
 * to Module.ID and matches the highlighted module ids. Courses and classes are reached through
 * course modules. Enrolments, certificates and students are reached through outcomes recorded
 * against the module. The ids are read when each Callable is called.
 */
package ish.oncourse.controller.find;

import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.CertificateOutcome;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.Student;
import ish.oncourse.controller.entity.ModuleListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

public class ModuleRelationFactoryBuilder {
	public static enum RelatedRecordsType{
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
	
	public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final ModuleListController source) {
		Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();

		callableExps.put(RelatedRecordsType.COURSES, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Courses that include a highlighted module.
				return Course.MODULES.dot(Module.ID).in(source.highlightedRecordsIds());
			}
			});
		
		callableExps.put(RelatedRecordsType.CLASSES, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Classes whose course includes a highlighted module, one hop further than the
				// course path.
				return CourseClass.COURSE.dot(Course.MODULES).dot(Module.ID).in(source.highlightedRecordsIds());
			}
			});
		
		callableExps.put(RelatedRecordsType.ENROLMENTS, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Enrolments with at least one outcome for a highlighted module.
				return Enrolment.OUTCOMES.dot(Outcome.MODULE).dot(Module.ID).in(source.highlightedRecordsIds());
			}
			});
		
		callableExps.put(RelatedRecordsType.CERTIFICATES, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Certificates that contain an outcome for a highlighted module, reached through
				// the certificate's outcome links.
				return Certificate.CERTIFICATE_OUTCOMES.dot(CertificateOutcome.OUTCOME).dot(Outcome.MODULE).dot(Module.ID)
						.in(source.highlightedRecordsIds());
			}
			});
		
		callableExps.put(RelatedRecordsType.STUDENTS, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Contacts whose student record has an enrolment with an outcome for a highlighted
				// module; contacts with no student record cannot match.
				return Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.OUTCOMES).dot(Outcome.MODULE).dot(Module.ID)
						.in(source.highlightedRecordsIds());
			}
			});
		
		return new RelatedRecordsExpressionFactory<>(callableExps);
	}
}
