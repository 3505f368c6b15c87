/*
 * Shows the notes linked to a record as a vertical stack of labelled text areas, inside a scroll
 * pane that holds this panel as its view. Each successful loadData calls updateList, which
 * rebuilds the stack from the current value, a list of note relations, sorted newest first. A
 * blank new-note field goes at the top unless the newest relation is itself a new record. Whether
 * each field can be edited or removed depends on the current user's access keys. Removal fires a
 * REMOVE_NOTE_ACTION property change carrying the note, and text edits reach the controller, which
 * is set as each field's listener.
 */
package ish.view.components;

import ish.common.types.KeyCode;
import ish.oncourse.IconStore;
import ish.oncourse.cayenne.ACLAccessKey;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class NotesPanel extends CustomComponent<JPanel> {
	public static final String REMOVE_NOTE_ACTION = "remove_note_action";
	/**
	 * Twelve-hour clock with an AM/PM marker, used for both the created and the last-changed parts
	 * of a note label.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy 'at' hh:mm a");
	private ViewController controller;

	/** scroll pane which holds this panel as its viewport view */
	private JScrollPane scrollPaneWithNotes;
	/**
	 * The scroll pane's own wheel listener, added to each existing-note text area so wheel events
	 * over a note are handled by the notes scroll pane.
	 */
	private MouseWheelListener mouseWheelListener;
	/**
	 * Label for the blank new-note field; a change through setTextToNewNote shows only on fields
	 * built after the next updateList.
	 */
	private String  NEW_NOTE_TEXT = "New note";


	public NotesPanel(ViewController controller) {
		super();
		this.controller = controller;
		// Must run before layout setup, because it makes this panel the viewport view and captures
		// the wheel listener that addLine later uses.
		initScrollPaneWithNotes();	
		// One zero-gap column with each field wrapped onto its own row; hidemode 3 lets a hidden
		// field take no space, so a removed note collapses at once.
		setLayout(new MigLayout("wrap, fill, hidemode 3", "0[]0","0[]0"));
		
	}
	
	@Override
	protected boolean loadData() {
		boolean result = super.loadData();
		if (result) {
			updateList();
		}
		return result;
	}
	
	private void updateList() {
		// Drops the previous fields so a reload does not duplicate them.
		removeAll();
		List<NoteRelation> noteRelations = (List<NoteRelation>)getCurrentValue();
		// Sorts the relation list in place by note timestamp, newest first, which also reorders
		// the list held as the current value.
		NoteRelation.NOTE.dot(Note.TIMESTAMP).desc().orderList(noteRelations);
		// On an empty list, or when the newest relation is already saved, a blank field is added;
		// if the newest is unsaved, that relation is shown as the new-note field instead, so only
		// one appears.
		if (noteRelations.size() == 0 ||  !noteRelations.get(0).isNewRecord()) {
			addLine(true);
		}

		for (NoteRelation relation : noteRelations) {
			// Notes flagged as deleted are skipped, but they stay in the list.
			if (!relation.getNote().getIsDeleted())
				addLine(relation.isNewRecord(),relation.getNote());
		}
	}
	
	private void addLine(boolean isNewNote) {
		addLine(isNewNote, null);
	}
	
	private void addLine(boolean isNewNote, final Note note) {
		final NoteTextArea noteField = new NoteTextArea();
		if (note != null) {
			noteField.getComponent().setText(note.getNote());
		}
		// Existing notes get their id appended to the note property path, so the controller can
		// tell which note changed; the new-note field uses the bare path.
		noteField.setPropertyKey( Contact.NOTE_RELATIONS.dot(NoteRelation.NOTE).dot(Note.NOTE).getName()+ (isNewNote ? "" :note.getId() ));
		noteField.setLabelText(getLabelTextForNote(isNewNote, note));
		noteField.setCustomComponentListener(controller);
		if (isNewNote) {
			// New notes start with four rows; zero rows lets an existing note's height follow its
			// text.
			noteField.getComponent().setRows(4);
		}else{
			noteField.getComponent().setRows(0);
			noteField.getComponent().addMouseWheelListener(mouseWheelListener);
		}

		// Only existing notes, and only for users with edit-and-delete rights, get a working
		// remove button; every other field hides it.
		if (!isNewNote && isCanEditDeleteNotes()) {
			noteField.getRemoveButton().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Hides the field at once; acting on the removal is left to whoever listens
					// for REMOVE_NOTE_ACTION.
					noteField.setVisible(false);
					firePropertyChange(REMOVE_NOTE_ACTION, null, note);
				}
			});
				
		} else {
			noteField.getRemoveButton().setVisible(false);
			// Without edit-and-delete rights an existing note is read-only; the new-note field is
			// read-only only when the user lacks create rights.
			if (!isNewNote || !isCanCreateNewNotes()){
				noteField.getComponent().setEditable(false);
			}
		}
		
		add(noteField, "grow");
	}
	
	/**
	 * Builds either NEW_NOTE_TEXT or a "Created <time> by <first last>." text, using "system" when
	 * no creator user is set, and adds a "Last changed" part only when a changing user is
	 * recorded.
	 */
	private String getLabelTextForNote(boolean isNewNote, final Note note) {
		StringBuilder text = new StringBuilder();
		if (isNewNote) {
			text.append(NEW_NOTE_TEXT);
		} else {
			text.append("Created ").append(dateFormat.format(note.getTimestamp())).append(" by ");
			if (note.getSystemUser() == null) {
				text.append("system");
			} else {
				text.append(note.getSystemUser().getFirstName()).append(" ");
				text.append(note.getSystemUser().getLastName()).append(".");
			}
			if (note.getChangedBy() != null) {
				text.append(" Last changed ").append(dateFormat.format(note.getModifiedOn())).append(" by ");
				text.append(note.getChangedBy().getFirstName()).append(" ");
				text.append(note.getChangedBy().getLastName()).append(".");
			}
		}
		return text.toString();
	}
	
	@SuppressWarnings("serial")
	private class NoteTextArea extends TextAreaWithLabel  {
		private Button removeButton = new Button();

		NoteTextArea() {
			super();
			removeButton.setBorderPainted(false);
			removeButton.setContentAreaFilled(false);
			removeButton.setDisabledIcon(IconStore.REMOVE_ICON_DISABLED);
			removeButton.setIcon(IconStore.REMOVE_ICON);
			removeButton.setLabelText("");
			removeButton.setPressedIcon(IconStore.REMOVE_ICON_PRESSED);			
			add(removeButton);
		}
		
		public Button getRemoveButton() {
			return removeButton;
		}
		
	}
	
	/**
	 * initializes panel with notes into JScrollPane and getting required mouse wheel listener
	 */
	private void initScrollPaneWithNotes() {
		// Vertical scrolling only, with no border and a transparent viewport so the panel's
		// surroundings show through.
		scrollPaneWithNotes = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPaneWithNotes.setBorder(BorderFactory.createEmptyBorder());
		scrollPaneWithNotes.getViewport().setOpaque(false);
		scrollPaneWithNotes.setOpaque(false);
		scrollPaneWithNotes.setViewportView(this);
		// Takes the first wheel listener the scroll pane already has, so at least one must be
		// installed by this point.
		mouseWheelListener = scrollPaneWithNotes.getMouseWheelListeners()[0];
	}
	
	public JScrollPane getScrollPaneWithNotes() {
		return scrollPaneWithNotes;
	}
	
	public void setTextToNewNote(final String text){
		this.NEW_NOTE_TEXT = text;
	}
	
	/**
	 * @return true if user is admin or has EDIT rights for the controller's entity, needed to create new notes
	 */
	private boolean isCanCreateNewNotes() {
		// True for admins or for users whose access key for the controller's key code allows
		// editing.
		ACLAccessKey accessKeyForEntity = (ACLAccessKey) LoginController.getCurrentUser().getAccessKeys().get(controller.getKeyCode());
		return LoginController.getCurrentUser().getIsAdmin() ||	(accessKeyForEntity != null && accessKeyForEntity.canEdit());
	}
	
	/** @return true if user is admin or has EDIT rights for the controller's entity and VIEW rights for "special - Edit notes",
	 * needed to edit and delete notes 
	 */
	private boolean isCanEditDeleteNotes() {
		
		// Non-admins need both edit rights on the controller's entity and view rights on the
		// special edit-notes key.
		ACLAccessKey accessKeyForEntity = (ACLAccessKey) LoginController.getCurrentUser().getAccessKeys().get(controller.getKeyCode());
		ACLAccessKey accessKeyForNotes = (ACLAccessKey) LoginController.getCurrentUser().getAccessKeys().get(KeyCode.SPECIAL_EDIT_NOTES);
		return LoginController.getCurrentUser().getIsAdmin() ||
			( accessKeyForEntity != null && accessKeyForEntity.canEdit() &&
			  accessKeyForNotes != null && accessKeyForNotes.canView());		
	}
	
}
