package ish.oncourse.qe.common.components.highlight;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 
 * Highlighting tool which manages {@link Highlightable} items and highlights
 * them.
 * 
 */
public class Highlighter {

	/**
	 * At most one item is highlighted at a time.
	 */
	private Highlightable current;

	/**
	 * Bind this component to be highlighted when it is hovered by mouse
	 * pointer.
	 * 
	 * @param highlightable
	 */
	public void register(Highlightable highlightable) {
		highlightable.setHighlighterListener(new HighlighterListener(highlightable));
	}

	/**
	 * Setter of currently active (selected or hovered) item.
	 * 
	 * @param current
	 */
	public void setCurrent(Highlightable current) {
		// The previous item is unhighlighted first. Passing the current item again turns it off,
		// then on, leaving it highlighted.
		if (this.current != null) {
			this.current.setHighlighted(false);
		}
		if (current != null) {
			current.setHighlighted(true);
		}
		this.current = current;
	}

	/**
	 * Getter of currently active (selected or hovered) item.
	 * 
	 * @return
	 */
	public Highlightable getCurrent() {
		return current;
	}

	/**
	 * 
	 * Listener which manages highlighting for specific {@link Highlightable}
	 * component if it's connected to enclosing {@link Highlighter}.
	 * 
	 */
	public class HighlighterListener extends MouseAdapter {
		private Highlightable highlighted;

		private HighlighterListener(Highlightable highlighted) {
			this.highlighted = highlighted;
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			// Disabled components neither take the highlight nor clear it.
			if (e.getComponent().isEnabled()) {
				setCurrent(highlighted);
			}
		}

		@Override
		public void mouseExited(MouseEvent e) {
			// Leaving any enabled registered component clears the highlight, whichever item is
			// current.
			if (e.getComponent().isEnabled()) {
				setCurrent(null);
			}
		}
	}
}
