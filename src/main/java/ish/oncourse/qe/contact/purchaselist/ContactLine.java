/*
 * Builds one Swing row that summarises a contact. The name, address and email are stacked in the
 * first column, purchase rows sit in the middle and related-contact rows sit on the right. The
 * owner calls setValue, then adds PurchaseLine and RelatedLine children. The getters expose the
 * labels so the owner can attach handlers, such as a click listener on the name.
 */
package ish.oncourse.qe.contact.purchaselist;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.ClickableLabel;
import ish.oncourse.qe.common.components.FormattableLabel;
import ish.util.HtmlTextFormatter;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class ContactLine extends JPanel {

	/**
	 * The contact last passed to setValue; it stays null until setValue is called.
	 */
	private Contact value;

	private ClickableLabel labelName;
	private FormattableLabel labelAddress;
	private JLabel labelEmail;
	private JLabel labelRelatedContacts;
	
	private JPanel purchaseLinesPanel;
	private JPanel relatedContactsPanel;

	
	public ContactLine() {
		init();
	}


	private void init() {
		labelName = new ClickableLabel();

		labelAddress = new FormattableLabel();
		labelAddress.setTextFormatter(new HtmlTextFormatter());
		
		labelEmail = new JLabel();

		labelRelatedContacts = new JLabel();
		
		purchaseLinesPanel = new JPanel();
		// A single column with zero side insets, so each added purchase row is stretched to the
		// full width of the middle area.
		purchaseLinesPanel.setLayout(new MigLayout("wrap 1", "0[grow,fill]0", "0[]0"));

		relatedContactsPanel = new JPanel();
		// The title label is added here, before any related row, so it always sits above every
		// related contact.
		relatedContactsPanel.setLayout(new MigLayout("wrap 1", "[grow, right]0", "0[]0"));
		
		labelRelatedContacts.setText("RELATED CONTACTS");
		StylingUtils.stylingTitleLabel(labelRelatedContacts);
		relatedContactsPanel.add(labelRelatedContacts);

		// hidemode 3 makes invisible components take no space, so a hidden address collapses its
		// row and the email moves up. The first column prefers and caps at 200 pixels.
		setLayout(new MigLayout("hidemode 3", "0[:200:200]20[grow]20[fill,right]50", "0[fill]10[fill]0[top]0"));

		StylingUtils.stylingDefaultLabel(labelName);
		StylingUtils.stylingDefaultLabel(labelAddress);
		StylingUtils.stylingDefaultLabel(labelEmail);

		labelName.setFont(labelName.getFont().deriveFont(Font.BOLD));
		
		add(labelName, "gaptop 5,wrap,wmax 200");
		add(labelAddress, "wrap");
		add(labelEmail);
		// Column 1, row 0, spanning one column and all three rows, so the purchases sit beside the
		// whole name, address and email block.
		add(purchaseLinesPanel, "cell 1 0 1 3");
		add(relatedContactsPanel, "cell 2 0 2 3");
	}


	public ClickableLabel getLabelName() {
		return labelName;
	}

	public FormattableLabel getLabelAddress() {
		return labelAddress;
	}

	public JLabel getLabelEmail() {
		return labelEmail;
	}
	
	public void addPurchaseLine(PurchaseLine purchaseLine) {
		purchaseLinesPanel.add(purchaseLine);
	}
	
	public void removePurchaseLine(PurchaseLine purchaseLine) {
		purchaseLinesPanel.remove(purchaseLine);
	}


	public void addRelatedContact(RelatedLine relatedLine) {
		relatedContactsPanel.add(relatedLine);
	}

	public void removeRelatedContact(RelatedLine relatedLine) {
		relatedContactsPanel.remove(relatedLine);
	}

	public Contact getValue() {
		return value;
	}

	/**
	 * The value must be non-null, because its full name is read at once. The address is hidden
	 * when it is null, empty or only whitespace; for example "  " trims to null. The label still
	 * receives the raw value.
	 */
	public void setValue(Contact value) {
		this.value = value;

		labelName.setText(value.getFullName());

		labelAddress.setVisible(StringUtils.trimToNull(value.getAddress()) != null);
		labelAddress.setValue(value.getAddress());
		labelEmail.setText(value.getEmail());
	}

}
