package ish.oncourse.controller.entity;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.foundation.KeyValueCoding;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.Attendance;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Payslip;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.payslip.PayslipsGenerationController;
import ish.oncourse.view.entity.PayslipGenerationDialog;
import ish.payroll.IPayrollFactory;
import ish.payroll.IPayrollGenerating;
import ish.payroll.IPayslip;
import ish.util.DateFormatter;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponent;
import ish.view.components.ProgressComponent;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.text.DefaultFormatter;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dialog that collects an until date and two timesheet inclusion flags, then generates payslips
 * for the records highlighted in the parent list. The summary rows are driven by key-value coding
 * over the keys declared below.
 */
public class PayslipGenerationDialogController extends ViewController implements KeyValueCoding {

	public static final String DESCRIPTION_LABEL_KEY = "descriptionLabel";
	public static final String INCLUDE_UNAPPROVED_TIMESHEET_ATTENDANCE_KEY = "includeUnapprovedTimesheetAttendance";
	public static final String INCLUDE_UNMARKED_TIMESHEET_ATTENDANCE_KEY = "includeUnmarkedTimesheetAttendance";
	private static final Logger logger = LogManager.getLogger(PayslipGenerationDialogController.class);
	public static final String UNTIL_DATE_KEY = "untilDate";

	/**
	 * The list of values whose change status changes cause changes to the values of the properties represented by {@link #Z_SUMMARY_IMAGE_KEYS}.
	 */
	private static final List<String> Z_OBSERVABLE_KEYS;

	/**
	 * The list of {@link String}s that combine to form the keys for the descriptions of the items summarized by {@link #Z_SUMMARY_IMAGE_KEYS}.
	 */
	public static final List<String> Z_SUMMARY_DESCRIPTION_KEYS;

	/**
	 * The final suffix for the properties whose values describe the items summarized by {@link #Z_SUMMARY_IMAGE_KEYS}.
	 */
	public static final String Z_SUMMARY_DESCRIPTION_SUFFIX = "Description";

	/**
	 * The list of {@link String}s that combine to form the keys for the items summarized by the dialog.
	 */
	public static final List<String> Z_SUMMARY_IMAGE_KEYS = Arrays.asList("attended", "absentWithReason", "absentNoReason", "partialAttendance", "notMarked");
	static {
	
		// Initialize the Z_SUMMARY_DESCRIPTION_KEYS property.
		List<String> keys = new ArrayList<String>();
	
		// Description keys keep the image key order, and each gets the suffix. For example,
		// "attended" becomes "attendedDescription", which key-value coding resolves to
		// getAttendedDescription().
		for (String key : PayslipGenerationDialogController.Z_SUMMARY_IMAGE_KEYS) {
			keys.add(key + PayslipGenerationDialogController.Z_SUMMARY_DESCRIPTION_SUFFIX);
		}
	
		Z_SUMMARY_DESCRIPTION_KEYS = Collections.unmodifiableList(keys);
	
		// Initialize the Z_OBSERVABLE_KEYS property.
		keys = new ArrayList<String>();
		// Setting any of these keys through setValueForKey refires every summary event, because
		// the descriptions and colours depend on them.
		keys.add(PayslipGenerationDialogController.UNTIL_DATE_KEY);
		keys.add(PayslipGenerationDialogController.INCLUDE_UNMARKED_TIMESHEET_ATTENDANCE_KEY);
		keys.add(PayslipGenerationDialogController.INCLUDE_UNAPPROVED_TIMESHEET_ATTENDANCE_KEY);
	
		Z_OBSERVABLE_KEYS = Collections.unmodifiableList(keys);
	}

	protected String descriptionLabel;

	private boolean includeUnapprovedTimesheetAttendance;
	
	private boolean includeUnmarkedTimesheetAttendance;
	private List<? extends IPayrollGenerating> selectedRecords;
	private Date untilDate;

	/**
	 * @param parent
	 *            the view controller that launched this request
	 */
	public PayslipGenerationDialogController(ViewController parent) {
		// Changes are made in the parent's context unless another context is passed.
		this(parent, parent.getContext());
	}

	/**
	 * @param parent
	 *            the view controller that launched this request
	 * @param context
	 *            the context for changes made by this controller.
	 */
	public PayslipGenerationDialogController(ViewController parent, CayenneContext context) {
		super(parent, true, context);
		// initData must run first. init builds the view and fires updateEvents, which reads the
		// flags and the selected records; getSelectedRecords() must already be non-null there.
		initData();
		init();
	}

