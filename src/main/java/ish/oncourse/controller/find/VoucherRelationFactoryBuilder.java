/*
 * Builds, for the vouchers highlighted in a voucher list, a factory of Cayenne query expressions
 * that find related enrolments and invoices. Each related type maps to a Callable that creates its
 * expression on demand. The highlighted voucher ids are read from the list controller only when
 * call() runs, so they reflect the highlight at that moment rather than when build() ran. The map
 * is handed to RelatedRecordsExpressionFactory, which is then looked up by RelatedRecordsType.
 */
package ish.oncourse.controller.find;

import ish.common.types.ProductType;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherPaymentIn;
import ish.oncourse.controller.entity.VoucherListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

/**
 * Represents creation of relation expressions based on the VoucherList
 * 
 */
public class VoucherRelationFactoryBuilder {
	
	/**
	 * Keys of the factory; the title is the menu text for each kind of related record.
	 */
	public enum RelatedRecordsType{
		ENROLMENTS("Enrolments"), 
		INVOICES("Invoices");
		
		private String title;
		
		private RelatedRecordsType(String title){
			this.title = title;
		}

		public String getTitle() {
			return title;
		}		
	}
	
	/**
	 * Returns a new factory on each call; the callables keep a reference to the source list rather
	 * than a snapshot of its ids.
	 */
	public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final VoucherListController source) {
		
		Map<RelatedRecordsType, Callable<Expression>> callableExps =
			new HashMap<RelatedRecordsType, Callable<Expression>>();
		
		callableExps.put(RelatedRecordsType.ENROLMENTS, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				
				// Matches enrolments whose own invoice line was paid by a highlighted voucher;
				// outer() on each step keeps enrolments with missing links in the join instead of
				// dropping them.
				Expression courseVouchersRedeemExp = Enrolment.INVOICE_LINE.outer().dot(InvoiceLine.VOUCHER_PAYMENT_IN).outer().
					dot(VoucherPaymentIn.VOUCHER).outer().dot(Voucher.ID).
					in(source.highlightedRecordsIds());
				
				// Second route: the voucher paid the enrolment's invoice as a whole through a
				// payment, while the enrolment's line has no voucher of its own.
				Expression momyVouchersRedeenExp = Enrolment.INVOICE_LINE.outer().dot(InvoiceLine.INVOICE).outer().dot(Invoice.PAYMENT_IN_LINES).outer().
					dot(PaymentInLine.PAYMENT_IN).outer().
					dot(PaymentIn.VOUCHER_PAYMENTS).outer().
					dot(VoucherPaymentIn.VOUCHER).outer().dot(Voucher.ID).
					in(source.highlightedRecordsIds()).
					andExp(Enrolment.INVOICE_LINE.outer().dot(InvoiceLine.VOUCHER_PAYMENT_IN).outer().
							dot(VoucherPaymentIn.VOUCHER).isNull());// no course purchased for this invoiceLine - its money voucher redencion
				
				// An enrolment matches if either route holds, so a voucher used both ways still
				// finds its enrolments.
				return courseVouchersRedeemExp.orExp(momyVouchersRedeenExp);
			}			
		});
		
		callableExps.put(RelatedRecordsType.INVOICES, new Callable<Expression>() {

			@Override
			public Expression call() throws Exception {
				
				// Invoices that sold a highlighted voucher: a product item of voucher type whose
				// id is one of the highlighted ids.
				Expression purchaseExp = Invoice.INVOICE_LINES.outer().dot(InvoiceLine.PRODUCT_ITEMS).outer().dot(ProductItem.TYPE).
					eq(ProductType.VOUCHER.getDatabaseValue()).
					andExp(Invoice.INVOICE_LINES.outer().dot(InvoiceLine.PRODUCT_ITEMS).outer().
							dot(ProductItem.ID).in(source.highlightedRecordsIds()));
				
				// Invoices paid, through any of their payment lines, with a highlighted voucher.
				Expression redeemExp = Invoice.PAYMENT_IN_LINES.outer().dot(PaymentInLine.PAYMENT_IN).outer().
					dot(PaymentIn.VOUCHER_PAYMENTS).outer().
					dot(VoucherPaymentIn.VOUCHER).outer().dot(Voucher.ID).
					in(source.highlightedRecordsIds());
				
				return purchaseExp.orExp(redeemExp);
			}			
		});
		
		return new RelatedRecordsExpressionFactory<RelatedRecordsType>(callableExps);
	}
}
