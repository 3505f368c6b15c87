package ish.oncourse.view.payslip;

import ish.oncourse.cayenne.PayLine;
import ish.oncourse.controller.payslip.PayslipPayLineController;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.LabelComponent;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewLine;

import java.awt.Container;
import java.util.List;

import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * One pay line of the tutor pay screen: whether it is paid, its date and description, the
 * budgeted and actual units and rates, and its total; above them the column headings when the
 * controller asks for them.
 */
public class PayslipPayLineLine extends ViewLine {
	private static final long serialVersionUID = 1L;

	/**
	 * The columns shared by the rows of the tutor pay screen: paid, date, description, budgeted
	 * units and rate, actual units and rate, total.
	 */
	static final String COLUMNS = "2[20!]4[90!]4[grow, fill]4[70!]4[80!]4[70!]4[80!]4[90!]2";

	public PayslipPayLineLine(PayslipPayLineController controller, List<ViewLine> allViewLines) {
		super(controller, allViewLines);
		setLayout(new MigLayout("hidemode 3, insets 0", COLUMNS, "0[]0[]0"));
		addFields(this);
	}

	/**
	 * Adds the headings and the fields of a pay line to a container laid out in {@link #COLUMNS}.
	 */
	static void addFields(Container container) {
		String[] headings = { PayslipPayLineController.SUBHEADING_ENABLED_DESCRIPTION_KEY, PayslipPayLineController.SUBHEADING_DATE_FOR_DESCRIPTION_KEY,
				null, PayslipPayLineController.SUBHEADING_BUDGETED_UNITS_DESCRIPTION_KEY,
				PayslipPayLineController.SUBHEADING_BUDGETED_RATE_DESCRIPTION_KEY, PayslipPayLineController.SUBHEADING_ACTUAL_UNITS_DESCRIPTION_KEY,
				PayslipPayLineController.SUBHEADING_ACTUAL_RATE_DESCRIPTION_KEY, PayslipPayLineController.SUBHEADING_TOTAL_DESCRIPTION_KEY };
		for (int i = 0; i < headings.length; i++) {
			if (headings[i] == null) {
				container.add(new javax.swing.JLabel(""), "cell " + i + " 0");
				continue;
			}
			LabelComponent heading = new LabelComponent();
			heading.setPropertyKey(headings[i]);
			heading.setFont(StyleManager.LabelFont);
			if (i >= 3) {
				heading.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			container.add(heading, "cell " + i + " 0");
		}

		CheckBox enabled = new CheckBox();
		enabled.setLabelText("");
		enabled.setPropertyKey(PayslipPayLineController.IS_ENABLED_KEY);
		container.add(enabled, "cell 0 1");

		String[] keys = { PayLine.DATE_FOR.getName(), PayLine.DESCRIPTION.getName(), PayLine.BUDGETED_QUANTITY.getName(),
				PayLine.BUDGETED_VALUE.getName(), PayLine.QUANTITY.getName(), PayLine.VALUE.getName(), "total" };
		for (int i = 0; i < keys.length; i++) {
			TextFieldWithLabel field = new TextFieldWithLabel();
			field.setLabelText(null);
			field.setPropertyKey(keys[i]);
			if (i >= 2) {
				field.setAlignsTextRight(true);
			}
			if (i == 2 || i == 3 || i == 6) {
				field.setEditable(false);
			}
			container.add(field, "cell " + (i + 1) + " 1");
		}
	}
}
