/*
 * An edit form for a PaymentMethod record. It has six widgets, each bound to the record through a
 * PaymentMethod property constant on the EditController given to ViewPanel. The layout has two
 * growing columns. The name and the account each take a full row, and the remaining widgets fill
 * the rows below two per row.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.controller.EditController;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PaymentMethodEditView extends ViewPanel {

    private static final Logger logger = LogManager.getLogger(PaymentMethodEditView.class);

	private TextFieldWithLabel paymentMethodName = new TextFieldWithLabel();
	private ComboBox accountCode = new ComboBox();
	private CheckBox active = new CheckBox();
	private CheckBox bankedAutomatically = new CheckBox();
	/**
	 * Despite its field name, this combo box is labelled "Type" and bound to the TYPE property.
	 */
	private ComboBox realTimeCreditCard = new ComboBox();
	private CheckBox reconcilable = new CheckBox();

	public PaymentMethodEditView(EditController<?> controller) {
		super(controller);
		logger.debug("init");
		initComponents();
	}

	private void initComponents() {

		paymentMethodName.setLabelText("Name");
		paymentMethodName.setPropertyKey(PaymentMethod.NAME.getName());

		accountCode.setLabelText("Account");
		accountCode.setPropertyKey(PaymentMethod.ACCOUNT.getName());

		active.setLabelText("Active");
		active.setPropertyKey(PaymentMethod.ACTIVE.getName());

		bankedAutomatically.setLabelText("Banked automatically");
		bankedAutomatically.setPropertyKey(PaymentMethod.BANKED_AUTOMATICALLY.getName());

		realTimeCreditCard.setLabelText("Type");
		realTimeCreditCard.setPropertyKey(PaymentMethod.TYPE.getName());

		reconcilable.setLabelText("Reconcilable");
		reconcilable.setPropertyKey(PaymentMethod.RECONCILABLE.getName());


		// hidemode 3 lets any hidden widget give up its cell, so the widgets after it move up in
		// the two-column flow.
		setLayout(new MigLayout("wrap 2, hidemode 3", "[grow][grow]", "[][][]"));

		add(paymentMethodName, "span 2, grow");
		add(accountCode, "span 2, grow");
		// With wrap 2, active sits beside banked automatically, and type sits beside reconcilable
		// on the last row.
		add(active);
		add(bankedAutomatically);
		add(realTimeCreditCard);
		add(reconcilable);
	}
}
