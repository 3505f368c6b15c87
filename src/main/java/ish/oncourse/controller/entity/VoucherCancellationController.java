/*
 * Cancels a single voucher, either by refunding it through RefundHelper with a cancellation fee,
 * tax and income account, or by simply marking it cancelled. init decides once whether a refund is
 * possible, seeds the form values and builds the view with that flag. valueChanged enables or
 * disables the fee inputs and the retain option as the refund box changes. commitChanges runs the
 * chosen path and stops before the base commit if the refund reports failures.
 */
package ish.oncourse.controller.entity;

import ish.common.types.AccountType;
import ish.common.types.ProductStatus;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.controller.ViewController;
import ish.oncourse.util.RefundHelper;
import ish.oncourse.view.entity.VoucherCancellationView;
import ish.util.AccountUtil;
import ish.util.MoneyFormatter;
import ish.validation.ValidationResult;
import ish.validation.ValidationWarning;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;

import java.util.Map;

import javax.swing.text.DefaultFormatter;

public class VoucherCancellationController extends ViewController {

	public static final String REFUND = "refund";
	public static final String RETAIN = "retain";
	public static final String MESSAGE = "message";
	public static final String VOUCHER_MESSAGE = "voucher message";
	public static final String CANCELLATION_FEE = " cancellation_fee";
	public static final String CANCELLATION_FEE_TAX = " cancellation_fee_tax";
	public static final String CANCELLATION_FEE_ACCOUNT = " cancellation_fee_account";

	/**
	 * Set in init; it drives both the view layout and the VOUCHER_MESSAGE text.
	 */
	private boolean allowRefund;

	private Voucher voucher;

	private Money minimumFeePaid = null;
	

	public VoucherCancellationController(ViewController parent, CayenneContext context, Voucher voucher) {
		super(parent, true, context);
		this.voucher = context.localObject(voucher);
		init();
	}

	@Override
	protected void init() {
		// For an active money voucher bought for 100 with 100 remaining, a refund is allowed; with
		// 60 remaining it counts as partially redeemed and is not.
		allowRefund = ProductStatus.ACTIVE.equals(voucher.getStatus()) && !isPartiallyRedeemed(voucher);

		// The refund box starts checked only when a refund is allowed, and retain starts
		// unchecked.
		setValueForKey(REFUND, allowRefund);
		setValueForKey(RETAIN, Boolean.FALSE);
		// force to get base message
		setValueForKey(MESSAGE, getValueForKey(MESSAGE));
		setValueForKey(CANCELLATION_FEE, Money.ZERO);
		// The defaults are a zero fee, the context's default tax, and the default student
		// enrolments account.
		setValueForKey(CANCELLATION_FEE_TAX, Tax.getDefaultTax(getContext()));
		setValueForKey(CANCELLATION_FEE_ACCOUNT, AccountUtil.getDefaultStudentEnrolmentsAccount(getContext(), Account.class));

		setViewPanel(new VoucherCancellationView(this, allowRefund), "CONTROL_PANEL_EDIT");
		super.init();

		fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));
		fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
		// The save button is relabelled "Proceed" for this dialog.
		fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", "label_changed",
				"Proceed"));
	}

	@Override
	public void setDefaultButton() {
		fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", "default_button_changed",
				getFrame()));
	}

	@Override
	public Object getValueForKey(String key) {

		if (MESSAGE.equals(key)) {
			// The fixed prompt is returned whatever value was stored under MESSAGE.
			return "You are about to cancel voucher.";
		} else if (VOUCHER_MESSAGE.equals(key)) {
			if (!allowRefund) {
				// This text appears only when a refund is not allowed; otherwise the key yields an
				// empty string.
				return "Voucher partially redeemed. No automatic credit note can be created. You can create a credit note manually";
			}
			return "";
		}
		return super.getValueForKey(key);
	}

	@Override
	public void setFrameTitle(ViewController controller) {
		;
	}

	@Override
	public String getPreferenceIdentifier() {
		return "cancelVoucher";
	}

	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		super.valueChanged(source, value);
		if (REFUND.equals(source.getPropertyKey())) {
			// Checking refund enables the fee, tax, account and retain inputs. Unchecking disables
			// them, and retain is also reset to false and redisplayed, so a hidden retain value
			// cannot persist.
			if ((Boolean) getValueForKey(REFUND)) {
				fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE, 4));
				fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE_TAX, 4));
				fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE_ACCOUNT, 4));
				fireEvent(new AccessRightsChangeEvent(this, RETAIN, 4));
			} else {
				fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE, 1));
				fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE_TAX, 1));
				fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE_ACCOUNT, 1));
				setValueForKey(RETAIN, Boolean.FALSE);
				fireEvent(new CustomValueChangeEvent(this, RETAIN));
				fireEvent(new AccessRightsChangeEvent(this, RETAIN, 1));
			}
		}
	}

	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		if (CANCELLATION_FEE.equals(key)) {
			return MoneyFormatter.getInstance();
		}
		return super.getFormatterForKey(key);
	}

	@Override
	public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress) {
		// The fee is read up front but is used only by the refund path.
		Money cancellationFee = (Money) getValueForKey(CANCELLATION_FEE);

		ValidationResult vr = new ValidationResult();
		// Only the refund path writes to vr; cancelVoucher reports nothing, so any failure here
		// comes from RefundHelper.
		if ((Boolean) getValueForKey(REFUND)) {
			RefundHelper.refundVoucher(voucher, cancellationFee, (Tax) getValueForKey(CANCELLATION_FEE_TAX),
					(Account) getValueForKey(CANCELLATION_FEE_ACCOUNT), vr);
		} else {
			cancelVoucher(voucher);
		}
		if (vr.hasFailures()) {
			getFrame().createModalDialog("Could not cancel voucher.");
			// On failure a dialog is shown and the base commit is skipped, so nothing is saved.
			return false;
		}
		return super.commitChanges(disposeFrameAfterCommit, progress);
	}

	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		if (CANCELLATION_FEE_TAX.equals(key)) {
			return Tax.getTaxes();
		}
		if (CANCELLATION_FEE_ACCOUNT.equals(key)) {
			return Account.getAccountsForType(AccountType.INCOME);
		}
		return super.getChoicesForKey(key);
	}

	
	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult vr = super.performLocalValidation();
		Money cancellationFee = (Money) getValueForKey(CANCELLATION_FEE);
		// This produces a warning rather than a failure, and it is skipped when either amount is
		// null.
		if (minimumFeePaid != null && cancellationFee != null && minimumFeePaid.compareTo(cancellationFee) < 0) {
			vr.addWarning(ValidationWarning.validationWarning(this, CANCELLATION_FEE, "The cancellation fee is greater than the fee paid"));
		}
		return vr;
	}

	/**
	 * @param v
	 * 
	 * @return true if the voucher has already been partly used
	 */
	private boolean isPartiallyRedeemed(Voucher v) {
		// Money vouchers compare the remaining value with the purchase value; other vouchers count
		// redeemed courses, so one redeemed course makes this true.
		if (v.isMoneyVoucher()) {
			return v.getValueRemaining().isLessThan(v.getValueOnPurchase());
		} else {
			return v.getRedeemedCourseCount().intValue() > 0;
		}
	}

	/**
	 * Cancells current voucher and does not refund.
	 * 
	 * @param voucher
	 */
	private void cancelVoucher(Voucher voucher) {
		// Only active vouchers change to cancelled; any other status is left as it is.
		if (ProductStatus.ACTIVE.equals(voucher.getStatus())) {
			voucher.setStatus(ProductStatus.CANCELLED);
		}
	}

}
