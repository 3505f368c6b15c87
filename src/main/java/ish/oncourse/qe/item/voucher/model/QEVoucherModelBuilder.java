/*
 * Builds a QEVoucherModel for an existing voucher, with the payer from the main controller's model
 * as its only contact entry. Both setters must be called before build, or build throws a
 * NullPointerException.
 */
package ish.oncourse.qe.item.voucher.model;

import ish.oncourse.cayenne.Voucher;
import ish.oncourse.qe.core.model.QEVoucher;
import ish.oncourse.qe.main.QEMainController;

import java.util.Collections;

public class QEVoucherModelBuilder {
    private QEMainController mainController;
    private Voucher voucher;


    public void setMainController(QEMainController mainController) {
        this.mainController = mainController;
    }
    
    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }

    public QEVoucherModel build() {
        QEVoucherModel model = new QEVoucherModel();
        model.setProduct(voucher.getVoucherProduct());
        model.setVoucher(voucher);
        model.getAvailableContacts().add(QEVoucher.valueOf(voucher, mainController.getModel().getPayer()));
        // Must come after setProduct, which set a product-based expiry that this stored voucher
        // date now overrides.
        model.setExpiresOn(voucher.getExpiryDate());
        // Orders the entries by QEVoucher's natural ordering.
        Collections.sort(model.getAvailableContacts());
        return model;
    }
}
