package ish.view.components;

import ish.event.CustomComponentListener;
import ish.oncourse.IconStore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

/**
 * A small cog button holding several boolean properties: its menu shows one tickable item per
 * property key (with the label at the same index); ticking an item hands the new value of that key
 * to the controller.
 */
public class SmallComboAlternative extends CustomComponent<JButton> {
	private static final long serialVersionUID = 1L;

	private final JButton button;
	private String[] propertyKeys = new String[0];
	private String[] labels = new String[0];

	public SmallComboAlternative() {
		button = new JButton(IconStore.COG_WHEEL);
		button.setRolloverIcon(IconStore.COG_WHEEL_OVER);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusable(false);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showMenu();
			}
		});
		setComponent(button);
		setFocusable(false);
		setLayout(new MigLayout("insets 0", "[]", "[]"));
		add(button);
	}

	/**
	 * @param propertyKeys the boolean properties
	 * @param labels their menu texts, at the same indexes
	 */
	public void setPropertyKeys(String[] propertyKeys, String[] labels) {
		this.propertyKeys = propertyKeys;
		this.labels = labels;
		if (propertyKeys.length > 0) {
			setPropertyKey(propertyKeys[0]);
		}
	}

	private void showMenu() {
		final CustomComponentListener listener = getCustomComponentListener();
		if (listener == null || !isEnabled()) {
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		for (int i = 0; i < propertyKeys.length; i++) {
			final String key = propertyKeys[i];
			final JCheckBoxMenuItem item = new JCheckBoxMenuItem(i < labels.length ? labels[i] : key);
			item.setSelected(Boolean.TRUE.equals(listener.getValueForKey(key)));
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					valueChangedForKey(key, item.isSelected());
				}
			});
			menu.add(item);
		}
		menu.show(button, 0, button.getHeight());
	}

	/**
	 * Hands the value to the controller as a change of the given key.
	 */
	private void valueChangedForKey(String key, Boolean value) {
		String ownKey = getPropertyKey();
		setPropertyKey(key);
		try {
			saveData(value);
		} finally {
			setPropertyKey(ownKey);
		}
	}
}
