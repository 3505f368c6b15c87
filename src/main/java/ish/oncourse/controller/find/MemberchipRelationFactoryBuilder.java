/*
 * Builds a RelatedRecordsExpressionFactory for the membership list. The factory maps each
 * related-record kind to a Callable that returns a Cayenne expression matching records linked to
 * the product items highlighted in the source controller. The ids are read inside each call(), not
 * in build(), so every expression uses whatever is highlighted when it is evaluated.
 */
package ish.oncourse.controller.find;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountMembership;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.InvoiceLineDiscount;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.controller.entity.MembershipListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

public class MemberchipRelationFactoryBuilder {
	
	/**
	 * The keys of the factory's map; build() registers one expression for each of the four
	 * constants.
	 */
	public static enum RelatedRecordsType{
		CONTACTS("Contacts"),
		INVOICES("Invoices"),
		MEMBERSHIPS("Memberships"),
		ENROLMENTS("Enrolments");
		
		private String title;
		private RelatedRecordsType(String title) {
			this.title = title;
		}
		public String getTitle() {
			return title;
		}
	}
	
	public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final MembershipListController source) {
		Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();
		
		callableExps.put(RelatedRecordsType.CONTACTS, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Contacts that own any highlighted product item.
				return Contact.PRODUCT_ITEMS.dot(ProductItem.ID).in(source.highlightedRecordsIds());
			}
			});
		
		callableExps.put(RelatedRecordsType.INVOICES, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Invoices that sold a highlighted item: invoice, then its lines, then those
				// lines' product items.
				Expression purchaseInvoices = Invoice.INVOICE_LINES.outer()
						.dot(InvoiceLine.PRODUCT_ITEMS).outer()
						.dot(ProductItem.ID).outer()
						.in(source.highlightedRecordsIds());

				// Invoices whose lines received a discount granted through the membership product
				// of a highlighted item. Every hop in both paths is an outer join, so an invoice
				// that lacks one path's links can still match through the other side of the OR.
				Expression applyInvoices = Invoice.INVOICE_LINES.outer()
						.dot(InvoiceLine.INVOICE_LINE_DISCOUNTS).outer()
						.dot(InvoiceLineDiscount.DISCOUNT).outer()
						.dot(Discount.DISCOUNT_MEMBERSHIPS).outer()
						.dot(DiscountMembership.MEMBERSHIP_PRODUCT).outer()
						.dot(MembershipProduct.PRODUCT_ITEMS).outer()
						.dot(ProductItem.ID).outer()
						.in(source.highlightedRecordsIds());

				
				return purchaseInvoices.orExp(applyInvoices);
			}
			});
		
		callableExps.put(RelatedRecordsType.MEMBERSHIPS, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				return MembershipProduct.PRODUCT_ITEMS.dot(ProductItem.ID).in(source.highlightedRecordsIds());
			}
			});

		callableExps.put(RelatedRecordsType.ENROLMENTS, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				// Enrolments whose invoice line carries a discount tied to the highlighted item's
				// membership product. These joins are inner, so enrolments without an invoice line
				// or discount never match.
				return Enrolment.INVOICE_LINE.dot(InvoiceLine.INVOICE_LINE_DISCOUNTS)
						.dot(InvoiceLineDiscount.DISCOUNT).dot(Discount.DISCOUNT_MEMBERSHIPS)
						.dot(DiscountMembership.MEMBERSHIP_PRODUCT).dot(MembershipProduct.PRODUCT_ITEMS).dot(ProductItem.ID)
						.in(source.highlightedRecordsIds());
			}
			});

		return new RelatedRecordsExpressionFactory<>(callableExps);
	}
}
