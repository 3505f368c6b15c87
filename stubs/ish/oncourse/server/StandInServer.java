package ish.oncourse.server;

import ish.servlet.ServletPath;

import java.io.File;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Stand-in for the server the client talks to, which is not part of the project. Serves the
 * Cayenne remote service and the secure calls at {@link ServletPath#SECURE} on a port of this
 * machine, with an embedded Derby database in the data folder.
 *
 * <pre>
 * java -cp 'target/classes:target/lib/*' ish.oncourse.server.StandInServer --port 8181 --data data --admin admin:password
 * </pre>
 *
 * {@code --admin login:password} creates the first user on an empty database.
 */
public final class StandInServer {

	private static final Logger logger = LogManager.getLogger();
	private static final int SESSION_TIMEOUT_SECONDS = 30 * 60;

	private final int port;
	private final File dataFolder;
	private final String adminLogin;
	private final String adminPassword;
	private StandInDatabase database;
	private Server server;
	private ServerConnector connector;

	/**
	 * @param port the port to serve on, 0 for any free one
	 * @param dataFolder the folder of the database, created when missing
	 * @param admin "login:password" of the first user on an empty database, or null
	 */
	public StandInServer(int port, File dataFolder, String admin) {
		this.port = port;
		this.dataFolder = dataFolder;
		int colon = admin == null ? -1 : admin.indexOf(':');
		if (admin != null && colon <= 0) {
			throw new IllegalArgumentException("--admin takes login:password");
		}
		this.adminLogin = admin == null ? null : admin.substring(0, colon);
		this.adminPassword = admin == null ? null : admin.substring(colon + 1);
	}

	public static void main(String[] args) throws Exception {
		int port = 8181;
		String data = "data";
		String admin = null;
		for (int i = 0; i < args.length; i++) {
			String value = i + 1 < args.length ? args[i + 1] : null;
			switch (args[i]) {
			case "--port":
				port = Integer.parseInt(value);
				i++;
				break;
			case "--data":
				data = value;
				i++;
				break;
			case "--admin":
				admin = value;
				i++;
				break;
			default:
				System.err.println("usage: StandInServer [--port 8181] [--data data] [--admin login:password]");
				System.exit(2);
			}
		}
		StandInServer standIn = new StandInServer(port, new File(data), admin);
		Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
		standIn.start();
		standIn.server.join();
	}

	public synchronized void start() throws Exception {
		if (!dataFolder.isDirectory() && !dataFolder.mkdirs()) {
			throw new IllegalStateException("Can't create the data folder " + dataFolder);
		}
		if (System.getProperty("derby.stream.error.file") == null) {
			System.setProperty("derby.stream.error.file", new File(dataFolder, "derby.log").getAbsolutePath());
		}
		database = new StandInDatabase(dataFolder);
		StandInSeed.seed(database, adminLogin, adminPassword);

		StandInService service = new StandInService(database);
		server = new Server();
		connector = new ServerConnector(server);
		connector.setHost("localhost");
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		context.getSessionHandler().setMaxInactiveInterval(SESSION_TIMEOUT_SECONDS);
		context.getSessionHandler().addEventListener(new HttpSessionListener() {
			@Override
			public void sessionCreated(HttpSessionEvent se) {
				// registered when the session is established
			}

			@Override
			public void sessionDestroyed(HttpSessionEvent se) {
				service.sessionEnded(se.getSession());
			}
		});
		context.addServlet(new ServletHolder(new StandInServlet(service, database)), ServletPath.SECURE.path());
		server.setHandler(context);
		server.start();
		logger.info("stand-in server: serving http://localhost:{}{} with data in {}", getPort(), ServletPath.SECURE.path(),
				dataFolder.getAbsolutePath());
	}

	/**
	 * @return the port served on (the one picked when 0 was asked for)
	 */
	public int getPort() {
		return connector.getLocalPort();
	}

	public synchronized void stop() {
		try {
			if (server != null) {
				server.stop();
				server = null;
			}
		} catch (Exception e) {
			logger.warn("stand-in server: stopping", e);
		}
		if (database != null) {
			database.shutdown();
			database = null;
		}
	}
}
