/*
 * Invoice selection entry with a ticked flag and no extra behaviour.
 */
package ish.oncourse.qe.main.model;

import ish.oncourse.cayenne.Invoice;

public class ConfirmationInvoiceSelectionContainer extends ConfirmationAbstractSelectionContainer<Invoice>
{ 

    public ConfirmationInvoiceSelectionContainer(Invoice invoice, boolean ticked)
    {
        super(invoice, ticked);
    }
}
