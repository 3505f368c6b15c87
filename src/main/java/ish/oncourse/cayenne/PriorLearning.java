/*
 * Routes the generic attachment relation add and remove calls to the generated prior-learning
 * methods, casting each argument.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._PriorLearning;
import java.util.Set;

public class PriorLearning extends _PriorLearning {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;


	@Override
	public void addToAttachmentRelations(AttachmentRelation relation) {
		// An attachment relation of any other kind fails the cast with ClassCastException.
		addToAttachmentRelations((PriorLearningAttachmentRelation) relation);
	}

	@Override
	public void removeFromAttachmentRelations(AttachmentRelation relation) {
		removeFromAttachmentRelations((PriorLearningAttachmentRelation) relation);
	}
}
