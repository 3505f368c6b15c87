/*
 * Builds Hessian client proxies whose calls go through a ClientHessianProxy. That proxy adds this
 * factory's connection headers to each request. The factory holds that connection and the
 * serializer setup used to read server replies. Construct the factory with its connection, then
 * call create once for each remote interface.
 */
package ish.oncourse;

import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.cayenne.remote.hessian.ClientSerializerFactory;
import org.apache.cayenne.remote.hessian.HessianConfig;

import com.caucho.hessian.client.HessianProxyFactory;
import com.caucho.hessian.io.HessianRemoteObject;

/**
 * Makes Hessian proxies whose requests carry the session of a {@link ClientHessianConnection}, and
 * which read the objects Cayenne's server sends.
 */
public class ClientHessianProxyFactory extends HessianProxyFactory {

	private final ClientHessianConnection connection;

	public ClientHessianProxyFactory(ClientHessianConnection connection) {
		this.connection = connection;
		// Registers Cayenne's client serializer factory so that Hessian decodes server replies
		// with Cayenne's client serializers.
		setSerializerFactory(HessianConfig.createFactory(new String[] { ClientSerializerFactory.class.getName() }, null));
	}

	public ClientHessianConnection getConnection() {
		// May be null; the proxy then sends only Hessian's own request headers.
		return connection;
	}

	@Override
	public Object create(Class api, String urlName, ClassLoader loader) throws MalformedURLException {
		ClientHessianProxy handler = new ClientHessianProxy(new URL(urlName), this);
		// The returned proxy implements both the requested interface and HessianRemoteObject, and
		// every call goes to the handler made just above.
		return Proxy.newProxyInstance(loader, new Class[] { api, HessianRemoteObject.class }, handler);
	}
}
