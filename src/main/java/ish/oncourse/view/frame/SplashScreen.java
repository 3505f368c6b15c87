package ish.oncourse.view.frame;

import ish.oncourse.AngelApp;
import ish.oncourse.IconStore;
import ish.oncourse.controller.SplashController;
import ish.view.StyleManager;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The splash window: the application image and version; shown from the About menu it also lists
 * the libraries the application is built on. A click is passed to the controller, which closes it.
 */
public class SplashScreen extends JFrame {
	private static final long serialVersionUID = 1L;

	private final JPanel credits;

	public SplashScreen(final SplashController controller) {
		setUndecorated(true);
		setResizable(false);

		JPanel panel = new JPanel(new MigLayout("wrap 1, insets 20", "[center, grow]"));
		panel.setBackground(Color.WHITE);
		panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));

		panel.add(new JLabel(IconStore.ONCOURSE_IMAGE));

		String version = AngelApp.application() != null ? AngelApp.application().getVersion() : null;
		JLabel versionLabel = new JLabel("Version " + (version != null ? version : "unknown"));
		versionLabel.setFont(StyleManager.SubHeadFont);
		panel.add(versionLabel);

		credits = new JPanel(new MigLayout("wrap 1, insets 0", "[center]"));
		credits.setOpaque(false);
		JLabel builtWith = new JLabel("Built with Apache Cayenne, Hessian, Apache Log4j, Apache Commons,");
		JLabel builtWith2 = new JLabel("Google Guice, MiG Layout, Foxtrot and JetS3t.");
		builtWith.setFont(StyleManager.SmallLabelFont);
		builtWith2.setFont(StyleManager.SmallLabelFont);
		credits.add(builtWith);
		credits.add(builtWith2);
		credits.setVisible(false);
		panel.add(credits);

		panel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				controller.mouseClicked();
			}
		});

		setContentPane(panel);
		pack();
	}

	/**
	 * Shows the credits, as the About window does.
	 */
	public void setCreditsVisible() {
		credits.setVisible(true);
		pack();
	}
}
