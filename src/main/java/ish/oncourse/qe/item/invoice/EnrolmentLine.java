/*
 * Shows an enrolment row whose first cell is a panel stacking two plain-text labels, the student's
 * name and the course, in place of the parent's single HTML name cell. init extends the parent's
 * setup with the second label and the panel. update fills both labels and then the amounts.
 * getLineComponents puts the stacked panel first, followed by the four money cells.
 */
package ish.oncourse.qe.item.invoice;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.common.components.LabelledText;
import ish.util.DefaultFormatter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class EnrolmentLine extends AbstractLine<Enrolment> {
    private JPanel namePanel;
    private LabelledText courseName;

    private JPanel getNamePanel() {
        return namePanel;
    }

    public LabelledText getCourseName() {
        return courseName;
    }

    @Override
    protected void init() {
        super.init();
        // Swaps the parent's HTML formatter for a plain one, since the name and the course sit on
        // separate labels rather than being split by <br/>.
        getName().setTextFormatter(new DefaultFormatter());

        courseName = new LabelledText();
        getCourseName().setFocusable(false);
        getCourseName().setHorizontalAlignment(SwingConstants.LEFT);

        namePanel = new JPanel();
        // One column with each component on its own row, and zero insets; hidemode 3 makes a
        // hidden label take no space.
        getNamePanel().setLayout(new MigLayout("wrap 1, hidemode 3", "0[grow,fill]0", "0[]0"));
        getNamePanel().add(getName().getComponent());
        getNamePanel().add(getCourseName().getComponent(), "grow");
    }

    @Override
    public void update() {
        Enrolment enrolment = getValue();
        CourseClass courseClass = enrolment.getCourseClass();
        Course course = courseClass.getCourse();
        Contact contact = enrolment.getStudent().getContact_2();
        // Example: a course name of " Intro " with unique code "ABC-1" gives "Intro ABC-1"; a null
        // or blank course name gives just "ABC-1".
        StringBuilder courseName = new StringBuilder();
        if (StringUtils.trimToNull(course.getName()) != null) {
            courseName.append(course.getName().trim()).append(" ");
        }
        courseName.append(courseClass.getUniqueCode());

        getName().setValue(String.format("Enrolment: %s", contact.getName(true)));
        getCourseName().setValue(String.format("Course: %s", courseName));

        updateAmounts();
    }


    @Override
    public List<QEComponentContainer> getLineComponents() {
        List<QEComponentContainer> components = new ArrayList<>(5);
        // hmax 42 caps the stacked name panel at 42 pixels high.
        components.add(new QEComponentContainer(getNamePanel(), "al left, hmax 42"));
        components.add(new QEComponentContainer(getPriceAmount().getComponent(), "al right, gapright 15"));
        components.add(new QEComponentContainer(getDiscountAmount().getComponent(), "al right"));
        components.add(new QEComponentContainer(getTaxAmount().getComponent(), "al right, gapright 5"));
        components.add(new QEComponentContainer(getTotalAmount().getComponent(), "al right, wrap"));
        return components;
    }
}
