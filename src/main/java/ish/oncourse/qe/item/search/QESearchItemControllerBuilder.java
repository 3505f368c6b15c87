/*
 * Assembles the search-item workspace by creating the controller, mediator and view, linking the
 * controller to the main controller and the mediator, and giving the mediator its controller and
 * view. mediator.init() is called last, after both links exist.
 */
package ish.oncourse.qe.item.search;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

/**
 * Controller builder for search item workspace
 */
public class QESearchItemControllerBuilder implements ControllerBuilder<QESearchItemController, QEMainController> {

	public QESearchItemController build(QEMainController mainController) {
		QESearchItemController controller = new QESearchItemController();		
		QESearchItemMediator mediator = new QESearchItemMediator();
		QESearchItemView view = new QESearchItemView();
		
		controller.setMainController(mainController);
		mediator.setController(controller);
		mediator.setView(view);
		controller.setMediator(mediator);
		mediator.init();
		
		return controller;
	}
}
