package ish.view.components;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Split pane whose divider draws no border, so the two sides meet with no visible gap line.
 */
public class JSplitPaneWithZeroDivider extends JSplitPane {
	private static final long serialVersionUID = 1L;

	public JSplitPaneWithZeroDivider() {
		super();
		setDividerSize(3);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (getUI() instanceof BasicSplitPaneUI) {
			BasicSplitPaneDivider divider = ((BasicSplitPaneUI) getUI()).getDivider();
			if (divider != null) {
				divider.setBorder(null);
			}
		}
	}
}
