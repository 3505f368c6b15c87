/*
 * Builds the promotion details screen by creating its controller, mediator and view and wiring
 * them together. The controller gets the main controller, through which it reads the sale's
 * enrolments. The mediator gets both the view it fills and the controller it reads the promotion
 * from.
 */
package ish.oncourse.qe.payment.promotion;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

public class QEPromotionDetailsControllerBuilder implements ControllerBuilder<QEPromotionDetailsController, QEMainController> {

	@Override
	public QEPromotionDetailsController build(QEMainController mainController) {
		QEPromotionDetailsController controller = new QEPromotionDetailsController();
		QEPromotionDetailsMediator mediator = new QEPromotionDetailsMediator();
		QEPromotionDetailsView view = new QEPromotionDetailsView();

		controller.setMainController(mainController);
		controller.setMediator(mediator);
		mediator.setView(view);
		mediator.setController(controller);
		return controller;
	}
}
