/*
 * Site record that rooms belong to, usable in calendars, notes, tags and attachments. New sites
 * default to not virtual. Static helpers read administration centres and virtual sites from the
 * shared context, and build the time zone choices for the LOCAL_TIMEZONE key. Sessions are matched
 * through their room's site, unavailable rules come through the site's relation rows, and
 * validateForSave fails on a blank name.
 */
package ish.oncourse.cayenne;

import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.cayenne.glue._Site;
import ish.util.TimeZoneUtil;
import ish.validation.ValidationFailure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.ObjectSelect;
import org.apache.cayenne.validation.ValidationResult;
import org.apache.commons.lang3.StringUtils;

public class Site extends _Site implements CalendarEnabled, Notable {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		// Only a null flag is replaced, so a value set before creation is kept.
		if (getIsVirtual() == null) {
			setIsVirtual(Boolean.FALSE);
		}
	}

	/**
	 * @return the sites marked as administration centres, in name order
	 */
	public static List<Site> getAdministrationCentres() {
		// The query runs in the shared context, not in this object's context, so the sites
		// returned belong to the shared context.
		return ObjectSelect.query(Site.class).where(IS_ADMINISTRATION_CENTRE.eq(true)).orderBy(NAME.asc())
				.select(ContextManager.getSharedContext());
	}

	/**
	 * @return the virtual sites by name, for choosing one
	 */
	public static Map<String, Site> getVirtualSitesMap() {
		return PersistentObject.getMapOfObjectsForComboBoxModel(ContextManager.getSharedContext(), Site.class, IS_VIRTUAL.eq(true), null);
	}

	/**
	 * The choices of the site window's time zone box: each zone id by its shown text, the "Etc/" zones included.
	 */
	public static Map<String, ?> getChoicesForKey(String key) {
		// Every key other than the time zone key gets null, meaning no fixed choices.
		if (!LOCAL_TIMEZONE.getName().equals(key)) {
			return null;
		}
		Map<String, String> choices = new LinkedHashMap<>();
		// The utility map gives text by zone id; here it is swapped so the shown text is the key.
		// LinkedHashMap keeps the utility's order, and if two ids shared a text, the later id
		// would replace the earlier.
		TimeZoneUtil.getChoices(true).forEach((id, text) -> choices.put(text, id));
		return choices;
	}

	@Override
	public Expression getSessionsExpression() {
		// The path runs from the session to its room and then to the room's site, so a session
		// with no room matches no site.
		return Session.ROOM.dot(Room.SITE).eq(this);
	}

	@Override
	public String calendarTitle() {
		// Unlike Room, the title is the bare name, with nothing added.
		return getName();
	}

	@Override
	public List<UnavailableRule> getUnavailableRules() {
		List<UnavailableRule> rules = new ArrayList<>();
		for (SiteUnavailableRuleRelation relation : getUnavailableRuleRelations()) {
			rules.add(relation.getRule());
		}
		return rules;
	}

	@Override
	public String getShortRecordDescription() {
		return getName();
	}

	@Override
	protected TaggableClasses getEntityIdentifier() {
		return TaggableClasses.SITE;
	}

	@Override
	protected Expression getRelatedTagsExpression() {
		return null;
	}

	@Override
	public void addToAttachmentRelations(AttachmentRelation relation) {
		// The cast throws ClassCastException for any relation that is not a
		// SiteAttachmentRelation.
		addToAttachmentRelations((SiteAttachmentRelation) relation);
	}

	@Override
	public void removeFromAttachmentRelations(AttachmentRelation relation) {
		removeFromAttachmentRelations((SiteAttachmentRelation) relation);
	}

	/**
	 * Fails without a name: the site list and title show it.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		// This is the same already-validated shortcut as in Room, keyed on Site.class.
		if (result instanceof ish.validation.ValidationResult
				&& ((ish.validation.ValidationResult) result).isValidated(this, Site.class)) {
			return;
		}
		super.validateForSave(result);
		// A null, empty or whitespace-only name adds the failure.
		if (StringUtils.trimToNull(getName()) == null) {
			result.addFailure(ValidationFailure.validationFailure(this, NAME.getName(), "You must enter a site name."));
		}
	}
}
