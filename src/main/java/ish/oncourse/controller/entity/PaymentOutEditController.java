/*
 * Drives the edit screen for an outgoing payment and spreads its amount over the payee's invoices
 * as payment out lines. For a new record, picking a payee loads the payee's unbalanced invoices
 * under the INVOICES key. Changing the payee or the amount releases the current lines and lets
 * InvoiceUtil allocate the amount again, keeping the unallocated rest under AMOUNT_LEFT_PROPERTY,
 * while table selection events add or remove money on a single invoice. With a credit card method
 * the payee's refundable payments in are offered, and choosing one copies its card details and
 * gateway reference onto the record. Validation and commit act only on new records; an existing
 * record is never saved again.
 */
package ish.oncourse.controller.entity;

import ish.common.types.ConfirmationStatus;
import ish.common.types.CreditCardType;
import ish.common.types.KeyCode;
import ish.common.types.PaymentStatus;
import ish.common.types.PaymentType;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentLineInterface;
import ish.oncourse.cayenne.PaymentMethodInterface;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.PaymentOutLine;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.entity.services.SetPaymentMethod;
import ish.oncourse.util.PaymentPostProcessor;
import ish.oncourse.view.entity.PaymentOutView;
import ish.oncourse.view.financial.RefundCreditCardDetails;
import ish.util.InvoiceUtil;
import ish.util.MoneyFormatter;
import ish.util.RuntimeUtil;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;

