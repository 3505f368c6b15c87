/*
 * Drives an AVETMISS 7 export dialog. It fills a key-value model with defaults from
 * PreferenceController, gives the view formatters and choice lists, and validates the dates and
 * export path. It then builds an AvetmissExportRequest for doExport. It works either on the
 * records highlighted in an owning ListController or, with no owner, on a date range that defaults
 * to the current year; highlightedRecords being null or not is what switches these modes. The
 * jurisdiction choice also steers the rest: picking RAPT turns the VET flag on in valueChanged and
 * selects the RAPT request version in runExport.
 */
package ish.oncourse.util.export.avetmiss7;

import ish.common.types.OutcomeStatus;
import ish.common.types.TypesUtil;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.export.AvetmissExportRequest;
import ish.oncourse.AngelApp;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.common.ExportJurisdiction;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.util.export.AvetmissController;
import ish.oncourse.view.frame.CommonFrame;
import ish.util.DateTimeFormatter;
import ish.util.SwingUtil;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.text.DefaultFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Avetmiss 7 export controller.
 * 
 */
public class Avetmiss7Controller extends AvetmissController {

	public static final String EXPORT_PATH = "export_path";
	public static final String EXPORT_PATH_CHANGE = "export_path_change";
	public static final String EXPORT_VET = "export_vet";
	public static final String EXPORT_FROM = "export_from";
	public static final String EXPORT_TO = "export_to";
	public static final String SET_DEFAULT_OUTCOME = "default_outcome";
	public static final String SET_DEFAULT_OUTCOME_VALUE = "default_outcome_value";

	public static String EXPORT_JURISDICTION = "export_jurisdiction";

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Holds the owning list's selection. It is null when the no-argument constructor is used, and
	 * init and performLocalValidation use that null to detect the whole-range mode.
	 */
	private List< ? extends PersistentObject> highlightedRecords;

	public Avetmiss7Controller() {
		init();
	}

	public Avetmiss7Controller(ListController owner) {
		super(owner, true, owner.getContext());
		this.highlightedRecords = owner.highlightedRecords();

		// An empty selection disposes the controller before init, so no view exists. Later code
		// can therefore take the first record without meeting an empty list from this path.
		if (highlightedRecords.isEmpty()) {
			dispose();
		} else {
			init();
		}
	}

