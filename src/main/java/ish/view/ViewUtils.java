package ish.view;

import ish.event.CustomComponentListener;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helpers for views.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Binds every custom component inside the given component (and the component itself) to the
	 * listener: the component reads and writes its value through the listener, and receives the
	 * listener's events. Custom components are not searched inside unless they say they contain
	 * others. Binding again to the same listener changes nothing.
	 */
	public static void registerCustomListeners(Component root, CustomComponentListener listener) {
		for (CustomComponentInterface c : findCustomComponents(root)) {
			// a component already bound to this listener is not bound twice
			if (!(c instanceof CustomComponent && ((CustomComponent<?>) c).getCustomComponentListener() == listener)) {
				c.setCustomComponentListener(listener);
			}
			if (listener.getCustomEventDispatcher() != null) {
				listener.getCustomEventDispatcher().addListener(c);
			}
		}
	}

	/**
	 * @return the custom components in the tree under root, in depth first order
	 */
	public static List<CustomComponentInterface> findCustomComponents(Component root) {
		List<CustomComponentInterface> result = new ArrayList<>();
		collect(root, result);
		return result;
	}

	private static void collect(Component c, Collection<CustomComponentInterface> result) {
		if (c == null) {
			return;
		}
		if (c instanceof CustomComponentInterface) {
			CustomComponentInterface cc = (CustomComponentInterface) c;
			result.add(cc);
			if (!cc.getContainsOtherCustomComponents()) {
				return;
			}
			cc.registerNestedCustomComponents(result);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, result);
			}
		}
	}
}
