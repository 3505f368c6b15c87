/*
 * Join record that pairs one certificate with one outcome; it adds only the public set of its
 * generated property keys.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._CertificateOutcome;
import java.util.Set;

public class CertificateOutcome extends _CertificateOutcome {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
}
