/*
 * Rebuilds the purchase list view from the controller's data and reacts to clicks in it. Each
 * refresh discards every contact row and creates one ContactLine per contact. That line holds
 * related-contact rows and one purchase row per enrolment, membership, voucher and article entry
 * the controller returns. Checkbox listeners on enrolment, membership and article rows ask the
 * controller to create or remove the item, then re-read the entry, so the row holds the current
 * entity for the next toggle. A failed create unticks the box and shows the first validation
 * failure on that row.
 */
package ish.oncourse.qe.contact.purchaselist;

import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactRelation;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.qe.core.AbstractMediator;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.core.model.QEArticle;
import ish.oncourse.qe.core.model.QEEnrolment;
import ish.oncourse.qe.core.model.QEMembership;
import ish.oncourse.qe.core.model.QEVoucher;
import ish.util.MoneyFormatter;
import ish.util.ProductUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ContactPurchaseListMediator extends AbstractMediator<ContactPurchaseListView, ContactPurchaseListController> {

	/**
	 * Shared by all enrolment rows; the pattern gives a two-digit day, the full month name and a
	 * four-digit year.
	 */
	final static DateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
	
	public void init() {

	}
	
	@Override
	protected void refreshView0() {
		// Rows are rebuilt from scratch, so any failure message shown on an old row is dropped by
		// a refresh.
		getView().removeContactPanels();

		for (Contact contact : getController().getContacts()) {
			getView().addContactLine(createContactPanel(contact));
		}
	}

	private ContactLine createContactPanel(Contact contact) {
		final ContactLine contactPanel = new ContactLine();

		contactPanel.setValue(contact);
		// The listener reads the panel's value when clicked rather than capturing the loop's
		// contact.
		contactPanel.getLabelName().addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				getController().showContactDetails(contactPanel.getValue());
			}
		});
		
		// Where this contact is the source of a relation, the target is listed under the relation
		// type's to-name. In the loop below, the reverse lists the source under the from-name.
		for (ContactRelation contactRelation : contact.getToContacts()) {
			contactPanel.addRelatedContact(
					createRelatedContactPanel(contactRelation.getToContact(), contactRelation.getRelationType().getToContactName(), contact));
		}

		for (ContactRelation contactRelation : contact.getFromContacts()) {
			contactPanel.addRelatedContact(
					createRelatedContactPanel(contactRelation.getFromContact(), contactRelation.getRelationType().getFromContactName(), contact));
		}

		// Purchase rows are added as enrolments, then memberships, vouchers and articles, which is
		// their order on screen.
		for (QEEnrolment enrolment : getController().getEnrolmentsBy(contact)) {
			contactPanel.addPurchaseLine(createPurchaseLine(contact, enrolment));
		}
		
		for (QEMembership membership : getController().getMembershipsBy(contact)) {
			contactPanel.addPurchaseLine(createPurchaseLine(contact, membership));
		}
		
		for (QEVoucher voucher : getController().getVouchersBy(contact)) {
			contactPanel.addPurchaseLine(createPurchaseLine(contact, voucher));
		}
		
		for (QEArticle article : getController().getArticlesBy(contact)) {
			contactPanel.addPurchaseLine(createPurchaseLine(contact, article));
		}
		
		return contactPanel;
	}

	private RelatedLine createRelatedContactPanel(Contact relatedContact, String relation, Contact contact) {
		RelatedLine contactLine = new RelatedLine();
		
		contactLine.setValueWithRelation(relatedContact, relation, contact);
		// Clicking the related contact's name tries to add that contact; see
		// AddRelatedContactListener.
		contactLine.getNameLabel().addMouseListener(new AddRelatedContactListener(contactLine));
		
		return contactLine;
	}

	private PurchaseLine<QEEnrolment> createPurchaseLine(Contact contact, QEEnrolment enrolment) {
		PurchaseLine<QEEnrolment> purchaseLine = new PurchaseLine<QEEnrolment>();
		
		purchaseLine.getNameLabel().setValue(enrolment.getCourseClass().getCourse().getName());
		
		// Distant-learning classes always read "self-paced class". Others read "starting at" plus
		// the formatted start, or "unscheduled class" when no start is set.
		if (!enrolment.getCourseClass().getIsDistantLearningCourse()) {
			if (enrolment.getCourseClass().getStartDateTime() != null) {
				purchaseLine.getStartDateLabel().setText(String.format("starting at %s", dateFormat.format(enrolment.getCourseClass().getStartDateTime())));
			} else {
				purchaseLine.getStartDateLabel().setText("unscheduled class");
			}
		} else {
			purchaseLine.getStartDateLabel().setText("self-paced class");
		}
		
		// The entry may wrap no Enrolment; the box is ticked only when one exists.
		purchaseLine.getCheckBox().setSelected(enrolment.getEnrolment() != null);
		
		purchaseLine.setValue(enrolment);
		
		purchaseLine.getCheckBox().addActionListener(new EnrolmentSelectionListener(purchaseLine, contact));
		
		return purchaseLine;
	}

	private PurchaseLine<QEMembership> createPurchaseLine(Contact contact, QEMembership membership) {
		PurchaseLine<QEMembership> purchaseLine = new PurchaseLine<QEMembership>();
		
		purchaseLine.getNameLabel().setValue(membership.getProduct().getName());
		// Membership rows show no start date.
		purchaseLine.getStartDateLabel().setVisible(false);
		
		purchaseLine.getCheckBox().setSelected(membership.getMembership() != null);
		
		purchaseLine.setValue(membership);
		
		purchaseLine.getCheckBox().addActionListener(new MembershipSelectionListener(purchaseLine, contact));
		
		return purchaseLine;
	}

	private PurchaseLine<QEVoucher> createPurchaseLine(Contact contact, QEVoucher voucher) {
		PurchaseLine<QEVoucher> purchaseLine = new PurchaseLine<QEVoucher>();
		
		// A money voucher shows its purchase value through MoneyFormatter. Otherwise the remaining
		// class count is shown, plural unless exactly one: 1 gives "1 enrolment", 3 gives "3
		// enrolments".
		purchaseLine.getNameLabel().setValue(String.format("<html>%s <br/>Redeemable for %s</html>", 
				voucher.getProduct().getName(),
				voucher.getVoucher().isMoneyVoucher() ?
						MoneyFormatter.getInstance().valueToString(voucher.getVoucher().getValueOnPurchase()) :
						String.format("%s enrolment%s", 
								voucher.getVoucher().getClassesRemaining(),
								voucher.getVoucher().getClassesRemaining() == 1 ? "" : "s")));
		
		purchaseLine.getStartDateLabel().setVisible(false);
		
		// vouchers are shown read-only
		purchaseLine.getCheckBox().setVisible(false);
		
		purchaseLine.setValue(voucher);
		
		return purchaseLine;
	}

	private PurchaseLine<QEArticle> createPurchaseLine(Contact contact, QEArticle article) {
		PurchaseLine<QEArticle> purchaseLine = new PurchaseLine<QEArticle>();
		
		purchaseLine.getNameLabel().setValue(article.getProduct().getName());
		purchaseLine.getStartDateLabel().setVisible(false);
		
		purchaseLine.getCheckBox().setSelected(article.getArticle() != null);
		
		purchaseLine.setValue(article);
		
		purchaseLine.getCheckBox().addActionListener(new ArticleSelectionListener(purchaseLine, contact));
		
		return purchaseLine;
	}

	/**
	 * Handles a tick or untick on an enrolment row. When actionPerformed runs, Swing has already
	 * flipped the box, so isSelected gives the new state.
	 */
	private class EnrolmentSelectionListener implements ActionListener {
		
		private PurchaseLine<QEEnrolment> purchaseLine;
		private Contact contact;
		
		public EnrolmentSelectionListener(PurchaseLine<QEEnrolment> purchaseLine, Contact contact) {
			this.purchaseLine = purchaseLine;
			this.contact = contact;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			CourseClass courseClass = purchaseLine.getValue().getCourseClass();
			
			// Ticked: the old failure is cleared first, so a successful create leaves no stale
			// message.
			if (purchaseLine.getCheckBox().isSelected()) {
				purchaseLine.clearValidation();
				ActionResult actionResult = getController().enableEnrolment(contact, courseClass);

				if (actionResult.isSuccessful()) {
					// The refreshed entry is stored so that a later untick can pass the real
					// Enrolment to the removal.
					purchaseLine.setValue(getController().getEnrolmentBy(contact, courseClass));
				} else {
					// On failure the box is put back and the first validation failure is shown;
					// the result is cast as holding at least one.
					purchaseLine.getCheckBox().setSelected(false);
					purchaseLine.setFailure((QEValidationFailure) actionResult.getValidationFailures().get(0));
				}
			} else {
				// Unticked: the result of the removal is ignored and the entry is re-read, so the
				// row reflects whatever the model now holds.
				getController().disableEnrolment(contact, purchaseLine.getValue().getEnrolment());
				purchaseLine.setValue(getController().getEnrolmentBy(contact, courseClass));
			}
		}

	}
	
	/**
	 * Same tick and untick flow as enrolments, for membership rows; a create also needs a start
	 * date.
	 */
	private class MembershipSelectionListener implements ActionListener {
		
		private PurchaseLine<QEMembership> purchaseLine;
		private Contact contact;
		
		public MembershipSelectionListener(PurchaseLine<QEMembership> purchaseLine, Contact contact) {
			this.purchaseLine = purchaseLine;
			this.contact = contact;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			MembershipProduct membershipProduct = purchaseLine.getValue().getProduct();

			if (purchaseLine.getCheckBox().isSelected()) {
				purchaseLine.clearValidation();

				// The first membership in the model's order decides the shared start date.
				List<Membership> activeMemberships = getController().getMainController().getModel().getMembershipsBy(membershipProduct);
				
				// reuse the start date of an existing membership of this product, otherwise start today
				Date startDate = activeMemberships.isEmpty() ?
						ProductUtil.getToday() : activeMemberships.get(0).getStartDate();
				
				ActionResult actionResult = getController().enableMembership(contact, membershipProduct, startDate);
				
				if (actionResult.isSuccessful()) {
					purchaseLine.setValue(getController().getMembershipBy(contact, membershipProduct));
				} else {
					purchaseLine.getCheckBox().setSelected(false);
					purchaseLine.setFailure((QEValidationFailure) actionResult.getValidationFailures().get(0));
				}
			} else {
				// Removal passes the stored Membership, which is why the entry is re-read after
				// each create.
				getController().disableMembership(contact, purchaseLine.getValue().getMembership());
				purchaseLine.setValue(getController().getMembershipBy(contact, membershipProduct));
			}
		}
	}

	/**
	 * Same tick and untick flow, for article rows.
	 */
	private class ArticleSelectionListener implements ActionListener {
		
		private PurchaseLine<QEArticle> purchaseLine;
		private Contact contact;
		
		public ArticleSelectionListener(PurchaseLine<QEArticle> purchaseLine, Contact contact) {
			this.purchaseLine = purchaseLine;
			this.contact = contact;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			ArticleProduct articleProduct = purchaseLine.getValue().getProduct();

			if (purchaseLine.getCheckBox().isSelected()) {
				purchaseLine.clearValidation();
				ActionResult actionResult = getController().enableArticle(contact, articleProduct);
				
				if (actionResult.isSuccessful()) {
					purchaseLine.setValue(getController().getArticleBy(contact, articleProduct));
				} else {
					purchaseLine.getCheckBox().setSelected(false);
					purchaseLine.setFailure((QEValidationFailure) actionResult.getValidationFailures().get(0));
				}
			} else {
				// Removal passes the product taken from the stored entry rather than a single
				// article.
				getController().disableArticles(contact, purchaseLine.getValue().getProduct());
				purchaseLine.setValue(getController().getArticleBy(contact, articleProduct));
			}
		}
	}

	/**
	 * Handles a click on a related contact's name by adding that contact through the controller.
	 */
	private class AddRelatedContactListener extends MouseAdapter {
		private RelatedLine source;

		public AddRelatedContactListener(RelatedLine source) {
			this.source = source;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			ActionResult actionResult = getController().addRelatedContact(source.getValue());
			
			// Cleared before the result is checked, so a success removes an earlier failure and a
			// new failure replaces it.
			source.clearValidation();
			if (!actionResult.isSuccessful()) {
				source.setFailure((QEValidationFailure) actionResult.getValidationFailures().get(0));
			} else {
				// After a successful add, the added contact is selected in the contact list.
				getController().showContactDetails(source.getValue());
			}
		}
	}
}
