/*
 * Backs the confirmation screen, which holds the chosen invoice and enrolment reports, their
 * background overlays and per-row check-box choices in a QEConfirmationModel. Report and overlay
 * choices are also saved as preferences, keyed by the report's keycode. Selected report rows are
 * passed to PrintController, and selected email rows become an ActionMarkEmailsToSend run by the
 * main controller. The builder fills the report and overlay maps and the model must be set before
 * any selection, report or print method is used.
 */
package ish.oncourse.qe.confirmation;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.ReportOverlay;
import ish.oncourse.controller.PrintController;
import ish.oncourse.qe.core.AbstractActionController;
import ish.persistence.CommonPreferenceController;
import ish.print.PrintTransformationsFactory;
import ish.print.transformations.PrintTransformation;
import ish.view.components.ProgressComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class QEConfirmationController extends AbstractActionController<QEConfirmationMediator> {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * These texts become the messages of EmailStatus, shown in each row's mail status column.
	 */
	public static final String NO_EMAIL_ADDRESS_STATUS = "no email address";
	public static final String EMAIL_PREFERENCES_NOT_CONFIGURED_STATUS = "email preferences not configured";
	public static final String EMAIL_SENT_STATUS = "Email sent";

	private CommonPreferenceController preferenceController;

	private QEConfirmationModel model;

	private Map<String, Report> enrolmentReports;
	private Map<String, Report> invoiceReports;
	/**
	 * Maps an overlay's display name to its id; read forwards when saving a choice and backwards
	 * when restoring the default.
	 */
	private Map<String, Long> overlayes;

	public void changeInvoiceReportSelection(Invoice invoice, boolean selected) {
		model.changeInvoiceReportSelection(invoice, selected);
	}

	public void changeEnrolmentReportSelection(Enrolment enrolment, boolean selected) {
		model.changeEnrolmentReportSelection(enrolment, selected);
	}

	public void changeInvoiceEmailSelection(Invoice invoice, boolean selected) {
		model.changeInvoiceEmailSelection(invoice, selected);
	}

	public void changeEnrolmentEmailSelection(Enrolment enrolment, boolean selected) {
		model.changeEnrolmentEmailSelection(enrolment, selected);
	}

	/**
	 * Saves the report and its keycode as the new default. Only the first choice, when the model
	 * had no invoice report, also applies the saved overlay and refreshes the view. Later report
	 * changes keep the current overlay.
	 */
	public void changeInvoiceReport(Report report) {

		//redraw table only first time
		boolean refreshRequired = model.getInvoiceReport() == null;

		model.setInvoiceReport(report);
		preferenceController.setDefaultQEInvoiceReportKeycode(report.getKeyCode());

		if (refreshRequired) {
			changeInvoiceOverlay(getDefaultOverlayBy(model.getInvoiceReport()));
			refreshView();
		}
	}

	public void changeInvoiceOverlay(String reportOverlay) {
		model.setInvoiceOverlay(reportOverlay);
		// The display name is turned back into its id through overlayes, and a name missing from
		// the map gives null. The invoice report must already be set, since its keycode is the
		// preference key.
		preferenceController.setReportOverlay(model.getInvoiceReport().getKeyCode(), overlayes.get(reportOverlay));
	}

	/**
	 * Same flow as changeInvoiceReport, applied to the enrolment report and its preferences.
	 */
	public void changeEnrolmentReport(Report report) {

		//redraw table only first time
		boolean refreshRequired = model.getEnrolmentReport() == null;

		model.setEnrolmentReport(report);
		preferenceController.setDefaultQEEnrolmentReportKeycode(report.getKeyCode());

		if (refreshRequired) {
			changeEnrolmentOverlay(getDefaultOverlayBy(model.getEnrolmentReport()));
			refreshView();
		}
	}

	public void changeEnrolmentOverlay(String reportOverlay) {
		model.setEnrolmentOverlay(reportOverlay);
		preferenceController.setReportOverlay(model.getEnrolmentReport().getKeyCode(),  overlayes.get(reportOverlay));
	}

	public void importBackground(Report report) {
        ReportOverlay.importBackground(report, getMediator().getIshFrame());
	}

	public QEConfirmationModel getModel() {
		return model;
	}

	public void setModel(QEConfirmationModel model) {
		this.model = model;
	}

	public CommonPreferenceController getPreferenceController() {
		return preferenceController;
	}

	public void setPreferenceController(CommonPreferenceController preferenceController) {
		this.preferenceController = preferenceController;
	}

	/**
	 * The address check runs first, so a contact with a blank or whitespace-only email, such as "
	 * ", gets noEmail even when email preferences are also unconfigured. Only when both checks
	 * pass is sendEmail returned.
	 */
	protected EmailStatus getMailStatusBy(Contact customer) {

        if (StringUtils.trimToNull(customer.getEmail()) == null) {
            return EmailStatus.noEmail;
        } 

        if (!getPreferenceController().hasEmailBeenConfigured()) {
            return EmailStatus.preferencesNotConfigured;
        }

        return EmailStatus.sendEmail;
	}

	public Map<String, Report> getEnrolmentReports() {
		return enrolmentReports;
	}

	public void setEnrolmentReports(Map<String, Report> enrolmentReports) {
		this.enrolmentReports = enrolmentReports;
	}

	public Map<String, Report> getInvoiceReports() {
		return invoiceReports;
	}

	public void setInvoiceReports(Map<String, Report> invoiceReports) {
		this.invoiceReports = invoiceReports;
	}

	public Map<String, Long> getOverlayes() {
		return overlayes;
	}

	public void setOverlayes(Map<String, Long> overlayes) {

		this.overlayes = overlayes;
	}

	/**
	 * Filters the model's enrolments by report selection, keeping the model's order and returning
	 * a new list, empty when nothing is selected.
	 */
	public List<Enrolment> getSelectedEnrolmentReports() {

		List<Enrolment> enrolments = model.getEnrolments();
		List<Enrolment> result = new ArrayList<>();
		for (Enrolment enrolment: enrolments) {
			if (model.isSelectedReport(enrolment)) {
				result.add(enrolment);
			}
		}
		return result;
	}

	public List<Enrolment> getSelectedEnrolmentEmails() {

		List<Enrolment> enrolments = model.getEnrolments();
		List<Enrolment> result = new ArrayList<>();
		for (Enrolment enrolment: enrolments) {
			if (model.isSelectedEmail(enrolment)) {
				result.add(enrolment);
			}
		}
		return result;
	}

	public List<Invoice> getSelectedInvoiceReports() {
		List<Invoice> invoices = new ArrayList<>();
		for (Invoice invoice : getModel().getInvoices()) {
			if (model.isSelectedReport(invoice)) {
				invoices.add(invoice);
			}
		}
		return invoices;
	}

	public List<Invoice> getSelectedInvoiceEmails() {
		List<Invoice> invoices = new ArrayList<>();
		for (Invoice invoice : getModel().getInvoices()) {
			if (model.isSelectedEmail(invoice)) {
				invoices.add(invoice);
			}
		}
		return invoices;
	}

	public Report getDefaultEnrolmentReport() {
		String key = preferenceController.getDefaultQEEnrolmentReportKeycode();
		return Report.getReportWithKeyCode(key, getContext());
	}

	/**
	 * Reverse lookup: the overlay id saved for the report's keycode is matched against the map
	 * values, and the first key with an equal id is returned. For example, a saved id 7 with an
	 * entry "Plain"→7 gives "Plain". With no saved id, or no matching value, the result is "No
	 * background".
	 */
	public String getDefaultOverlayBy(Report report) {

		Long id = preferenceController.getReportOverlay(report.getKeyCode());
		if (id != null) {
			for (Map.Entry<String, Long> entry: overlayes.entrySet()) {
				if (id.equals(entry.getValue())) {
					return entry.getKey();
				}
			}
		}

		return "No background";
	}

	public Report getDefaultInvoiceReport() {
		String key = preferenceController.getDefaultQEInvoiceReportKeycode();
		return Report.getReportWithKeyCode(key, getContext());
	}

	/**
	 * Invoices and enrolments are printed as two separate jobs, each with its own progress
	 * overlay. A job is skipped when its selection is empty or no report of that kind has been
	 * chosen.
	 */
	public void printNotifications() {

		QEConfirmationModel model = getModel();
		Map<String, PrintTransformation> transformations = new HashMap<>();
		Map<String, Object> additionalParameters = new HashMap<>(0);

		List<Invoice> invoices = getSelectedInvoiceReports();
		if (!invoices.isEmpty() && model.getInvoiceReport() != null) {
			ProgressComponent progressBar = ProgressComponent.createProgressOverlay(getMediator().getIshFrame(), false);
			// When the invoice report is built on InvoiceLine records, the selected invoices must
			// be transformed first, so a transformation from Invoice to InvoiceLine for that
			// report keycode is registered under the Invoice key.
			if (InvoiceLine.class.getSimpleName().equals(model.getInvoiceReport().getEntity())) {
				//change print transformation for invoice report
				transformations.put(Invoice.class.getSimpleName(), PrintTransformationsFactory.getPrintTransformationFor(Invoice.class
						.getSimpleName(), InvoiceLine.class.getSimpleName(), model.getInvoiceReport().getKeyCode()));
			}

			PrintController.printRecords(model.getInvoiceReport(), invoices, additionalParameters, transformations, progressBar, getMediator().getIshFrame());
		}

		List<Enrolment> enrolments = getSelectedEnrolmentReports();
		if (!enrolments.isEmpty() && model.getEnrolmentReport() != null) {
			ProgressComponent progressBar = ProgressComponent.createProgressOverlay(getMediator().getIshFrame(), false);
			PrintController.printRecords(model.getEnrolmentReport(), enrolments, additionalParameters, transformations, progressBar, getMediator().getIshFrame());
		}
	}

	/**
	 * Both selection lists are always non-null, possibly empty; with nothing selected the action
	 * still runs and commits without status changes.
	 */
	public void markEmailNotificationsToSend() {

		// mark the selected invoices and enrolments so their confirmations get sent
		QEConfirmationModel model = getModel();

		ActionMarkEmailsToSend action = new ActionMarkEmailsToSend();
		action.setEnrolmentsToSend(getSelectedEnrolmentEmails());
		action.setInvoicesToSend(getSelectedInvoiceEmails());

		// The main controller runs the action, which ends in performAction and its commit.
		getMainController().performAction(action);
	}

	/**
	 * Only sendEmail allows sending. Rows use the send flag to enable the email check box, and use
	 * the constant name as the failure key otherwise.
	 */
	public enum EmailStatus {

		noEmail(NO_EMAIL_ADDRESS_STATUS, Boolean.FALSE),
		preferencesNotConfigured(EMAIL_PREFERENCES_NOT_CONFIGURED_STATUS, Boolean.FALSE),
		sendEmail(EMAIL_SENT_STATUS, Boolean.TRUE);

		private String message;
		private boolean send;

		EmailStatus(String message, boolean send) {
			this.message = message;
			this.send = send;
		}

		public String getMessage() {
			return message;
		}

		public boolean isSend() {
			return send;
		}
	}
}
