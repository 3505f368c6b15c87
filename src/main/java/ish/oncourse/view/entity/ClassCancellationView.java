/*
 * Builds the class-cancellation panel: a wrapped message, a red voucher message, refund and email
 * options, a row for retaining an administrative fee with its tax and account, and an option for
 * manually linked invoices. Every option is keyed by a property name. The allowRefund argument
 * decides whether the refund and fee controls are added; the messages and the manual-invoice
 * option are always added.
 */
package ish.oncourse.view.entity;

import ish.oncourse.controller.entity.ClassCancellationController;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.Label;
import ish.view.components.LabelComponent;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.Color;
import java.awt.Dimension;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog box for cancelling a class.
 * 
 */
public class ClassCancellationView extends ViewPanel {

	private LabelComponent messageLabel = new LabelComponent();
	
	private LabelComponent voucherMessage = new LabelComponent();
	
	private CheckBox cbRefund = new CheckBox();
	private CheckBox cbRefundManualInvoices = new CheckBox();
	private CheckBox sendEmail = new CheckBox();
	
	private CheckBox retain = new CheckBox();
	private TextFieldWithLabel fee = new TextFieldWithLabel();
	private ComboBox feeTax = new ComboBox();
	private Label feeLabel2 = new Label();
	private ComboBox feeAccount = new ComboBox();

	/**
	 * Constructor
	 */
	public ClassCancellationView(ClassCancellationController controller, boolean allowRefund) {
		super(controller);
		
		// initialise configurable components
		messageLabel.setPropertyKey("message");
		// Wrapping lets long messages break across lines instead of widening the dialog.
		messageLabel.setWrap(true);
		
		this.voucherMessage.setPropertyKey("voucher_message");
		voucherMessage.setWrap(true);
		voucherMessage.setForeground(Color.RED);
		
		cbRefund.setPropertyKey("refund");
		cbRefund.setLabelText("Create credit note to reverse the enrolment fee.");

		cbRefundManualInvoices.setPropertyKey("refund_manual_invoices");
		cbRefundManualInvoices.setLabelText("Create credit notes to reverse invoices manually linked to the class.");
		
		sendEmail.setPropertyKey("send_credit_note_email");
		sendEmail.setLabelText("Send credit note email.");
		
		retain.setLabelText("Retain administrative fee of");
		retain.setPropertyKey("retain");
		
		fee.setPropertyKey(" cancellation_fee");
		fee.setLabelText(null);
		
		feeTax.setPropertyKey(" cancellation_fee_tax");
		feeTax.setLabelText(null);
		
		feeLabel2.setText("recorded against account");
		feeLabel2.setFont(fee.getFont());
		
		feeAccount.setPropertyKey(" cancellation_fee_account");
		feeAccount.setLabelText(null);
		
		// Copying the check box font makes the message match the option texts below it.
		messageLabel.setFont(cbRefund.getFont());
		
		// "hidemode 3" means components set invisible take no space in the layout.
		MigLayout layout = new MigLayout("wrap 5, hidemode 3", "[fill][fill][fill][fill][fill][fill]push");
		setLayout(layout);
		setMinimumSize(new Dimension(500,50));
		
		this.add(messageLabel, "span 5");
		this.add(voucherMessage, "span 5");
		// When refunds are not allowed, the refund, email and fee controls are built but never
		// added, leaving only the two messages and the manual-invoice option.
		if (allowRefund) {
			this.add(cbRefund, "span 5");
			this.add(sendEmail, "span 5");
			// These five components fill one five-cell row: the retain box, the fee (at least
			// 80px), the tax (at least 50px), the text label and the account.
			this.add(retain);				
			this.add(fee, "w 80::");
			this.add(feeTax, "w 50::");
			this.add(feeLabel2);
			this.add(feeAccount);
		}
		this.add(cbRefundManualInvoices, "span 5");
	}
	
}
