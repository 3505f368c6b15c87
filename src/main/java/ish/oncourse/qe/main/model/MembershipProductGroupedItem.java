/*
 * Groups invoice lines under a MembershipProduct. The passed text becomes the name and the
 * description is empty.
 */
package ish.oncourse.qe.main.model;

import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.MembershipProduct;

import java.util.List;

public class MembershipProductGroupedItem extends AbstractGroupedItem<MembershipProduct>
{

    public MembershipProductGroupedItem(List<InvoiceLine> invoiceLines, String itemDescription, MembershipProduct relatedObject)
    {
        super(invoiceLines, itemDescription, "");
        setValue(relatedObject);
    }
}
