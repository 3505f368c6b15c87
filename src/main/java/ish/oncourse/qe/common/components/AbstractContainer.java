/*
 * Base for wrappers whose subclasses build containerPanel; getComponent returns it.
 */
package ish.oncourse.qe.common.components;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractContainer {
	protected JPanel containerPanel;

	public JComponent getComponent() {
		return containerPanel;
	}
}
