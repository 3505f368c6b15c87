package ish.oncourse.qe.item.list;

import ish.oncourse.cayenne.glue.PersistentObject;

/**
 * Special data representation object which is used for displaying in special jlist (related items popup window).
 * 
 */
public class RelatedEntity<M extends PersistentObject> implements Comparable<RelatedEntity> {

	/**
	 * Null only when built with the no-argument constructor or set so; isEmptyRelatedObject
	 * reports it.
	 */
	private M relatedObject;

	public RelatedEntity() {
		this(null);
	}

	public RelatedEntity(M relatedObject) {
		setRelatedObject(relatedObject);
	}

	public M getRelatedObject() {
		return relatedObject;
	}
	
	protected void setRelatedObject(M relatedObject) {
		this.relatedObject = relatedObject;
	}

	public final boolean isEmptyRelatedObject() {
		return getRelatedObject() == null;
	}
	
	/**
	 * Gets entity name.
	 * 
	 * @return entity name
	 */
	protected String getRelatedEntityName() {
		// Subclasses supply the real name. The base only checks for a related object and returns
		// "".
		if (isEmptyRelatedObject()) {
			throw new IllegalArgumentException("Unable to get related entity name without related object");
		}
		return "";
	}

	/**
	 * Compares two relational objects by relational entity object name.
	 */
	public int compareTo(RelatedEntity item2) {
		// A null argument or an empty object on either side compares as equal (0) to anything.
		if (item2 == null || isEmptyRelatedObject() || item2.isEmptyRelatedObject()) {
			return 0;
		} else {
			return getRelatedEntityName().compareTo(item2.getRelatedEntityName());
		}
	}

}
