/*
 * Selects a course in the quick-enrol model. It loads the course with its class data prefetched
 * and picks a class: the first active available one, else the first available one, else a newly
 * created class. ActionAddCourseClass then adds that class, enrolling the model's contacts when
 * autoEnrolAddedContacts is on. The chosen class becomes the result value. validate() fails when
 * the model already uses some class of the course and none are left.
 */
package ish.oncourse.qe.main.actions;

import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.item.enrolment.actions.ActionAddCourseClass;
import ish.oncourse.qe.item.enrolment.actions.ActionCreateCourseClass;
import ish.oncourse.qe.main.QEMainController;

import java.util.Collections;
import java.util.List;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.query.SelectQuery;

public class ActionAddCourse extends AbstractAction {

    public static final String UNABLE_TO_SELECT_COURSE_MESSAGE = "Unable to select course because there are no classes left for selection.";

    /**
     * Paths prefetched with the course, covering its classes with their enrolments, students, tax,
     * income account, room and site, sessions and tutors, plus the course's relations.
     */
    private static final String[] COURSE_PREFETCHES = {
            "courseClasses",
            "courseClasses.enrolments",
            "courseClasses.enrolments.student",
            "courseClasses.enrolments.student.contact",
            "courseClasses.tax",
            "courseClasses.incomeAccount",
            "courseClasses.room",
            "courseClasses.room.site",
            "courseClasses.sessions",
            "courseClasses.tutorRoles",
            "courseClasses.tutorRoles.tutor",
            "courseClasses.tutorRoles.tutor.contact",
            "toCourses",
            "fromCourses",
            "productRelations",
    };
    private Course course;
    private boolean autoEnrolAddedContacts = true;

    public void setCourse(Course course) {
        this.course = course;
    }

    public void setAutoEnrolAddedContacts(boolean autoEnrolAddedContacts) {
        this.autoEnrolAddedContacts = autoEnrolAddedContacts;
    }

    @Override
    protected void performAction() {
        // Re-reads the course by id into this action's context, with the prefetches, before the
        // class lists are built from it.
        SelectQuery<Course> courseQuery = SelectQuery.query(Course.class, Course.ID.eq(course.getId()));
        for (String prefetchPath : COURSE_PREFETCHES) {
            courseQuery.addPrefetch(prefetchPath);
        }
        Course courseToAdd = (Course) Cayenne.objectForQuery(getContext(), courseQuery);

        List<CourseClass> availableClasses = getMainController().getQEService().getAvailableClassesBy(courseToAdd);
        List<CourseClass> activeClasses = getMainController().getQEService().getActiveAvailableClassesBy(courseToAdd);
        CourseClass courseClass;
        // Order of preference: active, then any available, then new. Example: if class A is
        // finished and class B is full, the active list is empty and the available list is [A, B],
        // so A is chosen.
        if (!activeClasses.isEmpty()) {
            courseClass = activeClasses.get(0);
        } else if (!availableClasses.isEmpty()) {
            courseClass = availableClasses.get(0);
        } else {
            ActionCreateCourseClass action = new ActionCreateCourseClass();
            action.setMainController(getMainController());
            action.setCourse(course);
            action.perform();
            if (!action.getActionResult().isSuccessful()) {
                // A failed creation surfaces as an exception rather than a validation result, so
                // it propagates out of perform().
                throw new IllegalStateException(String.format("Private class for '%s' wasn't created.", course.getCode()));
            }
            courseClass = (CourseClass) action.getActionResult().getResultValue();
        }

        ActionAddCourseClass selectClassAction = new ActionAddCourseClass();
        selectClassAction.setCourseClass(courseClass);
        // With auto-enrol off, the class is added with an empty contact list.
        selectClassAction.setContacts(autoEnrolAddedContacts ? getModel().getContacts() : Collections.emptyList());
        selectClassAction.setMainController(this.getMainController());
        selectClassAction.perform();

        ActionResult actionResult = new ActionResult();
        actionResult.setResultValue(courseClass);
        setActionResult(actionResult);
    }

    @Override
    protected boolean validate() {
        List<CourseClass> availableClasses = getMainController().getQEService().getAvailableClassesBy(course);
        // A course with no classes at all passes this check, because the model's class list for it
        // is empty; performAction then creates a class.
        if (availableClasses.isEmpty() && !getModel().getCourseClassesBy(course).isEmpty()) {
            ActionResult result = new ActionResult();
            result.addValidationFailure(QEValidationFailure.valueOf(QEMainController.ValidationKey.course.name(),
                    UNABLE_TO_SELECT_COURSE_MESSAGE, true));
            result.setResult(ActionResult.Result.FAILURE);
            setActionResult(result);
        }
        // Passes when the result is still null or successful, which is the case when no failure
        // was recorded above.
        return isValid();
    }

}
