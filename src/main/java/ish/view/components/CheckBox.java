package ish.view.components;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.oncourse.controller.LoginController;
import ish.view.StyleManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

import net.miginfocom.swing.MigLayout;

/**
 * A check box bound to a boolean property key. Ticking it hands the new value (Boolean) to the
 * controller; with negate set the box shows and hands back the opposite of the value.
 */
public class CheckBox extends CustomComponent<JCheckBox> implements ActionListener {
	private static final long serialVersionUID = 1L;

	private final JCheckBox checkBox;
	private boolean negate = false;
	/** when set, the box can only be changed by users holding view rights to this key code */
	private final KeyCode requiredKeyCode;

	public CheckBox() {
		this(null);
	}

	public CheckBox(KeyCode requiredKeyCode) {
		this.requiredKeyCode = requiredKeyCode;
		checkBox = new JCheckBox();
		checkBox.setOpaque(false);
		checkBox.setFont(StyleManager.EntryFieldFont);
		checkBox.addActionListener(this);
		checkBox.addFocusListener(this);
		checkBox.addKeyListener(this);
		setComponent(checkBox);
		setFocusable(false);
		getLabel().setVisible(false);
		setLayout(new MigLayout("wrap 1, hidemode 3, insets 0", "[grow, fill]", "[]0[]"));
		add(checkBox);
		add(getLabel());
	}

	/**
	 * The label text is the box's own text.
	 */
	@Override
	public void setLabelText(String labelText) {
		checkBox.setText(labelText);
	}

	public void setText(String text) {
		checkBox.setText(text);
	}

	public String getText() {
		return checkBox.getText();
	}

	public void setNegate(boolean negate) {
		this.negate = negate;
	}

	public boolean isSelected() {
		return checkBox.isSelected();
	}

	public void setSelected(boolean selected) {
		checkBox.setSelected(selected);
	}

	public void addItemListener(ItemListener l) {
		checkBox.addItemListener(l);
	}

	public void removeItemListener(ItemListener l) {
		checkBox.removeItemListener(l);
	}

	@Override
	protected boolean loadData() {
		boolean changed = super.loadData();
		Object value = getCurrentValue();
		boolean selected = Boolean.TRUE.equals(value);
		checkBox.setSelected(negate ? !selected : selected);
		return changed;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean value = negate ? !checkBox.isSelected() : checkBox.isSelected();
		setCurrentValue(value);
		saveData(value);
		if (getCustomComponentListener() != null) {
			forceLoadData();
		}
	}

	@Override
	public void dispatchEvent(AccessRightsChangeEvent e) {
		super.dispatchEvent(e);
		if (requiredKeyCode != null && e != null && getPropertyKey() != null && getPropertyKey().equals(e.getPropertyKey())) {
			setEnabled(isEnabled() && LoginController.getCurrentUser().can(requiredKeyCode, 1));
		}
	}

	@Override
	public void setCustomComponentListener(ish.event.CustomComponentListener controller) {
		super.setCustomComponentListener(controller);
		if (requiredKeyCode != null && LoginController.getCurrentUser() != null) {
			setEnabled(isEnabled() && LoginController.getCurrentUser().can(requiredKeyCode, 1));
		}
	}
}
