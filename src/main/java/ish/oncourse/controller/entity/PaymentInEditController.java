/*
 * Drives the edit form for incoming payments. For a new payment, each change of payer or amount
 * loads the payer's unbalanced invoices, clears earlier allocations and spreads the amount over
 * those invoices; clicking an invoice row then toggles its allocation against the amount still
 * unallocated. The controller keeps its own list of payment lines, the unallocated remainder under
 * a custom key, and the payer's owing total, and local validation uses these to require that the
 * allocation equals the payment amount. Committing hands a new payment to CommitPaymentIn,
 * refetches it, may open a browser for a server session and wait for processing, then
 * post-processes it and refreshes the invoice and payment lists, while a saved payment is not
 * saved again.
 */
package ish.oncourse.controller.entity;

import ish.common.types.ConfirmationStatus;
import ish.common.types.KeyCode;
import ish.common.types.PaymentStatus;
import ish.common.types.PaymentType;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceInterface;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentLineInterface;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.PaymentMethodInterface;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.PaymentProcessorWatcher;
import ish.oncourse.controller.ViewController;
import ish.oncourse.entity.services.SetPaymentMethod;
import ish.oncourse.util.ContactUtil;
import ish.oncourse.util.PaymentPostProcessor;
import ish.oncourse.view.entity.PaymentInView;
import ish.oncourse.view.financial.RefundCreditCardDetails;
import ish.payment.PaymentProcessResult;
import ish.persistence.CommonPreferenceController;
import ish.util.BrowserLaunch;
import ish.util.InvoiceUtil;
import ish.util.MoneyFormatter;
import ish.util.PaymentMethodUtil;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.ObjectIdQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller for recording payments-in and allocating them to the payer's invoices.
 *
 */
public class PaymentInEditController extends EditController<PaymentIn> {

	private static Logger logger = LogManager.getLogger();
	
	/**
	 * Key under which the unallocated part of the payment amount is stored through setValueForKey;
	 * it is prefixed with the text of the package object so it cannot collide with an entity
	 * property name.
	 */
	public static final String AMOUNT_LEFT_PROPERTY = PaymentInEditController.class.getPackage() + ".paymentIn_amount_left";
	public static final String UNPAID_INVOICES = PaymentInEditController.class.getPackage() + ".unpaid_invoices";
	/**
	 * Key for the payer's unbalanced invoices; it is filled when the payer changes and read by
	 * distributePaymentInToInvoices.
	 */
	public static final String INVOICES = "invoices";
	/**
	 * Key for the Boolean choice to email a confirmation; getConfirmationEmail and valueChanged
	 * force it to false when the payer has no email.
	 */
	public static final String EMAIL_CONFIRMATION = "email_confirmation";
	public static final String CREDIT_CARD_SUMMARY = "credit_card_summary";

	/**
	 * Lines created by this controller's allocations; the InvoiceUtil allocate and deallocate
	 * calls receive it and maintain it, and propertyChange sums it to work out the amount left.
	 */
	private List<PaymentLineInterface> paymentInLines = new ArrayList<PaymentLineInterface>();

	/**
	 * amount owing by payer
	 */
	private Money owingForPayer = Money.ZERO;

	public PaymentInEditController(ViewController parent, CayenneContext context, PaymentIn record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	/**
	 * Default search matches only payments whose reconciled flag is true.
	 */
	public Expression defaultFindExpression() {
        return ExpressionFactory.matchExp("reconciled", true);
	}

	/**
	 * allocate the payment in amount across the unpaid invoices on a predefined basis.
	 */
	private void distributePaymentInToInvoices() {
		
		// Without a payer there are no invoices to allocate to, so the amount left keeps whatever
		// the caller last stored.
		if(getPaymentIn().getPayer() == null)
			return;
		
		Money spendingMoney = getPaymentIn().getAmount();
		// The list was stored under INVOICES by valueChanged when the payer was chosen.
		List<InvoiceInterface> invoicesForPayer = (List<InvoiceInterface>) getValueForKey(INVOICES);

		// The amount that InvoiceUtil returns after allocating across the invoices becomes the new
		// amount left.
		spendingMoney = InvoiceUtil.allocateMoneyToInvoices(spendingMoney, invoicesForPayer,
				getPaymentIn(), paymentInLines);

		setValueForKey(AMOUNT_LEFT_PROPERTY, spendingMoney);

		// Both events are fired so the view redraws the remainder and each invoice's allocation.
		fireEvent(new CustomValueChangeEvent(this, AMOUNT_LEFT_PROPERTY));
		fireEvent(new CustomValueChangeEvent(this, INVOICES));
	}

	@Override
	public String getEntityName() {
		return "Payment In";
	}

	/**
	 * Card details, the card summary and status are shown as plain text, the amount left and the
	 * payer's total owing are shown as money, and every other key uses the superclass formatter.
	 */
	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		if (RefundCreditCardDetails.CREDIT_CARD_DESCRIPTION_PROPERTY.equals(key)
				|| CREDIT_CARD_SUMMARY.equals(key)) {
			return new DefaultFormatter();
		} else if (PaymentIn.STATUS.getName().equals(key)) {
			return new DefaultFormatter();
		}else if ((AMOUNT_LEFT_PROPERTY.equals(key)) || (PaymentIn.PAYER.dot("total_owing").getName().equals(key))) {
			return MoneyFormatter.getInstance();
		} else
			return super.getFormatterForKey(key);
	}

