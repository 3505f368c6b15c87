package ish.view.components;

import ish.event.CustomPropertyChangeEvent;
import ish.view.StyleManager;

import java.awt.Color;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * Shows where the student's unique student identifier stands: to be created, to be verified,
 * being verified, verified or failed. The controller sets the state with a "state_changed" event.
 */
public class UsiLabel extends CustomComponent<JLabel> {
	private static final long serialVersionUID = 1L;

	public static final String STATE_CHANGED = "state_changed";

	public enum UsiState {
		NONE(null, null),
		CREATE_USI("The student has no USI yet", Color.DARK_GRAY),
		USI_VERIFICATION("The USI can be verified once replication is enabled", Color.DARK_GRAY),
		VERIFICATION_IN_PROGRESS("Verifying the USI...", Color.DARK_GRAY),
		VERIFICATION_SUCCESS("USI verified", new Color(0, 120, 0)),
		VERIFICATION_FAILED("USI verification failed", Color.RED.darker());

		private final String text;
		private final Color color;

		UsiState(String text, Color color) {
			this.text = text;
			this.color = color;
		}

		public String getText() {
			return text;
		}
	}

	private final JLabel stateLabel = new JLabel();
	private UsiState state = UsiState.NONE;

	public UsiLabel() {
		stateLabel.setFont(StyleManager.LabelFont);
		setComponent(stateLabel);
		setFocusable(false);
		setLayout(new MigLayout("insets 0, hidemode 3", "[grow, fill]", "[]"));
		add(stateLabel);
		setState(UsiState.NONE);
	}

	@Override
	public void dispatchEvent(CustomPropertyChangeEvent evt) {
		if (evt.getPropertyKey() != null && evt.getPropertyKey().equals(getPropertyKey()) && STATE_CHANGED.equals(evt.getId())
				&& evt.getValue() instanceof UsiState) {
			setState((UsiState) evt.getValue());
			return;
		}
		super.dispatchEvent(evt);
	}

	public UsiState getState() {
		return state;
	}

	public void setState(UsiState state) {
		this.state = state == null ? UsiState.NONE : state;
		stateLabel.setText(this.state.text);
		if (this.state.color != null) {
			stateLabel.setForeground(this.state.color);
		}
		stateLabel.setVisible(this.state.text != null);
	}
}
