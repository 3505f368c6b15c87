package ish.oncourse.cayenne;

import java.util.List;

/**
 * A record that tags can be attached to.
 */
public interface Taggable extends PersistentObjectI {

	Long getId();

	List<Tag> getTags();
}
