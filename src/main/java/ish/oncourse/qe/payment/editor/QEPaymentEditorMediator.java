/*
 * Connects the payment editor view to its controller. Swing listeners pass user edits to the
 * controller and then rerun whole-payment validation, while refreshView0 copies values back from
 * the controller's PaymentIn into the view. Listeners are detached whenever the view is filled by
 * code, so those writes are not echoed back as edits, and then reattached. updateComponentsState
 * shows or hides the amount field, lock button, cheque panel and card message according to the
 * chosen payment method. init must run once, after the view and controller are set.
 */
package ish.oncourse.qe.payment.editor;

import ish.common.types.PaymentType;
import ish.math.Money;
import ish.oncourse.IconStore;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.qe.core.AbstractMediator;
import ish.oncourse.qe.payment.editor.QEPaymentEditorController.PaymentFields;
import ish.oncourse.qe.payment.editor.QEPaymentEditorView.PaymentTypeListCellRenderer;
import ish.util.PaymentMethodUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class QEPaymentEditorMediator extends AbstractMediator<QEPaymentEditorView, QEPaymentEditorController> {

	/**
	 * The property name under which LabelledTextField value changes are listened for.
	 */
	private static final String VALUE_PROPERTY_NAME = "value";
	private ActionListener listenerTypeChanged;
	private ActionListener editModeChangeListener;
	private PropertyChangeListener listenerAmountChanged;
	private PropertyChangeListener listenerChequeBank;
	private PropertyChangeListener listenerChequeBranch;
	private PropertyChangeListener listenerChequeDrawer;
	private ItemListener payerChangeListener;

	public void init() {
		listenerAmountChanged = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// The amount field's marker is cleared before the new value is applied; the amount
				// action's own result is not shown here, and failures come from the whole-payment
				// validation that follows.
				getView().getFieldAmount().clearValidation();
				getController().changePaymentAmount((Money) event.getNewValue());
				performPaymentValidation();
			}
		};

		listenerChequeBank = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				getController().changeChequeBank((String) event.getNewValue());
				performPaymentValidation();
			}
		};

		listenerChequeBranch = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				getController().changeChequeBranch((String) event.getNewValue());
				performPaymentValidation();
			}
		};

		listenerChequeDrawer = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				getController().changeChequeDrawer((String) event.getNewValue());
				performPaymentValidation();
			}
		};

		listenerTypeChanged = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The selection is read from the combo rather than from the event and may be null,
				// which is the "No payment" entry; component state is updated before validation
				// runs.
				getController().changePaymentType((PaymentMethod) getView().getComboBoxTypes().getSelectedItem());
				updateComponentsState();
				performPaymentValidation();
			}
		};

		payerChangeListener = new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent event) {

				// A combo fires item events for both the deselected and the selected entry, so
				// only the SELECTED event is handled, which makes one payer change produce one
				// action.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					getController().changeInvoicePayer((Contact) event.getItem());
				}

			}
		};

		editModeChangeListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// After the mode toggles, values are reloaded with listeners detached so that
				// setting the fields fires no change actions; the field's enabled state and
				// padlock icon then follow the new mode.
				getController().changePaymentEditMode();
				unregisterListeners();
				refreshValues();
				registerListeners();
				updateComponentsState();
			}
		};

		getView().getComboBoxTypes().setRenderer(PaymentTypeListCellRenderer.valueOf("name"));
		
		List<PaymentMethod> choosableMethods = new ArrayList<PaymentMethod>();
		// Null comes first, so the combo offers "No payment" through PaymentTypeListCellRenderer
		// ahead of the choosable methods taken from the controller's context.
		choosableMethods.add(null);
		choosableMethods.addAll(PaymentMethodUtil.getChoosablePaymentMethods(getController().getContext(), PaymentMethod.class).values());
		
		getView().getComboBoxTypes().setModel(new DefaultComboBoxModel(choosableMethods.toArray()));

		registerListeners();
		registerValidatableComponents();
	}

	/**
	 * Each component is registered under its PaymentFields name, so a validation failure keyed
	 * with that name is shown on that component.
	 */
	private void registerValidatableComponents() {
		getView().registerValidatableComponent(PaymentFields.amount.name(), getView().getFieldAmount());
		getView().registerValidatableComponent(PaymentFields.bankName.name(), getView().getChequePanel().getBank());
		getView().registerValidatableComponent(PaymentFields.branchName.name(), getView().getChequePanel().getBranch());
		getView().registerValidatableComponent(PaymentFields.drawerName.name(), getView().getChequePanel().getDrawer());
	}

	/**
	 * registerListeners and unregisterListeners must cover the same seven listeners; Swing keeps
	 * duplicates, so registering twice without unregistering in between would run every edit
	 * twice.
	 */
	private void registerListeners() {
		getView().getComboBoxTypes().addActionListener(listenerTypeChanged);
		getView().getEditButton().addActionListener(editModeChangeListener);
		getView().getFieldAmount().addPropertyChangeListener(VALUE_PROPERTY_NAME, listenerAmountChanged);
		getView().getChequePanel().getBank().addPropertyChangeListener(VALUE_PROPERTY_NAME, listenerChequeBank);
		getView().getChequePanel().getBranch().addPropertyChangeListener(VALUE_PROPERTY_NAME, listenerChequeBranch);
		getView().getChequePanel().getDrawer().addPropertyChangeListener(VALUE_PROPERTY_NAME, listenerChequeDrawer);
		getView().getPayerComboBox().addItemListener(payerChangeListener);
	}

	private void unregisterListeners() {
		getView().getComboBoxTypes().removeActionListener(listenerTypeChanged);
		getView().getEditButton().removeActionListener(editModeChangeListener);
		getView().getFieldAmount().removePropertyChangeListener(VALUE_PROPERTY_NAME, listenerAmountChanged);
		getView().getChequePanel().getBank().removePropertyChangeListener(VALUE_PROPERTY_NAME, listenerChequeBank);
		getView().getChequePanel().getBranch().removePropertyChangeListener(VALUE_PROPERTY_NAME, listenerChequeBranch);
		getView().getChequePanel().getDrawer().removePropertyChangeListener(VALUE_PROPERTY_NAME, listenerChequeDrawer);
		getView().getPayerComboBox().removeItemListener(payerChangeListener);
	}

	private void updateComponentsState() {
		
		// The no-licence text replaces the label's default text only when card processing is
		// unlicensed, and the label itself is shown only for credit-card methods.
		if (!getController().isCCProcessingEnabled())
			getView().getLabelMessage().setText(QEPaymentEditorView.CC_NO_LICENSE_MESSAGE);
		
		// A null method means "No payment"; the short-circuiting && keeps getType from being
		// called on it, and the amount, lock button, cheque panel and message are all hidden. For
		// example, a cheque method shows the cheque panel and hides the message.
		boolean hideAmounInput = getController().getPaymentIn().getPaymentMethod() == null;
		
		
		getView().getLabelMessage().setVisible(
				!hideAmounInput &&
				PaymentType.CREDIT_CARD.equals(getController().getPaymentIn().getPaymentMethod().getType()));
		getView().getChequePanel().setVisible(
				!hideAmounInput &&
				PaymentType.CHEQUE.equals(getController().getPaymentIn().getPaymentMethod().getType()));
		getView().getFieldAmount().setVisible(!hideAmounInput);
		getView().getFieldAmount().getComponent().setVisible(!hideAmounInput);
		// Enabled follows the main model's edit flag, and the padlock icon mirrors it: open when
		// the field is enabled, closed otherwise.
		getView().getFieldAmount().setEnabled(getController().isPaymentEditEnabled());
		getView().getEditButton().setVisible(!hideAmounInput);
		getView().getEditButton()
				.setIcon(getView().getFieldAmount().isEnabled() ? IconStore.PADLOCK_OPEN : IconStore.PADLOCK_CLOSED);
	}

	private void refreshValues() {
		// Writes every PaymentIn value into the view; callers detach listeners first so these
		// writes do not run the change actions.
		getView().getComboBoxTypes().setSelectedItem(getController().getPaymentIn().getPaymentMethod());
		getView().getFieldAmount().setValue(getController().getPaymentIn().getAmount());
		getView().getChequePanel().getBank().setValue(getController().getPaymentIn().getChequeBank());
		getView().getChequePanel().getBranch().setValue(getController().getPaymentIn().getChequeBranch());
		getView().getChequePanel().getDrawer().setValue(getController().getPaymentIn().getChequeDrawer());
	}

	/**
	 * Old failures are cleared first so that only current ones show, and the amount is taken from
	 * the field's current value rather than from PaymentIn.
	 */
	private void performPaymentValidation() {
		clearValidationFailures();
		displayValidationFailures(getController().performPaymentValidation((Money) getView().getFieldAmount().getValue()));
	}

	@Override
	protected void refreshView0() {
		// The payer list and values are refilled with listeners detached, and the listeners are
		// reattached before validation, which reads the freshly set amount.
		unregisterListeners();
		getView().getPayerComboBox().setModel(new DefaultComboBoxModel(getController().getContacts().toArray()));
		getView().getPayerComboBox().setSelectedItem(getController().getPayer());
		refreshValues();
		updateComponentsState();
		registerListeners();
		performPaymentValidation();
	}
}
