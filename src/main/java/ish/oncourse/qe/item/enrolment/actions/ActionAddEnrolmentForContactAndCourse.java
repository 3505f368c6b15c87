package ish.oncourse.qe.item.enrolment.actions;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.oncourse.qe.main.actions.ActionAddContact;
import ish.oncourse.qe.main.actions.ActionAddCourse;
import ish.oncourse.qe.main.actions.ActionCreateEnrolment;

import java.util.List;

/**
 * Enrols one contact in a class of the course (as for a waiting list entry): the contact is added
 * to the sale without buying the items already there, the course is added without enrolling the
 * other contacts (unless a class of it is in the sale already), then the contact is enrolled in
 * that class.
 */
public class ActionAddEnrolmentForContactAndCourse extends AbstractAction {

	private Contact contact;
	private Course course;

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	@Override
	protected void performAction() {
		ActionResult result = new ActionResult();

		Contact student = contact;
		if (!getModel().getContacts().contains(contact)) {
			ActionAddContact addContact = new ActionAddContact();
			addContact.setMainController(getMainController());
			addContact.setContact(contact);
			addContact.setAutoPurchaseAddedItems(false);
			addContact.perform();
			if (!addContact.getActionResult().isSuccessful()) {
				setActionResult(addContact.getActionResult());
				return;
			}
			// The contact in the sale is the one fetched into its context.
			List<Contact> contacts = getModel().getContacts();
			student = contacts.get(contacts.size() - 1);
		}

		CourseClass courseClass;
		List<CourseClass> classes = getModel().getCourseClassesBy(course);
		if (!classes.isEmpty()) {
			courseClass = classes.get(0);
		} else {
			ActionAddCourse addCourse = new ActionAddCourse();
			addCourse.setMainController(getMainController());
			addCourse.setCourse(course);
			addCourse.setAutoEnrolAddedContacts(false);
			addCourse.perform();
			if (!addCourse.getActionResult().isSuccessful()) {
				setActionResult(addCourse.getActionResult());
				return;
			}
			courseClass = (CourseClass) addCourse.getActionResult().getResultValue();
		}

		if (getModel().getEnrolmentBy(student, courseClass) == null) {
			ActionCreateEnrolment createEnrolment = new ActionCreateEnrolment();
			createEnrolment.setMainController(getMainController());
			createEnrolment.setContact(student);
			createEnrolment.setCourseClass(courseClass);
			createEnrolment.perform();
			result.addValidationFailures(createEnrolment.getActionResult().getValidationFailures());
		}

		result.setResultValue(courseClass);
		setActionResult(result);
	}

	@Override
	protected boolean validate() {
		return contact != null && course != null;
	}
}
