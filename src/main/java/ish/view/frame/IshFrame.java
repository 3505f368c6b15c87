package ish.view.frame;

import ish.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Application window. Besides its content it shows sheets: panels laid over the top of the
 * window, one above the other, while the content below them takes no mouse input; and it asks the
 * user questions in modal dialogs whose answer is the number (from 1) of the button pressed.
 */
public class IshFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	private final Deque<JComponent> sheets = new ArrayDeque<>();
	private JPanel blocker;
	private boolean suppressedInWindowMenu = false;
	private boolean sheetBlockingFrameDisposal = false;

	public IshFrame() {
		this((Rectangle) null);
	}

	public IshFrame(String title) {
		this((Rectangle) null);
		setTitle(title);
	}

	/**
	 * @param preferredRectangle the window's bounds, or null to leave them to the caller
	 */
	public IshFrame(Rectangle preferredRectangle) {
		super();
		if (preferredRectangle != null) {
			setBounds(preferredRectangle);
		}
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				layoutSheets();
			}
		});
		// the sheets are laid out again whenever their content changes its size
		getLayeredPane().setLayout(new FlowLayout() {
			@Override
			public void layoutContainer(Container target) {
				layoutSheets();
			}
		});
	}

	// ------------------------------------------------------------ sheets

	/**
	 * Shows the component as a sheet on top of the window and the sheets already shown.
	 */
	public void createSheet(JComponent content) {
		if (blocker == null) {
			blocker = new JPanel();
			blocker.setOpaque(false);
			// swallows the mouse so the window below the sheet cannot be used
			blocker.addMouseListener(new MouseAdapter() {
			});
			blocker.addMouseMotionListener(new MouseAdapter() {
			});
		}
		JPanel holder = new JPanel(new BorderLayout());
		holder.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(4, 4, 4, 4)));
		holder.add(content, BorderLayout.CENTER);

		JLayeredPane layers = getLayeredPane();
		if (blocker.getParent() == null) {
			layers.add(blocker, JLayeredPane.MODAL_LAYER);
		}
		layers.add(holder, JLayeredPane.MODAL_LAYER);
		layers.moveToFront(holder);
		sheets.push(holder);

		Dimension pref = holder.getPreferredSize();
		Dimension size = getSize();
		// grow the window when the sheet would not fit, within the screen
		if (pref.width + 20 > getContentPane().getWidth() || pref.height + 10 > getContentPane().getHeight()) {
			Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			Dimension grown = new Dimension(Math.min(Math.max(size.width, pref.width + 40), screen.width),
					Math.min(Math.max(size.height, pref.height + 60), screen.height));
			setBounds(new Rectangle(SwingUtil.keepOnScreen(getLocation(), grown), grown));
		}
		layoutSheets();
		// the width taken before the content is loaded is not kept
		holder.putClientProperty("keptWidth", null);
		holder.revalidate();
		holder.repaint();
		content.requestFocusInWindow();
	}

	private void layoutSheets() {
		if (blocker == null) {
			return;
		}
		JLayeredPane layers = getLayeredPane();
		Rectangle area = getContentPane().getBounds();
		blocker.setBounds(0, 0, layers.getWidth(), layers.getHeight());
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Insets insets = getInsets();
		for (JComponent sheet : sheets) {
			Dimension pref = sheet.getPreferredSize();
			// a sheet that no longer fits makes the window taller, within the screen (never wider)
			int grown = Math.min(insets.top + area.y + pref.height + insets.bottom, screen.height);
			if (grown > getHeight()) {
				setBounds(getX(), Math.max(screen.y, Math.min(getY(), screen.y + screen.height - grown)), getWidth(), grown);
			}
			// an open sheet does not narrow when its content asks for less (such as a hint that gives way to a value)
			Integer kept = (Integer) sheet.getClientProperty("keptWidth");
			int width = Math.min(Math.max(pref.width, kept == null ? 0 : kept), area.width);
			int height = Math.min(pref.height, area.height);
			sheet.putClientProperty("keptWidth", width);
			sheet.setBounds(area.x + (area.width - width) / 2, area.y, width, height);
			sheet.validate();
		}
	}

	/**
	 * Removes the topmost sheet.
	 */
	public void removeSheet() {
		JComponent sheet = sheets.poll();
		if (sheet == null) {
			return;
		}
		JLayeredPane layers = getLayeredPane();
		layers.remove(sheet);
		if (sheets.isEmpty() && blocker != null) {
			layers.remove(blocker);
		}
		layers.repaint();
	}

	public boolean hasSheet() {
		return !sheets.isEmpty();
	}

	/**
	 * @return the content of the topmost sheet, or null
	 */
	public Component getSheet() {
		JComponent holder = sheets.peek();
		return holder == null ? null : holder.getComponent(0);
	}

	/**
	 * @return true when a sheet is shown that must be closed before the window
	 */
	public boolean isSheetBlockingFrameDisposal() {
		return sheetBlockingFrameDisposal && hasSheet();
	}

	public void setSheetBlockingFrameDisposal(boolean sheetBlockingFrameDisposal) {
		this.sheetBlockingFrameDisposal = sheetBlockingFrameDisposal;
	}

	public boolean isSuppressedInWindowMenu() {
		return suppressedInWindowMenu;
	}

	public void setSuppressedInWindowMenu(boolean suppressedInWindowMenu) {
		this.suppressedInWindowMenu = suppressedInWindowMenu;
	}

	// ------------------------------------------------------------ modal dialogs

	/**
	 * Shows the message with an OK button.
	 * 
	 * @return 1
	 */
	public int createModalDialog(String message) {
		return createModalDialog(message, 1, new String[] { "OK" });
	}

	/**
	 * Shows the message with one button.
	 */
	public int createModalDialog(String message, String button) {
		return createModalDialog(message, 1, new String[] { button });
	}

	/**
	 * Shows the message with two buttons; the first is the default.
	 * 
	 * @return 1 or 2, the button pressed
	 */
	public int createModalDialog(String message, String button1, String button2) {
		return createModalDialog(message, 1, new String[] { button1, button2 });
	}

	/**
	 * Shows the message with the buttons given, blocking until one is pressed.
	 * 
	 * @param defaultButton the number (from 1) of the button that Enter presses
	 * @return the number (from 1) of the button pressed; closing the dialog counts as the default
	 *         button
	 */
	public int createModalDialog(String message, int defaultButton, String[] buttons) {
		String text = message == null ? "" : message;
		if (!text.regionMatches(true, 0, "<html>", 0, 6)) {
			text = "<html><body style='width: 320px'>" + text.replace("\n", "<br>") + "</body></html>";
		}
		int defaultIndex = Math.max(0, Math.min(buttons.length - 1, defaultButton - 1));
		int choice = JOptionPane.showOptionDialog(isShowing() ? this : null, text, getTitle(), JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, buttons, buttons[defaultIndex]);
		return choice < 0 ? defaultIndex + 1 : choice + 1;
	}
}
