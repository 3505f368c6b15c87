package ish.oncourse.util;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Notable;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cayenne.ObjectContext;
import org.apache.commons.lang3.StringUtils;

/**
 * Notes of records: the text typed into a notes panel (see NotesPanel), new notes made by code and
 * notes copied from one record to another.
 */
public final class NoteUtil {

	/**
	 * The key of the new-note line of a notes panel; the line of an existing note has the note's id
	 * appended.
	 */
	public static final String NOTE_KEY = Contact.NOTE_RELATIONS.dot(NoteRelation.NOTE).dot(Note.NOTE).getName();

	private NoteUtil() {
	}

	/**
	 * Takes the text of a notes panel line into the record of the controller (an edit controller
	 * of a notable record). The new-note line makes a note on first input and then updates it; the
	 * line of an existing note changes that note and records who changed it.
	 */
	public static void valueChanged(String propertyKey, String value, ViewController controller,
			Class<? extends NoteRelation> relationClass) {
		if (!(controller instanceof EditController) || !(((EditController<?>) controller).getRecord() instanceof Notable)) {
			return;
		}
		Notable record = (Notable) ((EditController<?>) controller).getRecord();
		String idText = propertyKey.substring(NOTE_KEY.length());

		if (idText.isEmpty()) {
			Note note = newNoteOf(record);
			if (note == null) {
				if (StringUtils.trimToNull(value) == null) {
					return;
				}
				note = createNewNote(record, relationClass);
			}
			note.setNote(value);
		} else {
			Long id = Long.valueOf(idText);
			for (NoteRelation relation : record.getNoteRelations()) {
				Note note = relation.getNote();
				if (note != null && id.equals(note.getId())) {
					if (!StringUtils.equals(note.getNote(), value)) {
						note.setNote(value);
						note.setChangedBy(note.getContext().localObject(LoginController.getCurrentUser()));
						note.setModifiedOn(new Date());
					}
					break;
				}
			}
		}
		controller.processValidation();
	}

	/**
	 * @return the note not yet saved on the record, made from its new-note line, or null
	 */
	private static Note newNoteOf(Notable record) {
		for (NoteRelation relation : record.getNoteRelations()) {
			if (relation.isNewRecord() && relation.getNote() != null) {
				return relation.getNote();
			}
		}
		return null;
	}

	/**
	 * Makes an empty note on the record, in the record's context, by the current user now.
	 */
	public static Note createNewNote(Notable record, Class<? extends NoteRelation> relationClass) {
		ObjectContext context = record.getObjectContext();
		Note note = context.newObject(Note.class);
		NoteRelation relation = context.newObject(relationClass);
		relation.setNote(note);
		relation.setNotableEntity(record);
		return note;
	}

	/**
	 * Gives the target record a copy of each note of the source record (e.g. a credit note gets
	 * the notes of the invoice it refunds).
	 */
	public static void copyNotes(Notable source, Notable target, Class<? extends NoteRelation> relationClass) {
		List<NoteRelation> relations = new ArrayList<NoteRelation>(source.getNoteRelations());
		for (NoteRelation relation : relations) {
			if (relation.getNote() != null && StringUtils.trimToNull(relation.getNote().getNote()) != null) {
				Note copy = createNewNote(target, relationClass);
				copy.setNote(relation.getNote().getNote());
			}
		}
	}
}
