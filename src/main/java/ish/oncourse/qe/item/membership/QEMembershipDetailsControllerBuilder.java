/*
 * Builds a membership details controller with its mediator and view and links them: controller to
 * main controller, mediator to controller and view, controller to mediator. mediator.init() is
 * called only after all these links are set.
 */
package ish.oncourse.qe.item.membership;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

public class QEMembershipDetailsControllerBuilder implements ControllerBuilder<QEMembershipDetailsController, QEMainController> {
	@Override
	public QEMembershipDetailsController build(QEMainController mainController) {
		QEMembershipDetailsController controller = new QEMembershipDetailsController();
		QEMembershipDetailsMediator mediator = new QEMembershipDetailsMediator();
		QEMembershipDetailsView view = new QEMembershipDetailsView();

		controller.setMainController(mainController);
		mediator.setController(controller);
		mediator.setView(view);
		controller.setMediator(mediator);

		mediator.init();
		return controller;
	}
}
