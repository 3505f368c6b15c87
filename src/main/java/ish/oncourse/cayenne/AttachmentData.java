/*
 * Persistent holder of attachment data; it adds nothing to its generated superclass except the
 * public set of its property keys.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._AttachmentData;
import java.util.Set;

public class AttachmentData extends _AttachmentData {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
}
