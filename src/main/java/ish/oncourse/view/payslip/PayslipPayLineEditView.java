package ish.oncourse.view.payslip;

import ish.oncourse.controller.payslip.PayslipPayLineController;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A pay line being added to the tutor pay screen: the same fields as its row.
 */
public class PayslipPayLineEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public PayslipPayLineEditView(PayslipPayLineController controller) {
		super(controller);
		setLayout(new MigLayout("hidemode 3, insets 0", PayslipPayLineLine.COLUMNS, "0[]0[]0"));
		PayslipPayLineLine.addFields(this);
	}
}
