/*
 * Runs the modal dialog that cancels the single enrolment highlighted in a parent list, optionally
 * reversing its fee with a credit note and charging a cancellation fee. The constructor checks the
 * enrolment and either builds the view or disposes itself at once. init seeds form values whose
 * keys are a constant prefix followed by an invoice number, so every per-invoice control is
 * addressed by joining strings. getValueForKey builds display text from those keys, and
 * valueChanged enables or disables the fee controls as the refund box changes. Proceed closes the
 * dialog and hands the collected values to EnrolmentListController.cancelEnrolments.
 */
package ish.oncourse.controller.entity;

import ish.common.types.AccountType;
import ish.common.types.EnrolmentStatus;
import ish.common.types.KeyCode;
import ish.common.types.PaymentType;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.AngelApp;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentInLine;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.EnrolmentCancellationView;
import ish.util.AccountUtil;
import ish.util.MoneyFormatter;
import ish.validation.ValidationResult;
import ish.validation.ValidationWarning;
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

public class EnrolmentCancellationController extends ViewController {
    private static Logger logger = LogManager.getLogger();

    private static final String VIEW_TITLE_TEXT = "CANCEL ENROLMENT";

    /**
     * Key prefixes, each joined to an invoice number: REFUND with invoice 1234 gives "refund1234".
     * Keys are matched with startsWith, so "refund_amount_label1234" also begins with REFUND.
     */
    public static final String REFUND = "refund";
    public static final String RETAIN = "retain";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String VOUCHER_MESSAGE = "voucher message";
    public static final String REFUND_AMOUNT_MESSAGE = "refund_amount_label";
    public static final String REFUND_INVOICE_MESSAGE = "refund_invoice_label";
    public static final String REFUND_CONTACT_MESSAGE = "refund_contact_label";
    public static final String CHARGE_CONTACT_LABEL = "charge_contact_label";
    public static final String CANCELLATION_FEE = "cancellation_fee";
    public static final String CANCELLATION_FEE_TAX = "cancellation_fee_tax";
    public static final String CANCELLATION_MESSAGE = "cancellation_message";
    public static final String CANCELLATION_FEE_ACCOUNT = "cancellation_fee_account";

    public static final String SEND_CREDIT_NOTE_EMAIL = "send_credit_note_email";

    public static final String DELETE_NO_SET_OUTCOMS = "delete_NOT_SET_outcoms";

    protected Enrolment enrolment;

    /**
     * Invoice lines offered in the dialog, filled by init; validation, the Proceed action and
     * getInvoiceLineByNumber all iterate or filter this list.
     */
    private List<InvoiceLine> invoiceLines = new ArrayList<InvoiceLine>();

    /**
     * Passed unchanged as the first argument of cancelEnrolments for each line.
     */
    protected boolean showMessageDialog = true;

    /**
     * When the enrolment cannot be cancelled the dialog is disposed before any view is built, so
     * init may never run.
     */
    public EnrolmentCancellationController(ViewController parent) {
        super(parent, true, parent.getContext());
        if (initialiseWithData()) {
            init();
        } else {
            dispose();
        }
    }

    /**
     * Retrieves the enrolment and invoice line to refund from the parent list controller.
     */
    private boolean initialiseWithData() {
        // Only the first highlighted record is used; other selected records are ignored, and an
        // empty selection fails on get(0).
        this.enrolment = (Enrolment) ((ListController) getParentController()).highlightedRecords().get(0);
        if (EnrolmentStatus.CANCELLED.equals(enrolment.getStatus())
                || EnrolmentStatus.REFUNDED.equals(enrolment.getStatus())) {
            getParentController().getFrame().createModalDialog("The selected enrolment is already cancelled or refunded");
            return false;
        }
        if (enrolment.getInvoiceLine() == null) {
            logger.warn("enrolment with id {} hasn't got invoiceLine", enrolment.getId());
            Student student = enrolment.getStudent();
            // Names the student by the linked contact, or by student number when there is no
            // contact.
            String message = String.format("The enrolment for %s could not be refunded since it is not linked to any invoice",
                    student.getContact_2() == null ? "student with number "
                            + student.getStudentNumber() : student.getContact_2().getName());
            getParentController().getFrame().createModalDialog(message);
            return false;
        }
        return true;
    }

