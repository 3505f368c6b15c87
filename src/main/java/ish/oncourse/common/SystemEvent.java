package ish.oncourse.common;

import java.io.Serializable;

import org.apache.cayenne.Persistent;

/**
 * An event posted to the server: its type and the record it is about. A persistent record is sent
 * as its ObjectId, so the server finds the record itself.
 */
public class SystemEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	private SystemEventType type;
	private Object value;

	public SystemEvent() {
	}

	public SystemEvent(SystemEventType type, Object value) {
		this.type = type;
		this.value = value instanceof Persistent ? ((Persistent) value).getObjectId() : value;
	}

	public static SystemEvent valueOf(SystemEventType type, Object value) {
		return new SystemEvent(type, value);
	}

	public SystemEventType getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "SystemEvent [type=" + type + ", value=" + value + "]";
	}
}
