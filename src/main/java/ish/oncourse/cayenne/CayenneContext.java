package ish.oncourse.cayenne;

import ish.oncourse.AngelApp;
import ish.oncourse.ControllerManager;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.util.CayenneContextProfiler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.apache.cayenne.CayenneRuntimeException;
import org.apache.cayenne.DataChannel;
import org.apache.cayenne.cache.MapQueryCache;
import org.apache.cayenne.query.Query;
import org.apache.cayenne.validation.ValidationException;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.google.inject.Injector;

/**
 * The client's object context. Each context keeps the results of cached queries in its own query cache, dropped by cache group
 * with {@link #invalidateQueryCacheWithIdentifier(String)}. New objects get {@link PersistentObject#onEntityCreation()} when made; new
 * and modified ones get {@link PersistentObject#onEntityModification()} before they are committed.
 */
public class CayenneContext extends org.apache.cayenne.CayenneContext {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LogManager.getLogger();

	private transient CayenneContextProfiler profiler;

	@Inject
	private transient Injector injector;

	/**
	 * @param shared true for the application's shared context (one per connection), false for a dedicated or child context; the
	 *            cached objects of a context belong to it, so no cache is shared between contexts either way
	 */
	public CayenneContext(DataChannel channel, boolean changeEventsEnabled, boolean lifecycleEventsEnabled, boolean shared) {
		super(channel, changeEventsEnabled, lifecycleEventsEnabled);
		setQueryCache(new MapQueryCache(MapQueryCache.DEFAULT_CACHE_SIZE));
	}

	public Injector getInjector() {
		return injector != null ? injector : AngelApp.getInjector();
	}

	/**
	 * @return a new context whose parent channel is this context; its commit goes to this context
	 */
	public CayenneContext createChildContext() {
		CayenneContext child = new CayenneContext(this, isChangeEventsEnabled(), isLifecycleEventsEnabled(), false);
		child.injector = injector;
		return child;
	}

	/**
	 * Drops the cached query results of the given cache group.
	 */
	public void invalidateQueryCacheWithIdentifier(String cacheGroup) {
		if (cacheGroup != null && getQueryCache() != null) {
			getQueryCache().removeGroup(cacheGroup);
		}
	}

	/**
	 * @return the objects of this context that are modified (not new or deleted) and of the given type
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getModifiedObjectsOfType(Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Object o : modifiedObjects()) {
			if (type.isInstance(o)) {
				result.add((T) o);
			}
		}
		return result;
	}

	@Override
	public <T> T newObject(Class<T> persistentClass) {
		T object = super.newObject(persistentClass);
		if (object instanceof PersistentObject) {
			((PersistentObject) object).onEntityCreation();
		}
		return object;
	}

	@Override
	public void commitChanges() {
		beforeCommit();
		super.commitChanges();
	}

	@Override
	public void commitChangesToParent() {
		beforeCommit();
		super.commitChangesToParent();
	}

	private void beforeCommit() {
		List<Object> changed = new ArrayList<Object>(newObjects());
		changed.addAll(modifiedObjects());
		for (Object o : changed) {
			if (o instanceof PersistentObject) {
				((PersistentObject) o).onEntityModification();
			}
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List performQuery(Query query) {
		if (profiler == null) {
			return super.performQuery(query);
		}
		Date start = new Date();
		List result = super.performQuery(query);
		profiler.recordQueryProfile(start, new Date(), result == null ? 0 : result.size(), query);
		return result;
	}

	/**
	 * Starts recording the queries run in this context under the given description.
	 */
	public void attachCayenneContextProfiler(String description) {
		profiler = new CayenneContextProfiler(description);
	}

	/**
	 * Stops recording and returns the recorded queries as text at the given level of detail.
	 */
	public String terminateCayenneContextProfiler(Level level) {
		CayenneContextProfiler p = profiler;
		profiler = null;
		return p == null ? "" : p.toString(level);
	}

	/**
	 * @return true for a failure of the connection to the server, which the application handles as a whole (see
	 *         {@link #runtimeExceptionThrown(RuntimeException, boolean, boolean)}) rather than the code that met it
	 */
	public static boolean ignoreableException(Exception e) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof IOException) {
				return true;
			}
			if (t.getCause() == t) {
				break;
			}
		}
		return false;
	}

	/**
	 * Handles a runtime exception met while talking to the server: a lost connection shows the connection lost dialog when
	 * showDialog is set, any other server failure the server error dialog. Validation failures are left to the caller.
	 *
	 * @param e the exception
	 * @param rethrow whether the exception is thrown again after it was handled
	 * @param showDialog whether the user is told
	 */
	public static void runtimeExceptionThrown(RuntimeException e, boolean rethrow, boolean showDialog) {
		logger.error("Exception while communicating with the server", e);
		if (showDialog && !(e instanceof ValidationException)) {
			ControllerManager manager = AngelApp.application() == null ? null : AngelApp.application().controllerManager();
			if (manager != null && manager.getLoginController() != null && manager.getLoginController().isUserLoggedIn()) {
				if (ignoreableException(e)) {
					manager.showServerConnectionLostDialog();
				} else if (e instanceof CayenneRuntimeException) {
					manager.showServerErrorDialog();
				}
			}
		}
		if (rethrow) {
			throw e;
		}
	}
}