	/**
	 * @see ish.oncourse.controller.EditController#getRecord()
	 */
	public PaymentIn getPaymentIn() {
		return getRecord();
	}

	@Override
	public String getRecordDescription() {
		
		return "";
	}

	/**
	 * A missing stored flag counts as false, and a payer who is missing or has a null or empty
	 * email also forces false, whatever the user ticked.
	 */
	public boolean getConfirmationEmail() {
		Boolean result = (Boolean) getValueForKey(EMAIL_CONFIRMATION);
		result = result == null ? Boolean.FALSE : result.booleanValue();

        if (getRecord().getPayer() == null || getRecord().getPayer().getEmail() == null || getRecord().getPayer().getEmail().length() == 0) {
            result = Boolean.FALSE;
        }

        return result;
	}

	@Override
	public void init() {
		
		// keyCode is set before super.init so the superclass sees the right key code while
		// initialising.
		keyCode = KeyCode.PAYMENT_IN;
		
		// Confirmation emails are ticked by default only when the email preference is configured.
		setValueForKey(EMAIL_CONFIRMATION, PreferenceController.getController().hasEmailBeenConfigured());
		
		setViewPanel(new PaymentInView(this),"CONTROL_PANEL_EDIT");
		// The remainder starts at zero rather than null because propertyChange calls equals on it
		// before any allocation has happened.
		setValueForKey(AMOUNT_LEFT_PROPERTY, Money.ZERO);
		
		
		
		if (isNewRecord()) {
			// New payments start as NOT_SENT; commitChanges sets the final confirmation status.
			getRecord().setConfirmationStatus(ConfirmationStatus.NOT_SENT);
		}	

		setSupportLinkPath("processingEnrolments.html#processingEnrolments-PaymentIn");
		
		super.init();
		
		// Access-rights events are sent after super.init has built the form, so the view
		// components exist to receive them.
		updateView();
	}

	/**
	 * Sends access-rights events for the form's fields, with one set for saved payments and
	 * another for new ones, then asks the view to redraw the payment method and lines; init and
	 * setRecord both call it.
	 */
	private void updateView() {
		fireEvent(new AccessRightsChangeEvent(this, PaymentIn.ACCOUNT_IN.getName(),
				1));
		
		if (!isNewRecord()) {
		
			fireEvent(new AccessRightsChangeEvent(this, PaymentIn.CHEQUE_BANK.getName(),
				1));
			fireEvent(new AccessRightsChangeEvent(this, PaymentIn.CHEQUE_BRANCH.getName(),
					1));
			fireEvent(new AccessRightsChangeEvent(this, PaymentIn.CHEQUE_DRAWER.getName(),
					1));
			fireEvent(new AccessRightsChangeEvent(this, PaymentIn.CREDIT_CARD_EXPIRY.getName(),
					1));
			fireEvent(new AccessRightsChangeEvent(this, PaymentIn.CREDIT_CARD_NAME.getName(),
					1));
			fireEvent(new AccessRightsChangeEvent(this, PaymentIn.CREDIT_CARD_NUMBER.getName(),
					1));
			fireEvent(new AccessRightsChangeEvent(this, PaymentIn.CREDIT_CARD_TYPE.getName(),
					1));
			fireEvent(new AccessRightsChangeEvent(this, PaymentIn.PAYER.getName(),
					1));
			fireEvent(new AccessRightsChangeEvent(this, PaymentIn.PAYMENT_METHOD.getName(),
					1));
			fireEvent(new AccessRightsChangeEvent(this, PaymentIn.AMOUNT.getName(),
					1));
			fireEvent(new AccessRightsChangeEvent(this, EMAIL_CONFIRMATION,
					1));
			fireEvent(new AccessRightsChangeEvent(this, PaymentIn.PAYMENT_IN_LINES.getName(),
					1));
			
		} else {
			// New payments send the "cc_trans" key a level of 0 and the payer's total owing a
			// level of 1.
			fireEvent(new AccessRightsChangeEvent(this, "cc_trans", 0));
			
			fireEvent(new AccessRightsChangeEvent(this, PaymentIn.PAYER.dot("total_owing").getName(),
					1));

			// The email confirmation field gets an event here only when email is not configured.
			if (!PreferenceController.getController().hasEmailBeenConfigured()) {
				fireEvent(new AccessRightsChangeEvent(this, EMAIL_CONFIRMATION,
						1));
			}

		}

		// The banking settlement date gets the same event whether or not the record is new.
		fireEvent(new AccessRightsChangeEvent(this, PaymentIn.BANKING.dot(Banking.SETTLEMENT_DATE).getName(),
				1));
		
		fireEvent(new CustomValueChangeEvent(this, PaymentIn.PAYMENT_METHOD.getName()));
		fireEvent(new CustomValueChangeEvent(this, PaymentIn.PAYMENT_IN_LINES.getName()));

	}

