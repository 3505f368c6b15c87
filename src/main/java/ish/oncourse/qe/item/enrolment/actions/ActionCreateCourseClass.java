package ish.oncourse.qe.item.enrolment.actions;

import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.util.AccountUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Creates a private class (a booking) of the course for this sale and returns it as the result
 * value. It gets the first free numeric code of the course, the default tax and income account, no
 * fee yet and a place for each contact of the sale. It is not added to the sale here.
 */
public class ActionCreateCourseClass extends AbstractAction {

	private Course course;

	public void setCourse(Course course) {
		this.course = course;
	}

	@Override
	protected void performAction() {
		Course localCourse = getContext().localObject(course);

		CourseClass courseClass = getContext().newObject(CourseClass.class);
		courseClass.setCourse(localCourse);
		courseClass.setCode(nextFreeCode(localCourse));
		courseClass.setFeeExGst(Money.ZERO);
		courseClass.setTaxAdjustment(Money.ZERO);
		courseClass.setTax(Tax.getDefaultTax((CayenneContext) getContext()));
		courseClass.setIncomeAccount(AccountUtil.getDefaultStudentEnrolmentsAccount(getContext(), Account.class));
		int places = Math.max(1, getModel().getContacts().size());
		courseClass.setMaximumPlaces(places);
		courseClass.setMinimumPlaces(1);
		courseClass.setIsShownOnWeb(Boolean.FALSE);

		ActionResult result = new ActionResult();
		result.setResultValue(courseClass);
		setActionResult(result);
	}

	private static String nextFreeCode(Course course) {
		Set<String> used = new HashSet<>();
		for (CourseClass courseClass : course.getCourseClasses()) {
			if (courseClass.getCode() != null) {
				used.add(courseClass.getCode());
			}
		}
		int code = 1;
		while (used.contains(String.valueOf(code))) {
			code++;
		}
		return String.valueOf(code);
	}

	@Override
	protected boolean validate() {
		return course != null;
	}
}
