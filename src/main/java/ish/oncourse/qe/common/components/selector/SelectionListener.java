/*
 * Joins the mouse and focus callbacks so that one object can drive selection.
 */
package ish.oncourse.qe.common.components.selector;

import java.awt.event.FocusListener;
import java.awt.event.MouseListener;

public interface SelectionListener extends MouseListener, FocusListener {

}
