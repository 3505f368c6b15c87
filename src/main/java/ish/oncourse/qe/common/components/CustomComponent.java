/*
 * Lets a widget name the component to place in a layout, possibly a wrapper.
 */
package ish.oncourse.qe.common.components;

import javax.swing.JComponent;

public interface CustomComponent {
	JComponent getComponent();
}
