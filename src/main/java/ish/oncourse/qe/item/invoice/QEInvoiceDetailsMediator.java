/*
 * Binds the Swing invoice details view to its controller: each refresh removes the old lines,
 * builds one detail line for the current invoice and one for each payment plan invoice, and
 * reattaches listeners. Two bidirectional maps tie domain objects to view lines, so a listener
 * holding only a view line can find the invoice or invoice line to edit, and the totals it gets
 * back go to the matching detail line. Edits flow from listeners into controller methods; failures
 * from name, price and due date edits are shown on the edited field.
 */
package ish.oncourse.qe.item.invoice;

import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Article;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.qe.BidiMap;
import ish.oncourse.qe.core.AbstractMediator;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * Mediates logic between {@link QEInvoiceDetailsController} and
 * {@link QEInvoiceDetailsView}.<br/>
 * Keeps mappings between invoices and other charges and their view lines.
 * </p>
 * 
 */
public class QEInvoiceDetailsMediator extends AbstractMediator<QEInvoiceDetailsView, QEInvoiceDetailsController> {

	/**
	 * Filled by createOtherChargeLine; price, name and delete listeners use getKey to get the
	 * invoice line back from its view line.
	 */
	private BidiMap<InvoiceLine, QEOtherChargeLine> otherChargeLines = new BidiMap<InvoiceLine, QEOtherChargeLine>();
	/**
	 * Listeners use getKey to find the invoice a detail line edits; price and tax listeners use
	 * get with a charge's invoice to find whose totals to update.
	 */
	private BidiMap<Invoice, QEInvoiceDetailLine> invoicesContent = new BidiMap<Invoice, QEInvoiceDetailLine>();
	private boolean newOtherChargeAdded = false;

	/**
	 * Reads the value the controller builds in its refreshView, including any totals it has
	 * updated since.
	 */
	public QEInvoiceValue getValue() {
		return this.getController().getValue();
	}

	/**
	 * <p>
	 * Initializes mediator.
	 * </p>
	 */
	public void init() {
	}

	/**
	 * The payer listener is removed before the combo box model and selection are replaced, and
	 * listeners are attached only after every detail line is filled, so filling fields happens
	 * while those listeners are absent.
	 */
	@Override
	protected void refreshView0() {
		this.removeAllItemLines();
		this.removeListeners();

		// refresh payers
		this.getView().getPayerComboBox().setModel(new DefaultComboBoxModel(this.getValue().getContacts().toArray()));
		this.getView().getPayerComboBox().setSelectedItem(this.getValue().getPayer());

		// The current invoice gets its detail line first, then each payment plan invoice gets its
		// own.
		invoicesContent = new BidiMap<Invoice, QEInvoiceDetailLine>();
		this.createInvoiceDetailsLine(this.getController().getInvoice());
		for (Invoice invoice : this.getController().getPaymentPlanInvoices()) {
			this.createInvoiceDetailsLine(invoice);
		}

		this.initListeners();
	}

