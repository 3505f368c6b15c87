/*
 * Edits an Outcome. A new modal outcome opened from an enrolment editor is attached to that
 * enrolment, and once any linked certificate has been printed the module and status fields are
 * locked. Status is exposed through the proxy key 'status_choice', whose choices depend on whether
 * a module is set. Changing the module resets the status and may copy the module's nominal hours
 * into reportable hours. Validation rejects module clashes with sibling outcomes of the same
 * enrolment, and closing the editor asks the parent to revalidate.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.OutcomeStatus;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Certificate;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.OutcomeEditView;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponentInterface;

import java.math.BigDecimal;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OutcomeEditController extends EditController<Outcome> {
    private static final Logger logger = LogManager.getLogger();

    /**
     * Proxy key mapped onto the status attribute by getValueForKey and setValueForKey.
     */
    public static final String STATUS_CHOICE_PROXY_PROP = "status_choice";

    public OutcomeEditController(ViewController parent, CayenneContext context, Outcome record, Boolean isModal)
            throws IllegalStateException, NullPointerException {
        super(parent, context, record, isModal);
    }

    @Override
    public void init() {
        keyCode = KeyCode.OUTCOMES;

        // Done before the view and super.init(), and only for a new record in a modal editor whose
        // parent is an EnrolmentEditController.
        if (isNewRecord() && isModal() && getParentController() != null
                && getParentController() instanceof EnrolmentEditController) {
            getRecord().setEnrolment(((EnrolmentEditController) getParentController()).getRecord());
        }

        setViewPanel(new OutcomeEditView(this), "CONTROL_PANEL_EDIT");
        super.init();

        // Stops at the first printed certificate, so the two lock events fire at most once.
        if (getRecord().getCertificates() != null) {
            for (Certificate c : getRecord().getCertificates()) {
                if (c.getPrintedOn() != null) {
                    // lock the fields once a certificate has been printed
                    fireEvent(new AccessRightsChangeEvent(this, "module", 1));
                    fireEvent(new AccessRightsChangeEvent(this, STATUS_CHOICE_PROXY_PROP, 1));
                    return;
                }
            }
        }
    }

    @Override
    public String getEntityName() {
        return "Outcome";
    }

    @Override
    public String getRecordDescription() {
        // Chains through enrolment, student and contact, so the outcome needs an enrolment by this
        // point.
        return getRecord().getEnrolment().getStudent().getContact_2().getName(false);
    }

    @Override
    public Map<String, ?> getChoicesForKey(String key) {
        if (STATUS_CHOICE_PROXY_PROP.equals(key)) {
            // An outcome without a module is offered only the non-VET statuses; with a module, all
            // statuses are offered.
            if (getRecord().getModule() == null) {
                return OutcomeStatus.STATUS_CHOICES_NON_VET;
            } else {
                return OutcomeStatus.STATUS_CHOICES_ALL;
            }
        }
        return super.getChoicesForKey(key);
    }

    @Override
    public void setValueForKey(String key, Object value) {
        if (STATUS_CHOICE_PROXY_PROP.equals(key)) {
            // Any value that is not an OutcomeStatus, including null, stores STATUS_NOT_SET
            // instead.
            if (value instanceof OutcomeStatus) {
                getRecord().setStatus((OutcomeStatus) value);
            } else {
                getRecord().setStatus(OutcomeStatus.STATUS_NOT_SET);
            }

        } else {
            super.setValueForKey(key, value);
        }
    }

    @Override
    public Object getValueForKey(String key) {
        if (STATUS_CHOICE_PROXY_PROP.equals(key)) {
            return getRecord().getStatus();
        } else {
            return super.getValueForKey(key);
        }
    }

    @Override
    public void valueChanged(CustomComponentInterface source, Object value) {
        super.valueChanged(source, value);

        // Choosing a module resets the status and fires an event for the status field, because its
        // choices depend on the module. Reportable hours are copied only when nominal hours exceed
        // zero. For example, 40 copies 40, while 0 or null leaves reportable hours unchanged.
        if ("module".equals(source.getPropertyKey())) {
            getRecord().setStatus(OutcomeStatus.STATUS_NOT_SET);
            fireEvent(new CustomValueChangeEvent(this, STATUS_CHOICE_PROXY_PROP));
            if (getRecord().getModule() != null && getRecord().getModule().getNominalHours() != null
                    && getRecord().getModule().getNominalHours().compareTo(new BigDecimal("0")) > 0) {
                getRecord().setReportableHours(getRecord().getModule().getNominalHours());
                fireEvent(new CustomValueChangeEvent(this, "reportableHours"));
            }
        } else if (STATUS_CHOICE_PROXY_PROP.equals(source.getPropertyKey())) {
        }

    }

    @Override
    public ValidationResult performLocalValidation() {

        ValidationResult result = super.performLocalValidation();

        // Checks each sibling outcome of the same enrolment. With no module here, a failure is
        // added for each sibling that also lacks one; with a module, for each sibling that has the
        // same module. For example, two module-less siblings add the 'has to be selected' failure
        // twice.
        if (getRecord().getEnrolment() != null) {
            for (Outcome o : getRecord().getEnrolment().getOutcomes()) {
                if (!o.equals(getRecord())) {
                    if (getRecord().getModule() == null) {
                        if (o.getModule() == null) {
                            result.addFailure(new ValidationFailure(this, "module",
                                    "Module has to be selected for this outcome."));
                        }
                    } else {
                        if (getRecord().getModule().equals(o.getModule())) {
                            result.addFailure(new ValidationFailure(this, "module",
                                    "This module is already part of different outcome."));
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public boolean dispose() {
        // The parent revalidates before this editor is disposed, unless the connection is lost;
        // the base dispose result is returned either way.
        if (getParentController() != null && !controllerManager().isConnectionLost()) {
            getParentController().processValidation();
        }

        return super.dispose();
    }

}
