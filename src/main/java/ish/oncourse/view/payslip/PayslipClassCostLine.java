package ish.oncourse.view.payslip;

import ish.oncourse.controller.payslip.PayslipClassCostController;
import ish.view.components.LabelComponent;
import ish.view.components.ViewLine;

import java.util.List;

import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * The heading row of a class cost on the tutor pay screen: the cost and how it repeats, and its
 * total; its pay lines go below it.
 */
public class PayslipClassCostLine extends ViewLine {
	private static final long serialVersionUID = 1L;

	public PayslipClassCostLine(PayslipClassCostController controller, List<ViewLine> allViewLines) {
		super(controller, allViewLines, false);
		setLayout(new MigLayout("hidemode 3, insets 0", "2[grow, fill]4[90!]2", "2[]2"));

		LabelComponent description = new LabelComponent();
		description.setPropertyKey(PayslipClassCostController.CLASS_COST_TYPE_DESCRIPTION_KEY);
		add(description);

		LabelComponent total = new LabelComponent();
		total.setPropertyKey("total");
		total.setHorizontalAlignment(SwingConstants.RIGHT);
		add(total);
	}
}
