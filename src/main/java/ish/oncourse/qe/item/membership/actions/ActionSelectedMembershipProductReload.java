/*
 * Re-reads a membership product and brings the model's memberships in line with it. If the product
 * is still on sale, each contact that already holds a membership for it has that membership
 * updated from the fresh product. If it is off sale, the main controller's removal action is run
 * for that product. A product that can no longer be found ends the action with an
 * IllegalStateException.
 */
package ish.oncourse.qe.item.membership.actions;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.main.actions.ActionUpdateMembershipProperties;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.query.ObjectIdQuery;

public class ActionSelectedMembershipProductReload extends AbstractAction {

	public static final String PRODUCT_NOT_EXIST_MESSAGE = "Unable to reload the requested membership product because product not exist.";

	private MembershipProduct product;

	public void setProduct(MembershipProduct product) {
		this.product = product;
	}

	@Override
	protected void performAction() {
		// CACHE_REFRESH makes Cayenne fetch the object again instead of reusing a cached copy, so
		// the on-sale flag and other properties match the stored row.
		ObjectIdQuery objectIdQuery = new ObjectIdQuery(product.getObjectId(), false, ObjectIdQuery.CACHE_REFRESH);
		MembershipProduct membershipProduct = (MembershipProduct) Cayenne.objectForQuery(getModel().getContext(), objectIdQuery);

		if (membershipProduct != null) {
			if (membershipProduct.getIsOnSale()) {
				for (Contact contact : getModel().getContacts()) {
					// Contacts that have no membership for this product are skipped.
					Membership membership = getModel().getMembershipBy(contact, membershipProduct);
					if (membership != null) {
						ActionUpdateMembershipProperties action = new ActionUpdateMembershipProperties();
						action.setMembership(membership);
						action.setProduct(membershipProduct);
						action.setMainController(getMainController());

						action.perform();
					}
				}
			} else {
				AbstractAction action = getMainController().createActionRemoveMembershipsForProduct(membershipProduct);
				action.setMainController(getMainController());
				// The removal action runs with this action's main controller and initiator.
				action.setInitiator(getInitiator());
				action.perform();
			}

			setActionResult(new ActionResult());
		} else {
			throw new IllegalStateException(PRODUCT_NOT_EXIST_MESSAGE);
		}
	}

	@Override
	protected boolean validate() {
		// Nothing is checked beforehand; a missing product is detected only when performAction
		// fetches it.
		return true;
	}
}
