/*
 * Backs the membership details panel by turning user edits into action objects that it runs
 * through performAction, and by reading prices and memberships from the QE service. refreshView
 * rebuilds the model from the stored product before the base refresh runs, so setProduct must come
 * first. Methods that call getModel() need that refresh to have happened. Start and expiry date
 * changes are written directly onto every membership the main controller's model holds for the
 * product, not through actions. Valid-to edit mode is kept by the item list controller, keyed by
 * the model's product.
 */
package ish.oncourse.qe.item.membership;

import ish.math.Money;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.qe.core.AbstractActionController;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.core.model.QEMembership;
import ish.oncourse.qe.item.membership.actions.ActionChangeMembershipPriceExTax;
import ish.oncourse.qe.item.membership.actions.ActionChangeMembershipPriceIncTax;
import ish.oncourse.qe.item.membership.actions.ActionSelectedMembershipProductReload;
import ish.oncourse.qe.item.membership.model.QEMembershipModel;
import ish.oncourse.qe.item.membership.model.QEMembershipModelBuilder;
import ish.oncourse.qe.main.actions.ActionCreateMembership;
import ish.oncourse.qe.main.actions.ActionRemoveMembership;
import ish.util.ProductUtil;

import java.util.Date;
import java.util.List;

public class QEMembershipDetailsController extends AbstractActionController<QEMembershipDetailsMediator> {
	/**
	 * Source for every model rebuild in refreshView; changing it has no effect on the model until
	 * the next refresh.
	 */
	private MembershipProduct product;
	/**
	 * Replaced on each refreshView and null before the first one.
	 */
	private QEMembershipModel model;

	public QEMembershipModel getModel() {
		return model;
	}

	private QEMembershipModel buildMembershipDetailsModel(MembershipProduct product) {
		QEMembershipModelBuilder builder = new QEMembershipModelBuilder();
		builder.setMainController(getMainController());
		builder.setProduct(product);

		return builder.build();
	}

	@Override
	public void refreshView() {
		// The model is replaced before the base refresh runs, so anything reading getModel()
		// during that refresh sees the current product.
		model = buildMembershipDetailsModel(product);
		super.refreshView();
	}

	public enum MembershipFields {
		priceExTax, priceIncTax
	}

	public void showEntityDetails(MembershipProduct entity) {
		// The entity argument is what is shown, while the reload action carries the model's
		// product; the mediator passes the model's product here, so the two match.
		getMainController().showEntityDetails(entity, prepareRelaodMembershipProductAction());
	}
	
	private ActionSelectedMembershipProductReload prepareRelaodMembershipProductAction() {
		ActionSelectedMembershipProductReload action = new ActionSelectedMembershipProductReload();
		action.setProduct(getModel().getProduct());

		return action;
	}
	
	/**
	 * Price for the product as a whole, as computed by the QE service; the mediator shows it as
	 * the panel total.
	 */
	public Money getTotalPrice(MembershipProduct product) {
		return getQEService().getItemPriceBy(product);
	}

	protected QEMembership getMembershipBy(Contact contact, MembershipProduct product) {
		return getQEService().getMembershipBy(contact, product);
	}

	/**
	 * The returned result is what the mediator checks for validation failures to show beside the
	 * contact.
	 */
	public ActionResult enableMembership(Contact contact, MembershipProduct product, Date startDate) {
		ActionCreateMembership action = new ActionCreateMembership();
		action.setContact(contact);
		action.setMembershipProduct(product);
		action.setStartDate(startDate);

		return performAction(action);
	}

	/**
	 * Unlike the other actions, the result is discarded, so a failed removal is not reported to
	 * the caller.
	 */
	public void disableMembership(Contact contact, Membership membership) {
		ActionRemoveMembership action = new ActionRemoveMembership();
		action.setContact(contact);
		action.setMembership(membership);
		performAction(action);
	}

	public ActionResult changeMembershipPriceExTax(Membership membership, Money priceExTax) {
		ActionChangeMembershipPriceExTax action = new ActionChangeMembershipPriceExTax();
		action.setMembership(membership);
		action.setPriceExTax(priceExTax);

		return performAction(action);
	}
	
	public ActionResult changeMembershipPriceIncTax(Membership membership, Money priceIncTax) {
		ActionChangeMembershipPriceIncTax action = new ActionChangeMembershipPriceIncTax();
		action.setMembership(membership);
		action.setPriceIncTax(priceIncTax);
		
		return performAction(action);
	}

	/**
	 * The argument is only the base for the computed expiry date; each membership gets the model's
	 * start date, not this argument. The expiry comes from ProductUtil using the product's expiry
	 * type and day count. An empty ActionResult is returned in every case.
	 */
	public ActionResult changeMembershipStartDate(MembershipProduct product, Date startDateRestriction) {
		ActionResult result = new ActionResult();
		List<Membership> memberships = getMainController().getModel().getMembershipsBy(product);
		getModel().setExpiryDate(
				ProductUtil.calculateExpiryDate(startDateRestriction, product.getExpiryType(), product.getExpiryDays()));

		for (Membership membership : memberships) {
			membership.setStartDate(getModel().getStartDate());
			membership.setExpiryDate(getModel().getExpiryDate());
		}

		return result;
	}

	public ActionResult changeMembershipExpiryDate(MembershipProduct product, Date expirytDateRestriction) {
		// after() is strict, so a valid-to equal to the start date passes; a start one day after
		// the chosen date fails with a failure tied to the EXPIRY_DATE property.
		if (getModel().getStartDate().after(expirytDateRestriction)) {
			ActionResult result = new ActionResult();
			result.setResult(ActionResult.Result.FAILURE);
			result.addValidationFailure(QEValidationFailure.valueOf(Membership.EXPIRY_DATE.getName(),
					"Valid to date should be in future.", true));
			return result;
		}

		List<Membership> memberships = getMainController().getModel().getMembershipsBy(product);
		// Reached only when the check passes; the model is updated first and each membership then
		// copies its value.
		getModel().setExpiryDate(expirytDateRestriction);
		for (Membership membership : memberships) {
			membership.setExpiryDate(getModel().getExpiryDate());
		}

		return new ActionResult();
	}

	public void setProduct(MembershipProduct product) {
		this.product = product;
	}

	public MembershipProduct getProduct() {
		return product;
	}

	public boolean isEditValidToAllowed() {
		// Edit mode is not held here but looked up per product from the item list controller.
		return getMainController().getItemListController().getEditModeFor(getModel().getProduct());
	}

	public void setEditValidToAllowed(boolean flag) {
		getMainController().getItemListController().setMembershipEditMode(getModel().getProduct(), flag);
	}
}
