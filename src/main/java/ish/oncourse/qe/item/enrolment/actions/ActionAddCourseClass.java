package ish.oncourse.qe.item.enrolment.actions;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.QEMainController;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.main.actions.ActionCreateEnrolment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a class to the sale and enrols the given contacts in it. Companies are never enrolled. A
 * contact that cannot be enrolled (full class, already enrolled...) is left out; its failure is
 * kept in the result, which stays successful because the class was added.
 */
public class ActionAddCourseClass extends AbstractAction {

	public static final String CLASS_ALREADY_ADDED_MESSAGE = "This class is already selected.";

	private CourseClass courseClass;
	private List<Contact> contacts = new ArrayList<>();

	public CourseClass getCourseClass() {
		return courseClass;
	}

	public void setCourseClass(CourseClass courseClass) {
		this.courseClass = courseClass;
	}

	public void setContacts(List<Contact> contacts) {
		this.contacts = contacts == null ? new ArrayList<>() : new ArrayList<>(contacts);
	}

	@Override
	protected void performAction() {
		getModel().addCourseClass(courseClass);

		ActionResult result = new ActionResult();
		for (Contact contact : contacts) {
			if (Boolean.TRUE.equals(contact.getIsCompany())) {
				continue;
			}
			ActionCreateEnrolment action = new ActionCreateEnrolment();
			action.setMainController(getMainController());
			action.setContact(contact);
			action.setCourseClass(courseClass);
			action.perform();
			result.addValidationFailures(action.getActionResult().getValidationFailures());
		}
		result.setResultValue(courseClass);
		setActionResult(result);
	}

	@Override
	protected boolean validate() {
		if (getModel().getCourseClasses().contains(courseClass)) {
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
