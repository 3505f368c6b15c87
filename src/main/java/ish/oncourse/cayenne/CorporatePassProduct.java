/*
 * Entity class that adds only a public alias for the generated property key set.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._CorporatePassProduct;

import java.util.Set;

public class CorporatePassProduct extends _CorporatePassProduct {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _CorporatePassProduct._PropertyKeys;

}
