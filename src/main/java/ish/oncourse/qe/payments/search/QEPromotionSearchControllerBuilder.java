/*
 * Creates the promotion search controller, mediator and view and links them. The controller is
 * given the main controller and the mediator, and the mediator is given the view and a link back
 * to the controller. The view is reached only through the mediator.
 */
package ish.oncourse.qe.payments.search;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

public class QEPromotionSearchControllerBuilder implements ControllerBuilder<QEPromotionSearchController, QEMainController> {
    @Override
    public QEPromotionSearchController build(QEMainController mainController) {
        QEPromotionSearchController controller = new QEPromotionSearchController();
        QEPromotionSearchMediator mediator = new QEPromotionSearchMediator();
        QEPromotionSearchView view = new QEPromotionSearchView();

        controller.setMainController(mainController);
        controller.setMediator(mediator);
        mediator.setView(view);
        mediator.setController(controller);
        return controller;
    }
}
