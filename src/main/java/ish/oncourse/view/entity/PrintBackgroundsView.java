/*
 * Panel holding a single list of ReportOverlay records read from the controller's OVERLAYS key.
 * Each row shows the overlay's name and creation date under the header Imported. The add and
 * remove buttons are wired to the controller's background actions.
 */
package ish.oncourse.view.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.ReportOverlay;
import ish.oncourse.controller.entity.PrintBackgroundsController;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.SubrecordList;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The list of print backgrounds, with add (import) and remove buttons; names are edited in place.
 */
public class PrintBackgroundsView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public PrintBackgroundsView(PrintBackgroundsController controller) {
		super(controller);

		PersistentObjectTableColumnModel columns = new PersistentObjectTableColumnModel(ReportOverlay.class);
		columns.addColumn(new PersistentObjectTableColumn(ReportOverlay.NAME.getName(), "Name"));
		columns.addColumn(new PersistentObjectTableColumn(ReportOverlay.CREATED_ON.getName(), "Imported"));

		SubrecordList<ReportOverlay> overlays = new SubrecordList<ReportOverlay>(KeyCode.REPORT);
		overlays.setLabelText("Print backgrounds");
		overlays.setObjectClass(ReportOverlay.class);
		// The list is bound to a controller key rather than to a relationship of one edited
		// record.
		overlays.setPropertyKey(PrintBackgroundsController.OVERLAYS);
		overlays.setTableModel(new PersistentObjectTableModel<ReportOverlay>(columns));
		overlays.setAddButtonAction(PrintBackgroundsController.ADD_BACKGROUND_ACTION);
		overlays.setRemoveButtonAction(PrintBackgroundsController.REMOVE_BACKGROUND_ACTION);

		// One column at least 400 pixels wide and one row at least 250 pixels tall that grows, so
		// the list fills the panel.
		setLayout(new MigLayout("wrap 1", "[400::, grow, fill]", "[250::, grow, fill]"));
		add(overlays);
	}
}
