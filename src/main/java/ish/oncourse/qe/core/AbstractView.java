package ish.oncourse.qe.core;

import ish.oncourse.qe.common.components.Validatable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Abstract view panel. By default will hold instances of the {@link ish.oncourse.qe.common.components.Validatable}
 * componets with the associated keys.
 * 
 *
 */
public class AbstractView extends JPanel {
	/**
	 * Data structure that maps the components being used on the view and their
	 * validation keys.
	 */
	protected Map<Object, Validatable> componentMap = new HashMap<>();

	public Validatable getValidatableByKey(Object key) {
		return componentMap.get(key);
	}

	public Collection<Validatable> getValidatableComponents() {
		// A live view of the map: later registrations show up in it. The iteration order is
		// unspecified.
		return componentMap.values();
	}

	/**
	 * The key is stored on the component as well. Reusing a key replaces the earlier component in
	 * the map.
	 */
	public void registerValidatableComponent(Object validationKey, Validatable component) {
		component.setValidationKey(validationKey);
		componentMap.put(validationKey, component);
	}
}
