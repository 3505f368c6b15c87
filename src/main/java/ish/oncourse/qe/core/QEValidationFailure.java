/*
 * Describes one validation problem: a text description, an error flag, and a key that
 * AbstractMediator uses to find the view component that should show it.
 */
package ish.oncourse.qe.core;

public class QEValidationFailure {
	private boolean isError;
	private String description;
	private Object key;
	
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	
	public boolean isError() {
		return isError;
	}
	
	public void setError(boolean isError) {
		this.isError = isError;
	}

	/**
	 * @return the key
	 */
	public Object getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(Object key) {
		this.key = key;
	}

    /**
     * Builds a failure with all three fields set in one call.
     */
    public static QEValidationFailure valueOf(Object key, String description, boolean isError) {
        QEValidationFailure result = new QEValidationFailure();
        result.setError(isError);
        result.setKey(key);
        result.setDescription(description);
        return result;        
    }
}
