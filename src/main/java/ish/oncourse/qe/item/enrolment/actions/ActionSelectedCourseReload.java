/*
 * The setters fill the state before perform runs, and a course is required but the class may be
 * null. performAction re-reads the course and then the class from the database, then builds and
 * shows the enrolment details from them.
 */
package ish.oncourse.qe.item.enrolment.actions;

import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.main.actions.AbstractAction;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.Persistent;
import org.apache.cayenne.query.ObjectIdQuery;

/**
 * Run when a window opened from the enrolment details closes: the course and class shown are
 * fetched again (they may have been changed there) and the enrolment details are shown anew.
 */
public class ActionSelectedCourseReload extends AbstractAction {

	private Course selectedCourse;
	private CourseClass selectedClass;
	private boolean showFinished;

	public void setSelectedCourse(Course selectedCourse) {
		this.selectedCourse = selectedCourse;
	}

	public void setSelectedClass(CourseClass selectedClass) {
		this.selectedClass = selectedClass;
	}

	public void setShowFinished(boolean showFinished) {
		this.showFinished = showFinished;
	}

	@Override
	protected void performAction() {
		refresh(selectedCourse);
		refresh(selectedClass);
		// This runs after both refreshes, so the details model is built from the values just
		// fetched.
		getMainController().refreshEnrolmentDetails(
				getMainController().buildEnrolmentDetailsModel(selectedCourse, selectedClass, showFinished));
		setActionResult(new ActionResult());
	}

	/**
	 * Only saved objects are re-read; a new or transient one has no stored row to fetch, and a
	 * null class is skipped.
	 */
	private void refresh(Persistent object) {
		if (object != null && object.getPersistenceState() != PersistenceState.NEW
				&& object.getPersistenceState() != PersistenceState.TRANSIENT) {
			// CACHE_REFRESH makes the query skip the cache and fetch the row again, so the object
			// in the context takes on the stored values.
			Cayenne.objectForQuery(getContext(), new ObjectIdQuery(object.getObjectId(), false, ObjectIdQuery.CACHE_REFRESH));
		}
	}

	@Override
	protected boolean validate() {
		return selectedCourse != null;
	}
}
