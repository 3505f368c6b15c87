package ish.oncourse;

import ish.oncourse.controller.LoginController;
import ish.oncourse.server.StandInServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * One stand-in server and one client for the whole test run. The client starts as AngelApp.main
 * starts it, and logs in through its login window, as a user does.
 */
public final class StandInSession {

	public static final String ADMIN = "admin";
	public static final String PASSWORD = "password";

	private static StandInServer server;

	private StandInSession() {
	}

	/**
	 * Starts the server and the client once, and logs in as the admin user.
	 */
	public static synchronized void start() throws Exception {
		if (server == null) {
			File data = Files.createTempDirectory("stand-in-server").toFile();
			server = new StandInServer(freePort(), data, ADMIN + ":" + PASSWORD);
			server.start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
			new Thread(AngelApp::new).start();
			waitFor(() -> loginWindowShowing());
		}
		if (!loggedIn()) {
			assertLogin(PASSWORD);
		}
	}

	public static String serverAddress() {
		return "http://localhost:" + server.getPort();
	}

	public static LoginController loginController() {
		return AngelApp.application().controllerManager().getLoginController();
	}

	public static boolean loggedIn() {
		return loginController() != null && loginController().isUserLoggedIn();
	}

	private static boolean loginWindowShowing() {
		// the injector first: a controller manager made before it would keep none
		return AngelApp.getInjector() != null && loginController() != null && loginController().getFrame() != null
				&& loginController().getFrame().isShowing();
	}

	/**
	 * Fills the login window and presses its login button.
	 *
	 * @return the message the window shows afterwards (blank when the login went through)
	 */
	public static String login(String password) throws Exception {
		waitFor(() -> loginWindowShowing());
		Container window = loginController().getFrame();
		onEdt(() -> {
			List<JTextField> fields = find(window, JTextField.class, f -> !(f instanceof JPasswordField));
			fields.get(0).setText(serverAddress());
			fields.get(1).setText(ADMIN);
			find(window, JPasswordField.class, f -> true).get(0).setText(password);
			button(window, "Log in").doClick();
		});
		// the message is read once a poll, on the event thread, so that it is never seen halfway through a change
		AtomicReference<String> shown = new AtomicReference<>();
		waitFor(() -> {
			onEdt(() -> shown.set(message(window)));
			return loggedIn() || shown.get().length() > 0 && !shown.get().startsWith("Connecting");
		});
		return loggedIn() ? "" : shown.get();
	}

	private static void assertLogin(String password) throws Exception {
		String message = login(password);
		if (!loggedIn()) {
			throw new IllegalStateException("login refused: " + message);
		}
		acceptLicenceAgreement();
		waitFor(() -> toolbarShowing());
	}

	/**
	 * Reads the licence agreement to its end, ticks the box and agrees, when it is shown.
	 */
	private static void acceptLicenceAgreement() throws Exception {
		for (int i = 0; i < 100 && !toolbarShowing(); i++) {
			Window eula = null;
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && !find(w, JCheckBox.class, c -> c.getText().startsWith("I have read")).isEmpty()) {
					eula = w;
				}
			}
			if (eula != null) {
				Window window = eula;
				onEdt(() -> {
					for (JScrollPane pane : find(window, JScrollPane.class, p -> true)) {
						pane.getVerticalScrollBar().setValue(pane.getVerticalScrollBar().getMaximum());
					}
				});
				onEdt(() -> find(window, JCheckBox.class, c -> true).get(0).doClick());
				onEdt(() -> button(window, "Agree").doClick());
				return;
			}
			Thread.sleep(100);
		}
	}

	public static boolean toolbarShowing() {
		try {
			return AngelApp.application().controllerManager().isToolbarVisible();
		} catch (NullPointerException e) {
			return false; // the toolbar is not built yet
		}
	}

	private static String message(Container window) {
		StringBuilder text = new StringBuilder();
		for (JLabel label : find(window, JLabel.class, l -> true)) {
			String t = label.getText() == null ? "" : label.getText().trim();
			if (!t.isEmpty() && !t.equals("Server") && !t.equals("User") && !t.equals("Password") && !t.equals("Code")) {
				text.append(t);
			}
		}
		return text.toString();
	}

	public static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText())).get(0);
	}

	public static <T extends Component> List<T> find(Container root, Class<T> type, Predicate<T> filter) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && filter.test(type.cast(c))) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type, filter));
			}
		}
		return found;
	}

	/**
	 * Waits for the file dialog the client opened, chooses the file in it and approves it.
	 */
	public static void choose(File file) throws Exception {
		AtomicReference<JFileChooser> chooser = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					find((JDialog) w, JFileChooser.class, c -> true).forEach(chooser::set);
				}
			}
			return chooser.get() != null;
		});
		onEdt(() -> {
			chooser.get().setSelectedFile(file);
			chooser.get().approveSelection();
		});
	}

	public static void onEdt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!Boolean.TRUE.equals(condition.call())) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("timed out waiting");
			}
			Thread.sleep(100);
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
