/*
 * Lays out the enrolment cancellation dialog: a title, a message, a voucher message and a checkbox
 * for deleting outcomes marked "not set", then one block per invoice added through
 * addRefundLineToPanel. The four fixed components are created in the constructor before
 * initComponents configures and adds them. Every input is keyed by property name. Per-invoice keys
 * carry the invoice number as a suffix, so blocks for different invoices get distinct keys.
 */
package ish.oncourse.view.entity;

import ish.oncourse.controller.entity.EnrolmentCancellationController;
import ish.oncourse.qe.Constants;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.LabelComponent;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.awt.Dimension;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class EnrolmentCancellationView extends ViewPanel {

	private LabelComponent titleLabel;
	private LabelComponent messageLabel;
	private LabelComponent voucherMessage;
	private CheckBox deleteNOTSEToutcomes;
	

	public EnrolmentCancellationView(EnrolmentCancellationController controller) {
		super(controller);
        // These fields must exist before initComponents runs, because it dereferences each one;
        // reversing the order would throw a NullPointerException.
        titleLabel = new LabelComponent();
        messageLabel = new LabelComponent();
        voucherMessage = new LabelComponent();
        deleteNOTSEToutcomes = new CheckBox();
        initComponents();
	}

	private void initComponents() {
		titleLabel.setPropertyKey("title");
		titleLabel.setWrap(true);
		titleLabel.setForeground(Constants.TITLE_COLOR);
		titleLabel.setFont(StyleManager.SubHeadFont);

		messageLabel.setPropertyKey("message");
		messageLabel.setWrap(true);
		messageLabel.setFont(StyleManager.SubHeadFont);
		
		// Keys are matched as literal strings; this one contains a space.
		voucherMessage.setPropertyKey("voucher message");
		voucherMessage.setWrap(true);
		voucherMessage.setFont(StyleManager.SubHeadFont);
		
		deleteNOTSEToutcomes.setPropertyKey("delete_NOT_SET_outcoms");
		deleteNOTSEToutcomes.setLabelText("Delete outcomes linked to this enrolment with status \"not set\"");
		
		// A single wrapping column with a 10 pixel left gap and a 700 pixel minimum width. With
		// hidemode 3, hidden components take no space, so a hidden voucher message or checkbox
		// leaves no gap. The 500 by 50 minimum applies to the panel itself.
		setLayout(new MigLayout("wrap, hidemode 3", "10[700::]", "[]"));
		setMinimumSize(new Dimension(500, 50));
		add(titleLabel);
		add(messageLabel);
		add(voucherMessage);
		add(deleteNOTSEToutcomes);
	}

	/**
	 * Appends one invoice block below everything already added, because the panel's layout wraps
	 * after each component. For invoice number 42 the keys become refund42, retain42,
	 * cancellation_fee42 and so on. Calling it twice with the same number gives two blocks with
	 * identical keys.
	 */
	public void addRefundLineToPanel(String invoiceNumber) {

		LabelComponent invoiceLabel = new LabelComponent();
		invoiceLabel.setPropertyKey("refund_invoice_label"+invoiceNumber);
		invoiceLabel.setForeground(Constants.TITLE_COLOR);
		invoiceLabel.setFont(StyleManager.SubHeadFont);
		
		CheckBox cbRefund = new CheckBox();
		cbRefund.setPropertyKey("refund"+invoiceNumber);
		cbRefund.setFont(StyleManager.EntryFieldFont);
		cbRefund.setLabelText(null);
		
		LabelComponent  cbRefundLabel = new LabelComponent();
		cbRefundLabel.setPropertyKey("refund_amount_label"+invoiceNumber); 
		cbRefundLabel.setFont(StyleManager.EntryFieldFont);
		
		JPanel view1 = new JPanel();
		// The checkbox and its amount label sit side by side with no outer gaps; push sends spare
		// width to the right.
		view1.setLayout(new MigLayout("hidemode 3", "0[fill]0[fill]push", "0[]0"));
		view1.add(cbRefund);
		view1.add(cbRefundLabel);
		
		CheckBox retain = new CheckBox();
		retain.setPropertyKey("retain"+invoiceNumber);
		retain.setFont(StyleManager.EntryFieldFont);
		
		LabelComponent chargeLabel = new LabelComponent();
		chargeLabel.setPropertyKey("charge_contact_label"+invoiceNumber); 
		chargeLabel.setFont(StyleManager.EntryFieldFont);
		
		TextFieldWithLabel fee = new TextFieldWithLabel();
		fee.setPropertyKey("cancellation_fee"+invoiceNumber);
		fee.setLabelText(null); 
        
		ComboBox feeTax = new ComboBox();
		feeTax.setPropertyKey("cancellation_fee_tax"+invoiceNumber);
		feeTax.setLabelText(null);

		LabelComponent feeLabel2 = new LabelComponent();
		feeLabel2.setPropertyKey("cancellation_message"+invoiceNumber);
		feeLabel2.setLabelText("recorded against account");
		feeLabel2.setFont(StyleManager.EntryFieldFont);

		ComboBox feeAccount = new ComboBox();
		feeAccount.setPropertyKey("cancellation_fee_account"+invoiceNumber);
		feeAccount.setLabelText(null);

		JPanel view2 = new JPanel();
		// First row: retain checkbox, charge label, fee (minimum width 80), tax (minimum width 52)
		// and the account message, then a wrap. The account combo sits alone on the second row,
		// spanning five.
		view2.setLayout(new MigLayout("hidemode 3","0[]0[]0[][][]", "0[]"));
		view2.add(retain);
		view2.add(chargeLabel);
		view2.add(fee, "w 80::");
		view2.add(feeTax, "w 52::");
		view2.add(feeLabel2, "wrap");
		view2.add(feeAccount, "span 5");
		
		CheckBox sendEmail = new CheckBox();
        sendEmail.setPropertyKey("send_credit_note_email"+invoiceNumber);
        sendEmail.setLabelText("Send credit note email.");
		
		JPanel view = new JPanel();
		// A 10 pixel gap above the first row separates this block from the one before it; the
		// inner rows have no gaps.
		view.setLayout(new MigLayout("wrap", "0[]0", "10[]0[]0[]0[]"));
		view.add(invoiceLabel);
		view.add(view1);
		view.add(view2);
		view.add(sendEmail);
		add(view);
	}	
}
