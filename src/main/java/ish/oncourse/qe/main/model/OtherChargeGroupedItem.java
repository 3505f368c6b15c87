/*
 * Groups invoice lines under a single InvoiceLine. The passed text becomes the name and the
 * description is empty.
 */
package ish.oncourse.qe.main.model;

import ish.oncourse.cayenne.InvoiceLine;

import java.util.List;

public class OtherChargeGroupedItem extends AbstractGroupedItem<InvoiceLine>
{

    public OtherChargeGroupedItem(List<InvoiceLine> invoiceLines, String itemDescription, InvoiceLine relatedObject)
    {
        super(invoiceLines, itemDescription, "");
        setValue(relatedObject);
    }
}
