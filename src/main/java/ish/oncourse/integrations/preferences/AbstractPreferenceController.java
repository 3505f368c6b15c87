/*
 * Binds Swing preference widgets to keys held by a PreferenceController. A subclass puts each
 * widget and its key into registeredComponents and may set combo box models in fillComboBoxes.
 * init then loads each key's stored value into its widget and attaches a listener that writes
 * edits back through setValueForKey, refreshing the parent controller and then this one. The
 * constructor calls init, so subclasses must create their view inside their init override before
 * calling super.init.
 */
package ish.oncourse.integrations.preferences;

import ish.oncourse.PreferenceController;
import ish.oncourse.qe.common.components.CheckBox;
import ish.oncourse.qe.common.components.CustomComponent;
import ish.oncourse.qe.common.components.CustomRenderer;
import ish.oncourse.qe.common.components.Label;
import ish.oncourse.qe.common.components.LabelledComboBox;
import ish.oncourse.qe.common.components.LabelledPasswordField;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.oncourse.qe.common.components.TextLengthLimitAdapter;
import ish.oncourse.splitview.AbstractUIController;
import ish.oncourse.splitview.AbstractUIView;
import ish.oncourse.splitview.SplitUIController;

import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.text.JTextComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractPreferenceController<T extends AbstractUIView>  extends AbstractUIController<T>
{
	protected static final Logger logger = LogManager.getLogger();
	protected SplitUIController parentController;
	protected PreferenceController preferenceController;
	
	/**
	 * Maps each bound widget to its preference key. It is a HashMap, so init visits widgets in no
	 * fixed order, and each widget can be registered once only.
	 */
	protected Map<CustomComponent, String> registeredComponents = new HashMap<>();

	/**
	 * Constructor.
	 */
	public AbstractPreferenceController(SplitUIController parentController,
			PreferenceController preferenceController)
	{
		this.parentController = parentController;
		this.preferenceController = preferenceController;

		// Runs before any subclass constructor body or field initializer, which is why subclasses
		// create their view inside init instead of in their own constructor.
		init();
	}

	/**
	 * 
	 * Initialise the view.
	 */
	protected void init()
	{
		registerComponents();
		
		// Must run before the loop: setModel replaces the model, so filling combos afterwards
		// would drop the stored selection loaded below.
		fillComboBoxes();
	
		// init fields
		for (CustomComponent component : registeredComponents.keySet())
		{
			// The value comes through the overridable getValueForKey, so a subclass can change
			// what is shown, as CollegeController does for the security key.
			Object value = getValueForKey(registeredComponents.get(component));
			updateComponent(component, value);
			// The listener is added only after the stored value is shown, so loading initial
			// values does not write them back or trigger refreshes.
			addListener(component);
		}
	}
	
	/**
	 * A null value leaves the widget as it was. A CheckBox needs a Boolean value, or the cast
	 * throws. Widgets of any other type are not updated.
	 */
	private void updateComponent(CustomComponent component, Object value)
	{
		if (value == null)
		{
			return;
		}
		if (component instanceof JTextComponent)
		{
			((JTextComponent) component).setText(value.toString());
		} else if (component instanceof LabelledComboBox)
		{
			((LabelledComboBox) component).setSelectedItem(value);
		} else if (component instanceof CheckBox)
		{
			((CheckBox) component).setSelected((boolean) value);
		} else if (component instanceof Label)
		{
			((Label) component).setText(value.toString());
		}
	}

	/**
	 * Add listeners to user input components. Updates the underlying data
	 * model.
	 * 
	 */
	private void addListener(CustomComponent component)
	{
		final String preferenceKey = registeredComponents.get(component);

		// Each listener below stores the new value first and then refreshes the parent and this
		// controller, so both see the updated preference.
		if (component instanceof LabelledTextField)
		{
			((LabelledTextField) component).addPropertyChangeListener("value", new TextLengthLimitAdapter(32000)
			{
				@Override
				public void propertyChangeAfterLimitation(PropertyChangeEvent evt)
				{
					setValueForKey(preferenceKey, evt.getNewValue());
					parentController.refresh();
					refresh();
				}

			});
		}
		else if (component instanceof LabelledPasswordField)
		{
			((LabelledPasswordField) component).addKeyListener(new KeyAdapter()
			{

				@Override
				public void keyReleased(KeyEvent e)
				{
					// The whole password is rebuilt and stored on every key release, including
					// keys that do not change the text.
					String pass = new String(((LabelledPasswordField) component).getPassword());
					setValueForKey(preferenceKey, pass);
					parentController.refresh();
					refresh();
				}
			});
		}
		else if (component instanceof LabelledComboBox)
		{
			((LabelledComboBox) component).addItemListener(e -> {
				// A combo box change fires a DESELECTED event for the old item and a SELECTED
				// event for the new one; only the SELECTED event is stored, so each change writes
				// once.
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					setValueForKey(preferenceKey, e.getItem());
					parentController.refresh();
					refresh();
				}
			});
		}
		else if (component instanceof CheckBox)
		{
			((CheckBox) component).addItemListener(e -> {
				// The box's state is stored, as a boolean: a pane listener that refuses a tick has
				// already unticked the box when this listener sees the tick.
				setValueForKey(preferenceKey, ((CheckBox) component).isSelected());
				parentController.refresh();
				refresh();
			});
		}
	}
	
	
	/**
	 * All reads made by this class go through here, so subclasses can override it to transform a
	 * stored value before it is displayed or validated.
	 */
	protected Object getValueForKey(String key)
	{
		return preferenceController.getValueForKey(key);
	}

	protected void setValueForKey(String preferenceKey, Object value)
	{
		preferenceController.setValueForKey(preferenceKey, value);
	}

	/**
	 * Called first by init; it must fill registeredComponents, and may register validatable fields
	 * on the view.
	 */
	protected abstract void registerComponents();

	/**
	 * Does nothing by default, for panes that have no combo boxes.
	 */
	protected void fillComboBoxes()
	{
	}

	/**
	 * The map's keys become the combo items, so they are the values that get stored. The renderer
	 * receives the whole map. The selection is cleared so that no item shows until init selects
	 * the stored value.
	 */
	protected void initCustomComboBox(LabelledComboBox comboBox, Map keyMap)

	{
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>(keyMap.keySet().toArray());
		model.setSelectedItem(null);
		comboBox.setModel(model);
		comboBox.setRenderer(new CustomRenderer(keyMap));
	}
}
