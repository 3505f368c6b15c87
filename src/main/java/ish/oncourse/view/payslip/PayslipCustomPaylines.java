package ish.oncourse.view.payslip;

import ish.oncourse.controller.EditController;
import ish.oncourse.controller.payslip.PayslipCustomPaylinesController;
import ish.view.StyleManager;
import ish.view.components.LabelComponent;
import ish.view.components.ViewLine;

import java.util.List;

import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * A heading row of the tutor pay screen with a total: the pay lines that belong to no class (their
 * lines go below it), or the total of the whole screen.
 */
public class PayslipCustomPaylines extends ViewLine {
	private static final long serialVersionUID = 1L;

	public PayslipCustomPaylines(EditController<?> controller, List<ViewLine> allViewLines) {
		super(controller, allViewLines, false);
		setLayout(new MigLayout("hidemode 3, insets 0", "2[grow, fill]4[200!]4[90!]2", "4[]4"));

		LabelComponent heading = new LabelComponent();
		heading.setPropertyKey(PayslipCustomPaylinesController.HEADING_DESCRIPTION_KEY);
		heading.setFont(StyleManager.SubHeadFont);
		add(heading);

		LabelComponent subheading = new LabelComponent();
		subheading.setPropertyKey(PayslipCustomPaylinesController.SUBHEADINGS_DESCRIPTION_KEY);
		subheading.setHorizontalAlignment(SwingConstants.RIGHT);
		add(subheading);

		LabelComponent total = new LabelComponent();
		total.setPropertyKey("total");
		total.setHorizontalAlignment(SwingConstants.RIGHT);
		add(total);
	}
}
