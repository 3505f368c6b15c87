package ish.oncourse.qe.common.components;

import ish.oncourse.qe.core.QEValidationFailure;

/**
 * Component whose validation state is driven from outside. setFailure marks it as failed and
 * clearValidation resets it.
 */
public interface Validatable {
    /**
     * Called when form is discarded and data is refreshed, so there are no
     * validation failures anymore.
     */
    void clearValidation();

    /**
     * Called %after% object is updated from UI by form action to validate it.
     * 
     * @param failure validation failure
     */
    void setFailure(QEValidationFailure failure);

    /**
     * Setter of the key which is used to hold validation failure data in
     * {@link QEValidationFailure}. Usually the name of component field, or
     * just name of the component itself.
     * 
     * @param key key to mark this object validation
     */
    void setValidationKey(Object key);

    /**
     * Getter of the key which is used to hold validation failure data in
     * {@link QEValidationFailure}. Usually the name of component field, or
     * just name of the component itself.
     * 
     * @return key to mark this object validation
     */
    Object getValidationKey();
}
