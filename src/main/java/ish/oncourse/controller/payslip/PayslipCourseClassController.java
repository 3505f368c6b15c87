/*
 * Controls one course class row on the tutor pay screen, directly under the payslip edit
 * controller and above its class-cost rows. It supplies two display values by key: a
 * code-and-course-name label and a date range built from the first and last entries of
 * getDatesFor, with the year left off the start when both ends share a year. Like its siblings, it
 * registers its line view in the edit controller's shared view-line list.
 */
package ish.oncourse.controller.payslip;

import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.payslip.PayslipCourseClassLine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Provides editing of course class within Tutor pay screen.
 */
public class PayslipCourseClassController extends PayslipsGroupingController<CourseClass> {

	// keys

	public static final String CLASS_DATES_KEY = "classDates";
	public static final String CLASS_DESCRIPTION_KEY = "classDescription";
	/**
	 * getValueForKey here does not match this key, so it falls through to the inherited lookup.
	 */
	public static final String SUBHEADINGS_DESCRIPTION_KEY = "subheadingsDescription";

	// local constants

	private static final String DATE_FORMAT_STRING = "EEE dd MMM";
	private static final String DATE_FORMAT_WITH_YEAR_STRING = "EEE dd MMM yy";

	// local methods

	private static String formattedDate(Date date, boolean full) {
		// A null date renders as an empty string rather than failing.
		if (date == null) {
			return "";
		}
		// A new SimpleDateFormat is built on each call; the full pattern differs only by the
		// trailing two-digit year.
		if (!full) {
			return new SimpleDateFormat(DATE_FORMAT_STRING).format(date);
		} else {
			return new SimpleDateFormat(DATE_FORMAT_WITH_YEAR_STRING).format(date);
		}
	}

	private static boolean isSameYear(Date startDate, Date endDate) {
		// Both dates are truncated to the first instant of their year, so equality means the same
		// calendar year whatever the month or time; neither may be null, as DateUtils.truncate
		// rejects null.
		Date startYear = DateUtils.truncate(startDate, Calendar.YEAR);
		Date endYear = DateUtils.truncate(endDate, Calendar.YEAR);

		return startYear.equals(endYear);
	}

	// constructor

	public PayslipCourseClassController(ViewController parent, CayenneContext context, CourseClass record) throws IllegalStateException, NullPointerException {
		super(parent, context, record, false);
	}

	// custom

	public String getClassDates() {
		StringBuilder buff = new StringBuilder();
		Date startDate = null;
		Date endDate = null;
		// The dates are copied into a list so the first and last can be read by index, in the
		// order getDatesFor returns them.
		List<Date> datesFor = new ArrayList<>(getDatesFor());
		if (datesFor.size() > 0) {
			startDate = datesFor.get(0);
			// With a single date, endDate stays null and the start is printed with its year; with
			// two or more, the first and last are used.
			if (datesFor.size() > 1) {
				endDate = datesFor.get(datesFor.size() - 1);
			}
		}
		if (startDate != null) {
			// The start omits its year only when an end exists in the same year, so two dates in
			// one year render as "EEE dd MMM–EEE dd MMM yy", while dates in different years carry
			// the year on both sides.
			buff.append(formattedDate(startDate, endDate == null || !isSameYear(startDate, endDate)));
			if (endDate != null) {
				buff.append("–");
				buff.append(formattedDate(endDate, true));
			}
		}
		return buff.toString();
	}

	public String getClassDescription() {
		StringBuilder buff = new StringBuilder();
		// Code and course name are joined by one space; the class must have a course or this
		// fails.
		buff.append(getRecord().getUniqueCode()).append(' ');
		buff.append(getRecord().getCourse().getName());
		return buff.toString();
	}

	// ViewController's abstract methods

	@Override
	public String getEntityName() {
		return "Course class";
	}

	// EditController's abstract methods

	@Override
	public PayslipCourseClassLine getLineView() {
		return (PayslipCourseClassLine)super.getLineView();
	}

	@Override
	public String getRecordDescription() {
		return null;
	}

	// ViewController's methods

	@Override
	public Object getValueForKey(String key) {
		if (CLASS_DATES_KEY.equals(key)) {
			return getClassDates();
		} else if (CLASS_DESCRIPTION_KEY.equals(key)) {
			return getClassDescription();
		} else {
			return super.getValueForKey(key);
		}
	}

	@Override
	protected void init() {
		// The parent must be a PayslipEditController, since its view-line list is handed to the
		// line view.
		this.setLineView(new PayslipCourseClassLine(this, ((PayslipEditController)getParentController()).getAllViewLines()));
		super.init();
	}

	@Override
	public void select() {
		// do nothing
	}

	// custom methods

	@Override
	public PayslipEditController getParentController() {
		return (PayslipEditController)super.getParentController();
	}
}
