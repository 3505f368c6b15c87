/*
 * Stand-in: Cayenne 4.0.2 (cayenne-server) has no client channel and no cayenne-client is served,
 * so this small replacement does the work the project needs from it.
 */
package org.apache.cayenne.remote;

import java.util.List;
import java.util.ListIterator;

import org.apache.cayenne.CayenneRuntimeException;
import org.apache.cayenne.DataChannel;
import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.Persistent;
import org.apache.cayenne.QueryResponse;
import org.apache.cayenne.event.EventManager;
import org.apache.cayenne.event.EventSubject;
import org.apache.cayenne.graph.CompoundDiff;
import org.apache.cayenne.graph.GraphDiff;
import org.apache.cayenne.graph.GraphEvent;
import org.apache.cayenne.map.EntityResolver;
import org.apache.cayenne.query.Query;
import org.apache.cayenne.util.DeepMergeOperation;

/**
 * A client-side {@link DataChannel} that passes queries and commits to the server over a
 * {@link ClientConnection}: the entity resolver comes from a {@link BootstrapMessage}, queries go as
 * {@link QueryMessage}s and changes as {@link SyncMessage}s. Objects that a query returns are
 * registered in the context that ran it.
 */
public class ClientChannel implements DataChannel {

	private final ClientConnection connection;
	private final boolean channelEventsEnabled;
	private final EventManager eventManager;
	private volatile EntityResolver entityResolver;

	/**
	 * @param connection the connection to the server
	 * @param channelEventsEnabled whether commits and rollbacks are posted as graph events on the
	 *            event manager, so that other contexts on this channel merge them
	 * @param eventManager the event manager of this channel
	 * @param remoteEventsOptional accepted for the caller's sake: this channel listens to no server
	 *            events, so there is no event bridge whose failure could be optional
	 */
	public ClientChannel(ClientConnection connection, boolean channelEventsEnabled, EventManager eventManager,
			boolean remoteEventsOptional) {
		this.connection = connection;
		this.channelEventsEnabled = channelEventsEnabled && eventManager != null;
		this.eventManager = eventManager;
	}

	public ClientConnection getConnection() {
		return connection;
	}

	@Override
	public EventManager getEventManager() {
		return eventManager;
	}

	@Override
	public EntityResolver getEntityResolver() {
		if (entityResolver == null) {
			synchronized (this) {
				if (entityResolver == null) {
					entityResolver = send(new BootstrapMessage(), EntityResolver.class);
				}
			}
		}
		return entityResolver;
	}

	@Override
	public QueryResponse onQuery(ObjectContext context, Query query) {
		QueryResponse response = send(new QueryMessage(query), QueryResponse.class);

		// objects arrive detached; register them in the calling context, replacing list entries
		// with the registered instances (data rows and scalars stay as they are)
		if (context != null) {
			DeepMergeOperation merger = new DeepMergeOperation(context);
			response.reset();
			while (response.next()) {
				if (response.isList()) {
					mergeObjects(response.currentList(), merger);
				}
			}
			response.reset();
		}
		return response;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void mergeObjects(List<?> objects, DeepMergeOperation merger) {
		ListIterator it = objects.listIterator();
		while (it.hasNext()) {
			Object next = it.next();
			if (next instanceof Persistent) {
				it.set(merger.merge((Persistent) next));
			} else if (next instanceof Object[]) {
				Object[] row = (Object[]) next;
				for (int i = 0; i < row.length; i++) {
					if (row[i] instanceof Persistent) {
						row[i] = merger.merge((Persistent) row[i]);
					}
				}
			}
		}
	}

	@Override
	public GraphDiff onSync(ObjectContext originatingContext, GraphDiff changes, int syncType) {
		GraphDiff replyDiff = send(new SyncMessage(originatingContext, syncType, changes), GraphDiff.class);

		if (channelEventsEnabled) {
			EventSubject subject;
			GraphDiff notification;
			switch (syncType) {
				case DataChannel.ROLLBACK_CASCADE_SYNC:
					subject = DataChannel.GRAPH_ROLLEDBACK_SUBJECT;
					notification = changes;
					break;
				case DataChannel.FLUSH_NOCASCADE_SYNC:
					subject = DataChannel.GRAPH_CHANGED_SUBJECT;
					notification = withReply(changes, replyDiff);
					break;
				case DataChannel.FLUSH_CASCADE_SYNC:
					subject = DataChannel.GRAPH_FLUSHED_SUBJECT;
					notification = withReply(changes, replyDiff);
					break;
				default:
					throw new CayenneRuntimeException("Unexpected synchronization type: %d", syncType);
			}
			if (notification != null && !notification.isNoop()) {
				eventManager.postEvent(new GraphEvent(this, originatingContext, notification), subject);
			}
		}
		return replyDiff;
	}

	/**
	 * The changes sent followed by the server's reply (e.g. generated ids), as other contexts see
	 * them.
	 */
	private static GraphDiff withReply(GraphDiff changes, GraphDiff replyDiff) {
		if (replyDiff == null || replyDiff.isNoop()) {
			return changes;
		}
		CompoundDiff all = new CompoundDiff();
		if (changes != null) {
			all.add(changes);
		}
		all.add(replyDiff);
		return all;
	}

	/**
	 * Sends the message and checks the type of the reply; a null reply is returned as null.
	 */
	protected <T> T send(ClientMessage message, Class<T> resultClass) {
		Object result = connection.sendMessage(message);
		if (result != null && !resultClass.isInstance(result)) {
			throw new CayenneRuntimeException("Expected a reply of type %s to %s, got %s", resultClass.getName(),
					message, result.getClass().getName());
		}
		return resultClass.cast(result);
	}
}
