package ish.oncourse.qe.item.enrolment.actions;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.main.actions.ActionRemoveEnrolment;

/**
 * Takes a class out of the sale with every enrolment in it. A class created in this sale (a private
 * booking never saved) is deleted as well.
 */
public class ActionRemoveCourseClass extends AbstractAction {

	private CourseClass courseClass;

	public CourseClass getCourseClass() {
		return courseClass;
	}

	public void setCourseClass(CourseClass courseClass) {
		this.courseClass = courseClass;
	}

	@Override
	protected void performAction() {
		for (Contact contact : getModel().getContacts()) {
			Enrolment enrolment = getModel().getEnrolmentBy(contact, courseClass);
			if (enrolment != null) {
				ActionRemoveEnrolment action = new ActionRemoveEnrolment();
				action.setMainController(getMainController());
				action.setContact(contact);
				action.setEnrolment(enrolment);
				action.perform();
			}
		}
		getModel().removeCourseClass(courseClass);

		if (courseClass.isNewRecord()) {
			getContext().deleteObjects(courseClass);
		}
		setActionResult(new ActionResult());
	}

	@Override
	protected boolean validate() {
		return courseClass != null;
	}
}
