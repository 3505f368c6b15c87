/*
 * Property change event that carries its own id and value, alongside the source and property key
 * that it passes to CustomEvent.
 */
package ish.event;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CustomPropertyChangeEvent extends CustomEvent {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger(); 
	private String id;
	private Object value;

	public CustomPropertyChangeEvent(Object source, String propertyKey, String id, Object value) {
		super(source, propertyKey);
		this.logger.entry(propertyKey);
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}
	
	/**
	 * Returns this class's own field rather than anything held by CustomEvent, because the
	 * two-argument super call passes no value.
	 */
	public Object getValue() {
		return value;
	}

	public String toString() {
		return "property=" + getPropertyKey() + ":id=" + getId() + ":value=" + getValue() + ":source=" + getSource();
	}
}
