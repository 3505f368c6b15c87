/*
 * Connects the details view to the controller. refreshView0 fills the header from the model's
 * product, rebuilds one QEMembershipLine per available QEMembership, then refreshes the total and
 * the restrictions area. Each line's checkbox and two price inputs have listeners that run
 * controller actions. On success a listener reloads the line's membership and rewrites the other
 * price input while that input's listener is detached, so the write cannot start another action.
 * The memberships map keeps the lines so they can be detached and removed on the next refresh.
 */
package ish.oncourse.qe.item.membership;

import ish.math.Money;
import ish.oncourse.IconStore;
import ish.oncourse.qe.BidiMap;
import ish.oncourse.qe.core.AbstractMediator;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.core.model.QEMembership;
import ish.oncourse.qe.item.membership.model.QEMembershipModel;
import ish.util.ProductUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Map;

public class QEMembershipDetailsMediator extends AbstractMediator<QEMembershipDetailsView, QEMembershipDetailsController> {
	/**
	 * Lines currently shown, keyed by their membership; emptied and refilled on each refresh.
	 */
	private BidiMap<QEMembership, QEMembershipLine> memberships = new BidiMap<QEMembership, QEMembershipLine>();
	/**
	 * Single instances, so the paired remove and add calls in refreshView0 and updateRestrictions
	 * match the same object and never stack duplicate registrations.
	 */
	private ValidToListener validToListener = new ValidToListener();
	private EditModeChangeListener editModeChangeListener = new EditModeChangeListener();

	public QEMembershipModel getModel() {
		return getController().getModel();
	}

	public void init() {

	}

	/**
	 * Listeners are detached before the line leaves the view, so a discarded line cannot trigger
	 * controller actions.
	 */
	private void removeAllMemberships() {
		for (Map.Entry<QEMembership, QEMembershipLine> line : memberships.entrySet()) {
			line.getValue().removeMembershipSelectionListener();
			line.getValue().removePriceListener();
			line.getValue().removeTotalPriceListener();
			getView().removeMembershipLine(line.getValue());
		}
		memberships.clear();
	}

	/**
	 * Listeners are removed before update() and re-added after it, so any value update() writes
	 * into the inputs cannot fire them; new listener objects are bound to this line.
	 */
	private void updateMembershipLine(QEMembershipLine line) {
		line.removeMembershipSelectionListener();
		line.removePriceListener();
		line.removeTotalPriceListener();
		line.update();
		line.addMembershipSelectionListener(new MembershipSelectionListener(line));
		line.addPriceListener(new MembershipPriceExTaxListener(line));
		line.addTotalPriceListener(new MembershipPriceIncTaxListener(line));
	}

	private QEMembershipLine createMembershipLine(QEMembership membership) {
		QEMembershipLine line = new QEMembershipLine(membership);
		updateMembershipLine(line);
		memberships.put(membership, line);
		return line;
	}
	
