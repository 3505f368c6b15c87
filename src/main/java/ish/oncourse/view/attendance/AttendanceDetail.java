package ish.oncourse.view.attendance;

import ish.oncourse.controller.EditController;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The detail view of a row or column of the attendance grid. The grid shows the rows' line views
 * (see {@link AttendanceLine}), so this panel stays empty: it gives the controller the view it
 * needs to bind to, for a header of the grid as for a row of it.
 */
public class AttendanceDetail extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public AttendanceDetail(EditController<?> controller, boolean header) {
		super(controller);
		setLayout(new MigLayout("insets 0", "0[grow, fill]0", "0[]0"));
	}
}
