package ish.oncourse.cayenne;

import ish.common.types.AttachmentInfoVisibility;
import ish.oncourse.cayenne.glue._Document;
import ish.validation.ValidationFailure;

import java.util.Set;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.validation.ValidationResult;
import org.apache.commons.lang3.StringUtils;

public class Document extends _Document {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	/**
	 * A new document is private, shared and not removed, and starts with the version its file is uploaded into.
	 */
	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getIsRemoved() == null) {
			setIsRemoved(Boolean.FALSE);
		}
		if (getIsShared() == null) {
			setIsShared(Boolean.TRUE);
		}
		if (getWebVisibility() == null) {
			setWebVisibility(AttachmentInfoVisibility.PRIVATE);
		}
		if (getObjectContext() != null && getVersions().isEmpty()) {
			addToVersions(getObjectContext().newObject(DocumentVersion.class));
		}
	}

	/**
	 * @return the latest version of the document (by its timestamp, then the order added), or null without versions
	 */
	public DocumentVersion getCurrentVersion() {
		DocumentVersion current = null;
		for (DocumentVersion version : getVersions()) {
			if (version.getIsDeleted()) {
				continue;
			}
			if (current == null || current.getTimestamp() == null
					|| (version.getTimestamp() != null && !version.getTimestamp().before(current.getTimestamp()))) {
				current = version;
			}
		}
		return current;
	}

	@Override
	public String getShortRecordDescription() {
		return getName();
	}

	@Override
	protected TaggableClasses getEntityIdentifier() {
		return TaggableClasses.DOCUMENT;
	}

	@Override
	protected Expression getRelatedTagsExpression() {
		return null;
	}

	/**
	 * Fails without a name: the document list and title show it.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		if (result instanceof ish.validation.ValidationResult
				&& ((ish.validation.ValidationResult) result).isValidated(this, Document.class)) {
			return;
		}
		super.validateForSave(result);
		if (StringUtils.trimToNull(getName()) == null) {
			result.addFailure(ValidationFailure.validationFailure(this, NAME.getName(), "You must enter a document name."));
		}
	}
}
