package ish.view;

/**
 * When a custom component reloads its value: on every value change event for its key, or only
 * when the event forces a load.
 */
public enum CustomComponentLoadingType {
	ALWAYS, WHEN_EVENT_FIRED
}
