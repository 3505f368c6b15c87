package ish.view.components;

import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.qe.common.components.ComboBoxRenderer;
import ish.util.Maps;
import ish.util.RuntimeUtil;
import ish.validation.ValidationFailure;
import ish.validation.ValidationWarning;
import ish.view.StyleManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A custom combobox for listing object properties. Part of the View.
 * 
 */

public class ComboBox extends CustomComponent<JComboBox> implements ActionListener {
	private static final long serialVersionUID = 1L;

	private static final Logger logger = LogManager.getLogger();

	public static final String SEPARATOR = "separator_prop";

	/**
	 * This is the string shown when the value for the property is null. It
	 * defaults to "Select..."
	 */
	private String unselectedKey = "Select...";

	/**
	 * We keep a flag to see if the combobox has the unselectedKey in it yet, or
	 * needs to have it added. (The combobox needs to have the unselectedKey in
	 * it when the value of this combobox is null.)
	 */
	private boolean hasUnselectedKey = false;

	private boolean snapsToUnselectedKey;

	/**
	 * This defines the string value pairs for the combo box.
	 */
	private Map<String, ?> choices = null;

	// choices to never show; overrides choices for key
	private List<String> excludedChoices;

	/**
	 * The swing component for this component.
	 */
	private JComboBox comboBox;

	/**
	 * initComponents must run first, because it creates the comboBox that the following lines
	 * configure.
	 */
	public ComboBox() {
		logger.entry();

		setSnapsToUnselectedKey(false);
		choices = null;
		initComponents();
		comboBox.setRenderer(new ComboBoxRenderer());
		comboBox.addActionListener(this);
		setComponent(comboBox);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		logger.entry(getPropertyKey(), evt.getActionCommand());

		// Items must be Strings; the model only ever holds the String keys of choices.
		String tempItem = (String) comboBox.getSelectedItem();

		logger.debug("previous value = {}", getCurrentValue());
		// Entries whose key starts with SEPARATOR, in any case, cannot be chosen: the selection
		// jumps back to the key of the current value.
		if (tempItem != null && tempItem.toLowerCase().startsWith(SEPARATOR.toLowerCase())) {
			/** we need to reset the menu if clicking on a separating line */
			comboBox.setSelectedItem(keyForValue(getCurrentValue(), choices));
		} else if (getCustomComponentListener() != null && choices != null) {
			logger.debug("saving...selected index");
			logger.debug("The selected index is {}", comboBox.getSelectedIndex());
			// Nothing is saved when no row is selected, or when the chosen entry maps to the very
			// object already held (an identity check, not equals).
			if (!(comboBox.getSelectedIndex() < 0 || getCurrentValue() == choices.get(getSelectedKey()))) {
				Object newValue = choices.get(getSelectedKey());

				logger.debug("saving...selected value: {}", newValue);
				// In snap mode, choosing an entry that maps to null saves nothing.
				if (!getSnapsToUnselectedKey() || newValue != null) {
					setCurrentValue(choices.get(getSelectedKey()));
					// getSnapsToUnselectedKey true means that the
					// selected value is not always
					// from the list. So never remove choices etc for
					// this type of combobox

					if (!getSnapsToUnselectedKey() && hasUnselectedKey) {
						if (getCurrentValue() != null) { // removing the
															// item needs to be
															// done before the
															// event fires.
							choices.remove(getUnselectedKey());
							comboBox.setModel(new DefaultComboBoxModel<>(choices.keySet().toArray()));
							hasUnselectedKey = false;
						}
					}

					logger.debug("saveData...");
					// Saving hands the value to the listener; the reload that follows re-selects
					// the row for whatever value the listener now reports.
					saveData();
					loadData();
				}
			}
		}
	}

	public void addActionListener(ActionListener l) {
		comboBox.addActionListener(l);
	}

