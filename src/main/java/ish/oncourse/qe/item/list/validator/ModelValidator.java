package ish.oncourse.qe.item.list.validator;

import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.list.QEItemListController;
import ish.oncourse.qe.main.QEMainController;
import ish.oncourse.qe.main.QEModel;

import java.util.ArrayList;
import java.util.List;

public class ModelValidator {

    private QEMainController mainController;

    public void setMainController(QEMainController mainController) {
        this.mainController = mainController;
    }

    private QEModel getModel() {
        return mainController.getModel();
    }

    private QEItemListController getItemListController() {
        return mainController.getItemListController();
    }

    /**
     * Clears item validation failures, then validates the course classes and membership products of the model.
     * @return list of validation errors if any or empty list if no errors
     */
    public List<QEValidationFailure> validate() {
        List<QEValidationFailure> failures = new ArrayList<>();
        // Failures from an earlier run are cleared first so they don't linger beside the new
        // results.
        getItemListController().getMediator().clearItemValidationFailures();
        // Both validators always run; course class failures come before membership product
        // failures in the combined list.
        failures.addAll(CourseClassesValidator.valueOf(mainController.getModel()).validate());
        failures.addAll(MembershipProductsValidator.valueOf(mainController.getModel()).validate());

        return failures;
    }
}
