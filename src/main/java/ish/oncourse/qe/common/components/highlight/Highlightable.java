package ish.oncourse.qe.common.components.highlight;

import java.awt.event.MouseListener;

/**
 * 
 * UI-component, for which highlighting functionality is available.
 *
 */
public interface Highlightable {
	/**
	 * Setter for highlight listener to switch the highlighting when some
	 * mouse-related action is performed.
	 * 
	 * @param highlighterListener
	 */
	void setHighlighterListener(MouseListener highlighterListener);

	/**
	 * Switch the highlighting mode for this component.
	 * 
	 * @param highlighted
	 */
	void setHighlighted(boolean highlighted);
}
