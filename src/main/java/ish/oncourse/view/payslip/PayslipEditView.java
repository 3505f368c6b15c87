package ish.oncourse.view.payslip;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Payslip;
import ish.oncourse.controller.payslip.PayslipEditController;
import ish.oncourse.controller.payslip.PayslipPaylinesTotalController;
import ish.view.components.Button;
import ish.view.components.ComboBox;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

/**
 * The tutor pay screen: the tutor, the status and notes of the pay, and its rows (classes, class
 * costs, pay lines, custom pay lines and the total), which the controller adds and removes.
 */
public class PayslipEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	private final JPanel lines = new JPanel(new MigLayout("wrap 1, insets 0, hidemode 3, gapy 2", "[grow, fill]", ""));

	public PayslipEditView(PayslipEditController controller) {
		super(controller);
		initComponents();
	}

	private void initComponents() {
		setLayout(new MigLayout("wrap 2, insets 10, hidemode 3", "[grow, fill][grow, fill]", "[][][grow, fill][]"));

		ClairvoyanceField<Contact> contact = new ClairvoyanceField<>(Contact.class);
		contact.setLabelText("Tutor");
		contact.setDisplayFieldPropertyKey("lastName");
		contact.setPropertyKey(Payslip.CONTACT.getName());
		add(contact);

		ComboBox status = new ComboBox();
		status.setLabelText("Status");
		status.setPropertyKey(Payslip.STATUS.getName());
		add(status);

		TextAreaWithLabel notes = new TextAreaWithLabel();
		notes.setLabelText("Notes");
		notes.setRows(2);
		notes.setPropertyKey(Payslip.NOTES.getName());
		add(notes, "span 2");

		lines.setOpaque(false);
		JScrollPane scroll = new JScrollPane(lines, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		add(scroll, "span 2");

		Button addLine = new Button();
		addLine.setLabelText("Add pay line");
		addLine.setPropertyKey(PayslipEditController.ADD_PAY_LINE_BUTTON);
		add(addLine, "span 2, growx 0, right");
	}

	/**
	 * Adds a row at the bottom of the list of rows, but above the totals row once that is there.
	 */
	public void addTo(JComponent row) {
		int last = lines.getComponentCount() - 1;
		boolean totalsLast = last >= 0 && lines.getComponent(last) instanceof ViewPanel
				&& ((ViewPanel) lines.getComponent(last)).getViewController() instanceof PayslipPaylinesTotalController;
		lines.add(row, totalsLast ? last : -1);
		lines.revalidate();
		lines.repaint();
	}

	public void removeFrom(JComponent row) {
		lines.remove(row);
		lines.revalidate();
		lines.repaint();
	}
}
