/*
 * Drives an AVETMISS 6 export dialog. It fills a key-value model with defaults from
 * PreferenceController, gives the view formatters and choice lists for those keys, and checks the
 * inputs. It then turns them into an AvetmissExportRequest for doExport. It runs over the records
 * highlighted in an owning ListController, or, with no owner, over a date range that defaults to
 * the current calendar year. The highlightedRecords field tells init, performLocalValidation and
 * runExport which mode applies. The Proceed button reaches runExport through actionPerformed, and
 * choosing a folder updates both the stored preference and EXPORT_PATH.
 */
package ish.oncourse.util.export.avetmiss6;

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

public class Avetmiss6Controller extends AvetmissController {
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
	 * Holds the owning list's selection. It stays null when the no-argument constructor is used,
	 * and that null is how init and performLocalValidation recognise the whole-range mode.
	 */
	private List< ? extends PersistentObject> highlightedRecords;

	public Avetmiss6Controller() {
		init();
	}

	public Avetmiss6Controller(ListController owner) {
		super(owner, true, owner.getContext());
		this.highlightedRecords = owner.highlightedRecords();

		// With nothing selected the controller is disposed at once and init never runs, so no view
		// is built and no export can start with an empty selection from this constructor.
		if (highlightedRecords.isEmpty()) {
			dispose();
		} else {
			init();
		}
	}

