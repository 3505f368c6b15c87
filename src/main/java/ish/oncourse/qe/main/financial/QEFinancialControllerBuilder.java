/*
 * Builds a QEFinancialController and wires it to its main controller and that controller's
 * preference controller. Both must be set before initModel runs, because initModel and
 * createPaymentIn read the preferences.
 */
package ish.oncourse.qe.main.financial;

import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

public class QEFinancialControllerBuilder implements ControllerBuilder<QEFinancialController, QEMainController> {

	@Override
	public QEFinancialController build(QEMainController mainController) {
		QEFinancialController controller = new QEFinancialController();
		controller.setMainController(mainController);
		controller.setPreferenceController(mainController.getPreferenceController());
		return controller;
	}

}
