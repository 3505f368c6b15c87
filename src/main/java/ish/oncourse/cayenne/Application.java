/*
 * An entity tying a student to a course with a status and an enrol-by date. Defaults are filled on
 * creation, and a student and a course are required on save. Attachment relations are cast to the
 * application-specific type. A derived list column shows "Expired" for new or offered records
 * whose enrol-by date has passed, and it is sorted by the underlying status.
 */
package ish.oncourse.cayenne;

import ish.common.types.ApplicationStatus;
import ish.common.types.ConfirmationStatus;
import ish.common.types.PaymentSource;
import ish.oncourse.cayenne.glue._Application;
import ish.validation.ValidationFailure;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;
import org.apache.cayenne.validation.ValidationResult;

public class Application extends _Application implements Notable {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;
	
 	public final static String APP_STATUS_FOR_LIST_PROP = "app_status_for_list";

    private static final String EXPIRED_STATUS = "Expired";

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		// Each default is set only while its field is still null, so values given before creation
		// are kept.
		if (getSource() == null)
			setSource(PaymentSource.SOURCE_ONCOURSE);
		if (getStatus() == null)
			setStatus(ApplicationStatus.NEW);
		if (getCreatedOn() == null)
			setCreatedOn(new Date());
		if (getConfirmationStatus() == null)
			setConfirmationStatus(ConfirmationStatus.DO_NOT_SEND);
	}

	@Override
	public void validateForSave(ValidationResult result) {
		// These failures are added before the base class validation runs, so they come ahead of
		// any failures it adds.
		if (getStudent() == null)
			result.addFailure(ValidationFailure.validationFailure(this, Application.STUDENT.getName(), 
					"Please provide a student."));
		if (getCourse() == null)
            result.addFailure(ValidationFailure.validationFailure(this, Application.COURSE.getName(),
                    "Please provide a course."));
		super.validateForSave(result);
	}

	/* (non-Javadoc)
	 * @see ish.oncourse.cayenne.Notable#addToAttachmentRelations(ish.oncourse.cayenne.AttachmentRelation)
	 */
	@Override
	public void addToAttachmentRelations(AttachmentRelation relation) {
		// The cast throws ClassCastException for any relation that is not an
		// ApplicationAttachmentRelation; the same holds for removal below.
		addToAttachmentRelations((ApplicationAttachmentRelation) relation);
	}

	/* (non-Javadoc)
	 * @see ish.oncourse.cayenne.Notable#removeFromAttachmentRelations(ish.oncourse.cayenne.AttachmentRelation)
	 */
	@Override
	public void removeFromAttachmentRelations(AttachmentRelation relation) {
		removeFromAttachmentRelations((ApplicationAttachmentRelation) relation);
	}


	@Override
	protected TaggableClasses getEntityIdentifier() {
		return TaggableClasses.APPLICATION;
	}

	@Override
	protected Expression getRelatedTagsExpression() {
		// TODO: to be implemented (is needed?)
		return null;
	}
	
	public static Class<?> getDataTypeForKey(String key) {
		// The derived status column is typed as String because it returns display text; other keys
		// fall back to the generated types.
		if (APP_STATUS_FOR_LIST_PROP.equals(key))
			return String.class;
		else
			return _Application.getDataTypeForKey(key);
	}

    @Override
    public Object getValueForKey(String key) {
        if(APP_STATUS_FOR_LIST_PROP.equals(key)) {
            // Expired applies only to NEW or OFFERED records whose enrolBy is strictly before now.
            // An offered record with enrolBy yesterday shows "Expired", while one with no enrolBy
            // shows its status display name.
            if ((ApplicationStatus.NEW.equals(getStatus()) || ApplicationStatus.OFFERED.equals(getStatus())) && getEnrolBy() != null
                    && (getEnrolBy().compareTo(new Date()) < 0)) {
                return EXPIRED_STATUS;
            }
            return getStatus().getDisplayName();
        }
        return super.getValueForKey(key);
    }

    public static List<Ordering> getOrderingsForKey(String key, Boolean ascending) {
        if(APP_STATUS_FOR_LIST_PROP.equals(key)) {
            // Sorting the derived column orders by the raw status, case-insensitively. Expired
            // rows therefore sort among their underlying status, not under "Expired".
            return Arrays.asList(new Ordering(Application.STATUS.getName(), ascending ? SortOrder.ASCENDING_INSENSITIVE
                    : SortOrder.DESCENDING_INSENSITIVE));
        } else
            return null;
    }
}
