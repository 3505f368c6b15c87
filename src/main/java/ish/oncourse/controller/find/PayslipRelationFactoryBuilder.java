/*
 * Builds a RelatedRecordsExpressionFactory for the payslip list. Its two Callables match contacts
 * and classes linked to the highlighted payslips, using ids read from the source controller at
 * call time.
 */
package ish.oncourse.controller.find;

import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.PayLine;
import ish.oncourse.cayenne.Payslip;
import ish.oncourse.controller.entity.PayslipListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

public class PayslipRelationFactoryBuilder {
	public static enum RelatedRecordsType{
		CONTACTS("Contacts"),
		CLASSES("Classes");

		private String title;
		private RelatedRecordsType(String title) {
			this.title = title;
		}
		public String getTitle() {
			return title;
		}
	}
	
	public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final PayslipListController source) {
		Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();
		
		callableExps.put(RelatedRecordsType.CONTACTS, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Contacts that own a highlighted payslip.
				return Contact.PAYSLIPS.dot(Payslip.ID).in(source.highlightedRecordsIds());
			}
			});
				
		callableExps.put(RelatedRecordsType.CLASSES, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Classes with a cost whose pay lines belong to a highlighted payslip: class, then
				// its costs, then their pay lines, then the payslip.
				return CourseClass.COSTS.dot(ClassCost.PAYLINES).dot(PayLine.PAYSLIP).dot(Payslip.ID).in(source.highlightedRecordsIds());
			}
			});
		
		return new RelatedRecordsExpressionFactory<>(callableExps);
	}
}
