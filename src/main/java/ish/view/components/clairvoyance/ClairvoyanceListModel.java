/*
 * Holds the results for one typed text. Run on a worker thread, it queries the field's record
 * class in its listener's context, ordered case-insensitively by the display key and capped at
 * FETCH_LIMIT rows, then adds matching new objects of the extra contexts. The results reach items
 * and the list only on the Swing event thread, through invokeLater. Listeners hear "started", then
 * "completed" or "terminated", each on the event thread; stopSearchExecution sets a flag that is
 * checked before the query, after it and again on the event thread, so a stopped search ends as
 * terminated without touching the list.
 */
package ish.view.components.clairvoyance;

import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.view.ThreadedSearchEvent;
import ish.view.ThreadedSearchListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.query.SortOrder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The list of a type-ahead field for the text typed: the records of the field's class whose
 * display key starts with the text (and match the field's expression), ordered by the display
 * key. Run in its own thread it performs the search, then shows the records in the field's list.
 */
public class ClairvoyanceListModel<T extends PersistentObject> extends AbstractListModel<Object> implements Runnable {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();

	/** the most records shown */
	public static final int FETCH_LIMIT = 100;

	private final String entryValue;
	private final ClairvoyanceField<T> clairvoyance;
	private final List<Object> items = new ArrayList<>();
	private final List<CayenneContext> contextsToSearchIn = new ArrayList<>();
	private final EventListenerList searchListeners = new EventListenerList();
	/**
	 * Volatile, so a stop set on another thread is seen both by the worker and by the task queued
	 * on the event thread.
	 */
	private volatile boolean stopped = false;

	public ClairvoyanceListModel(String entryValue, ClairvoyanceField<T> clairvoyance) {
		this.entryValue = entryValue;
		this.clairvoyance = clairvoyance;
	}

	public ClairvoyanceField<T> getClairvoyance() {
		return clairvoyance;
	}

	public String getEntryValue() {
		return entryValue;
	}

	@Override
	public int getSize() {
		return items.size();
	}

	@Override
	public Object getElementAt(int index) {
		return items.get(index);
	}

	/**
	 * @return true when the text is long enough to search for
	 */
	public boolean isTextValidForClairvoyance(String text) {
		// The text is trimmed first: with a minimum of 2 characters, "a " is too short.
		return text != null && text.trim().length() >= clairvoyance.getCharsBeforeListShown();
	}

	/**
	 * @return the condition the records must meet for the text: their display key starts with it
	 */
	protected Expression getSearchExpression(String entryValue) {
		// E.g. "smi" becomes "smi%", matching display keys that start with smi in any case.
		return ExpressionFactory.likeIgnoreCaseExp(clairvoyance.getDisplayFieldPropertyKey(), entryValue + "%");
	}

	/**
	 * Called when nothing matches the text: the list is hidden.
	 */
	public void searchReturnedEmptyList(String searchText) {
		clairvoyance.getDisplayList().setVisible(false);
	}

	public void stopSearchExecution() {
		stopped = true;
	}

	public void addThreadedSearchListener(ThreadedSearchListener listener) {
		searchListeners.add(ThreadedSearchListener.class, listener);
	}

	/**
	 * New records of that context (not yet saved) are searched too.
	 */
	public void addContextToSearchIn(CayenneContext context) {
		if (context != null) {
			contextsToSearchIn.add(context);
		}
	}

	private Expression fullExpression() {
		Expression expression = getSearchExpression(entryValue);
		if (clairvoyance.getExpression() != null) {
			// The field's own condition is ANDed in, or used alone when there is no search
			// condition.
			expression = expression == null ? clairvoyance.getExpression() : expression.andExp(clairvoyance.getExpression());
		}
		return expression;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		// Queued before any other event, so listeners always hear "started" ahead of "completed"
		// or "terminated".
		fire(0);
		final List<Object> found = new ArrayList<>();
		try {
			// With no listener context nothing is queried; only the new objects of the added
			// contexts are searched.
			CayenneContext context = clairvoyance.getCustomComponentListener() == null ? null
					: clairvoyance.getCustomComponentListener().getContext();
			Expression expression = fullExpression();
			if (context != null && !stopped) {
				SelectQuery<T> query = new SelectQuery<>(clairvoyance.getRecordClass(), expression);
				query.addOrdering(new Ordering(clairvoyance.getDisplayFieldPropertyKey(), SortOrder.ASCENDING_INSENSITIVE));
				if (clairvoyance.getPrefetches() != null) {
					for (String prefetch : clairvoyance.getPrefetches()) {
						query.addPrefetch(prefetch);
					}
				}
				query.setFetchLimit(FETCH_LIMIT);
				found.addAll(context.performQuery(query));
			}
			for (CayenneContext other : contextsToSearchIn) {
				for (Object o : other.newObjects()) {
					// Unsaved objects are matched in memory with the same condition; objects the
					// query already returned are skipped, and these additions are not held to
					// FETCH_LIMIT.
					if (clairvoyance.getRecordClass().isInstance(o) && (expression == null || expression.match(o)) && !found.contains(o)) {
						found.add(o);
					}
				}
			}
		} catch (RuntimeException e) {
			// A failing search ends as terminated and leaves the list as it was.
			logger.warn("type-ahead search failed", e);
			fire(2);
			return;
		}
		if (stopped) {
			fire(2);
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Checked again here because a stop may arrive while this task waits in the event
				// queue.
				if (stopped) {
					notifyListeners(2);
					return;
				}
				show(found);
				notifyListeners(1);
			}
		});
	}

	private void show(List<Object> found) {
		items.clear();
		items.addAll(found);
		// The "New..." entry always comes after the records.
		if (clairvoyance.isAllowsRecordCreation()) {
			items.add(new ClairvoyanceNewObjectPlaceholder());
		}
		fireContentsChanged(this, 0, Math.max(0, items.size() - 1));
		// With nothing found and no "New..." entry the list is hidden, and the last successful
		// search text is not updated.
		if (found.isEmpty() && !clairvoyance.isAllowsRecordCreation()) {
			searchReturnedEmptyList(entryValue);
			return;
		}
		clairvoyance.setLastSuccessfulSearchText(entryValue);
		ClairvoyanceDisplayList<T> list = clairvoyance.getDisplayList();
		list.setModel(this);
		// A size of 1 with records found means exactly one record and no "New..." entry; the field
		// is told instead of the list being shown.
		if (items.size() == 1 && !found.isEmpty()) {
			clairvoyance.oneRecordFound();
			return;
		}
		// Selecting the first entry makes it the field's value through valueChanged before the
		// window appears.
		list.setSelectedIndex(0);
		list.setVisible(true);
	}

	private void fire(final int kind) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				notifyListeners(kind);
			}
		});
	}

	/**
	 * @param kind 0 started, 1 completed, 2 terminated
	 */
	private void notifyListeners(int kind) {
		ThreadedSearchEvent event = new ThreadedSearchEvent(this);
		for (ThreadedSearchListener l : searchListeners.getListeners(ThreadedSearchListener.class)) {
			if (kind == 0) {
				l.searchStarted(event);
			} else if (kind == 1) {
				l.searchCompleted(event);
			} else {
				// Any kind other than 0 or 1 is reported as terminated.
				l.searchTerminated(event);
			}
		}
	}
}
