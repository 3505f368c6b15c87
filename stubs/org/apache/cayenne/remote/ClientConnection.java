/*
 * Stand-in: Cayenne 4.0.2 (cayenne-server) has no client connection type and no cayenne-client is
 * served, so this small replacement carries what the project's transport uses.
 */
package org.apache.cayenne.remote;

import org.apache.cayenne.CayenneRuntimeException;

/**
 * A connection through which a client sends Cayenne remote messages to a {@link RemoteService}.
 */
public interface ClientConnection {

	/**
	 * Sends a message to the server's remote service and returns its reply.
	 */
	Object sendMessage(ClientMessage message) throws CayenneRuntimeException;
}
