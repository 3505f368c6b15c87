/*
 * Lays out the dialog that chooses which courses a voucher type is added to. It has three radio
 * options, a tag combo beside the tagged option, a course search field beside the single course
 * option, and Cancel and Add buttons. Every widget is given a key from VoucherAddCourseController,
 * and the view keeps no fields of its own.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Course;
import ish.oncourse.controller.entity.VoucherAddCourseController;
import ish.view.components.Button;
import ish.view.components.ComboBox;
import ish.view.components.RadioButton;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import net.miginfocom.swing.MigLayout;

/**
 * Picks the courses a voucher type can be redeemed for: one course, the courses under a tag, or
 * all offered courses.
 */
public class VoucherAddCourseView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public VoucherAddCourseView(VoucherAddCourseController controller) {
		super(controller);

		// The three options share the key ADD_COURSES and differ only in the value each carries,
		// so together they set one property to one of three values.
		RadioButton all = radio("All currently offered courses", VoucherAddCourseController.ADD_COURSES_ALL);
		RadioButton tagged = radio("Courses tagged with", VoucherAddCourseController.ADD_COURSES_TAG);
		RadioButton one = radio("The course", VoucherAddCourseController.ADD_COURSES_COURSE);

		ComboBox tag = new ComboBox();
		tag.setPropertyKey(VoucherAddCourseController.COURSE_TAG);

		ClairvoyanceField<Course> course = new ClairvoyanceField<Course>(Course.class);
		course.setPropertyKey(VoucherAddCourseController.COURSE);
		course.setDisplayFieldPropertyKey(Course.NAME.getName());
		course.setShowLinkIcon(false);

		Button cancel = new Button();
		cancel.setLabelText("Cancel");
		cancel.setPropertyKey(VoucherAddCourseController.ACTION_CANCEL);

		Button add = new Button();
		add.setLabelText("Add");
		add.setPropertyKey(VoucherAddCourseController.ACTION_ADD_COURSE);

		// There are two columns: the first takes the natural width of the radios, and the second
		// is at least 250 px and stretches. The 20:push gap before the fourth row keeps at least
		// 20 px above the buttons and pushes them to the bottom when the dialog is taller.
		setLayout(new MigLayout("wrap 2", "[][250::, grow, fill]", "[][][]20:push[]"));
		// Adding order fills the grid row by row. All spans both columns, then each option sits
		// beside its own field, then Cancel and Add share one right-aligned cell.
		add(all, "span 2");
		add(tagged);
		add(tag);
		add(one);
		add(course);
		add(cancel, "span 2, split 2, growx 0, align right");
		add(add, "growx 0");
	}

	/**
	 * Builds one option of the ADD_COURSES choice with its label and the value it stands for.
	 */
	private static RadioButton radio(String label, String value) {
		RadioButton button = new RadioButton();
		button.setLabelText(label);
		button.setPropertyKey(VoucherAddCourseController.ADD_COURSES);
		button.setSelectedValue(value);
		return button;
	}
}
