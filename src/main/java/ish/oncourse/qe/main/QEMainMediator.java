package ish.oncourse.qe.main;

import ish.oncourse.controller.EditController;
import ish.oncourse.qe.common.components.highlight.Highlighter;
import ish.oncourse.qe.common.components.selector.Selectable;
import ish.oncourse.qe.common.components.selector.Selector;
import ish.oncourse.qe.core.AbstractMediator;
import ish.oncourse.qe.core.IMediator;
import ish.oncourse.qe.core.IRightView;
import ish.oncourse.qe.core.LockingGlassPanel;
import ish.oncourse.qe.main.actions.AbstractAction;
import ish.view.frame.IshFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Mediator of the quick enrol window: places the lists on the left and the details of the selected
 * line on the right, runs the cancel and save buttons, locks the window while work is going on and
 * shows messages and questions.
 */
public class QEMainMediator extends AbstractMediator<QEMainView, QEMainController> implements IQEMainMediator {

	public static final String TITLE = "Quick Enrol";
	public static final String CANCEL_MESSAGE = "Are you sure you want to cancel this quick enrol? Nothing will be saved.";
	public static final String CANCEL_YES = "Cancel quick enrol";
	public static final String CANCEL_NO = "Continue";
	public static final String FINISH_BUTTON_TEXT = "Finish";

	private final Highlighter highlighter = new Highlighter();
	private final Selector selector = new Selector();
	private LockingGlassPanel lockingGlassPanel;
	private boolean confirmationMode;

