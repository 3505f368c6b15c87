/*
 * Shows one contact's QEEnrolment as a row of widgets: a selection checkbox, the contact name, a
 * concession combo, the price ex tax, an override discount field, tax, total and a study reason
 * combo. The constructor builds the widgets through init. update copies the enrolment's current
 * values into them and throws if no enrolment has been set. Outside listeners are held one per
 * kind, and each add call removes the previously stored listener of that kind first.
 * getLineComponents hands the widgets over with MigLayout constraints that lay them out across two
 * rows of the enrolment lines panel.
 */
package ish.oncourse.qe.item.enrolment;

import ish.common.types.StudyReason;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.common.components.CheckBox;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.oncourse.qe.common.components.LabelledComboBox;
import ish.oncourse.qe.common.components.LabelledText;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.oncourse.qe.common.components.PropertyListCellRenderer;
import ish.oncourse.qe.core.model.QEEnrolment;
import ish.oncourse.qe.item.invoice.AbstractQEItemLine;
import ish.util.MoneyAndPercentFormatter;
import ish.util.MoneyFormatterWithThousandsDelimeter;

import java.awt.Color;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class QEEnrolmentItemLine extends AbstractQEItemLine {

	private QEEnrolment enrolment;
	
	private CheckBox contactSelected;
	private LabelledText contactNameLabel;
	private LabelledComboBox applicableDiscounts;
	private LabelledText enrolmentPriceExTax;
	private LabelledTextField enrolmentDiscountInput;
	private LabelledText tax;
	private LabelledText enrolmentTotalFeeLabel;
	private LabelledComboBox enrolmentStudyReason;
	
	private JPanel separator;

	private ItemListener enrolmentSelectionListener;
	private ItemListener enrolmentReasonListener;
	/**
	 * Unlike the three item listeners, this one listens for property changes on the discount
	 * field.
	 */
	private PropertyChangeListener discountListener;
	private ItemListener applicableDiscountListener;
	
	/**
	 * Each add method follows the same rule: drop the stored listener of that kind, store the new
	 * one, then register it, so each widget carries at most one listener from this line.
	 */
	public void addEnrolmentSelectionListener(ItemListener listener) {
		removeEnrolmentSelectionListener();
		enrolmentSelectionListener = listener;
		getContactSelected().addItemListener(enrolmentSelectionListener);
	}
	public void removeEnrolmentSelectionListener() {
		if (enrolmentSelectionListener != null) {
			getContactSelected().removeItemListener(enrolmentSelectionListener);
		}
	}
	public void addEnrolmentReasonListener(ItemListener listener) {
		removeEnrolmentReasonListener();
		enrolmentReasonListener= listener;
		getEnrolmentStudyReason().addItemListener(enrolmentReasonListener);
	}
	public void removeEnrolmentReasonListener() {
		if (enrolmentReasonListener != null) {
			getEnrolmentStudyReason().removeItemListener(enrolmentReasonListener);
		}
	}

	public void addDiscountListener(PropertyChangeListener listener) {
		removeDiscountListener();
		discountListener = listener;
		// Only changes to the "value" property reach the listener.
		getEnrolmentDiscountInput().addPropertyChangeListener("value", discountListener);
	}
	public void removeDiscountListener() {
		if (discountListener != null) {
			getEnrolmentDiscountInput().removePropertyChangeListener("value", discountListener);
		}
	}
	public void addApplicableDiscountListener(ItemListener listener) {
		removeApplicableDiscountListener();
		applicableDiscountListener = listener;
		getApplicableDiscounts().addItemListener(applicableDiscountListener);
	}
	public void removeApplicableDiscountListener() {
		if (applicableDiscountListener != null) {
			getApplicableDiscounts().removeItemListener(applicableDiscountListener);
		}
	}
	
	public QEEnrolmentItemLine() {
		super();
		init();
	}

	/**
	 * this() runs init first, so the widgets exist before the enrolment is stored. The widgets
	 * stay empty until the caller invokes update.
	 */
	public QEEnrolmentItemLine(QEEnrolment qeEnrolment) {
		this();
		setEnrolment(qeEnrolment);
	}

	public LabelledText getEnrolmentPriceExTax() {
		return enrolmentPriceExTax;
	}
	public LabelledText getTax() {
		return tax;
	}
	
	private void init() {
		// Most widgets use a fixed 25-pixel first row and a second bottom-aligned row. The contact
		// name uses only the 25-pixel row, with its label on the right.
		contactSelected = new CheckBox(LabelContainer.Alignment.bottom, "0[25!]0[bottom]0");
		
		contactNameLabel = new LabelledText(LabelContainer.Alignment.right, "0[25!]0");
		getContactNameLabel().setFocusable(false);
		
		applicableDiscounts = new LabelledComboBox(LabelContainer.Alignment.bottom, "0[25!]0[bottom]0");
		getApplicableDiscounts().setRenderer(PropertyListCellRenderer.valueOf(Discount.NAME.getName()));
		getApplicableDiscounts().setLabelText("Concession type");

		enrolmentPriceExTax = new LabelledText(LabelContainer.Alignment.bottom, "0[25!]0[bottom]0");
		enrolmentPriceExTax.setTextFormatter(MoneyFormatterWithThousandsDelimeter.getInstance());
		enrolmentPriceExTax.setLabelText("Price (ex tax)");
		enrolmentPriceExTax.setFocusable(false);

		enrolmentDiscountInput = new LabelledTextField(LabelContainer.Alignment.bottom, "0[25!]0[bottom]0");
		getEnrolmentDiscountInput().setName(QEEnrolmentDetailsController.EnrolmentFields.overrideDiscount.name());
		getEnrolmentDiscountInput().setTextFormatter(new MoneyAndPercentFormatter());
		getEnrolmentDiscountInput().setLabelText("Override discount (ex tax)");
		getEnrolmentDiscountInput().setHorizontalAlignment(SwingConstants.RIGHT);
		
		tax = new LabelledText(LabelContainer.Alignment.bottom, "0[25!]0[bottom]0");
		tax.setTextFormatter(MoneyFormatterWithThousandsDelimeter.getInstance());
		tax.setLabelText("Tax");
		tax.setFocusable(false);

		enrolmentTotalFeeLabel = new LabelledText(LabelContainer.Alignment.bottom, "0[25!]0[bottom]0");
		getEnrolmentTotalFeeLabel().setTextFormatter(MoneyFormatterWithThousandsDelimeter.getInstance());
		getEnrolmentTotalFeeLabel().setLabelText("Total");
		getEnrolmentTotalFeeLabel().setFocusable(false);

		enrolmentStudyReason = new LabelledComboBox(LabelContainer.Alignment.bottom, "0[25!]0[bottom]0");
		getEnrolmentStudyReason().setLabelText("Study reason");
		// Offers every StudyReason constant, in declaration order.
		getEnrolmentStudyReason().setModel(new DefaultComboBoxModel<StudyReason>(StudyReason.values()));
		
		separator = new JPanel();
	}

	public QEEnrolment getValue() {
		return enrolment;
	}

	protected void setEnrolment(QEEnrolment container) {
		this.enrolment = container;
	}

	public CheckBox getContactSelected() {
		return contactSelected;
	}

	public LabelledText getContactNameLabel() {
		return contactNameLabel;
	}

	public LabelledComboBox getApplicableDiscounts() {
		return applicableDiscounts;
	}

	public LabelledTextField getEnrolmentDiscountInput() {
		return enrolmentDiscountInput;
	}

	public LabelledText getEnrolmentTotalFeeLabel() {
		return enrolmentTotalFeeLabel;
	}

	public LabelledComboBox getEnrolmentStudyReason() {
		return enrolmentStudyReason;
	}
	
	/**
	 * Needs setEnrolment to have been called, otherwise it throws IllegalArgumentException. The
	 * checkbox is ticked when the QEEnrolment already holds an enrolment. The other editable
	 * widgets are enabled only while it is ticked.
	 */
	public void update() {
		if (getValue() == null)
			throw new IllegalArgumentException("Unable to fill the item line without related contact");
		
		getContactSelected().setSelected(getValue().getEnrolment() != null);
		getContactNameLabel().setValue(getValue().getContact().getName(true));
		getEnrolmentStudyReason().setSelectedItem(getValue().getStudyReason());
		
		enrolmentPriceExTax.setValue(enrolment.getPriceExTax());
		tax.setValue(enrolment.getTax());
		getEnrolmentTotalFeeLabel().setValue(getValue().getTotalFee());
		getEnrolmentDiscountInput().setValue(getValue().getDiscountAmount());

		// The discount model is rebuilt before a selection is made, so the applied discount is
		// chosen from the freshly filled list.
		setDiscountsModel();
		
		if (getValue().getAppliedDiscount() != null) {
			getApplicableDiscounts().setSelectedItem(getValue().getAppliedDiscount());
		} else {
			// Index 0 is always NO_DISCOUNT because setDiscountsModel puts it first, so the list
			// is never empty here.
			getApplicableDiscounts().setSelectedIndex(0);
		}
		getEnrolmentDiscountInput().setEnabled(getContactSelected().isSelected());
		getEnrolmentStudyReason().setEnabled(getContactSelected().isSelected());
		getApplicableDiscounts().setEnabled(getContactSelected().isSelected());
		
		// Clears the previous failure and colour first so a failure from an earlier update does
		// not linger.
		getContactNameLabel().clearValidation();
		getContactNameLabel().setForeground(Color.BLACK);
		if (getValue().getValidationFailure() != null) {
			
			// A selected line shows the failure as validation on the name. An unselected line
			// replaces the name text with the failure description in gray.
			if (getContactSelected().isSelected()) {
				getContactNameLabel().setFailure(getValue().getValidationFailure());
			} else {
				getContactNameLabel().setValue(getValue().getValidationFailure().getDescription());
				getContactNameLabel().setForeground(Color.GRAY);
			}
		}
	}
	
	/**
	 * Builds a fresh model on each call: NO_DISCOUNT first, then the enrolment's applicable
	 * discounts in their own order.
	 */
	private void setDiscountsModel() {
		List<Discount> discounts = new ArrayList<Discount>(); 
		discounts.add(QEEnrolmentDetailsController.NO_DISCOUNT);
		discounts.addAll(getValue().getApplicableDiscounts());
		getApplicableDiscounts().setModel(new DefaultComboBoxModel<Object>(discounts.toArray()));
	}
	

	/**
	 * Returns eight widgets. The first two span two rows and "wrap" follows the seventh, so the
	 * study reason lands on the second row after the spanned cells and spans two columns beneath
	 * the concession and price columns.
	 */
	@Override
	public List<QEComponentContainer> getLineComponents() {
		List<QEComponentContainer> components = new ArrayList<QEComponentContainer>(8);
		components.add(new QEComponentContainer(getContactSelected().getComponent(), "span 1 2"));
		components.add(new QEComponentContainer(getContactNameLabel().getComponent(), "span 1 2, al left"));
		components.add(new QEComponentContainer(getApplicableDiscounts().getComponent(), "al left"));
		components.add(new QEComponentContainer(enrolmentPriceExTax.getComponent(), "al right"));
		components.add(new QEComponentContainer(getEnrolmentDiscountInput().getComponent(), "al left"));
		components.add(new QEComponentContainer(tax.getComponent(), "al left"));
		components.add(new QEComponentContainer(getEnrolmentTotalFeeLabel().getComponent(), "al left, wrap"));
		components.add(new QEComponentContainer(getEnrolmentStudyReason().getComponent(), "span 2, al left,gapbottom 10, wrap"));
		return components;
	}
}
