/*
 * Builds a QEEnrolmentModel from the course, class, show-finished flag and main controller set
 * beforehand. build always reads the class and the controller, and reads the course unless the
 * class is a new private booking, so these must be set first. The classes offered depend on that
 * booking case and the flag. Contacts come from the main model.
 */
package ish.oncourse.qe.item.enrolment.model;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.qe.main.QEMainController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QEEnrolmentModelBuilder {

	private QEMainController mainController;
	private Course course;
	private CourseClass courseClass;
	private boolean showFinished;

	public void setMainController(QEMainController mainController) {
		this.mainController = mainController;
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	public void setCourseClass(CourseClass courseClass) {
		this.courseClass = courseClass;
	}

	public void setShowFinished(boolean showFinished) {
		this.showFinished = showFinished;
	}

	public QEEnrolmentModel build() {
		QEEnrolmentModel model = new QEEnrolmentModel();
		model.setCourse(course);
		model.setSelectedClass(courseClass);
		model.setShowFinished(showFinished);
		
		// A new private booking is offered only its own class.
		if (courseClass.isNewRecord() && courseClass.getIsPrivateBooking()) {
			model.getAvailableClasses().add(courseClass);		
		} else {
			if (showFinished) {
				model.getAvailableClasses().addAll(course.getCourseClasses());
			} else {
				model.getAvailableClasses().addAll(course.getNotFinishedClasses());
			}
			// Classes already in the main model are removed, except the current one. For example,
			// with course classes A, B and C, main model classes A and B, and current class B,
			// only A is removed, which leaves B and C.
			List<CourseClass> addedCourseClasses = new ArrayList<CourseClass>(mainController.getModel().getCourseClasses());
			addedCourseClasses.remove(courseClass);
			model.getAvailableClasses().removeAll(addedCourseClasses); //remove classes which are already added, but keep the current course class.
		}
		// Companies are skipped, and each person contact gets a QEEnrolment for the current class.
		for (Contact contact : mainController.getModel().getContacts()) {
			if (!contact.getIsCompany()) {
				model.getAvailableContacts().add(mainController.getQEService().getEnrolmentBy(contact, courseClass));
			}
		}
		// Sorts by QEEnrolment's natural ordering.
		Collections.sort(model.getAvailableContacts());

		return model;
	}
}
