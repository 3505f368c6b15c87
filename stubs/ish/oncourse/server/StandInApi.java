package ish.oncourse.server;

import ish.servlet.SecureRemoteServiceInterface;

import org.apache.cayenne.remote.RemoteService;

/**
 * Stand-in for the server: everything served at {@code ServletPath.SECURE}, the Cayenne remote
 * service and the secure calls, as one Hessian API.
 */
public interface StandInApi extends RemoteService, SecureRemoteServiceInterface {
}
