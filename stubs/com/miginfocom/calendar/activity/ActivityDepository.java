/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.calendar.activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The activities of one context (e.g. one calendar), which date areas showing that context paint.
 */
public final class ActivityDepository {

	private static final Map<String, ActivityDepository> INSTANCES = new HashMap<>();

	private final String context;
	private final List<Activity> activities = new ArrayList<>();
	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

	private ActivityDepository(String context) {
		this.context = context;
	}

	/**
	 * @return the depository of the context, made on first use
	 */
	public static synchronized ActivityDepository getInstance(String context) {
		return INSTANCES.computeIfAbsent(context, ActivityDepository::new);
	}

	public String getContext() {
		return context;
	}

	/**
	 * Adds the activities not already held.
	 *
	 * @param source who adds them
	 */
	public void addBrokedActivities(Collection<? extends Activity> added, Object source) {
		synchronized (this) {
			for (Activity activity : added) {
				if (!activities.contains(activity)) {
					activities.add(activity);
				}
			}
		}
		fireChanged(source);
	}

	public void removeBrokedActivity(Activity activity) {
		boolean removed;
		synchronized (this) {
			removed = activities.remove(activity);
		}
		if (removed) {
			activity.clearCachedViews(null);
			fireChanged(activity);
		}
	}

	public void removeAllBrokedActivities() {
		List<Activity> removed;
		synchronized (this) {
			removed = new ArrayList<>(activities);
			activities.clear();
		}
		for (Activity activity : removed) {
			activity.clearCachedViews(null);
		}
		fireChanged(this);
	}

	/**
	 * @return a copy of the activities held
	 */
	public synchronized List<Activity> getBrokedActivities() {
		return new ArrayList<>(activities);
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	private void fireChanged(Object source) {
		ChangeEvent event = new ChangeEvent(source != null ? source : this);
		for (ChangeListener listener : listeners) {
			listener.stateChanged(event);
		}
	}
}