	@Override
	public void setRecord(PersistentObjectI newRecord, boolean refreshWatchers) {
		// The access-rights events are sent again for the newly shown record.
		super.setRecord(newRecord, refreshWatchers);
		
		updateView();
	}


	/**
	 * runs local validation: requires a zero amount when the payer owes nothing, at least one invoice to pay,
	 * an allocated total matching the payment amount and no other payment of the payer still being processed.
	 * 
	 * @see ish.oncourse.controller.EditController#performLocalValidation()
	 */
	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult validationResult = super.performLocalValidation();

		Money thisPayment = getPaymentIn().getAmount();

		// Guards the compareTo below in case the owing total was never computed or came back null.
		if (owingForPayer == null) {
			owingForPayer = Money.ZERO;
		}

		// For example, a new payment of 50 for a payer who owes 0 fails on the amount field.
		if ((owingForPayer.compareTo(Money.ZERO) <= 0) && (thisPayment.compareTo(Money.ZERO) != 0)
				&& (getPaymentIn().isNewRecord())) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, PaymentIn.AMOUNT.getName(), "This payment must be "
					+ Money.ZERO.toString()));
		}

		if (getPaymentIn().getPaymentInLines() == null || getPaymentIn().getPaymentInLines().size() == 0) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, PaymentIn.PAYMENT_IN_LINES
					.getName(), "There are no invoices selected to pay."));
		}

		// Lines marked DELETED are skipped because they can remain in the relationship until the
		// commit. For example, lines of 40 and 60 against an amount of 100 give a total of 0 and
		// pass, while an amount of 90 gives 10 and fails on both the lines field and the amount
		// field.
		Money paymentInLinesSum = Money.ZERO;
		for (PaymentInLine pinline : getPaymentIn().getPaymentInLines()) {
            if (pinline.getPersistenceState() != PersistenceState.DELETED) {
                paymentInLinesSum = paymentInLinesSum.add(pinline.getAmount());
            }
		}

		Money total = paymentInLinesSum.add(getPaymentIn().getAmount().negate());

		if (total.compareTo(Money.ZERO) != 0) {
			validationResult.addFailure(ValidationFailure.validationFailure(this, PaymentIn.PAYMENT_IN_LINES
					.getName(), "The payment total does not match the allocated amount."));
			validationResult.addFailure(ValidationFailure.validationFailure(this, PaymentIn.AMOUNT.getName(),
					"The payment total does not match the allocated amount."));
		}

        // Reports a failure on the payer when the payer has another payment, apart from this one,
        // that has not been processed yet.
        if(getPaymentIn().getContact() != null && ContactUtil.hasNotProcessedPaymentsExcludePassedPaymentIn(getContext(),
                getPaymentIn().getPayer(), getPaymentIn())) {
            validationResult.addFailure(ValidationFailure.validationFailure(this, PaymentIn.PAYER.getName(),
                    "This payer already has a payment being processed by the system and you cannot continue with this payment." +
                            " Please wait 15 minutes and try again, or select a different payer."));
        }

		return validationResult;
	}

	@Override
	public void setupSaveAction() {
		// The save action is set up only for new records, because saved payments are not saved
		// again.
		if (!isNewRecord()) {
			return;
		}

		super.setupSaveAction();
	}

	/**
	 * get all allocated money across current invoices this paymentIn is applied to and remove the link, so we can reattach them according to the current
	 * setting.
	 */
	@SuppressWarnings("unchecked")
	private void startAllocatingMoney() {
		// A copy is iterated so that changes invoiceDeallocate makes to the payment's lines do not
		// affect the loop.
		ArrayList<PaymentInLine> list = new ArrayList<PaymentInLine>(getPaymentIn().getPaymentInLines());
		for (PaymentInLine pInL : list) {
			InvoiceUtil.invoiceDeallocate(pInL.getInvoice(), getPaymentIn(),paymentInLines);
		}
	}

	@Override
	public void valueChanged(CustomComponentInterface source, Object newValue) {
		logger.debug("value changed {} {} {}",source.getPropertyKey(),newValue,source);
		// Applying the method through SetPaymentMethod happens before the superclass sees the
		// change, and the account-in field is told to refresh because it can depend on the method.
		if (PaymentIn.PAYMENT_METHOD.getName().equals(source.getPropertyKey())) {
			SetPaymentMethod.valueOf((PaymentMethodInterface) newValue, getPaymentIn()).set();

			fireEvent(new CustomValueChangeEvent(source, PaymentIn.ACCOUNT_IN.getName()));
			fireEvent(new CustomValueChangeEvent(source, PaymentIn.PAYMENT_METHOD.getName()));
		}

		super.valueChanged(source, newValue);

		// On a new payment, a payer or amount change throws away every allocation and
		// redistributes the whole amount from scratch.
		if (isNewRecord()
				&& (PaymentIn.PAYER.getName().equals(source.getPropertyKey()) || (PaymentIn.AMOUNT.getName()
						.equals(source.getPropertyKey())))) {

			// every time we switch payer, update the list of unpaid invoices and
			// allocate money in one go
			if (PaymentIn.PAYER.getName().equals(source.getPropertyKey())) {
				
				// Without a payer an empty list is stored so the view does not keep showing the
				// previous payer's invoices.
				if(getPaymentIn().getPayer() != null)
					setValueForKey(INVOICES, getPaymentIn().getPayer().getUnbalancedInvoices());
				else
					setValueForKey(INVOICES, new ArrayList<Invoice>());
					
				fireEvent(new CustomValueChangeEvent(source, PaymentIn.PAYER.dot(Contact.SUBURB).getName()));
				fireEvent(new CustomValueChangeEvent(source, PaymentIn.PAYER.dot(Contact.BIRTH_DATE).getName()));
				
			}

			logger.debug("starting assignment of money");
			// The old allocations are removed before the owing total is recomputed, so the total
			// includes money this payment had taken.
			startAllocatingMoney();
			
			// re-calculate amount owing
			owingForPayer = InvoiceUtil.amountOwingForPayer(getPaymentIn().getPayer());
			
			// The full amount is stored first; when distribution returns early because there is no
			// payer, it remains the amount left.
			setValueForKey(AMOUNT_LEFT_PROPERTY, getPaymentIn().getAmount());
			logger.debug("allocating defaults");
			distributePaymentInToInvoices();

			// signal those entities that should change because they depend on this payer's unpaid invoices
			fireEvent(new CustomValueChangeEvent(source, INVOICES));
			fireEvent(new CustomValueChangeEvent(source, AMOUNT_LEFT_PROPERTY));
			fireEvent(new CustomValueChangeEvent(source, "invoice_to_be_paid_property"));
			fireEvent(new CustomValueChangeEvent(source, Invoice.AMOUNT_OWING.getName()));
			fireEvent(new CustomValueChangeEvent(source, PaymentIn.PAYER.dot("total_owing").getName()));
			
			// Validation runs again so the amount and allocation errors track the new state.
			processValidation();

		} else if (EMAIL_CONFIRMATION.equals(source.getPropertyKey())) {
			// Ticking email confirmation is undone when the payer has no usable email.
			if ((getRecord().getPayer() == null) || (getRecord().getPayer().getEmail() == null)
					|| getRecord().getPayer().getEmail().length() == 0) {
				setValueForKey(EMAIL_CONFIRMATION, Boolean.FALSE);
				fireEvent(new CustomValueChangeEvent(this, EMAIL_CONFIRMATION));
			}
		}
	}

	/**
     * Action when an invoice row is selected. Toggles between selected and deselected state and updates the allocation amount
     * accordingly.
     * 
     * @see ish.oncourse.controller.EditController#propertyChange(java.beans.PropertyChangeEvent)
     */
	@Override
	@SuppressWarnings("unchecked")
    public void propertyChange(PropertyChangeEvent evt) {
				
		// Handles a click on an invoice row of a new payment: m is what this payment has already
		// allocated to that invoice. For example, with an amount of 100 fully allocated to invoice
		// A, clicking unallocated invoice B shows the dialog, and clicking A deallocates it so
		// that 100 is left.
		if (isNewRecord() && evt.getPropertyName().equals("SELECT_RECORD_ACTION")) {
			Invoice inv = (Invoice) evt.getNewValue();
			Money m = (Money) inv.getValueForKey("invoice_to_be_paid_property");

			Money amountLeft = (Money) getValueForKey(AMOUNT_LEFT_PROPERTY);
			

			if (m.equals(Money.ZERO) && amountLeft.equals(Money.ZERO)) {
				getFrame().createModalDialog("There is no more money to allocate, unselect some other invoice first");
				return;
			}
			// if this invoice has not been selected
			if (m.equals(Money.ZERO) && amountLeft.compareTo(Money.ZERO) > 0) {
				// select this invoice and allocate as many as possible.
				InvoiceUtil.invoiceAllocate(inv, amountLeft, getPaymentIn(),paymentInLines);
			} else {
				// deselect and reset allocation amount to zero.
				InvoiceUtil.invoiceDeallocate(inv,  getPaymentIn(), paymentInLines);
			}

			// The invoice's owing amount is refreshed so the row and the payer total show the new
			// allocation.
			inv.updateAmountOwing();
			
			owingForPayer = InvoiceUtil.amountOwingForPayer(getPaymentIn().getPayer());
			
		

			// The remainder is recomputed from scratch as the amount minus every line in the
			// controller's list; for example 100 minus lines of 30 and 50 leaves 20.
			Money left = getPaymentIn().getAmount();
			for(PaymentLineInterface pinline : paymentInLines)
			{
				left = left.subtract(pinline.getAmount());
			}
			
			setValueForKey(AMOUNT_LEFT_PROPERTY, left);

			fireEvent(new CustomValueChangeEvent(this, AMOUNT_LEFT_PROPERTY));
			fireEvent(new CustomValueChangeEvent(this, "invoice_to_be_paid_property"));
			fireEvent(new CustomValueChangeEvent(this, Invoice.AMOUNT_OWING.getName()));
			fireEvent(new CustomValueChangeEvent(this, PaymentIn.PAYER.dot("total_owing").getName()));
			fireEvent(new CustomValueChangeEvent(this, INVOICES));

			processValidation();
			
		} else {
			super.propertyChange(evt);
		}
	}

	/**
	 * commits a new payment, opens the payment page in a browser when the server returns a session, waits for the
	 * processing and runs the post-processing. Existing payments are not saved again.
	 */
	@Override
	@SuppressWarnings("unchecked")
    public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress) {
		if(isNewRecord()) {
			progress.setText("Saving the payment");


			// The confirmation status is fixed at commit from getConfirmationEmail, so a payer
			// without email gets DO_NOT_SEND.
			if(getConfirmationEmail())
				getRecord().setConfirmationStatus(ConfirmationStatus.NOT_SENT);
			else
				getRecord().setConfirmationStatus(ConfirmationStatus.DO_NOT_SEND);
			
			CommitPaymentIn commitPaymentIn = CommitPaymentIn.valueOf(getPaymentIn(), this, progress, ContextManager.getServerSecureProxy());
			boolean success = commitPaymentIn.commit();
			PaymentProcessResult paymentProcessResult = commitPaymentIn.getPaymentProcessResult();

			// refetch payment in record
			ObjectIdQuery q = new ObjectIdQuery(getPaymentIn().getObjectId(), false, ObjectIdQuery.CACHE_REFRESH);
			
			if (success && paymentProcessResult.isSuccessful()) {
				PaymentIn refetchedPayment = (PaymentIn) Cayenne.objectForQuery(getPaymentIn().getObjectContext(), q);
				// open the payment page for the server session in a browser
				String sessionId = refetchedPayment.getSessionId();
				// A server session means the payment finishes in a browser: the record is saved
				// without closing the form, then the code waits for processing, and any failure
				// shows a dialog, closes the form and returns false.
				if (sessionId != null) {
					BrowserLaunch.openURL(String.format("https://secure-payment.example/services/payment/%s", sessionId));
					// save PaymentIn but don't dispose the UI
					success = super.commitChanges(false, null);
					// wait for the status update after the payment processing
					if (success) {
						success = new PaymentProcessorWatcher(ContextManager.getServerSecureProxy(), sessionId).waitPaymnetProcessing();
					} 
					if (!success) { 
						progress.dispose();
						getFrame().createModalDialog("There was an unexpected problem when saving the payment, the status of the payment cannot be verified, please do it manually.",
	                          "Ok");
	                    dispose0();
						return false;
					}
				} else {
					progress.dispose();// don't need this window
				}
					
				// refetch payment in record
				refetchedPayment = (PaymentIn) Cayenne.objectForQuery(getPaymentIn().getObjectContext(), q);
                Boolean postProcessingResult = Boolean.FALSE;
                // post-processing is skipped for payments of zero
                try {
                    progress.setText("Processing the payment");
                    // Post-processing runs only for non-zero amounts, and an exception from it is
                    // logged without changing the returned result.
                    if (!getPaymentIn().getAmount().equals(Money.ZERO)) {
                        PaymentPostProcessor processor = PaymentPostProcessor.valueOf(this, refetchedPayment, paymentProcessResult);
                        postProcessingResult = processor.process();
                    }
                } catch (Exception e) {
                    logger.error("The postprocessing of the payment failed", e);
		        }
                // The form closes only on this successful path; a failed commit leaves it open.
                dispose0();
		    }
		    // Invoice and payment list controllers are refreshed whether the commit succeeded or
		    // not, since invoice balances may have changed.
		    List<ListController<? extends PersistentObject>> controllers = new Vector<ListController<? extends PersistentObject >>();
		    controllers.addAll(controllerManager().getListControllersOfType(InvoiceListController.class));
		    controllers.addAll(controllerManager().getListControllersOfType(PaymentInListController.class));

		    for (ListController<? extends PersistentObject> lc : controllers) {
		    	lc.updateList();
		    }
		    
			return success;
			
		} else {
			// A saved payment is only logged and closed, and the method reports success.
			logger.warn("cannot re-save payment in");
			dispose0();
			return true;
		}
	}
	

	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		// Payment method choices come from PaymentMethodUtil for PaymentMethod, and card types
		// come from the available types in the preferences.
		if (PaymentIn.PAYMENT_METHOD.getName().equals(key)) {
			if (isNewRecord()) {
				return PaymentMethodUtil.getChoosablePaymentMethods(getContext(), PaymentMethod.class);
			} else {
				return PaymentMethodUtil.getChoosablePaymentMethods(getContext(), PaymentMethod.class);
			}
		} else if (PaymentIn.CREDIT_CARD_TYPE.getName().equals(key)) {
			return CommonPreferenceController.getCCAvailableTypes(PreferenceController.getController());
		} else
			return super.getChoicesForKey(key);
	}

	/**
	 * Formats credit card details for viewing.
	 */
	@Override
	public Object getValueForKey(String property) {

		if (CREDIT_CARD_SUMMARY.equals(property)) {

			// The summary is empty for new, non-card or failed payments; otherwise it is the card
			// name on one line, then type, number and expiry.
			if (getRecord().isNewRecord() || 
				!PaymentType.CREDIT_CARD.equals(getRecord().getPaymentMethod().getType()) ||
				PaymentStatus.STATUSES_FAILED.contains(getRecord().getStatus())) {                        
				return "";
			} else {
				return String.format("%s\n%s, %s, expiry :%s",
						getRecord().getCreditCardName(), 
						getRecord().getCreditCardType().getDisplayName(), 
						getRecord().getCreditCardNumber(), 
						getRecord().getCreditCardExpiry()
				);
			}
		} else
			return super.getValueForKey(property);
	}

    /**
     * Runs the superclass dispose later on the Swing event dispatch thread, after the current
     * event handling has finished, so commit paths can close the form without tearing it down
     * mid-event.
     */
    public void dispose0() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                PaymentInEditController.super.dispose();
            }
        });
    }
}