import java.beans.PropertyChangeEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PaymentOutEditController extends EditController<PaymentOut>
{

	private static Logger logger = LogManager.getLogger();

	/**
	 * Key for the money not yet placed on payment out lines. Package.toString gives "package "
	 * plus the name, and the key is only ever matched with equals.
	 */
	public static final String AMOUNT_LEFT_PROPERTY = PaymentOutEditController.class.getPackage()
			+ ".paymentIn_amount_left";
	/**
	 * Key under which the payee's unbalanced invoices are stored; getTotalOwing, getOwing and
	 * distributePaymentOutToInvoices all read this list.
	 */
	public static final String INVOICES = "invoices";
	/**
	 * Never stored: getValueForKey computes it on each read through getTotalOwing.
	 */
	public static final String TOTAL_OWING_PROPERTY = PaymentOutEditController.class.getPackage() + ".payer_total_owing";
	/**
	 * Also computed on each read, through getPendingBalance.
	 */
	public static final String PENDING_BALANCE_PROPERTY = PaymentOutEditController.class.getPackage() + ".pending_balance";
	/**
	 * Lines passed to every InvoiceUtil allocate and deallocate call. propertyChange subtracts
	 * their amounts from the payment amount to get the money left.
	 */
	private List<PaymentLineInterface> paymentOutLines = new ArrayList<PaymentLineInterface>();
	/**
	 * Refreshed from InvoiceUtil.amountOwingForPayer after each allocation change. Validation
	 * reads a negative value as credit the payee can be paid, so zero or more means nothing to
	 * refund.
	 */
	private Money owingForPayer = Money.ZERO;
	/**
	 * Credit card payment in being refunded. While it is null, validation adds the credit note and
	 * full allocation checks instead of the card refund checks.
	 */
	private PaymentIn refundedPaymentIn;
	/**
	 * Text returned for the card description property; setValueForKey switches it when no
	 * refundable card payments are found.
	 */
	private String ccRefundDescription = "Refund the following credit card payment:";

	/**
	 * @param parent - parent controller
	 * @param context - cayenne context
	 * @param record - instance of PaymentOut
	 * @param isModal - selectable/non selectable record from list
	 * @throws java.lang.IllegalStateException
	 */
	public PaymentOutEditController(ViewController parent, CayenneContext context, PaymentOut record, Boolean isModal) throws IllegalStateException
	{
		super(parent, context, record, isModal);
	}

	
	/**
	 * Adds the record amount to getTotalOwing, which already includes what is being paid on each
	 * invoice. A total owing of -70 with an amount of 30 gives -40; a null amount leaves the total
	 * owing unchanged.
	 */
	public Money getPendingBalance() 
	{
		Money pendingBalance = getTotalOwing(); 
		Money amountToPay = getRecord().getAmount();
		if (amountToPay != null)
		{
			pendingBalance = pendingBalance.add(amountToPay);
		}
		return pendingBalance;
	}
	
	/**
	 * Sums the stored amount owing and the "invoice_to_be_paid_property" value over the INVOICES
	 * list. A missing list or null values count as zero.
	 */
	public Money getTotalOwing()
	{		
		Money totalOwingForPayer = Money.ZERO;
		List<Invoice> invoices = (List<Invoice>) getValueForKey(INVOICES);
		if (invoices != null)
		{
			for (Invoice invoice : invoices)
			{
				Money amount = invoice.getAmountOwing();
				if (amount != null)
				{
					totalOwingForPayer = totalOwingForPayer.add(amount);
				}
				Money beingPaid = (Money)invoice.getValueForKey("invoice_to_be_paid_property");
				if (beingPaid != null) {
					// A payment out line raises what its invoice owes by its own signed amount. A
					// credit note owing -100 with 30 being paid gives -70, and an invoice owing 50
					// with -50 being paid gives 0, whatever order the invoices come in.
					totalOwingForPayer = totalOwingForPayer.add(beingPaid);
				}
			}
		}
		return totalOwingForPayer;
	}
	
	/**
	 * Same sum as getTotalOwing without the amounts being paid, so it reflects the invoices as
	 * saved; validation caps the payment at its absolute value.
	 */
	public Money getOwing()
	{		
		Money totalOwingForPayer = Money.ZERO;
		List<Invoice> invoices = (List<Invoice>) getValueForKey(INVOICES);
		if (invoices != null)
		{
			for (Invoice invoice : invoices)
			{
				Money amount = invoice.getAmountOwing();
				if (amount != null)
				{
					totalOwingForPayer = totalOwingForPayer.add(amount);
				}
			}
		}
		return totalOwingForPayer;
	}

	@Override
	public void init()
	{

		// The key code, view panel and starting amount left are set before super.init runs, and
		// updateView follows it.
		this.keyCode = KeyCode.PAYMENT_OUT;
		// intialise the view
		this.setViewPanel(new PaymentOutView(this), "CONTROL_PANEL_EDIT");
		// Starts at zero so propertyChange and performLocalValidation, which compare it with
		// Money.ZERO, never read null before any allocation.
		setValueForKey(AMOUNT_LEFT_PROPERTY, Money.ZERO);

		if (this.isNewRecord())
		{
			// Only new records get a default date paid, parsed from "today" by the key's own
			// formatter; a ParseException is logged and leaves the date unset.
			DefaultFormatter datePaidFormatter = getFormatterForKey("datePaid");
			try
			{
				setValueForKey("datePaid", datePaidFormatter.stringToValue("today"));
			} catch (ParseException e)
			{
				logger.debug("Failed to allocate default date paid", e);
			}
		}

		setSupportLinkPath("cancellingEnrolments.html#cancellingEnrolments-PaymentOut");

		// call the super init method
		super.init();
		updateView();
	}

	/**
	 * Sets access levels for the view. An existing record gets level 1 on each payment field, the
	 * line list and the refund choice. A new record gets level 0 on status, 1 on the payee's total
	 * owing and 4 on the refund choice. accountOut gets level 1 in both cases. The two value
	 * events make the view reread the payment method and the lines.
	 */
	private void updateView()
	{
		fireEvent(new AccessRightsChangeEvent(this, "accountOut", 1));

		if (!isNewRecord())
		{
			fireEvent(new AccessRightsChangeEvent(this, "chequeBank", 1));
			fireEvent(new AccessRightsChangeEvent(this, "chequeBranch", 1));
			fireEvent(new AccessRightsChangeEvent(this, "chequeDrawer", 1));
			fireEvent(new AccessRightsChangeEvent(this, "creditCardExpiry", 1));
			fireEvent(new AccessRightsChangeEvent(this, "creditCardName", 1));
			fireEvent(new AccessRightsChangeEvent(this, "creditCardNumber", 1));
			fireEvent(new AccessRightsChangeEvent(this, "creditCardType", 1));
			fireEvent(new AccessRightsChangeEvent(this, "payee", 1));
			fireEvent(new AccessRightsChangeEvent(this, "paymentMethod", 1));
			fireEvent(new AccessRightsChangeEvent(this, "amount", 1));
			fireEvent(new AccessRightsChangeEvent(this, "datePaid", 1));
			fireEvent(new AccessRightsChangeEvent(this, "RefundableCreditCardPaymentIns", 1));
			fireEvent(new AccessRightsChangeEvent(this, "paymentOutLines", 1));
			
		} else
		{
			fireEvent(new AccessRightsChangeEvent(this, "status", 0));
			fireEvent(new AccessRightsChangeEvent(this, "payee.total_owing", 1));
			fireEvent(new AccessRightsChangeEvent(this, "RefundableCreditCardPaymentIns", 4));
		}

		fireEvent(new CustomValueChangeEvent(this, "paymentMethod"));
		fireEvent(new CustomValueChangeEvent(this, "paymentOutLines"));

	}

	/**
	 * When setting a record it's important to call updateView.
	 */
	@Override
	public void setRecord(PersistentObjectI newRecord, boolean refresh)
	{
		// Calls updateView after the swap, so the access levels match whether the new record is
		// new or saved.
		super.setRecord(newRecord, refresh);
		updateView();
	}

	/**
	 * Stores the payment in directly. Unlike the setValueForKey path, this copies no card details
	 * or gateway reference onto the record.
	 */
	public void makeRefundForPayment(PaymentIn aRefundedPaymentIn)
	{
		this.refundedPaymentIn = aRefundedPaymentIn;
	}

	@SuppressWarnings("all")
	public Expression defaultFindExpression()
	{
		return ExpressionFactory.matchExp("reconciled", true);
	}

	/**
	 * @see ish.oncourse.controller.ViewController#setupSaveAction()
	 */
	@Override
	public void setupSaveAction()
	{
		// Only new records get the save action from the superclass, in step with commitChanges,
		// which will not save an existing payment again.
		logger.debug("setupSaveAction...");

		if (!this.isNewRecord())
		{
			return;
		}

		super.setupSaveAction();

	}

	/**
	 * @see ish.oncourse.controller.Controller#getEntityName()
	 */
	@Override
	public String getEntityName()
	{
		return "Payment Out";
	}

	/**
	 * @see ish.oncourse.controller.Controller#getFormatterForKey(java.lang.String)
	 */
	@Override
	public DefaultFormatter getFormatterForKey(String key)
	{
		// The two computed money keys, the amount left and the payee's total owing use
		// MoneyFormatter. Status and the card description use a plain DefaultFormatter, and every
		// other key falls through to the superclass.
		if (TOTAL_OWING_PROPERTY.equals(key) || PENDING_BALANCE_PROPERTY.equals(key))
		{
			return MoneyFormatter.getInstance();
		} else if ("status".equals(key) || RefundCreditCardDetails.CREDIT_CARD_DESCRIPTION_PROPERTY.equals(key))
		{
			return new DefaultFormatter();
		} else if (AMOUNT_LEFT_PROPERTY.equals(key) || "payee.total_owing".equals(key))
		{
			return MoneyFormatter.getInstance();
		} else
		{
			return super.getFormatterForKey(key);
		}
	}

	public PaymentOut getPaymentOut()
	{
		return this.getRecord();
	}

	/**
	 * @see ish.oncourse.controller.Controller#getRecordDescription()
	 */
	@Override
	public String getRecordDescription()
	{
		return "";
	}

	/**
	 * @see ish.oncourse.controller.EditController#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Acts only for new records. When the invoice has nothing being paid, it gets the whole
		// amount left, or a dialog is shown if none is left. When something is being paid,
		// deallocation removes it. Any other event goes to the superclass.
		if (isNewRecord() && evt.getPropertyName().equals("SELECT_RECORD_ACTION"))
		{
			// forward messages from the table asking to invert a selection
			Invoice inv = (Invoice) evt.getNewValue();
			Money m = (Money) inv.getValueForKey("invoice_to_be_paid_property");
			Money amountLeft = (Money) getValueForKey(AMOUNT_LEFT_PROPERTY);
			if (m.equals(Money.ZERO) && amountLeft.equals(Money.ZERO))
			{
				getFrame().createModalDialog("There is no more money to allocate, unselect some other invoice first");
				return;
			} else if (m.equals(Money.ZERO) && amountLeft.compareTo(Money.ZERO) > 0)
			{
				InvoiceUtil.invoiceAllocate(inv, amountLeft, getPaymentOut(), paymentOutLines);
			} else
			{
				InvoiceUtil.invoiceDeallocate(inv, getPaymentOut(), paymentOutLines);
			}

			// update the invoice and payer
			inv.updateAmountOwing();
			// Owing is refreshed here so the validation run below sees the changed invoice.
			this.owingForPayer = InvoiceUtil.amountOwingForPayer(getPaymentOut().getPayee());
			// The money left is rebuilt from all the lines rather than adjusted by one step. An
			// amount of 100 with lines of 60 and 40 leaves 0.
			Money left = getPaymentOut().getAmount();
			for (PaymentLineInterface poutline : paymentOutLines)
			{
				left = left.subtract(poutline.getAmount());
			}
			setValueForKey(AMOUNT_LEFT_PROPERTY, left);
			// fire all changes
			fireEvent(new CustomValueChangeEvent(this, AMOUNT_LEFT_PROPERTY));
			fireEvent(new CustomValueChangeEvent(this, "invoice_to_be_paid_property"));
			fireEvent(new CustomValueChangeEvent(this, "amountOwing"));
			fireEvent(new CustomValueChangeEvent(this, "payee.total_owing"));
			fireEvent(new CustomValueChangeEvent(this, "invoices"));
			fireEvent(new CustomValueChangeEvent(this, TOTAL_OWING_PROPERTY));
			fireEvent(new CustomValueChangeEvent(this, PENDING_BALANCE_PROPERTY));
			// Runs after the events so the view shows the updated totals next to the new failures.
			processValidation();
		} else
		{
			super.propertyChange(evt);
		}
	}

	/**
	 * Loops over a copy of the record's lines, so it does not depend on the record's collection
	 * staying unchanged while each line's invoice is deallocated.
	 */
	private void startAllocatingMoney()
	{
		// release the current payment out lines
		ArrayList<PaymentOutLine> list = new ArrayList<PaymentOutLine>(this.getPaymentOut().getPaymentOutLines());
		for (PaymentOutLine pOutL : list)
		{
			InvoiceUtil.invoiceDeallocate(pOutL.getInvoice(), getPaymentOut(), paymentOutLines);
		}
	}

	/**
	 * @see ish.oncourse.controller.Controller#valueChanged(ish.view.components.CustomComponentInterface, java.lang.Object)
	 */
	@Override
	public void valueChanged(CustomComponentInterface source, Object value)
	{
		// The payment method is applied to the record before the superclass sees the change, and
		// events make the view reread accountOut and the method.
		if(PaymentOut.PAYMENT_METHOD.getName().equals(source.getPropertyKey()))
		{
			SetPaymentMethod.valueOf((PaymentMethodInterface) value, getPaymentOut()).set();
			fireEvent(new CustomValueChangeEvent(source, PaymentOut.ACCOUNT_OUT.getName()));
			fireEvent(new CustomValueChangeEvent(source, PaymentOut.PAYMENT_METHOD.getName()));
		}
		
		super.valueChanged(source, value);
		logger.debug("vchanged: {} value : {}", source.getPropertyKey(), value);
		// do not do anything if a payment has already been made
		if (isNewRecord() && ("payee".equals(source.getPropertyKey()) || "amount".equals(source.getPropertyKey())))
		{
			// A new payee swaps the invoice list; a null payee gives an empty list, so the getters
			// that sum INVOICES return zero.
			if ("payee".equals(source.getPropertyKey()))
			{
				if (this.getPaymentOut().getPayee() != null)
					setValueForKey(INVOICES, this.getPaymentOut().getPayee().getUnbalancedInvoices());
				else
				{
					setValueForKey(INVOICES, new ArrayList<Invoice>());
				}

				fireEvent(new CustomValueChangeEvent(source, "payee.suburb"));
				fireEvent(new CustomValueChangeEvent(source, "payee.birthDate"));
			}

			// free up the money that was alllocated
			logger.debug("starting assignment of money");
			// Releasing lines before distributing means the amount is spread over invoices that
			// have nothing allocated from this payment.
			startAllocatingMoney();
			// get the amountOwing
			this.owingForPayer = InvoiceUtil.amountOwingForPayer(getPaymentOut().getPayee());
			// Resets the amount left to the full amount. distributePaymentOutToInvoices overwrites
			// it with the remainder, but returns early without a payee, so the full amount then
			// stays unallocated.
			setValueForKey(AMOUNT_LEFT_PROPERTY, this.getPaymentOut().getAmount());
			logger.debug("allocating defaults, amount owing : {}", owingForPayer);
			distributePaymentOutToInvoices();
			fireEvent(new CustomValueChangeEvent(source, INVOICES));
			fireEvent(new CustomValueChangeEvent(source, AMOUNT_LEFT_PROPERTY));
			fireEvent(new CustomValueChangeEvent(source, "invoice_to_be_paid_property"));
			fireEvent(new CustomValueChangeEvent(source, "amountOwing"));
			fireEvent(new CustomValueChangeEvent(source, "payee.total_owing"));
			fireEvent(new CustomValueChangeEvent(source, "RefundableCreditCardPaymentIns"));
			fireEvent(new CustomValueChangeEvent(source, TOTAL_OWING_PROPERTY));
			fireEvent(new CustomValueChangeEvent(source, PENDING_BALANCE_PROPERTY));
			processValidation();
		}
	}

	/**
	 * Select the invoices for the payer and apply the money to the selected invoices.
	 */
	private void distributePaymentOutToInvoices()
	{

		// nothing to allocate without a payee
		if (this.getPaymentOut().getPayee() == null)
			return;
		Money spendingMoney = this.getPaymentOut().getAmount();
		final List<Invoice> invoicesForPayer = (List<Invoice>) getValueForKey(INVOICES);

		spendingMoney = InvoiceUtil.allocateMoneyToInvoices(spendingMoney, invoicesForPayer, getPaymentOut(), paymentOutLines);
		setValueForKey(AMOUNT_LEFT_PROPERTY, spendingMoney);
		fireEvent(new CustomValueChangeEvent(this, AMOUNT_LEFT_PROPERTY));
		fireEvent(new CustomValueChangeEvent(this, INVOICES));
	}

	/**
	 * Validates the data specific to the instance of entity that the controller handles.
	 * 
	 * @return a <code>ValidationResult</code> instance containing appropriate messages if the values are not correct
	 */
	@Override
	public ValidationResult performLocalValidation()
	{
		// Only a new record gets these checks; an existing one returns the superclass result
		// unchanged.
		ValidationResult validationResult = super.performLocalValidation();

		if (isNewRecord())
		{
			Money thisPayment = getPaymentOut().getAmount();
			Money notAllocated = (Money) getValueForKey(AMOUNT_LEFT_PROPERTY);

			// With no allocation done yet, owing counts as zero, so the no credit notes failure
			// applies unless a refund is selected.
			if (owingForPayer == null)
				owingForPayer = Money.ZERO;

			// compareTo of zero against the amount is zero or more when the amount is zero or
			// negative, so only a positive amount passes.
			if (thisPayment == null || Money.ZERO.compareTo(thisPayment) >= 0)
			{
				validationResult.addFailure(ValidationFailure.validationFailure(this, "amount", "The amount to pay must be specified."));

			} else if (thisPayment.isGreaterThan(this.getOwing().abs()))
			{
				validationResult.addFailure(ValidationFailure.validationFailure(this, "amount", "The amount to pay cannot exceed the total amount owing."));
			}

			if (getRecord().getPaymentMethod() != null && PaymentType.CREDIT_CARD.equals(getRecord().getPaymentMethod().getType()))
			{
				// A card refund may not exceed the payment in being refunded. The failure is
				// reported on both the amount and the refund choice so each field is marked.
				if (refundedPaymentIn != null && refundedPaymentIn.getAmount().isLessThan(thisPayment))
				{
					validationResult.addFailure(ValidationFailure.validationFailure(this, "amount", "The amount to pay exceeds the refundable amount."));
					validationResult.addFailure(ValidationFailure.validationFailure(this, "RefundableCreditCardPaymentIns",
							"The amount to pay exceeds the refundable amount."));
				}
			}

			if (getRecord().getPaymentMethod() != null && PaymentType.CREDIT_CARD.equals(getRecord().getPaymentMethod().getType()))
			{
				if (refundedPaymentIn == null)
				{
					validationResult.addFailure(ValidationFailure.validationFailure(this, "RefundableCreditCardPaymentIns",
							"A reference number or payment must be selected."));
				}
			}

			if (refundedPaymentIn == null)
			{
				// Without a refund the payee must hold credit. With owing of -50, a payment of 60
				// fails because it is more than 0 minus -50.
				if (owingForPayer.compareTo(Money.ZERO) >= 0)
				{
					validationResult.addFailure(ValidationFailure.validationFailure(this, "amount", "This contact has no outstanding credit notes."));
				} else if (thisPayment != null && thisPayment.compareTo(Money.ZERO.subtract(owingForPayer)) > 0)
				{
					validationResult.addFailure(ValidationFailure.validationFailure(this, "amount",
							"The amount to pay cannot be greater than the total owing."));
				}

				// Every cent must sit on a line before a non-refund payment passes.
				if (notAllocated.compareTo(Money.ZERO) != 0)
				{
					validationResult.addFailure(ValidationFailure.validationFailure(this, AMOUNT_LEFT_PROPERTY,
							"The whole amount has to be allocated."));
				}
			}
			
			// A payment with no lines fails whatever the method.
			if (getPaymentOut().getPaymentOutLines() == null || getPaymentOut().getPaymentOutLines().size() == 0) {
				validationResult.addFailure(ValidationFailure.validationFailure(this, "paymentOutLines",
				"There are no invoices selected for payment."));
			}
		}

		logger.debug("validation:{}", validationResult);
		return validationResult;
	}

	/**
	 * Commit the changes; credit card refunds are processed after saving.
	 */
	@Override
	public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress)
	{
		// Card refunds with a gateway reference are saved first and processed afterwards. Any
		// other new payment is saved as successful and the frame is disposed by the superclass.
		if (isNewRecord())
		{
			if (PaymentType.CREDIT_CARD.equals(getPaymentOut().getPaymentMethod().getType()) && getRecord().getPaymentInGatewayReference() != null)
			{
				// The status is cleared here; only the post processor run below acts on the
				// payment after the save.
				getPaymentOut().setStatus(null);

				// add to credit card reference notes
				if (getCreditCardRefundDescription() != null)
				{
					String notes = getPaymentOut().getPrivateNotes();
					if (notes == null)
					{
						notes = "";
					}
					// The description goes in front of any existing private notes, separated by
					// the platform line separator.
					getPaymentOut().setPrivateNotes("cc reference: " + getCreditCardRefundDescription() + RuntimeUtil.LINE_SEPARATOR + notes);
				}

				progress.setText("Saving the payment");

				// Saves without disposing so the controller stays available for the processing
				// below.
				boolean success = super.commitChanges(false, progress);

				if (success)
				{
					try
					{
						progress.setText("Processing the payment");

						// A zero amount is saved but skips the processor.
						if (!getPaymentOut().getAmount().equals(Money.ZERO))
						{
							PaymentPostProcessor processor = PaymentPostProcessor.valueOf(this, getPaymentOut());

							// Only when processing succeeds is the record marked as not yet sent
							// and its context committed a second time.
							if (processor.process())
							{
								getRecord().setConfirmationStatus(ConfirmationStatus.NOT_SENT);
								getRecord().getObjectContext().commitChanges();
							}
						}
					} catch (Exception e)
					{
						logger.error("The postprocessing of the payment failed", e);
						getFrame().createModalDialog("There was an unexpected problem when processing the refund, the status of the payment cannot be verified, please do it manually.");
						// A failure during processing is reported in a dialog and makes the method
						// return false, even though the save itself went through.
						success = false;
					}
					this.dispose();
				}

				// Update the invoice and paymentout lists!
				List<ListController<? extends PersistentObject>> controllers = new Vector<ListController<? extends PersistentObject>>();
				controllers.addAll(controllerManager().getListControllersOfType(InvoiceListController.class));
				controllers.addAll(controllerManager().getListControllersOfType(PaymentOutListController.class));

				for (ListController<? extends PersistentObject> lc : controllers)
				{
					lc.updateList();
				}

				return success;
			} else
			{
				getPaymentOut().setStatus(PaymentStatus.SUCCESS);
				getRecord().setConfirmationStatus(ConfirmationStatus.NOT_SENT);
				return super.commitChanges(true, progress);
			}
		} else
		{
			// Saved payments are never written again: the frame closes and true is returned.
			logger.warn("cannot re-save payment out");
			this.dispose();
			return true;
		}
	}

	/**
	 * @see ish.oncourse.controller.Controller#getChoicesForKey(java.lang.String)
	 */
	@Override
	@SuppressWarnings("all")
	public Map<String, ?> getChoicesForKey(String key)
	{
		if ("paymentMethod".equals(key))
		{
			if (isNewRecord())
			{
				return PaymentOut.getPaymentTypes();
			} else
			{
				return PaymentOut.getPaymentTypes();
			}
		} else if ("RefundableCreditCardPaymentIns".equals(key))
		{

			// A LinkedHashMap keeps the order of the filtered payments, which matters because
			// setValueForKey picks the first entry as the default.
			Map<String, Object> results = new LinkedHashMap<String, Object>();
			if (getRecord() != null && getRecord().getPayee() != null)
			{
				logger.debug("checking previous payments for {}", getRecord().getPayee().getName(false));
				List<PaymentIn> refundablePaymentIns = ((PaymentOut) getRecord()).getRefundableCreditCardPaymentIns();
				// Only payments in at least as large as the current amount are offered. With an
				// amount of 120, a payment of 100 is left out.
				refundablePaymentIns = PaymentIn.AMOUNT.gte(getRecord().getAmount()).filterObjects(refundablePaymentIns);

				logger.debug("payments:{}", refundablePaymentIns);
				if (refundablePaymentIns != null)
				{
					SimpleDateFormat fm = new SimpleDateFormat("EEE dd MMM yy HH:mm", Locale.getDefault());
					for (PaymentIn in : refundablePaymentIns)
					{
						// Label is the creation time, the gateway and client references and the
						// amount. Two payments with the same label share one map entry, and the
						// later one wins.
						results.put(fm.format(in.getCreatedOn()) + "  [" + in.getGatewayReference() + " / " + in.getCreditCardClientReference() + "]  "
								+ in.getAmount(), in);
					}
				}

				PaymentIn payIn = (PaymentIn) getValueForKey("RefundableCreditCardPaymentIns");

				if (payIn != null)
				{
					// A selection no longer among the choices is cleared through setValueForKey,
					// which also clears the copied card fields. Since the key is not payee or
					// method, this does not run the choices again.
					if (!results.values().contains(payIn))
					{
						setValueForKey("RefundableCreditCardPaymentIns", null);
					}
				}
			}

			logger.debug("previous payments:{}", results);
			return results;
		} else
		{
			return super.getChoicesForKey(key);
		}

	}

	/**
	 * Returns the stored description only for a credit card method, otherwise an empty string,
	 * which commitChanges then adds to the notes.
	 */
	public String getCreditCardRefundDescription()
	{
		if (getRecord().getPaymentMethod() != null && PaymentType.CREDIT_CARD.equals(getRecord().getPaymentMethod().getType()))
		{
			return ccRefundDescription;
		} else
		{
			return "";
		}

	}

	@Override
	public Object getValueForKey(String key)
	{
		// The card description, both balances and the selected refund are answered by this
		// controller; other keys go to the superclass.
		if (RefundCreditCardDetails.CREDIT_CARD_DESCRIPTION_PROPERTY.equals(key))
		{
			return getCreditCardRefundDescription();
		} else if (PENDING_BALANCE_PROPERTY.equals(key))
		{
			return getPendingBalance();
		} else if (TOTAL_OWING_PROPERTY.equals(key))
		{
			return getTotalOwing();
		} else if ("RefundableCreditCardPaymentIns".equals(key))
		{
			return refundedPaymentIn;
		} else
		{
			return super.getValueForKey(key);
		}
	}

	@Override
	public void setValueForKey(String key, Object value)
	{
		// Copies the selected payment's card details and gateway reference onto the record, or
		// sets them all to null when the selection is cleared. These nested calls use other keys,
		// so they only reach the superclass.
		if ("RefundableCreditCardPaymentIns".equals(key))
		{
			this.refundedPaymentIn = (PaymentIn) value;
			String gatewayClientRef = null;
			String ccNumber = null;
			String ccExpiry = null;
			String ccName = null;
			CreditCardType ccType = null;
			if (this.refundedPaymentIn != null)
			{
				gatewayClientRef = refundedPaymentIn.getGatewayReference();
				ccNumber = refundedPaymentIn.getCreditCardNumber();
				ccExpiry = refundedPaymentIn.getCreditCardExpiry();
				ccName = refundedPaymentIn.getCreditCardName();
				ccType = refundedPaymentIn.getCreditCardType();
			}
			
			setValueForKey("creditCardExpiry", ccExpiry);
			setValueForKey("creditCardName", ccName);
			setValueForKey("creditCardNumber", ccNumber);
			setValueForKey("creditCardType", ccType);
			// this must be saved for the processing of the payment
			setValueForKey("paymentInGatewayReference", gatewayClientRef);
			fireEvent(new CustomValueChangeEvent(this, "paymentInGatewayReference"));
		}

		// Stores the value for every key, including the refund key handled above.
		super.setValueForKey(key, value);

		boolean updatedPayee = "payee".equals(key);
		boolean updatedType = "paymentMethod".equals(key);

		if (updatedPayee || updatedType)
		{

			// For a card method, the refund choices are rebuilt. The first choice is selected
			// through the refund key, which does not come back into this branch. With no choices,
			// the field gets level 0 and the description says nothing can be refunded.
			if (getRecord().getPaymentMethod() != null && PaymentType.CREDIT_CARD.equals(getRecord().getPaymentMethod().getType()))
			{
				@SuppressWarnings("all")
				Map<String, ?> ccPaymentInChoices = this.getChoicesForKey("RefundableCreditCardPaymentIns");
				if (ccPaymentInChoices == null || ccPaymentInChoices.size() == 0)
				{
					fireEvent(new AccessRightsChangeEvent(this, "RefundableCreditCardPaymentIns", 0));
					ccRefundDescription = "There are no available credit card payments to refund.";
				} else
				{
					// set the first value
					setValueForKey("RefundableCreditCardPaymentIns", ccPaymentInChoices.values().iterator().next());
					fireEvent(new AccessRightsChangeEvent(this, "RefundableCreditCardPaymentIns", 4));
					ccRefundDescription = "Refund the following credit card payment:";
				}
				fireEvent(new CustomValueChangeEvent(this, RefundCreditCardDetails.CREDIT_CARD_DESCRIPTION_PROPERTY));
				fireEvent(new CustomValueChangeEvent(this, "RefundableCreditCardPaymentIns"));
				fireEvent(new AccessRightsChangeEvent(this, "datePaid", 1));
			} else
			{
				// not a credit card payment: clear the refunded payment details
				refundedPaymentIn = null;
				setValueForKey("creditCardExpiry", null);
				setValueForKey("creditCardName", null);
				setValueForKey("creditCardNumber", null);
				setValueForKey("creditCardType", null);
				setValueForKey("paymentInGatewayReference", null);
				fireEvent(new AccessRightsChangeEvent(this, "datePaid", 4));
				fireEvent(new AccessRightsChangeEvent(this, "RefundableCreditCardPaymentIns", 0));
			}
			// Both branches end by asking the view to reread the allocation and balance values.
			fireEvent(new CustomValueChangeEvent(this, AMOUNT_LEFT_PROPERTY));
			fireEvent(new CustomValueChangeEvent(this, "invoice_to_be_paid_property"));
			fireEvent(new CustomValueChangeEvent(this, "amountOwing"));
			fireEvent(new CustomValueChangeEvent(this, "payee.total_owing"));
			fireEvent(new CustomValueChangeEvent(this, "invoices"));
			fireEvent(new CustomValueChangeEvent(this, TOTAL_OWING_PROPERTY));
			fireEvent(new CustomValueChangeEvent(this, PENDING_BALANCE_PROPERTY));
		}
	}

}
