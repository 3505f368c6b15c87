package ish.util;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Repaint manager that logs Swing components being changed outside the event dispatch thread. A
 * repaint request is always allowed from any thread; only invalidation and dirty regions of
 * components that are already shown are checked.
 */
public class CheckThreadViolationRepaintManager extends RepaintManager {
	private static final Logger logger = LogManager.getLogger();

	@Override
	public synchronized void addInvalidComponent(JComponent component) {
		checkThreadViolation(component);
		super.addInvalidComponent(component);
	}

	@Override
	public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
		checkThreadViolation(component);
		super.addDirtyRegion(component, x, y, w, h);
	}

	private void checkThreadViolation(JComponent c) {
		if (SwingUtilities.isEventDispatchThread() || !c.isShowing()) {
			return;
		}
		// repaint() may be called from any thread, so calls coming through it are not reported
		for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
			if ("repaint".equals(element.getMethodName())) {
				return;
			}
		}
		logger.debug("Swing component {} changed outside the event dispatch thread", c.getClass().getName(), new Exception());
	}
}
