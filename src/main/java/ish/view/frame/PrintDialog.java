/*
 * Builds the print sheet from controls bound to PrintController property keys. There are two
 * columns: the form tree on the left spans two rows, and the right column holds the form
 * description, then the record choices, the background and the extra fields stacked in one cell.
 * The extra fields depend on the chosen form. They live in one panel that
 * prepareAdditionalFieldsArea and removeAdditionalFieldsPanel clear, and addField fills one
 * component at a time. Those components are added after the sheet is built, so addField wires each
 * one to the view controller and loads its value itself.
 */
package ish.view.frame;

import ish.oncourse.controller.PrintController;
import ish.print.transformations.PrintTransformationField;
import ish.util.DateFormatter;
import ish.view.StyleManager;
import ish.view.ViewUtils;
import ish.view.components.Button;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.CustomComponent;
import ish.view.components.LabelComponent;
import ish.view.components.RadioButton;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.TreeComponent;
import ish.view.components.ViewPanel;

import java.awt.Dimension;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The print sheet: the report forms as a tree with the chosen form's description, which records
 * to print, the background, the extra fields of the chosen form, and Cancel and Print.
 */
public class PrintDialog extends ViewPanel {
	private static final long serialVersionUID = 1L;

	private JPanel additionalFieldsPanel;

	public PrintDialog(PrintController controller) {
		super(controller);
		initComponents();
	}

	private void initComponents() {
		JLabel title = new JLabel("Print");
		title.setFont(StyleManager.SubHeadFont);

		TreeComponent forms = new TreeComponent();
		forms.setPropertyKey(PrintController.PRINT_FORM);
		forms.setLabelText("Report");
		forms.setPreferredSize(new Dimension(260, 260));

		LabelComponent description = new LabelComponent();
		description.setPropertyKey(PrintController.PRINT_FORM_DESCRIPTION);
		description.setWrap(true);

		// The three radio rows get their own inner panel so that together they take one cell of
		// the main layout.
		JPanel records = new JPanel(new MigLayout("wrap 1, insets 0", "[grow, fill]", ""));
		records.setOpaque(false);
		addRecordsChoice(records, PrintController.PRINT_HIGHLIGHTED_RECORDS, PrintController.PRINT_HIGHLIGHTED_RECORDS_COUNT);
		addRecordsChoice(records, PrintController.PRINT_SELECTED_RECORDS, PrintController.PRINT_SELECTED_RECORDS_COUNT);
		addRecordsChoice(records, PrintController.PRINT_ALL_RECORDS, PrintController.PRINT_ALL_RECORDS_COUNT);

		ComboBox background = new ComboBox();
		background.setPropertyKey(PrintController.BACKGROUND_PROP);
		background.setLabelText("Background");

		// With hidemode 3 a hidden component takes no room, and the panel stays hidden until a
		// form has extra fields.
		additionalFieldsPanel = new JPanel(new MigLayout("wrap 1, insets 0, hidemode 3", "[grow, fill]", ""));
		additionalFieldsPanel.setOpaque(false);
		additionalFieldsPanel.setVisible(false);

		Button cancel = new Button();
		cancel.setLabelText("Cancel");
		cancel.setPropertyKey(PrintController.ACTION_CANCEL);
		Button print = new Button();
		print.setLabelText("Print");
		print.setPropertyKey(PrintController.ACTION_PRINT);

		// The left column is fixed at 260 pixels; the right is at least 250 and grows. Of the
		// three rows, the middle one takes the spare height, and hidemode 3 lets the hidden extra
		// fields panel collapse.
		setLayout(new MigLayout("wrap 2, insets 10, hidemode 3", "[260!, fill]10[250:, grow, fill]", "[][top, grow][]"));
		add(title, "span 2");
		// Spanning two rows, the tree runs beside both the description and the cell below it.
		add(forms, "spany 2, grow");
		add(description, "top");
		// The records panel, background and extra fields panel are stacked top to bottom in this
		// one cell.
		add(records, "top, split 3, flowy");
		add(background);
		add(additionalFieldsPanel);
		// The buttons span both columns and are pushed to the right of the last row.
		add(cancel, "span 2, split 2, right, growx 0");
		add(print, "growx 0");
	}

	private void addRecordsChoice(JPanel panel, String value, String countKey) {
		RadioButton button = new RadioButton();
		button.setPropertyKey(PrintController.PRINT_RECORDS);
		button.setSelectedValue(value);
		// The button shows no text; the text of the row comes from the count label added beside
		// it.
		button.setLabelText("");
		LabelComponent count = new LabelComponent();
		count.setPropertyKey(countKey);
		panel.add(button, "split 2, growx 0");
		panel.add(count);
	}

	/**
	 * Removes the extra fields of the previous form.
	 */
	public void removeAdditionalFieldsPanel() {
		additionalFieldsPanel.removeAll();
		additionalFieldsPanel.setVisible(false);
		revalidate();
	}

	/**
	 * Makes room for the given number of extra fields.
	 */
	public void prepareAdditionalFieldsArea(int numberOfFields) {
		additionalFieldsPanel.removeAll();
		// Zero fields leaves the panel hidden; unlike removeAdditionalFieldsPanel this does not
		// revalidate, which addField does for each field.
		additionalFieldsPanel.setVisible(numberOfFields > 0);
	}

	/**
	 * Adds an extra field of the chosen form, bound to the field's code: a check box for a Boolean,
	 * a text field (with a date formatter for a Date) for others.
	 */
	public void addField(PrintTransformationField<?> field) {
		CustomComponent<?> component;
		// The match is on the exact class, so a subclass of Date gets a plain text field with no
		// date formatter.
		if (Boolean.class.equals(field.getFieldClass())) {
			CheckBox checkBox = new CheckBox();
			checkBox.setLabelText(field.getLabel());
			component = checkBox;
		} else {
			TextFieldWithLabel text = new TextFieldWithLabel();
			text.setLabelText(field.getLabel());
			if (Date.class.equals(field.getFieldClass())) {
				text.setTextFormatter(new DateFormatter());
			}
			component = text;
		}
		// The component reads and writes the controller value stored under the field's code.
		component.setPropertyKey(field.getFieldCode());
		additionalFieldsPanel.add(component);
		// This shows the panel even if prepareAdditionalFieldsArea was called with zero.
		additionalFieldsPanel.setVisible(true);
		// Without a view controller the component is added but not wired or loaded; listeners come
		// first so the loaded value reaches a component that is already wired.
		if (getViewController() != null) {
			ViewUtils.registerCustomListeners(component, getViewController());
			component.forceLoadData();
		}
		// Revalidating lets the enclosing layout grow; a frame's sheets are laid out again when
		// their content changes size.
		revalidate();
	}
}
