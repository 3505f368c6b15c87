/*
 * Builds a factory of query expressions that, starting from the voucher types (products)
 * highlighted in a list, find the vouchers issued from them, the courses linked to them and the
 * contacts who bought them. Each related type maps to a Callable that reads the highlighted ids
 * from the list controller only when it runs. Unlike the voucher builder, the paths here use plain
 * joins, so a record that lacks any link along a path never matches.
 */
package ish.oncourse.controller.find;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.cayenne.VoucherProductCourse;
import ish.oncourse.controller.entity.VoucherTypeListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

/**
 * Represents creation of relation expressions based on the VoucherTypeList
 */
public class VoucherTypeRelationFactoryBuilder {

    
    /**
     * Factory keys; getTitle gives the menu label for each one.
     */
    public enum RelatedRecordsType {
        VOUCHERS("Vouchers"),
        COURSES("Courses"),
        CONTACTS_PURCHASED("Contacts purchased");
        
        private String title;

        private RelatedRecordsType(String title) {
            this.title = title;
        } 

        public String getTitle() {
            return title;
        }
    }

    public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final VoucherTypeListController source) {

        Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<RelatedRecordsType, Callable<Expression>>();

        callableExps.put(RelatedRecordsType.VOUCHERS, new Callable<Expression>() {

            @Override
            public Expression call() throws Exception {
                // Vouchers whose product is one of the highlighted voucher types.
                return Voucher.PRODUCT.dot(Product.ID).in(source.highlightedRecordsIds());
            } 
            
        });
        
        callableExps.put(RelatedRecordsType.COURSES, new Callable<Expression>() {

            @Override
            public Expression call() throws Exception {
                // Courses linked to a highlighted voucher type through the VoucherProductCourse
                // join entity.
                return Course.VOUCHER_PRODUCT_COURSES.dot(VoucherProductCourse.VOUCHER_PRODUCT).dot(VoucherProduct.ID).
                    in(source.highlightedRecordsIds());
            } 
            
        });

        callableExps.put(RelatedRecordsType.CONTACTS_PURCHASED, new Callable<Expression>() {

            @Override
            public Expression call() throws Exception {
                // Walks contact to invoice to invoice line to product item to product, so a
                // contact matches once any of its invoices carries an item of a highlighted type.
                return Contact.INVOICES.dot(Invoice.INVOICE_LINES).dot(InvoiceLine.PRODUCT_ITEMS).dot(ProductItem.PRODUCT).
                    dot(Product.ID).in(source.highlightedRecordsIds());
            } 
            
        });
        
        return new RelatedRecordsExpressionFactory<RelatedRecordsType>(callableExps);
    }
}
