package ish.view.components;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomComponentListener;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.event.ValidationChangeEvent;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.validation.ValidationWarning;
import ish.view.CustomComponentLoadingType;
import ish.view.StyleManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Groups a label and a component together. Part of the View.
 * 
 */

public class CustomComponent<T extends JComponent> extends JPanel implements CustomComponentInterface, FocusListener, KeyListener {

	private static final long serialVersionUID = 1L;

	public static final String LABEL_CHANGED = "label_changed";
	public static final String TOOLTIP_CHANGED = "tooltip_changed";
	public static final String PROPERTY_KEY_CHANGED = "property_key_changed";

	public static final String CLICKED_VALUE = "newValue";
	public static final String RIGHT_CLICKED_VALUE = "newValue" + "-rightclick";

	public static final int TEXT_LENGHT_LTMIT = 1000;

	private static Logger logger = LogManager.getLogger();

	/**
	 * A generic reference to the controller that this view maps properties of.
	 */
	private CustomComponentListener parentController;

	/**
	 * The key of the property shown by this component; it can be changed after
	 * creation.
	 */
	private String propertyKey;

	/**
	 * A reference to the current value of this view component. Needs to be
	 * updated every time that the data is loaded or edited.
	 */
	private Object currentValue;

	// setting this tells the screen WHEN to do a full reload of data
	private CustomComponentLoadingType loadEventType = CustomComponentLoadingType.ALWAYS;

	/**
	 * This is a flag to tell whether the CustomComponent contains other
	 * CustomComponents. If it does, we don't care about propertyKey or etc.
	 */
	private boolean containsOtherCustomComponents = false;

	/** set to TRUE whenever we load data successfully */
	private boolean dataLoaded = false;

	/**
	 * When there is an automatic attempt to load data, we need to flag this as
	 * true so we don't get a loop of fired events.
	 */
	protected volatile boolean isLoadingData = false;

	private T component;

	private Label label;

	{
		parentController = null;
		propertyKey = null;
		currentValue = null;

		// This initializer runs before any subclass field initializers, so an override of
		// initLabel must not read subclass fields.
		label = initLabel();
		label.setFocusable(false);
		label.setOpaque(false);

		setOpaque(false);
		setLayout(new MigLayout());
	}

	/**
	 * @return true only if isLoadingData returns false. Allows can be
	 *         overridden to further define when data can or cannot be saved.
	 */
	protected boolean canSaveData() {
		return !isLoadingData();
	}

	/**
	 * Passes the value of the event to the listener of this component.
	 * 
	 * @param event
	 */
	protected void fireEvent(CustomValueChangeEvent event) {
		if (getCustomComponentListener() != null) {
			getCustomComponentListener().valueChanged(this, event.getValue());
		}
	}

	@Override
	public void focusGained(FocusEvent focusEvent) {
		if (logger.isDebugEnabled()) {
			if (focusEvent.getOppositeComponent() == null) {
				logger.debug("Component {} gained focus, the focus was previously nowhere.", getPropertyKey());
			} else if (focusEvent.getOppositeComponent() instanceof CustomComponent<?>) {
				logger.debug("Component {} gained focus, the focus was in {}", getPropertyKey(),
						((CustomComponent<?>) focusEvent.getOppositeComponent()).getPropertyKey());
			} else if (focusEvent.getOppositeComponent().getParent() instanceof CustomComponent<?>) {
				logger.debug("Component {} gained focus, the focus was in {}", getPropertyKey(),
						((CustomComponent<?>) focusEvent.getOppositeComponent().getParent()).getPropertyKey());
			} else {
				logger.debug("Component {} gained focus, the focus was in {}", getPropertyKey(), focusEvent.getOppositeComponent());
			}

		}
	}

