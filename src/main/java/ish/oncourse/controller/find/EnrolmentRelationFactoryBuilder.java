/*
 * Builds query expressions that find students, classes, invoices and documents related to the
 * enrolments highlighted in an EnrolmentListController. Each Callable reads the highlighted ids
 * only when invoked, and three of the four paths end at Enrolment.ID. The documents entry takes
 * its expression from the FindRelatedRecordsHandler. The map is wrapped in a
 * RelatedRecordsExpressionFactory.
 */
package ish.oncourse.controller.find;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Student;
import ish.oncourse.controller.entity.EnrolmentListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

public class EnrolmentRelationFactoryBuilder {

	public enum RelatedRecordsType {
		STUDENTS("Students"), 
		CLASSES("Classes"),
		INVOICES("Invoices"),
		DOCUMENTS("Documents");

		private String title;
		
		private RelatedRecordsType(String title) {
			this.title = title;
		}
		
		public String getTitle() {
			return title;
		}
	}
	
	public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final EnrolmentListController source, final FindRelatedRecordsHandler handler) {
		Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<RelatedRecordsType, Callable<Expression>>();

		callableExps.put(RelatedRecordsType.STUDENTS, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {
				// Selects contacts whose student record owns one of the highlighted enrolments.
				return Contact.STUDENT.dot(Student.ENROLMENTS).dot(Enrolment.ID).in(source.highlightedRecordsIds());
			}
		});

		callableExps.put(RelatedRecordsType.CLASSES, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {
				return CourseClass.ENROLMENTS.dot(Enrolment.ID).in(source.highlightedRecordsIds());
			}
		});

		callableExps.put(RelatedRecordsType.INVOICES, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {
				// Invoices match when any of their lines points at a highlighted enrolment.
				return Invoice.INVOICE_LINES.dot(InvoiceLine.ENROLMENT).dot(Enrolment.ID).in(source.highlightedRecordsIds());
			}
		});

		callableExps.put(RelatedRecordsType.DOCUMENTS, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {
				// Delegates to the handler; the highlighted enrolment ids are not read here.
				return handler.getRelDocumentsExp();
			}
		});
		
		return new RelatedRecordsExpressionFactory<>(callableExps);
	}
}
