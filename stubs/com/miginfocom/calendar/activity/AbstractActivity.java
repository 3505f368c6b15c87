/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.calendar.activity;

import com.miginfocom.ashape.interaction.InteractionListener;
import com.miginfocom.calendar.activity.recurrence.Recurrence;
import com.miginfocom.calendar.activity.view.ActivityView;
import com.miginfocom.calendar.activity.view.DefaultActivityView;
import com.miginfocom.util.ListenerSet;
import com.miginfocom.util.MigUtil;
import com.miginfocom.util.PropertyKey;
import com.miginfocom.util.dates.DateRangeI;
import com.miginfocom.util.dates.ImmutableDateRange;
import com.miginfocom.util.dates.MutableDateRange;
import com.miginfocom.util.states.States;
import com.miginfocom.util.states.StatesI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * An activity whose values are properties, for activities that are not records.
 */
public abstract class AbstractActivity implements Activity {

	public static final PropertyKey BASE_DATE_RANGE = PropertyKey.getKey("baseDateRange", ImmutableDateRange.class);
	public static final PropertyKey PROP_ID = PropertyKey.getKey("idObject");
	public static final PropertyKey PROP_SUMMARY = PropertyKey.getKey("summary", String.class);
	public static final PropertyKey PROP_DESCRIPTION = PropertyKey.getKey("description", String.class);
	public static final PropertyKey PROP_LOCATION = PropertyKey.getKey("location", String.class);
	public static final PropertyKey PROP_LAYER_INDEX = PropertyKey.getKey("layerIndex", Integer.class);
	public static final PropertyKey PROP_RECURRENCE = PropertyKey.getKey("recurrence", Recurrence.class);
	public static final PropertyKey PROP_CATEGORY_IDS = PropertyKey.getKey("categoryIDs", Object[].class);

	private final Map<PropertyKey, Object> properties = new IdentityHashMap<>();
	private final ListenerSet listeners = new ListenerSet(PropertyChangeListener.class);
	private final States states = new States();
	private final Map<JComponent, ActivityView[]> views = new IdentityHashMap<>();

	protected AbstractActivity(ImmutableDateRange baseRange, Object id) {
		properties.put(BASE_DATE_RANGE, baseRange);
		properties.put(PROP_ID, id);
	}

	@Override
	public Object getID() {
		return properties.get(PROP_ID);
	}

	@Override
	public ImmutableDateRange getBaseDateRange() {
		return (ImmutableDateRange) properties.get(BASE_DATE_RANGE);
	}

	@Override
	public void setBaseDateRange(ImmutableDateRange range) {
		setPropertySilent(BASE_DATE_RANGE, range, null);
	}

	@Override
	public DateRangeI getDateRangeForReading() {
		return getBaseDateRange();
	}

	@Override
	public MutableDateRange getDateRangeClone() {
		return getBaseDateRange().getDateRangeClone();
	}

	@Override
	public String getSummary() {
		return (String) properties.get(PROP_SUMMARY);
	}

	public void setSummary(String summary) {
		setPropertySilent(PROP_SUMMARY, summary, null);
	}

	@Override
	public String getDescription() {
		return (String) properties.get(PROP_DESCRIPTION);
	}

	public void setDescription(String description) {
		setPropertySilent(PROP_DESCRIPTION, description, null);
	}

	@Override
	public String getLocation() {
		return (String) properties.get(PROP_LOCATION);
	}

	@Override
	public Object[] getCategoryIDs() {
		Object[] ids = (Object[]) properties.get(PROP_CATEGORY_IDS);
		return ids != null ? ids : new Object[0];
	}

	@Override
	public boolean isCategory(Object categoryID) {
		for (Object id : getCategoryIDs()) {
			if (id.equals(categoryID)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public int getLayerIndex() {
		Integer index = (Integer) properties.get(PROP_LAYER_INDEX);
		return index != null ? index : 0;
	}

	public void setLayerIndex(int index) {
		setPropertySilent(PROP_LAYER_INDEX, index, null);
	}

	@Override
	public Recurrence getRecurrence() {
		return (Recurrence) properties.get(PROP_RECURRENCE);
	}

	public void setRecurrence(Recurrence recurrence) {
		setPropertySilent(PROP_RECURRENCE, recurrence, null);
	}

	@Override
	public boolean isRecurrent() {
		return getRecurrence() != null;
	}

	@Override
	public StatesI getStates() {
		return states;
	}

	@Override
	public Object getProperty(PropertyKey key) {
		return properties.get(key);
	}

	@Override
	public Object setPropertySilent(PropertyKey key, Object value, Boolean fireChangeEvent) {
		key.checkTypeOfValue(value);
		Object old = properties.put(key, value);
		if (key == BASE_DATE_RANGE || key == PROP_RECURRENCE) {
			views.clear();
		}
		if (fireChangeEvent == null ? !MigUtil.equals(old, value) : fireChangeEvent) {
			listeners.fireEvent(new PropertyChangeEvent(this, key.getName(), old, value));
			repaintViews();
		}
		return old;
	}

	@Override
	public void addPropertyListener(PropertyChangeListener listener) {
		listeners.add(listener, false);
	}

	@Override
	public void removePropertyListener(PropertyChangeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public ActivityView[] getViews(JComponent container, InteractionListener listener, DateRangeI withinRange) {
		ActivityView[] cached = container != null ? views.get(container) : null;
		if (cached == null) {
			List<ActivityView> made = new ArrayList<>();
			Recurrence recurrence = getRecurrence();
			if (recurrence != null) {
				for (MutableDateRange range : recurrence.getDateRanges(getBaseDateRange(), withinRange, true)) {
					made.add(new DefaultActivityView(container, this, listener, range.getImmutable()));
				}
			} else {
				made.add(new DefaultActivityView(container, this, listener, null));
			}
			cached = made.toArray(new ActivityView[0]);
			if (container != null && recurrence == null) {
				views.put(container, cached);
			}
		}
		List<ActivityView> result = new ArrayList<>();
		for (ActivityView view : cached) {
			if (withinRange == null || view.getViewDateRange().isOverlapping(withinRange)) {
				view.setInteractionListener(listener);
				result.add(view);
			}
		}
		return result.toArray(new ActivityView[0]);
	}

	@Override
	public void clearCachedViews(JComponent container) {
		if (container == null) {
			views.clear();
		} else {
			views.remove(container);
		}
	}

	@Override
	public void repaintViews() {
		for (JComponent container : views.keySet()) {
			container.repaint();
		}
	}

	@Override
	public void invalidateViews() {
		for (JComponent container : views.keySet()) {
			container.revalidate();
		}
	}

	@Override
	public int compareTo(Object o) {
		Activity other = (Activity) o;
		if (getLayerIndex() != other.getLayerIndex()) {
			return other.getLayerIndex() - getLayerIndex();
		}
		int byStart = Long.compare(getDateRangeForReading().getStartMillis(), other.getDateRangeForReading().getStartMillis());
		if (byStart != 0) {
			return byStart;
		}
		return Long.compare(getDateRangeForReading().getEndMillis(), other.getDateRangeForReading().getEndMillis());
	}
}
