package ish.oncourse.controller;

import ish.event.AuthorizationQueue;
import ish.event.LogoutListener;
import ish.oncourse.AngelApp;
import ish.oncourse.ContextManager;
import ish.oncourse.LoginType;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.SystemUser;
import ish.view.frame.IshFrame;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.cayenne.CayenneRuntimeException;
import org.apache.cayenne.query.ObjectSelect;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The login window and the session of the logged-in user. Logging in opens the data channel to the
 * server, loads the user, asks a user with two factor authentication for a code, starts the
 * heartbeat and hands over to {@link ish.oncourse.ControllerManager#loginComplete()}. A refused
 * login (wrong password or code, a session of the same user elsewhere, no server) is shown as a
 * message in the window.
 */
public class LoginController extends ViewController {
	private static final Logger logger = LogManager.getLogger();

	/** the deploy mode the application was started in */
	public static LoginType loginType = LoginType.STANDARD;

	public static final String DEFAULT_SERVER = "http://localhost:8181";

	private static final String PREFERENCE_NODE = "ish/oncourse/login";
	private static final String PREFERENCE_SERVER = "server";
	private static final String PREFERENCE_USER = "user";

	private static LoginController sharedInstance;
	private static volatile SystemUser currentUser;
	/** a user who gave the right password and still has to give the two-factor code */
	private SystemUser twoFactorUser;

	private final List<LogoutListener> logoutListeners = new ArrayList<>();
	private Thread heartBeat;

	private JTextField serverField;
	private JTextField userField;
	private JPasswordField passwordField;
	private JLabel codeLabel;
	private JTextField codeField;
	private JCheckBox kickOutBox;
	private JLabel messageLabel;
	private JButton loginButton;
	private volatile String loginMessage;

	public static synchronized LoginController sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new LoginController();
		}
		return sharedInstance;
	}

	private LoginController() {
		super(null, false, null);
	}

	/**
	 * @return the logged-in user, or null before login
	 */
	public static SystemUser getCurrentUser() {
		return currentUser;
	}

	public boolean isUserLoggedIn() {
		return currentUser != null;
	}

	/**
	 * There is no data context before login.
	 */
	@Override
	public CayenneContext getContext() {
		return null;
	}

	@Override
	public boolean isSingleton() {
		return true;
	}

	@Override
	public boolean hidesFrameOnDispose() {
		return true;
	}

	@Override
	public String getPreferenceIdentifier() {
		return "login";
	}

	@Override
	public boolean saveFramePosition() {
		return false;
	}

	@Override
	public void setFrameTitle(ViewController controller) {
		if (getFrame() != null) {
			getFrame().setTitle("Log in");
		}
	}

	// ------------------------------------------------------------------ window

	@Override
	public void showFrameWithParams(Map<String, ? extends Object> params) {
		if (SwingUtilities.isEventDispatchThread()) {
			showLoginWindow();
		} else {
			SwingUtilities.invokeLater(this::showLoginWindow);
		}
	}

	private void showLoginWindow() {
		if (getFrame() == null) {
			IshFrame frame = new IshFrame((Rectangle) null);
			frame.setContentPane(createLoginPanel());
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(this);
			frame.setResizable(false);
			frame.pack();
			frame.setLocationRelativeTo(null);
			setFrame(frame);
			setFrameTitle(this);
		}
		passwordField.setText("");
		setLoginEnabled(true);
		getFrame().setVisible(true);
		getFrame().toFront();
		getFrame().getRootPane().setDefaultButton(loginButton);
		if (StringUtils.isBlank(userField.getText())) {
			userField.requestFocusInWindow();
		} else {
			passwordField.requestFocusInWindow();
		}
	}

	private JPanel createLoginPanel() {
		Preferences prefs = Preferences.userRoot().node(PREFERENCE_NODE);
		serverField = new JTextField(prefs.get(PREFERENCE_SERVER, DEFAULT_SERVER), 24);
		userField = new JTextField(prefs.get(PREFERENCE_USER, ""), 24);
		passwordField = new JPasswordField(24);
		codeLabel = new JLabel("Code");
		codeField = new JTextField(6);
		codeLabel.setVisible(false);
		codeField.setVisible(false);
		kickOutBox = new JCheckBox("Log out my session on other computers");
		messageLabel = new JLabel(" ");
		messageLabel.setForeground(Color.RED.darker());
		loginButton = new JButton("Log in");
		loginButton.addActionListener(e -> loginFromWindow());
		JButton quitButton = new JButton("Quit");
		quitButton.addActionListener(e -> quit());

		JPanel panel = new JPanel(new MigLayout("wrap 2, insets 15", "[right][grow, fill]", "[][][][][][]15[]"));
		panel.add(new JLabel("Server"));
		panel.add(serverField);
		panel.add(new JLabel("User"));
		panel.add(userField);
		panel.add(new JLabel("Password"));
		panel.add(passwordField);
		panel.add(codeLabel, "hidemode 3");
		panel.add(codeField, "hidemode 3");
		panel.add(kickOutBox, "skip 1");
		panel.add(messageLabel, "span 2, left, wmin 0");
		panel.add(quitButton, "skip 1, split 2, right, gapbefore push");
		panel.add(loginButton);
		return panel;
	}

	private void setLoginEnabled(boolean enabled) {
		serverField.setEnabled(enabled);
		userField.setEnabled(enabled);
		passwordField.setEnabled(enabled);
		kickOutBox.setEnabled(enabled);
		loginButton.setEnabled(enabled);
	}

	private void showMessage(String message) {
		messageLabel.setText(message == null || message.isEmpty() ? " " : message);
		if (getFrame() != null) {
			getFrame().pack();
		}
	}

	/**
	 * Connects in the background, so the window stays responsive; the outcome is handled on the
	 * event thread.
	 */
	private void loginFromWindow() {
		if (twoFactorUser != null) {
			checkCode();
			return;
		}
		final String server = serverField.getText().trim();
		final String user = userField.getText().trim();
		final String password = new String(passwordField.getPassword());
		final boolean kickOut = kickOutBox.isSelected();
		if (server.isEmpty() || user.isEmpty()) {
			showMessage("Please enter the server address and your user name.");
			return;
		}
		setLoginEnabled(false);
		showMessage("Connecting...");
		new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() {
				return connect(server, user, password, kickOut);
			}

			@Override
			protected void done() {
				boolean connected = false;
				try {
					connected = get();
				} catch (InterruptedException | ExecutionException e) {
					logger.error("Login failed", e);
					loginMessage = "The login failed.";
				}
				if (connected) {
					Preferences prefs = Preferences.userRoot().node(PREFERENCE_NODE);
					prefs.put(PREFERENCE_SERVER, server);
					prefs.put(PREFERENCE_USER, user);
					showMessage("");
					passwordField.setText("");
					kickOutBox.setSelected(false);
					if (twoFactorUser != null) {
						askCode();
					} else {
						completeLogin();
					}
				} else {
					showMessage(loginMessage);
					setLoginEnabled(true);
					passwordField.selectAll();
					passwordField.requestFocusInWindow();
				}
			}
		}.execute();
	}

	private void quit() {
		if (twoFactorUser != null) {
			closeSession();
		}
		if (!AngelApp.application().handleQuit()) {
			// nobody is logged in, so there is nothing to close first
			getFrame().dispose();
		}
		System.exit(0);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		quit();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	// ------------------------------------------------------------------ session

	/**
	 * Opens the data channel as the given user and loads that user.
	 */
	private synchronized boolean connect(String server, String user, String password, boolean kickOutConcurrents) {
		if (isUserLoggedIn()) {
			loginMessage = "A user is already logged in.";
			return false;
		}
		loginMessage = null;
		try {
			ContextManager.setCurrentServer(StringUtils.removeEnd(server, "/"));
			ContextManager.createDataChannel(user, password, kickOutConcurrents);
			SystemUser systemUser = ObjectSelect.query(SystemUser.class).where(SystemUser.LOGIN.eq(user))
					.selectOne(ContextManager.getSharedContext());
			if (systemUser == null) {
				loginMessage = "The user " + user + " cannot be found.";
			} else if (systemUser.isTwoFactorAuthEnabled()) {
				twoFactorUser = systemUser;
				return true;
			} else {
				currentUser = systemUser;
				logger.info("User {} logged in to {}", user, server);
				return true;
			}
		} catch (CayenneRuntimeException e) {
			logger.warn("Login refused", e);
			loginMessage = e.getUnlabeledMessage();
		} catch (RuntimeException e) {
			logger.warn("Login failed", e);
			loginMessage = e.getMessage() != null ? e.getMessage() : "Could not connect to the server.";
		}
		// a session opened before the failure is closed, so it does not block the next login
		closeSession();
		return false;
	}

	/**
	 * Shows the code field; the login button then checks the code.
	 */
	private void askCode() {
		codeField.setText("");
		codeLabel.setVisible(true);
		codeField.setVisible(true);
		loginButton.setEnabled(true);
		showMessage("Enter the code of your two factor authentication app.");
		codeField.requestFocusInWindow();
	}

	/**
	 * Logs in with a right code; a wrong or empty one ends the session opened with the password.
	 */
	private void checkCode() {
		String code = codeField.getText().trim();
		boolean valid = false;
		try {
			valid = !code.isEmpty() && ContextManager.getServerSecureProxy().checkToken(twoFactorUser.getToken(), code);
		} catch (RuntimeException e) {
			logger.warn("Code check failed", e);
		}
		codeLabel.setVisible(false);
		codeField.setVisible(false);
		if (valid) {
			currentUser = twoFactorUser;
			twoFactorUser = null;
			showMessage("");
			completeLogin();
		} else {
			twoFactorUser = null;
			closeSession();
			showMessage("The code is not correct. Please log in again.");
			setLoginEnabled(true);
			passwordField.requestFocusInWindow();
		}
	}

	/**
	 * Applies the user's access rights, starts the heartbeat and opens the first window.
	 */
	private void completeLogin() {
		AuthorizationQueue.authorize(currentUser);
		heartBeat = new Thread(new HeartBeatThread(), "heartbeat");
		heartBeat.setDaemon(true);
		heartBeat.start();
		if (getFrame() != null) {
			getFrame().setVisible(false);
		}
		controllerManager().loginComplete();
	}

	public synchronized void addLogoutListener(LogoutListener listener) {
		if (listener != null && !logoutListeners.contains(listener)) {
			logoutListeners.add(listener);
		}
	}

	public synchronized void removeLogoutListener(LogoutListener listener) {
		logoutListeners.remove(listener);
	}

	/**
	 * Ends the session of the current user. When not quitting, the open windows are closed first
	 * (a window may refuse, which cancels the logout) and the login window is shown again.
	 */
	public void logout(boolean quitting) {
		if (!isUserLoggedIn()) {
			return;
		}
		if (!quitting) {
			try {
				if (!controllerManager().disposeControllers()) {
					return;
				}
			} catch (IllegalStateException e) {
				logger.info("Logout cancelled: {}", e.getMessage());
				return;
			}
		}
		if (heartBeat != null) {
			heartBeat.interrupt();
			heartBeat = null;
		}
		closeSession();
		currentUser = null;
		AuthorizationQueue.authorize(null);

		List<LogoutListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<>(logoutListeners);
			logoutListeners.clear();
		}
		for (LogoutListener listener : listeners) {
			try {
				listener.handleLogout();
			} catch (RuntimeException e) {
				logger.warn("Logout listener failed", e);
			}
		}
		logger.info("Logged out");
		if (!quitting) {
			showFrameWithParams(null);
		}
	}

	/**
	 * Ends the server session, if there is one, and drops the connection.
	 */
	private void closeSession() {
		try {
			ContextManager.logout();
		} catch (RuntimeException e) {
			logger.debug("No server session to close.", e);
			ContextManager.resetConnection();
		}
	}

	@Override
	public boolean dispose() {
		disposeFrame();
		return true;
	}
}
