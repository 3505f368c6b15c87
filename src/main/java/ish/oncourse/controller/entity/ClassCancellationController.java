/*
 * Drives the dialog that cancels the highlighted classes. On construction it reads the parent
 * list's highlighted classes, counts them, collects enrolments paid with a voucher, and notes
 * whether every class is free. init then fills the controller's key-value store with default
 * options and builds the view. valueChanged enables or disables the refund-related fields as the
 * refund option is toggled. Pressing the save button closes the dialog and passes the chosen
 * options to the parent ClassListController's cancelClasses, while getValueForKey computes the
 * summary and voucher messages on demand instead of reading them from the store.
 */
package ish.oncourse.controller.entity;

import ish.common.types.AccountType;
import ish.common.types.PaymentType;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.ClassCancellationView;
import ish.util.AccountUtil;
import ish.util.MoneyFormatter;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A controller class for the "cancel selected class(es)" dialog.
 */
public class ClassCancellationController extends ViewController {

	private static Logger logger = LogManager.getLogger();
	
	/**
	 * Keys shared by the value store and the view's components; valueChanged matches a component's
	 * property key against these strings, so each must stay identical to the key its component
	 * uses.
	 */
	public static final String REFUND = "refund";
	public static final String REFUND_MANUAL_INVOICES = "refund_manual_invoices";
	public static final String RETAIN = "retain";
	public static final String MESSAGE = "message";
	public static final String VOUCHER_MESSAGE = "voucher_message";
	public static final String EMAIL_NOTICE = "email_notice";
	public static final String SMS_NOTICE = "sms_notice";
	public static final String NOTICE_TEXT = "notice_text";
	public static final String CANCELLATION_FEE = " cancellation_fee";
	public static final String CANCELLATION_FEE_TAX = " cancellation_fee_tax";
	public static final String CANCELLATION_FEE_ACCOUNT = " cancellation_fee_account";
	public static final String SEND_CREDIT_NOTE_EMAIL = "send_credit_note_email";
    
	/**
	 * Starts true and becomes false as soon as any highlighted class has a non-zero ex-GST fee;
	 * the view receives the negation.
	 */
	private boolean refundForFreeClasses;
	private int classCount;
	/**
	 * Enrolments with at least one voucher payment, in class order; a non-empty list switches on
	 * the computed VOUCHER_MESSAGE.
	 */
	private List<Enrolment> voucherPayedEnrolments = new ArrayList<>();
    
    /**
     * Create and initialise an instance of the controller.
     * 
     * @param parent the controller that creates this controller.
     */
    public ClassCancellationController(ViewController parent) {
        
        super(parent, true, parent.getContext());

        // initialiseWithData always returns true here, so init always runs; init relies on the
        // count and flags gathered first, so the order matters.
        if (initialiseWithData()) {
            init();
        } else {
            dispose();
        }
    }

    private boolean initialiseWithData() {
    	refundForFreeClasses = true;
        // Assumes the parent is a ListController whose highlighted records are CourseClass
        // objects; any other parent makes this cast throw.
        List<CourseClass> classes = ((ListController)getParentController()).highlightedRecords();
        classCount = classes.size();
        for(CourseClass cc : classes) {
	        // Each success or queued enrolment costs one database query in hasVoucherPayments.
	        for(Enrolment e : cc.getSuccessAndQueuedEnrolments()) {
	        	if(hasVoucherPayments(e)) {
	        		voucherPayedEnrolments.add(e);
	        	}
	        }
	        // Example: fees of 0 and 50 set the flag to false at the second class, and it never
	        // returns to true.
	        if(!cc.getFeeExGst().equals(Money.ZERO))
	        	refundForFreeClasses = false;
        }
        return true;
    }   
    
    protected void init()
    {
    	// set default values.
        setValueForKey(REFUND, true);
        setValueForKey(REFUND_MANUAL_INVOICES, true);
        setValueForKey(SEND_CREDIT_NOTE_EMAIL, true);
        setValueForKey(RETAIN, false);
        // Reading MESSAGE returns the computed text, so this stores the current summary under that
        // key for the view.
        setValueForKey(MESSAGE, getValueForKey(MESSAGE));
        setValueForKey(CANCELLATION_FEE, Money.ZERO);
        setValueForKey(CANCELLATION_FEE_TAX, Tax.getDefaultTax(getContext()));
        try {
        	// If the default account lookup throws, the key is left unset and the dialog opens
        	// with no default income account.
        	setValueForKey(CANCELLATION_FEE_ACCOUNT, AccountUtil.getDefaultStudentEnrolmentsAccount(getContext(), Account.class));
        } catch (Exception e) {
        	
        }

        // Created after the defaults are stored; the second argument is true when at least one
        // class carries a fee.
        setViewPanel(new ClassCancellationView(this, !refundForFreeClasses), "CONTROL_PANEL_EDIT");        
        
        // The access and label events below are fired after super.init so they reach the panel it
        // sets up.
        super.init();
        
        // disable no longer relevant button
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
        fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", "label_changed", "Proceed"));	
    }
    
	/**
	 * Implement method to set the frame's default button.
	 */
	public void setDefaultButton() {
		
		fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", "default_button_changed", getFrame()));
	}
    
