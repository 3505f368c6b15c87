package ish.view.components;

import ish.view.StyleManager;
import ish.view.frame.IshFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Shows the progress of a long task: a text and a bar, either over a window (overlay, taking the
 * window's mouse input), as a sheet of a window, or in a small window of its own. The bar runs
 * without an end when the component is indeterminate. Its methods can be called from any thread.
 */
public class ProgressComponent extends JPanel {
	private static final long serialVersionUID = 1L;

	private enum Kind {
		OVERLAY, SHEET, FRAME
	}

	private final Kind kind;
	private final JFrame frame;
	private final JLabel text = new JLabel(" ");
	private final JProgressBar bar = new JProgressBar(0, 100);
	private JPanel glass;
	private Component previousGlass;
	private JWindow window;
	private volatile int progress = 0;
	private volatile boolean shown = false;

	private ProgressComponent(Kind kind, JFrame frame, boolean indeterminate) {
		this.kind = kind;
		this.frame = frame;
		setOpaque(true);
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		text.setFont(StyleManager.LabelFont);
		bar.setIndeterminate(indeterminate);
		bar.setPreferredSize(new Dimension(300, 16));
		setLayout(new MigLayout("wrap 1", "[300!, fill]", "[][]"));
		add(text);
		add(bar);
	}

	/**
	 * @param frame the window covered
	 * @param indeterminate true when the progress is not known
	 */
	public static ProgressComponent createProgressOverlay(JFrame frame, boolean indeterminate) {
		return new ProgressComponent(Kind.OVERLAY, frame, indeterminate);
	}

	public static ProgressComponent createProgressSheet(IshFrame frame, boolean indeterminate) {
		return new ProgressComponent(Kind.SHEET, frame, indeterminate);
	}

	public static ProgressComponent createProgressFrame(boolean indeterminate) {
		return new ProgressComponent(Kind.FRAME, null, indeterminate);
	}

	private static void onEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	/**
	 * Shows the component.
	 */
	public void display() {
		if (shown) {
			return;
		}
		shown = true;
		onEventThread(new Runnable() {
			@Override
			public void run() {
				if (kind == Kind.OVERLAY && frame != null) {
					glass = new JPanel(new MigLayout("", "push[]push", "push[]push"));
					glass.setOpaque(false);
					glass.addMouseListener(new MouseAdapter() {
					});
					glass.addMouseMotionListener(new MouseAdapter() {
					});
					glass.add(ProgressComponent.this);
					previousGlass = frame.getGlassPane();
					frame.setGlassPane(glass);
					glass.setVisible(true);
					glass.revalidate();
				} else if (kind == Kind.SHEET && frame instanceof IshFrame) {
					((IshFrame) frame).createSheet(ProgressComponent.this);
				} else {
					Frame owner = frame;
					window = new JWindow(owner);
					window.setContentPane(ProgressComponent.this);
					window.pack();
					window.setLocationRelativeTo(owner);
					window.setVisible(true);
				}
			}
		});
	}

	/**
	 * Hides the component for good.
	 */
	public void dispose() {
		if (!shown) {
			return;
		}
		shown = false;
		onEventThread(new Runnable() {
			@Override
			public void run() {
				if (glass != null) {
					glass.setVisible(false);
					if (previousGlass != null) {
						frame.setGlassPane(previousGlass);
					}
					glass = null;
				} else if (kind == Kind.SHEET && frame instanceof IshFrame) {
					if (((IshFrame) frame).getSheet() == ProgressComponent.this) {
						((IshFrame) frame).removeSheet();
					}
				} else if (window != null) {
					window.dispose();
					window = null;
				}
			}
		});
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * @param progress percent done, 0 to 100
	 */
	public void setProgress(final int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		onEventThread(new Runnable() {
			@Override
			public void run() {
				bar.setValue(ProgressComponent.this.progress);
			}
		});
	}

	public void setProgress(int progress, String message) {
		setProgress(progress);
		setText(message);
	}

	public void setText(final String message) {
		onEventThread(new Runnable() {
			@Override
			public void run() {
				text.setText(message == null || message.isEmpty() ? " " : message);
			}
		});
	}

	public void setIndeterminate(final boolean indeterminate) {
		onEventThread(new Runnable() {
			@Override
			public void run() {
				bar.setIndeterminate(indeterminate);
			}
		});
	}
}
