package ish.oncourse.view.payslip;

import ish.oncourse.controller.payslip.PayslipCourseClassController;
import ish.view.StyleManager;
import ish.view.components.LabelComponent;
import ish.view.components.ViewLine;

import java.util.List;

import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * The heading row of a class on the tutor pay screen: the class, the dates paid for and the total;
 * its class costs go below it.
 */
public class PayslipCourseClassLine extends ViewLine {
	private static final long serialVersionUID = 1L;

	public PayslipCourseClassLine(PayslipCourseClassController controller, List<ViewLine> allViewLines) {
		super(controller, allViewLines, false);
		setLayout(new MigLayout("hidemode 3, insets 0", "2[grow, fill]4[200!]4[90!]2", "4[]4"));

		LabelComponent description = new LabelComponent();
		description.setPropertyKey(PayslipCourseClassController.CLASS_DESCRIPTION_KEY);
		description.setFont(StyleManager.SubHeadFont);
		add(description);

		LabelComponent dates = new LabelComponent();
		dates.setPropertyKey(PayslipCourseClassController.CLASS_DATES_KEY);
		dates.setHorizontalAlignment(SwingConstants.RIGHT);
		add(dates);

		LabelComponent total = new LabelComponent();
		total.setPropertyKey("total");
		total.setHorizontalAlignment(SwingConstants.RIGHT);
		add(total);
	}
}