	/**
	 * Adds a detail line for the invoice, passing true when the invoice has due dates, registers
	 * it in invoicesContent and fills it. Enrolment lines are added for every invoice;
	 * memberships, vouchers, articles and other charges only for the current invoice.
	 */
	private void createInvoiceDetailsLine(Invoice invoice) {
		final QEInvoiceDetailLine detailLine = this.getView().addInvoiceLine(!invoice.getInvoiceDueDates().isEmpty());
		invoicesContent.put(invoice, detailLine);
		// populate enrolment lines
		for (InvoiceLine invoiceLine : invoice.getInvoiceLines()) {
			if (invoiceLine.getEnrolment() != null) {
				detailLine.getLinesPanel().addLine(this.createEnrolmentLine(invoiceLine.getEnrolment()));
			}
		}
		// Stays zero for payment plan invoices, so their owing equals their own total. Example:
		// previous owing 50 and a total of 120 give 170 owing on the current invoice, while a plan
		// invoice totalling 120 shows 120.
		Money previousOwing = Money.ZERO;
		if (this.getController().getInvoice().equals(invoice)) {
			for (Membership membership : this.getController().getMainController().getModel().getMemberships()) {
				detailLine.getLinesPanel().addLine(this.createMembershipLine(membership));
			}
			for (Voucher voucher : this.getController().getMainController().getModel().getPurchasedVouchers()) {
				detailLine.getLinesPanel().addLine(this.createVoucherLine(voucher));
			}
			for (Article article : this.getController().getMainController().getModel().getArticles()) {
				detailLine.getLinesPanel().addLine(this.createArticleLine(article));
			}
			for (InvoiceLine otherCharge : this.getController().getMainController().getModel().getOtherCharges()) {
				detailLine.getLinesPanel().addLine(this.createOtherChargeLine(otherCharge));
			}
			// The blank entry line for a new charge comes after all existing lines, on the current
			// invoice only.
			detailLine.getLinesPanel().addLine(this.createNewOtherChargeLine(detailLine));
			newOtherChargeAdded = true;
			previousOwing = this.getController().getMainController().getModel().getPreviousOwingAmount();
		}
		// populate the total label
		detailLine.getTotalLine().getTotalAmount().setValue(invoice.getTotalIncTax());
		detailLine.getTotalLine().getTotalGST().setValue(invoice.getTotalTax());

		// populate the owing labels
		detailLine.getOwingLine().getTotalOwing().setValue(previousOwing.add(invoice.getTotalIncTax()));
		detailLine.getOwingLine().getPreviousOwing().setValue(previousOwing);

		// populate the public notes textarea
		detailLine.getPublicNotes().getComponent().setText(invoice.getPublicNotes());

		detailLine.getCustomerReference().setValue(invoice.getCustomerReference());
		detailLine.getDueDate().setValue(invoice.getDateDue());
		// Shipping address and contact name are set only when the invoice has this contact.
		if(invoice.getContact_2() != null) {
			detailLine.getShippingAddress().setValue(getMultiLineAddress(invoice.getContact_2()));
			detailLine.getContactName().setValue(invoice.getContact_2().getFullName());
		}

		detailLine.getInvoiceDate().setValue(invoice.getInvoiceDate());

	}
	/**
	 * Builds an address with <br/> breaks: the street, its newlines turned into <br/> and followed
	 * by <br/>, then suburb, state and postcode. Blank or null parts are skipped, and only the
	 * postcode is trimmed. Example: street S, suburb B, state T and postcode P give "S<br/>B T P".
	 */
	private String getMultiLineAddress(Contact contact) {
		StringBuilder address = new StringBuilder();
		if(StringUtils.trimToNull(contact.getStreet()) != null) {
			address.append(contact.getStreet().replace("\n", "<br/>"));
			address.append("<br/>");
		}
		
		if(StringUtils.trimToNull(contact.getSuburb()) != null) {
			address.append(contact.getSuburb());
		}
		
		if(StringUtils.trimToNull(contact.getState()) != null) {
			if(address.length() > 0) {
				address.append(" ");
			}
			address.append(contact.getState());
		}
		
		if(StringUtils.trimToNull(contact.getPostcode()) != null) {
			if(address.length() > 0) {
				address.append(" ");
			}
			address.append(contact.getPostcode().trim());
		}
		
		return address.toString();
		
	}
	/**
	 * Removes all invoice detail lines from the view and clears the mappings.
	 */
	private void removeAllItemLines() {
		// Other charge lines sit inside the detail lines, so removing the detail lines from the
		// view takes them away too; for those lines only the map entries need clearing.
		for (QEInvoiceDetailLine line : invoicesContent.values()) {
			this.getView().remove(line);
		}
		this.invoicesContent.clear();
		this.otherChargeLines.clear();
	}

	/**
	 * <p>
	 * Remove all possible listeners from the view and its elements.
	 * </p>
	 */
	private void removeListeners() {
		// removing payer change listener
		this.getView().removePayerChangeListener();
		for (QEInvoiceDetailLine detailLine : invoicesContent.values()) {
			detailLine.removeCustomerReferenceListener();
			detailLine.getDueDate().removePropertyChangeListener();
			detailLine.removePublicNotesDocumentListener();
		}

	}