	/**
	 * Always grey, because non-attendance is never included whatever the flags say.
	 */
	public void absentNoReasonUpdateEvents() {
		fireEvent(new CustomPropertyChangeEvent(this, "absentNoReason" + Z_SUMMARY_DESCRIPTION_SUFFIX, "foregroundPropertyChange",
				Color.GRAY));
	}

	public void absentWithReasonUpdateEvents() {
		fireEvent(new CustomPropertyChangeEvent(this, "absentWithReason" + Z_SUMMARY_DESCRIPTION_SUFFIX, "foregroundPropertyChange",
				Color.BLACK));
	}

	/**
	 * @see ish.oncourse.controller.ViewController#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		// Only the save button triggers generation; every other action goes to the superclass.
		if (evt.getSource() instanceof CustomComponent) {
			CustomComponent button = (CustomComponent) evt.getSource();
			if ("CONTROL_PANEL_SAVE_PROPERTY".equals(button.getPropertyKey())) {
				try {
					doGeneration();
				} catch (Exception e) {
					// The error is shown, then the finally block still closes the dialog and opens
					// a payslip list.
					logger.error("Failed to generate tutor pay", e);
					getFrame().createModalDialog(e.getMessage());
					return;
				} finally {
					dispose();
					controllerManager().addController(new PayslipListController());
				}
				return;
			}
		}
		super.actionPerformed(evt);
	}

	public void attendedUpdateEvents() {
		fireEvent(new CustomPropertyChangeEvent(this, "attended" + Z_SUMMARY_DESCRIPTION_SUFFIX, "foregroundPropertyChange",
				Color.BLACK));
	}

	/**
	 * The controller will trigger the generation of the payrolls and attendant pay lines for the various objects related to the list of such records loaded
	 * into the controller.
	 */
	@SuppressWarnings("boxing")
	protected void doGeneration() {

		// Generation works on copies in a fresh dedicated context, so new payslips are committed
		// or rolled back apart from the parent's context.
		Date until = getUntilDate();
		List<IPayrollGenerating> records = Collections.unmodifiableList(getSelectedRecords());
		logger.warn("will generate tutor pay for {} classes", records.size());
		// Work in a dedicated context rather than the one owning the selected records.
		final CayenneContext context = ContextManager.getNewDedicatedContext();

		List<IPayrollGenerating> localRecords = new ArrayList<IPayrollGenerating>(records.size());

		for (IPayrollGenerating generator : records) {
			// Each selected record must be a PersistentObject, or the cast throws
			// ClassCastException.
			IPayrollGenerating localGenerator = (IPayrollGenerating) context.localObject((PersistentObject) generator);
			localRecords.add(localGenerator);
		}

		ProgressComponent pc = ProgressComponent.createProgressFrame(false);

		// Payslips are created in the dedicated context so that its commit saves them.
		PayslipsGenerationController controller = new PayslipsGenerationController(new IPayrollFactory() {
			public IPayslip newInstance() {
				return (Payslip) context.newObject(Payslip.class);
			}
		}, until, pc);
		controller.setIncludeUnapprovedTimesheetAttendance(getIncludeUnapprovedTimesheetAttendance());
		controller.setIncludeUnmarkedTimesheetAttendance(getIncludeUnmarkedTimesheetAttendance());
		controller.addPayslipGenerators(Collections.unmodifiableList(localRecords));
		try {
			controller.run();
		} catch (RuntimeException e) {
			pc.dispose();
			throw e;
		}

		try {
			// If the commit fails, the context is rolled back and the progress frame closed before
			// rethrowing to actionPerformed.
			context.commitChanges();
		} catch (RuntimeException e) {
			context.rollbackChanges();
			pc.dispose();
			throw e;
		}

		// Update the payroll list views...
		for (ListController listController : controllerManager().getListControllersOfType(PayslipListController.class)) {
			listController.updateList();
		}

		logger.debug("doGeneration done");
		pc.setProgress(100);
		pc.dispose();
	}

	/**
	 * @return the description for cases where no attendance was logged
	 */
	public String getAbsentNoReasonDescription() {
		return "Non attendance will not be included";
	}

	/**
	 * @return the description for cases where no attendance was logged
	 */
	public String getAbsentWithReasonDescription() {
		if (getIncludeUnapprovedTimesheetAttendance()) {
			return "Non attendance (with reason) will be included even if not marked as approved";
		}

		return "Non attendance (with reason) will be included only if marked as approved";
	}

	public String getAttendedDescription() {
		return "Full attendance will be included";
	}

