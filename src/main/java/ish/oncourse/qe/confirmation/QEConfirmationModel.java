/*
 * Holds the state of the confirmation step. That state is the invoices and enrolments to confirm,
 * the report and overlay chosen for each of the two kinds, and four per-item flags: whether to
 * produce a report and whether to email it. A flag never set reads as false, so an untouched item
 * counts as unselected. The flags live in HashMaps keyed by the entity objects, so lookups depend
 * on those entities' equals and hashCode.
 */
package ish.oncourse.qe.confirmation;

import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.Report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QEConfirmationModel {
	private List<Invoice> invoices;
	private List<Enrolment> enrolments;
	private Report invoiceReport;
	private Report enrolmentReport;
	private String invoiceOverlay;
	private String enrolmentOverlay;
	
	/**
	 * Per-item flags, written only by the change methods and read through isSelectedReport and
	 * isSelectedEmail.
	 */
	private Map<Invoice, Boolean> selectionInvoiceReportModel;
	private Map<Enrolment, Boolean> selectionEnrolmentReportModel;
	private Map<Invoice, Boolean> selectionInvoiceEmailModel;
	private Map<Enrolment, Boolean> selectionEnrolmentEmailModel;
	
	public QEConfirmationModel() {
		super();
		this.invoices = new ArrayList<Invoice>();
		this.enrolments = new ArrayList<Enrolment>();

		this.selectionInvoiceReportModel = new HashMap<>();
		this.selectionEnrolmentReportModel = new HashMap<>();

		this.selectionInvoiceEmailModel = new HashMap<>();
		this.selectionEnrolmentEmailModel = new HashMap<>();
	}
	
	public Report getInvoiceReport() {
		return invoiceReport;
	}
	public void setInvoiceReport(Report invoiceReport) {
		this.invoiceReport = invoiceReport;
	}
	public Report getEnrolmentReport() {
		return enrolmentReport;
	}
	public void setEnrolmentReport(Report enrolmentReport) {
		this.enrolmentReport = enrolmentReport;
	}
	public List<Enrolment> getEnrolments() {
		return enrolments;
	}
	/**
	 * Copies into the model's own list. setInvoices, by contrast, keeps the caller's list, so
	 * later edits to that list show up in getInvoices but not in getEnrolments.
	 */
	public void setEnrolments(List<Enrolment> enrolments) {
		this.enrolments.clear();
		this.enrolments.addAll(enrolments);
	}

	/**
	 * Remove followed by put leaves exactly one entry for the enrolment, holding the new flag. The
	 * three other change methods follow the same pattern for their maps.
	 */
	public void changeEnrolmentReportSelection(Enrolment enrolment, boolean selected) {
		this.selectionEnrolmentReportModel.remove(enrolment);

		this.selectionEnrolmentReportModel.put(enrolment, selected);
	}

	public void changeInvoiceReportSelection(Invoice invoice, boolean selected) {
		this.selectionInvoiceReportModel.remove(invoice);

		this.selectionInvoiceReportModel.put(invoice, selected);
	}

	public void changeEnrolmentEmailSelection(Enrolment enrolment, boolean selected) {
		this.selectionEnrolmentEmailModel.remove(enrolment);

		this.selectionEnrolmentEmailModel.put(enrolment, selected);
	}

	public void changeInvoiceEmailSelection(Invoice invoice, boolean selected) {
		this.selectionInvoiceEmailModel.remove(invoice);

		this.selectionInvoiceEmailModel.put(invoice, selected);
	}

	/**
	 * A missing entry and a stored false both give false. For example, an invoice never passed to
	 * changeInvoiceReportSelection reads as not selected.
	 */
	public boolean isSelectedReport(Invoice invoice) {
		Boolean result = this.selectionInvoiceReportModel.get(invoice);

		return (result != null && result.booleanValue());
	}

	public boolean isSelectedReport(Enrolment enrolment) {
		Boolean result = this.selectionEnrolmentReportModel.get(enrolment);

		return (result != null && result.booleanValue());
	}
	
	public boolean isSelectedEmail(Invoice invoice) {
		Boolean result = this.selectionInvoiceEmailModel.get(invoice);

		return (result != null && result.booleanValue());
	}

	public boolean isSelectedEmail(Enrolment enrolment) {
		Boolean result = this.selectionEnrolmentEmailModel.get(enrolment);

		return (result != null && result.booleanValue());
	}

	public List<Invoice> getInvoices() {
		return invoices;
	}

	public void setInvoices(List<Invoice> invoices) {
		this.invoices = invoices;
	}

	public String getInvoiceOverlay() {
		return invoiceOverlay;
	}

	public void setInvoiceOverlay(String invoiceOverlay) {
		this.invoiceOverlay = invoiceOverlay;
	}

	public String getEnrolmentOverlay() {
		return enrolmentOverlay;
	}

	public void setEnrolmentOverlay(String enrolmentOverlay) {
		this.enrolmentOverlay = enrolmentOverlay;
	}
	
	
}
