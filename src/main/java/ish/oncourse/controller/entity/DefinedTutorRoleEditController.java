/*
 * Edits a DefinedTutorRole under the PAYSLIP key code. The expense account choices are limited to
 * expense accounts. Adding a pay rate opens a PayRateEditController in this editor's context;
 * removing one detaches and deletes it, then refreshes and revalidates. Whenever a child editor
 * closes, the pay rate list is refreshed.
 */
package ish.oncourse.controller.entity;

import ish.common.types.AccountType;
import ish.common.types.KeyCode;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.DefinedTutorRole;
import ish.oncourse.cayenne.PayRate;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.DefinedTutorRoleEditView;

import java.beans.PropertyChangeEvent;
import java.util.Map;

/**
 * Editor of a tutor role: name, description, the expense account its wages go to, and its pay
 * rates over time (each edited in a PayRateEditController opened from here).
 */
public class DefinedTutorRoleEditController extends EditController<DefinedTutorRole> {

	public static final String ADD_PAY_RATE_ACTION = "add_pay_rate";
	public static final String REMOVE_PAY_RATE_ACTION = "remove_pay_rate";

	public DefinedTutorRoleEditController(ViewController parent, CayenneContext context, DefinedTutorRole record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	public void init() {
		// Tutor roles are governed by the PAYSLIP key code.
		keyCode = KeyCode.PAYSLIP;
		setViewPanel(new DefinedTutorRoleEditView(this), "CONTROL_PANEL_EDIT");
		super.init();
	}

	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		if (DefinedTutorRole.EXPENSE_ACCOUNT.getName().equals(key)) {
			// Only accounts of type EXPENSE are offered for the expense account.
			return Account.getAccountsForType(AccountType.EXPENSE);
		}
		return super.getChoicesForKey(key);
	}

	/**
	 * A new rate is made in this editor's context, since the rate editor links it to this role.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (ADD_PAY_RATE_ACTION.equals(evt.getPropertyName())) {
			// The rate editor shares this context, so a new rate is saved or discarded together
			// with the role.
			controllerManager().addController(ControllerFactory.createEditController(PayRate.class, this, true, getContext(), false));
		} else if (REMOVE_PAY_RATE_ACTION.equals(evt.getPropertyName())) {
			if (evt.getNewValue() instanceof PayRate) {
				PayRate rate = (PayRate) evt.getNewValue();
				// Removed from the role, then deleted from the context, so the next save drops it.
				getRecord().removeFromPayRates(rate);
				getContext().deleteObjects(rate);
				fireEvent(new CustomValueChangeEvent(this, DefinedTutorRole.PAY_RATES.getName()));
				// Validation reruns because the set of pay rates changed.
				processValidation();
			}
		} else {
			super.propertyChange(evt);
		}
	}

	@Override
	public void childControllerDisposed(ViewController childController, boolean update) {
		super.childControllerDisposed(childController, update);
		// Refreshes after every child closes, whatever the update flag, so rates added or edited
		// in a rate editor show at once.
		fireEvent(new CustomValueChangeEvent(this, DefinedTutorRole.PAY_RATES.getName()));
	}

	@Override
	public String getEntityName() {
		return "Tutor Role";
	}

	@Override
	public String getRecordDescription() {
		return getRecord().getName();
	}
}
