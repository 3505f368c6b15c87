/*
 * Runs the contact list column: it builds one line per contact in the model, forwards search text
 * and arrow or Enter keys to the controller, and keeps the related-contacts popup in step with the
 * list. The search field's value changes go through an event filter, which later runs the search
 * on the Swing event thread while the field stays selected. Selecting the title opens the purchase
 * list and selecting a line opens that contact's details. init must run before any refresh,
 * because it gives the model and controller to the RelatedContactManager and creates the filter.
 * The highlighter and selector are only registered with the title, the search field and lines if
 * they are set before init and before lines are added.
 */
package ish.oncourse.qe.contact.list;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.common.components.highlight.Highlighter;
import ish.oncourse.qe.common.components.selector.Selectable;
import ish.oncourse.qe.common.components.selector.Selector;
import ish.oncourse.qe.core.AbstractMediator;
import ish.oncourse.qe.core.EventFilter;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.main.QEModel;
import ish.validation.ValidationResult;
import ish.view.StyleManager;
import ish.view.components.PopupMenu;
import ish.view.frame.IshFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.cayenne.validation.ValidationFailure;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class QEContactListMediator extends
		AbstractMediator<QEContactListView, QEContactListController> {
	private static final Logger logger = LogManager.getLogger();

	/**
	 * Delay handed to keyTypeEventFilter together with the dispatcher that runs the search.
	 */
	private static final long KEY_TYPE_DELAY = 500L;

	/**
	 * Command names for the Down, Up and Enter bindings on the search field.
	 */
	private static final String ACTION_nextEntity = "nextEntity";
	private static final String ACTION_prevEntity = "prevEntity";
	private static final String ACTION_currentEntity = "currentEntity";

	/**
	 * Lines now shown, in the order they were added; kept in step with the lines panel so
	 * removeLines and getLineBy see the same set.
	 */
	private List<QEContactLine> contactLines = new ArrayList<QEContactLine>();

	private Highlighter highlighter;
	private Selector selector;

	private EventFilter<PropertyChangeEvent> keyTypeEventFilter;

	/**
	 * Has no model or controller until init sets them, so refresh must not reach it before init.
	 */
	private RelatedContactManager relatedContactManager = new RelatedContactManager();

	private QEModel getModel() {
		return getController().getMainController().getModel();
	}

	private IshFrame getIshFrame() {
		// Gives null when the view's window is not an IshFrame; the related-contacts button then
		// throws instead of showing a menu.
		JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(getView());
		return (frame instanceof IshFrame) ? (IshFrame) frame : null;
	}

	public void init() {
		relatedContactManager.setModel(getModel());
		relatedContactManager.setController(getController());

		// The dispatcher defers the search with invokeLater and reads the field's current text at
		// that moment, and isActive limits dispatch to while the search field is selected.
		keyTypeEventFilter = new EventFilter<PropertyChangeEvent>(
				new EventFilter.EventDispatcher<PropertyChangeEvent>() {
					@Override
					public void dispatchEvent(PropertyChangeEvent event) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								searchChanged(getView().getSearch().getText());
							}
						});
					}

					@Override
					public boolean isActive() {
						return getView().getSearch().isSelected();
					}
				}, KEY_TYPE_DELAY);

		// Reacts only when the title becomes selected; deselection events fire too and are ignored
		// by the check.
		getView().getTitle().addPropertyChangeListener("selected",
				new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						if (getView().getTitle().isSelected()) {
							getController().showContactPurchaseList();
						}
					}
				});

		// Text changes are posted to the filter rather than searched at once.
		getView().getSearch().addPropertyChangeListener("value",
				new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						keyTypeEventFilter.postEvent(evt);
					}
				});

		// Selecting the field posts an event as well, so entering it again re-runs the search with
		// whatever text it holds.
		getView().getSearch().addPropertyChangeListener("selected",
				new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						if (getView().getSearch().isSelected()) {
							keyTypeEventFilter.postEvent(evt);
						}
					}
				});

		// While the search field has focus, Down, Up and Enter ask the controller to move to the
		// next, previous or current contact.
		getView()
				.getSearch()
				.registerKeyboardAction(getActionNext(),
						ACTION_nextEntity,
						KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false),
						JComponent.WHEN_FOCUSED);
		getView()
				.getSearch()
				.registerKeyboardAction(getActionPrev(),
						ACTION_prevEntity,
						KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false),
						JComponent.WHEN_FOCUSED);
		getView()
				.getSearch()
				.registerKeyboardAction(getActionCurrent(),
						ACTION_currentEntity,
						KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
						JComponent.WHEN_FOCUSED);

		// Builds a fresh popup on each click from the manager's current items, with null entries
		// becoming separators, and opens it just below the button.
		getView().getShowRelatedContactsButton().addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent event) {
						JComponent source = (JComponent) event.getSource();
						IshFrame frame = getIshFrame();
						if (frame != null) {
							PopupMenu advancedPopupMenu = new PopupMenu(frame);
							List<JMenuItem> menuItems = relatedContactManager
									.getMenuItems();
							for (JMenuItem menuItem : menuItems) {
								if (menuItem == null) {
									advancedPopupMenu.addSeparator();
								} else {
									menuItem.setFont(StyleManager.PopupMenuFont);
									advancedPopupMenu.add(menuItem);
								}
							}
							advancedPopupMenu.show(source, 0,
									source.getHeight());
						} else {
							throw new IllegalStateException(
									"Unable to load main frame!");
						}
					}
				});

		// Only the title gets the highlighter, while the title and search field both join the
		// selector; lines are registered later in addContactLine.
		if (highlighter != null) {
			highlighter.register(getView().getTitle());
		}

		if (selector != null) {
			selector.register(getView().getTitle());
			selector.register(getView().getSearch());
		}
	}

	@Override
	protected void refreshView0() {
		// Rebuilds every line from model.getContacts() after dropping the old ones, then
		// recomputes related contacts and enables the button only if at least one remains.
		removeLines();
		List<Contact> contacts = getModel().getContacts();
		for (Contact contact : contacts) {
			addContactLine(contact);
		}
		relatedContactManager.refresh();
		getView().getShowRelatedContactsButton().setEnabled(
				!relatedContactManager.isEmpty());
	}

	private void removeLines() {
		for (QEContactLine contactLine : contactLines) {
			getView().getContactLinesPanel().removeLine(contactLine);
		}
		contactLines.clear();
		// The highlighted line has just been removed, so the highlighter is pointed at nothing.
		if (highlighter != null) {
			highlighter.setCurrent(null);
		}
	}

	/**
	 * Linear scan using equals; returns null when the contact has no line.
	 */
	private QEContactLine getLineBy(Contact contact) {
		for (QEContactLine line : contactLines) {
			if (line.getValue().equals(contact)) {
				return line;
			}
		}
		return null;
	}

	@SuppressWarnings("unused")
	public void selectContact(Contact contact) {
		QEContactLine line = getLineBy(contact);
		getSelector().setSelected(line);
	}

	private void selectNextContact() {
		getController().nextContact();
	}

	private void selectPreviousContact() {
		getController().previousContact();
	}

	private void selectCurrentContact() {
		getController().currentContact();
	}

	/**
	 * Lets a selection survive a rebuild: if the selector still holds an old line whose contact is
	 * the same object (identity, not equals) as this line's, the new line takes its place. For
	 * example, with contact A selected, refreshView0 drops A's line and adds a new one, and this
	 * call selects the new line.
	 */
	private void restoreSelection(QEContactLine line) {
		Selectable selectable = selector.getSelected();
		if (selectable instanceof QEContactLine) {
			Contact value = ((QEContactLine) selectable).getValue();
			if (line.getValue() == value) {
				selector.setSelected(line);
			}
		}
	}

	public void addContactLine(final Contact contact) {
		final QEContactLine line = new QEContactLine();
		line.setValue(contact);
		line.getContactView().getLabelName().setName(contact.getName(true));
		line.getContactView().getLabelCount()
				.setValue(getController().getContactItemsCount(contact));
		// Deleting clears the selection if it is this line, drops the line from the list and
		// panel, re-lays out, tells the controller, then recomputes related contacts, since a
		// contact removed from the model can now be offered as related.
		line.getContactView().getDelete()
				.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (getSelector().getSelected() == line) {
							getSelector().setSelected(null);
						}
						contactLines.remove(line);
						getView().getContactLinesPanel().removeLine(line);
						layoutParent();
						getController().removeContact(contact);
						relatedContactManager.refresh();
						getView().getShowRelatedContactsButton()
								.setEnabled(!relatedContactManager.isEmpty());
					}
				});
		contactLines.add(line);
		// Appended at the end, using the panel's component count as the index.
		getView().getContactLinesPanel().addLine(line,
				getView().getContactLinesPanel().getComponentCount());
		restoreSelection(line);

		if (highlighter != null) {
			highlighter.register(line);
		}
		if (selector != null) {
			selector.register(line);
		}

		// Opens the contact's details each time this line becomes selected.
		line.addPropertyChangeListener("selected",
				new SelectionLineListener(line));

		// Keyed by the Contact so validation results for that contact are shown on this line.
		getView().registerValidatableComponent(line.getValue(), line);
	}

	/**
	 * Does nothing if the contact has no line; otherwise clears the old mark on the count label
	 * and shows only the first failure, using its description for both text arguments.
	 */
	public void addValidationFailure(Contact contact,
			ValidationResult validationResult) {
		QEContactLine line = getLineBy(contact);
		if (line != null) {
			line.getContactView().getLabelCount().clearValidation();

			List<ValidationFailure> failures = validationResult.getFailures();
			if (!failures.isEmpty()) {
				ValidationFailure failure = failures.get(0);
				line.getContactView()
						.getLabelCount()
						.setFailure(
								QEValidationFailure.valueOf(
										failure.getDescription(),
										failure.getDescription(), true));
			}
		}
	}

	public void searchChanged(String value) {
		getController().searchChanged(value);
	}

	public void clearSearch() {
		getView().getSearch().setText("");
	}

	public Action getActionNext() {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectNextContact();
			}
		};
	}

	public Action getActionPrev() {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectPreviousContact();
			}
		};
	}

	public Action getActionCurrent() {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectCurrentContact();
			}
		};
	}

	/**
	 * @return the selector
	 */
	public Selector getSelector() {
		return selector;
	}

	/**
	 * @param selector
	 *            the selector to set
	 */
	public void setSelector(Selector selector) {
		this.selector = selector;
	}

	/**
	 * @return the highlighter
	 */
	public Highlighter getHighlighter() {
		return highlighter;
	}

	/**
	 * @param highlighter
	 *            the highlighter to set
	 */
	public void setHighlighter(Highlighter highlighter) {
		this.highlighter = highlighter;
	}

	/**
	 * Fires on both selection and deselection, so the check keeps details from opening when a line
	 * loses selection.
	 */
	class SelectionLineListener implements PropertyChangeListener {
		private QEContactLine line;

		SelectionLineListener(QEContactLine line) {
			this.line = line;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (line.isSelected()) {
				getController().showContactDetails(line.getValue());
			}
		}
	}

	/**
	 * Expects init to have run, since the filter is created there.
	 */
	@Override
	public void shutdown() {
		keyTypeEventFilter.shutdown();
	}

	@Override
	public boolean requestFocusOnActivate() {
		return false;
	}
}
