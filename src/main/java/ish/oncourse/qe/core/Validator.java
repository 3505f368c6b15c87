package ish.oncourse.qe.core;

import java.util.List;

/**
 * Validator contract.
 *
 *
 */
public interface Validator {

    
    /**
     * Executes validation; the failures found are available from {@link #getValidationFailures()}.
     */
    public void validate();

    
    /**
     * @return collection of all the validation failures.
     */
    public List<QEValidationFailure> getValidationFailures();
    
}
