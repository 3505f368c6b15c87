package ish.view.components;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomComponentListener;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.event.ValidationChangeEvent;
import ish.oncourse.actions.PermissibleAction;
import ish.view.StyleManager;

import java.awt.Component;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane whose tabs may carry a help icon beside their title, and an action whose rights
 * the user must hold for the tab to be enabled. Bound to a controller, it tells the controller
 * the title of each tab chosen, as a "tab_clicked" property change, and chooses the tab the controller names.
 */
public class TabbedPanel extends JTabbedPane implements CustomComponentInterface {
	private static final long serialVersionUID = 1L;

	private static final String TAB_CLICKED = "tab_clicked";

	private String propertyKey;
	private CustomComponentListener controller;

	public TabbedPanel() {
		setFont(StyleManager.TabPanelFont);
		addChangeListener(e -> {
			if (controller != null && getSelectedIndex() >= 0) {
				controller.propertyChange(new PropertyChangeEvent(this, TAB_CLICKED, null, getTitleAt(getSelectedIndex())));
			}
		});
	}

	public void addTab(String title, Component component, HelpIcon helpIcon) {
		addTab(title, null, component, null, helpIcon, getTabCount(), null);
	}

	public void addTab(String title, Component component, PermissibleAction action, HelpIcon helpIcon) {
		addTab(title, null, component, null, helpIcon, getTabCount(), action);
	}

	public void addTab(String title, Icon icon, Component component, String tip, HelpIcon helpIcon) {
		addTab(title, icon, component, tip, helpIcon, getTabCount(), null);
	}

	/**
	 * Inserts a tab at the index.
	 * 
	 * @param action when given, the tab is enabled only while the action is enabled for the user
	 */
	public void addTab(String title, Icon icon, Component component, String tip, HelpIcon helpIcon, int index, PermissibleAction action) {
		int at = Math.max(0, Math.min(index, getTabCount()));
		insertTab(title, icon, component, tip, at);
		if (helpIcon != null) {
			JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
			header.setOpaque(false);
			JLabel titleLabel = new JLabel(title, icon, JLabel.LEADING);
			titleLabel.setFont(getFont());
			header.add(titleLabel);
			header.add(helpIcon);
			setTabComponentAt(at, header);
		}
		if (action != null) {
			setEnabledAt(at, action.isEnabled());
		}
	}

	/**
	 * Tab contents may show themselves (a list that refreshes calls setVisible(true)): only the
	 * selected tab's content stays visible, so tabs are not painted over each other.
	 */
	@Override
	public void doLayout() {
		super.doLayout();
		Component selected = getSelectedComponent();
		for (int i = 0; i < getTabCount(); i++) {
			Component c = getComponentAt(i);
			if (c != null && c != selected && c.isVisible()) {
				c.setVisible(false);
			}
		}
	}

	public String getPropertyKey() {
		return propertyKey;
	}

	public void setPropertyKey(String propertyKey) {
		this.propertyKey = propertyKey;
	}

	@Override
	public void setCustomComponentListener(CustomComponentListener controller) {
		this.controller = controller;
	}

	@Override
	public boolean isRegistered() {
		return controller != null;
	}

	/**
	 * The components of the tabs are bound too.
	 */
	@Override
	public boolean getContainsOtherCustomComponents() {
		return true;
	}

	@Override
	public void registerNestedCustomComponents(Collection<CustomComponentInterface> collectionOfNestedFields) {
	}

	@Override
	public void dispatchEvent(CustomValueChangeEvent e) {
	}

	/**
	 * The controller chooses a tab by its title.
	 */
	@Override
	public void dispatchEvent(CustomPropertyChangeEvent e) {
		if (TAB_CLICKED.equals(e.getId()) && indexOfTab(String.valueOf(e.getValue())) >= 0) {
			setSelectedIndex(indexOfTab(String.valueOf(e.getValue())));
		}
	}

	@Override
	public void dispatchEvent(AccessRightsChangeEvent e) {
	}

	@Override
	public void dispatchEvent(ValidationChangeEvent e) {
	}
}
