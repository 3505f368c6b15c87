package ish.oncourse.qe.item.invoice;

import ish.oncourse.cayenne.Voucher;

/**
 * A voucher bought in the sale, on the invoice.
 */
public class VoucherLine extends AbstractLine<Voucher> {
    @Override
    public void update() {
        // The name field keeps the HtmlTextFormatter from init, so "<br/>" starts a second line.
        getName().setValue(String.format("Voucher : %s <br/> %s",
                getValue().getRedeemableBy() != null ? getValue().getRedeemableBy().getName(true) : "",
                getValue().getVoucherProduct().getName()));
        updateAmounts();
    }
}
