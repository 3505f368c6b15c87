package ish.view.components;

import javax.swing.JSplitPane;

/**
 * Split pane of the edit views: no border, continuous layout, a thin divider.
 */
public class SplitPane extends JSplitPane {
	private static final long serialVersionUID = 1L;

	public SplitPane() {
		super(JSplitPane.VERTICAL_SPLIT);
		setBorder(null);
		setOpaque(false);
		setContinuousLayout(true);
		setDividerSize(6);
	}
}