	protected void init() {
		setExportType("AVETMISS");

		// EXPORT_PATH holds either the preference value or a placeholder String, and runExport
		// handles both forms.
		if (PreferenceController.getController().getAvetmissExportPath() == null) {
			setValueForKey(EXPORT_PATH, "Not selected");
		} else {
			setValueForKey(EXPORT_PATH,
					PreferenceController.getController().getAvetmissExportPath());
		}

		setValueForKey(EXPORT_JURISDICTION, PreferenceController.getController().getAvetmissJurisdiction());

		setValueForKey(SET_DEFAULT_OUTCOME, false);
		// The outcome value is seeded even though the option starts off, so runExport finds a
		// status as soon as SET_DEFAULT_OUTCOME becomes true.
		setValueForKey(SET_DEFAULT_OUTCOME_VALUE,
				OutcomeStatus.STATUS_NON_ASSESSABLE_COMPLETED);

		// In whole-range mode the months are zero-based: 0 and 11 give 1 January 00:00:00 to 31
		// December 23:59:59 of the current year. With a selection both dates start unset.
		if (highlightedRecords == null) {
			GregorianCalendar currentDate = new GregorianCalendar();
			GregorianCalendar thisYearStart = new GregorianCalendar(currentDate
					.get(Calendar.YEAR), 0, 1, 0, 0, 0);
			GregorianCalendar thisYearEnd = new GregorianCalendar(currentDate
					.get(Calendar.YEAR), 11, 31, 23, 59, 59);

			setValueForKey(EXPORT_FROM, thisYearStart.getTime());
			setValueForKey(EXPORT_TO, thisYearEnd.getTime());
		}

		setValueForKey(EXPORT_VET, false);

		// The values above are all in place before the view panel is attached and super.init()
		// runs.
		setViewPanel(new ExportView(this), "CONTROL_PANEL_EDIT");

		super.init();

		// Once the parent init is done, access-rights events are sent for the previous and next
		// controls, and the save control is relabelled Proceed, which actionPerformed routes to
		// runExport.
		fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));
		fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
		fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", "label_changed", "Proceed"));
	}

	public void valueChanged(CustomComponentInterface source, Object value) {
		// The parent stores the new value first, so the jurisdiction is already recorded when
		// EXPORT_VET is changed below.
		super.valueChanged(source, value);

		// The incoming value is matched by its text against the display name, the same key the
		// jurisdiction choice map uses.
		if (EXPORT_JURISDICTION.equals(source.getPropertyKey())
				&& ExportJurisdiction.RAPT.getDisplayName().equals(value.toString())) {
			// RAPT jurisdiction selects the VET option
			setValueForKey(EXPORT_VET, true);
			// The value event refreshes the VET checkbox. The access-rights event carries a
			// different level in each branch, 1 here and 4 below.
			fireEvent(new CustomValueChangeEvent(this, EXPORT_VET));
			fireEvent(new AccessRightsChangeEvent(this, EXPORT_VET, 1));
		} else if (EXPORT_JURISDICTION.equals(source.getPropertyKey()) &&
				!ExportJurisdiction.RAPT.equals(value.toString())) {
			// any other jurisdiction clears the VET option
			setValueForKey(EXPORT_VET, false);
			fireEvent(new CustomValueChangeEvent(this, EXPORT_VET));
			fireEvent(new AccessRightsChangeEvent(this, EXPORT_VET, 4));
		}
	}

	/**
	 * Both date keys use DateTimeFormatter, and all others defer to the parent.
	 */
	public DefaultFormatter getFormatterForKey(String key) {
		if (EXPORT_FROM.equals(key) || EXPORT_TO.equals(key)) {
			return new DateTimeFormatter();
		}
		return super.getFormatterForKey(key);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Proceed runs the export and returns before super.actionPerformed. A cancelled folder
		// dialog also returns early, while a chosen folder falls through to super.
		if (((CustomComponent) evt.getSource()).getPropertyKey().equals(
				"CONTROL_PANEL_SAVE_PROPERTY")) {
			runExport();
			return;

		} else if (((CustomComponent) evt.getSource()).getPropertyKey().equals(
				EXPORT_PATH_CHANGE)) {
			File filePath = SwingUtil.selectDirDialog(PreferenceController
					.getController().getAvetmissExportPath(),
					"Please select the export destination.");

			// no/cancel was pressed
			if (filePath == null) {
				return;
			}

			// The preference is written as well as EXPORT_PATH, because performLocalValidation
			// checks the preference. The value event lets the view show the new path.
			if (filePath.getAbsolutePath() != null && filePath.getAbsolutePath() != null && !filePath.getAbsolutePath().isEmpty()) {
				PreferenceController.getController().setAvetmissExportPath(filePath);
				setValueForKey(EXPORT_PATH, filePath.getAbsolutePath());

				fireEvent(new CustomValueChangeEvent(this, EXPORT_PATH));
			}
		}

		super.actionPerformed(evt);
	}

	/**
	 * Adds checks for the export date range and the export path to the
	 * parent validation.
	 * 
	 * @return the validation result with any failures added
	 */
	protected ValidationResult performLocalValidation() {
		ValidationResult vr = super.performLocalValidation();

		// Without a selection both dates are required, each adding its own failure.
		if (highlightedRecords == null) {
			if (getValueForKey(EXPORT_FROM) == null) {
				vr
						.addFailure(ValidationFailure.validationFailure(this,
								EXPORT_FROM, "Please select date from."));
			}

			if (getValueForKey(EXPORT_TO) == null) {
				vr
						.addFailure(ValidationFailure.validationFailure(this,
								EXPORT_TO, "Please select date to."));
			}
		} else {
			// With a selection the range may be left out entirely but not half filled. For
			// example, only to set gives a single failure on EXPORT_FROM.
			if (getValueForKey(EXPORT_FROM) == null
					&& getValueForKey(EXPORT_TO) != null) {
				vr
						.addFailure(ValidationFailure.validationFailure(this,
								EXPORT_FROM, "Please select date from."));
			}
			if (getValueForKey(EXPORT_TO) == null
					&& getValueForKey(EXPORT_FROM) != null) {
				vr
						.addFailure(ValidationFailure.validationFailure(this,
								EXPORT_TO, "Please select date to."));
			}
		}

		// The path check looks at the stored preference, so a folder saved through the dialog
		// satisfies it straight away.
		if (PreferenceController.getController().getAvetmissExportPath() == null) {
			vr.addFailure(ValidationFailure.validationFailure(this, EXPORT_FROM,
					"Please set export path."));
		}

		return vr;
	}

	@Override
	public String getPreferenceIdentifier() {
		// Both export controllers in this package tree return this same identifier.
		return "avetmiss_export";
	}

	public void setFrameTitle(ViewController controller) {
		getFrame().setTitle("AVETMISS 7 data export");
	}

	public Map<String, ? > getChoicesForKey(String key) {
		if (EXPORT_JURISDICTION.equals(key)) {

			// Choices are keyed by display name. RAPT stays selectable here, and selecting it
			// drives both the VET flag and the request version.
			Map<String, ExportJurisdiction> jurisdictionMap = TypesUtil.getValuesAsMap(ExportJurisdiction.class);

			// we not show aqtf options here
			jurisdictionMap.remove(ExportJurisdiction.AQTF.getDisplayName());
			return jurisdictionMap;
		}

		if (SET_DEFAULT_OUTCOME_VALUE.equals(key)) {
			// Two labelled outcome statuses are offered. runExport reads the chosen one only when
			// SET_DEFAULT_OUTCOME is true.
			HashMap<String, OutcomeStatus> map = new HashMap<String, OutcomeStatus>();
			map.put("81 - non-assessable satisfactory", OutcomeStatus.STATUS_NON_ASSESSABLE_COMPLETED);
			map.put("90 - not yet available", OutcomeStatus.STATUS_NO_RESULT_QLD);
			return map;
		}

		return super.getChoicesForKey(key);
	}

	public void runExport() {

		/*
		 * Check that the required AVETMISS preferences are set.
		 */
		try {
			// The getter results are unused; the calls exist to raise an exception. Any exception
			// from any of them stops the export, shows an error dialog and opens the integrations
			// controller.
			PreferenceController.getController().getAvetmissID();
			PreferenceController.getController().getAvetmissCollegeName();
			PreferenceController.getController().getAvetmissType();
			PreferenceController.getController().getAvetmissAddress1();
			PreferenceController.getController().getAvetmissAddress2();
			PreferenceController.getController().getAvetmissSuburb();
			PreferenceController.getController().getAvetmissPostcode();
			PreferenceController.getController().getAvetmissState();
		} catch (Exception e) {
			CommonFrame.createGlobalModalDialog(
					"There are AVETMISS preferences for your colleges which you have not yet set. Please do that first.",
					"AVETMISS export error.", JOptionPane.OK_OPTION | JOptionPane.ERROR_MESSAGE);
			AngelApp.application().controllerManager().createIntegrationsController();
			return;
		}

		// get necessary parameters
		Boolean isVet = (Boolean) getValueForKey(EXPORT_VET);

		// defaultOutcome stays null unless the checkbox value is exactly true.
		OutcomeStatus defaultOutcome = null;
		Boolean setDefaultOutcome = (Boolean) getValueForKey(SET_DEFAULT_OUTCOME);
		if (setDefaultOutcome != null && setDefaultOutcome.booleanValue()) {
			defaultOutcome = (OutcomeStatus) getValueForKey(SET_DEFAULT_OUTCOME_VALUE);
		}

		Date exportStartDate = (Date) getValueForKey(EXPORT_FROM);
		Date exportEndDate = (Date) getValueForKey(EXPORT_TO);

		ExportJurisdiction jurisdiction = (ExportJurisdiction) getValueForKey(EXPORT_JURISDICTION);

		AvetmissExportRequest request = new AvetmissExportRequest();
		// RAPT jurisdiction uses its own export version, all others use AVETMISS 7
		if (ExportJurisdiction.RAPT.equals(jurisdiction)) {
			request.setVersion(AvetmissExportRequest.AvetmissVersion.RAPT);
		} else {
			request.setVersion(AvetmissExportRequest.AvetmissVersion.AVETMISS_7);
		}
		// A missing VET flag is sent as false.
		request.setVet(isVet != null ? isVet : false);
		request.setDefaultOutcome(defaultOutcome);
		request.setStartDate(exportStartDate);
		request.setEndDate(exportEndDate);
		request.setJurisdiction(jurisdiction);

		// With a parent list, the first highlighted record sets the type for the whole request:
		// CourseClass gives CLASS, and anything else gives ENROLMENT. Without a parent the request
		// is ALL, limited only by the dates.
		if (getParentController() != null) {
			if (highlightedRecords.iterator().next() instanceof CourseClass) {
				request.setType(AvetmissExportRequest.AvetmissExportType.CLASS);
			} else {
				request.setType(AvetmissExportRequest.AvetmissExportType.ENROLMENT);
			}

			request.setRecords(highlightedRecords);
		} else {
			request.setType(AvetmissExportRequest.AvetmissExportType.ALL);
		}
		// destinationPath is assigned only when EXPORT_PATH holds a File or a String; otherwise it
		// keeps whatever value it already had.
		Object pathObject = getValueForKey(EXPORT_PATH);
		if (pathObject instanceof File) {
			this.destinationPath = ((File) pathObject).getAbsolutePath();
		}
		else if (pathObject instanceof String) {
			this.destinationPath = (String)pathObject;
		}
		// The request and destinationPath are both set before doExport is called.
		doExport(request);
	}
}
