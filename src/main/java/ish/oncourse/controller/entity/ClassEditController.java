/*
 * Runs the edit window for one CourseClass record, building its ClassEditView with an attendance
 * child and a timetable child, and keeping the view in step with the record by firing value-change
 * and access-rights events. init() first gives the class a per-enrolment income fee line when it
 * has none, then wires the view. After that, setValueForKey(), valueChanged() and propertyChange()
 * react to edits: they recompute budget figures, keep a single income line in step with the class
 * fee, guard wage lines with user permissions, and switch the self-paced and fee-help fields.
 * Budget lines are created from a popup menu, and each one opens in its own
 * ClassCostEditController. Local validation adds class-specific rules, and commitChanges() deletes
 * tutor attendances that sessions report as removed before the base commit runs.
 */
package ish.oncourse.controller.entity;

import ish.common.types.AccountType;
import ish.common.types.ClassCostFlowType;
import ish.common.types.ClassCostRepetitionType;
import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomComponentListener;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.PreferenceController;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Attendance;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ClassCost;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassAttachmentRelation;
import ish.oncourse.cayenne.CourseClassNoteRelation;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.CourseModule;
import ish.oncourse.cayenne.DefinedTutorRole;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountCourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.InvoiceLineDiscount;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.Outcome;
import ish.oncourse.cayenne.PayRate;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.Report;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.SessionModule;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.cayenne.TutorAttendance;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.attachment.AttachmentEditParameters;
import ish.oncourse.controller.attachment.AttachmentUploadParameters;
import ish.oncourse.controller.attendance.AttendanceController;
import ish.oncourse.controller.classcost.ClassCostEditController;
import ish.oncourse.controller.timetable.TimetableViewController;
import ish.oncourse.util.DiscountUtil;
import ish.oncourse.util.DocumentUtil;
import ish.oncourse.util.NoteUtil;
import ish.oncourse.view.entity.ClassEditView;
import ish.oncourse.view.timetable.TimetableEditView;
import ish.s3.S3Service;
import ish.util.IntegerNumberFormatter;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.validation.ValidationWarning;
import ish.view.components.Button;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;
import ish.view.components.SubrecordList;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatter;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * CourseClass Edit Controller
 *
 */

public class ClassEditController extends EditController<CourseClass> implements ActionListener, CustomComponentListener {

	/**
	 * Logger for this controller; LogManager.getLogger() with no argument names it after the
	 * calling class.
	 */
	private static Logger logger = LogManager.getLogger();

	public static final String SITE_PROPERTY = "ish.oncourse.controller.entity.ClassEditController.SITE_PROPERTY";

	public final static String TAB_PANEL = "tabPanel";

