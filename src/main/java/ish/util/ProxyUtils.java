/*
 * Asks the platform's default proxy selector, with system proxies turned on, which proxy it would
 * use for the S3 endpoint. It then writes the first HTTP proxy that has a socket address into the
 * shared jets3t properties, with proxy autodetection off. When none is found, or reading the
 * settings throws, autodetection is still turned off.
 */
package ish.util;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jets3t.service.Constants;
import org.jets3t.service.Jets3tProperties;

/**
 * Passes the system's HTTP proxy, if any, to the S3 client library.
 */
public final class ProxyUtils {
	private static final Logger logger = LogManager.getLogger();

	private static final String S3_ENDPOINT = "https://s3.amazonaws.com";

	private ProxyUtils() {
	}

	public static void initProxyForS3() {
		Jets3tProperties properties = Jets3tProperties.getInstance(Constants.JETS3T_PROPERTIES_FILENAME);
		try {
			System.setProperty("java.net.useSystemProxies", "true");
			List<Proxy> proxies = ProxySelector.getDefault().select(new URI(S3_ENDPOINT));
			for (Proxy proxy : proxies) {
				if (proxy.type() == Proxy.Type.HTTP && proxy.address() instanceof InetSocketAddress) {
					InetSocketAddress address = (InetSocketAddress) proxy.address();
					properties.setProperty("httpclient.proxy-autodetect", "false");
					properties.setProperty("httpclient.proxy-host", address.getHostString());
					properties.setProperty("httpclient.proxy-port", String.valueOf(address.getPort()));
					logger.info("Using proxy {}:{} for S3", address.getHostString(), address.getPort());
					// Returning here skips the final line, so only the first matching proxy is
					// ever used.
					return;
				}
			}
		} catch (Exception e) {
			logger.warn("Could not read the system proxy settings.", e);
		}
		// Reached when no HTTP proxy matched or an exception was logged.
		properties.setProperty("httpclient.proxy-autodetect", "false");
	}
}