	public String getDescriptionLabel() {
		// Built once and cached; a value set beforehand (as a subclass does) is returned
		// unchanged. For 3 records under ClassListController this gives "<b>For 3 classes with
		// unprocessed wages…". Only counts above 1 are pluralised, and other parents get no noun.
		if (descriptionLabel == null) {
			StringBuilder buff = new StringBuilder();
			buff.append("<b>For ");
			int size = getSelectedRecords().size();
			buff.append(size);
			buff.append(' ');

			if (getParentController() instanceof ContactListController) {
				buff.append("tutor");
				if (size > 1) {
					buff.append('s');
				}
			} else if (getParentController() instanceof ClassListController) {
				buff.append("class");
				if (size > 1) {
					buff.append("es");
				}
			}

			buff.append(" with unprocessed wages <u>until</u> the following date:</b>");

			descriptionLabel = buff.toString();
		}
		return descriptionLabel;
	}

	/**
	 * Return the formatter for the named <code>key</code>.
	 * 
	 * @param key
	 *            the property name to return the formatter for.
	 * @return the formatter for the named <code>key</code>.
	 */
	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		if (PayslipGenerationDialogController.UNTIL_DATE_KEY.equals(key)) {
			// A new formatter is returned on every call for the until date.
			return new DateFormatter();
		} 
	