    /**
     * Initialises variables and displays the view.
     */
    @Override
    protected void init() {
        setViewPanel(new EnrolmentCancellationView(this), "CONTROL_PANEL_EDIT");
        // by default all NOT SET outcome will be deleted
        setValueForKey(DELETE_NO_SET_OUTCOMS, true);
        // Only the enrolment's own invoice line is listed; each line in this list gets its own
        // panel row and its own set of keys.
        List<InvoiceLine> lines = new ArrayList<InvoiceLine>();
        lines.add(enrolment.getInvoiceLine());

        for (InvoiceLine line : lines) {
            String number = line.getInvoice_2().getInvoiceNumber().toString();
            getEditView().addRefundLineToPanel(number);

            // Per-invoice defaults: refund on, no credit-note email, retain off, a fee of zero and
            // the default tax.
            setValueForKey(REFUND + number, true);
            setValueForKey(SEND_CREDIT_NOTE_EMAIL + number, false);
            setValueForKey(RETAIN + number, false);
            setValueForKey(CANCELLATION_FEE + number, Money.ZERO);
            setValueForKey(CANCELLATION_FEE_TAX + number, Tax.getDefaultTax(getContext()));
            // If looking up the default enrolments account throws, the exception is swallowed and
            // no default account is stored for this invoice.
            try {
                setValueForKey(CANCELLATION_FEE_ACCOUNT + number, AccountUtil.getDefaultStudentEnrolmentsAccount(getContext(), Account.class));
            } catch (Exception e) {

            }
            invoiceLines.add(line);
        }

        // super.init is called only after the per-invoice values have been seeded.
        super.init();
        fireEvent(new AccessRightsChangeEvent(this, MESSAGE, 4));
        fireEvent(new AccessRightsChangeEvent(this, VOUCHER_MESSAGE, 4));
        fireEvent(new AccessRightsChangeEvent(this, REFUND_AMOUNT_MESSAGE, 4));
        fireEvent(new AccessRightsChangeEvent(this, REFUND_INVOICE_MESSAGE, 4));
        fireEvent(new AccessRightsChangeEvent(this, REFUND_CONTACT_MESSAGE, 4));
        fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_MESSAGE, 4));
        // Prev and next controls get the value 0, and the save button is relabelled Proceed.
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
        fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY",
                "label_changed", "Proceed"));
    }

    /**
     * Makes the save button the frame's default button.
     */
    @Override
    public void setDefaultButton() {
        fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY",
                "default_button_changed", getFrame()));
    }

    /**
     * Builds labels on demand from the enrolment and its invoice lines. Per-invoice keys are
     * resolved by stripping the prefix and looking up the line by number, so
     * "refund_invoice_label1234" yields "Invoice 1234". Keys that match nothing here go to the
     * superclass.
     */
    @Override
    public Object getValueForKey(String key) {
        if (TITLE.equals(key)) {
            return VIEW_TITLE_TEXT;
        } else if (MESSAGE.equals(key)) {
            return String.format("%s is currently enrolled in %s %s.", enrolment.getStudent().getContact_2().getName(true), enrolment.getCourseClass()
                    .getCourse().getName(), enrolment.getCourseClass().getUniqueCode());
        } else if (VOUCHER_MESSAGE.equals(key) && isVoucherPayments(enrolment)) {
            // The voucher check runs a database query every time this key is read.
            return String
                    .format(
                            "The enrolment for %s was paid for using a voucher. Please note that the student will receive a credit note to the value of their enrolment fee.",
                            enrolment.getStudent().getContact_2().getName());
        } else {
            // VOUCHER_MESSAGE also reaches this point when no voucher payment exists; it matches
            // none of the prefixes below and so falls through to the superclass.
            if (key.startsWith(REFUND_AMOUNT_MESSAGE)) {
                // For "refund_amount_label1234" the substring leaves "1234", which selects the
                // line of invoice 1234; that line's discounted total including tax is the amount
                // shown.
                InvoiceLine line = getInvoiceLineByNumber(key.substring(REFUND_AMOUNT_MESSAGE.length()));
                return String.format("Create credit note to reverse the enrolment fee of %s to %s", line.getDiscountedPriceTotalIncTax(),
                        line.getInvoice_2().getContact_2().getName(true));
            }
            if (key.startsWith(REFUND_INVOICE_MESSAGE)) {
                return String.format("Invoice %s", key.substring(REFUND_INVOICE_MESSAGE.length()));
            }
            if (key.startsWith(CHARGE_CONTACT_LABEL)) {
                InvoiceLine line = getInvoiceLineByNumber(key.substring(CHARGE_CONTACT_LABEL.length()));
                line.getInvoice_2().getContact_2();
                return String.format("Charge %s an administrative fee of", line.getInvoice_2().getContact_2().getName(true));
            }
            return super.getValueForKey(key);
        }
    }

    @Override
    public void setFrameTitle(ViewController controller) {
        // prevent setting a title on this window, so the parent window name
        // should not change
        ;
    }

    @Override
    public String getPreferenceIdentifier() {
        return "cancelEnrolments";
    }

    /**
     * Runs after the superclass has stored the new value, so getValueForKey returns the box's new
     * state, which must be a Boolean for the cast. For the refund box key "refund1234", the text
     * after the prefix, "1234", is the invoice number.
     */
    @Override
    public void valueChanged(CustomComponentInterface source, Object value) {
        super.valueChanged(source, value);
        if (source.getPropertyKey().startsWith(REFUND)) {
            String number = source.getPropertyKey().substring(REFUND.length());
            if ((Boolean) getValueForKey(source.getPropertyKey())) {
                // Ticking refund fires the value 4 for every dependent control of that invoice,
                // the opposite of the value 1 fired under "disable all" below.
                fireEvent(new AccessRightsChangeEvent(this, SEND_CREDIT_NOTE_EMAIL + number, 4));
                fireEvent(new AccessRightsChangeEvent(this, RETAIN + number, 4));
                fireEvent(new AccessRightsChangeEvent(this, CHARGE_CONTACT_LABEL + number, 4));
                fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE + number, 4));
                fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE_TAX + number, 4));
                fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_MESSAGE + number, 4));
                fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE_ACCOUNT + number, 4));
            } else {
                // reset flags related to refunding
                setValueForKey(SEND_CREDIT_NOTE_EMAIL + number, false);
                setValueForKey(RETAIN + number, false);
                // The value-change events let the view show the cleared flags before the controls
                // are disabled.
                fireEvent(new CustomValueChangeEvent(this, SEND_CREDIT_NOTE_EMAIL + number));
                fireEvent(new CustomValueChangeEvent(this, RETAIN + number));
                // disable all
                fireEvent(new AccessRightsChangeEvent(this, SEND_CREDIT_NOTE_EMAIL + number, 1));
                fireEvent(new AccessRightsChangeEvent(this, RETAIN + number, 1));
                fireEvent(new AccessRightsChangeEvent(this, CHARGE_CONTACT_LABEL + number, 1));
                // Fee, tax and account are only disabled, not reset, so whatever was entered is
                // still read on Proceed.
                fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE + number, 1));
                fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE_TAX + number, 1));
                fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_MESSAGE + number, 1));
                fireEvent(new AccessRightsChangeEvent(this, CANCELLATION_FEE_ACCOUNT + number, 1));
            }
        }
    }

    @Override
    public DefaultFormatter getFormatterForKey(String key) {
        if (key.startsWith(CANCELLATION_FEE)) {
            return MoneyFormatter.getInstance();
        }
        return super.getFormatterForKey(key);
    }

    /**
     * Proceed is handled only when the parent is an EnrolmentListController: the dialog is
     * disposed first and the method returns without calling super. Clicking an invoice label opens
     * that invoice for editing if the user passes the INVOICE check, then falls through to super.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof CustomComponent) {
            CustomComponent c = (CustomComponent) e.getSource();
            if (c.getPropertyKey().equals("CONTROL_PANEL_SAVE_PROPERTY")
                    && getParentController() instanceof EnrolmentListController) {

                dispose();
                // The outcome flag applies to the whole dialog and is read once; the other values
                // are read per invoice number.
                boolean deleteNOTSEToutcoms = (Boolean) getValueForKey(DELETE_NO_SET_OUTCOMS);
                for (InvoiceLine line : invoiceLines) {
                    String number = line.getInvoice_2().getInvoiceNumber().toString();
                    boolean refund = (Boolean) getValueForKey(REFUND + number);
                    boolean isSendEmail = (Boolean) getValueForKey(SEND_CREDIT_NOTE_EMAIL + number);
                    // cancelEnrolments receives only these values and not the line, so it is
                    // called once per listed line with that line's settings.
                    Money cancellationFee = (Money) getValueForKey(CANCELLATION_FEE + number);
                    Tax tax = (Tax) getValueForKey(CANCELLATION_FEE_TAX + number);
                    Account account = (Account) getValueForKey(CANCELLATION_FEE_ACCOUNT + number);

                    ((EnrolmentListController) getParentController()).cancelEnrolments(showMessageDialog, refund, isSendEmail, cancellationFee, tax, account,
                            deleteNOTSEToutcoms);
                }
                return;
            }
            if (c.getPropertyKey().startsWith(REFUND_INVOICE_MESSAGE)
                    && LoginController.getCurrentUser().can(KeyCode.INVOICE, 1)) {
                // The label key's suffix is the invoice number, resolved against invoiceLines.
                InvoiceLine line = getInvoiceLineByNumber(c.getPropertyKey().substring(REFUND_INVOICE_MESSAGE.length()));
                EditController<?> editController = ControllerFactory.createEditController(line.getInvoice_2(), null, false);
                AngelApp.application().controllerManager().addController(editController);
            }
        }
        super.actionPerformed(e);
    }

    /**
     * Tax keys list all taxes and account keys list only income accounts; any other key goes to
     * the superclass.
     */
    @Override
    public Map<String, ?> getChoicesForKey(String key) {
        if (key.startsWith(CANCELLATION_FEE_TAX)) {
            return Tax.getTaxes();
        }
        if (key.startsWith(CANCELLATION_FEE_ACCOUNT)) {
            return Account.getAccountsForType(AccountType.INCOME);
        }
        return super.getChoicesForKey(key);
    }

    /**
     * @see ish.oncourse.controller.ViewController#performLocalValidation()
     */
    @Override
    public ValidationResult performLocalValidation() {
        // Adds warnings only, never errors.
        ValidationResult vr = super.performLocalValidation();

        // Warns when NOT SET outcomes are kept, since they stay reportable.
        if (!((Boolean) getValueForKey(DELETE_NO_SET_OUTCOMS))) {
            vr.addWarning(ValidationWarning.validationWarning(this, DELETE_NO_SET_OUTCOMS,
                    "All outcomes for this enrolment will be retained and be AVETMISS reportable"));
        }

        for (InvoiceLine line : invoiceLines) {
            String number = line.getInvoice_2().getInvoiceNumber().toString();
            Money cancellationFee = (Money) getValueForKey(CANCELLATION_FEE + number);
            // A null fee is skipped. A line totalling 100.00 including tax with a fee of 120.00
            // gives compareTo below zero and a warning; a fee of exactly 100.00 passes.
            if (cancellationFee != null && line.getDiscountedPriceTotalIncTax().compareTo(cancellationFee) < 0) {
                vr.addWarning(ValidationWarning.validationWarning(this, CANCELLATION_FEE + number,
                        "The cancellation fee is greater than the fee paid"));
            }
        }
        return vr;
    }

    private boolean isVoucherPayments(Enrolment e) {
        // Matches any PaymentIn whose payment method name equals the voucher display name and
        // whose payment lines reach an invoice that contains a line for this enrolment; a single
        // match is enough.
        Expression expression = PaymentIn.PAYMENT_METHOD.dot(PaymentMethod.NAME).eq(PaymentType.VOUCHER.getDisplayName())
                .andExp(PaymentIn.PAYMENT_IN_LINES.dot(PaymentInLine.INVOICE).dot(Invoice.INVOICE_LINES).dot(InvoiceLine.ENROLMENT).dot(Enrolment.ID).eq(e.getId()));
        return !e.getContext().select(SelectQuery.query(PaymentIn.class, expression)).isEmpty();
    }


    @Override
    public EnrolmentCancellationView getEditView() {
        return (EnrolmentCancellationView) super.getEditView();
    }

    private InvoiceLine getInvoiceLineByNumber(String stringNumber) {
        // A non-numeric suffix makes Long.valueOf throw NumberFormatException, and get(0) throws
        // when no listed line has that invoice number; the filtering is done in memory over
        // invoiceLines.
        Long number = Long.valueOf(stringNumber);
        Expression expression = InvoiceLine.INVOICE.dot(Invoice.INVOICE_NUMBER).eq(number);
        return (InvoiceLine) expression.filterObjects(invoiceLines).get(0);
    }

}
