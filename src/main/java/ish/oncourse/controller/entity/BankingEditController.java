/*
 * Edits a Banking record through BankingEditView under the BANKING key code. Its one own action
 * arrives as a property change carrying the payment to remove; the payment is unlinked, the
 * payment list and total are refreshed and validation runs again.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PaymentInterface;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.BankingEditView;
import ish.util.DateFormatter;

import java.beans.PropertyChangeEvent;

/**
 * Editor of a banking deposit: its settlement date and the payments banked in it. A payment
 * removed from the list goes back to the payments not yet banked.
 */
public class BankingEditController extends EditController<Banking> {

	public static final String REMOVE_PAYMENT_ACTION = "remove_payment_action";

	public BankingEditController(ViewController parent, CayenneContext context, Banking record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	public void init() {
		keyCode = KeyCode.BANKING;
		setViewPanel(new BankingEditView(this), "CONTROL_PANEL_EDIT");
		super.init();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (REMOVE_PAYMENT_ACTION.equals(evt.getPropertyName())) {
			// The instanceof check skips a null or non-payment value, so such an event does
			// nothing.
			if (evt.getNewValue() instanceof PaymentInterface) {
				((PaymentInterface) evt.getNewValue()).setBanking(null);
				fireEvent(new CustomValueChangeEvent(this, Banking.PAYMENTS));
				// The total is refreshed with the list, since it depends on which payments are
				// linked.
				fireEvent(new CustomValueChangeEvent(this, Banking.PAYMENTS_TOTAL));
				// Validation reruns because removing a payment changes what the deposit holds.
				processValidation();
			}
		} else {
			super.propertyChange(evt);
		}
	}

	@Override
	public String getEntityName() {
		return "Banking";
	}

	@Override
	public String getRecordDescription() {
		// Empty when there is no settlement date, otherwise the date as formatted by
		// DateFormatter.
		return getRecord().getSettlementDate() == null ? "" : DateFormatter.formatDate(getRecord().getSettlementDate());
	}
}
