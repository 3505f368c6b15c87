package ish.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Swing helpers: file choosers, popups and frames.
 */
public final class SwingUtil {

	private SwingUtil() {
	}

	/**
	 * The frames that are showing.
	 */
	public static List<Frame> getAllFrames() {
		List<Frame> frames = new ArrayList<>();
		for (Frame frame : Frame.getFrames()) {
			if (frame.isDisplayable() && frame.isVisible()) {
				frames.add(frame);
			}
		}
		return frames;
	}

	/**
	 * Right click, or control click on a Mac, as well as the platform's own popup trigger.
	 */
	public static boolean isMouseEventAPopupTrigger(MouseEvent evt) {
		return evt.isPopupTrigger() || SwingUtilities.isRightMouseButton(evt)
				|| (RuntimeUtil.isRunningOnMac() && (evt.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0);
	}

	/**
	 * Lays the component out again (at once on the event thread, so bounds are current right after) and repaints it.
	 */
	public static void refreshComponent(Component component) {
		if (component instanceof JComponent) {
			((JComponent) component).revalidate();
			if (SwingUtilities.isEventDispatchThread()) {
				RepaintManager.currentManager(component).validateInvalidComponents();
			}
		} else {
			component.validate();
		}
		component.repaint();
	}

	/**
	 * Where on screen to show a popup of the given size below the invoker (at location, relative to
	 * the invoker's parent), moved so that it stays within the screen.
	 */
	public static Point getPopupLocation(Point location, Dimension popupSize, Component invoker) {
		Point p = new Point(location.x, location.y + invoker.getHeight());
		if (invoker.getParent() != null && invoker.getParent().isShowing()) {
			SwingUtilities.convertPointToScreen(p, invoker.getParent());
		}
		GraphicsConfiguration gc = invoker.getGraphicsConfiguration();
		Rectangle screen = gc != null ? gc.getBounds() : new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		Insets insets = gc != null ? Toolkit.getDefaultToolkit().getScreenInsets(gc) : new Insets(0, 0, 0, 0);
		int maxX = screen.x + screen.width - insets.right - popupSize.width;
		int maxY = screen.y + screen.height - insets.bottom - popupSize.height;
		if (p.y > maxY) {
			// no room below: show it above the invoker
			p.y = p.y - invoker.getHeight() - popupSize.height;
		}
		p.x = Math.max(screen.x + insets.left, Math.min(p.x, maxX));
		p.y = Math.max(screen.y + insets.top, Math.min(p.y, maxY));
		return p;
	}

	/**
	 * Where a window of the given size, placed at the given point, goes so that it stays within the screen's usable bounds.
	 */
	public static Point keepOnScreen(Point place, Dimension size) {
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		return new Point(Math.max(screen.x, Math.min(place.x, screen.x + screen.width - size.width)),
				Math.max(screen.y, Math.min(place.y, screen.y + screen.height - size.height)));
	}

	/**
	 * The window the user is working in (the active one, or the nearest showing window that owns it), to own a chooser.
	 */
	private static Window activeWindow() {
		Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		while (window != null && !window.isShowing()) {
			window = window.getOwner();
		}
		return window;
	}

	/**
	 * Asks for a file to open with one of the extensions (an empty extension allows any file).
	 *
	 * @return the file, or null when cancelled
	 */
	public static File selectFileDialog(File directory, String title, String[] extensions) {
		JFileChooser chooser = new JFileChooser(directory);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		List<String> filter = new ArrayList<>();
		if (extensions != null) {
			for (String extension : extensions) {
				if (extension != null && !extension.isEmpty()) {
					filter.add(extension);
				}
			}
		}
		if (!filter.isEmpty()) {
			chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", filter), filter.toArray(new String[0])));
		}
		return chooser.showOpenDialog(activeWindow()) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	/**
	 * Asks for a folder.
	 *
	 * @return the folder, or null when cancelled
	 */
	public static File selectDirDialog(File directory, String title) {
		JFileChooser chooser = new JFileChooser(directory);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		return chooser.showOpenDialog(activeWindow()) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	/**
	 * Asks where to save a file, suggesting the name; the extension is added when missing, and
	 * replacing an existing file needs the user's confirmation.
	 *
	 * @return the file, or null when cancelled
	 */
	public static File saveFileDialog(File directory, String title, String suggestedName, String extension) {
		Window parent = activeWindow();
		JFileChooser chooser = new JFileChooser(directory);
		chooser.setDialogTitle(title);
		String ext = extension == null || extension.isEmpty() ? "" : (extension.startsWith(".") ? extension : "." + extension);
		if (suggestedName != null) {
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), suggestedName.endsWith(ext) ? suggestedName : suggestedName + ext));
		}
		while (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			if (!ext.isEmpty() && !file.getName().toLowerCase().endsWith(ext.toLowerCase())) {
				file = new File(file.getParentFile(), file.getName() + ext);
			}
			if (!file.exists() || JOptionPane.showConfirmDialog(null, file.getName() + " already exists. Replace it?", title,
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				return file;
			}
		}
		return null;
	}
}
