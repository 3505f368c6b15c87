/*
 * Builds one row of the membership item list: a selection check box, the contact's name, an
 * editable ex-tax price, the tax code and an editable total, all filled from a QEMembership. The
 * constructors create the widgets and store the membership, but the widgets stay empty until
 * update() copies values in, so callers must call update() after construction or after the
 * membership changes. Outside code follows check box toggles and price or total edits through the
 * add/remove listener pairs, and lays the row out from the list that getLineComponents() returns.
 */
package ish.oncourse.qe.item.membership;

import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.common.components.CheckBox;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.oncourse.qe.core.model.QEMembership;
import ish.oncourse.qe.item.invoice.AbstractQEItemLine;
import ish.util.MoneyFormatterWithThousandsDelimeter;

import java.awt.Color;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Implementation of the abstract item line for a membership contact.
 *
 */
public class QEMembershipLine extends AbstractQEItemLine {

	/**
	 * Shown in the tax column when the contact has no membership, because there is then no invoice
	 * line whose tax code could be read.
	 */
	public static final String NO_GST_TAX_STRING = "N";
	
	/**
	 * The contact and membership pair this row displays; update() throws while it is null.
	 */
	private QEMembership membership;

	private CheckBox contactSelected;
	private LabelledText contactNameLabel;
	private LabelledTextField priceExTaxInput;
	private LabelledText usedTax;
	private LabelledTextField totalInput;

	/**
	 * Detaches any listener added earlier through this method before registering the new one, so
	 * repeated calls leave only the latest listener on the check box.
	 */
	public void addMembershipSelectionListener(ItemListener listener) {
		removeMembershipSelectionListener();
		membershipSelectionListener = listener;
		getContactSelected().addItemListener(membershipSelectionListener);
	}
	private ItemListener membershipSelectionListener;
	
	public void removeMembershipSelectionListener() {
		if (membershipSelectionListener != null) {
			getContactSelected().removeItemListener(membershipSelectionListener);
		}
	}


	/**
	 * Registers for the field's "value" property only, and first removes any price listener added
	 * earlier through this method.
	 */
	public void addPriceListener(PropertyChangeListener listener) {
		removePriceListener();
		priceListener = listener;
		getPriceExTaxInput().addPropertyChangeListener("value", priceListener);
	}
	private PropertyChangeListener priceListener;

	public void removePriceListener() {
		if (priceListener != null) {
			getPriceExTaxInput().removePropertyChangeListener("value", priceListener);
		}
	}

	/**
	 * Follows the same replacement rule as addPriceListener, applied to the total field.
	 */
	public void addTotalPriceListener(PropertyChangeListener listener) {
		removeTotalPriceListener();
		totalPriceListener = listener;
		getTotalInput().addPropertyChangeListener("value", totalPriceListener);
	}
	private PropertyChangeListener totalPriceListener;

	public void removeTotalPriceListener() {
		if (totalPriceListener != null) {
			getTotalInput().removePropertyChangeListener("value", totalPriceListener);
		}
	}
	
	public QEMembershipLine() {
		super();
		init();
	}

	/**
	 * Runs the no-argument constructor first so the widgets exist before the membership is stored.
	 */
	public QEMembershipLine(final QEMembership membership) {
		this();
		setMembership(membership);
	}
	
	public QEMembership getValue() {
		return membership;
	}
	
	protected void setMembership(QEMembership qeMembership) {
		this.membership = qeMembership;
	}
	
