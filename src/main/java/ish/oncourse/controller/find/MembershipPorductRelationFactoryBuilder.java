/*
 * Builds a RelatedRecordsExpressionFactory for the membership product list, mapping each
 * related-record kind to a Callable. Each Callable returns a Cayenne expression that matches
 * records linked to the highlighted membership products. The ids come from
 * source.highlightedRecordsIds() at call time.
 */
package ish.oncourse.controller.find;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountCourseClass;
import ish.oncourse.cayenne.DiscountMembership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.controller.entity.MembershipProductListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

public class MembershipPorductRelationFactoryBuilder {
	public static enum RelatedRecordsType{
		MEMBERS("MEMBERS"),
		DISCOUNTS("Discounts"),
		CLASSES("Classes");

		private String title;
		private RelatedRecordsType(String title) {
			this.title = title;
		}
		public String getTitle() {
			return title;
		}
	}
	
	public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final MembershipProductListController source) {
		Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();
		
		callableExps.put(RelatedRecordsType.MEMBERS, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Contacts holding a product item of a highlighted product. The path ends at
				// Product.ID, so the highlighted ids are compared as product ids.
				return Contact.PRODUCT_ITEMS.dot(ProductItem.PRODUCT).dot(Product.ID).in(source.highlightedRecordsIds());
			}
			});
		
		callableExps.put(RelatedRecordsType.DISCOUNTS, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Discounts that list a highlighted membership product among their discount
				// memberships.
				return Discount.DISCOUNT_MEMBERSHIPS.dot(DiscountMembership.MEMBERSHIP_PRODUCT).dot(MembershipProduct.ID).in(source.highlightedRecordsIds());
			}
			});
		
		callableExps.put(RelatedRecordsType.CLASSES, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Classes offered a discount that in turn lists a highlighted membership product:
				// class, then its discount links, then the discount, then its memberships.
				return CourseClass.DISCOUNT_COURSE_CLASSES.dot(DiscountCourseClass.DISCOUNT)
						.dot(Discount.DISCOUNT_MEMBERSHIPS)
						.dot(DiscountMembership.MEMBERSHIP_PRODUCT).dot(MembershipProduct.ID)
						.in(source.highlightedRecordsIds());
			}
			});
		
		return new RelatedRecordsExpressionFactory<>(callableExps);
	}
}
