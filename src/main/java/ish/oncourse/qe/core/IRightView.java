package ish.oncourse.qe.core;

import javax.swing.JComponent;

/**
 * Interface contract for the QEMainView's right view.
 * 
 *
 */
public interface IRightView  {
	JComponent getComponent();
}
