/*
 * Builds a payments-details controller for a given main controller, creating a new mediator and
 * view and wiring them to it, so each built controller has its own mediator and view.
 */
package ish.oncourse.qe.payments.details;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

public class QEPaymentsDetailsControllerBuilder implements ControllerBuilder<QEPaymentsDetailsController, QEMainController> {

    @Override
    public QEPaymentsDetailsController build(QEMainController mainController) {
        QEPaymentsDetailsController controller = new QEPaymentsDetailsController();
        QEPaymentsDetailsMediator mediator = new QEPaymentsDetailsMediator();
        QEPaymentsDetailsView view = new QEPaymentsDetailsView();

        controller.setMainController(mainController);
        mediator.setController(controller);
        mediator.setView(view);
        // Only the controller is returned; the mediator and view are reached through it.
        controller.setMediator(mediator);

        return controller;
    }
}
