/*
 * Assembles a confirmation controller. It fills the enrolment report map from forms for the
 * Enrolment entity and the invoice report map from forms for Invoice and InvoiceLine. Background
 * choices come from the main controller's context. It then links the main controller, preference
 * controller, mediator and view. No model is set here.
 */
package ish.oncourse.qe.confirmation;

import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.ReportOverlay;
import ish.oncourse.qe.core.ControllerBuilder;
import ish.oncourse.qe.main.QEMainController;

import java.util.Arrays;
import java.util.Collections;

public class QEConfirmationControllerBuilder implements ControllerBuilder<QEConfirmationController, QEMainController> {


	public QEConfirmationControllerBuilder() {
	}

	/**
	 * Builds the instance of QEConfirmationController.
	 * 
	 */
	@Override
	public QEConfirmationController build(QEMainController mainController) {
        QEConfirmationController controller = new QEConfirmationController();

        // The main controller's context is cast to CayenneContext; any other context type fails
        // here with a ClassCastException.
        controller.setEnrolmentReports(Report.availableForms((CayenneContext) mainController.getContext(),
                Collections.singletonList("Enrolment")));
        controller.setInvoiceReports(Report.availableForms((CayenneContext) mainController.getContext(),
                Arrays.asList("Invoice", "InvoiceLine")));
        controller.setOverlayes(ReportOverlay.getBackgroundChoices((CayenneContext) mainController.getContext()));

        QEConfirmationMediator mediator = new QEConfirmationMediator();
		QEConfirmationView view = new QEConfirmationView();

		controller.setMainController(mainController);
		controller.setPreferenceController(mainController.getPreferenceController());

		// The mediator receives the controller and view before the controller receives the
		// mediator, so both links exist once build returns.
		mediator.setController(controller);

		mediator.setView(view);

        controller.setMediator(mediator);

		return controller;
	}


}
