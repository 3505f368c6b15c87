/*
 * Builds query expressions that find records related to the discounts highlighted in a
 * DiscountListController, one per RelatedRecordsType. Each entry is a Callable, so the discount
 * ids are read only when it is invoked. Every path passes through the join entity that links a
 * record to a discount and ends at Discount.ID. The map is wrapped in a
 * RelatedRecordsExpressionFactory.
 */
package ish.oncourse.controller.find;

import ish.oncourse.cayenne.ConcessionType;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountConcessionType;
import ish.oncourse.cayenne.DiscountCourseClass;
import ish.oncourse.cayenne.DiscountMembership;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.InvoiceLineDiscount;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.controller.entity.DiscountListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

public class DiscountRelationFactoryBuilder {

	/**
	 * Each constant keys one entry of the map built below and carries the text returned by
	 * getTitle.
	 */
	public enum RelatedRecordsType {
		CONCESSIONS("Concessions"), 
		MEMBERSHIPS("Memberships"),
		CLASSES("Classes"),
		ENROLMENTS("Enrolments");

		private String title;
		
		private RelatedRecordsType(String title) {
			this.title = title;
		}
		
		public String getTitle() {
			return title;
		}
	}
	
	public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final DiscountListController source) {
		Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<RelatedRecordsType, Callable<Expression>>();

		callableExps.put(RelatedRecordsType.CONCESSIONS, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {
				// Concession types link to discounts through DiscountConcessionType rows;
				// memberships and classes below follow the same pattern through their own join
				// entities.
				return ConcessionType.CONCESSION_TYPE_DISCOUNTS.dot(DiscountConcessionType.DISCOUNT).dot(Discount.ID).in(source.highlightedRecordsIds());
			}
		});

		callableExps.put(RelatedRecordsType.MEMBERSHIPS, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {
				return MembershipProduct.DISCOUNT_MEMBERSHIPS.dot(DiscountMembership.DISCOUNT).dot(Discount.ID).in(source.highlightedRecordsIds());
			}
		});

		callableExps.put(RelatedRecordsType.CLASSES, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {
				return CourseClass.DISCOUNT_COURSE_CLASSES.dot(DiscountCourseClass.DISCOUNT).dot(Discount.ID).in(source.highlightedRecordsIds());
			}
		});

		callableExps.put(RelatedRecordsType.ENROLMENTS, new Callable<Expression>() {
			@Override
			public Expression call() throws Exception {
				// Enrolments have no direct discount link; the path goes through the enrolment's
				// invoice line and that line's InvoiceLineDiscount rows, so only enrolments
				// invoiced with a highlighted discount match.
				return Enrolment.INVOICE_LINE.dot(InvoiceLine.INVOICE_LINE_DISCOUNTS).dot(InvoiceLineDiscount.DISCOUNT).dot(Discount.ID)
						.in(source.highlightedRecordsIds());
			}
		});

		return new RelatedRecordsExpressionFactory<>(callableExps);
	}

}
