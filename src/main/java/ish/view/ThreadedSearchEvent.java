package ish.view;

import java.util.EventObject;

/**
 * Event of a threaded search; the source is the searching model.
 */
public class ThreadedSearchEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public ThreadedSearchEvent(Object source) {
		super(source);
	}
}
