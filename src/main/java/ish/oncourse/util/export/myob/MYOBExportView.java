/*
 * Shows a one-column form with a title and the From and To fields, bound to MYOBExportController's
 * EXPORT_FROM and EXPORT_TO keys. The controller fills these with the previous month and checks
 * them before exporting.
 */
package ish.oncourse.util.export.myob;

import ish.view.StyleManager;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * The days whose transactions go into the MYOB journal file.
 */
public class MYOBExportView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public MYOBExportView(MYOBExportController controller) {
		super(controller);
		initComponents();
	}

	private void initComponents() {
		// There is one column, at least 300 pixels wide, and every field fills it.
		setLayout(new MigLayout("wrap 1, insets 10", "[300:, grow, fill]", ""));
		JLabel title = new JLabel("Export the general ledger transactions of these days");
		title.setFont(StyleManager.SubHeadFont);
		add(title);
		add(new TextFieldWithLabel("From", MYOBExportController.EXPORT_FROM));
		add(new TextFieldWithLabel("To", MYOBExportController.EXPORT_TO));
	}
}
