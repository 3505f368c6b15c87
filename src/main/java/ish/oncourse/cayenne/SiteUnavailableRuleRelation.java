/*
 * Row linking a site to an unavailable rule, read by Site.getUnavailableRules through getRule.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._SiteUnavailableRuleRelation;
import java.util.Set;

public class SiteUnavailableRuleRelation extends _SiteUnavailableRuleRelation {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public String getEntityIdentifier() {
		return Site.class.getSimpleName();
	}

	@Override
	public CalendarEnabled getEntity() {
		return getSite();
	}

	@Override
	public void setEntity(CalendarEnabled relation) {
		// A non-Site calendar entity throws ClassCastException.
		setSite((Site) relation);
	}
}
