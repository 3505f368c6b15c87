/*
 * Builds one selection line per search result, plus a final "New contact..." line, and registers
 * each line with a highlighter. Contact data is loaded only into lines whose select button falls
 * inside the visible area, each time the viewport changes or after layout. Next and previous move
 * the highlight in a loop. Confirming a contact line asks the controller to add that contact and
 * shows the first failure; confirming the last line asks the controller to create a contact. init
 * must run before activate, because activate attaches the viewport listener that init creates.
 */
package ish.oncourse.qe.contact.selection;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.qe.common.components.highlight.Highlighter;
import ish.oncourse.qe.core.AbstractMediator;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.core.QEValidationFailure;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ContactSelectionMediator extends
        AbstractMediator<ContactSelectionView, ContactSelectionController>{

	/**
	 * Lines in display order. A contact line's position equals its contact index, and the
	 * new-contact line is always last.
	 */
	private List<SelectionLine<Contact>> lines;
	private Highlighter highlighter;
	private ChangeListener viewportChangeListener;
	private MouseListener selectionListener;
	
	public ContactSelectionMediator() {
        	lines = new ArrayList<SelectionLine<Contact>>();
        	highlighter = new Highlighter();
        }

	public void init() {
		viewportChangeListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				loadVisibleLines();
			}
		};
		
		selectionListener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				selectCurrent();
			}
		};
	}
	
    /**
     * Loads records for all visible lines.
     */
    private void loadVisibleLines() {
    	for (SelectionLine<Contact> line : lines) {
			// The button's bounds are converted into the view's coordinates and tested against the
			// visible rectangle. Lines that are already loaded are skipped, and this includes the
			// new-contact line, which is marked loaded when built.
			if (!line.isLoaded() && SwingUtilities.convertRectangle(line.getSelectedButton().getParent(),
					line.getSelectedButton().getBounds(), getView()).intersects(getView().getVisibleRect()))
				line.loadRecord(((ContactSelectionController)getController()).getContacts().get(line.getIndex()));
		}
    }
    
	@Override
    protected void refreshView0() {

		lines.clear();
		// The highlighted row is about to go; its index would point into the new contacts.
		highlighter.setCurrent(null);

		List<Contact> contacts = ((ContactSelectionController)getController()).getContacts();
		
		// build lines for every contact
		for (int j = 0; j < contacts.size(); j++) {
			
			ContactSelectionLine line = new ContactSelectionLine(j);
			line.setSelectionListener(selectionListener);
			// setSelectionListener covers only the line's components, so the select button, which
			// sits inside its container, gets the listener directly.
			line.getSelectedButton().addMouseListener(selectionListener);
			highlighter.register(line);
			lines.add(line);
		}
		
		// add line for creating new contact
		NewContactSelectionLine line = new NewContactSelectionLine();
		line.setSelectionListener(selectionListener);
		line.getSelectedButton().addMouseListener(selectionListener);
		lines.add(line);
		highlighter.register(line);

		// Lines are built for j from 0 to size-1, so each line's index matches the contacts list
		// from the controller.
		refreshLines();
    }
    
    
    private void refreshLines() {
        // The whole view is emptied and the caption and list are added back, so a refresh never
        // leaves old rows or duplicates.
        getView().removeAll();
        getView().getContactList().removeAll();
        
        getView().add(getView().getCaption());
        getView().add(getView().getContactList());
        
        for (SelectionLine<Contact> item : lines) {
        	getView().getContactList().addLine(item);
		}
    }
    
	@Override
	protected void layoutParent() {
		super.layoutParent();
		// Loading is queued on the event thread, so it runs after the current layout work, once
		// the lines have their bounds.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				loadVisibleLines();
			}
		});
	}
	
	@Override
	public void activate() {
		super.activate();
		// The cast requires the view to sit directly inside a JViewport, such as a scroll pane's.
		JViewport viewport = (JViewport) getView().getParent();
		viewport.addChangeListener(viewportChangeListener);
	}
	
	@Override
	public void deactivate() {
		super.deactivate();
		JViewport viewport = (JViewport) getView().getParent();
		viewport.removeChangeListener(viewportChangeListener);
	}	
	@Override
	public boolean requestFocusOnActivate() {
		return false;
	}
    
	public void selectNext() {
		if (!lines.isEmpty()) {
			// With no highlight, indexOf gives -1, so next goes to index 0. With 3 lines and the
			// highlight on index 2, next becomes 3, which wraps to 0.
			int index = lines.indexOf(highlighter.getCurrent());
			index++;
			if (index >= lines.size()) {
				index = 0;
			}
			SelectionLine<Contact> line = lines.get(index);
			highlighter.setCurrent(line);
			getView().scrollRectToVisible(line.getBounds());
		}
	}

	public void selectPrevious() {
		if (!lines.isEmpty()) {
			int index = lines.indexOf(highlighter.getCurrent());
			index--;
			// With no highlight, -1 becomes -2, which wraps to the last line, the new-contact
			// line.
			if (index < 0) {
				index = lines.size() - 1;
			}
			SelectionLine<Contact> line = lines.get(index);
			highlighter.setCurrent(line);
			getView().scrollRectToVisible(line.getBounds());
		}
	}

    public void selectCurrent() {
        if (highlighter.getCurrent() instanceof ContactSelectionLine) {
            ContactSelectionLine contactSelectionLine = (ContactSelectionLine) highlighter.getCurrent();
            int i = contactSelectionLine.getIndex();
            // The line's index picks the contact from the controller's current list. Only the
            // first validation failure of a failed add is shown on the line.
            ActionResult result =  getController().selectContact(((ContactSelectionController) getController()).getContacts().get(i));
            contactSelectionLine.setValidationMessage(null);
            if (!result.isSuccessful()) {
                contactSelectionLine.setValidationMessage((QEValidationFailure) result.getValidationFailures().get(0));
            }
        }
		else if (highlighter.getCurrent() instanceof NewContactSelectionLine) {
			getController().createContact();
		}
    }

}