	/**
	 * Each listener is bound to one detail line, so edits go to the invoice mapped to that line.
	 */
	private void initListeners() {
		// adding payer change listener
		this.getView().addPayerChangeListener(new PayerChangeListener());
		for (QEInvoiceDetailLine detailLine : invoicesContent.values()) {
			detailLine.addCustomerReferenceListener(new CustomerReferenceChangeListener(detailLine));
			detailLine.getDueDate().setPropertyChangeListener(new DueDateChangeListener(detailLine));
			detailLine.addPublicNotesDocumentListener(new PublicNotesDocumentListener(detailLine));
		}
	}

	/**
	 * Fills the entry line with the account and tax choices from the value; a click on its add
	 * button runs AddOtherChargeListener.
	 */
	private QENewOtherChargeLine createNewOtherChargeLine(QEInvoiceDetailLine detailLine) {
		QENewOtherChargeLine line = detailLine.createNewOtherChargeLine();
		line.setAccounts(this.getValue().getAccounts());
		line.setTaxes(this.getValue().getTaxes());
		line.update();

		detailLine.getNewOtherChargeLine().addButtonMouseListener(new AddOtherChargeListener(line));

		return line;
	}

	/**
	 * Every listener is detached before update refreshes the fields and reattached afterwards. The
	 * refresh therefore fires no edits into the controller, and repeated calls never stack
	 * duplicate listeners.
	 */
	private void updateLine(QEOtherChargeLine line) {
		line.removeButtonActionListener();
		line.removeNameChangeListener();
		line.removePriceChangeListener();
		line.removeAccountChangeListener();
		line.removeTaxChangeListener();

		line.update();

		line.addButtonActionListener(new DeleteOtherChargeListener(line));
		line.addNameChangeListener(new OtherChargeNameChangeListener(line));
		line.addPriceChangeListener(new PriceChangeListener(line));
		// This listener keeps the invoice line captured now; the others keep the view line and
		// read its value when fired.
		line.addAccountChangeListener(new AccountChangeListener(line.getValue()));
		line.addTaxChangeListener(new TaxChangeListener(line));
	}

	/**
	 * The value is set before updateLine so the update and listeners have an invoice line. The
	 * line is then registered so listeners can map it back.
	 */
	private QEOtherChargeLine createOtherChargeLine(InvoiceLine otherCharge) {
		QEOtherChargeLine line = new QEOtherChargeLine();
		line.setAccounts(this.getValue().getAccounts());
		line.setTaxes(this.getValue().getTaxes());
		line.setValue(otherCharge);

		this.updateLine(line);
		otherChargeLines.put(otherCharge, line);

		return line;
	}

	/**
	 * Article, voucher, membership and enrolment lines only display data: they get a value and an
	 * update but no listeners.
	 */
	private ArticleLine createArticleLine(Article article) {
		ArticleLine line = new ArticleLine();
		line.setValue(article);
		line.update();

		return line;
	}

	private VoucherLine createVoucherLine(Voucher voucher) {
		VoucherLine line = new VoucherLine();
		line.setValue(voucher);
		line.update();

		return line;
	}

	private MembershipLine createMembershipLine(Membership membership) {
		MembershipLine line = new MembershipLine();
		line.setValue(membership);
		line.update();

		return line;
	}

	private EnrolmentLine createEnrolmentLine(Enrolment enrolment) {
		EnrolmentLine line = new EnrolmentLine();
		line.setValue(enrolment);
		line.update();

		return line;
	}

	/**
	 * <p>
	 * Represents a listener of other charge's <code>tax</code> field
	 * change events.
	 * </p>
	 * 
	 * <p>
	 * Delegates all actions to
	 * {@link QEInvoiceDetailsController#changeOtherChargeTax(InvoiceLine, Tax)}
	 * .
	 * </p>
	 * 
	 * <p>
	 * This event is suppressed if old value equals new value. And this check is
	 * made under hood, see {@link javax.swing.JComboBox} implementation.
	 * </p>
	 * 
	 */
	private class TaxChangeListener implements ItemListener {
		private QEOtherChargeLine line;

		private TaxChangeListener(QEOtherChargeLine line) {
			this.line = line;
		}

		protected QEOtherChargeLine getLine() {
			return this.line;
		}

