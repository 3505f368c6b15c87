package ish.view;

import java.util.EventListener;

/**
 * Told when a search run in its own thread starts, completes or is stopped.
 */
public interface ThreadedSearchListener extends EventListener {

	void searchStarted(ThreadedSearchEvent event);

	void searchCompleted(ThreadedSearchEvent event);

	void searchTerminated(ThreadedSearchEvent event);
}