	@Override
	public void focusLost(FocusEvent focusEvent) {
		logger.entry("Lost focus from {}", getPropertyKey());
		if (logger.isDebugEnabled()) {

			if (focusEvent.getOppositeComponent() == null)
				logger.debug("Focus is now nowhere.");
			else if (focusEvent.getOppositeComponent() instanceof CustomComponent<?>) {
				logger.debug("Focus was in {}", ((CustomComponent<?>) focusEvent.getOppositeComponent()).getPropertyKey());
			} else if (focusEvent.getOppositeComponent().getParent() instanceof CustomComponent<?>) {
				logger.debug("Focus is now in {}", ((CustomComponent<?>) focusEvent.getOppositeComponent().getParent()).getPropertyKey());
			} else {
				logger.debug("Focus is now in {}", focusEvent.getOppositeComponent());
			}

			// Only with debug logging on: this panel drops any LineBorder, and a panel receiving
			// focus gets a 2-pixel pink border, to trace focus moves.
			if (this.getBorder() instanceof LineBorder) {
				setBorder(null);
			}
			if (focusEvent.getOppositeComponent() instanceof JPanel) {
				((JPanel) focusEvent.getOppositeComponent()).setBorder(new LineBorder(Color.PINK, 2));
			}
		}
	}

	public void forceLoadData() {
		// While this flag is set, canSaveData is false, so any saveData triggered by the reload
		// sends nothing back to the listener.
		isLoadingData = true;
		loadData();
		isLoadingData = false;
	}

	/**
	 * @return the current value for the property corresponding to this
	 *         component.
	 */
	public Object getCurrentValue() {
		return currentValue;
	}

	/**
	 * This allows classes that create custom fields to send them messages. It
	 * should be typecasted to a CustomComponent and then used.
	 */
	public synchronized CustomComponentListener getCustomComponentListener() {
		return parentController;
	}

	/**
	 * @return the enabled status of this component as defined by the
	 *         applicationController associated with this component.
	 */
	public boolean getEnabled() {
		// False when the panel is disabled or has no listener, and otherwise whatever the
		// listener's can(6) returns. The registration check comes first, so the listener is never
		// null when can is called.
		return !this.isEnabled() ? false
				: !getIsRegistered()
						? false
						: !getCustomComponentListener()
								.can(6) ? false : true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (component != null) {
			component.setEnabled(enabled);
			component.setFocusable(enabled);
		}
		updateLookState();
	}

	protected void updateLookState() {
	}

	protected Label initLabel() {
		return new Label();
	}

	protected Label getLabel() {
		return label;
	}

	public boolean getIsRegistered() {
		return getCustomComponentListener() != null;
	}

	public final CustomComponent thisComponent() {
		return this;
	}

	@Override
	public String getPropertyKey() {
		return this.propertyKey;
	}

	@Override
	public boolean hasFocus() {
		// Only direct children are checked, not the panel itself.
		for (int i = 0; i < this.getComponents().length; i++) {
			if (this.getComponents()[i].hasFocus()) {
				return true;
			}
		}
		return false;
	}

	protected boolean isLoadingData() {
		return isLoadingData;
	}

