/*
 * Pairs a Swing component with the layout constraint string to use when adding it to a panel.
 * getUIComponent unwraps a CustomComponent to the component its getComponent returns, so panels
 * add the underlying widget.
 */
package ish.oncourse.qe;

import ish.oncourse.qe.common.components.CustomComponent;

import javax.swing.JComponent;

/**
 * Class to encapsulate some additional information about the component
 * 
 */
public class QEComponentContainer {
	private JComponent component;
	private String componentConstraints;

	public QEComponentContainer(JComponent component) {
		// Omitting the constraints gives an empty string, not null.
		this(component, "");
	}

	public QEComponentContainer(JComponent component, String componentConstraints) {
		this.component = component;
		this.componentConstraints = componentConstraints;
	}

	public JComponent getComponent() {
		return component;
	}

	public JComponent getUIComponent() {
		if (component instanceof CustomComponent) {
            return ((CustomComponent)component).getComponent();
        }
		return component;
	}

	public String getComponentConstraints() {
		return componentConstraints;
	}
}