	public void init() {
		getView().getCancelButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelQE();
			}
		});
		getView().getSaveButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// After the sale is saved the same button finishes it.
				if (confirmationMode) {
					getController().finishQE();
				} else {
					getController().save();
				}
			}
		});
		// The split pane points at the selected line of the left panel.
		selector.addPropertyChangeListener(Selector.PROPERTY_selected, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				Selectable selected = (Selectable) evt.getNewValue();
				getView().getSplitPane().setSelectedComponent(selected != null ? selected.getSelectableComponent() : null);
			}
		});
		IshFrame frame = getIshFrame();
		if (frame != null) {
			frame.setTitle(TITLE);
		}
		setSaveButtonEnabled(false);
		showBeginPanel();
	}

	@Override
	protected void refreshView0() {
		getView().getSplitPane().repaint();
	}

	@Override
	public void setRightPanel(IMediator rightPanel) {
		JComponent view = rightPanel.getView();
		JComponent component = view instanceof IRightView ? ((IRightView) view).getComponent() : view;
		getView().setRightComponent(component);
		layoutParent();
	}

	@Override
	public void addToLeftPanel(IMediator leftPanel) {
		getView().getLeftPanel().add(leftPanel.getView(), "growx");
		layoutParent();
	}

	@Override
	public void showBeginPanel() {
		getView().getSplitPane().setSelectedComponent(null);
		getView().setRightComponent(getView().getBeginPanel().getComponent());
	}

	@Override
	public void disposeWindow() {
		Window window = SwingUtilities.getWindowAncestor(getView());
		if (window != null) {
			window.setVisible(false);
			window.dispose();
		}
	}

	@Override
	public void showInfoMessage(String message) {
		JOptionPane.showMessageDialog(getDialogParent(), toHtml(message), TITLE, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Shows the message with the buttons given (OK when none) and waits for the answer.
	 * 
	 * @return the number, from 1, of the button pressed, or 0 when the dialog was closed without an
	 *         answer
	 */
	@Override
	public int showDialog(String text, String... buttonLabels) {
		String[] buttons = buttonLabels == null || buttonLabels.length == 0 ? new String[] { "OK" } : buttonLabels;
		int choice = JOptionPane.showOptionDialog(getDialogParent(), toHtml(text), TITLE, JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, buttons, buttons[0]);
		return choice < 0 ? 0 : choice + 1;
	}

	private Component getDialogParent() {
		Window window = SwingUtilities.getWindowAncestor(getView());
		return window != null && window.isShowing() ? window : null;
	}

	private static String toHtml(String message) {
		String text = message == null ? "" : message;
		if (text.regionMatches(true, 0, "<html>", 0, 6)) {
			return text;
		}
		return "<html><body style='width: 360px'>" + text.replace("\n", "<br>") + "</body></html>";
	}

	@Override
	public Highlighter getHighlighter() {
		return highlighter;
	}

	@Override
	public Selector getSelector() {
		return selector;
	}

	@Override
	public IshFrame getIshFrame() {
		Window window = SwingUtilities.getWindowAncestor(getView());
		return window instanceof IshFrame ? (IshFrame) window : null;
	}

	@Override
	public void setLockingGlassPanel(LockingGlassPanel lockingGlassPanel) {
		this.lockingGlassPanel = lockingGlassPanel;
	}

	@Override
	public void lockFrame(String text) {
		if (lockingGlassPanel != null) {
			lockingGlassPanel.setText(text);
			lockingGlassPanel.setVisible(true);
			lockingGlassPanel.requestFocusInWindow();
		}
	}

	@Override
	public void unlockFrame() {
		if (lockingGlassPanel != null) {
			lockingGlassPanel.setVisible(false);
		}
	}

	@Override
	public void setCancelButtonEnabled(boolean enabled) {
		getView().getCancelButton().setEnabled(enabled);
	}

	@Override
	public void setSaveButtonEnabled(boolean enabled) {
		// Once the sale is confirmed the button finishes it and stays enabled.
		getView().getSaveButton().setEnabled(confirmationMode || enabled);
	}

	@Override
	public void updateToConfirmationButtons() {
		confirmationMode = true;
		getView().getCancelButton().setVisible(false);
		getView().getSaveButton().setText(FINISH_BUTTON_TEXT);
		getView().getSaveButton().setEnabled(true);
	}

	/**
	 * When the edit window of the controller closes, the controller is forgotten and the action (if
	 * any) is performed, so the sale shows what was changed there.
	 */
	@Override
	public void addCloseActionFor(final EditController context, final AbstractAction action) {
		final WindowAdapter closeListener = new WindowAdapter() {
			private boolean done;

			@Override
			public void windowClosed(WindowEvent e) {
				closed();
			}

			@Override
			public void windowClosing(WindowEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (context.getFrame() == null || !context.getFrame().isDisplayable()) {
							closed();
						}
					}
				});
			}

			private void closed() {
				if (done) {
					return;
				}
				done = true;
				getController().getEditControllers().remove(context);
				if (action != null) {
					getController().performAction(action);
				}
			}
		};
		if (context.getFrame() != null) {
			context.getFrame().addWindowListener(closeListener);
		} else {
			// The frame of a controller is made when it is shown, which may come later.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (context.getFrame() != null) {
						context.getFrame().addWindowListener(closeListener);
					}
				}
			});
		}
	}

	@Override
	public void disableLeftPane() {
		setEnabledDeep(getView().getLeftPanel(), false);
	}

	private static void setEnabledDeep(Component component, boolean enabled) {
		component.setEnabled(enabled);
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				setEnabledDeep(child, enabled);
			}
		}
	}

	/**
	 * Closes the quick enrol. Once the sale is saved, closing finishes it. Before that the user is
	 * asked to confirm when anything was added; then the edit windows opened from here are closed
	 * and every change is discarded.
	 * 
	 * @return true when the window was closed
	 */
	@Override
	public boolean cancelQE() {
		if (confirmationMode) {
			getController().finishQE();
			return true;
		}
		QEModel model = getController().getModel();
		boolean empty = model == null || (model.getContacts().isEmpty() && model.getCourseClasses().isEmpty()
				&& model.getMembershipProducts().isEmpty() && model.getVoucherProducts().isEmpty()
				&& model.getArticleProducts().isEmpty() && model.getOtherCharges().isEmpty());
		if (!empty && showDialog(CANCEL_MESSAGE, CANCEL_YES, CANCEL_NO) != 1) {
			return false;
		}
		List<EditController> editControllers = new ArrayList<>(getController().getEditControllers());
		for (EditController editController : editControllers) {
			if (!editController.cancelEditRecord(true)) {
				return false;
			}
			getController().getEditControllers().remove(editController);
		}
		if (model != null && model.getContext() != null) {
			model.getContext().rollbackChanges();
		}
		getController().shutdown();
		return true;
	}

	/**
	 * Widens the left side when its lists need more room than they have.
	 */
	@Override
	public void adjustMinimumDividerLocation() {
		int needed = getView().getLeftPanel().getPreferredSize().width
				+ getView().getLeftScrollPane().getVerticalScrollBar().getPreferredSize().width;
		if (getView().getSplitPane().getDividerLocation() < needed) {
			getView().getSplitPane().setDividerLocation(needed);
		}
	}

	@Override
	public boolean requestFocusOnActivate() {
		return false;
	}
}
