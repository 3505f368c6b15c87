/*
 * Builds the sheet for adding classes: a mode combo box, then tag, course code and class code
 * pickers, an info label, and Cancel and Add buttons. Each component is bound to a controller
 * property key. Under hidemode 3 a hidden component takes no space, so whichever pickers the
 * controller hides leave no gap.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.Course;
import ish.oncourse.controller.entity.AddClassController;
import ish.view.components.Button;
import ish.view.components.ComboBox;
import ish.view.components.LabelComponent;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import net.miginfocom.swing.MigLayout;

/**
 * Sheet adding classes by tag, by course, one class, or all current and pending classes.
 */
public class AddClassView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public AddClassView(AddClassController controller) {
		super(controller);

		ComboBox mode = new ComboBox();
		mode.setLabelText("Add");
		mode.setPropertyKey(AddClassController.ADD_CLASSES);

		ComboBox tags = new ComboBox();
		tags.setLabelText("Tag");
		tags.setPropertyKey(AddClassController.TAGS);

		ClairvoyanceField<Course> course = new ClairvoyanceField<Course>(Course.class);
		course.setLabelText("Course code");
		course.setPropertyKey(AddClassController.COURSE);
		course.setDisplayFieldPropertyKey(Course.CODE.getName());
		// No link icon is shown beside the chosen course.
		course.setShowLinkIcon(false);

		ComboBox courseClass = new ComboBox();
		courseClass.setLabelText("Class code");
		courseClass.setPropertyKey(AddClassController.COURSE_CLASS_CODE);

		LabelComponent info = new LabelComponent();
		info.setPropertyKey(AddClassController.INFO_LABEL);

		Button cancel = new Button();
		cancel.setLabelText("Cancel");
		cancel.setPropertyKey(AddClassController.ACTION_ADD_CLASS_CANCEL);

		Button add = new Button();
		add.setLabelText("Add");
		add.setPropertyKey(AddClassController.ACTION_ADD_CLASS_ADD);

		// Row constraints: four picker rows, 10 pixels before the info label, then a gap of at
		// least 20 pixels that pushes the buttons to the bottom when the sheet is taller.
		setLayout(new MigLayout("wrap 1, hidemode 3", "[350::, grow, fill]", "[][][][]10[]20:push[]"));
		add(mode);
		add(tags);
		add(course);
		add(courseClass);
		add(info);
		// split 2 places both buttons in the last cell, Cancel first; growx 0 keeps them at their
		// natural width, aligned right.
		add(cancel, "split 2, growx 0, align right");
		add(add, "growx 0");
	}
}
