/*
 * Checks a script before saving, adding one failure per missing field so several problems are
 * reported together. Name and content are always required, and trigger-specific fields are
 * required only for the matching trigger type.
 */
package ish.oncourse.cayenne;

import ish.common.types.TriggerType;
import ish.oncourse.cayenne.glue._Script;
import ish.validation.ValidationFailure;

import java.util.Set;

import org.apache.cayenne.validation.ValidationResult;
import org.apache.commons.lang3.StringUtils;

public class Script extends _Script {

	private static final long serialVersionUID = 1L;
	public static final Set<String> allPropertyKeys = _PropertyKeys;

	@Override
	public void validateForSave(ValidationResult result) {
		super.validateForSave(result);
		// trimToNull treats null, empty and whitespace-only values alike, so a name of three
		// spaces fails.
		if (StringUtils.trimToNull(getName()) == null) {
			result.addFailure(ValidationFailure.validationFailure(this, NAME.getName(), "Script name must be specified."));
		}
		if (StringUtils.trimToNull(getScript()) == null) {
			result.addFailure(ValidationFailure.validationFailure(this, SCRIPT.getName(), "Script content cannot be blank."));
		}
		// A CRON script with a schedule passes this branch and matches none of the later ones, so
		// it gets no further checks; a null trigger type skips every trigger check.
		if (TriggerType.CRON.equals(getTriggerType())
				&& StringUtils.trimToNull(getCronSchedule()) == null) {
			result.addFailure(ValidationFailure.validationFailure(this, CRON_SCHEDULE.getName(), "Cron schedule must be specified."));
		} else if (TriggerType.ENTITY_EVENT.equals(getTriggerType())) {
			// An entity-event script can fail both of these checks in one validation.
			if (StringUtils.trimToNull(getEntityClass()) == null) {
				result.addFailure(ValidationFailure.validationFailure(this, ENTITY_CLASS.getName(), "Entity class name must be specified."));
			}
			if (getEntityEventType() == null) {
				result.addFailure(ValidationFailure.validationFailure(this, ENTITY_EVENT_TYPE.getName(), "Entity event type must be selected."));
			}
		} else if (TriggerType.ONCOURSE_EVENT.equals(getTriggerType())) {
			if (getSystemEventType() == null) {
				result.addFailure(ValidationFailure.validationFailure(this, SYSTEM_EVENT_TYPE.getName(), "onCourse event type must be selected."));
			}
		}

	}

}
