/*
 * Carries the outcome of one action: a status, any validation failures, an optional returned value
 * and an error message.
 */
package ish.oncourse.qe.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionResult {
	public static enum Result {
		SUCCESS, FAILURE, ERROR, COMMUNICATION_FAILURE
	};
	
	/**
	 * Defaults to SUCCESS, so a result reports failure only when setResult changes it;
	 * isSuccessful is true for SUCCESS alone.
	 */
	private Result result = Result.SUCCESS;
    private List<QEValidationFailure> validationFailures = new ArrayList<>();
    private Object resultValue;
    private String errorMessage;
    
	public boolean isSuccessful() {
		return Result.SUCCESS.equals(getResult());
	}
	
	public List<QEValidationFailure> getValidationFailures() {
		// Callers get a read-only view, so failures can only be added through the add methods,
		// never removed.
		return Collections.unmodifiableList(validationFailures);
	}

	public void addValidationFailure(QEValidationFailure validationFailure) {
		this.validationFailures.add(validationFailure);
	}
	
	public void addValidationFailures(List<QEValidationFailure> validationFailures) {
		this.validationFailures.addAll(validationFailures);
	}
	
	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public Object getResultValue() {
		return resultValue;
	}

	public void setResultValue(Object resultValue) {
		this.resultValue = resultValue;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
