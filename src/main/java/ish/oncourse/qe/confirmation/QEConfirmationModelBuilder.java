/*
 * Builds the confirmation model from the main QEModel and registers it with the confirmation
 * controller. It then seeds defaults through that controller: a default report and matching
 * overlay for each kind when one exists, and per-item selections from each contact's mail status.
 * setModel and setConfirmationController must both be called before build. The invoice list holds
 * the main invoice, if there is one, followed by the payment plan invoices.
 */
package ish.oncourse.qe.confirmation;

import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.Report;
import ish.oncourse.qe.main.QEModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.query.ObjectIdQuery;

public class QEConfirmationModelBuilder {
	private QEModel model;
	private QEConfirmationController confirmationController;


	public QEConfirmationModel build() {
		List<Enrolment> enrolments = getModel().getEnrolments();
		
		List<Invoice> invoices = new ArrayList<>();
		if (getModel().getInvoice() != null) {
			invoices.add(getModel().getInvoice());
		}
		invoices.addAll(getModel().getPaymentPlanInvoices());
		
		QEConfirmationModel confirmationModel = new QEConfirmationModel();
		confirmationModel.setInvoices(invoices);
		confirmationModel.setEnrolments(enrolments);
		
		// The controller gets the model before any change call below. The default overlays are
		// then looked up from the report the model holds after those calls.
		confirmationController.setModel(confirmationModel);
		
		// When the controller offers no default report for a kind, that kind's report and overlay
		// stay null. The mediator then leaves the matching overlay combo disabled.
		Report defaultEnrolmentReport = confirmationController.getDefaultEnrolmentReport();
		if (defaultEnrolmentReport != null) {
			confirmationController.changeEnrolmentReport(defaultEnrolmentReport);
			confirmationController.changeEnrolmentOverlay(confirmationController.getDefaultOverlayBy(confirmationModel.getEnrolmentReport()));
		}
		
		Report defaultInvoiceReport = confirmationController.getDefaultInvoiceReport();
		if (defaultInvoiceReport != null) {
			confirmationController.changeInvoiceReport(defaultInvoiceReport);
			confirmationController.changeInvoiceOverlay(confirmationController.getDefaultOverlayBy(confirmationModel.getInvoiceReport()));
		}
		
		// Each invoice is refreshed in the QEModel's context before its contact's mail status is
		// read. The report flag is the inverse of isSend() and the email flag equals it. For
		// example, a contact whose status gives isSend() true ends up with email selected and
		// report not selected.
		for (Invoice invoice : invoices) {
			// reload the invoice from the database before reading its contact
			ObjectIdQuery objectIdQuery = new ObjectIdQuery(invoice.getObjectId(), false, ObjectIdQuery.CACHE_REFRESH);
			Cayenne.objectForQuery(getModel().getContext(), objectIdQuery);
			
			confirmationController.changeInvoiceReportSelection(invoice, !getConfirmationController().getMailStatusBy(invoice.getContact_2()).isSend());
			confirmationController.changeInvoiceEmailSelection(invoice, getConfirmationController().getMailStatusBy(invoice.getContact_2()).isSend());
		}

		// Same seeding for enrolments, using the mail status of each enrolment's student contact.
		for (Enrolment enrolment : enrolments) {
			// reload the enrolment from the database before reading its contact
			ObjectIdQuery objectIdQuery = new ObjectIdQuery(enrolment.getObjectId(), false, ObjectIdQuery.CACHE_REFRESH);
			Cayenne.objectForQuery(getModel().getContext(), objectIdQuery);
			
			confirmationController.changeEnrolmentReportSelection(enrolment, !getConfirmationController().getMailStatusBy(enrolment.getStudent().getContact_2()).isSend());
			confirmationController.changeEnrolmentEmailSelection(enrolment, getConfirmationController().getMailStatusBy(enrolment.getStudent().getContact_2()).isSend());
		}
		
		return confirmationModel;
	}


	public QEConfirmationController getConfirmationController() {
		return confirmationController;
	}


	public void setConfirmationController(
			QEConfirmationController confirmationController) {
		this.confirmationController = confirmationController;
	}

	public QEModel getModel() {
		return model;
	}

	public void setModel(QEModel model) {
		this.model = model;
	}
	
	
}