	@Override
	public void addFocusListener(FocusListener focusListener) {

		if (comboBox != null) {
			comboBox.addFocusListener(focusListener);
		}

	}

	@Override
	public void focusGained(FocusEvent focusEvent) {
		super.focusGained(focusEvent);
		logger.entry(getPropertyKey());

	}

	public Component getComboComponent() {
		return comboBox;
	}

	public Component getLabelComponent() {
		return getLabel();
	}

	public String getSelectedKey() {
		Object aChoice = comboBox.getSelectedItem();

		if (aChoice != null) {
			return aChoice.toString();
		} else
			return null;
	}

	/**
	 * Returns the first key, in map order, whose value matches. PersistentObjects match on object
	 * id, other values on equals, and null matches only null. Returns null when nothing matches or
	 * options is null.
	 */
	private Object keyForValue(Object aValue, Map<String, ?> options) {
		if (options != null) {
			for (Object key : options.keySet()) {
				Object value = options.get(key);

				if (aValue == null) {
					if (value == null)
						return key;
				} else {
					if (aValue instanceof PersistentObject) {
						if (value != null && value instanceof PersistentObject
								&& ((PersistentObject) aValue).getObjectId().equals(((PersistentObject) value).getObjectId()))
							return key;
					} else {
						if (aValue.equals(value)) {
							return key;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Adds choices to the combobox. If necessary, it also adds a placeholder
	 * entry for a null value and selects the entry for the current value.
	 */
	@Override
	protected boolean loadData() {
		boolean hasChangedValue = super.loadData();

		logger.entry(getPropertyKey(), hasChangedValue, getSize());
		boolean hasUpdatedChoices = false;

		Map newChoices = getCustomComponentListener().getChoicesForKey(getPropertyKey());

		// Exclusions are removed in place from the map the listener returned.
		if (excludedChoices != null && newChoices != null) {
			for (String s : excludedChoices) {
				newChoices.remove(s);
			}
		}
		// Choices are replaced only when they differ from the listener's map. The unselected key
		// added below is ignored in this comparison, so its presence alone never counts as a
		// change.
		if (this.choices == null || (newChoices == null && this.choices.size() != 0) || (newChoices != null && !newChoices.equals(this.choices))) {
			if (hasUnselectedKey) { // in remove from choices, we subtract the
									// unselectedKey,
									// since we never actually set it. any
									// elements in the choices that were not
									// present before will be added as a new
									// element
				Map<String, ?> tempMap = new LinkedHashMap<>(this.choices);
				tempMap.remove(getUnselectedKey());
				if (!tempMap.equals(newChoices))
					hasUpdatedChoices = true;
			} else
				hasUpdatedChoices = true;

			if (hasUpdatedChoices) {
				// After this block choices is never null, which the size checks below rely on.
				this.choices = (newChoices == null) ? new LinkedHashMap<>() : newChoices;
			}
		}
		// after we update the choices, we select the item represented by the
		// getCurrentValue.
		Object selectedKey = keyForValue(getCurrentValue(), this.choices);

		// The current value is not among the choices. If some key maps to null, that key is used.
		// Otherwise the unselected key is put first, mapped to null: with {A=1, B=2} and a current
		// value of 3, choices become {"Select..."=null, A=1, B=2}, and "Select..." is selected.
		if (selectedKey == null && this.choices.size() > 0) {
			Object nullKey = keyForValue(null, this.choices);

			if (nullKey != null) {
				selectedKey = nullKey;
			} else {
				newChoices = this.choices;
				this.choices = Maps.asLinkedMap(getUnselectedKey(), null);
				this.choices.putAll(newChoices);
				selectedKey = getUnselectedKey();
				hasUpdatedChoices = true;
				hasUnselectedKey = true;
			}
			// The value is reset to null and reported as changed, even when the null entry already
			// existed.
			setCurrentValue(null);
			hasChangedValue = true;
		}

		if (hasUpdatedChoices) {
			comboBox.setModel(new DefaultComboBoxModel<>(this.choices.keySet().toArray()));
		}

		if (this.choices.size() != 0) {
			// In snap mode the first row is shown whatever the value is.
			if (getSnapsToUnselectedKey()) {
				/** select the first item */
				comboBox.setSelectedIndex(0);
			} else {
				/** select the item that is the current value */
				comboBox.setSelectedItem(selectedKey);
			}
		}
		return hasChangedValue;
	}

	@Override
	protected void saveData() {
		if (!isLoadingData()) {
			if (getCustomComponentListener() != null) {
				super.saveData();
				logger.entry();
				if (getSnapsToUnselectedKey()) {
					if (getUnselectedKey() != null && !getUnselectedKey().equals(getSelectedKey()) && choices != null && choices.size() > 0) {
						// Resetting to the first row is deferred with invokeLater, so it runs
						// after the current event has been handled. It is skipped when the
						// unselected key is already selected.
						SwingUtilities.invokeLater(new Runnable() {

							@Override
							public void run() {
								comboBox.setSelectedIndex(0);

							}
						});
					}
				}
			}

		}

	}

	@Override
	public void setValidation(ValidationFailure aValidation) {

		// Validation is shown only while getEnabled is true; otherwise it is cleared.
		if (aValidation != null && aValidation.getDescription() != null && !aValidation.getDescription().trim().isEmpty()
				&& getEnabled()) {
			getLabel().setValidation(aValidation);
			comboBox.setToolTipText(aValidation.getDescription().trim());

			comboBox.setBackground(((Object) aValidation instanceof ValidationWarning) ? StyleManager.VALIDATION_WARNING_COLOR
					: StyleManager.VALIDATION_ERROR_COLOR);

		} else {
			getLabel().setValidation(null);
			comboBox.setBackground(UIManager.getColor("ComboBox.background"));

			comboBox.setToolTipText(null);
		}
	}

	private void initComponents() {
		comboBox = new JComboBox() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isEnabled() {
				// isEnabled reports the enclosing panel's state, not the flag set by
				// enableCombobox.
				return thisComponent().isEnabled();
			}
		};
		this.setFocusable(false);
		comboBox.setFont(StyleManager.EntryFieldFont);
		enableCombobox(false);

		comboBox.setOpaque(false);

		setLayout(new MigLayout("wrap 1", StyleManager.comboboxInsets.left + "[grow, fill]" + StyleManager.comboboxInsets.right,
				StyleManager.comboboxInsets.top + "[]0[grow]" + StyleManager.comboboxInsets.bottom));
		add(comboBox);
		if (RuntimeUtil.isRunningOnMac()) {
			add(getLabel(), "gap left 5");
		} else {
			add(getLabel());
		}
	}

	public String getLabelText() {

		return getLabel().getText();
	}

	private void enableCombobox(boolean enable) {
		comboBox.setEnabled(enable);
	}

	public String getUnselectedKey() {
		return unselectedKey;
	}

	public void setUnselectedKey(String key) {
		unselectedKey = key;
	}

	public boolean getSnapsToUnselectedKey() {
		return snapsToUnselectedKey;
	}

	public void setSnapsToUnselectedKey(boolean snapsToUnselectedKey) {
		this.snapsToUnselectedKey = snapsToUnselectedKey;
	}

	/** set STRINGS that this combo box will ALWAYS exclude */
	public void setExcludedChoices(List<String> excludedChoices) {
		this.excludedChoices = excludedChoices;
	}

	public void addToExcludedChoices(String s) {
		if (excludedChoices == null)
			excludedChoices = new ArrayList<String>();
		excludedChoices.add(s);
	}

	public void setPreferredTextLength(int charCount) {
		// Width is sized from a prototype of charCount asterisks, for example 5 gives "*****".
		comboBox.setPrototypeDisplayValue(StringUtils.leftPad("", charCount, "*"));
	}
}
