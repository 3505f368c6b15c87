/*
 * Edits a single payment method record in a form, restricting which fields can be changed and
 * checking a credit card rule before saving. On init and after every action, the controller fires
 * access-rights events per field. Methods whose type is in PaymentMethodUtil.SYSTEM_TYPES get
 * different masks from other types, and an existing credit card method gets its own mask on the
 * type field. Account choices are limited to asset accounts, and local validation rejects a second
 * real-time credit card method.
 */
package ish.oncourse.controller.paymentMetod;

import ish.common.types.AccountType;
import ish.common.types.KeyCode;
import ish.common.types.PaymentType;
import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.PaymentMethodEditView;
import ish.util.PaymentMethodUtil;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;

import java.awt.event.ActionEvent;
import java.util.Map;

public class PaymentMethodEditController extends EditController<PaymentMethod> {
    public PaymentMethodEditController(ViewController parent, CayenneContext context, PaymentMethod record, Boolean isModal)
            throws IllegalStateException, NullPointerException {

        super(parent, context, record, isModal);
    }

    /**
     * Entity name getter
     */
    @Override
    public String getEntityName() {
        return PaymentMethod.class.getSimpleName();
    }

    /**
     * Description of the record
     */
    @Override
    public String getRecordDescription() {
        return getRecord().getName();
    }

    @Override
    public void init() {
        // keyCode and the view panel are set before super.init(), so the base initialisation runs
        // with them in place; updateView comes after, so its events reach the view just created.
        keyCode = KeyCode.PAYMENT_METHOD;
        setViewPanel(new PaymentMethodEditView(this), "CONTROL_PANEL_EDIT");
        super.init();
        updateView();
    }

    /**
     * Update field access rights depending on whether the payment method has a system type
     */
    private void updateView() {
        // Example: a system type gives mask 1 for name, active, banked automatically and
        // reconcilable, and 0 for account and type; any other type gives 4 for all of these
        // fields.
        boolean isSystem = PaymentMethodUtil.SYSTEM_TYPES.contains(getRecord().getType());

        int mask = isSystem ? 1 : 4;

        fireEvent(new AccessRightsChangeEvent(this, PaymentMethod.NAME.getName(), mask));
        fireEvent(new AccessRightsChangeEvent(this, PaymentMethod.ACCOUNT.getName(), isSystem ? 0
                : 4));
        fireEvent(new AccessRightsChangeEvent(this, PaymentMethod.ACTIVE.getName(), mask));
        fireEvent(new AccessRightsChangeEvent(this, PaymentMethod.BANKED_AUTOMATICALLY.getName(), mask));
        fireEvent(new AccessRightsChangeEvent(this, PaymentMethod.RECONCILABLE.getName(), mask));

        // A saved credit card method gets mask 1 on the type field whatever isSystem says; a new
        // record falls through to the same rule as account.
        if (!getRecord().isNewRecord() && PaymentType.CREDIT_CARD.equals(getRecord().getType())) {
            fireEvent(new AccessRightsChangeEvent(this, PaymentMethod.TYPE.getName(), 1));
        } else {
            fireEvent(new AccessRightsChangeEvent(this, PaymentMethod.TYPE.getName(), isSystem ? 0
                    : 4));
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // Reapplies the masks after each action, because the action may have changed the type.
        updateView();
    }

    @Override
    public Map<String, ?> getChoicesForKey(String key) {
        if (PaymentMethod.ACCOUNT.getName().equals(key)) {
            // Only asset accounts are offered for the account field; every other key uses the base
            // choices.
            return Account.getAccountsForType(AccountType.ASSET);
        }
        return super.getChoicesForKey(key);
    }

    /**
     * Allows only one real time credit card payment method
     */
    @Override
    public ValidationResult performLocalValidation() {
        ValidationResult vr = super.performLocalValidation();

        if (this.getRecord().getType() != null && PaymentType.CREDIT_CARD.equals(this.getRecord().getType())) {
            // Looks up the method registered as the real-time credit card one in this context;
            // null means none exists, so the record passes.
            PaymentMethod defaultCCMethod = (PaymentMethod) PaymentMethodUtil.getRealTimeCreditCardPaymentMethod(getContext(), PaymentMethod.class);
            // Example: saving a second credit card method while another already exists adds a
            // failure on the type field, whereas re-saving the existing one passes because it
            // equals the found method.
            if (defaultCCMethod != null && !defaultCCMethod.equals(this.getRecord())) {

                vr.addFailure(ValidationFailure.validationFailure(this, PaymentMethod.TYPE.getName(),
                        "You already have a real time credit card method. Only one such payment method allowed in onCourse"));
            }
        }

        // Failures from the base validation stay in the result alongside this one.
        return vr;
    }
}
