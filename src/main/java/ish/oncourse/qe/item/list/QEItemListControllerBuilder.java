/*
 * Builds the item list controller for a given main controller. It creates the controller, its
 * mediator and its view and wires them to each other. It hands the mediator the main mediator's
 * highlighter and selector, so both lists share them, and only then initializes the mediator.
 */
package ish.oncourse.qe.item.list;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

public class QEItemListControllerBuilder implements ControllerBuilder<QEItemListController, QEMainController> {

	@Override
	public QEItemListController build(QEMainController mainController) {
		QEItemListController controller = new QEItemListController();
		QEItemListMediator mediator = new QEItemListMediator();
		QEItemListView view = new QEItemListView();

		// The highlighter and selector are shared with the main mediator.
		mediator.setHighlighter(mainController.getMediator().getHighlighter());
		mediator.setSelector(mainController.getMediator().getSelector());

		controller.setMainController(mainController);
		controller.setMediator(mediator);
		mediator.setView(view);
		mediator.setController(controller);
		// Called last, once the view, the controller and the shared highlighter and selector are
		// all set on the mediator, so all of them are in place when it runs.
		mediator.init();
		return controller;
	}
}