		@Override
		public void itemStateChanged(ItemEvent event) {
			// A combo box selection change also fires DESELECTED for the previous item; only
			// SELECTED acts, so the tax is set once.
			if (event.getStateChange() == ItemEvent.SELECTED) {
				ActionResult result = QEInvoiceDetailsMediator.this.getController().changeOtherChargeTax(this.getLine().getValue(),
						(Tax) event.getItem());
				if (result.isSuccessful()) {
					// The controller has already recomputed the totals into the value. They are
					// copied to the detail line of the invoice this charge belongs to.
					QEInvoiceDetailsMediator.this.updateLine(this.getLine());
					QEInvoiceDetailLine detailLine = QEInvoiceDetailsMediator.this.invoicesContent.get(line.getValue().getInvoice_2());
					detailLine.getTotalLine().getTotalAmount().setValue(QEInvoiceDetailsMediator.this.getValue().getTotalAmount());
					detailLine.getTotalLine().getTotalGST().setValue(QEInvoiceDetailsMediator.this.getValue().getTotalTax());
					detailLine.getOwingLine().getTotalOwing().setValue(QEInvoiceDetailsMediator.this.getValue().getTotalOwing());
				}
			}
		}
	}

	/**
	 * <p>
	 * Represents a listener of other charge's <code>account</code> field
	 * change events; sets the selected account on the other charge.
	 * </p>
	 * 
	 */
	private class AccountChangeListener implements ItemListener {
		private InvoiceLine otherCharge;

		protected AccountChangeListener(InvoiceLine otherCharge) {
			this.otherCharge = otherCharge;
		}

		@Override
		public void itemStateChanged(ItemEvent event) {
			if (event.getStateChange() == ItemEvent.SELECTED) {
				// Sets the account with no validation or total update.
				QEInvoiceDetailsMediator.this.getController().changeOtherChargeAccount(otherCharge, (Account) event.getItem());
			}
		}
	}

