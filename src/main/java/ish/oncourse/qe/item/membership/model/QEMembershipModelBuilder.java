package ish.oncourse.qe.item.membership.model;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.qe.core.model.QEMembership;
import ish.oncourse.qe.main.QEMainController;
import ish.util.ProductUtil;

import java.util.Collections;

public class QEMembershipModelBuilder {

	private MembershipProduct product;
	private QEMainController mainController;

	public void setMainController(QEMainController mainController) {
		this.mainController = mainController;
	}

	public void setProduct(MembershipProduct product) {
		this.product = product;
	}

	/**
	 * The product and main controller must be set before build. The start date defaults to today
	 * and the expiry date is derived from it.
	 */
	public QEMembershipModel build() {
		QEMembershipModel model = new QEMembershipModel();
		model.setProduct(product);
		model.setStartDate(ProductUtil.getToday());

		if (!model.isLifetymeExpiration()) {
			model.setExpiryDate(ProductUtil.calculateExpiryDate(model.getStartDate(), product.getExpiryType(), product.getExpiryDays()));
		}

		for (Contact contact : mainController.getModel().getContacts()) {
			QEMembership qeMembership = mainController.getQEService().getMembershipBy(contact, product);
			// every contact is listed, whether or not it already has a membership for the product
			model.getAvailableContacts().add(qeMembership);

			Membership membership = qeMembership.getMembership();
			// if product will be added to already registered membership then update start and end dates to have exactly the same for all contacts
			if ((membership != null) && (membership.getStartDate() != null)) {
				// Each contact with a started membership overwrites the dates, so the last such
				// contact in the model's contact order sets them.
				model.setStartDate(membership.getStartDate());

				if (!model.isLifetymeExpiration()) {
					model.setExpiryDate(membership.getExpiryDate());
				}
			}
		}

		// Sorting happens after the loop, so it does not change which contact set the dates. It
		// relies on the natural ordering of QEMembership.
		Collections.sort(model.getAvailableContacts());

		return model;
	}
}