		return super.getFormatterForKey(key);
	}

	public boolean getIncludeUnapprovedTimesheetAttendance() {
		return includeUnapprovedTimesheetAttendance;
	}

	public boolean getIncludeUnmarkedTimesheetAttendance() {
		return includeUnmarkedTimesheetAttendance;
	}

	public String getNoNoteDescription() {
		if (getIncludeUnapprovedTimesheetAttendance() && getIncludeUnmarkedTimesheetAttendance()) {
			return "Include both";
		}

		if (getIncludeUnapprovedTimesheetAttendance()) {
			return "Include unapproved";
		}

		if (getIncludeUnmarkedTimesheetAttendance()) {
			return "Include unmarked";
		}

		return "neither";
	}

	public String getNoteAttachedDescription() {
		if (getIncludeUnapprovedTimesheetAttendance() && getIncludeUnmarkedTimesheetAttendance()) {
			return "Include both";
		}

		if (getIncludeUnapprovedTimesheetAttendance()) {
			return "Include unapproved";
		}

		if (getIncludeUnmarkedTimesheetAttendance()) {
			return "Include unmarked";
		}

		return "neither";
	}

	public String getNotMarkedDescription() {
		if (getIncludeUnmarkedTimesheetAttendance()) {
			return "Unmarked attendance will be included";
		}

		return "Unmarked attendance will be excluded";
	}

	public String getPartialAttendanceDescription() {
		if (getIncludeUnapprovedTimesheetAttendance()) {
			return "Partial attendance will be included even if not marked as approved";
		}

		return "Partial attendance will only be included if marked as approved";
	}

	@Override
	public String getPreferenceIdentifier() {
		return "generatePayslips";
	}

	/**
	 * Return the selected records attribute.
	 * 
	 * @return the value of the selectedRecords attribute.
	 */
	private List<? extends IPayrollGenerating> getSelectedRecords() {
		return selectedRecords;
	}

	public Date getUntilDate() {
		return untilDate;
	}

	@Override
	public Object getValueForKey(String key) {
		// Summary image keys such as "attended" resolve through Attendance.ImageKVC when present
		// in IMAGES_PER_KEY; all other keys use the default reflection lookup.
		if (Attendance.ImageKVC.IMAGES_PER_KEY.containsKey(key)) {
			Attendance.ImageKVC kvc = new Attendance.ImageKVC();
			return kvc.getValueForKey(key);
		}

		return KeyValueCoding.DefaultImplementation.getValueForKey(this, key);
	}

	/**
	 * Initialize any instance (non-static state). This is called from within the constructor.
	 */
	@Override
	protected void init() {
		// The view panel must exist before super.init(), and the events below need the initialised
		// view.
		setViewPanel(new PayslipGenerationDialog(this), "CONTROL_PANEL_EDIT");
		super.init();
	
		// Next and previous are given access level 0; the summary rows get 1 in updateEvents.
		fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_NEXT_PROPERTY", 0));
		fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_PREV_PROPERTY", 0));
		updateEvents();
	}

	/**
	 * Initialize any instance data. This is called from within the constructor.
	 */
	private void initData() {
	
		// The default until date is today at midnight, with the time removed by
		// DateUtils.truncate.
		Date today = DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
	
		setUntilDate(today);
	
		// The selection comes from the parent list's highlighted records, with an unchecked cast.
		// Any other parent gives an empty list.
		if (getParentController() instanceof ListController<?>) {
			ListController<?> ownerController = (ListController<?>) getParentController();
			setSelectedRecords((List<? extends IPayrollGenerating>) ownerController.highlightedRecords());
		} else {
			setSelectedRecords(null);
		}
	
		// By default unapproved attendance is excluded and unmarked attendance is included.
		setIncludeUnapprovedTimesheetAttendance(false);
		setIncludeUnmarkedTimesheetAttendance(true);
	}

	public void notMarkedUpdateEvents() {
	
		// Grey when unmarked attendance is excluded, matching getNotMarkedDescription.
		final Color color = getIncludeUnmarkedTimesheetAttendance() ? Color.BLACK : Color.GRAY;
	
		fireEvent(new CustomPropertyChangeEvent(this, "notMarked" + Z_SUMMARY_DESCRIPTION_SUFFIX, "foregroundPropertyChange", color));
	}

	public void partialAttendanceUpdateEvents() {
		fireEvent(new CustomPropertyChangeEvent(this, "partialAttendance" + Z_SUMMARY_DESCRIPTION_SUFFIX, "foregroundPropertyChange",
				Color.BLACK));
	}

	/**
	 * Test whether the content of the editor is valid and return any necessary error reporting information.
	 * 
	 * @return the result of the validation of the data contained within the view.
	 */
	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult result = super.performLocalValidation();
	
		if (getValueForKey(PayslipGenerationDialogController.UNTIL_DATE_KEY) == null) {
			result.addFailure(ValidationFailure.validationFailure(this, PayslipGenerationDialogController.UNTIL_DATE_KEY, "A valid date must be supplied"));
		}
	
		// selectedRecords is never null here, since setSelectedRecords replaces null with an empty
		// list.
		if (getSelectedRecords().size() == 0) {
			result.addFailure(ValidationFailure.validationFailure(this, DESCRIPTION_LABEL_KEY, "No records were selected for processing"));
		}
	
		return result;
	}

	@Override
	public void setFrameTitle(ViewController controller) {
		getFrame().setTitle("Generate tutor pay...");
	}

	public void setIncludeUnapprovedTimesheetAttendance(boolean includeUnapprovedTimesheetAttendance) {
		this.includeUnapprovedTimesheetAttendance = includeUnapprovedTimesheetAttendance;
	}

	public void setIncludeUnmarkedTimesheetAttendance(boolean flag) {
		includeUnmarkedTimesheetAttendance = flag;
	}

	/**
	 * Set the value for the selectedRecords attribute.
	 * 
	 * @param records
	 *            the new value for the selectedRecords attribute.
	 */
	public void setSelectedRecords(List<? extends IPayrollGenerating> records) {
		// Null becomes an empty list. Otherwise the list is wrapped read-only, not copied.
		if (records == null) {
			selectedRecords = Collections.emptyList();
		} else {
			selectedRecords = Collections.unmodifiableList(records);
		}
	}

	public void setUntilDate(Date untilDate) {
		this.untilDate = untilDate;
	}

	/**
	 * Set the value of the property that has the name <code>key</code> to the value <code>value</code>.
	 * 
	 * @param value
	 *            the value to set for the named property <code>key</code>.
	 * @param key
	 *            the property name.
	 */
	public void setValueForKey(Object value, String key) {
		// The value is set before the events fire, so getters called during updateEvents see the
		// new value.
		KeyValueCoding.DefaultImplementation.setValueForKey(this, value, key);
	
		if (Z_OBSERVABLE_KEYS.contains(key)) {
			updateEvents();
		}
	}

	@Override
	public void setValueForKey(String key, Object value) {
		// Both argument orders share one implementation.
		setValueForKey(value, key);
	}

	private void updateEvents() {
	
		// For each summary key, the value change fires first, then the method "<key>UpdateEvents"
		// is invoked by name. For example, "notMarked" calls notMarkedUpdateEvents(), so renaming
		// a key or such a method breaks the link. Level 1 is then sent for the key.
		for (String eventKey : Z_SUMMARY_IMAGE_KEYS) {
			fireEvent(new CustomValueChangeEvent(this, eventKey));
			KeyValueCoding.Utility.invokeVOIDKey(this, eventKey + "UpdateEvents");
			fireEvent(new AccessRightsChangeEvent(this, eventKey, 1));
		}
	
		// Description values are refreshed after the images and colours.
		for (String eventKey : Z_SUMMARY_DESCRIPTION_KEYS) {
			fireEvent(new CustomValueChangeEvent(this, eventKey));
		}
	}
}
