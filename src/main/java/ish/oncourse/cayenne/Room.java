/*
 * Room record tied to a site, usable in calendars, notes, tags and attachments. getHelpfulName
 * builds the text that both calendarTitle and getShortRecordDescription return. Sessions are found
 * by matching their room, and unavailable rules are read through the room's relation rows.
 * validateForSave adds one failure for a blank name and one for a missing site.
 */
package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._Room;
import ish.validation.ValidationFailure;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.validation.ValidationResult;
import org.apache.commons.lang3.StringUtils;

public class Room extends _Room implements CalendarEnabled, Notable {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	public Site getSite_2() {
		return getSite();
	}

	/**
	 * @return the room's name with its site's, e.g. "Room 4 (City campus)"
	 */
	public String getHelpfulName() {
		Site site = getSite();
		// The site part is dropped when there is no site or the site has no name, e.g. "Room 4"
		// alone; with a null room name the result starts with "null".
		return site == null || site.getName() == null ? getName() : getName() + " (" + site.getName() + ")";
	}

	@Override
	public Expression getSessionsExpression() {
		return Session.ROOM.eq(this);
	}

	@Override
	public String calendarTitle() {
		return getHelpfulName();
	}

	@Override
	public List<UnavailableRule> getUnavailableRules() {
		List<UnavailableRule> rules = new ArrayList<>();
		// Each relation row is unwrapped to its rule, keeping the order of
		// getUnavailableRuleRelations.
		for (RoomUnavailableRuleRelation relation : getUnavailableRuleRelations()) {
			rules.add(relation.getRule());
		}
		return rules;
	}

	@Override
	public String getShortRecordDescription() {
		return getHelpfulName();
	}

	@Override
	protected TaggableClasses getEntityIdentifier() {
		return TaggableClasses.ROOM;
	}

	@Override
	protected Expression getRelatedTagsExpression() {
		return null;
	}

	@Override
	public void addToAttachmentRelations(AttachmentRelation relation) {
		// The cast throws ClassCastException for any relation that is not a
		// RoomAttachmentRelation.
		addToAttachmentRelations((RoomAttachmentRelation) relation);
	}

	@Override
	public void removeFromAttachmentRelations(AttachmentRelation relation) {
		removeFromAttachmentRelations((RoomAttachmentRelation) relation);
	}

	/**
	 * Fails without a name, which the room list and title show, or a site, which sessions read.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		// If the result is the application's own ValidationResult and it reports this room as
		// already validated for Room, the method returns before the superclass and name checks
		// run.
		if (result instanceof ish.validation.ValidationResult
				&& ((ish.validation.ValidationResult) result).isValidated(this, Room.class)) {
			return;
		}
		super.validateForSave(result);
		// trimToNull makes an empty or whitespace-only name such as "  " fail as well as a null
		// one.
		if (StringUtils.trimToNull(getName()) == null) {
			result.addFailure(ValidationFailure.validationFailure(this, NAME.getName(), "You must enter a room name."));
		}
		if (getSite() == null) {
			result.addFailure(ValidationFailure.validationFailure(this, SITE.getName(), "You must enter a site for this room."));
		}
	}
}
