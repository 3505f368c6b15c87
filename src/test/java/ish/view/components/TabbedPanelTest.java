package ish.view.components;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class TabbedPanelTest {

	@Test
	void contentOfAnUnselectedTabThatShowsItselfIsHiddenAgainOnLayout() {
		TabbedPanel tabs = new TabbedPanel();
		JPanel general = new JPanel();
		JPanel messages = new JPanel();
		tabs.addTab("General", general);
		tabs.addTab("Messages", messages);
		tabs.setSelectedIndex(0);
		tabs.setSize(400, 300);
		messages.setVisible(true);
		tabs.doLayout();
		assertTrue(general.isVisible());
		assertFalse(messages.isVisible());
	}
}