	/**
	 * Component keys that identify view controls in fired events and key lookups; they are matched
	 * exactly as written.
	 */
	public final static String BUDGET_PANEL = "bugdet_panel";
	/**
	 * Key of the button whose press opens the popup menu for adding budget lines in
	 * actionPerformed().
	 */
	public final static String CLASS_COST_ADD_BUTTON = "class_cost_add";
	/**
	 * Virtual key with no matching record attribute: getValueForKey() answers it with the current
	 * room's site, setValueForKey() turns a chosen site into that site's first room, and
	 * getChoicesForKey() lists the virtual sites.
	 */
	public final static String VIRTUAL_SITE_PROPERTY = "virtual_site_prop";
	public final static String ENABLE_OVERALL_TIMING = "enable_overall_timing";
	/**
	 * Key of the link that switches to the Budget tab and opens the student fee line;
	 * getValueForKey() gives it the fixed text "edit".
	 */
	public static final String EDIT_FEE_LINK = "edit_fee_link";
	/**
	 * Relationship paths fetched together with the class and handed to the base through
	 * getPrefetches(). They cover the course and its modules, enrolments with students, outcomes
	 * and invoice discounts, sessions with rooms, tutors, attendance and modules, tutor roles,
	 * discounts and cost lines, so the tabs can walk these graphs without running one query per
	 * object.
	 */
	public static final String[] COURSE_CLASS_PREFETCHES = { 
		CourseClass.COURSE.getName(),
		CourseClass.TAX.getName(),
		CourseClass.ENROLMENTS.getName(),
		CourseClass.ENROLMENTS.dot(Enrolment.STUDENT).getName(),
		CourseClass.ENROLMENTS.dot(Enrolment.STUDENT).dot(Student.CONTACT).getName(),
		CourseClass.ENROLMENTS.dot(Enrolment.OUTCOMES).getName(),
		CourseClass.ENROLMENTS.dot(Enrolment.OUTCOMES).dot(Outcome.MODULE).getName(),
		CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).getName(),
		CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.INVOICE_LINE_DISCOUNTS).getName(),
		CourseClass.ENROLMENTS.dot(Enrolment.INVOICE_LINE).dot(InvoiceLine.INVOICE_LINE_DISCOUNTS).dot(InvoiceLineDiscount.DISCOUNT).getName(),
		CourseClass.COURSE.getName(),
		CourseClass.COURSE.dot(Course.QUALIFICATION).getName(),
		CourseClass.COURSE.dot(Course.COURSE_MODULES).getName(),
		CourseClass.COURSE.dot(Course.COURSE_MODULES).dot(CourseModule.MODULE).getName(),
		CourseClass.ATTACHMENT_RELATIONS.getName(),
		CourseClass.TAGGING_RELATIONS.getName(),
		CourseClass.ROOM.getName(),
		CourseClass.ROOM.dot(Room.SITE).getName(),
		CourseClass.SESSIONS.getName(),
		CourseClass.SESSIONS.dot(Session.ROOM).getName(),
		CourseClass.SESSIONS.dot(Session.ROOM).dot(Room.UNAVAILABLE_RULE_RELATIONS).getName(),
		CourseClass.SESSIONS.dot(Session.ROOM).dot(Room.SITE).getName(),
		CourseClass.SESSIONS.dot(Session.ROOM).dot(Room.SITE).dot(Site.UNAVAILABLE_RULE_RELATIONS).getName(),
		CourseClass.SESSIONS.dot(Session.SESSION_TUTORS).getName(),
		CourseClass.SESSIONS.dot(Session.ATTENDANCE).getName(),
		CourseClass.SESSIONS.dot(Session.ATTENDANCE).dot(Attendance.STUDENT).getName(),
		CourseClass.SESSIONS.dot(Session.ATTENDANCE).dot(Attendance.STUDENT).dot(Student.CONTACT).getName(),
		CourseClass.SESSIONS.dot(Session.SESSION_MODULES).getName(),
		CourseClass.SESSIONS.dot(Session.SESSION_MODULES).dot(SessionModule.MODULE).getName(),
		CourseClass.TUTOR_ROLES.getName(),
		CourseClass.TUTOR_ROLES.dot(CourseClassTutor.DEFINED_TUTOR_ROLE).getName(),
		CourseClass.TUTOR_ROLES.dot(CourseClassTutor.TUTOR).getName(),
		CourseClass.TUTOR_ROLES.dot(CourseClassTutor.TUTOR).dot(Tutor.CONTACT).getName(),
		CourseClass.TUTOR_ROLES.dot(CourseClassTutor.TUTOR).dot(Tutor.CONTACT).dot(Contact.UNAVAILABLE_RULE_RELATIONS).getName(),
		CourseClass.TUTOR_ROLES.dot(CourseClassTutor.SESSIONS_TUTORS).getName(),
		CourseClass.DISCOUNT_COURSE_CLASSES.getName(),
		CourseClass.DISCOUNT_COURSE_CLASSES.dot(DiscountCourseClass.DISCOUNT).getName(),
		CourseClass.COSTS.getName(),
		CourseClass.COSTS.dot(ClassCost.DISCOUNT_COURSE_CLASS).getName(),
		CourseClass.COSTS.dot(ClassCost.DISCOUNT_COURSE_CLASS).dot(DiscountCourseClass.DISCOUNT).getName(),
		CourseClass.COSTS.dot(ClassCost.CONTACT).getName()
	};

	/**
	 * View built in setupViewPanel(); it is null until that method runs from init().
	 */
	private ClassEditView classEditView;
	/**
	 * Attendance child created in setupViewPanel(); updateAttendance() skips it while it is still
	 * null.
	 */
	AttendanceController attendanceController;

	// Amazon S3 Support
	private S3Service s3Service; 

	/**
	 * Passes everything to EditController, then obtains the S3 service that the open-document
	 * action in propertyChange() uses.
	 */
	public ClassEditController(ViewController parent, CayenneContext context, CourseClass courseClass, Boolean isModal)
	throws IllegalStateException, NullPointerException {
		super(parent, context, courseClass, isModal);
		s3Service = DocumentUtil.getS3ServiceInstance();
	}

	/**
	 * Override to catch tutor attendance records which have been marked for deletion at the SessionTutor relationship level
	 * and remove them from the context.
	 */
	@Override
	public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress) {
		// Before the base commit, every TutorAttendance that a session reports as removed is
		// reattached to that session and deleted in this controller's context, so these deletions
		// go out with the rest of the edits. With no sessions, or no removed attendances, the
		// loops do nothing.
		CourseClass courseClass = (CourseClass)getRecord();
		for (Session s : courseClass.getSessions()) {
			for (TutorAttendance ta: s.getRemovedAttendances()) {
				ta.setSession(s);
				getContext().deleteObjects(ta);
			}
		}
		return super.commitChanges(disposeFrameAfterCommit, progress);
	}

	private Map<String, ?> definedTutorRolesAsMap() {
		return DefinedTutorRole.mapALLRecordsToKey(getContext(), DefinedTutorRole.NAME.getName());
	}

	@Override
	public String getEntityName() {
		return "Class";
	}

	@Override
	public String getPreferenceIdentifier() {
		return "courseclass.edit";
	}

	/**
	 * @see ish.oncourse.controller.EditController#getRecordDescription()
	 */
	@Override
	public String getRecordDescription() {
		// Joins the course name, the course code and the class code. For example, a course named
		// "Pottery" with code "POT" and class code "3" gives "Pottery POT-3". Without a record or
		// a course the result is an empty string.
		if ((getRecord() != null) && (getRecord().getCourse() != null)) {
			return getRecord().getCourse().getName() + " " + getRecord().getCourse().getCode() + "-" + getRecord().getCode();
		} else {
			return "";
		}
	}

	protected void setupViewPanel() {
		// The attendance child is created first because ClassEditView takes it as a constructor
		// argument; both share this controller's context and record.
		attendanceController = new AttendanceController(this, getContext(), (CourseClass)getRecord(), false);

		classEditView = new ClassEditView(this, attendanceController);
		setViewPanel(classEditView, "CONTROL_PANEL_EDIT");
		updateSessions();
	}

	public void init() {
		// The key code is set before super.init() and before the access-rights events further down
		// are fired.
		keyCode = KeyCode.CLASS;
		// A new class opened modally from a course editor takes that editor's course; a new class
		// opened any other way keeps whatever course it already has.
		if (isNewRecord()) {
			if (isModal()) {
				if ((getParentController() != null) && (getParentController() instanceof CourseEditController)) {
					getRecord().setCourse(((CourseEditController)getParentController()).getRecord());
				}
			}

			// Assign default discounts to the class if creating a new one.
			DiscountUtil.assignDefaultDiscounts(getRecord());
		}

		// Looks among the class costs for an income line repeated per enrolment. When there is
		// none, a zero-amount "Student fee" line is created in the record's context, invoiced to
		// the student, payable on enrolment and carrying the default tax, which gives the class a
		// line meeting the enrolment-fee rule in performLocalValidation(). A class that already
		// has such a line gets nothing new.
		Expression exp = ClassCost.FLOW_TYPE.eq(ClassCostFlowType.INCOME).andExp(ClassCost.REPETITION_TYPE.eq(ClassCostRepetitionType.PER_ENROLMENT));
		if (exp.filterObjects((List<ClassCost>)((CourseClass)getRecord()).getCosts()).isEmpty()) {
			ClassCost studentFee = (ClassCost)getContext().newObject(ClassCost.class);
			studentFee.setCourseClass((CourseClass)getRecord());
			studentFee.setFlowType(ClassCostFlowType.INCOME);
			studentFee.setRepetitionType(ClassCostRepetitionType.PER_ENROLMENT);
			studentFee.setDescription("Student fee");
			studentFee.setInvoiceToStudent(true);
			studentFee.setPayableOnEnrolment(true);
			studentFee.setIsSunk(false);
			studentFee.setPerUnitAmountExTax(Money.ZERO);
			studentFee.setTax(Tax.getDefaultTax(getContext()));
		}

		// The view has to exist before super.init() runs and before the timetable view is placed
		// into it below.
		setupViewPanel();

		super.init();

		// if we're a course controller for a new parent course switch off the course
	    if (isModal() && getParentController() instanceof CourseEditController) {
			logger.debug("init turning off editing of course");
			// In a modal editor opened from a course editor, the course field gets mask 1 and
			// sessions get mask 0. The add, remove and load action properties of the tutor-role
			// list are set to empty strings.
			fireEvent(new AccessRightsChangeEvent(this, CourseClass.COURSE.getName(), 1));
			fireEvent(new AccessRightsChangeEvent(this, CourseClass.SESSIONS.getName(), 0));

			fireEvent(new CustomPropertyChangeEvent(this, CourseClass.TUTOR_ROLES.getName(), "ADD_RECORD_ACTION_PROP", ""));
			fireEvent(new CustomPropertyChangeEvent(this, CourseClass.TUTOR_ROLES.getName(), "REMOVE_RECORD_ACTION_PROP", ""));
			fireEvent(new CustomPropertyChangeEvent(this, CourseClass.TUTOR_ROLES.getName(), "LOAD_RECORD_ACTION_PROP", ""));

	    } else {
			logger.debug("allowing editing of course");
	    }
		
		// Creates the timetable child on the same context and registers it as a child, then puts
		// its edit view into the class view. propertyChange() later finds it among the child
		// controllers to refresh its sessions.
		TimetableViewController timetableController = new TimetableViewController(this, false, getContext(), (CourseClass)getRecord(), null);
		addChild(timetableController);
		((ClassEditView)getEditView()).setTimetableView((TimetableEditView)timetableController.getEditView(), 3);

        // The course code field gets mask 1 in every editor mode.
        fireEvent(new AccessRightsChangeEvent(this, CourseClass.COURSE.dot(Course.CODE).getName(), 1));

		// The calendar moves to the class start only when a start date is set.
		if (((CourseClass)getRecord()).getStartDateTime() != null) {
			timetableController.displayDateOnCalendar(getRecord().getStartDateTime());
		}

		// These steps refresh the cost list, status, budget figures, training-plan panel,
		// course-field rights, self-paced fields, cancelled label and fee-help fields so the view
		// matches the loaded record.
		fireEvent(new CustomValueChangeEvent(this, CourseClass.COSTS.getName()));
		fireEvent(new CustomValueChangeEvent(this, "status_prop"));
		refreshBudget();
		updateTrainingPlanVisibility();

		updateCourseFields();

		// Distant-learning classes get the self-paced field masks; all other classes get the
		// timetable masks.
		if (getRecord().getIsDistantLearningCourse()) {
			showSelfPacedFields();
		} else {
			hideSelfPacedFields();
		}
		
		updateCancelledLabel();
		updateFeeHelpClassVisibility();
	}

	public void refreshBudget() {
		// Refreshes both the maximum and the budgeted groups of figures.
		refreshBudget(true, true);
	}

	/**
	 * Refreshes the cost list, then the chosen groups of figures. refreshMax re-reads the
	 * "classBudget_maximum_*" keys, and refreshBudgeted re-reads the "classBudget_budgeted_*" and
	 * "classBudget_actual_*" keys. valueChanged() passes (false, true) when budgeted places change
	 * and (true, false) when maximum places change, so only the affected group is recomputed.
	 */
	public void refreshBudget(boolean refreshMax, boolean refreshBudgeted) {
		fireEvent(new CustomValueChangeEvent(this, CourseClass.COSTS.getName()));

		if (refreshMax) {
			// refresh UI controls
			fireEvent(new CustomValueChangeEvent(this,"classBudget_maximum_total_cost"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_maximum_running_cost"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_maximum_total_income"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_maximum_discounts"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_maximum_other_income"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_maximum_total_cost"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_maximum_total_profit")); 
		}
		if (refreshBudgeted) {
			fireEvent(new CustomValueChangeEvent(this,"classBudget_budgeted_total_cost"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_budgeted_running_cost"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_budgeted_total_income"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_budgeted_discounts"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_budgeted_other_income"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_budgeted_total_cost"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_budgeted_total_profit"));

			fireEvent(new CustomValueChangeEvent(this,"classBudget_actual_sunk_cost"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_actual_running_cost"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_actual_total_income"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_actual_other_income"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_actual_discounts"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_actual_fee_income"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_actual_total_cost"));
			fireEvent(new CustomValueChangeEvent(this,"classBudget_actual_total_profit"));
		}
	}

	/**
	 * Method is used to refresh room aggregated capacity
	 */
	public void refreshRoom() {
		// Fires the room first and then the aggregated room capacity, so both controls re-read the
		// record.
		fireEvent(new CustomValueChangeEvent(this, CourseClass.ROOM.getName()));
		fireEvent(new CustomValueChangeEvent(this,"room_capacity"));
	}

	public void recordChanged() {
		// Refreshes the room and, for every class, the budget. For a saved class it also restores
		// session modules missing for the course's modules and re-evaluates the training-plan
		// panel; a new class skips that module step.
		fireEvent(new CustomValueChangeEvent(this,CourseClass.ROOM.getName()));
		if (!isNewRecord()) {
			createMissingSessionModules();
			fireEvent(new CustomValueChangeEvent(this,"unique_session_modules"));
			updateTrainingPlanVisibility();
		}
		refreshBudget();
	}

	/**
	 * Refreshes the session modules panel when a module gets selected
	 */
	@Override
	public void valueChanged(PersistentObjectI object, String property, Object value) {
		// The base handling runs first; the extra panel refresh follows only a
		// "module_is_selected" change.
		super.valueChanged(object, property, value);
		if ("module_is_selected".equals(property)) {
			fireEvent(new CustomValueChangeEvent(this,"unique_session_modules"));
		}
	}

	public void valueChanged(CustomComponentInterface source, Object value) {
		// Delegates to the base first, so the record already holds the new value when the branches
		// below read it.
		logger.debug("valueChanged: {} in {}", source.getPropertyKey(), source);

		super.valueChanged(source, value);

		// Budgeted places affect only the budgeted and actual figures, and maximum places only the
		// maximum figures; a course change refreshes the class code control.
		if (CourseClass.BUDGETED_PLACES.getName().equals(source.getPropertyKey())) {
			refreshBudget(false, true);

		} else if (CourseClass.MAXIMUM_PLACES.getName().equals(source.getPropertyKey())) {
			refreshBudget(true, false);
		} else if (CourseClass.COURSE.getName().equals(source.getPropertyKey())) {
			fireEvent(new CustomValueChangeEvent(this, CourseClass.CODE.getName()));
		} else if (CourseClass.IS_DISTANT_LEARNING_COURSE.getName().equals(source.getPropertyKey())) {
			// Turning distant learning on for a class that has sessions asks for confirmation. A
			// dialog result of 1 deletes all sessions, clears the start and end dates and shows
			// the self-paced fields. Any other result sets the flag back to false and refreshes
			// its control. A class without sessions switches straight away and has its dates
			// cleared. Turning the flag off only hides the self-paced fields.
			if (Boolean.TRUE.equals(value)) {
				// check whether the class has sessions
				if (!((CourseClass)getRecord()).getSessions().isEmpty()) {
					int result = getFrame().createModalDialog("You are about to delete all sessions from this class. This will also remove any attendance records and any training plan details.", "Delete", "Cancel");
					if (result == 1) {

						// delete the sessions from this class
						getContext().deleteObjects(((CourseClass)getRecord()).getSessions());

						// reset start and end date
						getRecord().setStartDateTime(null);
						getRecord().setEndDateTime(null);
						showSelfPacedFields();
					} else {
						// Reverting through setValueForKey() keeps the record and the control in
						// step after the user cancels.
						setValueForKey(CourseClass.IS_DISTANT_LEARNING_COURSE.getName(), false);
						fireEvent(new CustomValueChangeEvent(this, CourseClass.IS_DISTANT_LEARNING_COURSE.getName()));
					}
				} else {
					showSelfPacedFields();
					getRecord().setStartDateTime(null);
					getRecord().setEndDateTime(null);
				}
			} else {
				hideSelfPacedFields();
			}
		}else if (CourseClass.FEE_HELP_CLASS.getName().equals(source.getPropertyKey())) {
			updateFeeHelpClassVisibility();
		}

		// Course and distant-learning changes both feed the condition checked in
		// updateTrainingPlanVisibility().
		if (CourseClass.COURSE.getName().equals(source.getPropertyKey()) || CourseClass.IS_DISTANT_LEARNING_COURSE.getName().equals(source.getPropertyKey())) {
			updateTrainingPlanVisibility();
		}
		
		if ("class_cancelled_string".equals(source.getPropertyKey())) {
			updateCancelledLabel();
		}

		// For a saved class, a course change deletes all current session modules. When the new
		// course is not null, session modules are recreated from that course's modules, and both
		// module panels are refreshed. Clearing the course leaves the class with no session
		// modules.
		if (CourseClass.COURSE.getName().equals(source.getPropertyKey()) && !getRecord().isNewRecord()) {
			getRecord().getObjectContext().deleteObjects(((CourseClass)getRecord()).getSessionModules());
			if (value != null) {
				createMissingSessionModules();
			}
			fireEvent(new CustomValueChangeEvent(this,"unique_session_modules"));
			fireEvent(new CustomValueChangeEvent(this,"session_modules"));
		}

		// Added for manage notes
		if (source.getPropertyKey().startsWith(CourseClass.NOTE_RELATIONS.dot(NoteRelation.NOTE).dot(Note.NOTE).getName())) {
			if (value instanceof String) {
				NoteUtil.valueChanged(source.getPropertyKey(), (String)value, thisController(), CourseClassNoteRelation.class);
				((CustomComponent)source).updateUI();
			}
		}
	}
	
	private void updateFeeHelpClassVisibility(){
		// Four fee-help fields share one mask: 4 when getFeeHelpClass() is true and 0 when it is
		// false.
		int maskValue = getRecord().getFeeHelpClass() ? 4 : 0;
		fireEvent(new AccessRightsChangeEvent(this, CourseClass.ATTENDANCE_TYPE.getName(),maskValue));
		fireEvent(new AccessRightsChangeEvent(this, CourseClass.CENSUS_DATE.getName(),maskValue));
		fireEvent(new AccessRightsChangeEvent(this, CourseClass.REPORTING_PERIOD.getName(),maskValue));
		fireEvent(new AccessRightsChangeEvent(this, CourseClass.FULL_TIME_LOAD.getName(),maskValue));
	}
	
	
	public void setValueForKey(String key, Object value) {
		logger.debug("{} => {}", key, value);

		// Choosing the cancelled status is refused with a dialog. Because the base setter is
		// skipped, the record keeps its old status, and the refired "status_prop" event makes the
		// control show that status again. Disabling enrolment is refused while the class has valid
		// enrolments, and the record is again left unchanged.
		if ("status_prop".equals(key)) {
			if (CourseClass.STATUS_CANCELLED.equals(value)) {
				getFrame().createModalDialog("To cancel class please go to class list and use the cog in the top right corner");
				fireEvent(new CustomValueChangeEvent(this,"status_prop"));
				return;
			}
			if (CourseClass.STATUS_ENROLMENT_DISABLED.equals(value) && getRecord().getValidEnrolmentCount() > 0) {
				getFrame().createModalDialog("There are active enrolments in the class.");
				return;
			}
		} else if (VIRTUAL_SITE_PROPERTY.equals(key)) {
			// Picking a virtual site assigns that site's first room to the class; a site with no
			// rooms leaves the room as it was. The key still goes on to the base setter below.
			Site virtualSite = (Site)value;
			if (!virtualSite.getRooms().isEmpty()) {
				getRecord().setRoom(virtualSite.getRooms().get(0));
			}
		}
		// After the base setter has stored the value, the paired fee controls are refreshed. A
		// change to the fee with tax re-reads the fee ex GST, and a change to the tax or to the
		// fee ex GST re-reads the fee with tax.
		super.setValueForKey(key, value);

		if ("fee_with_tax".equals(key)) {
			fireEvent(new CustomValueChangeEvent(this,CourseClass.FEE_EX_GST.getName()));
		} else if (CourseClass.TAX.getName().equals(key) || CourseClass.FEE_EX_GST.getName().equals(key)) {
			fireEvent(new CustomValueChangeEvent(this,"fee_with_tax"));
		} else if (CourseClass.COURSE.getName().equals(key)) {
			fireEvent(new CustomValueChangeEvent(this, CourseClass.COURSE.dot(Course.CODE).getName()));
		}

		// After any fee or tax edit, income lines are counted, and only when there is exactly one
		// does it take the class fee ex GST and tax adjustment. For example, one income line with
		// two expense lines gives a count of 1, so the income line follows the new fee. A student
		// fee plus a funding income line gives a count of 2, and neither line changes.
		if ("fee_with_tax".equals(key) ||
				CourseClass.FEE_EX_GST.getName().equals(key) ||
				CourseClass.TAX_ADJUSTMENT.getName().equals(key) ||
				CourseClass.TAX.getName().equals(key)) {
			List<ClassCost> costs = ((CourseClass)getRecord()).getCosts();
			int incomeCostDefined = 0;
			ClassCost incomeCost = null;
			for (ClassCost cc : costs) {
				if (ClassCostFlowType.INCOME.equals(cc.getFlowType())) {
					incomeCostDefined++;
					incomeCost = cc;
				}
			}
			if (incomeCostDefined == 1 && incomeCost != null) {
				// if you have a single fee rule change it to match new values
				incomeCost.setPerUnitAmountExTax(getRecord().getFeeExGst());
				incomeCost.setTaxAdjustment(getRecord().getTaxAdjustment());
			}

			fireEvent(new CustomValueChangeEvent(this,CourseClass.COSTS.getName()));
			fireEvent(new CustomValueChangeEvent(this,"summary_fee"));
		}
	}

	public Object getValueForKey(String key) {
		// The edit link always gets its fixed text. The virtual site is derived from the current
		// room and is answered here only when both a record and a room exist; every other key,
		// including this one without a room, falls through to the base lookup.
		if (EDIT_FEE_LINK.equals(key)) {
			return "edit";
		} else if (VIRTUAL_SITE_PROPERTY.equals(key) && getRecord() != null && getRecord().getRoom() != null) {
			return getRecord().getRoom().getSite();
		} else {
			return super.getValueForKey(key);
		}
	}

	/**
	 * Action listener for buttons on any of the tabs
	 */
	public void actionPerformed(ActionEvent e) {
		// Only the budget add button is handled here, and it returns early, so
		// super.actionPerformed() never sees that press; all other events reach the base at the
		// end.
		if (e.getSource() instanceof Button) {
			if (CLASS_COST_ADD_BUTTON.equals(((Button)e.getSource()).getPropertyKey())) {
				// Without the budget licence, a class that already holds more than one cost line
				// gets a dialog and no menu. For example, with two lines the dialog shows and the
				// method returns.
				if (!PreferenceController.getController().getLicenseBudget()&& (((CourseClass)getRecord()).getCosts().size() > 1)) {
					getFrame().createModalDialog("The budgeting feature is limited in this version of onCourse. Please contact ish group to have this feature enabled.");
					return;
				}
				// The popup offers expense, fee income, funding income and one wage entry per
				// tutor; each entry creates a ClassCost and opens it in a modal
				// ClassCostEditController.
				JPopupMenu popup = new JPopupMenu();

				JMenuItem costItem = new JMenuItem("Expense/Cost");
				costItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// A new class creates its cost line in its own context, while a saved
						// class uses a child context, so the line stays there until the child's
						// changes are committed to the parent.
						CayenneContext context = getRecord().isNewRecord() ? getContext() : getContext().createChildContext();
						ClassCost newCost = (ClassCost)context.newObject(ClassCost.class);
						newCost.setFlowType(ClassCostFlowType.EXPENSE);
						newCost.setRepetitionType(ClassCostRepetitionType.FIXED);
						ClassCostEditController newController = (ClassCostEditController)ControllerFactory.createEditController(newCost, thisController(), true, context);
						controllerManager().addController(newController);
					}
				});
				popup.add(costItem);

				JMenuItem feeIncomeItem = new JMenuItem("Fee income");
				feeIncomeItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Check if we already have an invoice to student
						for (ClassCost cc : ((CourseClass)getRecord()).getCosts()) {
							// Fee income is refused when the class already has an income line that
							// repeats per enrolment and is invoiced to the student; the first such
							// line ends the search.
							if (ClassCostFlowType.INCOME.equals(cc.getFlowType())) {
								if (ClassCostRepetitionType.PER_ENROLMENT.equals(cc.getRepetitionType())) {
									if (cc.getInvoiceToStudent()) {
										getFrame().createModalDialog("Your license does not allow you to create multiple fee components.");
										return;
									}
								}
							}
						}
						// Unlike the other menu entries, fee income is always created in a child
						// context, even for a new class.
						CayenneContext context = getContext().createChildContext();
						ClassCost newCost = (ClassCost)context.newObject(ClassCost.class);
						newCost.setFlowType(ClassCostFlowType.INCOME);
						newCost.setInvoiceToStudent(true);
						newCost.setRepetitionType(ClassCostRepetitionType.PER_ENROLMENT);
						newCost.setPayableOnEnrolment(true);
						newCost.setIsSunk(false);
						ClassCostEditController newController = (ClassCostEditController)ControllerFactory.createEditController(newCost, thisController(), true, context);
						controllerManager().addController(newController);
					}
				});
				popup.add(feeIncomeItem);

				JMenuItem incomeItem = new JMenuItem("Income/Funding");
				incomeItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						CayenneContext context = getRecord().isNewRecord() ? getContext() : getContext().createChildContext();
						ClassCost newCost = (ClassCost)context.newObject(ClassCost.class);
						newCost.setFlowType(ClassCostFlowType.INCOME);
						newCost.setInvoiceToStudent(false);
						newCost.setRepetitionType(ClassCostRepetitionType.FIXED);
						newCost.setPayableOnEnrolment(false);
						newCost.setIsSunk(false);
						ClassCostEditController newController = (ClassCostEditController)ControllerFactory.createEditController(newCost, thisController(), true, context);
						controllerManager().addController(newController);
					}
				});
				popup.add(incomeItem);

				JMenu wageItem = new JMenu("Wage");
				popup.add(wageItem);
				// permission check
				final boolean canCreateWages = LoginController.getCurrentUser().can(KeyCode.BUDGET, 2);
				// The wage permission is read once, when the menu is built. Each tutor role whose
				// tutor has a contact adds one entry; roles without a tutor or a contact are left
				// out and not counted.
				int rolesCount = 0;
				for (final CourseClassTutor tutorRole : ((CourseClass)getRecord()).getTutorRoles()) {
					if (tutorRole.getTutor() != null) {
						final Contact contact = tutorRole.getTutor().getContact();
						if (contact != null) {
							JMenuItem contactItem = new JMenuItem(contact.getName(false));
							contactItem.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									// permission check
									if (!canCreateWages) {
										getFrame().createModalDialog("You dont have permissions to create wages.");
										return;
									}
									// Wages for a saved class, or when no record is set, use a
									// child context; a new class uses its own context.
									boolean createChildContext = (getRecord() == null) || !getRecord().isNewRecord();
									CayenneContext childContext = createChildContext ? getContext().createChildContext() : getContext();
									DefinedTutorRole definedTutorRole = tutorRole.getDefinedTutorRole();
									// The pay rate is looked up for the tutor's role in this
									// class, and without one no cost is created. Otherwise the
									// wage line copies the rate's repetition type and amount, and
									// names the contact in its description.
									PayRate payRate = definedTutorRole.getPayRateForCourseClass(getRecord());
									if (payRate == null) {
										getFrame().createModalDialog("There are no pay rates defined for the tutor role " + definedTutorRole.getName() + ".");
										return;
									}
									ClassCost newCost = (ClassCost) childContext.newObject(ClassCost.class);
									newCost.setFlowType(ClassCostFlowType.WAGES);
									newCost.setContact(contact);
									newCost.setDefinedTutorRole(definedTutorRole);
									newCost.setRepetitionType(payRate.getType());
									newCost.setPerUnitAmountExTax(payRate.getRate());
									newCost.setDescription("Wages for " + contact.getName(false));
									ClassCostEditController newController	= (ClassCostEditController)ControllerFactory.createEditController(newCost, thisController(), true, childContext);
									controllerManager().addController(newController);
								}
							});
							wageItem.add(contactItem);
							rolesCount++;
						}
					}
				}
				// disable wage menu if there are no tutors for role
				if (rolesCount == 0) {
					// With no eligible tutors, the Wage submenu stays in the popup but is
					// disabled.
					wageItem.setEnabled(false);
				}
				JComponent component = (JComponent)e.getSource();
				Point position = component.getMousePosition();
				// The popup opens at the pointer inside the button. When the pointer is outside
				// the button, getMousePosition() returns null and the button's own x and y are
				// used instead.
				int xPoint = position != null ? (int)position.getX() : component.getX();
				int yPoint = position != null ? (int)position.getY() : component.getY();
				popup.show(component, xPoint, yPoint);
				return;
			}
		} else if (e.getSource() instanceof CustomComponent) {
			if (EDIT_FEE_LINK.equals(((CustomComponent)e.getSource()).getPropertyKey())) {
				// The edit-fee link switches the tab panel to Budget, pauses 200 ms on the calling
				// thread and removes this controller as an AWT event listener. It then opens the
				// first cost line that is income invoiced to the student.
				fireEvent(new CustomPropertyChangeEvent(this,TAB_PANEL, "tab_clicked","Budget"));
				try {Thread.sleep(200);} catch (InterruptedException ex){}
				Toolkit.getDefaultToolkit().removeAWTEventListener(this);
				
				PersistentObject object = null;
				for (ClassCost cost : ((CourseClass)getRecord()).getCosts()) {
					// Boolean.TRUE.equals() treats a null invoice flag as false; when no line
					// matches, nothing is opened.
					if (Boolean.TRUE.equals(cost.getInvoiceToStudent()) && ClassCostFlowType.INCOME.equals(cost.getFlowType())) {
						object = cost;
						break;
					}
				}
				
				if (object != null) {
					// The last argument asks for a child context when the record is null or
					// already saved, the same rule the wage entries use.
					EditController<?> anEditController = ControllerFactory.createEditController(object, this, true, getContext(), (getRecord() == null) || !getRecord().isNewRecord());
					controllerManager().addController(anEditController);
				}
			}
		}
		super.actionPerformed(e);
	}
	/**
	 * Handles note, attachment, subrecord list and tab actions.
	 */
	public void propertyChange(PropertyChangeEvent evt) {

		if ("remove_note_action".equals(evt.getPropertyName())) {
			Note note = (Note)evt.getNewValue();
			// Removing a note deletes the Note object itself from the context.
			getContext().deleteObjects(note);
			
		} else if ("add_attachment_action".equals(evt.getPropertyName())) {
			logger.debug("fired add attachment action");
			DocumentUtil.createAddAttachmentDialog(thisController());

		} else if ("file_to_upload_property".equals(evt.getPropertyName())) {
			logger.debug("fired to upload file");
			AttachmentUploadParameters uploadParameters = (AttachmentUploadParameters) evt.getNewValue();
			// Uploads run in a new child context and receive the class's attachment relations,
			// with CourseClassAttachmentRelation as the relation type.
			DocumentUtil.createUploadFileDialog(thisController(), getContext().createChildContext(), 
					true, uploadParameters, CourseClassAttachmentRelation.class,
					((CourseClass)getRecord()).getAttachmentRelations());

		} else if ("open_document_property".equals(evt.getPropertyName())) {
			AttachmentEditParameters editParameters = (AttachmentEditParameters) evt.getNewValue();
			DocumentUtil.openDocumentDialog(thisController(), getRecord(), editParameters, CourseClassAttachmentRelation.class);

		} else if ("open_document_action".equals(evt.getPropertyName())){
			// Opens the document behind the chosen relation, using the S3 service obtained in the
			// constructor and this controller's frame.
			OpenDocumentAction.valueOf(((AttachmentRelation) evt.getNewValue()).getDocument(), s3Service, getFrame()).action();

		} else if (evt.getSource() instanceof SubrecordList) {
			SubrecordList<?> sourceList = (SubrecordList<?>)evt.getSource();

			// Adding to the tutor-role list is handled by addTutor() and then returns; additions
			// to any other list go to the base.
			if ("ADD_RECORD_ACTION".equals(evt.getPropertyName())) {
				if (sourceList.getObjectClass() == CourseClassTutor.class) {
					addTutor();
					return;
				} else {
					super.propertyChange(evt);
				}
			} else if ("REMOVE_RECORDS_ACTION".equals(evt.getPropertyName())) {
				// Removing a wage line needs the permission checked with value 8. The last income
				// line that repeats per enrolment and is invoiced to the student cannot be
				// removed: with one such line the filter size is 1 and a dialog stops the removal,
				// while with two it is 2 and removal goes on.
				if (sourceList.getObjectClass() == ClassCost.class) {
					ClassCost recordToBeDeleted = (ClassCost) evt.getNewValue();
					// try to delete wage
					if (ClassCostFlowType.WAGES.equals(recordToBeDeleted.getFlowType())) {
						// check permissions
						if(!LoginController.getCurrentUser().can(KeyCode.BUDGET, 8)) {
							getFrame().createModalDialog("You don't have permissions to delete wages.");
							return;
						}
					}
					if (ClassCostFlowType.INCOME.equals(recordToBeDeleted.getFlowType())) {
						if (ClassCostRepetitionType.PER_ENROLMENT.equals(recordToBeDeleted.getRepetitionType())) {
							if (recordToBeDeleted.getInvoiceToStudent()) {
								List<ClassCost> costs = ((CourseClass)getRecord()).getCostsOfType(ClassCostFlowType.INCOME);
								Expression exp = ExpressionFactory.matchExp(ClassCost.REPETITION_TYPE.getName(), ClassCostRepetitionType.PER_ENROLMENT);
								exp = exp.andExp(ExpressionFactory.matchExp("invoiceToStudent", true));
								if (exp.filterObjects(costs).size() <= 1) {
									getFrame().createModalDialog("The class must have at least one income fee line. Fee amount can be set to $0.");
									return;
								}
							}
						}
					}

					// The line is detached from the class before the base handler processes the
					// removal, and the budget figures are recomputed afterwards.
					getRecord().removeFromCosts((ClassCost)evt.getNewValue());
					super.propertyChange(evt);
					
					refreshBudget();
				} else if (sourceList.getObjectClass() == Discount.class) {
					// Removing a discount takes it off the class and refreshes the list now. After
					// the current event, the list is refreshed again, the source component is
					// refreshed and validation runs.
					Discount recordToBeDeleted = (Discount) evt.getNewValue();
					
					((CourseClass) getRecord()).removeFromDiscounts(recordToBeDeleted);
					fireEvent(new CustomValueChangeEvent(this,"discounts"));

					// Refresh again after the current event has been processed.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							fireEvent(new CustomValueChangeEvent(this,"discounts"));
							refreshCustomComponents((java.awt.Component) evt.getSource());
							processValidation();
						}
					});
					super.propertyChange(evt);
				} else if (sourceList.getObjectClass() == CourseClassTutor.class) {
					// Removing a tutor role first offers to delete that tutor's wages. It then
					// deletes each of the role's tutor attendances and the role itself, using the
					// role's own context. The attendance list is copied first because
					// removeFromSessionsTutors() changes the collection being walked.
					CourseClassTutor recordToBeDeleted = (CourseClassTutor) evt.getNewValue();
					removeWagesOfTutor(recordToBeDeleted);
					List<TutorAttendance> attendances  = new ArrayList<>(recordToBeDeleted.getSessionsTutors());
					for(TutorAttendance attendance:attendances)
					{
						recordToBeDeleted.removeFromSessionsTutors(attendance);
						recordToBeDeleted.getContext().deleteObjects(attendance);
					}
					getRecord().removeFromTutorRoles(recordToBeDeleted);
					recordToBeDeleted.getContext().deleteObjects(recordToBeDeleted);
					// Only the first timetable child found is told to refresh its sessions editor.
					for (ViewController childController : getChildControllers()) {
						if (childController instanceof TimetableViewController) {
							childController.propertyChange((new PropertyChangeEvent(this, "timetable-sessions-editor", null, null)));
							break;
						}
					}
					fireEvent(new CustomValueChangeEvent(this, "summary_tutor"));
					// Returns without calling the base handler, so the removal is done only here.
					return;
				} else {
					super.propertyChange(evt);
				}
			} else if ("LOAD_RECORD_ACTION".equals(evt.getPropertyName())) {
				// check if we have attempted to edit a WAGES item and do permissions veto here
				if (sourceList.getObjectClass() == ClassCost.class) {
					// Opening a wage line for editing is vetoed for users without the permission
					// checked with value 4; other lines, and users who have the permission, reach
					// the base handler.
					ClassCost record = (ClassCost)evt.getNewValue();
					// try to edit wage
					if (ClassCostFlowType.WAGES.equals(record.getFlowType())) {
						// check permissions
						if(!LoginController.getCurrentUser().can(KeyCode.BUDGET, 4)) {
							getFrame().createModalDialog("You dont have permissions to edit wages.");
							return;
						}
					}
				}
				super.propertyChange(evt);
			} else {
				super.propertyChange(evt);
			}
		} else if ("tab_clicked".equals(evt.getPropertyName())) {
			if (evt.getNewValue() == "Attendance") {
				// Switching to the Attendance tab reloads the attendance child from the record.
				updateAttendance();
			}
		} else {
			super.propertyChange(evt);
		}
	}

	public void addTutor() {
		// The new role is created in the class context and linked to the class before its modal
		// TutorRoleEditController opens.
		CourseClassTutor role = (CourseClassTutor)getContext().newObject(CourseClassTutor.class);
		role.setCourseClass((CourseClass)getRecord());
		TutorRoleEditController trec = new TutorRoleEditController(thisController(), getContext(), role, Boolean.TRUE, Boolean.TRUE);
		controllerManager().addController(trec);
	}

	/**
	 * Asks whether the wages of the role's tutor in this class should be removed too, and removes them if confirmed.
	 */
	public void removeWagesOfTutor(CourseClassTutor tutorRole)
	{
		// check if we have wages to remove
		if (tutorRole.getTutor() != null && tutorRole.getTutor().getContact() != null
				&& !tutorRole.getTutor().getContact().getClassCosts().isEmpty()) {
			// The question is asked only when the tutor's contact has at least one class cost, and
			// those costs may belong to other classes. On a result of 1, only the wage lines of
			// this class are removed and deleted, with the cost list and the budget refreshed
			// after each one. The contact's cost list is copied first because deleting lines
			// changes it.
			Integer result = getFrame().createModalDialog("Do you want also to remove the Wage for " + tutorRole.getTutor().getContact().getName(false) + "?", 2, new String[] { "Yes", "No" });
			if (result == 1) {


				List<ClassCost> costs = new ArrayList<>(tutorRole.getTutor().getContact().getClassCosts());
				for (ClassCost cc : costs) {
					// Check for wage line for this class
					if (cc.getCourseClass().equals(getRecord())) {
						if (cc.getFlowType().equals(ClassCostFlowType.WAGES)) {
							getRecord().removeFromCosts(cc);
							getContext().deleteObjects(cc);
							fireEvent(new CustomValueChangeEvent(this, CourseClass.COSTS.getName()));							
							refreshBudget();
						}
					}
				}
			}
		}
	}

	@Override
	public void setRecord(PersistentObjectI newRecord, boolean refresh) {
		// After the base swaps in the new record, the attendance tab, the course-field rights and
		// the self-paced fields are recomputed for it.
		super.setRecord(newRecord, refresh);
		updateSessions();
		updateAttendance();
		updateCourseFields();

		if (getRecord().getIsDistantLearningCourse()) {
			showSelfPacedFields();
		} else {
			hideSelfPacedFields();
		}
	}

	/**
	 * @see ish.oncourse.controller.EditController#getReportList()
	 */
	public Report[] getReportList() {
		// Offers only reports named "Schedule"; an empty result gives an empty array.
		SelectQuery<Report> aQuery = SelectQuery.query(Report.class,Report.NAME.eq("Schedule"));
		@SuppressWarnings("unchecked")
		List<Report> results = getContext().select(aQuery);
		return results.toArray(new Report[results.size()]);
	}
	
	public boolean addDiscountToRelationship(Discount discount) {
		// The discount is first brought into this controller's context, and membership is checked
		// against that local copy. The method returns true when the discount is added and false
		// when the class already has it.
		Discount localDiscount = (Discount)getContext().localObject(discount);
		if (!((CourseClass)getRecord()).getDiscounts().contains(localDiscount)) {
			((CourseClass)getRecord()).addToDiscounts(localDiscount);
			return true;
		}
		return false;
	}

	/**
	 * Validates the class code, sessions, tutor roles, maximum places and enrolment fee.
	 */
	public ValidationResult performLocalValidation() {
		// Starts from the base result and adds the class rules. A class code repeated within its
		// course is a failure, sessions add warnings on the start and end dates, each tutor role
		// with no tutor adds one failure, and maximum places below valid enrolments is a failure.
		ValidationResult vr = super.performLocalValidation();

		if (getRecord().getCourse() != null) {
			if (0 != getRecord().getTimesClassCodeRepeatsWithinCourse()) {
				vr.addFailure(ValidationFailure.validationFailure(this, CourseClass.CODE.getName(),
				"The class code must be unique within the course."));
			}
		}

		if (hasSessions()) {
			vr.addFailure(ValidationWarning.validationWarning(this, CourseClass.START_DATE_TIME.getName(),
			"The start date cannot be edited, because you have created timetable sessions."));
			vr.addFailure(ValidationWarning.validationWarning(this, CourseClass.END_DATE_TIME.getName(),
			"The end date cannot be edited, because you have created timetable sessions."));
		}

		// check we have tutors added to all roles
		for (CourseClassTutor cct : ((CourseClass)getRecord()).getTutorRoles()) {
			if (cct.getTutor() == null) {
				vr.addFailure(ValidationFailure.validationFailure(this, CourseClass.TUTOR_ROLES.getName(),"One of the tutor roles is not filled in."));
			}
		}

		// For example, maximum places of 10 with 12 valid enrolments fails; when no maximum is
		// set, the rule is skipped.
		if ((getRecord().getMaximumPlaces() != null) && (getRecord().getMaximumPlaces().intValue() < getRecord().getValidEnrolmentCount())) {
			vr.addFailure(ValidationFailure.validationFailure(this, CourseClass.MAXIMUM_PLACES.getName(), "The number of maximum places cannot be less than current valid enrolments."));
		}

		// The class needs at least one income line that repeats per enrolment and is invoiced to
		// the student. init() adds one when the class has no per-enrolment income line at all, and
		// propertyChange() refuses to remove the last one.
		boolean containsEnrolmentFee = false;
		for (ClassCost cost : ((CourseClass)getRecord()).getCosts()) {
			if (cost.getInvoiceToStudent() && ClassCostRepetitionType.PER_ENROLMENT.equals(cost.getRepetitionType()) && ClassCostFlowType.INCOME.equals(cost.getFlowType())) {
				containsEnrolmentFee = true;
				break;
			}
		}
		if (!containsEnrolmentFee) {
			vr.addFailure(ValidationFailure.validationFailure(this, CourseClass.COSTS.getName(), "Class doesn't have any enrolment fee"));
		}

		return vr;
	}

	private void updateSessions() {
		if (attendanceController != null) {
		}
	}

	public void updateAttendance() {
		if (attendanceController != null) {
			// Updates the attendance child when it exists, then fires the sessions and the record
			// itself as values so dependent views redraw.
			attendanceController.update((CourseClass)getRecord());
		}
		fireEvent(new CustomValueChangeEvent(this,CourseClass.SESSIONS.getName(), ((CourseClass)getRecord()).getSessions(), true));
		fireEvent(new CustomValueChangeEvent(this,"this_object", getRecord(), true));
	}

	public void updateProxiesForSelectedSessions() {
	}


	/**
	 *  Method is used to check if class contains some sessions
	 */
	public boolean hasSessions() {
		// Returns false for a missing record, a null session list or an empty one.
		return (getRecord() != null) && (((CourseClass)getRecord()).getSessions() != null) && (((CourseClass)getRecord()).getSessions().size() > 0);
	}

	public Map<String, ?> getChoicesForKey(String key) {
		// Income accounts are listed by the income type, with the current income account also
		// passed when a record exists. The virtual site key lists the virtual sites, and all other
		// keys use the base choices.
		if (CourseClass.INCOME_ACCOUNT.getName().equals(key)) {
			if (getRecord() != null) {
				return Account.getAccountsForType(AccountType.INCOME, getRecord().getIncomeAccount());
			} else {
				return Account.getAccountsForType(AccountType.INCOME);
			}
		} else if (VIRTUAL_SITE_PROPERTY.equals(key)) {
			return Site.getVirtualSitesMap();
		}
		
		return super.getChoicesForKey(key);
	}
	
	@Override
	public void refreshCustomComponents() {
		super.refreshCustomComponents();
		updateCancelledLabel();
	}

	/**
	 * @see ish.oncourse.controller.EditController#isModifiedRecord()
	 */
	@Override
	public boolean isModifiedRecord() {
		// The record also counts as modified when the context holds any new or changed object,
		// such as a cost line or tutor role added without touching class attributes.
		return super.isModifiedRecord() || !getContext().newObjects().isEmpty() || !getContext().modifiedObjects().isEmpty();
	}

	@Override
	public String[] getPrefetches() {
	    return COURSE_CLASS_PREFETCHES;
	}

	private void hideSelfPacedFields() {
		// Self-paced and scheduled classes use opposite masks on the same five keys. Here the
		// days, hours and virtual site controls get 0 and the timetable summary and view get 4;
		// showSelfPacedFields() swaps these values.
		fireEvent(new AccessRightsChangeEvent(this, CourseClass.MAXIMUM_DAYS.getName(), 0));
		fireEvent(new AccessRightsChangeEvent(this, CourseClass.EXPECTED_HOURS.getName(), 0));
		fireEvent(new AccessRightsChangeEvent(this, VIRTUAL_SITE_PROPERTY, 0));
		fireEvent(new AccessRightsChangeEvent(this, "timetableSummary", 4));
		fireEvent(new AccessRightsChangeEvent(this, "timetable_view_prop", 4));
	}

	private void showSelfPacedFields() {
		fireEvent(new AccessRightsChangeEvent(this, "timetableSummary", 0));
		fireEvent(new AccessRightsChangeEvent(this, "timetable_view_prop", 0));
		fireEvent(new AccessRightsChangeEvent(this, CourseClass.MAXIMUM_DAYS.getName(), 4));
		fireEvent(new AccessRightsChangeEvent(this, CourseClass.EXPECTED_HOURS.getName(), 4));
		fireEvent(new AccessRightsChangeEvent(this, VIRTUAL_SITE_PROPERTY, 4));
	}

	private void updateTrainingPlanVisibility() {
		// ensure that the unique session module panel is only visible on classes with valid modules
		// which are not self paced
		if (getRecord().hasModules() && Boolean.FALSE.equals(getRecord().getIsDistantLearningCourse())) {
			// Gets mask 4 only when the class has modules and the distant-learning flag is exactly
			// FALSE; a null flag takes the mask 0 branch, the same as a self-paced class.
			fireEvent(new AccessRightsChangeEvent(this, "unique_session_modules", 4));
        } else {
    		fireEvent(new AccessRightsChangeEvent(this, "unique_session_modules", 0));
        }
	}

	private void updateCancelledLabel() {
		// A null cancelled flag counts as not cancelled; the status control and the cancelled text
		// always get opposite masks.
		if (Boolean.TRUE.equals(getRecord().getIsCancelled())) {
			fireEvent(new AccessRightsChangeEvent(this, "status_prop", 0));
			fireEvent(new AccessRightsChangeEvent(this, "class_cancelled_string", 4));
		} else {
			fireEvent(new AccessRightsChangeEvent(this, "status_prop", 4));
			fireEvent(new AccessRightsChangeEvent(this, "class_cancelled_string", 0));
		}
	}

	private void updateCourseFields() {
		// The course field gets mask 4 while the class has no enrolments and mask 1 once it has
		// any.
		if (((CourseClass)getRecord()).getEnrolments().isEmpty()) {
			// Make course available for editing if there are no enrollments in the class.
			fireEvent(new AccessRightsChangeEvent(this, CourseClass.COURSE.getName(), 4));
		} else {
			fireEvent(new AccessRightsChangeEvent(this, CourseClass.COURSE.getName(), 1));
		}
	}
	
	/*
	 * Check if all session modules are created based on modules from course.
	 * May be there is some technical problem and some modules are missing.
	 */
	private void createMissingSessionModules() {
		// Reads the course's modules, so the class must have a course. Each module that has no
		// session module in the class is added to all sessions; modules already present are left
		// as they are.
		List<SessionModule> allSessionModules = ((CourseClass)getRecord()).getSessionModules();
		for(Module module : getRecord().getCourse().getModules()) {
			Expression sessionsWithModuleExp = ExpressionFactory.matchExp(SessionModule.MODULE.getName(), module);
			if(sessionsWithModuleExp.filterObjects(allSessionModules).isEmpty()) {
				getRecord().addModuleToAllSessions(module);
			}
		}
	}

	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		// The reporting period uses a formatter that turns an empty string into null and passes
		// anything else to Integer.valueOf(). For example, "3" gives 3 and "" gives null, while
		// "abc" or " 3" throws ParseException with error offset -1.
		if (CourseClass.REPORTING_PERIOD.getName().equals(key)) {
			return new IntegerNumberFormatter() {
				@Override
				public Object stringToValue(String string) throws ParseException {
					if("".equals(string)) {
						return null;
					}
					try {
						return Integer.valueOf(string);
					} catch(Exception e) {
						throw new ParseException(String.format("Failed to parse string '%s' to Integer.",string), -1);
					}
				}
			};
		}
		return super.getFormatterForKey(key);
	}
	
}
