/*
 * Validates every enrolment of every course class in the model by delegating to
 * EnrolmentItemValidator. It reports at most one generic failure per class, attached to the class
 * itself, and discards the specific messages. Instances come only from valueOf, because setModel
 * is private.
 */
package ish.oncourse.qe.item.list.validator;

import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.QEModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CourseClassesValidator {

    public final static String ITEM_VALIDATION_ERRORS_MESSAGE = "Course class item have validation errors";

    private QEModel model;

    private void setModel(QEModel model) {
        this.model = model;
    }

    public List<QEValidationFailure> validate() {
        List<QEValidationFailure> failures = new ArrayList<>();
        for (CourseClass courseClass : model.getCourseClasses()) {
            failures.addAll(validate(courseClass));
        }

        return failures;
    }

    private List<QEValidationFailure> validate(CourseClass courseClass) {
        // Stops at the first enrolment that fails: if a class has three enrolments and the second
        // fails, the third is never checked and the class gets a single failure.
        for (Enrolment enrolment : model.getEnrolmentsBy(courseClass)) {
            List<QEValidationFailure> validationResult = new ArrayList<>();
            EnrolmentItemValidator validator = new EnrolmentItemValidator();
            validator.setCourseClass(enrolment.getCourseClass());
            validator.setContact(enrolment.getStudent().getContact_2());
            // Passing the enrolment itself makes the item validator exclude it from the
            // already-enrolled check and accept a class with zero places left.
            validator.setEnrolment(enrolment);
            validationResult.addAll(validator.validate());
            if (!validationResult.isEmpty()) {
                QEValidationFailure validationFailure = QEValidationFailure.valueOf(courseClass, ITEM_VALIDATION_ERRORS_MESSAGE, true);
                return Collections.singletonList(validationFailure);
            }
        }

        return Collections.emptyList();
    }

    public static CourseClassesValidator valueOf(QEModel model) {
        CourseClassesValidator validator = new CourseClassesValidator();
        validator.setModel(model);
        return validator;
    }
}
