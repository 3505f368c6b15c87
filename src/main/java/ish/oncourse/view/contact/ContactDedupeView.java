/*
 * Shows the two contacts to merge in a Difftable whose model the controller supplies, with a hint
 * above it. Every model change rebuilds the renderers of all cells from the column the controller
 * reports as chosen for each row. A click on a cell is handed to the controller by row and column;
 * the view keeps no choice of its own.
 */
package ish.oncourse.view.contact;

import ish.oncourse.controller.deduplication.ContactDedupeController;
import ish.oncourse.controller.deduplication.Difftable;
import ish.oncourse.controller.deduplication.DifftableRenderer;
import ish.view.StyleManager;
import ish.view.components.Label;
import ish.view.components.ViewPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * The two contacts to merge side by side; a click on a value picks it (first row: the record kept).
 */
public class ContactDedupeView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	private final Difftable table = new Difftable();

	public ContactDedupeView(final ContactDedupeController controller) {
		super(controller);

		table.setModel(controller.getTableModel());
		// Registered before the first build so later model changes re-render; the direct call
		// below covers the model's first state.
		table.getModel().addTableModelListener(e -> updateRenderers(controller));
		updateRenderers(controller);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				int column = table.columnAtPoint(e.getPoint());
				// rowAtPoint and columnAtPoint give -1 outside the cells, so a click on empty
				// space is ignored.
				if (row >= 0 && column >= 0) {
					controller.cellClicked(row, column);
				}
			}
		});

		Label hint = new Label();
		hint.setFont(StyleManager.LabelFont);
		hint.setText("Choose the record to keep and click the values it should have. "
				+ "Everything linked to the other contact moves to the record kept, and the other contact is deleted.");

		setLayout(new MigLayout("wrap 1", "[600::, grow, fill]", "[][400::, grow, fill]"));
		add(hint);
		add(new JScrollPane(table));
	}

	private void updateRenderers(ContactDedupeController controller) {
		table.cleanRenderers();
		for (int row = 0; row < table.getModel().getRowCount(); row++) {
			// Column 0 gets a renderer built without a chosen flag.
			table.setCellRenderer(row, 0, new DifftableRenderer());
			for (int column = 1; column < table.getModel().getColumnCount(); column++) {
				// Model column c holds contact c-1, so the chosen index is zero based: with 0
				// chosen for a row, column 1 is marked as chosen and column 2 is not.
				table.setCellRenderer(row, column, new DifftableRenderer(controller.getChosenColumn(row) == column - 1));
			}
		}
		table.repaint();
	}
}
