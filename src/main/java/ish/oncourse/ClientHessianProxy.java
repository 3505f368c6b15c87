package ish.oncourse;

import java.net.URL;
import java.net.URLConnection;

import com.caucho.hessian.client.HessianProxy;

/**
 * A Hessian proxy that sends the session headers of its factory's connection with every request.
 */
public class ClientHessianProxy extends HessianProxy {

	private final ClientHessianProxyFactory factory;

	protected ClientHessianProxy(URL url, ClientHessianProxyFactory factory) {
		super(url, factory);
		this.factory = factory;
	}

	ClientHessianProxyFactory getFactory() {
		return factory;
	}

	@Override
	protected void addRequestHeaders(URLConnection conn) {
		super.addRequestHeaders(conn);
		if (factory.getConnection() != null) {
			factory.getConnection().addRequestHeaders(conn);
		}
	}
}
