/*
 * Groups invoice lines under an ArticleProduct. The text passed in is stored as the item name and
 * the description is left empty, so showDescription returns false.
 */
package ish.oncourse.qe.main.model;

import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.InvoiceLine;

import java.util.List;

public class ArticleProductGroupedItem extends AbstractGroupedItem<ArticleProduct>
{

    public ArticleProductGroupedItem(List<InvoiceLine> invoiceLines, String itemDescription, ArticleProduct relatedObject)
    {
        super(invoiceLines, itemDescription, "");
        setValue(relatedObject);
    }
}
