/*
 * Builds the voucher cancellation dialog: a heading message, a wrapped dark red message, and the
 * credit note and cancellation fee controls. Those controls appear only when the constructor is
 * told a refund is allowed. The choice is made once, at construction. With allowRefund false,
 * those five widgets are created but never added, so they never show.
 */
package ish.oncourse.view.entity;

import ish.oncourse.controller.entity.VoucherCancellationController;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.LabelComponent;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.Color;

import net.miginfocom.swing.MigLayout;

/**
 * Confirms cancelling a voucher; when a refund is allowed, whether to credit the purchaser and
 * the cancellation fee kept.
 */
public class VoucherCancellationView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public VoucherCancellationView(VoucherCancellationController controller, boolean allowRefund) {
		super(controller);

		LabelComponent message = new LabelComponent();
		message.setPropertyKey(VoucherCancellationController.MESSAGE);
		message.setFont(StyleManager.SubHeadFont);

		LabelComponent voucherMessage = new LabelComponent();
		voucherMessage.setPropertyKey(VoucherCancellationController.VOUCHER_MESSAGE);
		voucherMessage.setForeground(Color.RED.darker());
		voucherMessage.setWrap(true);

		CheckBox refund = new CheckBox();
		refund.setLabelText("Create a credit note for the price paid");
		refund.setPropertyKey(VoucherCancellationController.REFUND);

		CheckBox retain = new CheckBox();
		retain.setLabelText("Keep a cancellation fee");
		retain.setPropertyKey(VoucherCancellationController.RETAIN);

		TextFieldWithLabel fee = new TextFieldWithLabel("Cancellation fee", VoucherCancellationController.CANCELLATION_FEE);
		fee.setAlignsTextRight(true);

		ComboBox tax = new ComboBox();
		tax.setLabelText("Tax");
		tax.setPropertyKey(VoucherCancellationController.CANCELLATION_FEE_TAX);

		ComboBox account = new ComboBox();
		account.setLabelText("Account");
		account.setPropertyKey(VoucherCancellationController.CANCELLATION_FEE_ACCOUNT);

		// Three columns of at least 150, 100 and 150 px hold fee, tax and account on one row;
		// every other widget spans all three. hidemode 3 gives hidden components no space, and the
		// 10 px gap sets the heading apart from the rest.
		setLayout(new MigLayout("wrap 3, hidemode 3", "[150::, grow, fill][100::, grow, fill][150::, grow, fill]", "[]10[][]"));
		add(message, "span 3");
		add(voucherMessage, "span 3");
		// Refund and retain each take a full row. Fee, tax and account then fill the three cells
		// of the next row, since the layout wraps after three components.
		if (allowRefund) {
			add(refund, "span 3");
			add(retain, "span 3");
			add(fee);
			add(tax);
			add(account);
		}
	}
}
