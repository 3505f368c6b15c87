/*
 * Links an attachment to a prior learning record, reading and writing it through the
 * prior-learning relationship, and names its entity by the simple class name PriorLearning.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._PriorLearningAttachmentRelation;
import java.util.Set;

public class PriorLearningAttachmentRelation extends _PriorLearningAttachmentRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public Attachable getAttachedRelation() {
		return getAttachedPriorLearning();
	}

	@Override
	public void setAttachedRelation(Attachable relation) {
		// Any attachable that is not a PriorLearning fails the cast with ClassCastException.
		setAttachedPriorLearning((PriorLearning) relation);
	}

	@Override
	public String getEntityIdentifier() {
		return PriorLearning.class.getSimpleName();
	}
}
