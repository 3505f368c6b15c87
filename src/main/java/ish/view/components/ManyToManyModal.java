package ish.view.components;

import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.controller.EditController;
import ish.view.StyleManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import ish.view.PersistentObjectTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * A sheet for choosing records to add to a many-to-many relation of the controller's record: the
 * records of the table model are listed, and Add puts the chosen ones into the relation under the
 * property key. Sorting the list is reported as "sortOrderChanged".
 */
public class ManyToManyModal<T extends PersistentObjectI> extends JPanel {
	private static final long serialVersionUID = 1L;

	private final PersistentObjectTableModel<T> tableModel;
	private final EditController<?> controller;
	private final String propertyKey;
	private final Table table;

	public ManyToManyModal(PersistentObjectTableModel<T> tableModel, EditController<?> controller, String propertyKey) {
		this.tableModel = tableModel;
		this.controller = controller;
		this.propertyKey = propertyKey;

		table = new Table();
		table.setModel(tableModel);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.addPropertyChangeListener("sortOrderChanged", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				ManyToManyModal.this.tableModel.updateWithList(ManyToManyModal.this.tableModel.getList(), true);
				firePropertyChange("sortOrderChanged", null, evt.getNewValue());
			}
		});
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					addSelected();
				}
			}
		});

		JLabel title = new JLabel("Choose the records to add");
		title.setFont(StyleManager.SubHeadFont);
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		JButton add = new JButton("Add");
		add.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addSelected();
			}
		});

		setLayout(new MigLayout("wrap 1, insets 10", "[grow, fill]", "[][grow, fill][]"));
		add(title);
		add(table.getDisplayableComponent());
		add(cancel, "split 2, right, growx 0");
		add(add, "growx 0");
		setPreferredSize(new Dimension(500, 350));
		table.adjustColumnPreferredWidths();
	}

	/**
	 * Adds the selected records (in the controller's context) to the relation and closes.
	 */
	private void addSelected() {
		int[] rows = table.getSelectedRows();
		if (rows.length == 0) {
			return;
		}
		for (int row : rows) {
			PersistentObjectI record = table.getRow(row);
			if (record != null) {
				Object local = controller.getContext().localObject(record);
				controller.getRecord().addValueForKey(propertyKey, local);
			}
		}
		close();
		controller.fireEvent(new CustomValueChangeEvent(controller, propertyKey, null, true));
		controller.processValidation();
	}

	private void close() {
		if (controller.getFrame() != null) {
			controller.getFrame().removeSheet();
		}
	}
}
