package ish.view.components;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

/**
 * A toggle button bound to a boolean property key: pressed while the value is true; toggling it
 * hands the new value to the controller.
 */
public class ToggleButton extends CustomComponent<JToggleButton> implements ActionListener {
	private static final long serialVersionUID = 1L;

	private final JToggleButton button;

	public ToggleButton() {
		button = new JToggleButton();
		button.addActionListener(this);
		button.addFocusListener(this);
		setComponent(button);
		setFocusable(false);
		setLayout(new MigLayout("insets 0", "[grow, fill]", "[grow, fill]"));
		add(button);
	}

	@Override
	protected boolean loadData() {
		boolean changed = super.loadData();
		button.setSelected(Boolean.TRUE.equals(getCurrentValue()));
		return changed;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Boolean value = button.isSelected();
		setCurrentValue(value);
		saveData(value);
		if (getCustomComponentListener() != null) {
			forceLoadData();
		}
	}

	@Override
	public void setLabelText(String labelText) {
		button.setText(labelText);
	}

	public void setIcon(Icon icon) {
		button.setIcon(icon);
	}

	public void setSelectedIcon(Icon icon) {
		button.setSelectedIcon(icon);
	}

	public void setDisabledIcon(Icon icon) {
		button.setDisabledIcon(icon);
	}

	public void setDisabledSelectedIcon(Icon icon) {
		button.setDisabledSelectedIcon(icon);
	}

	public void setBorderPainted(boolean b) {
		button.setBorderPainted(b);
	}

	public void setContentAreaFilled(boolean b) {
		button.setContentAreaFilled(b);
	}

	public void setMargin(Insets insets) {
		button.setMargin(insets);
	}

	@Override
	public void setBorder(javax.swing.border.Border border) {
		super.setBorder(border);
		if (button != null) {
			button.setBorder(border);
		}
	}
}
