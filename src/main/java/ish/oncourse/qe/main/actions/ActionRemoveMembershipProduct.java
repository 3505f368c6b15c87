package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.qe.core.ActionResult;

import java.util.ArrayList;

/**
 * Action for removing a membership product from the model. All memberships of the product are removed first,
 * then the product itself.
 */
public class ActionRemoveMembershipProduct extends AbstractAction {

	public static final String UNABLE_TO_REMOVE_NOT_SELECTED_MEMBERSHIP_PRODUCT_MESSAGE = "Unable to remove not selected membership product.";

	private MembershipProduct product;

	/**
	 * @return the product
	 */
	public MembershipProduct getProduct() {
		return product;
	}

	/**
	 * @param product
	 *            the product to set
	 */
	public void setProduct(MembershipProduct product) {
		this.product = product;
	}

	@Override
	protected void performAction() {

		// This loops over a copy so that removals made by each nested action cannot disturb the
		// loop. Each membership is removed from the contact that holds it.
		for(Membership membership : new ArrayList<Membership>(getModel().getMembershipsBy(getProduct()))) {

			ActionRemoveMembership action = new ActionRemoveMembership();

			action.setContact(membership.getContact_2());
			action.setMembership(membership);
			action.setMainController(getMainController());

			action.perform();
		}

		// The product goes only after all its memberships are gone, and its edit mode is cleared
		// before it leaves the model.
		getMainController().getItemListController().removeEditModeFor(product);
		getModel().removeMembershipProduct(getProduct());

		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {

		// An unknown product throws rather than returning false.
		if (!getModel().getMembershipProducts().contains(getProduct())) {
			throw new IllegalArgumentException(UNABLE_TO_REMOVE_NOT_SELECTED_MEMBERSHIP_PRODUCT_MESSAGE);
		}

		return true;
	}
}
