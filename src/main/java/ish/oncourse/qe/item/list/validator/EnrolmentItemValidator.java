/*
 * Checks whether a person contact may hold an enrolment in a course class and returns a list of
 * failures keyed to courseClass, each message naming the contact. It tests class status, duplicate
 * enrolment, remaining places and age limits, in that order. Several failures can be returned
 * together, but a lack of places ends the checks early. Leave the enrolment null to validate a new
 * enrolment, or set it to validate an existing one; this changes both the duplicate rule and the
 * places rule. Contact and course class must be set first.
 */
package ish.oncourse.qe.item.list.validator;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.QEMainController;

import java.util.ArrayList;
import java.util.List;

public class EnrolmentItemValidator {

    public final static String UNABLE_TO_ENROL_NO_PLACES_LEFT_MESSAGE = "No places left for %s";
    public final static String UNABLE_TO_ENROL_ALREADY_HAVE_ACTIVE_ENROLMENT_FOR_THIS_CLASS_MESSAGE = "%s already enrolled";
    public final static String UNABLE_TO_ENROL_INTO_CANCELLED_CLASS_MESSAGE = "%s cannot enrol in a cancelled class";
    public final static String UNABLE_TO_ENROL_INTO_DISABLED_CLASS_MESSAGE = "%s cannot enrol in a disabled class";
    public final static String BIRTH_DATE_NOT_SET_MESSAGE = "Age restrictions apply to enrolments in this class. %s requires a date of birth";
    public static final String AGE_RESTRICTION_MESSAGE = "%s is unable to enrol in this class. They do not meet the age requirements";

    private Contact contact;
    private CourseClass courseClass;
    private Enrolment enrolment;

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setCourseClass(CourseClass courseClass) {
        this.courseClass = courseClass;
    }

    public void setEnrolment(Enrolment enrolment) {
        this.enrolment = enrolment;
    }

    public List<QEValidationFailure> validate() {
        List<QEValidationFailure> result = new ArrayList<>();

        // Company contacts cannot enrol; passing one is treated as a caller error rather than
        // reported as a failure.
        if (contact.getIsCompany()) {
            throw new IllegalArgumentException();
        }
        // A cancelled class reports only the cancelled message, even if it is also inactive.
        if (courseClass.getIsCancelled()) {
            result.add(QEValidationFailure.valueOf(QEMainController.ValidationKey.courseClass.name(), String.format(UNABLE_TO_ENROL_INTO_CANCELLED_CLASS_MESSAGE, contact.getName(true)), true));
        } else if (!courseClass.getIsActive()){
            result.add(QEValidationFailure.valueOf(QEMainController.ValidationKey.courseClass.name(), String.format(UNABLE_TO_ENROL_INTO_DISABLED_CLASS_MESSAGE, contact.getName(true)), true));
        }

        if (isAlreadyEnrolled()) {
            result.add(QEValidationFailure.valueOf(QEMainController.ValidationKey.courseClass.name(), String.format(UNABLE_TO_ENROL_ALREADY_HAVE_ACTIVE_ENROLMENT_FOR_THIS_CLASS_MESSAGE, contact.getName(true)), true));
        } else {
            // && binds tighter than ||. With 0 places left, a new enrolment fails but an existing
            // one passes; with -1 places left, both fail.
            if (enrolment == null && courseClass.getPlacesLeft() <= 0
                    || enrolment != null && courseClass.getPlacesLeft() < 0) {
                result.add(QEValidationFailure.valueOf(QEMainController.ValidationKey.courseClass.name(), String.format(UNABLE_TO_ENROL_NO_PLACES_LEFT_MESSAGE, contact.getName(true)), true));
                // Returns early, so the age checks are skipped when there is no room.
                return result;
            }
        }

        if (courseClass.getMinStudentAge() != null || courseClass.getMaxStudentAge() != null){
            Integer studentAge = contact.getAge();
            if (studentAge == null){
                result.add(QEValidationFailure.valueOf(QEMainController.ValidationKey.courseClass.name(), String.format(BIRTH_DATE_NOT_SET_MESSAGE, contact.getName(true)), true));
            } else {
                Integer minAge = courseClass.getMinStudentAge();
                Integer maxAge = courseClass.getMaxStudentAge();
                // Both bounds are optional and inclusive: with a minimum of 18, age 18 passes and
                // 17 fails; with no maximum, any older age passes.
                if ((minAge != null && studentAge < minAge) || (maxAge != null && studentAge > maxAge)) {
                    result.add(QEValidationFailure.valueOf(QEMainController.ValidationKey.courseClass.name(), String.format(AGE_RESTRICTION_MESSAGE, contact.getName(true)), true));
                }
            }
        }
        return result;
    }

    private boolean isAlreadyEnrolled() {
        List<Enrolment> legitEnrolments = courseClass.getSuccessAndQueuedEnrolments();
        for (Enrolment legitEnrolment : legitEnrolments) {
            // The enrolment under validation is skipped, so it does not count as its own
            // duplicate; when enrolment is null, every matching enrolment counts.
            if (legitEnrolment.getStudent().getContact_2().equals(contact) && !legitEnrolment.equals(enrolment)) {
                return true;
            }
        }

        return false;
    }
}
