/*
 * Builds one criterion row of the advanced find. The row holds a property combo, a condition
 * combo, a value field and a Remove button, each tied to a key of FindLineController.
 */
package ish.oncourse.view.find;

import ish.oncourse.controller.find.FindLineController;
import ish.view.components.Button;
import ish.view.components.ComboBox;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * One line of the advanced find: the property, the condition, the value and a button to remove
 * the line.
 */
public class FindLineView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public FindLineView(FindLineController<?> controller) {
		super(controller);
		initComponents();
	}

	private void initComponents() {
		// The sg size group gives the three field columns equal width however wide the row is. The
		// button column keeps its natural size, and zero insets let rows sit close together when
		// stacked.
		setLayout(new MigLayout("insets 0", "[grow, fill, sg][grow, fill, sg][grow, fill, sg][]"));

		ComboBox property = new ComboBox();
		property.setLabelText(null);
		property.setPropertyKey(FindLineController.FIND_PROPERTY_PROP);

		ComboBox condition = new ComboBox();
		condition.setLabelText(null);
		condition.setPropertyKey(FindLineController.FIND_CONDITION_PROP);

		TextFieldWithLabel value = new TextFieldWithLabel();
		value.setLabelText(null);
		value.setPropertyKey(FindLineController.FIND_VALUE_PROP);

		Button remove = new Button();
		remove.setPropertyKey(FindLineController.ACTION_REMOVE);
		remove.setLabelText("Remove");

		add(property);
		add(condition);
		add(value);
		add(remove);
	}
}
