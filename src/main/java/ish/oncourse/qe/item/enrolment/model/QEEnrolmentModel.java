/*
 * Holds the enrolment screen's state: the course, the classes offered, the selected class, one
 * QEEnrolment per offered contact, and whether finished classes are shown. Both lists start empty
 * and non-null, and the setters replace them by reference.
 */
package ish.oncourse.qe.item.enrolment.model;

import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.qe.core.model.QEEnrolment;

import java.util.ArrayList;
import java.util.List;

public class QEEnrolmentModel {

	private Course course;
	private List<QEEnrolment> availableContacts = new ArrayList<QEEnrolment>();
	private CourseClass selectedClass;
	private boolean showFinished;

	private List<CourseClass> availableClasses = new ArrayList<CourseClass>();

	public boolean isShowFinished() {
		return showFinished;
	}

	public void setShowFinished(boolean showFinished) {
		this.showFinished = showFinished;
	}

	public Course getCourse() {
		return course;
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	public CourseClass getSelectedClass() {
		return selectedClass;
	}

	public void setSelectedClass(CourseClass selectedClass) {
		this.selectedClass = selectedClass;
	}

	public List<QEEnrolment> getAvailableContacts() {
		return availableContacts;
	}

	public List<CourseClass> getAvailableClasses() {
		return availableClasses;
	}

	public void setAvailableContacts(List<QEEnrolment> availableContacts) {
		this.availableContacts = availableContacts;
	}

	public void setAvailableClasses(List<CourseClass> availableClasses) {
		this.availableClasses = availableClasses;
	}

	public boolean isShowFinishedDisabled() {
		// True only when finished classes are shown, a class is selected, and that class is not
		// among the course's unfinished classes. The course must be set once the first two
		// conditions hold, or this throws.
		return isShowFinished() && getSelectedClass() != null && !getCourse().getNotFinishedClasses().contains(getSelectedClass());
	}
}
