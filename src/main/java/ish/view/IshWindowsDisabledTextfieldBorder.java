package ish.view;

import java.awt.Color;

import javax.swing.border.LineBorder;

/**
 * Border of a disabled text field on Windows: a flat grey line.
 */
public class IshWindowsDisabledTextfieldBorder extends LineBorder {
	private static final long serialVersionUID = 1L;

	public IshWindowsDisabledTextfieldBorder() {
		super(new Color(200, 200, 200), 1);
	}
}
