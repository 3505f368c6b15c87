/*
 * Produces deferred expressions for finding courses, purchasing contacts and invoices tied to the
 * article products highlighted in an ArticleProductListController. build fills a map from
 * RelatedRecordsType to a Callable and hands it to RelatedRecordsExpressionFactory. The
 * highlighted product ids are read from the controller each time a Callable runs, not when build
 * is called.
 */
package ish.oncourse.controller.find;

import ish.common.types.ProductStatus;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseProductRelation;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.ProductItem;
import ish.oncourse.controller.entity.ArticleProductListController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;

public class ArticleProductRelationFactoryBuilder {

    public enum RelatedRecordsType {
        COURSES("Courses"),
        CONTACTS_PURCHASED("Contacts purchased"),
        INVOICES("Invoices");

        private String title;

        RelatedRecordsType(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    public RelatedRecordsExpressionFactory<RelatedRecordsType> build(final ArticleProductListController source) {

        Map<RelatedRecordsType, Callable<Expression>> callableExps = new HashMap<>();

        callableExps.put(RelatedRecordsType.COURSES, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Courses link to products through CourseProductRelation rows, so a course matches
                // when any of its product relations points at a highlighted product.
                return Course.PRODUCT_RELATIONS.dot(CourseProductRelation.PRODUCT).dot(Product.ID)
                        .in(source.highlightedRecordsIds());
            }
        });

        callableExps.put(RelatedRecordsType.CONTACTS_PURCHASED, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Besides pointing at a highlighted product, the contact's product items are also
                // tested for ACTIVE status, so purchases in other states do not count.
                return Contact.PRODUCT_ITEMS.dot(ProductItem.PRODUCT).dot(Product.ID)
                        .in(source.highlightedRecordsIds())
                        .andExp(Contact.PRODUCT_ITEMS.dot(ProductItem.STATUS).eq(ProductStatus.ACTIVE));
            }
        });

        callableExps.put(RelatedRecordsType.INVOICES, new Callable<Expression>() {
            @Override
            public Expression call() throws Exception {
                // Invoices reach products through invoice line, then product item, then product.
                // The same ACTIVE status test on product items is applied as for contacts.
                return Invoice.INVOICE_LINES.dot(InvoiceLine.PRODUCT_ITEMS).dot(ProductItem.PRODUCT).dot(Product.ID)
                        .in(source.highlightedRecordsIds())
                        .andExp(Invoice.INVOICE_LINES.dot(InvoiceLine.PRODUCT_ITEMS)
                                .dot(ProductItem.STATUS).eq(ProductStatus.ACTIVE));
            }
        });

        return new RelatedRecordsExpressionFactory<>(callableExps);
    }
}
