/*
 * Lays out the export sheet as a single column: a title, the template combo box, three rows for
 * which records to export, and Cancel and Export at the bottom. No control holds its own state;
 * each is bound to an ExportController property key. The three radio buttons share the key
 * XSLT_RECORDS and differ by the value each is given, and the label beside each shows its count
 * key. The highlighted and all choices also react to access-rights events sent under their own
 * key.
 */
package ish.view.frame;

import ish.event.AccessRightsChangeEvent;
import ish.oncourse.controller.ExportController;
import ish.view.StyleManager;
import ish.view.components.Button;
import ish.view.components.ComboBox;
import ish.view.components.LabelComponent;
import ish.view.components.RadioButton;
import ish.view.components.ViewPanel;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * The export sheet: the export template, which records to export, and Cancel and Export.
 */
public class ExportDialog extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public ExportDialog(ExportController controller) {
		super(controller);
		initComponents();
	}

	private void initComponents() {
		JLabel title = new JLabel("Export");
		title.setFont(StyleManager.SubHeadFont);

		ComboBox template = new ComboBox();
		template.setPropertyKey(ExportController.XSL_TRANSFORM);
		template.setLabelText("Export template");

		Button cancel = new Button();
		cancel.setLabelText("Cancel");
		cancel.setPropertyKey(ExportController.ACTION_CANCEL);
		Button export = new Button();
		export.setLabelText("Export");
		export.setPropertyKey(ExportController.ACTION_EXPORT);

		// One component per row, in a single column at least 350 pixels wide that grows and fills.
		setLayout(new MigLayout("wrap 1, insets 10", "[350:, grow, fill]", ""));
		add(title);
		add(template);
		addRecordsChoice(ExportController.XSLT_HIGHLIGHTED_RECORDS, ExportController.XSLT_HIGHLIGHTED_RECORDS_COUNT, "Highlighted records:",
				ExportController.XSLT_RECORDS + "-highlighted");
		// A null access key leaves this button's access-rights events unchanged.
		addRecordsChoice(ExportController.XSLT_SELECTED_RECORDS, ExportController.XSLT_SELECTED_RECORDS_COUNT, "Displayed records:", null);
		addRecordsChoice(ExportController.XSLT_ALL_RECORDS, ExportController.XSLT_ALL_RECORDS_COUNT, "All records:", ExportController.XSLT_RECORDS + "-all");
		// Cancel and Export share the last row, right-aligned at their natural width, 10 pixels
		// below the record choices.
		add(cancel, "split 2, right, growx 0, gaptop 10");
		add(export, "growx 0");
	}

	/**
	 * @param accessKey the key by which the controller enables and shows this one choice; null for
	 *            a choice always offered
	 */
	private void addRecordsChoice(String value, String countKey, String text, String accessKey) {
		RadioButton button = new RadioButton() {
			@Override
			public void dispatchEvent(AccessRightsChangeEvent e) {
				// Only an event under this choice's own key is rewritten, to XSLT_RECORDS with the
				// same mask, which is the key the button is bound to; any other event passes
				// through as it came.
				super.dispatchEvent(e != null && accessKey != null && accessKey.equals(e.getPropertyKey())
						? new AccessRightsChangeEvent(e.getSource(), ExportController.XSLT_RECORDS, e.maskValue()) : e);
			}
		};
		// All three buttons share this key and are told apart by the selected value set next.
		button.setPropertyKey(ExportController.XSLT_RECORDS);
		button.setSelectedValue(value);
		button.setLabelText(text);
		LabelComponent count = new LabelComponent();
		count.setPropertyKey(countKey);
		add(button, "split 2, growx 0");
		add(count);
	}
}
