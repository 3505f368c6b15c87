/*
 * Adds a membership product to the model and creates a membership starting today for each contact
 * already in the model. It then switches the product out of edit mode in the item list and returns
 * the product as the result value. validate() rejects a product the model already holds.
 */
package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.QEMainController;
import ish.util.ProductUtil;

public class ActionAddMembershipProduct extends AbstractAction
{
	public static final String PRODUCT_ALREADY_LINKED_MESSAGE = "Unable to select membership product because this product already linked.";
	private MembershipProduct product;

	public MembershipProduct getProduct()
	{
		return product;
	}

	public void setProduct(MembershipProduct product)
	{
		this.product = product;
	}

	@Override
	protected void performAction()
	{
		// The product is registered before the loop, so contacts added later also get a membership
		// through the model's product list.
		getModel().addMembershipProduct(getProduct());
		for (Contact contact : getModel().getContacts()) {
			ActionCreateMembership action = new ActionCreateMembership();
			action.setContact(contact);
			action.setMembershipProduct(getProduct());
			action.setMainController(getMainController());
			// Every membership created here starts today. ActionAddContact instead reuses the
			// start date of an existing membership of the product when there is one.
			action.setStartDate(ProductUtil.getToday());
			action.perform();
		}
		// Runs after all memberships exist, so the item list shows the new product outside edit
		// mode.
		getMainController().getItemListController().setMembershipEditMode(product, false);
		ActionResult result = new ActionResult();
		result.setResultValue(product);
		setActionResult(result);
	}

	@Override
	protected boolean validate()
	{
		if (getModel().getMembershipProducts().contains(getProduct())) {
			ActionResult result = new ActionResult();
			result.addValidationFailure(QEValidationFailure.valueOf(QEMainController.ValidationKey.membership.name(), PRODUCT_ALREADY_LINKED_MESSAGE, true));
			result.setResult(ActionResult.Result.FAILURE);
			setActionResult(result);
		}
		// When the product is new, this returns whatever the current result reports.
		return getActionResult().isSuccessful();
	}

}
