package ish.oncourse.qe.item.voucher.actions;

import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.main.actions.ActionUpdateVoucherProperties;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.query.ObjectIdQuery;

/**
 * Run when the window of a voucher product opened from the voucher details closes: the product is
 * fetched again; if it is still on sale its vouchers in the sale take its new properties, otherwise
 * they are removed from the sale.
 */
public class ActionSelectedVoucherProductReload extends AbstractAction {

	public static final String PRODUCT_NOT_EXIST_MESSAGE = "Unable to reload the requested voucher product because product not exist.";

	private VoucherProduct product;
	private Voucher activeVoucher;

	public void setProduct(VoucherProduct product) {
		this.product = product;
	}

	public void setActiveVoucher(Voucher activeVoucher) {
		this.activeVoucher = activeVoucher;
	}

	@Override
	protected void performAction() {
		ObjectIdQuery objectIdQuery = new ObjectIdQuery(product.getObjectId(), false, ObjectIdQuery.CACHE_REFRESH);
		VoucherProduct voucherProduct = (VoucherProduct) Cayenne.objectForQuery(getModel().getContext(), objectIdQuery);
		if (voucherProduct == null) {
			throw new IllegalStateException(PRODUCT_NOT_EXIST_MESSAGE);
		}

		if (Boolean.TRUE.equals(voucherProduct.getIsOnSale())) {
			for (Voucher voucher : getModel().getPurchasedVouchersBy(voucherProduct)) {
				ActionUpdateVoucherProperties action = new ActionUpdateVoucherProperties();
				action.setVoucher(voucher);
				action.setProduct(voucherProduct);
				action.setMainController(getMainController());
				action.perform();
			}
			if (activeVoucher != null) {
				getMainController().refreshVoucherDetails(getMainController().buildVoucherDetailsModel(activeVoucher));
			}
		} else {
			for (Voucher voucher : getModel().getPurchasedVouchersBy(voucherProduct)) {
				AbstractAction action = getMainController().createActionRemoveVouchersForProduct(voucher);
				action.setInitiator(getInitiator());
				action.perform();
			}
			// The vouchers shown are gone.
			getMainController().resetRightController();
		}
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		return product != null;
	}
}
