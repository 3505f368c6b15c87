package ish.view.components;

import ish.event.CustomPropertyChangeEvent;
import ish.view.StyleManager;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

import net.miginfocom.swing.MigLayout;

/**
 * A button bound to a property key. A click reaches the controller as an action event whose
 * source is this component and whose command is the property key. The controller can hand the
 * button an action ("action_changed") or make it the default button of a window
 * ("default_button_changed").
 */
public class Button extends CustomComponent<JButton> implements ActionListener {
	private static final long serialVersionUID = 1L;

	public static final String ACTION_CHANGED = "action_changed";
	public static final String DEFAULT_BUTTON_CHANGED = "default_button_changed";

	private final JButton button;

	public Button() {
		button = new JButton();
		button.setFont(StyleManager.ButtonFont);
		button.addActionListener(this);
		button.addFocusListener(this);
		setComponent(button);
		setFocusable(false);
		setLayout(new MigLayout("insets 0", "[grow, fill]", "[grow, fill]"));
		add(button);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// the button's own enabled state, set by the controller's access rights events, decides
		if (getCustomComponentListener() != null && isEnabled()) {
			getCustomComponentListener().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getPropertyKey()));
		}
	}

	@Override
	public void dispatchEvent(CustomPropertyChangeEvent evt) {
		if (evt.getPropertyKey() != null && evt.getPropertyKey().equals(getPropertyKey())) {
			if (ACTION_CHANGED.equals(evt.getId()) && evt.getValue() instanceof Action) {
				String text = button.getText();
				Icon icon = button.getIcon();
				button.setAction((Action) evt.getValue());
				// the look set on the button stays
				button.setText(text);
				button.setIcon(icon);
				return;
			}
			if (DEFAULT_BUTTON_CHANGED.equals(evt.getId()) && evt.getValue() instanceof RootPaneContainer) {
				((RootPaneContainer) evt.getValue()).getRootPane().setDefaultButton(button);
				return;
			}
		}
		super.dispatchEvent(evt);
	}

	/**
	 * The label text is the button's text.
	 */
	@Override
	public void setLabelText(String labelText) {
		button.setText(labelText);
	}

	public void setText(String text) {
		button.setText(text);
	}

	public String getText() {
		return button.getText();
	}

	/**
	 * Presses the button when the key is typed anywhere in its window.
	 */
	public void setActionKey(int keyCode) {
		String name = "button_action_" + keyCode;
		// a letter or digit takes the menu shortcut modifier, so typing it in a field does not press the button
		boolean letterOrDigit = (keyCode >= KeyEvent.VK_0 && keyCode <= KeyEvent.VK_9) || (keyCode >= KeyEvent.VK_A && keyCode <= KeyEvent.VK_Z);
		int modifiers = letterOrDigit ? Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() : 0;
		button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, modifiers), name);
		button.getActionMap().put(name, new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (button.isEnabled() && button.isShowing()) {
					button.doClick();
				}
			}
		});
	}

	public void addActionListener(ActionListener l) {
		button.addActionListener(l);
	}

	public void removeActionListener(ActionListener l) {
		button.removeActionListener(l);
	}

	public void setIcon(Icon icon) {
		button.setIcon(icon);
	}

	public void setPressedIcon(Icon icon) {
		button.setPressedIcon(icon);
	}

	public void setDisabledIcon(Icon icon) {
		button.setDisabledIcon(icon);
	}

	public void setRolloverIcon(Icon icon) {
		button.setRolloverIcon(icon);
	}

	public void setBorderPainted(boolean b) {
		button.setBorderPainted(b);
	}

	public void setContentAreaFilled(boolean b) {
		button.setContentAreaFilled(b);
	}

	public void setAction(Action action) {
		button.setAction(action);
	}

	public JButton getButton() {
		return button;
	}

	public void doClick() {
		button.doClick();
	}


	/**
	 * The listener also hears the mouse over the inner button, which takes the mouse events.
	 */
	@Override
	public synchronized void addMouseListener(java.awt.event.MouseListener l) {
		super.addMouseListener(l);
		if (button != null) {
			button.addMouseListener(l);
		}
	}

	@Override
	public synchronized void removeMouseListener(java.awt.event.MouseListener l) {
		super.removeMouseListener(l);
		if (button != null) {
			button.removeMouseListener(l);
		}
	}
}
