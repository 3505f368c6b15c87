/*
 * Extends AttachmentRelation with a single to-one link to a Certificate, kept in a ValueHolder.
 * The inherited property keys are extended with this one. The KeyCoding methods handle the new key
 * and pass all others to AttachmentRelation. The setter rejects a deleted or foreign new
 * certificate, moves the target into this object's context, reports the change and then stores it.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Certificate;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.ValueHolder;
import org.apache.cayenne.exp.Property;
import org.apache.cayenne.util.PersistentObjectHolder;
import org.apache.cayenne.validation.ValidationResult;

public abstract class _CertificateAttachmentRelation extends AttachmentRelation implements KeyCoding {

    private static final long serialVersionUID = 1L;


    /** @deprecated Use {@link #ATTACHED_CERTIFICATE} instead. */
    @Deprecated
	public static final String ATTACHED_CERTIFICATE_PROPERTY = "attachedCertificate";

    /**
     * Holds the parent's keys followed by this class's one key, so iteration lists inherited
     * properties first.
     */
    @Deprecated
	public static final Set<String> _PropertyKeys;
	static {
		Set<String> propertyKeys = new LinkedHashSet<String>();
		// The superclass is initialised before this static block runs, so
		// AttachmentRelation._PropertyKeys is already populated when it is copied.
		propertyKeys.addAll(AttachmentRelation._PropertyKeys);
		propertyKeys.add(ATTACHED_CERTIFICATE_PROPERTY);
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}


    public static final Property<Certificate> ATTACHED_CERTIFICATE = new Property<Certificate>(ATTACHED_CERTIFICATE_PROPERTY);

    protected ValueHolder attachedCertificate;

    /**
     * Detached objects create a holder on first call, so the result is null rather than an
     * exception until a certificate is set.
     */
    public Certificate getAttachedCertificate() {
        if(this.objectContext != null) {
            this.objectContext.prepareForAccess(this, ATTACHED_CERTIFICATE_PROPERTY, true);
        } else if(this.attachedCertificate == null) {
            this.attachedCertificate = new PersistentObjectHolder(this, ATTACHED_CERTIFICATE_PROPERTY);
        }
        return (Certificate)this.attachedCertificate.getValue();
    }

    /**
     * When attached, a DELETED certificate or a NEW one from another context throws
     * IllegalArgumentException. Otherwise localObject replaces it with this context's copy. null
     * skips the checks and clears the link.
     */
    public void setAttachedCertificate(Certificate attachedCertificate) {
        if(this.objectContext != null) {

            if(attachedCertificate != null) {
                if(attachedCertificate.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + attachedCertificate);
                } else if(!this.getObjectContext().equals(attachedCertificate.getObjectContext())
                    && attachedCertificate.getPersistenceState() == PersistenceState.NEW) {
                        throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + attachedCertificate);
                }

                attachedCertificate = (Certificate)this.getObjectContext().localObject(attachedCertificate);
            }

            this.objectContext.prepareForAccess(this, ATTACHED_CERTIFICATE_PROPERTY, true);
        } else if(this.attachedCertificate == null) {
            this.attachedCertificate = new PersistentObjectHolder(this, ATTACHED_CERTIFICATE_PROPERTY);
        }

        // Reads the old value without resolving the holder, so recording the change does not fetch
        // the previous certificate.
        Object oldValue = this.attachedCertificate.getValueDirectly();

        if(this.objectContext != null) {
           this.objectContext.propertyChanged(this, ATTACHED_CERTIFICATE_PROPERTY, oldValue, attachedCertificate);
        }
        this.attachedCertificate.setValue(attachedCertificate);
    }

    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }

    /**
     * Only "attachedCertificate" is answered here; every other key, such as one defined by
     * AttachmentRelation, is resolved by the parent.
     */
    public static Class<?> getDataTypeForKey(String key) {
        if(ATTACHED_CERTIFICATE_PROPERTY.equals(key)) {
            return Certificate.class;
        }
        return AttachmentRelation.getDataTypeForKey(key);
    }

    /**
     * A Certificate is not one of the compared types, so a non-null certificate is always passed
     * to the setter, even when it is already linked. Two nulls return early.
     */
    public void setValueForKey(String key, Object value) {

        if(key == null) {
			return;
		}

		if(value != null && getValueForKey(key) != null) {
			if(value instanceof BigDecimal) {
				if(((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key)) == 0) {
					return;
				}
			} else if(value instanceof Integer) {
				if(((Integer)value).compareTo((Integer)getValueForKey(key)) == 0) {
					return;
				}
			} else if(value instanceof String) {
				if(((String)value).equals(getValueForKey(key))) {
					return;
				}
			} else if(value instanceof Date) {
				if(((Date)value).compareTo((Date)getValueForKey(key)) == 0) {
					return;
				}
			}
		} else if(value == null && getValueForKey(key) == null) {
			return;
		}

        if(ATTACHED_CERTIFICATE_PROPERTY.equals(key)) {
            setAttachedCertificate((Certificate)value);
            return;
        }
        super.setValueForKey(key, value);
    }

    public Object getValueForKey(String key) {
        if(ATTACHED_CERTIFICATE_PROPERTY.equals(key)) {
            return getAttachedCertificate();
        }
        return super.getValueForKey(key);
    }

    /**
     * This class adds no list-valued key. After the duplicate scan every add goes to the
     * superclass, and the key must name a list there or the cast fails.
     */
    public void addValueForKey(String aKey, Object aValue) {
    	if (aKey == null) {
			return;
		}

		List<Object> list = (List<Object>)getValueForKey(aKey);

		if (list != null) {
			for (int i = 0; i < list.size(); ++i) {
				if (list.get(i).equals(aValue)) {
					return;
				}
			}
		}

        super.addValueForKey(aKey, aValue);
    }
    /**
     * Only a null key is handled locally; all removals go to the superclass.
     */
    public void removeValueForKey(String aKey, Object aValue) {
    	  if (aKey == null) {
			return;
		}

        super.removeValueForKey(aKey, aValue);
    }

	/**
	 * Delegates unchanged; the certificate link has no extra validation here.
	 */
	@Override
	public void validateForSave(ValidationResult result) {
		super.validateForSave(result);
	}

}
