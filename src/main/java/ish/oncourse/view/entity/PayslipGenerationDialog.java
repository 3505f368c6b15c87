/*
 * Panel for generating tutor pay. It shows a description label, an until-date field, and check
 * boxes for including unapproved and unmarked attendance. Below them is a summary with one
 * 16-pixel image and one label per controller summary key. The image key comes from the same index
 * in IMAGE_KEYS, and the label key is the controller key plus its description suffix.
 */
package ish.oncourse.view.entity;

import ish.oncourse.controller.entity.PayslipGenerationDialogController;
import ish.view.components.CheckBox;
import ish.view.components.ImageComponent;
import ish.view.components.LabelComponent;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import java.util.Arrays;
import java.util.List;

import net.miginfocom.swing.MigLayout;

/**
 * Generates tutor pay for the selected tutors or classes up to a date: which attendance counts,
 * and a line for each kind of attendance saying whether it will be paid.
 */
public class PayslipGenerationDialog extends ViewPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * The attendance images shown beside the summary lines, in the order of
	 * PayslipGenerationDialogController.Z_SUMMARY_IMAGE_KEYS.
	 */
	private static final List<String> IMAGE_KEYS = Arrays.asList("attended", "absent_with_reason", "absent_no_reason", "partial", "not_marked");

	public PayslipGenerationDialog(PayslipGenerationDialogController controller) {
		super(controller);

		LabelComponent description = new LabelComponent();
		description.setPropertyKey(PayslipGenerationDialogController.DESCRIPTION_LABEL_KEY);

		TextFieldWithLabel untilDate = new TextFieldWithLabel("Until", PayslipGenerationDialogController.UNTIL_DATE_KEY);

		CheckBox unapproved = new CheckBox();
		unapproved.setLabelText("Include attendance not yet approved");
		unapproved.setPropertyKey(PayslipGenerationDialogController.INCLUDE_UNAPPROVED_TIMESHEET_ATTENDANCE_KEY);

		CheckBox unmarked = new CheckBox();
		unmarked.setLabelText("Include sessions with unmarked attendance");
		unmarked.setPropertyKey(PayslipGenerationDialogController.INCLUDE_UNMARKED_TIMESHEET_ATTENDANCE_KEY);

		// The first column is fixed at 20 pixels to hold the summary images. The rows above use
		// span 2 so they cover both columns.
		setLayout(new MigLayout("wrap 2", "[20!][350::, grow, fill]", "[]10[][][]20[]"));
		add(description, "span 2");
		add(untilDate, "span 2, w 150!");
		add(unapproved, "span 2");
		add(unmarked, "span 2");
		// The loop counts the controller's keys but also indexes IMAGE_KEYS, so both lists must
		// keep the same length and order. With five image keys, a sixth controller key would throw
		// IndexOutOfBoundsException.
		for (int i = 0; i < PayslipGenerationDialogController.Z_SUMMARY_IMAGE_KEYS.size(); i++) {
			ImageComponent image = new ImageComponent();
			image.setPropertyKey(IMAGE_KEYS.get(i));
			LabelComponent line = new LabelComponent();
			line.setPropertyKey(PayslipGenerationDialogController.Z_SUMMARY_IMAGE_KEYS.get(i)
					+ PayslipGenerationDialogController.Z_SUMMARY_DESCRIPTION_SUFFIX);
			add(image, "w 16!, h 16!");
			add(line);
		}
	}
}
