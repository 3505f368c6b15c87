package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.core.ActionResult;

/**
 * Removes one purchased voucher, and then its product once no purchased vouchers of that product
 * remain.
 */
public class ActionRemoveVoucherProduct extends AbstractAction {

	public static final String UNABLE_TO_REMOVE_NOT_SELECTED_VOUCHER_PRODUCT_MESSAGE = "Unable to remove not selected voucher product.";
	
	private Voucher voucher;

	/**
	 * @return the voucher
	 */
	public Voucher getVoucher() {
		return voucher;
	}

	/**
	 * @param voucher
	 *            the voucher to set
	 */
	public void setVoucher(Voucher voucher) {
		this.voucher = voucher;
	}

	@Override
	protected void performAction() {

		// keep a reference to the product before we delete the voucher.
		VoucherProduct product = voucher.getVoucherProduct();
		
		ActionRemoveVoucher action = new ActionRemoveVoucher();
		// the voucher belongs to its redeemer if set, otherwise to the payer
		action.setContact(voucher.getRedeemableBy() != null ? voucher.getRedeemableBy() : getModel().getPayer());
		action.setVoucher(voucher);
		action.setMainController(getMainController());
		action.perform();
		
		// and then finally remove the voucherProduct if there are no vouchers left
		if (getModel().getPurchasedVouchersBy(product).isEmpty()) {
			getModel().removeVoucherProduct(product);
		}
		
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		
		// The voucher must be set before validation runs. A product that is not in the model
		// throws rather than returning false.
		if (!getModel().getVoucherProducts().contains(this.voucher.getVoucherProduct()))
			throw new IllegalArgumentException(UNABLE_TO_REMOVE_NOT_SELECTED_VOUCHER_PRODUCT_MESSAGE);

		return true;
	}
}