	/**
	 * <p>
	 * Represents a listener of payer combo box changes, and delegates these
	 * events to appropriate controller method
	 * {@link QEInvoiceDetailsController#changeInvoicePayer(Contact)}.
	 * </p>
	 * 
	 * 
	 */
	private class PayerChangeListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent event) {
			if (event.getStateChange() == ItemEvent.SELECTED) {
				// The controller rebuilds its value and then calls the inherited refreshView.
				QEInvoiceDetailsMediator.this.getController().changeInvoicePayer((Contact) event.getItem());
			}
		}
	}

	private class CustomerReferenceChangeListener implements PropertyChangeListener {
		private QEInvoiceDetailLine detailLine;

		private CustomerReferenceChangeListener(QEInvoiceDetailLine detailLine) {
			this.detailLine = detailLine;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
				// Stores the new text on the invoice mapped to this detail line; the result is not
				// checked.
				getController().changeCustomerReference(invoicesContent.getKey(this.detailLine), (String) evt.getNewValue());
		}
	}
	private class DueDateChangeListener implements PropertyChangeListener {
		private QEInvoiceDetailLine detailLine;

		private DueDateChangeListener(QEInvoiceDetailLine detailLine) {
			this.detailLine = detailLine;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Clears any earlier failure so a valid date leaves no stale error. The controller
			// accepts a date after the invoice date or on the same day; otherwise its first
			// failure is shown here.
			detailLine.getDueDate().clearValidation();
			ActionResult result = getController().changeInvoiceDueDate(invoicesContent.getKey(detailLine), (Date) evt.getNewValue());
			if(!result.isSuccessful()) {
				detailLine.getDueDate().setFailure(result.getValidationFailures().get(0));
			}
		}
	}
	
	private class PublicNotesDocumentListener implements DocumentListener {
		
		private QEInvoiceDetailLine detailLine;

		private PublicNotesDocumentListener(QEInvoiceDetailLine detailLine) {
			this.detailLine = detailLine;
		}

		/**
		 * Every insert, remove or attribute change writes the field's full current text to the
		 * invoice.
		 */
		@Override
		public void insertUpdate(DocumentEvent e) {
			getController().changeInvoicePublicNotes(invoicesContent.getKey(detailLine), detailLine.getPublicNotes().getComponent().getText());
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			getController().changeInvoicePublicNotes(invoicesContent.getKey(detailLine), detailLine.getPublicNotes().getComponent().getText());
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			getController().changeInvoicePublicNotes(invoicesContent.getKey(detailLine), detailLine.getPublicNotes().getComponent().getText());
		}
	}

	private class PriceChangeListener implements PropertyChangeListener {
		private QEOtherChargeLine line;

		protected PriceChangeListener(QEOtherChargeLine line) {
			this.line = line;
		}

		protected QEOtherChargeLine getLine() {
			return this.line;
		}

		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			// Queued with invokeLater, so the change runs on the event dispatch thread after the
			// current event is handled.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					PriceChangeListener.this.changePrice((Money) evt.getNewValue());
				}

			});
		}

		protected void changePrice(Money price) {
			this.getLine().getPriceAmount().clearValidation();
			ActionResult result = QEInvoiceDetailsMediator.this.getController().changeOtherChargePrice(otherChargeLines.getKey(this.getLine()),
					price);
			if (!result.isSuccessful()) {
				this.getLine().getPriceAmount().setFailure(result.getValidationFailures().get(0));
			} else {
				// On success the line shows the charge's final price including tax, and the owning
				// invoice's totals are copied from the value the controller just updated.
				this.getLine().getTotalAmount().setValue(this.getLine().getValue().getFinalPriceToPayIncTax());
				QEInvoiceDetailLine detailLine = QEInvoiceDetailsMediator.this.invoicesContent.get(line.getValue().getInvoice_2());
				detailLine.getTotalLine().getTotalAmount().setValue(QEInvoiceDetailsMediator.this.getValue().getTotalAmount());
				detailLine.getTotalLine().getTotalGST().setValue(QEInvoiceDetailsMediator.this.getValue().getTotalTax());
				detailLine.getOwingLine().getTotalOwing().setValue(QEInvoiceDetailsMediator.this.getValue().getTotalOwing());
			}
		}
	}

	private class OtherChargeNameChangeListener implements PropertyChangeListener {
		private QEOtherChargeLine line;

		protected OtherChargeNameChangeListener(QEOtherChargeLine line) {
			this.line = line;
		}

		protected QEOtherChargeLine getLine() {
			return this.line;
		}

		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					OtherChargeNameChangeListener.this.changeName((String) evt.getNewValue());
				}
			});
		}

		protected void changeName(String name) {
			this.getLine().getName().clearValidation();
			// The invoice line comes from otherChargeLines; only a failure changes the view, shown
			// on the name field.
			ActionResult result = QEInvoiceDetailsMediator.this.getController().changeOtherChargeName(otherChargeLines.getKey(this.getLine()), name);
			if (!result.isSuccessful()) {
				this.getLine().getName().setFailure(result.getValidationFailures().get(0));
			}
		}
	}

	private class AddOtherChargeListener extends MouseAdapter {
		private QENewOtherChargeLine line;

		private AddOtherChargeListener(QENewOtherChargeLine line) {
			super();
			this.line = line;
		}

		protected QENewOtherChargeLine getLine() {
			return this.line;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// Clears old failures at once, while the add itself is queued.
			this.getLine().clearValidation();
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					// Reads name, price, account and tax from the entry line's fields; on success
					// the controller reshows the invoice details itself.
					ActionResult result = QEInvoiceDetailsMediator.this.getController().addOtherCharge((String) AddOtherChargeListener.this.getLine().getName().getValue(),
							(Money) AddOtherChargeListener.this.getLine().getPriceAmount().getValue(), (Account) AddOtherChargeListener.this.getLine().getComboBoxAccount().getSelectedItem(),
							(Tax) AddOtherChargeListener.this.getLine().getComboBoxTax().getSelectedItem());

					if (!result.isSuccessful()) {
						// Each failure goes to the field matching its key, so several fields can
						// show errors at once.
						for (QEValidationFailure failure : result.getValidationFailures()) {
							AddOtherChargeListener.this.getLine().getValidatableBy(failure.getKey()).setFailure(failure);
						}
					}
				}
			});
		}
	}

	private class DeleteOtherChargeListener implements ActionListener {
		private QEOtherChargeLine line;

		public DeleteOtherChargeListener(QEOtherChargeLine line) {
			this.line = line;
		}

		protected QEOtherChargeLine getLine() {
			return line;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// The controller removes the charge and reshows the invoice details.
					QEInvoiceDetailsMediator.this.getController().removeOtherCharge(otherChargeLines.getKey(DeleteOtherChargeListener.this.getLine()));
				}
			});
		}
	}
}
