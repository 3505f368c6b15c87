/*
 * An unfocusable, borderless, transparent button showing only a down-triangle icon, which switches
 * to the hover icon on rollover and press.
 */
package ish.oncourse.qe.common.components;

import ish.oncourse.qe.Constants;

import javax.swing.JButton;

public class RelatedItemsButton extends JButton {

	public RelatedItemsButton() {
		setFocusable(false);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setIcon(Constants.TRIANGLE_DOWN);
		setPressedIcon(Constants.TRIANGLE_DOWN_HOVER);
		setRolloverIcon(Constants.TRIANGLE_DOWN_HOVER);
		setText("");
	}

}
