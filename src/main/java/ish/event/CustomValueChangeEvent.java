package ish.event;

/**
 * Tells listeners that the value behind a property key has changed. A force-load event makes
 * components reload even when they would otherwise ignore such events.
 */
public class CustomValueChangeEvent extends CustomEvent {
	private static final long serialVersionUID = 1L;
	private boolean forceLoadEvent;

	public CustomValueChangeEvent(Object source, String propertyKey) {
		this(source, propertyKey, null, false);
	}

	public CustomValueChangeEvent(Object source, String propertyKey, Object value) {
		this(source, propertyKey, value, false);
	}

	public CustomValueChangeEvent(Object source, String propertyKey, Object value, boolean forceLoadEvent) {
		super(source, propertyKey, value);
		this.forceLoadEvent = forceLoadEvent;
	}

	public boolean isForceLoadEvent() {
		return forceLoadEvent;
	}
}
