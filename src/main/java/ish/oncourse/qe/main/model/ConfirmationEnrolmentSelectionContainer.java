/*
 * Enrolment selection entry that sorts by course name and then by the student's full name.
 */
package ish.oncourse.qe.main.model;

import ish.oncourse.cayenne.Enrolment;

public class ConfirmationEnrolmentSelectionContainer extends ConfirmationAbstractSelectionContainer<Enrolment>
    implements Comparable<ConfirmationEnrolmentSelectionContainer>
{

    public ConfirmationEnrolmentSelectionContainer(Enrolment enrolment, boolean ticked)
    {
        super(enrolment, ticked);
    }

    @Override
    public int compareTo(ConfirmationEnrolmentSelectionContainer container)
    {
        // If either entry or either enrolment is null, the pair counts as equal (0) rather than
        // failing.
        if (container != null && getConfirmationEntity() != null && container.getConfirmationEntity() != null)
        {
            // Example: "Art" sorts before "Baking". Within the same course, students are ordered
            // by full name.
            int classCompareResult = getConfirmationEntity().getCourseClass().getCourse().getName().compareTo(container.getConfirmationEntity().getCourseClass().getCourse().getName());
            if (classCompareResult == 0)
            {
                return getConfirmationEntity().getStudent().getContact().getFullName().compareTo(container.getConfirmationEntity().getStudent().getContact().getFullName());
            }
            else
            {
                return classCompareResult;
            }
        }
        return 0;
    }
}
