/*
 * Binds the voucher details view to the controller's model. refreshView0 fills the product name,
 * SKU and price fields, drops every existing voucher line with its listeners, then creates one
 * QEVoucherLine per available voucher. User edits return through three listeners, for price ex
 * tax, the expiry date text and the redeemed-by-payer checkbox; each calls the controller and then
 * updates the view from the result. Listeners are detached before the view is set in code and
 * attached again afterwards, so those programmatic updates are not treated as user edits.
 */
package ish.oncourse.qe.item.voucher;

import ish.math.Money;
import ish.oncourse.qe.BidiMap;
import ish.oncourse.qe.core.AbstractMediator;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.core.model.QEVoucher;
import ish.oncourse.qe.item.voucher.model.QEVoucherModel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class QEVoucherDetailsMediator extends AbstractMediator<QEVoucherDetailsView, QEVoucherDetailsController> {

	/**
	 * One line per voucher; it is walked on refresh to detach price listeners and remove lines
	 * from the view.
	 */
	private BidiMap<QEVoucher, QEVoucherLine> vouchers = new BidiMap<QEVoucher, QEVoucherLine>();
	
	/**
	 * The one item listener currently registered on the redeemed-by-payer checkbox.
	 */
	private ItemListener voucherRedeemableListener = null;
	
	private QEVoucherModel getModel() {
		return getController().getModel();
	}
	
	/**
	 * The previous listener is removed first, so the checkbox never carries two listeners at once.
	 */
	private void addVoucherSelectionListener(ItemListener listener) {
		removeVoucherRedeemableListener();
		voucherRedeemableListener = listener;
		getView().getRedeemedByPayer().addItemListener(voucherRedeemableListener);
	}
	
	private void removeVoucherRedeemableListener() {
		if (voucherRedeemableListener != null) {
			getView().getRedeemedByPayer().removeItemListener(voucherRedeemableListener);
		}
	}
	
	public void init() {
	}
	
	/**
	 * Each line's price listener is removed and the line taken out of the view before the map is
	 * cleared.
	 */
	private void removeAllVouchers() {
		for (Map.Entry<QEVoucher, QEVoucherLine> line : vouchers.entrySet()) {
			line.getValue().removePriceListener();
			getView().removeVoucherLine(line.getValue());
		}
		removeVoucherRedeemableListener();
		vouchers.clear();
	}
	
	private void updateVoucherLine(QEVoucherLine line) {
		line.addPriceListener(new VoucherPriceExTaxListener(line));
		line.update();
	}
	
	/**
	 * The redeemed-by and expiry controls are single controls shared by the view, so with several
	 * vouchers they end up showing the last one created.
	 */
	private QEVoucherLine createVoucherLine(QEVoucher voucher) {
		QEVoucherLine line = new QEVoucherLine(voucher);
		updateVoucherLine(line);
		
		vouchers.put(voucher, line);
		updateRedeemedBy(voucher);
		updateRestriction(voucher);
		
		return line;
	}

	private void updateRedeemedBy(QEVoucher voucher) {
		// The listener is detached first so that setSelected does not call changeRedeemableBy; the
		// box is ticked when the voucher already has a contact.
		removeVoucherRedeemableListener();
		getView().getRedeemedByPayer().setSelected(voucher.getContact() != null);
		getView().getRedeemedDescription().setValue(String.format("When voucher is redeemed, invoice will be sent to %s", voucher.getPayer().getName(true)));
		addVoucherSelectionListener(new RedeemableBySelectionListener(voucher));
	}
	
	private void updateRestriction(QEVoucher voucher) {
		// The document listener is removed before setValue so that writing the stored date does
		// not count as a user edit.
		getView().getExpiresOn().clearValidation();
		getView().getExpiresOn().removeDocumentListener();
		getView().getExpiresOn().setValue(voucher.getExpiryDate());
		getView().getExpiresOn().addDocumentListener(new ExpiresOnDocumentListener(voucher));
	}
	
	@Override
	protected void refreshView0() {
		getView().getVoucherNameField().getRelatedItemName().setValue(getModel().getProduct().getName());
		getView().getVoucherSKUField().getRelatedItemName().setValue(getModel().getProduct().getSku());

		getView().getVoucherPriceField().getRelatedItemName().setValue(getVoucherPriceForField());
		
		removeAllVouchers();
		for (QEVoucher container : getModel().getAvailableContacts()) {
			getView().addVoucherLine(createVoucherLine(container));
		}
	}

	/**
	 * Returns either text or Money. If the product has a maximum course redemption count, 1 gives
	 * "for 1 enrolment" and 3 gives "for 3 enrolments". Otherwise it returns the product value,
	 * and if that is null, the voucher's value on purchase.
	 */
	private Object getVoucherPriceForField() {
		Integer enrolCount = getModel().getProduct().getMaxCoursesRedemption();
		if (enrolCount != null) {
			return String.format("for %d enrolment%s", enrolCount, enrolCount > 1 ? "s" : "");
		}
		
		Money value = getModel().getProduct().getValue();
		if (value != null) {
			return value;
		}

		return getModel().getVoucher().getValueOnPurchase();
	}
	
	/**
	 * Reacts only to insertions; removals and attribute changes are ignored.
	 */
	private class ExpiresOnDocumentListener implements DocumentListener {

		private QEVoucher voucher;

		public ExpiresOnDocumentListener(QEVoucher voucher) {
			this.voucher = voucher;
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			// Deferred with invokeLater because updateRestriction rewrites the field, and a Swing
			// document cannot be changed while it is notifying its listeners.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					getView().getExpiresOn().clearValidation();
					ActionResult result = getController().changeVoucherExpiryDate(voucher, getView().getExpiresOn().getValue());

					if (result.isSuccessful()) {
						updateRestriction(voucher);
					} else {
						// Only the first validation failure is shown on the field.
						getView().getExpiresOn().setFailure((QEValidationFailure) result.getValidationFailures().get(0));
					}
				}
			});
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
		}
	};

	private class RedeemableBySelectionListener implements ItemListener {

		private QEVoucher voucher;

		public RedeemableBySelectionListener(QEVoucher voucher) {
			this.voucher = voucher;
		}

		@Override
		public void itemStateChanged(ItemEvent event) {
			// Ticked means the voucher is redeemable by the payer; unticked clears it to null.
			getController().changeRedeemableBy(voucher.getVoucher(), ItemEvent.SELECTED == event.getStateChange() ? voucher.getPayer()
					: null);
		}
	};

	private class VoucherPriceExTaxListener implements PropertyChangeListener {

		private QEVoucherLine line;

		private VoucherPriceExTaxListener(QEVoucherLine line) {
			this.line = line;
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// The new property value is cast to Money, so the line must fire Money values.
			Money price = (Money) event.getNewValue();
			
			line.getPriceExTaxInput().clearValidation();
			ActionResult result = getController().changeVoucherPriceExTax(line.getValue().getVoucher(), price);
			
			if (result.isSuccessful()) {
				// On success the line gets a new QEVoucher, the total is reread, and the header
				// price is refreshed because its fallback is the voucher's value.
				line.setVoucher(getController().getVoucherBy(line.getValue()));
				line.getTotalInput().setValue(line.getValue().getTotalFee());
				getView().getVoucherPriceField().getRelatedItemName().setValue(getVoucherPriceForField());
			} else if (!result.getValidationFailures().isEmpty()) {
				QEValidationFailure validationFailure = (QEValidationFailure) result.getValidationFailures().get(0);
				line.getPriceExTaxInput().setFailure(validationFailure);
			}
		}
	};	
}
