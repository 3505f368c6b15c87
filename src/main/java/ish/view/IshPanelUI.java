package ish.view;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * Panel UI installed for every JPanel through the "PanelUI" default; one shared instance.
 */
public class IshPanelUI extends BasicPanelUI {

	private static final IshPanelUI PANEL_UI = new IshPanelUI();

	public static ComponentUI createUI(JComponent c) {
		return PANEL_UI;
	}
}
