/*
 * Shows the candidate records of a type-ahead field in a borderless window placed right under the
 * field, and writes each settled selection back to the field as its value. setSelectedIndex clamps
 * every index, so paging by eight rows stops at the first or last entry. The window is built the
 * first time the list is shown, owned by the field's window and holding the field's scroll pane;
 * the component-listener methods move, resize or hide it when a component it is registered on
 * changes.
 */
package ish.view.components.clairvoyance;

import ish.oncourse.cayenne.glue.PersistentObject;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JList;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The list of a type-ahead field, shown in a window of its own just below the field's text (it
 * follows the text field when that moves). Moving the selection makes the selected entry the
 * field's value, which completes the typed text.
 */
public class ClairvoyanceDisplayList<T extends PersistentObject> extends JList<Object> implements ComponentListener, ListSelectionListener {
	private static final long serialVersionUID = 1L;

	private static final int VISIBLE_ROWS = 8;

	private final ClairvoyanceField<T> clairvoyance;
	private JWindow window;

	public ClairvoyanceDisplayList(ClairvoyanceField<T> clairvoyance) {
		this.clairvoyance = clairvoyance;
		addListSelectionListener(this);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Only a settled selection inside the model reaches the field, so the passing events of a
		// drag and a selection cleared to -1 leave the field's value alone.
		if (!e.getValueIsAdjusting() && getSelectedIndex() >= 0 && getSelectedIndex() < getModel().getSize()) {
			clairvoyance.setCurrentValue(getSelectedValue());
		}
	}

	@Override
	public void setSelectedIndex(int index) {
		// An empty model keeps no selection; otherwise the index is clamped, e.g. with 5 entries 3
		// + 8 = 11 becomes 4 and 2 - 8 = -6 becomes 0.
		if (getModel().getSize() == 0) {
			return;
		}
		int i = Math.max(0, Math.min(index, getModel().getSize() - 1));
		super.setSelectedIndex(i);
		ensureIndexIsVisible(i);
	}

	public void moveSelectionPageUp() {
		setSelectedIndex(getSelectedIndex() - VISIBLE_ROWS);
	}

	public void moveSelectionPageDown() {
		setSelectedIndex(getSelectedIndex() + VISIBLE_ROWS);
	}

	/**
	 * Shows or hides the window of the list.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		Component field = clairvoyance.getComponent();
		// The window appears only while the field is on screen and there is something to list; in
		// any other case an existing window is hidden.
		if (visible && field != null && field.isShowing() && getModel().getSize() > 0) {
			if (window == null) {
				Window owner = SwingUtilities.getWindowAncestor(field);
				window = new JWindow(owner);
				// The window never takes focus, so typing stays in the text field while the list
				// is open.
				window.setFocusableWindowState(false);
				window.getContentPane().add(clairvoyance.scrollPane);
			}
			place();
			window.setVisible(true);
		} else if (window != null) {
			window.setVisible(false);
		}
	}

	private void place() {
		Component field = clairvoyance.getComponent();
		if (window == null || field == null || !field.isShowing()) {
			return;
		}
		Point p = field.getLocationOnScreen();
		// At most eight rows tall; the row height comes from the fixed cell height, else the first
		// cell's bounds, else 18. E.g. 3 entries of 16-pixel rows give 3 * 16 + 4 = 52 pixels.
		int rows = Math.min(VISIBLE_ROWS, Math.max(1, getModel().getSize()));
		int rowHeight = getFixedCellHeight() > 0 ? getFixedCellHeight()
				: (getModel().getSize() > 0 ? getCellBounds(0, 0) == null ? 18 : getCellBounds(0, 0).height : 18);
		// Never narrower than the field; a wider list takes its preferred width plus 20.
		int width = Math.max(field.getWidth(), getPreferredSize().width + 20);
		window.setSize(new Dimension(width, rows * rowHeight + 4));
		window.setLocation(p.x, p.y + field.getHeight());
		window.validate();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		place();
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		place();
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		setVisible(false);
	}
}