	@Override
	protected void refreshView0() {
		// Header fields are read from the model's product, which the controller rebuilt just
		// before this refresh.
		getView().getMembershipNameField().getRelatedItemName().setValue(getModel().getProduct().getName());
		getView().getMembershipSKUField().getRelatedItemName().setValue(getModel().getProduct().getSku());
		// Clicking either the name or the SKU opens the product's own details through the
		// controller.
		getView().getMembershipNameField().addShowItemListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				getController().showEntityDetails(getModel().getProduct());
			}
		});
		
		getView().getMembershipSKUField().addShowItemListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				getController().showEntityDetails(getModel().getProduct());
			}
		});
		
		getView().getMembershipDescription().setValue(getModel().getProduct().getDescription());
		// Old lines are dropped before the rebuild, so a refresh never shows a membership twice.
		removeAllMemberships();

		for (QEMembership membership : getModel().getAvailableContacts()) {
			getView().addMembershipLine(createMembershipLine(membership));
		}

		updateTotalPrice();

		// The button listener is detached while the restrictions area is refreshed and attached
		// again at the end, keeping exactly one registration.
		getView().getEditButton().removeActionListener(editModeChangeListener);
		// Lifetime memberships hide the whole restrictions panel and skip the valid-to refresh.
		if (getModel().isLifetymeExpiration()) {
			getView().getRestrictionsPanel().setVisible(false);
		} else {
			getView().getRestrictionsPanel().setVisible(true);
			updateRestrictions();
		}
		getView().getEditButton().addActionListener(editModeChangeListener);
	}

	private void updateTotalPrice() {
		getView().getTotalPrice().setValue(getController().getTotalPrice(getModel().getProduct()));
	}

	private class MembershipSelectionListener implements ItemListener {
		private QEMembershipLine line;

		public MembershipSelectionListener(QEMembershipLine line) {
			this.line = line;
		}

		@Override
		public void itemStateChanged(ItemEvent event) {
			line.getContactNameLabel().clearValidation();
			if (ItemEvent.SELECTED == event.getStateChange()) {
				// The new membership starts on the model's start date, or today when the model has
				// none.
				Date startDate = getModel().getStartDate();

				if (startDate == null) {
					startDate = ProductUtil.getToday();
				}

				ActionResult result = getController().enableMembership(line.getValue().getContact(), line.getValue().getProduct(), startDate);

				if (!result.getValidationFailures().isEmpty()) {
					// Only the first validation failure is shown, on the contact name label.
					line.getContactNameLabel().setFailure(result.getValidationFailures().get(0));
				}
			} else {

				getController().disableMembership(line.getValue().getContact(), line.getValue().getMembership());
				line.getPriceExTaxInput().clearValidation();
				line.getTotalInput().clearValidation();
			}

			// Both branches end by reloading the membership from the controller, so the line
			// reflects whether a membership now exists for the contact and product.
			line.setMembership(getController().getMembershipBy(line.getValue().getContact(), line.getValue().getProduct()));
			updateMembershipLine(line);
			updateTotalPrice();
		}
	}

	private class MembershipPriceIncTaxListener implements PropertyChangeListener {
		private QEMembershipLine line;

		public MembershipPriceIncTaxListener(QEMembershipLine line) {
			this.line = line;
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Money price = (Money) event.getNewValue();
			line.getTotalInput().clearValidation();

			ActionResult result = getController().changeMembershipPriceIncTax(line.getValue().getMembership(), price);

			if (result.isSuccessful()) {
				line.setMembership(getController().getMembershipBy(line.getValue().getContact(), line.getValue().getProduct()));
				// The ex-tax listener is detached while the recalculated ex-tax price is written,
				// so that write does not run a second price change that would rewrite the total
				// input in turn.
				line.removePriceListener();
				line.getPriceExTaxInput().setValue(line.getValue().getPriceExTax());
				line.addPriceListener(new MembershipPriceExTaxListener(line));
				updateTotalPrice();
			} else if (!result.getValidationFailures().isEmpty()) {
				QEValidationFailure validationFailure = result.getValidationFailures().get(0);
				line.getTotalInput().setFailure(validationFailure);
			}
		}
	}

	private class MembershipPriceExTaxListener implements PropertyChangeListener {
		private QEMembershipLine line;

		public MembershipPriceExTaxListener(QEMembershipLine line) {
			this.line = line;
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Money price = (Money) event.getNewValue();
			line.getPriceExTaxInput().clearValidation();

			ActionResult result = getController().changeMembershipPriceExTax(line.getValue().getMembership(), price);

			if (result.isSuccessful()) {
				line.setMembership(getController().getMembershipBy(line.getValue().getContact(), line.getValue().getProduct()));
				line.removeTotalPriceListener();
				// The total input gets the membership's recalculated fee with its own listener
				// detached, mirroring the inc-tax listener.
				line.getTotalInput().setValue(line.getValue().getTotalFee());
				line.addTotalPriceListener(new MembershipPriceIncTaxListener(line));
				updateTotalPrice();
			} else if (!result.getValidationFailures().isEmpty()) {
				line.getPriceExTaxInput().setFailure(result.getValidationFailures().get(0));
			}
		}
	}
	
	private class ValidToListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// A cleared field (null value) is ignored, so no expiry change is attempted.
			if (getView().getValidTo().getValue() != null) {
				getView().getValidTo().clearValidation();
				ActionResult result = getController().changeMembershipExpiryDate(getModel().getProduct(),
						getView().getValidTo().getValue());
				if (result.isSuccessful()) {
					updateRestrictions();
				} else {
					getView().getValidTo().setFailure(result.getValidationFailures().get(0));
				}
			}
		}
	}
	
	private class EditModeChangeListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Toggles edit mode. When the toggle locks the field, the expiry of every membership
			// is recomputed from the current moment through the product's expiry rules, replacing
			// any manually chosen valid-to date.
			getController().setEditValidToAllowed(!getController().isEditValidToAllowed());
			if (!getController().isEditValidToAllowed()) {
				getController().changeMembershipStartDate(getModel().getProduct(), new Date());
			}
			updateRestrictions();
		}
	}
	
	private void updateRestrictions() {
		getView().getValidTo().clearValidation();
		// The listener is detached while the model's expiry date is shown, so displaying it does
		// not call changeMembershipExpiryDate; the "value" property name must match the one used
		// when adding.
		getView().getValidTo().removePropertyChangeListener("value", validToListener);
		getView().getValidTo().setValue(getModel().getExpiryDate());
		getView().getValidTo().setEnabled(getController().isEditValidToAllowed());
		getView().getValidTo().addPropertyChangeListener("value", validToListener);
		// The icon follows the field's enabled state: an open padlock while editing is allowed, a
		// closed one otherwise.
		getView().getEditButton().setIcon(getView().getValidTo().isEnabled() ? IconStore.PADLOCK_OPEN : IconStore.PADLOCK_CLOSED);
	}

}
