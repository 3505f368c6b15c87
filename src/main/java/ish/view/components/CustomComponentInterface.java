package ish.view.components;

import ish.event.AccessRightsChangeListener;
import ish.event.CustomComponentListener;
import ish.event.CustomPropertyChangeListener;
import ish.event.CustomValueChangeListener;
import ish.event.ValidationChangeListener;

import java.util.Collection;

/**
 * A view component bound to one property key of its controller, which listens to the
 * controller's events.
 */
public interface CustomComponentInterface extends CustomValueChangeListener, CustomPropertyChangeListener,
		AccessRightsChangeListener, ValidationChangeListener {

	String getPropertyKey();

	void setCustomComponentListener(CustomComponentListener controller);

	boolean isRegistered();

	/**
	 * @return true when the component holds other custom components, which are registered too
	 */
	boolean getContainsOtherCustomComponents();

	void registerNestedCustomComponents(Collection<CustomComponentInterface> collectionOfNestedFields);
}
