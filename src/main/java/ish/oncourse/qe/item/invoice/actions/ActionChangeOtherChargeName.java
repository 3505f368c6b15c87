/*
 * Renames an existing other charge. validate rejects a blank name with the same message and field
 * key as adding a charge, and performAction writes the trimmed name to both the title and the
 * description.
 */
package ish.oncourse.qe.item.invoice.actions;

import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.invoice.QEInvoiceDetailsController.OtherChargeField;
import ish.oncourse.qe.main.actions.AbstractAction;

import org.apache.commons.lang3.StringUtils;

/**
 * Renames an other charge; the name may not be blank.
 */
public class ActionChangeOtherChargeName extends AbstractAction {

	private InvoiceLine otherCharge;
	private String name;

	public void setOtherCharge(InvoiceLine otherCharge) {
		this.otherCharge = otherCharge;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	protected void performAction() {
		// Title and description stay equal, as when the charge was added; no amounts change, so
		// nothing is recalculated.
		otherCharge.setTitle(name.trim());
		otherCharge.setDescription(name.trim());
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		if (StringUtils.isBlank(name)) {
			ActionResult result = new ActionResult();
			result.addValidationFailure(QEValidationFailure.valueOf(OtherChargeField.name.name(),
					ActionAddOtherCharge.NAME_REQUIRED_MESSAGE, true));
			result.setResult(ActionResult.Result.FAILURE);
			setActionResult(result);
			return false;
		}
		return true;
	}
}
