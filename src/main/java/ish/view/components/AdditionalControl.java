package ish.view.components;

import java.awt.AWTEvent;
import java.awt.Graphics;

/**
 * Something drawn over a text field (e.g. an icon at its right end) that also sees the field's
 * mouse events first, and may consume them.
 */
public interface AdditionalControl {

	boolean isVisible();

	void paint(Graphics g);

	void processEvent(AWTEvent e);
}
