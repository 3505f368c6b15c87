package ish.oncourse.qe.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract validator, produces empty validation failure list by default.
 *
 *
 */
public abstract class AbstractValidator implements Validator {

    /**
     * Returned live, not copied. Nothing here clears it, so repeated validate calls accumulate
     * unless a subclass resets it.
     */
    protected List<QEValidationFailure> validationFailures = new ArrayList<>();
    
    @Override
    public List<QEValidationFailure> getValidationFailures() {
        return validationFailures;
    }

}
