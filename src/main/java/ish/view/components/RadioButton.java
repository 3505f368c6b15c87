package ish.view.components;

import ish.view.StyleManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * One of several radio buttons bound to the same property key. The button is selected while the
 * controller's value equals its selected value; choosing it hands that value to the controller.
 */
public class RadioButton extends CustomComponent<JRadioButton> implements ActionListener {
	private static final long serialVersionUID = 1L;

	private final JRadioButton radioButton;
	private Object selectedValue;

	public RadioButton() {
		radioButton = new JRadioButton();
		radioButton.setOpaque(false);
		radioButton.setFont(StyleManager.EntryFieldFont);
		radioButton.addActionListener(this);
		radioButton.addFocusListener(this);
		setComponent(radioButton);
		setFocusable(false);
		getLabel().setVisible(false);
		setLayout(new MigLayout("wrap 1, hidemode 3, insets 0", "[grow, fill]", "[]0[]"));
		add(radioButton);
		add(getLabel());
	}

	@Override
	public void setLabelText(String labelText) {
		radioButton.setText(labelText);
	}

	public void setSelectedValue(Object selectedValue) {
		this.selectedValue = selectedValue;
	}

	public Object getSelectedValue() {
		return selectedValue;
	}

	public boolean isSelected() {
		return radioButton.isSelected();
	}

	@Override
	protected boolean loadData() {
		boolean changed = super.loadData();
		radioButton.setSelected(Objects.equals(getCurrentValue(), selectedValue));
		return changed;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!radioButton.isSelected()) {
			// a radio button is not turned off by clicking it again
			radioButton.setSelected(true);
			return;
		}
		if (!Objects.equals(getCurrentValue(), selectedValue)) {
			setCurrentValue(selectedValue);
			saveData(selectedValue);
		}
		if (getCustomComponentListener() != null) {
			forceLoadData();
		}
	}
}
