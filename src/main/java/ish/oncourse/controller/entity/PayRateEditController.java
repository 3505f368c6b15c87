/*
 * Edits a PayRate belonging to a DefinedTutorRole, opened from a DefinedTutorRoleEditController.
 * For a fresh record, init attaches the role, may backdate the first rate, and hides next/previous
 * navigation. Validation requires a rate, a type and a valid-from date that no other rate of a
 * saved role shares. Every value set through the editor also records the current user on the rate.
 */
package ish.oncourse.controller.entity;

import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.DefinedTutorRole;
import ish.oncourse.cayenne.PayRate;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.PayRateDialog;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.commons.lang3.time.DateUtils;

public class PayRateEditController extends EditController<PayRate> {
    public PayRateEditController(ViewController parent, CayenneContext context, PayRate record, Boolean isModal)
            throws IllegalStateException, NullPointerException {
        super(parent, context, record, isModal);
    }

    @Override
    public String getEntityName() {
        return "Pay rate";
    }

    @Override
    public String getRecordDescription() {
        return getRecord().getDescription();
    }

    @Override
    protected void init() {
        // Runs for a new record whose isNewAndEdited is false. The parent must be a
        // DefinedTutorRoleEditController, since the cast assumes it.
        if (getRecord().isNewRecord() && !getRecord().isNewAndEdited()) {
            final DefinedTutorRole definedTutorRole = ((DefinedTutorRoleEditController) getParentController()).getRecord();
            getRecord().setDefinedTutorRole(definedTutorRole);

            // the first rate of a role is backdated so that it covers past classes
            final int size = definedTutorRole.getPayRates().size();
            // The rate counts as first when the role is new and holds only this rate (size 1), or
            // is saved and holds none yet (size 0). The date becomes midnight of today's date five
            // years back, e.g. a rate created at 14:30 gets 00:00 of the same day five years
            // earlier.
            if ((size == 1 && definedTutorRole.isNewRecord()) || (size == 0 && !definedTutorRole.isNewRecord())) {
                getRecord().setValidFrom(DateUtils.truncate(DateUtils.addYears(new Date(), -5), Calendar.DATE));
            }
        }

        setViewPanel(new PayRateDialog(this), "CONTROL_PANEL_EDIT");

        super.init();

        // Level 0 after super.init() hides the next and previous controls, as level 0 hides blank
        // parts in MessageViewEditController.
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
        fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));
    }

    @Override
    public ValidationResult performLocalValidation() {
        ValidationResult result = super.performLocalValidation();

        if (getValueForKey(PayRate.RATE.getName()) == null) {
            result.addFailure(ValidationFailure.validationFailure(this, PayRate.RATE.getName(), "A rate is required."));
        }
        if (getValueForKey(PayRate.TYPE.getName()) == null) {
            result.addFailure(ValidationFailure.validationFailure(this, PayRate.TYPE.getName(), "A type is required."));
        }
        // The uniqueness check runs only when a date is present and the role is already saved; for
        // a new role nothing is queried.
        if (getValueForKey(PayRate.VALID_FROM.getName()) == null) {
            result.addFailure(ValidationFailure.validationFailure(this, PayRate.VALID_FROM.getName(), "A valid date is required."));
        } else {

            DefinedTutorRole role = getRecord().getDefinedTutorRole();
            if (!role.isNewRecord()) {

                Date validFrom = (Date) getValueForKey(PayRate.VALID_FROM.getName());
                Expression expression = PayRate.DEFINED_TUTOR_ROLE.eq(role).andExp(PayRate.VALID_FROM.eq(validFrom));
                // Selects rates of the same role with exactly this valid-from value. The record
                // itself is skipped, and at most one failure is added however many others match.
                List<PayRate> rates = getContext().select(SelectQuery.query(PayRate.class, expression));

                for (PayRate rate : rates) {
                    if (getRecord().equals(rate)) {
                        continue;
                    } else {
                        result.addFailure(ValidationFailure.validationFailure(this, PayRate.VALID_FROM.getName(),
                                "The valid from date must be unique for this role."));
                        break;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void setValueForKey(String key, Object value) {
        // The current user is stamped on every set, before the value itself is applied.
        getRecord().setEditedByUser(LoginController.getCurrentUser());
        super.setValueForKey(key, value);
    }

}
