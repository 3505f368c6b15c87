/*
 * Adds a voucher product to the quick-enrol model and immediately creates one voucher for it. The
 * voucher has no redeeming contact and is filed under the payer. Before any of this runs, validate
 * requires a payer and a voucher licence. performAction hands the work to ActionCreateVoucher and
 * copies that action's result value, the new Voucher, into this action's own result.
 */
package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.QEMainController;
import ish.util.ProductUtil;

public class ActionAddVoucherProduct extends AbstractAction {
    public final static String PRODUCT_ALREADY_LINKED_MESSAGE = "Unable to select voucher product because this product already linked.";
    public final static String LICENSE_DOES_NOT_ALLOW_TO_SELL_VOUCHERS_MESSAGE = "Your license does not allow you to sell vouchers.";
    public final static String NO_PAYER_SELECTED_MESSAGE = "Unable to add voucher product because no payer selected.";

    private VoucherProduct product;

    public VoucherProduct getProduct() {
        return product;
    }

    public void setProduct(VoucherProduct product) {
        this.product = product;
    }

    @Override
    protected void performAction() {
        // The product is registered in the model only once, but each run still creates another
        // voucher.
        if (!getModel().getVoucherProducts().contains(product)) {
            getModel().addVoucherProduct(product);
        }

        ActionCreateVoucher action = new ActionCreateVoucher();
        // With a null contact, ActionCreateVoucher files the voucher under the model's payer. This
        // is why validate insists on a payer.
        action.setContact(null);
        action.setProduct(product);
        action.setMainController(getMainController());
        // The expiry is counted from today, using the product's expiry type and number of days.
        action.setExpiryDate(ProductUtil.calculateExpiryDate(ProductUtil.getToday(), product.getExpiryType(), product.getExpiryDays()));
        action.perform();

        // Only the result value is carried over into a fresh result, not the created action's
        // whole ActionResult.
        ActionResult result = new ActionResult();
        result.setResultValue(action.getActionResult().getResultValue());
        setActionResult(result);
    }

    @Override
    protected boolean validate() {
        // A missing payer stops validation at once, before the licence is checked.
        if (getModel().getPayer() == null) {
            ActionResult result = new ActionResult();
            result.addValidationFailure(QEValidationFailure.valueOf(
                    QEMainController.ValidationKey.voucher.name(),
                    NO_PAYER_SELECTED_MESSAGE,
                    true));
            result.setResult(ActionResult.Result.FAILURE);
            setActionResult(result);
            return false;
        }
        // A licence failure does not return straight away. It is recorded on the stored action
        // result, which the final line reads.
        if (!getMainController().getPreferenceController().getLicenseVoucher()) {
            ActionResult result = new ActionResult();
            result.addValidationFailure(QEValidationFailure.valueOf(
                    QEMainController.ValidationKey.voucher.name(),
                    LICENSE_DOES_NOT_ALLOW_TO_SELL_VOUCHERS_MESSAGE,
                    true));
            result.setResult(ActionResult.Result.FAILURE);
            setActionResult(result);
        }

        // The outcome comes from the action result's success flag, so a failure recorded by the
        // licence check makes this return false.
        return getActionResult().isSuccessful();
    }
}
