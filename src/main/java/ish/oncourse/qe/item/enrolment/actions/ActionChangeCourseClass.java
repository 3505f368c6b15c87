package ish.oncourse.qe.item.enrolment.actions;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.QEMainController;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.main.actions.ActionCreateEnrolment;
import ish.oncourse.qe.main.actions.ActionRemoveEnrolment;

/**
 * Puts another class of the course in the place of the selected one: the enrolments in the old
 * class are removed and every contact (but companies) is enrolled in the new class, which takes
 * the old one's place in the list. With the same class on both sides the enrolments are made
 * again, so they pick up what was changed on the class (fee, tax, payment plan).
 * Contacts that cannot be enrolled in the new class are left out and their failures kept in the
 * (successful) result.
 */
public class ActionChangeCourseClass extends AbstractAction {

	public static final String CLASS_ALREADY_ADDED_MESSAGE = "This class is already selected.";

	private CourseClass oldCourseClass;
	private CourseClass newCourseClass;

	public void setOldCourseClass(CourseClass oldCourseClass) {
		this.oldCourseClass = oldCourseClass;
	}

	public void setNewCourseClass(CourseClass newCourseClass) {
		this.newCourseClass = newCourseClass;
	}

	@Override
	protected void performAction() {
		if (oldCourseClass != null) {
			for (Contact contact : getModel().getContacts()) {
				Enrolment enrolment = getModel().getEnrolmentBy(contact, oldCourseClass);
				if (enrolment != null) {
					ActionRemoveEnrolment action = new ActionRemoveEnrolment();
					action.setMainController(getMainController());
					action.setContact(contact);
					action.setEnrolment(enrolment);
					action.perform();
				}
			}
		}

		getModel().replaceCourseClass(oldCourseClass, newCourseClass);

		// A private booking left behind is no longer needed.
		if (oldCourseClass != null && !oldCourseClass.equals(newCourseClass) && oldCourseClass.isNewRecord()) {
			getContext().deleteObjects(oldCourseClass);
		}

		ActionResult result = new ActionResult();
		for (Contact contact : getModel().getContacts()) {
			if (Boolean.TRUE.equals(contact.getIsCompany())) {
				continue;
			}
			ActionCreateEnrolment action = new ActionCreateEnrolment();
			action.setMainController(getMainController());
			action.setContact(contact);
			action.setCourseClass(newCourseClass);
			action.perform();
			result.addValidationFailures(action.getActionResult().getValidationFailures());
		}
		result.setResultValue(newCourseClass);
		setActionResult(result);
	}

	@Override
	protected boolean validate() {
		if (newCourseClass == null) {
			throw new IllegalArgumentException("No class to change to.");
		}
		if (!newCourseClass.equals(oldCourseClass) && getModel().getCourseClasses().contains(newCourseClass)) {
			ActionResult result = new ActionResult();
			result.addValidationFailure(QEValidationFailure.valueOf(QEMainController.ValidationKey.courseClass.name(),
					CLASS_ALREADY_ADDED_MESSAGE, true));
			result.setResult(ActionResult.Result.FAILURE);
			setActionResult(result);
			return false;
		}
		return true;
	}
}