	/**
	 * Initialize child components
	 */
	private void init() {
		contactSelected = new CheckBox(LabelContainer.Alignment.bottom, "0[25!]0[bottom]0");
		contactNameLabel = new LabelledText(LabelContainer.Alignment.right, "0[25!]0");

		getContactNameLabel().setFocusable(false);
		// The cast requires the name label's inner component to use MigLayout; the text column
		// then fills the width and a fixed 10-unit column follows it.
		MigLayout mlayout = (MigLayout) getContactNameLabel().getComponent().getLayout();
		mlayout.setColumnConstraints("0[fill]0[10]0");

		priceExTaxInput = new LabelledTextField(LabelContainer.Alignment.bottom, "0[25!]0[bottom]0");
		// The price, total and tax fields share the same money formatter.
		getPriceExTaxInput().setTextFormatter(MoneyFormatterWithThousandsDelimeter.getInstance());
		getPriceExTaxInput().setLabelText("Price each ex tax");
		getPriceExTaxInput().setHorizontalAlignment(SwingConstants.RIGHT);

		totalInput = new LabelledTextField(LabelContainer.Alignment.bottom, "0[25!]0[bottom]0");
		getTotalInput().setTextFormatter(MoneyFormatterWithThousandsDelimeter.getInstance());
		getTotalInput().setLabelText("Total");
		getTotalInput().setHorizontalAlignment(SwingConstants.RIGHT);

		usedTax = new LabelledText(LabelContainer.Alignment.bottom, "0[25!]0[bottom]0");
		getUsedTax().setLabelText("Tax");
		getUsedTax().setTextFormatter(MoneyFormatterWithThousandsDelimeter.getInstance());
		getUsedTax().setFocusable(false);
		getUsedTax().setHorizontalAlignment(SwingConstants.CENTER);
	}

	public CheckBox getContactSelected() {
		return contactSelected;
	}

	public LabelledTextField getPriceExTaxInput() {
		return priceExTaxInput;
	}
	
	public LabelledTextField getTotalInput() {
		return totalInput;
	}

	public LabelledText getContactNameLabel() {
		return contactNameLabel;
	}

	public LabelledText getUsedTax() {
		return usedTax;
	}
	
	/**
	 * A contact counts as selected exactly when it already has a membership. For such a contact
	 * the tax column shows the invoice line's tax code, otherwise "N". Price and total can be
	 * edited only while the contact is selected.
	 */
	public void update() {
		if (getValue() == null) {
			throw new IllegalArgumentException("Unable to fill the item line without related contact");
		}
		getContactSelected().setSelected(getValue().getMembership() != null);
		getContactNameLabel().setValue(getValue().getContact().getName(true));
		getUsedTax().setValue(getValue().getMembership() != null ? getValue().getMembership().getInvoiceLine().getTax_2().getTaxCode() : NO_GST_TAX_STRING);
		getPriceExTaxInput().setValue(getValue().getPriceExTax());
		getTotalInput().setValue(getValue().getTotalFee());

		getPriceExTaxInput().setEnabled(getContactSelected().isSelected());
		getTotalInput().setEnabled(getContactSelected().isSelected());

		// Old validation and colour are cleared on every refresh, so a failure that has since been
		// resolved does not stay visible. A current failure is shown, and the name turns grey when
		// the contact is not selected.
		getContactNameLabel().clearValidation();
		getContactNameLabel().setForeground(Color.BLACK);	
		if (getValue().getValidationFailure() != null) {
			getContactNameLabel().setFailure(getValue().getValidationFailure());

			if (!getContactSelected().isSelected()) {
				getContactNameLabel().setForeground(Color.GRAY);
			}
		}
	}

	@Override
	public List<QEComponentContainer> getLineComponents() {
		// The order here is the column order of the row: check box, name, price ex tax, tax,
		// total. Every entry except the check box is left aligned.
		List<QEComponentContainer> components = new ArrayList<QEComponentContainer>(10);
		components.add(new QEComponentContainer(getContactSelected().getComponent()));
		components.add(new QEComponentContainer(getContactNameLabel().getComponent(), "al left"));
		components.add(new QEComponentContainer(getPriceExTaxInput().getComponent(), "al left"));
		components.add(new QEComponentContainer(getUsedTax().getComponent(), "al left"));
		components.add(new QEComponentContainer(getTotalInput().getComponent(), "al left"));
		return components;
	}
}
