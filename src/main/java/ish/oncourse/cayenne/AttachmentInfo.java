/*
 * Attachment metadata record that can be tagged and identifies itself to the tagging code as
 * ATTACHMENT_INFO.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._AttachmentInfo;
import java.util.Set;
import org.apache.cayenne.exp.Expression;

public class AttachmentInfo extends _AttachmentInfo {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	protected TaggableClasses getEntityIdentifier() {
		return TaggableClasses.ATTACHMENT_INFO;
	}

	@Override
	protected Expression getRelatedTagsExpression() {
		// No expression is supplied for finding related tags of this entity.
		return null;
	}
}
