/*
 * Groups invoice lines under a Voucher. The passed text becomes the name and the description is
 * empty.
 */
package ish.oncourse.qe.main.model;

import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Voucher;

import java.util.List;

public class VoucherGroupedItem extends AbstractGroupedItem<Voucher>
{

    public VoucherGroupedItem(List<InvoiceLine> invoiceLines, String itemDescription, Voucher relatedObject)
    {
        super(invoiceLines, itemDescription, "");
        setValue(relatedObject);
    }
}
