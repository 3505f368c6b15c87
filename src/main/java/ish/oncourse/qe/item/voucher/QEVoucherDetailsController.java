/*
 * Voucher details controller: holds the current QEVoucherModel and rebuilds it from the main
 * controller on refresh. It applies the mediator's edits, setting redeemable-by and expiry date
 * directly on the voucher and routing price ex tax through performAction.
 */
package ish.oncourse.qe.item.voucher;

import ish.math.Money;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.core.model.QEVoucher;
import ish.oncourse.qe.item.voucher.actions.ActionChangeVoucherPriceExTax;
import ish.oncourse.qe.item.voucher.actions.ActionSelectedVoucherProductReload;
import ish.oncourse.qe.item.voucher.model.QEVoucherModel;

import java.util.Date;

public class QEVoucherDetailsController extends AbstractActionController<QEVoucherDetailsMediator> {
	
	/**
	 * The names are used as field keys in validation failures, e.g. expiryDate in
	 * changeVoucherExpiryDate.
	 */
	public static enum VoucherFields {
		priceExTax,
		quantity,
		expiryDate
	}
	
	private QEVoucherModel model;

	public QEVoucherModel getModel() {
		return model;
	}

	public void setModel(QEVoucherModel value) {
		this.model = value;
	}

	/**
	 * A model must already be set, because its voucher is the input; the new model is stored
	 * before super.refreshView() so the view is filled from it.
	 */
	@Override
	public void refreshView() {
		setModel(getMainController().buildVoucherDetailsModel(getModel().getVoucher()));
		super.refreshView();
	}
	
	public void showEntityDetails(VoucherProduct entity) {
		// The reload action carries the current product and voucher.
		getMainController().showEntityDetails(entity, prepareRelaodVoucherProductAction());
	}
	
	private ActionSelectedVoucherProductReload prepareRelaodVoucherProductAction() {
		ActionSelectedVoucherProductReload action = new ActionSelectedVoucherProductReload();
		action.setProduct(getModel().getProduct());
		action.setActiveVoucher(getModel().getVoucher());
		return action;
	}

	protected void changeRedeemableBy(Voucher voucher, Contact contact) {
		voucher.setRedeemableBy(contact);
	}
	
	/**
	 * Accepts only dates strictly after the current moment, time of day included: a date one hour
	 * ahead is set and returns a default ActionResult, while a date equal to or before now returns
	 * FAILURE with one expiryDate failure.
	 */
	protected ActionResult changeVoucherExpiryDate(QEVoucher voucher, Date expiryDate) {
		Date today = new Date();
		if (today.compareTo(expiryDate) < 0) {
			voucher.setExpiryDate(expiryDate);
			return new ActionResult();
		}

		ActionResult result = new ActionResult();
		result.setResult(ActionResult.Result.FAILURE);
		result.addValidationFailure(QEValidationFailure.valueOf(VoucherFields.expiryDate.name(),
				"Expires on date should be in future.", true));
		
		return result;
	}
	
	/**
	 * Builds a new QEVoucher from the same voucher and payer; the mediator uses it to read the
	 * updated total fee after a price change.
	 */
	protected QEVoucher getVoucherBy(QEVoucher voucher) {
		return QEVoucher.valueOf(voucher.getVoucher(), voucher.getPayer());
	}
	
	public Money getTotalPrice(VoucherProduct product) {
		return getQEService().getItemPriceBy(product);
	}
	
	/**
	 * Runs as an action through performAction, so the caller receives its ActionResult with any
	 * validation failures.
	 */
	public ActionResult changeVoucherPriceExTax(Voucher voucher, Money priceExTax) {
		ActionChangeVoucherPriceExTax action = new ActionChangeVoucherPriceExTax();
		action.setVoucher(voucher);
		action.setPriceExTax(priceExTax);
		return performAction(action);
	}
}
