/*
 * Wraps the panel itself in a borderless scroll pane and exposes that pane, not the panel, as the
 * component to place in a layout.
 */
package ish.oncourse.qe.core;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class AbstractRightView extends AbstractView implements IRightView {
	private JScrollPane scrollPane = new JScrollPane();

	public AbstractRightView() {
		scrollPane.setViewportView(this);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
	}

	@Override
	public JComponent getComponent() {
		return scrollPane;
	}
}
