/*
 * Form for a tutor role: a name, an expense account chosen in a combo box, a description area, and
 * a table of the role's pay rates. Each pay rate row shows its valid-from date, rate, type, oncost
 * rate and description. Adding and removing rates go through the controller's named pay rate
 * actions.
 */
package ish.oncourse.view.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.DefinedTutorRole;
import ish.oncourse.cayenne.PayRate;
import ish.oncourse.controller.entity.DefinedTutorRoleEditController;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.ComboBox;
import ish.view.components.SubrecordList;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Editor of a tutor role and its pay rates.
 */
public class DefinedTutorRoleEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public DefinedTutorRoleEditView(DefinedTutorRoleEditController controller) {
		super(controller);

		TextFieldWithLabel name = new TextFieldWithLabel("Name", DefinedTutorRole.NAME.getName());

		ComboBox account = new ComboBox();
		account.setLabelText("Expense account");
		account.setPropertyKey(DefinedTutorRole.EXPENSE_ACCOUNT.getName());

		TextAreaWithLabel description = new TextAreaWithLabel();
		description.setLabelText("Description");
		description.setPropertyKey(DefinedTutorRole.DESCRIPTION.getName());

		PersistentObjectTableColumnModel columns = new PersistentObjectTableColumnModel(PayRate.class);
		columns.addColumn(new PersistentObjectTableColumn(PayRate.VALID_FROM.getName(), "Valid from"));
		columns.addColumn(new PersistentObjectTableColumn(PayRate.RATE.getName(), "Rate"));
		columns.addColumn(new PersistentObjectTableColumn(PayRate.TYPE.getName(), "Type"));
		columns.addColumn(new PersistentObjectTableColumn(PayRate.ONCOST_RATE.getName(), "Oncost"));
		// The pay rate's DESCRIPTION attribute appears under the header Notes, separate from the
		// role's own description area above.
		columns.addColumn(new PersistentObjectTableColumn(PayRate.DESCRIPTION.getName(), "Notes"));
		SubrecordList<PayRate> payRates = new SubrecordList<PayRate>(KeyCode.PAYSLIP);
		payRates.setLabelText("Pay rates");
		payRates.setObjectClass(PayRate.class);
		payRates.setPropertyKey(DefinedTutorRole.PAY_RATES.getName());
		payRates.setTableModel(new PersistentObjectTableModel<PayRate>(columns));
		payRates.setAddButtonAction(DefinedTutorRoleEditController.ADD_PAY_RATE_ACTION);
		payRates.setRemoveButtonAction(DefinedTutorRoleEditController.REMOVE_PAY_RATE_ACTION);

		// Extra height is shared by grow weight between the two growing rows. The description row
		// (minimum 80) has weight 20 and the pay rate row (minimum 200) has weight 80. If the
		// panel gains 100 pixels, roughly 20 go to the description and 80 to the table.
		setLayout(new MigLayout("wrap 2", "[250::, grow, fill][250::, grow, fill]", "[][80::, grow 20, fill][200::, grow 80, fill]"));
		add(name);
		add(account);
		add(description, "span 2");
		add(payRates, "span 2");
	}
}