    public Object getValueForKey(String key) {
        if (MESSAGE.equals(key)) {
            // Example: a classCount of 1 gives "You are about to cancel 1 class.", and 3 gives
            // "You are about to cancel 3 classes."
            return String.format("You are about to cancel %d class%s.",
                    classCount, classCount == 1 ? "" : "es");
        }
        // Computed only when voucher-paid enrolments exist; otherwise the key falls through to the
        // stored value.
        if(VOUCHER_MESSAGE.equals(key) && !voucherPayedEnrolments.isEmpty()) {
            boolean single = voucherPayedEnrolments.size()==1;
            StringBuilder builder = new StringBuilder();
            builder.append("The enrolment").append(single ? "" : "s").append(" for ");
            for(Enrolment e: voucherPayedEnrolments) {
            	// Lists the contact name of each voucher-paid enrolment's student, in the order
            	// collected.
            	builder.append(e.getStudent().getContact_2().getName());
            	builder.append(", ");
            }
            builder.append(single ? "was" : "were").append(" paid for using a voucher. Please note that the student will")
            		.append(single ? "" : " each")
            		.append(" receive a credit note to the value of their enrolment fee.");
            return builder.toString();
        }
        
        return super.getValueForKey(key);
    }
    
    public void setFrameTitle(ViewController controller)   {
    }
    
	public String getPreferenceIdentifier() {
		return "cancelClasses";
	}

	public void valueChanged(CustomComponentInterface source, Object value) {
    	super.valueChanged(source, value);
    	
    	if (REFUND.equals(source.getPropertyKey())) {
    		// Turning refund on gives the credit-note, retain and fee fields access level 4.
    		// Turning it off first forces the two boolean options to false and notifies their
    		// components, then gives all five fields level 1, so a cancellation without a refund
    		// never carries a credit-note email or retain choice.
    		if((Boolean)getValueForKey(REFUND)) {
    			fireEvent(new AccessRightsChangeEvent(this, SEND_CREDIT_NOTE_EMAIL, 4));
    			fireEvent(new AccessRightsChangeEvent(this, RETAIN, 4));
    			fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE, 4));
    			fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE_TAX, 4));
    			fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE_ACCOUNT, 4));
    		} else {
    			setValueForKey(SEND_CREDIT_NOTE_EMAIL, false);
    			setValueForKey(RETAIN, false);
    			
    			fireEvent(new CustomValueChangeEvent(this, SEND_CREDIT_NOTE_EMAIL));
    			fireEvent(new CustomValueChangeEvent(this, RETAIN));
    			
    			fireEvent(new AccessRightsChangeEvent(this, SEND_CREDIT_NOTE_EMAIL, 1));
    			fireEvent(new AccessRightsChangeEvent(this, RETAIN, 1));
    			fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE, 1));
    			fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE_TAX, 1));
    			fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE_ACCOUNT, 1));
    		}
    	} 
 
    }

	public DefaultFormatter getFormatterForKey(String key) {
		// Only the fee needs a money formatter; tax and account are picked from choice lists.
		if (CANCELLATION_FEE.equals(key)) {
			return MoneyFormatter.getInstance();
		}
		return super.getFormatterForKey(key);
	}
	
	public Map<String, ?> getChoicesForKey(String key) {
		
		if (CANCELLATION_FEE_TAX.equals(key)) {
			return Tax.getTaxes();
		}
		
		if (CANCELLATION_FEE_ACCOUNT.equals(key)) {
			
			// Only income accounts are offered for the cancellation fee.
			return Account.getAccountsForType(AccountType.INCOME);
		}
		
		return super.getChoicesForKey(key);
	}
	
    public void actionPerformed(ActionEvent e) {
		
		if (e.getSource() instanceof CustomComponent) {
			
			CustomComponent c = (CustomComponent) e.getSource();
			
			// Only the save button under a ClassListController parent runs the cancellation; every
			// other action goes to the base class.
			if (c.getPropertyKey().equals("CONTROL_PANEL_SAVE_PROPERTY") && getParentController() instanceof ClassListController) {
				dispose();

				// These casts unbox values set in init; the account may still be null if its
				// default lookup failed and the user chose none.
				boolean isRefund = (Boolean) getValueForKey(REFUND);
				boolean refundManualInvoices = (Boolean) getValueForKey(REFUND_MANUAL_INVOICES);
				boolean isSendEmail = (Boolean) getValueForKey(SEND_CREDIT_NOTE_EMAIL);
				Money cancellationFee = (Money) getValueForKey(CANCELLATION_FEE);
				Tax tax = (Tax) getValueForKey(CANCELLATION_FEE_TAX);
				Account account = (Account) getValueForKey(CANCELLATION_FEE_ACCOUNT);
				
				((ClassListController) getParentController()).cancelClasses(isRefund, refundManualInvoices, isSendEmail, cancellationFee, tax, account);
				
				return;
			}
		}
		
		super.actionPerformed(e);
	}
	
	private boolean hasVoucherPayments(Enrolment e) {
		
		// Matches payments whose method name equals the voucher type's display name and which pay
		// an invoice that has a line for this enrolment.
		Expression exp = PaymentIn.PAYMENT_METHOD.dot(PaymentMethod.NAME).eq(PaymentType.VOUCHER.getDisplayName())
		.andExp(
		PaymentIn.PAYMENT_IN_LINES.dot(PaymentInLine.INVOICE).dot(Invoice.INVOICE_LINES).dot(InvoiceLine.ENROLMENT).dot(Enrolment.ID).eq(e.getId()));
		
		// The query runs in the enrolment's own context; one matching payment is enough.
		return !e.getContext().select(SelectQuery.query(PaymentIn.class, exp)).isEmpty();
	}
}