	/**
	 * Query the Controller for the current value for this component.
	 * 
	 * @return true if the value has changed
	 */
	protected boolean loadData() {
		CustomComponentListener listener = getCustomComponentListener();

		if (listener != null && getPropertyKey() != null) {
			// Change is judged with equals in both directions, including null-to-value and
			// value-to-null.
			Object oldData = getCurrentValue();

			currentValue = listener.getValueForKey(getPropertyKey());
			// A non-empty List value is copied before its nulls are removed, so the listener's own
			// list is not changed: [a, null, b] becomes [a, b].
			if (currentValue instanceof List<?>) {
				if (((List<?>) currentValue).size() > 0) {
					currentValue = new ArrayList<>((List<?>) currentValue);
					((List<?>) currentValue).removeAll(Collections.singleton(null));
				}
			}

			if (!dataLoaded) {
				dataLoaded = true;
			}

			// check if our data has changed
			if ((currentValue != null && oldData == null) || (oldData != null && currentValue == null)
					|| (currentValue != null && !currentValue.equals(oldData)) || (oldData != null && !oldData.equals(currentValue))) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void dispatchEvent(AccessRightsChangeEvent e) {
		if (e != null && e.getPropertyKey() != null && e.getPropertyKey().equals(getPropertyKey())) {
			logger.debug("dispatchEvent, key: {}, mask: {}", e.getPropertyKey(), e.maskValue());

			// Editing needs allowEdit; any one right makes the component visible.
			setEnabled(e.allowEdit());
			setVisible(e.allowView() || e.allowEdit() || e.allowNew() || e.allowRemove());
		}
	}

	@Override
	public void dispatchEvent(CustomPropertyChangeEvent evt) {
		// The event must carry a non-null property key. Ids other than the three constants are
		// ignored.
		if (evt.getPropertyKey().equals(getPropertyKey())) {

			switch (evt.getId()) {
			case LABEL_CHANGED:
				setLabelText((String) evt.getValue());
				break;
			case TOOLTIP_CHANGED:
				setToolTipText((String) evt.getValue());
				break;
			case PROPERTY_KEY_CHANGED:
				setPropertyKey((String) evt.getValue());
				break;
			}
		}
	}

	@Override
	/**
	 * Overridden to allow for easier debugging
	 */
	protected boolean requestFocusInWindow(boolean temporary) {
		if (logger.isDebugEnabled())
			logger.debug("({}) requestFocusInWindow", getPropertyKey());
		return super.requestFocusInWindow(temporary);
	}

	public void setLabelText(String labelText) {
		label.setText(labelText);
		logger.debug("{} setLabelText: {}", getPropertyKey(), labelText);

		// An empty or null text hides the label.
		label.setVisible(!StringUtils.isEmpty(labelText));
	}

	@Override
	public void setToolTipText(String s) {
		// The panel keeps the tooltip, so that clearing a validation failure restores it on the
		// wrapped component; nothing reaches the component before setComponent is called.
		super.setToolTipText(s);
		if (component != null)
			component.setToolTipText(s);
	}

	public void setComponent(T component) {
		this.component = component;
	}

	public void refreshComponent() {
		return;
	}

	protected void saveData() {
		saveData(getCurrentValue());
	}

	/**
	 * Overloaded version of this method that takes an argument. When the user
	 * makes a change in the widget (selects something or types something) you
	 * would send that changed object to this method for it to be saved.
	 * 
	 * If we set the value of our widget from an undo/redo - one way to not
	 * accidentally save it is to set isLoadingData to TRUE .
	 * 
	 * @param value
	 */
	protected void saveData(Object value) {
		logger.debug("({}) savingData, selected item = {}", getPropertyKey(), value);

		/**
		 * Nothing is saved while canSaveData returns false.
		 */
		if (canSaveData()) {
			logger.debug("({}) savingData, selected item = {}", getPropertyKey(), value);

			if (getCustomComponentListener() != null) {
				getCustomComponentListener().valueChanged(this, value);
			}
		}

	}

	protected void setCurrentValue(Object aValue) {
		currentValue = aValue;
	}

	@Override
	public synchronized void setCustomComponentListener(CustomComponentListener controller) {
		parentController = controller;

		// Each call adds this focus listener and the controller as a property change listener.
		this.addFocusListener(this);
		this.addPropertyChangeListener(controller);
	}

	public void setPropertyKey(String key) {
		this.propertyKey = key;
	}

	@Override
	public void dispatchEvent(ValidationChangeEvent e) {
		if (e != null && e.getSource() != null && e.getValue() != null) {
			// The event value must be a ValidationResult.
			ValidationResult vr = (ValidationResult) (e.getValue());
			setValidation(vr.getIshFailureForKey(getPropertyKey()));
		}
	}

	public void setValidation(ValidationFailure aValidation) {
		boolean clearValidation = (aValidation == null) || (aValidation.getDescription() == null || aValidation.getDescription().trim().isEmpty());

		// Warnings are dropped while the panel is disabled; failures still show.
		clearValidation = clearValidation || (!isEnabled() && ((Object) aValidation instanceof ValidationWarning));

		if (label != null) {
			label.setValidation(aValidation);
		}

		if (component != null) {
			if (clearValidation) {
				component.setBackground(getEnabled() ? Color.WHITE : StyleManager.DISABLED_BG_COLOR);
				component.setToolTipText(getToolTipText());
			} else {
				// When the panel has its own tooltip, the failure text is put above it in an HTML
				// tooltip.
				if (getToolTipText() != null && getToolTipText().length() > 0)
					component.setToolTipText(
							"<HTML>" + aValidation.getDescription().trim() + "<BR>" + getToolTipText() + "</HTML>");
				else
					component.setToolTipText(aValidation.getDescription().trim());

				component.setBackground(((Object) aValidation instanceof ValidationWarning)
						? StyleManager.VALIDATION_WARNING_COLOR
						: StyleManager.VALIDATION_ERROR_COLOR);
			}
			refreshComponent();
		}
	}

	@Override
	public void dispatchEvent(CustomValueChangeEvent e) {

		// Reloads only for events about this property key raised by another component, and only
		// when the load type is ALWAYS or the event forces a load; events from this component are
		// ignored.
		if (e != null && e.getPropertyKey() != null && e.getSource() != null && e.getSource() != this
				&& (e.getPropertyKey().equals(getPropertyKey())
				&& (CustomComponentLoadingType.ALWAYS.equals(getLoadEventType()) || e.isForceLoadEvent()))) {

			forceLoadData();
		}
	}

	@Override
	public String toString() {
		String result = "";

		result += getClass() + ":" + hashCode() + " [";

		result += "property key: " + getPropertyKey() + ",";
		result += "enabled: " + getEnabled() + ",";
		result += "registered: " + getIsRegistered() + "]";

		return result;
	}

	@Override
	public boolean getContainsOtherCustomComponents() {
		return this.containsOtherCustomComponents;
	}

	public void setContainsOtherCustomComponents(boolean containsOtherCustomComponents) {
		this.containsOtherCustomComponents = containsOtherCustomComponents;
	}

	@Override
	public void registerNestedCustomComponents(Collection<CustomComponentInterface> collectionOfNestedFields) {

	}

	public static JFrame getFrame(Component c) {
		Component result = c;
		// Walks up the parents and returns null when there is no JFrame ancestor.
		while (result != null && !(result instanceof JFrame)) {
			result = result.getParent();
		}
		return (JFrame) result;
	}

	@Override
	public void keyTyped(KeyEvent e) {
		if (isRegistered()) {
			getCustomComponentListener().keyTyped(e);
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (isRegistered()) {
			getCustomComponentListener().keyPressed(e);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (isRegistered()) {
			getCustomComponentListener().keyReleased(e);
		}
	}

	@Override
	public boolean isRegistered() {
		return getCustomComponentListener() != null;
	}

	@Override
	public boolean isFocusable() {
		// A component without a listener is never focusable.
		return getCustomComponentListener() != null && super.isFocusable();
	}

	public void setLoadEventType(CustomComponentLoadingType loadEventType) {
		this.loadEventType = loadEventType;
	}

	public CustomComponentLoadingType getLoadEventType() {
		return loadEventType;
	}

	public T getComponent() {
		return component;
	}

	public class LimitedSizeDocument extends PlainDocument {
		private int limit;

		public LimitedSizeDocument(int limit) {
			// A limit of zero or less is rejected.
			if (limit <= 0) {
				throw new IllegalArgumentException("Limit can not be <= 0");
			}
			this.limit = limit;
		}

		@Override
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
			if (str == null) {
				return;
			}

			// Text that does not fit is cut rather than rejected. With a limit of 10, a length of
			// 8 and an insert of "abcd", only "ab" goes in. Math.max keeps the substring end from
			// going negative.
			if ((getLength() + str.length()) <= limit) {
				super.insertString(offset, str, attr);
			} else {
				// insert only as much as still fits
				super.insertString(offset, str.substring(0, Math.max(0, limit - getLength())), attr);
			}
		}
	}

}
