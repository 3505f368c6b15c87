/*
 * Fills the voucher redemption view from the controller and sends user edits back to it.
 * refreshView0 rebuilds everything. A money voucher gets an amount field with a padlock edit
 * toggle. A course voucher gets enrolment checkboxes grouped by contact. Both kinds get a history
 * list: the purchase row, then one row per earlier redeeming payment. Inner listeners turn
 * checkbox, amount and padlock events into controller actions. The amount and padlock listeners
 * are single instances kept in fields and detached and reattached on each refresh, while each
 * rebuilt enrolment line gets a fresh listener.
 */
package ish.oncourse.qe.payment.voucher;

import ish.math.Money;
import ish.oncourse.IconStore;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.qe.contact.purchaselist.PurchaseLine;
import ish.oncourse.qe.core.AbstractMediator;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.core.model.QEEnrolment;
import ish.util.MoneyFormatterWithThousandsDelimeter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class QEVoucherPaymentMediator extends AbstractMediator<QEVoucherPaymentView, QEVoucherPaymentController> {

	/**
	 * The count is followed by an "s" unless it is one, so 1 gives "1 enrolment" and 3 gives "3
	 * enrolments".
	 */
	private static final String ENROLMENTS_REMAINING_FORMAT = "%d enrolment%s";
	private static final String PURCHASE_LINE_FORMAT = "Purchase %s";
	private static final String REDEEMED_LINE_FORMAT = "Redeemed %s";
	/**
	 * One formatter for all date text here: two-digit day, abbreviated month name and four-digit
	 * year.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

	/**
	 * Kept as fields so refreshView0 can remove the exact instance it added earlier; a new
	 * instance on each refresh would stack duplicate listeners.
	 */
	private RedeemNowListener redeemNowListener = new RedeemNowListener();
	private EditModeListener editModeChangeListener = new EditModeListener();

	private String getVoucherTitle() {
		Voucher voucher = getVoucher();
		return String.format("%s %s\t(%s)", voucher.getProduct().getSku(), voucher.getProduct().getName(), voucher.getCode());
	}

	private Voucher getVoucher() {
		return getController().getVoucher();
	}

	/**
	 * This test uses isMoneyVoucher, while refreshView0 picks the panel by whether max course
	 * redemptions is null.
	 */
	private List<VoucherHistoryLine> createHistoryLines() {
		return getVoucher().isMoneyVoucher() ? createMoneyRedemptionHistoryLines(getVoucher()) : createCourseRedemptionHistoryLines(getVoucher());
	}

	/**
	 * The first row is the purchase, showing the value on purchase with its show button hidden.
	 * Each earlier payment then adds a row with its amount and a button that opens that payment.
	 */
	private List<VoucherHistoryLine> createMoneyRedemptionHistoryLines(Voucher voucher) {
		List<VoucherHistoryLine> historyLines = new ArrayList<>();

		final VoucherHistoryLine purchaseLine = new VoucherHistoryLine();
		purchaseLine.getVoucherUsageRecord().setValue(String.format(PURCHASE_LINE_FORMAT, dateFormat.format(voucher.getCreatedOn())));
		purchaseLine.getVoucherValue().setTextFormatter(MoneyFormatterWithThousandsDelimeter.getInstance());
		purchaseLine.getVoucherValue().setValue(voucher.getValueOnPurchase());
		purchaseLine.getLinkedPaymentInRecord().getShowItemButton().setVisible(false);
		historyLines.add(purchaseLine);

		List<PaymentIn> payments = ((QEVoucherPaymentController) getController()).getPreviousVoucherUsages();
		for (final PaymentIn payment : payments) {
			final VoucherHistoryLine line = new VoucherHistoryLine();
			line.getVoucherUsageRecord().setValue(String.format(REDEEMED_LINE_FORMAT, dateFormat.format(payment.getCreatedOn())));
			line.getVoucherValue().setTextFormatter(MoneyFormatterWithThousandsDelimeter.getInstance());
			line.getVoucherValue().setValue(payment.getAmount());
			// The loop variable is final, so each row's listener opens its own payment.
			line.getLinkedPaymentInRecord().addShowItemListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent event) {
					getController().showSelectedPaymentIn(payment);
				}
			});
			historyLines.add(line);
		}
		return historyLines;
	}

	/**
	 * The purchase row shows the product's maximum number of course redemptions. Each redemption
	 * row shows how many voucher payments that payment holds; a payment with 2 of them reads "2
	 * enrolments".
	 */
	private List<VoucherHistoryLine> createCourseRedemptionHistoryLines(Voucher voucher) {
		List<VoucherHistoryLine> historyLines = new ArrayList<>();

		final VoucherHistoryLine purchaseLine = new VoucherHistoryLine();
		int maxCourses = voucher.getVoucherProduct().getMaxCoursesRedemption();
		purchaseLine.getVoucherUsageRecord().setValue(String.format(PURCHASE_LINE_FORMAT, dateFormat.format(voucher.getCreatedOn())));
		purchaseLine.getVoucherValue().setValue(String.format(ENROLMENTS_REMAINING_FORMAT, maxCourses, maxCourses == 1 ? "" : "s"));
		purchaseLine.getLinkedPaymentInRecord().getShowItemButton().setVisible(false);
		historyLines.add(purchaseLine);

		List<PaymentIn> payments = ((QEVoucherPaymentController) getController()).getPreviousVoucherUsages();
		for (final PaymentIn payment : payments) {
			final VoucherHistoryLine line = new VoucherHistoryLine();
			int voucherPaymentsCount = payment.getVoucherPayments().size();
			line.getVoucherUsageRecord().setValue(String.format(REDEEMED_LINE_FORMAT, dateFormat.format(payment.getCreatedOn())));
			line.getVoucherValue().setValue(String.format(ENROLMENTS_REMAINING_FORMAT, voucherPaymentsCount, voucherPaymentsCount == 1 ? "" : "s"));
			line.getLinkedPaymentInRecord().addShowItemListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent event) {
					getController().showSelectedPaymentIn(payment);
				}
			});
			historyLines.add(line);
		}
		return historyLines;
	}

	/**
	 * The box is ticked when the enrolment is already paid with this voucher. It is enabled when
	 * ticked or when the voucher has classes left. At 0 classes remaining, ticked lines can still
	 * be unticked, but unticked ones are locked.
	 */
	private PurchaseLine<QEEnrolment> createEnrolmentLine(QEEnrolment enrolment) {
		PurchaseLine<QEEnrolment> purchaseLine = new PurchaseLine<>();
		purchaseLine.getNameLabel().setValue(enrolment.getCourseClass().getCourse().getName());
		// A class without a start date is labelled as self-paced.
		if (enrolment.getCourseClass().getStartDateTime() != null) {
			purchaseLine.getStartDateLabel().setText(String.format("starting at %s", dateFormat.format(enrolment.getCourseClass().getStartDateTime())));
		} else {
			purchaseLine.getStartDateLabel().setText("self-paced class");
		}

		boolean selected = enrolment.getEnrolment() != null && getController().isPurchasedWithVoucher(enrolment.getEnrolment());
		boolean enabled = selected || getVoucher().getClassesRemaining() > 0;

		purchaseLine.getCheckBox().setSelected(selected);
		purchaseLine.setValue(enrolment);
		purchaseLine.getCheckBox().setEnabled(enabled);
		purchaseLine.getNameLabel().setEnabled(enabled);
		purchaseLine.getStartDateLabel().setEnabled(enabled);

		// The listener keeps the line so it can read the enrolment and untick the box when the
		// change fails.
		purchaseLine.getCheckBox().addActionListener(new EnrolmentSelectionListener(purchaseLine));
		return purchaseLine;
	}

	/**
	 * Builds one redemption line per contact with at least one eligible enrolment; contacts with
	 * none, companies included, get no line.
	 */
	private List<VoucherRedemptionLine> createVoucherRedemptionLines() {
		List<VoucherRedemptionLine> voucherRedemptionLines = new ArrayList<>();
		for (Contact contact : ((QEVoucherPaymentController) getController()).getContacts()) {
			List<QEEnrolment> enrolments = ((QEVoucherPaymentController) getController()).getEnrolmentsBy(contact);
			if (!enrolments.isEmpty()) {
				VoucherRedemptionLine line = new VoucherRedemptionLine();
				line.getContactNameLabel().setValue(contact.getFullName());
				for (QEEnrolment enrolment : enrolments) {
					line.addEnrolmentLine(createEnrolmentLine(enrolment));
				}
				voucherRedemptionLines.add(line);
			}
		}
		return voucherRedemptionLines;
	}

	@Override
	protected void refreshView0() {
		// Both listeners are detached while fields are set from the model. Setting the redeem
		// value below therefore is not handled as a user edit, and the padlock listener is added
		// back only for money vouchers.
		getView().getRedeemNow().removePropertyChangeListener("value", redeemNowListener);
		getView().getEditButton().removeActionListener(editModeChangeListener);

		getView().getVoucherNameLabel().setText(getVoucherTitle());

		// A null maximum course count marks a money voucher, so the money panel is shown and the
		// course panel hidden.
		boolean moneyVoucher = getVoucher().getVoucherProduct().getMaxCoursesRedemption() == null;
		if (moneyVoucher) {
			getView().getMoneyRedemptionPanel().setVisible(true);
			getView().getCourseRedemptionPanel().setVisible(false);
			getView().getAvailableValue().setValue(getVoucher().getValueRemainingString());
			getView().getRedeemNow().setValue(getController().getRedeemAmount());

			getView().getRedeemNow().addPropertyChangeListener("value", redeemNowListener);
			// The amount field is editable only when the model allows editing this voucher, and
			// the padlock icon follows that state: open when editable, closed otherwise.
			getView().getRedeemNow().setEnabled(getController().getMainController().getModel().isVoucherEditEnabled(getVoucher()));
			getView().getEditButton().addActionListener(editModeChangeListener);
			getView().getEditButton().setIcon(getView().getRedeemNow().isEnabled() ? IconStore.PADLOCK_OPEN : IconStore.PADLOCK_CLOSED);
		} else {
			getView().getMoneyRedemptionPanel().setVisible(false);
			getView().getCourseRedemptionPanel().setVisible(true);
			int classesRemaining = getVoucher().getClassesRemaining();
			getView().getEnrolmentsLeftLabel().setValue(
					String.format("Can be used for up to %d enrolment%s.", classesRemaining, classesRemaining == 1 ? "" : "s"));

			// Cleared first so repeated refreshes do not pile up old lines.
			getView().getEnrolmentSelectionPanel().removeAll();
			for (VoucherRedemptionLine line : createVoucherRedemptionLines()) {
				// The panel wraps after 2 columns. The contact name fills the first cell and the
				// first enrolment sits beside it. Each later enrolment uses "skip 1" to leave the
				// name column empty, so a contact with 3 enrolments takes 3 rows.
				getView().getEnrolmentSelectionPanel().add(line.getContactNameLabel(), "aligny top");
				for (int i = 0; i < line.getEnrolmentLines().size(); i++) {
					if (i == 0) {
						getView().getEnrolmentSelectionPanel().add((Component) line.getEnrolmentLines().get(i));
					} else {
						getView().getEnrolmentSelectionPanel().add((Component) line.getEnrolmentLines().get(i), "skip 1");
					}
				}
			}
		}

		// Each history line adds three components, filling exactly one row of the panel's
		// three-column layout.
		getView().getHistoryPanel().removeAll();
		List<VoucherHistoryLine> historyLines = createHistoryLines();
		for (VoucherHistoryLine line : historyLines) {
			getView().getHistoryPanel().add(line.getVoucherUsageRecord());
			getView().getHistoryPanel().add(line.getVoucherValue());
			getView().getHistoryPanel().add(line.getLinkedPaymentInRecord().getShowItemButton());
		}
	}

	/**
	 * Asks the controller to apply or withdraw redemption for the clicked enrolment. When the
	 * change fails with at least one validation failure, it shows the first one on the line and
	 * unticks the box. A failure with an empty failure list leaves the box as the user set it.
	 */
	class EnrolmentSelectionListener implements ActionListener {

		private PurchaseLine<QEEnrolment> purchaseLine;

		public EnrolmentSelectionListener(PurchaseLine<QEEnrolment> purchaseLine) {
			this.purchaseLine = purchaseLine;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			ActionResult result = getController().changeEnrolmentRedemptionPolicy(purchaseLine.getValue().getEnrolment(), purchaseLine.getCheckBox().isSelected());
			if (!result.isSuccessful() && !result.getValidationFailures().isEmpty()) {
				purchaseLine.setFailure((QEValidationFailure) result.getValidationFailures().get(0));
				purchaseLine.getCheckBox().setSelected(false);
			}
		}
	}

	/**
	 * On success, refreshes the remaining value text. The validation display is always redone, so
	 * an earlier error disappears once a valid amount is entered.
	 */
	class RedeemNowListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			Money amount = (Money) evt.getNewValue();
			ActionResult result = getController().changeVoucherRedeemedAmount(amount);
			if (result.isSuccessful()) {
				getView().getAvailableValue().setValue(getVoucher().getValueRemainingString());
			}
			displayValidation(result);
		}
	}

	/**
	 * Calls refreshView0 directly because the controller does not refresh after changing edit
	 * mode; the redraw updates the field's enabled state and the padlock icon.
	 */
	class EditModeListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			getController().changeVoucherEditMode();
			refreshView0();
		}
	}

	/**
	 * Old failures are cleared first, so only the latest result's failures are displayed.
	 */
	private void displayValidation(ActionResult result) {
		clearValidationFailures();
		if (!result.isSuccessful()) {
			displayValidationFailures(result.getValidationFailures());
		}
	}
}
