/*
 * Attachment link whose attached record is a Certificate; the attachment code identifies it by the
 * simple class name of Certificate.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._CertificateAttachmentRelation;
import java.util.Set;

public class CertificateAttachmentRelation extends _CertificateAttachmentRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public Attachable getAttachedRelation() {
		return getAttachedCertificate();
	}

	@Override
	public void setAttachedRelation(Attachable relation) {
		// Any argument that is not a Certificate throws ClassCastException.
		setAttachedCertificate((Certificate) relation);
	}

	@Override
	public String getEntityIdentifier() {
		return Certificate.class.getSimpleName();
	}
}
