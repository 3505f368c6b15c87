/*
 * Drives a print dialog shown as a sheet over a parent controller's frame, where the user picks a
 * report form, which records to print, a background overlay, and any extra fields the form's print
 * transformation adds. Choosing a form runs printFormChanged, which resets the background cache
 * and transformations and rebuilds the extra fields. print() first checks contact and certificate
 * records against the form, then on a foxtrot worker job builds a PrintRequest, sends it through
 * the server proxy and polls once a second until the result is finished. On success the PDF is
 * written to the temp directory and opened; printRecords and saveReport are static and take
 * everything they need as arguments.
 */
package ish.oncourse.controller;

import foxtrot.Job;
import foxtrot.Worker;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.AngelApp;
import ish.oncourse.ContextManager;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.ReportOverlay;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.entity.CertificateListController;
import ish.oncourse.controller.entity.ContactListController;
import ish.oncourse.controller.financial.ReconcileViewController;
import ish.print.PrintRequest;
import ish.print.PrintResult;
import ish.print.PrintTransformationsFactory;
import ish.print.transformations.PrintTransformation;
import ish.print.transformations.PrintTransformationField;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;
import ish.view.frame.IshFrame;
import ish.view.frame.PrintDialog;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.rmi.server.UID;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PrintController extends ViewController {
	private static final Logger logger = LogManager.getLogger();

	private final static String PDF_FILE_EXTENSION = ".pdf";

	/**
	 * Key computed in getValueForKey into a short text naming the records about to be printed.
	 */
	public final static String RECORDS_FOR_PRINT_DESC = "printedrecord.desc";

	/**
	 * Values stored under PRINT_RECORDS; getListToPrint maps each one to the matching record list
	 * of the parent ListController.
	 */
	public static final String PRINT_ALL_RECORDS = "print_all_records";

	public static final String PRINT_SELECTED_RECORDS = "print_selected_records";

	public static final String PRINT_HIGHLIGHTED_RECORDS = "print_highlighted_records";

	/**
	 * Count keys hold display text such as "12 available records", filled in by showPrintScreen.
	 */
	public static final String PRINT_ALL_RECORDS_COUNT = "print_all_records_count";

	public static final String PRINT_SELECTED_RECORDS_COUNT = "print_selected_records_count";

	public static final String PRINT_HIGHLIGHTED_RECORDS_COUNT = "print_highlighted_records_count";

	public static final String PRINT_FORM = "print_forms";

	public static final String PRINT_FORM_DESCRIPTION = "print_form_description";

	public static final String PRINT_RECORDS = "print_records";

	public static final String PRINT_REPORT_TITLE = "reportTitle";

	public static final String TIMETABLE_TYPE = "timetable_type";
	public static final String TIMETABLE_SESSIONS = "timetable_sessions";

	public static final String ACTION_PRINT = "print_action";
	public static final String ACTION_CANCEL = "cancel_action";
	
	public static final String USER_NAME = "userName";
	
	/**
	 * Not kept in this controller's values: reads and writes go to the report overlay preference
	 * of the chosen form.
	 */
	public static final String BACKGROUND_PROP = "background_prop";

	/**
	 * Cache of background choices; null or empty makes getBackgroundChoices reload it, and it is
	 * set to null whenever the form changes or a background is imported.
	 */
	private Map<String, Long> backgrounds = null;

	/**
	 * Keyed by display name in a TreeMap, so forms are listed in string order and defaultForm
	 * picks the first name in that order.
	 */
	private Map<String, Report> printForms;
	{
		printForms = new TreeMap<>();
	}

	private PrintDialog view;
	private boolean disposeParentOnExit = false;
	/**
	 * Keyed by the simple class name of the parent list's object class; printFormChanged clears it
	 * and adds at most one entry.
	 */
	private Map<String, PrintTransformation> printTransformations = new HashMap<>();

	private boolean isDisplayed = false;

	private boolean showProgress = true;

	private ProgressComponent progressBar;
	/**
	 * When set, overrides every other record source in getRecords.
	 */
	private List<? extends PersistentObjectI> recordsToPrint;

	/**
	 * The default form and record choice must be stored before init and printFormChanged, since
	 * printFormChanged reads PRINT_FORM and builds fields on the edit view; highlighted records
	 * are chosen whenever the parent list has at least one.
	 */
	public PrintController(ViewController parent) {
		super(parent, false, parent.getContext());
		this.setValueForKey(PrintController.PRINT_FORM, this.defaultForm());

		if ((parent instanceof ListController) && (((ListController) parent).highlightedRecordsCount() > 0)) {
			this.setValueForKey(PrintController.PRINT_RECORDS, PrintController.PRINT_HIGHLIGHTED_RECORDS);
		} else {
			this.setValueForKey(PrintController.PRINT_RECORDS, PrintController.PRINT_SELECTED_RECORDS);
		}
		this.init();
		printFormChanged();
	}

	@Override
	public final void init() {
		this.view = new PrintDialog(this);
		this.setViewPanel(this.view, "CONTROL_PANEL_EDIT");
		super.init();
	}

	public void setRecordsToPrint(List<PersistentObjectI> recordsToPrint) {
		this.recordsToPrint = recordsToPrint;
	}

	/**
	 * Returns the first form in name order, or null when the parent offers no reports; a null form
	 * later fails performLocalValidation.
	 */
	private Report defaultForm() {
		Map<String, Report> forms = this.availableForms();
		if (forms != null && forms.size() > 0) {
			return forms.values().iterator().next();
		} else {
			return null;
		}
	}

	/**
	 * Refreshes the three count labels from the parent list before the sheet is created, firing a
	 * change event for each so bound components re-read them.
	 */
	public void showPrintScreen() {
		setFrameTitle(this);
		// adjust the description
		if (this.getParentController() instanceof ListController) {
			int allRecords = ((ListController) this.getParentController()).allRecordsCount();
			int selectedRecords = ((ListController) this.getParentController()).selectedRecordsCount();
			int highlightedRecords = ((ListController) this.getParentController()).highlightedRecordsCount();

			this.setValueForKey(PrintController.PRINT_ALL_RECORDS_COUNT, "" + allRecords + " available records");
			this.setValueForKey(PrintController.PRINT_SELECTED_RECORDS_COUNT, "" + selectedRecords
					+ " displayed records");
			this.setValueForKey(PrintController.PRINT_HIGHLIGHTED_RECORDS_COUNT, "" + highlightedRecords
					+ " highlighted records");
			this.fireEvent(new CustomValueChangeEvent(this, PrintController.PRINT_ALL_RECORDS_COUNT));
			this.fireEvent(new CustomValueChangeEvent(this, PrintController.PRINT_SELECTED_RECORDS_COUNT));
			this.fireEvent(new CustomValueChangeEvent(this, PrintController.PRINT_HIGHLIGHTED_RECORDS_COUNT));
		}
		getFrame().createSheet(view);
		isDisplayed = true;
	}

	/**
	 * Besides removing the sheet, clears the frame's default button so the print button does not
	 * stay bound to Enter.
	 */
	@Override
	public boolean dispose() {
		this.getFrame().removeSheet();
		this.isDisplayed = false;
		// Just in case, we clear the default button from the frame
		getFrame().getRootPane().setDefaultButton(null);
		return super.dispose();
	}

	/**
	 * Calls the superclass dispose directly, so unlike dispose() the frame's default button is
	 * left as it is.
	 */
	public void cancelPrint() {
		this.getFrame().removeSheet();
		this.isDisplayed = false;
		super.dispose();
		// set the focus back to the first component on the edit view.
		this.getParentController().getEditView().getComponent(0).requestFocusInWindow();
	}
	
	private Report getReport(){
		return (Report) this.getValueForKey(PrintController.PRINT_FORM);
	}

	/**
	 * Removes the sheet before any checks, so a failed check still leaves the dialog closed.
	 */
	public void print() {
		this.getFrame().removeSheet();
		this.isDisplayed = false;

		// set the focus back to the first component on the edit view.
		this.getParentController().getEditView().getComponent(0).requestFocusInWindow();

		// For a contact list, a form whose name starts with "Student" or "Tutor" needs every
		// record to be a contact with that role; for example, three records with one non-student
		// set the message, it is shown, and nothing is printed.
		if (ContactListController.class.isAssignableFrom(this.getParentController().getClass())) {
			Report report = (Report) this.getValueForKey(PrintController.PRINT_FORM);
			String failMessage = null;
			if (report.getName().startsWith("Student")) {
				for (PersistentObject po : this.getListToPrint()) {
					if (po instanceof Contact && ((Contact) po).getIsStudent()) {
						continue;
					} else {
						failMessage = String
								.format("You have choosen to print %s but within the records you selected to print there is a non-student.",
										report.getName());
					}
				}
			}
			if (report.getName().startsWith("Tutor")) {
				for (PersistentObject po : this.getListToPrint()) {
					if (po instanceof Contact && ((Contact) po).getIsTutor()) {
						continue;
					} else {
						failMessage = String
								.format("You have choosen to print %s but within the records you selected to print there is a non-tutor.",
										report.getName());
					}
				}
			}
			if (failMessage != null) {
				this.getFrame().createModalDialog(failMessage);
				return;
			}
		} else if (getParentController() instanceof CertificateListController) {
			String result = CertificateListController.prepareCertificatesToPrint(getListToPrint());
			if (result != null) {
				this.getFrame().createModalDialog(result);
				if (disposeParentOnExit) {
					getParentController().dispose();
				} else {
					getParentController().getFrame().setEnabled(true);
				}
				return;
			}
		}

		// Post important work to a background thread so we are not blocking the UI
		Worker.post(new Job() {
			@Override
			public Object run() {
				// The progress sheet is created only when showProgress is set; otherwise
				// progressBar stays null and printRecords skips progress updates.
				if (PrintController.this.showProgress) {
					PrintController.this.progressBar = ProgressComponent.createProgressSheet(
							PrintController.this.getFrame(), false);
					PrintController.this.progressBar.display();
					PrintController.this.progressBar.setProgress(0, "Initialising print");
				}

				Report report = (Report) PrintController.this.getValueForKey(PrintController.PRINT_FORM);

				Map<String, Object> addParams = getAdditionalParameters();
				printRecords(report, getRecords(), addParams, printTransformations, progressBar, getFrame());
				// Runs after printRecords returns on every path, including nothing to print and a
				// failed result, so the parent is always disposed or re-enabled.
				printCompleted();
				return null;
			}
		});
	}

	/**
	 * If parentController is not dispose on exit, reenable it.
	 */
	public void printCompleted() {
		if (this.progressBar != null) {
			this.progressBar.dispose();
		}
		if (this.disposeParentOnExit) {
			this.getParentController().dispose();
		} else {
			this.getParentController().getFrame().setEnabled(true);
		}
	}

	/**
	 * Writes the PDF bytes to the temp directory as prefix, a dash, a twelve-digit timestamp from
	 * two-digit year to seconds, and ".pdf", then opens it with the desktop's default application.
	 */
	public static void saveReport(byte[] report, String prefix, IshFrame frame) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");

		String fileName = prefix + "-" + dateFormat.format(new Date()) + PrintController.PDF_FILE_EXTENSION;

		final File exportDest = new File(System.getProperty("java.io.tmpdir"), fileName);

		// When the temp directory is missing, the method returns with no file written and no
		// message.
		if (exportDest.getParentFile() == null || !exportDest.getParentFile().exists()) {
			return;
		}

		try {
			FileUtils.writeByteArrayToFile(exportDest, report);
		} catch (IOException e) {
			logger.warn("Could not save report {}", exportDest.getAbsolutePath(), e);
			frame.createModalDialog("An error occurred while saving the report. " + e.getMessage());
			return;
		}

		logger.info("Report created, opening file {}", exportDest.getAbsolutePath());

		try {
			Desktop.getDesktop().open(exportDest);
		} catch (IOException e) {
			logger.warn("Could not open file {}", exportDest.getAbsolutePath(), e);
			frame.createModalDialog("An error occurred while opening the report. "
					+ "Please ensure Adobe Acrobat is installed. " + e.getMessage());
		}

		// Deletion waits for JVM exit, so the file stays available while the external viewer has
		// it open.
		exportDest.deleteOnExit();
	}

	/**
	 * Blocks the calling thread until the server reports a finished result, so it is run from the
	 * worker job rather than the event dispatch thread.
	 */
	public static void printRecords(Report report, List<? extends PersistentObjectI> records,
			Map<String, Object> additionalParameters, Map<String, PrintTransformation> transformations,
			ProgressComponent progressBar, IshFrame frame) {

		// An empty record list shows a message and sends no request.
		if (records.isEmpty()) {
			if (progressBar != null) {
				progressBar.dispose();
			}
			progressBar = null;
			frame.createModalDialog("Nothing to print");
			return;
		}

		PrintRequest printRequest = new PrintRequest();
		printRequest.setRecords(records);
		for (Map.Entry<String, PrintTransformation> transformation : transformations.entrySet()) {
			printRequest.addPrintTransformation(transformation.getKey(), transformation.getValue());
		}
		printRequest.setEntity(report.getEntity());
		printRequest.setReportCode(report.getKeyCode());

		// Only null or Serializable values are copied into the request; any other value is logged
		// and left out, and the print goes ahead without it.
		for(Map.Entry<String, Object> entry : additionalParameters.entrySet()){
			if(entry.getValue() != null && !(entry.getValue() instanceof Serializable)){
				logger.warn("cannot add {} to the print request, the value is not serialisable: {}", entry.getKey(), entry.getValue());
			}else{
				printRequest.setValueForKey(entry.getKey(), entry.getValue());
			}
		}

    logger.info("sending print request: {}", printRequest);

		// When the server does not accept the request, the method returns without a message.
		if (ContextManager.getServerSecureProxy().print(printRequest)) {
			UID uuid = printRequest.getUID();
			PrintResult result = ContextManager.getServerSecureProxy().getPrintResult(uuid);
			// Polls once a second until the result type is one of RESULTS_FINISHED; an interrupted
			// sleep is ignored and polling continues.
			while (!PrintResult.ResultType.RESULTS_FINISHED.contains(result.getResultType())) {
				if (progressBar != null) {
					progressBar.setProgress(result.getProgress(), "Preparing report...");
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ignored) {
				}
				result = ContextManager.getServerSecureProxy().getPrintResult(uuid);
			}
			// Only SUCCESS saves and opens the file and only FAILED shows the server's error; any
			// other finished type ends silently.
			if (PrintResult.ResultType.SUCCESS.equals(result.getResultType())) {
				saveReport(result.getResult(), report.getName(), frame);
			} else if (PrintResult.ResultType.FAILED.equals(result.getResultType())) {
				if (progressBar != null) {
					progressBar.dispose();
				}
				progressBar = null;
				frame.createModalDialog(result.getError());
			}
		}
	}

	/**
	 * Filled once, on first use, from the parent's report list; in debug mode the name gets a
	 * suffix, so "Invoice" at version 3 becomes "Invoice (v.3)", and outside it a later report
	 * with the same name replaces the earlier one.
	 */
	private Map<String, Report> availableForms() {
		if (this.printForms.isEmpty()) {
			Report[] _reports = this.getParentController().getReportList();
			for (Report r : _reports) {
				String reportName = r.getName();
        logger.debug("Report Name = {}", reportName);
				if (AngelApp.DEBUG_MODE) {
					reportName += " (v." + r.getVersionNumber() + ")";
				}
				this.printForms.put(reportName, r);
			}
		}
		return this.printForms;
	}
	
	private Map<String, Long> getBackgroundChoices(){
		if(backgrounds == null || backgrounds.size() == 0){
			backgrounds = ReportOverlay.getBackgroundChoices(this.getContext());
		}
		return backgrounds;
	}

	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		switch(key){
			case PRINT_FORM:
				return availableForms();
			case TIMETABLE_TYPE: {
					Map<String, Object> types = new LinkedHashMap<>();
					types.put("Month view", "monthView");
					types.put("Week view", "weekView");
					types.put("8 Week View", "VIEW_8_WEEKS");
					return types;
				}
			case BACKGROUND_PROP:
				return this.getBackgroundChoices();
			default:
				return null;
		}
	}

	@Override
	public void setFrameTitle(ViewController controller) {
	}

	@Override
	public String getPreferenceIdentifier() {
		return "print";
	}

	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {

	}

	public PrintDialog getDialog() {
		return (PrintDialog) this.getEditView();
	}
	
	/**
	 * Order matters: caches are cleared and events fired so background and description are re-read
	 * for the new form, then the old field panel is removed before createPrintTransformation adds
	 * fields for the new one.
	 */
	public final void printFormChanged(){
		this.backgrounds = null;
		printTransformations.clear();
		this.fireEvent(new CustomValueChangeEvent(this, PrintController.BACKGROUND_PROP));
		this.fireEvent(new CustomValueChangeEvent(this, PrintController.PRINT_FORM_DESCRIPTION));
		((PrintDialog) getEditView()).removeAdditionalFieldsPanel();
		Report report = (Report) this.getValueForKey(PrintController.PRINT_FORM);
		if(report != null){
			PrintTransformation t = createPrintTransformation(report);
			if(t != null && getParentController() instanceof ListController){
				printTransformations.put(((ListController) this.getParentController()).getObjectClass().getSimpleName(), t);	
			}
		}		
	}
	
	/**
	 * Looks the transformation up by the parent list's object class name, the report entity and
	 * key code; each field is added to the dialog and its default value stored and announced under
	 * its field code, so values exist before the user edits them.
	 */
	protected PrintTransformation createPrintTransformation(Report report){
		if(getParentController() instanceof ListController){
			PrintTransformation pt = PrintTransformationsFactory.getPrintTransformationFor(((ListController) this.getParentController()).getObjectClass().getSimpleName(), report.getEntity(), report.getKeyCode());
			if(pt != null){
				((PrintDialog) this.getEditView()).prepareAdditionalFieldsArea(pt.getFields().size());
				for(PrintTransformationField field : pt.getFields()){
					((PrintDialog) this.getEditView()).addField(field);
					this.setValueForKey(field.getFieldCode(), field.getDefaultValue());
					this.fireEvent(new CustomValueChangeEvent(this, field.getFieldCode()));						
				}
			}
			return pt;
		}else{
			return null;
		}
	}

	/**
	 * Choosing the import entry imports a background for the current form, drops the cache and
	 * fires the refresh later on the event dispatch thread; it returns before the superclass, so
	 * the import entry itself is never stored as a value.
	 */
	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		if(BACKGROUND_PROP.equals(source.getPropertyKey()) && ReportOverlay.IMPORT_BACKGROUND_VALUE.equals(value)){
			Report report = (Report) this.getValueForKey(PrintController.PRINT_FORM);
			ReportOverlay.importBackground(report, getFrame());
			this.backgrounds = null;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					PrintController.this.fireEvent(new CustomValueChangeEvent(this, BACKGROUND_PROP));
				}
			});
			
			return;
		}
		super.valueChanged(source, value);
		// printFormChanged runs after the superclass has stored the new form, because it reads
		// PRINT_FORM.
		if(PRINT_FORM.equals(source.getPropertyKey())){
			this.printFormChanged();
			getDialog().revalidate();
		}
	}

	/**
	 * Assumes the parent is a ListController; any PRINT_RECORDS value other than the three known
	 * ones gives null.
	 */
	public List<? extends PersistentObject> getListToPrint() {
		Object listToPrint = this.getValueForKey(PrintController.PRINT_RECORDS);
		if (PRINT_HIGHLIGHTED_RECORDS.equals(listToPrint)) {
			return ((ListController) this.getParentController()).highlightedRecords();
		} else if (PRINT_ALL_RECORDS.equals(listToPrint)) {
			return ((ListController) this.getParentController()).allRecords();
		} else if (PRINT_SELECTED_RECORDS.equals(listToPrint)) {
			return ((ListController) this.getParentController()).selectedRecords();
		} else {
			return null;
		}
	}
	
	/**
	 * Sources are tried in order: explicit recordsToPrint, the parent list's chosen records, the
	 * chosen form itself for a reconcile view, then the edit controller's single record; with none
	 * of these it returns null.
	 */
	public List<? extends PersistentObjectI> getRecords(){
		List<? extends PersistentObjectI> records = null;

		if(recordsToPrint != null){
			records = recordsToPrint;
		}else if(getParentController() instanceof ListController){
			records = getListToPrint();			
		}else if(getParentController() instanceof ReconcileViewController){
			records = Collections.singletonList(this.getReport());
		}else if(getParentController() instanceof EditController){
			records = Collections.singletonList(((EditController) getParentController()).getRecord());
		}
		return records;
	}

	/**
	 * Some keys are computed instead of stored: the description gives "no records" for 0 records,
	 * the record's short description for 1, and "multiple records" for 2 or more; the background
	 * comes from the overlay preference of the chosen form.
	 */
	@Override
	public Object getValueForKey(String key) {
		switch (key) {
		case PRINT_REPORT_TITLE:
			return ((ListController) this.getParentController()).getReportTitleForReport(this);
		case RECORDS_FOR_PRINT_DESC:
			// check which records are to be printed
			List<? extends PersistentObject> list = this.getListToPrint();
			if (list.size() == 0) {
				return "no records";
			} else if (list.size() > 1) {
				return "multiple records";
			} else {
				return list.get(0).getShortRecordDescription();
			}
		case USER_NAME:
			return LoginController.getCurrentUser().getFirstName()
					+ " "
					+ LoginController.getCurrentUser().getLastName();
		case PRINT_FORM_DESCRIPTION:
			if (this.getValueForKey(PRINT_FORM) instanceof Report) {
				return ((Report) this.getValueForKey(PRINT_FORM)).getDescription();
			} else
				return null;
		case BACKGROUND_PROP:
			if (this.getValueForKey(PRINT_FORM) instanceof Report) {
				return ReportOverlay.getPreferredOverlayIdForReport((Report) getValueForKey(PRINT_FORM));
			} else return null;
		default:
			return super.getValueForKey(key);
		}
	}
	

	@Override
	public void setValueForKey(String key, Object value) {
		if(BACKGROUND_PROP.equals(key) && this.getValueForKey(PRINT_FORM) instanceof Report){
			Report r = (Report) this.getValueForKey(PRINT_FORM);
			PreferenceController.getController().setReportOverlay(r.getKeyCode(), (value == null) ? null : Long.valueOf(value.toString()));
			logger.info("for report {} set background {}", r.getKeyCode(), value);
		}else{
			super.setValueForKey(key, value);
		}		
	}

	public void setDisposeParentOnExit(boolean disposeParent) {
		this.disposeParentOnExit = disposeParent;
	}

	public boolean getIsDisplayed() {
		return this.isDisplayed;
	}

	/**
	 * Must be set before print() runs, as the job reads it when it starts.
	 */
	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	@Override
	protected ValidationResult performLocalValidation() {
		ValidationResult vr = super.performLocalValidation();
		if(this.getValueForKey(PRINT_FORM) == null){
			vr.addFailure(ValidationFailure.validationFailure(this, PrintController.PRINT_FORM, "Please select print form to print"));
		}
		return vr;
	}

	@Override
	public void postValidationDelegate() {
		logger.debug("post validation delegate");
		super.postValidationDelegate();
		// broadcast the success of the failure as required by the listeners
		if (this.getValidationResult().hasFailures()) {
			this.fireEvent(new AccessRightsChangeEvent(this, PrintController.ACTION_PRINT, 1));
		}else{
			this.fireEvent(new AccessRightsChangeEvent(this, PrintController.ACTION_PRINT, 4));
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (PrintController.ACTION_PRINT.equals(e.getActionCommand())) {
			this.print();
		} else if (PrintController.ACTION_CANCEL.equals(e.getActionCommand())) {
			this.cancelPrint();
		} else {
			super.actionPerformed(e);
		}
	}

	@Override
	public void setDefaultButton(){
		this.fireEvent(new CustomPropertyChangeEvent(this, PrintController.ACTION_PRINT,
				"default_button_changed", this.getFrame()));
	}

	/**
	 * Dialog and re-enable go to the parent's frame, because this controller's sheet is already
	 * removed by the time printing runs.
	 */
	public void disposeProgressBarAndShowDialog(String massage){
		if (this.progressBar != null) {
			this.progressBar.dispose();
		}
		this.progressBar = null;
		this.getParentController().getFrame().setEnabled(true);
		this.getParentController().getFrame().createModalDialog(massage);
	}

	@Override
	public TreeModel getTreeModelForKey(String key) {
		if (PrintController.PRINT_FORM.equals(key)) {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode("root (invisible)");
			Map<String, Report> entityReports = this.availableForms();
			for (Report report : entityReports.values()) {
				root.add(new DefaultMutableTreeNode(report));
			}
			return new DefaultTreeModel(root);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private <T> T getCustomFieldValue(PrintTransformationField<T> field) {
		T value = field.getFieldClass().cast(getValueForKey(field.getFieldCode()));
		return field.getValueTransformer() != null ? (T) field.getValueTransformer().transform(value) : value;
	}

	/**
	 * create additional parameters hashmap from print transformation fields and transfome those fields
	 * @return -  additional params map
	 */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> getAdditionalParameters(){
		Map<String, Object> result = new HashMap<>();
		if (printTransformations != null && printTransformations.size() > 0) {
			for (Map.Entry<String, PrintTransformation> t : printTransformations.entrySet()) {
				if (!t.getValue().getFields().isEmpty()) {
					for (PrintTransformationField f : t.getValue().getFields()) {
						result.put(f.getFieldCode(), getCustomFieldValue(f));
					}
				}
			}
		}
		logger.info("will send following additional params with print request{}", result);
		return result;
	}
}
