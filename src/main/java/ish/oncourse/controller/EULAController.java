package ish.oncourse.controller;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.AngelApp;
import ish.oncourse.PreferenceController;
import ish.oncourse.common.ResourcesUtil;
import ish.oncourse.view.frame.EULAView;
import ish.util.SwingUtil;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * End users licence controller that is responsible for end user agreement with
 * product
 */
public class EULAController extends ViewController {

	private static final String RELATIVE_EULA_PATH = "resources/eula.html";
	private static Logger logger = LogManager.getLogger();
	public static final String CONFIRMATION = "confirmation";
	public static final String EULA_TEXT = "eula_text";
	public static final String VALIDATION = "validation";
	public static final String SAVE_BUTTON = "save_button";
	public static final String DECLINE_BUTTON = "decline_button";
	public static final String AGREE_BUTTON = "agree_button";

	/**
	 * The view is built during construction, so a new instance is ready to show.
	 */
	public EULAController() {
		init();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ish.oncourse.controller.ViewController#init()
	 */
	@Override
	public void init() {
		// Keys are set before the view is created, so the view panel can read them when it is
		// built.
		setValueForKey(EULA_TEXT, ResourcesUtil.readFile(RELATIVE_EULA_PATH));
		setValueForKey(CONFIRMATION, false);
		setValueForKey(VALIDATION, "Please read to the bottom of the terms and conditions and tick the checkbox.");
		setViewPanel(new EULAView(this));
		super.init();
		// the agree button starts out in access state 1 until the user confirms
		this.fireEvent(new AccessRightsChangeEvent(this, AGREE_BUTTON, 1));
		// Makes listeners re-read the agree button after its access state is set.
		this.fireEvent(new CustomValueChangeEvent(this, AGREE_BUTTON));
	}

	@Override
	protected void configureFrame(final JFrame frame) {
		// A null reference centres the frame on screen.
		frame.setLocationRelativeTo(null);
		frame.setResizable(false);

		// hide the menu
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (frame.getJMenuBar() != null) {
					frame.getJMenuBar().setVisible(false);
				}
			}
		});

		// ignore the window close button; the user has to agree or decline
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * @return new EULA {@link Rectangle}
	 */
	@Override
	public Rectangle getPreferredFrameRectangle() {
		return new Rectangle(650, 600);
	}

	/**
	 * Title for EULA is End user licence agreement
	 */
	@Override
	public void setFrameTitle(ViewController controller) {
		getFrame().setTitle("End user licence agreement");
	}

	/**
	 * @return identifiers for APP prefs
	 */
	@Override
	public String getPreferenceIdentifier() {
		return "eula";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ish.oncourse.controller.ViewController#setValueForKey(java.lang.String,
	 * java.lang.Object)
	 */
	@Override
	public void setValueForKey(String key, Object value) {
		super.setValueForKey(key, value);
		if (CONFIRMATION.equals(key)) {
			// The agree button and the validation message change state together and in opposite
			// directions. Unchecking returns both to the state set at init.
			if (Boolean.TRUE.equals(value)) {
				this.fireEvent(new AccessRightsChangeEvent(this, AGREE_BUTTON, 4));
				this.fireEvent(new AccessRightsChangeEvent(this, VALIDATION, 0));
			} else {
				this.fireEvent(new AccessRightsChangeEvent(this, AGREE_BUTTON, 1));
				this.fireEvent(new AccessRightsChangeEvent(this, VALIDATION, 4));
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ish.oncourse.controller.ViewController#actionPerformed(java.awt.event.ActionEvent
	 * )
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		if (SAVE_BUTTON.equals(evt.getActionCommand())) {
			// A null file here means the dialog was cancelled or the file could not be written, and
			// "not saved" is reported.
			File file = SwingUtil.saveFileDialog(null, "Save to disk: choose location", "eula", "html");
			if (file != null) {
				try {
					file.createNewFile();

					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						InputStream inStream = ResourcesUtil.getResourceAsInputStream(RELATIVE_EULA_PATH);
						int c;
						// Copies the bundled resource byte by byte into the chosen file.
						while ((c = inStream.read()) != -1) {
							fos.write(c);
						}
						inStream.close();
					} finally {
						if (fos != null) {
							fos.close();
						}
					}
				} catch (IOException e) {
					logger.error("Unable to save the licence agreement file", e);
					file = null;
				}
			}

			// The message depends only on whether the file was written.
			if (file != null && file.exists()) {
				getFrame().createModalDialog("The file was saved successfully");
			} else {
				getFrame().createModalDialog("The file was not saved");
			}

		} else if (DECLINE_BUTTON.equals(evt.getActionCommand())) {
			this.dispose();
			AngelApp.application().handleQuit();
		} else if (AGREE_BUTTON.equals(evt.getActionCommand())) {
			// Agreement is stored per login together with the revision read from eula.html.
			PreferenceController.getController().setEulaAgreement(LoginController.getCurrentUser().getLogin(), getEULARevision());
			getFrame().dispose();

			// The controller is removed before login completes.
			application().controllerManager().removeController(this);
			AngelApp.application().controllerManager().loginComplete();
		}
		// Runs for every command, including after the frame is disposed on decline or agree.
		super.actionPerformed(evt);
	}

	/**
	 * @return revision taken from eula.html file. revision date information contains in
	 *         html file inside meta comment <meta name="revision" content="date">
	 */
	public static String getEULARevision() {
		// Returns "" when the revision cannot be read. Parsing assumes the exact form <meta
		// name="revision" content="r5"/>, which yields "r5". A missing meta tag, or a closing
		// other than "/>", makes indexOf return -1, and the substring exception is caught.
		String revision = "";
		try {
			String eula = ResourcesUtil.readFile(RELATIVE_EULA_PATH);
			eula = eula.substring(eula.indexOf("<meta name=\"revision\""));
			revision = eula.substring(eula.indexOf("content=\"") + "content=\"".length(), eula.indexOf("\"/>"));
		} catch (Exception e) {
			logger.error("eula.html does not contain revision date.");
		}
		return revision;
	}
}
