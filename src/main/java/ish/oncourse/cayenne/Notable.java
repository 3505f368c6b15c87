package ish.oncourse.cayenne;

import java.util.List;

/**
 * A record that notes can be attached to.
 */
public interface Notable extends PersistentObjectI {

	List<? extends NoteRelation> getNoteRelations();
}
