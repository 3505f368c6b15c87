/*
 * Wires a new enrolment details controller, mediator and view together for the given main
 * controller and returns the controller.
 */
package ish.oncourse.qe.item.enrolment;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

public class QEEnrolmentDetailsControllerBuilder implements ControllerBuilder<QEEnrolmentDetailsController, QEMainController> {

	@Override
	public QEEnrolmentDetailsController build(QEMainController mainController) {
		QEEnrolmentDetailsController controller = new QEEnrolmentDetailsController();
		QEEnrolmentDetailsMediator mediator = new QEEnrolmentDetailsMediator();
		QEEnrolmentDetailsView view = new QEEnrolmentDetailsView();

		controller.setMainController(mainController);
		
		mediator.setController(controller);
		mediator.setView(view);

		controller.setMediator(mediator);
		
		// init runs last, after the mediator has its controller and view and the controller has
		// its mediator and main controller.
		mediator.init();
		
		return controller;
	}

}
