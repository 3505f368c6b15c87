package ish.oncourse.qe.item.list;

import ish.oncourse.cayenne.Course;

/**
 * It is presentation of related course entity.
 * 
 */
public class RelatedCourseEntity extends RelatedEntity<Course> {

	public RelatedCourseEntity(Course relatedObject) {
		super(relatedObject);
	}

	/**
	 * No empty-object check here, so a null course fails with NullPointerException rather than the
	 * base IllegalArgumentException.
	 */
	@Override
	public String getRelatedEntityName() {
		return getRelatedObject().getName();
	}

}