	protected void init() {
		setExportType("AVETMISS");

		// EXPORT_PATH ends up holding either the preference value or a placeholder String, which
		// is why runExport accepts both a File and a String.
		if (PreferenceController.getController().getAvetmissExportPath() == null) {
			setValueForKey(EXPORT_PATH, "Not selected");
		} else {
			setValueForKey(EXPORT_PATH,
					PreferenceController.getController().getAvetmissExportPath());
		}

		setValueForKey(EXPORT_JURISDICTION, PreferenceController.getController()
				.getAvetmissJurisdiction());

		setValueForKey(SET_DEFAULT_OUTCOME, false);
		// The default outcome starts switched off, but its value is still seeded so runExport has
		// a status to read once SET_DEFAULT_OUTCOME turns true.
		setValueForKey(SET_DEFAULT_OUTCOME_VALUE,
				OutcomeStatus.STATUS_NON_ASSESSABLE_COMPLETED);

		// Only the whole-range mode gets default dates. Calendar months are zero-based, so 0 and
		// 11 give 1 January 00:00:00 and 31 December 23:59:59 of the current year. With a
		// selection both dates stay unset.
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

		// All model values above are stored before the view panel is attached and before
		// super.init() runs.
		setViewPanel(new ExportView(this), "CONTROL_PANEL_EDIT");

		super.init();

		// After super.init(), access-rights events go out for the previous and next controls, and
		// the save control is relabelled Proceed. Pressing Proceed is handled in actionPerformed.
		fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));
		fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
		fireEvent(new CustomPropertyChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", "label_changed", "Proceed"));
	}

	public void valueChanged(CustomComponentInterface source, Object value) {
		super.valueChanged(source, value);
	}

	/**
	 * Both date keys get a DateTimeFormatter, and every other key falls back to the parent's
	 * formatter.
	 */
	public DefaultFormatter getFormatterForKey(String key) {
		if (EXPORT_FROM.equals(key) || EXPORT_TO.equals(key)) {
			return new DateTimeFormatter();
		}
		return super.getFormatterForKey(key);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Proceed starts the export and returns without passing the event to
		// super.actionPerformed. A path change, unless cancelled, still falls through to super.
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

			// performLocalValidation reads the preference, not EXPORT_PATH, so both are updated
			// here. The value event then lets the view show the new path.
			if (filePath.getAbsolutePath() != null
					&& !"".equals(filePath.getAbsolutePath())) {
				PreferenceController.getController()
						.setAvetmissExportPath(filePath);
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

		// Whole-range mode needs both dates, and each missing one adds its own failure.
		if (highlightedRecords == null) {
			if (getValueForKey(EXPORT_FROM) == null) {
				vr
						.addFailure(ValidationFailure
								.validationFailure(this, EXPORT_FROM,
										"Please select date from."));
			}

			if (getValueForKey(EXPORT_TO) == null) {
				vr
						.addFailure(ValidationFailure
								.validationFailure(this, EXPORT_TO,
										"Please select date to."));
			}
		} else {
			// With a selection the range is optional but must be complete. For example, from set
			// with to empty gives one failure on EXPORT_TO, while both empty gives none.
			if (getValueForKey(EXPORT_FROM) == null
					&& getValueForKey(EXPORT_TO) != null) {
				vr
						.addFailure(ValidationFailure
								.validationFailure(this, EXPORT_FROM,
										"Please select date from."));
			}
			if (getValueForKey(EXPORT_TO) == null
					&& getValueForKey(EXPORT_FROM) != null) {
				vr
						.addFailure(ValidationFailure
								.validationFailure(this, EXPORT_TO,
										"Please select date to."));
			}
		}

		// The path is judged from the stored preference, so a folder saved in the dialog counts
		// straight away.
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
		getFrame().setTitle("AVETMISS data export");
	}

	public Map<String, ? > getChoicesForKey(String key) {
		if (EXPORT_JURISDICTION.equals(key)) {

			// Choices are keyed by display name, which is why the entry is removed by RAPT's
			// display name.
			Map<String, ExportJurisdiction> jurisdictionMap = TypesUtil.getValuesAsMap(ExportJurisdiction.class);

			// we not show rapt option here
			jurisdictionMap.remove(ExportJurisdiction.RAPT.getDisplayName());
			return jurisdictionMap;
		}

		if (SET_DEFAULT_OUTCOME_VALUE.equals(key)) {
			// Two labelled outcome statuses are offered. The one chosen is what runExport reads
			// when SET_DEFAULT_OUTCOME is true.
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
			// The returned values are discarded; these calls only serve to raise an exception. Any
			// exception from any of them aborts the export, shows an error dialog and opens the
			// integrations controller.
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

		Date startDate = (Date) getValueForKey(EXPORT_FROM);
		Date endDate = (Date) getValueForKey(EXPORT_TO);
		Object pathObject = getValueForKey(EXPORT_PATH);
		// destinationPath is cleared first, so a path value of any other type leaves it empty
		// rather than keeping an earlier run's path.
		this.destinationPath = "";
		if (pathObject instanceof File) {
			this.destinationPath = ((File) pathObject).getAbsolutePath();
		}
		else if (pathObject instanceof String) {
			this.destinationPath = (String)pathObject;
		}
		Boolean isVet = (Boolean) getValueForKey(EXPORT_VET);

		// A missing VET flag counts as false.
		if (isVet == null) {
			isVet = false;
		}
		// default outcome
		OutcomeStatus defaultOutcome = null;
		Boolean setDefaultOutcome = (Boolean) getValueForKey(SET_DEFAULT_OUTCOME);
		// defaultOutcome stays null unless the checkbox value is exactly true.
		if (setDefaultOutcome != null && setDefaultOutcome.booleanValue()) {
			defaultOutcome = (OutcomeStatus) getValueForKey(SET_DEFAULT_OUTCOME_VALUE);
		}

		ExportJurisdiction jurisdiction = (ExportJurisdiction) getValueForKey(EXPORT_JURISDICTION);

		AvetmissExportRequest request = new AvetmissExportRequest();
		request.setVersion(AvetmissExportRequest.AvetmissVersion.AVETMISS_6);
		request.setStartDate(startDate);
		request.setEndDate(endDate);
		request.setVet(isVet);
		request.setDefaultOutcome(defaultOutcome);
		request.setJurisdiction(jurisdiction);
		// With a parent list, the first highlighted record decides the type for the whole request:
		// a CourseClass gives CLASS and anything else gives ENROLMENT. The selected records go
		// with the request. Without a parent the type is ALL and only the date range limits it.
		if (getParentController() != null) {
			if (highlightedRecords.iterator().next() instanceof CourseClass) {
				request.setType(AvetmissExportRequest.AvetmissExportType.CLASS);
			} else {
				request.setType(AvetmissExportRequest.AvetmissExportType.ENROLMENT);
			}
			request.setRecords(highlightedRecords);
		}
		else {
			request.setType(AvetmissExportRequest.AvetmissExportType.ALL);
		}
		doExport(request);
	}
}
