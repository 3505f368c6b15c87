/*
 * Builds the dialog that manages saved finds: a list of SavedFind records by name, a dark red
 * message label and an OK button, all tied to ManageSavedFindController keys. The list is given
 * only one non-empty action name, REMOVE_RECORDS_ACTION, for removal; its add and load actions are
 * set to empty strings.
 */
package ish.oncourse.view.find;

import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.controller.find.ManageSavedFindController;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.Button;
import ish.view.components.LabelComponent;
import ish.view.components.SubrecordList;
import ish.view.components.ViewPanel;

import java.awt.Color;

import net.miginfocom.swing.MigLayout;

/**
 * The saved finds of a list, each of which can be deleted, with a message when a delete is
 * refused.
 */
public class ManageSavedFindView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public ManageSavedFindView(ManageSavedFindController controller) {
		super(controller);
		initComponents();
	}

	private void initComponents() {
		// One column at least 300 px wide. The first row, holding the list, grows to take any
		// extra height, while the message and button rows keep their natural height.
		setLayout(new MigLayout("wrap 1, insets 10", "[grow, fill, 300::]", "[grow, fill][][]"));

		// The column model has a single column, the SavedFind name, headed Saved find.
		PersistentObjectTableColumnModel columns = new PersistentObjectTableColumnModel(SavedFind.class);
		columns.addColumn(new PersistentObjectTableColumn(SavedFind.NAME.getName(), "Saved find"));

		SubrecordList<SavedFind> list = new SubrecordList<SavedFind>();
		list.setLabelText("Saved finds");
		list.setObjectClass(SavedFind.class);
		list.setPropertyKey(ManageSavedFindController.LIST);
		list.setTableModel(new PersistentObjectTableModel<SavedFind>(columns));
		list.setAddButtonAction("");
		list.setLoadRecordAction("");
		list.setRemoveButtonAction("REMOVE_RECORDS_ACTION");
		add(list);

		LabelComponent message = new LabelComponent();
		message.setPropertyKey(ManageSavedFindController.MESSAGE);
		message.setForeground(Color.RED.darker());
		add(message);

		Button ok = new Button();
		ok.setPropertyKey(ManageSavedFindController.ACTION_OK);
		ok.setLabelText("OK");
		// OK keeps its natural width and sits at the right of its row.
		add(ok, "growx 0, right");
	}
}
