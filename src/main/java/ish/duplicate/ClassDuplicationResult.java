package ish.duplicate;

import java.io.Serializable;

import org.apache.cayenne.validation.ValidationFailure;

/**
 * The outcome of a class duplication: a validation failure that stopped it, or a failure to save.
 */
public class ClassDuplicationResult implements Serializable {

	private ValidationFailure failure;
	private boolean failed;

	/**
	 * @return the validation failure that stopped the copy, or null
	 */
	public ValidationFailure getFailure() {
		return failure;
	}

	public void setFailure(ValidationFailure failure) {
		this.failure = failure;
	}

	/**
	 * @return true when the copies could not be saved
	 */
	public boolean isFailed() {
		return failed;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}
}
