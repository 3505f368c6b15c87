/*
 * Holds the state of one voucher item being edited: its product, the voucher itself, the contact
 * entries offered for it and an expiry date. Setting the product also sets the expiry from today
 * using the product's expiry rules, so any date that should win must be set after the product.
 */
package ish.oncourse.qe.item.voucher.model;

import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.core.model.QEVoucher;
import ish.util.ProductUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QEVoucherModel {
    private VoucherProduct product;
    private Voucher voucher;
    private List<QEVoucher> availableContacts = new ArrayList<QEVoucher>();
    private Date expiresOn;

    public Voucher getVoucher() {
        return voucher;
    }

    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }

    public void setExpiresOn(Date expiresOn) {
        this.expiresOn = expiresOn;
    }

    public VoucherProduct getProduct() {
        return product;
    }

    public void setProduct(VoucherProduct product) {
        this.product = product;
        // Recomputed from today on every call, replacing any earlier expiry. A null product throws
        // a NullPointerException here.
        setExpiresOn(ProductUtil.calculateExpiryDate(
                ProductUtil.getToday(), product.getExpiryType(), product.getExpiryDays()));
    }

    public List<QEVoucher> getAvailableContacts() {
        return availableContacts;
    }

    public void setAvailableContacts(List<QEVoucher> availableContacts) {
        this.availableContacts = availableContacts;
    }

    public Date getExpiresOn() {
        return expiresOn;
    }
}
