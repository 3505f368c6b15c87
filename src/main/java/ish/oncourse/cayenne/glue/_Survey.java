package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Enrolment;
import ish.validation.ValidationFailure;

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

/**
 * Persistent survey record. With an object context attached, every read and write goes through
 * that context; with no context, the accessors work on the plain fields. Key strings below are
 * compared exactly, so they must match the Property names.
 */
public abstract class _Survey extends PersistentObject implements KeyCoding {

    private static final long serialVersionUID = 1L; 

    /** <strong>WARNING:</strong> This property is for internal framework use only. This property may be removed from the model and generated code. Use the Property objects instead. External use of this static property will result in breaking the Cayenne model. */
    @Deprecated
    public static final String COMMENT_PROPERTY = "comment";
    /** <strong>WARNING:</strong> This property is for internal framework use only. This property may be removed from the model and generated code. Use the Property objects instead. External use of this static property will result in breaking the Cayenne model. */
    @Deprecated
    public static final String COURSE_SCORE_PROPERTY = "courseScore";
    /** <strong>WARNING:</strong> This property is for internal framework use only. This property may be removed from the model and generated code. Use the Property objects instead. External use of this static property will result in breaking the Cayenne model. */
    @Deprecated
    public static final String CREATED_ON_PROPERTY = "createdOn";
    /** <strong>WARNING:</strong> This property is for internal framework use only. This property may be removed from the model and generated code. Use the Property objects instead. External use of this static property will result in breaking the Cayenne model. */
    @Deprecated
    public static final String ID_PROPERTY = "id";
    /** <strong>WARNING:</strong> This property is for internal framework use only. This property may be removed from the model and generated code. Use the Property objects instead. External use of this static property will result in breaking the Cayenne model. */
    @Deprecated
    public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
    /** <strong>WARNING:</strong> This property is for internal framework use only. This property may be removed from the model and generated code. Use the Property objects instead. External use of this static property will result in breaking the Cayenne model. */
    @Deprecated
    public static final String PUBLIC_COMMENT_PROPERTY = "publicComment";
    /** <strong>WARNING:</strong> This property is for internal framework use only. This property may be removed from the model and generated code. Use the Property objects instead. External use of this static property will result in breaking the Cayenne model. */
    @Deprecated
    public static final String TUTOR_SCORE_PROPERTY = "tutorScore";
    /** <strong>WARNING:</strong> This property is for internal framework use only. This property may be removed from the model and generated code. Use the Property objects instead. External use of this static property will result in breaking the Cayenne model. */
    @Deprecated
    public static final String UNIQUE_CODE_PROPERTY = "uniqueCode";
    /** <strong>WARNING:</strong> This property is for internal framework use only. This property may be removed from the model and generated code. Use the Property objects instead. External use of this static property will result in breaking the Cayenne model. */
    @Deprecated
    public static final String VENUE_SCORE_PROPERTY = "venueScore";
    /** <strong>WARNING:</strong> This property is for internal framework use only. This property may be removed from the model and generated code. Use the Property objects instead. External use of this static property will result in breaking the Cayenne model. */
    @Deprecated
    public static final String WILLOW_ID_PROPERTY = "willowId";
    /** <strong>WARNING:</strong> This property is for internal framework use only. This property may be removed from the model and generated code. Use the Property objects instead. External use of this static property will result in breaking the Cayenne model. */
    @Deprecated
    public static final String ENROLMENT_PROPERTY = "enrolment";

    /** <strong>WARNING:</strong> This property is for internal framework use only. This property may be removed from the model and generated code. Use the Property objects instead. External use of this static property will result in breaking the Cayenne model. */
    @Deprecated
    public static final Set<String> _PropertyKeys;
    static {
        // LinkedHashSet keeps insertion order, so anyone iterating these keys sees them in the
        // order listed here. The wrapped set rejects changes at runtime.
        Set<String> propertyKeys = new LinkedHashSet<>();
            propertyKeys.add("comment");
            propertyKeys.add("courseScore");
            propertyKeys.add("createdOn");
            propertyKeys.add("id");
            propertyKeys.add("modifiedOn");
            propertyKeys.add("publicComment");
            propertyKeys.add("tutorScore");
            propertyKeys.add("uniqueCode");
            propertyKeys.add("venueScore");
            propertyKeys.add("willowId");
            propertyKeys.add("enrolment");

        _PropertyKeys = Collections.unmodifiableSet(propertyKeys);
    }

    public static final Property<String> COMMENT = new Property<>("comment");
    public static final Property<Integer> COURSE_SCORE = new Property<>("courseScore");
    public static final Property<Date> CREATED_ON = new Property<>("createdOn");
    public static final Property<Long> ID = new Property<>("id");
    public static final Property<Date> MODIFIED_ON = new Property<>("modifiedOn");
    public static final Property<Boolean> PUBLIC_COMMENT = new Property<>("publicComment");
    public static final Property<Integer> TUTOR_SCORE = new Property<>("tutorScore");
    public static final Property<String> UNIQUE_CODE = new Property<>("uniqueCode");
    public static final Property<Integer> VENUE_SCORE = new Property<>("venueScore");
    public static final Property<Long> WILLOW_ID = new Property<>("willowId");
    public static final Property<Enrolment> ENROLMENT = new Property<>("enrolment");

    protected String comment;
    protected Integer courseScore;
    protected Date createdOn;
    protected Long id;
    protected Date modifiedOn;
    protected Boolean publicComment;
    protected Integer tutorScore;
    protected String uniqueCode;
    protected Integer venueScore;
    protected Long willowId;

    protected ValueHolder enrolment;

    public String getComment() {
        // The false flag prepares a plain attribute and does not resolve any relationship.
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "comment", false);}
        return this.comment;
    }
    public void setComment(String comment) {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "comment", false);}
        // The old value is read before the field changes so the context can be told both the old
        // and the new value.
        Object oldValue = this.comment;

        // The context is notified before the field is assigned. A detached object skips
        // notification and only the field changes.
        if(this.objectContext != null) { this.objectContext.propertyChanged(this, "comment", oldValue, comment); }
        this.comment = comment;
    }
		
    public Integer getCourseScore() {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "courseScore", false);}
        return this.courseScore;
    }
    public void setCourseScore(Integer courseScore) {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "courseScore", false);}
        Object oldValue = this.courseScore;

        if(this.objectContext != null) { this.objectContext.propertyChanged(this, "courseScore", oldValue, courseScore); }
        this.courseScore = courseScore;
    }
		
    public Date getCreatedOn() {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "createdOn", false);}
        return this.createdOn;
    }
    public void setCreatedOn(Date createdOn) {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "createdOn", false);}
        Object oldValue = this.createdOn;

        if(this.objectContext != null) { this.objectContext.propertyChanged(this, "createdOn", oldValue, createdOn); }
        this.createdOn = createdOn;
    }
		
    public Long getId() {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "id", false);}
        return this.id;
    }
    public void setId(Long id) {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "id", false);}
        Object oldValue = this.id;

        if(this.objectContext != null) { this.objectContext.propertyChanged(this, "id", oldValue, id); }
        this.id = id;
    }
		
    public Date getModifiedOn() {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "modifiedOn", false);}
        return this.modifiedOn;
    }
    public void setModifiedOn(Date modifiedOn) {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "modifiedOn", false);}
        Object oldValue = this.modifiedOn;

        if(this.objectContext != null) { this.objectContext.propertyChanged(this, "modifiedOn", oldValue, modifiedOn); }
        this.modifiedOn = modifiedOn;
    }
		
    public Boolean getPublicComment() {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "publicComment", false);}
        return this.publicComment;
    }
    public void setPublicComment(Boolean publicComment) {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "publicComment", false);}
        Object oldValue = this.publicComment;

        if(this.objectContext != null) { this.objectContext.propertyChanged(this, "publicComment", oldValue, publicComment); }
        this.publicComment = publicComment;
    }
		
    public Integer getTutorScore() {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "tutorScore", false);}
        return this.tutorScore;
    }
    public void setTutorScore(Integer tutorScore) {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "tutorScore", false);}
        Object oldValue = this.tutorScore;

        if(this.objectContext != null) { this.objectContext.propertyChanged(this, "tutorScore", oldValue, tutorScore); }
        this.tutorScore = tutorScore;
    }
		
    public String getUniqueCode() {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "uniqueCode", false);}
        return this.uniqueCode;
    }
    public void setUniqueCode(String uniqueCode) {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "uniqueCode", false);}
        Object oldValue = this.uniqueCode;

        if(this.objectContext != null) { this.objectContext.propertyChanged(this, "uniqueCode", oldValue, uniqueCode); }
        this.uniqueCode = uniqueCode;
    }
		
    public Integer getVenueScore() {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "venueScore", false);}
        return this.venueScore;
    }
    public void setVenueScore(Integer venueScore) {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "venueScore", false);}
        Object oldValue = this.venueScore;

        if(this.objectContext != null) { this.objectContext.propertyChanged(this, "venueScore", oldValue, venueScore); }
        this.venueScore = venueScore;
    }
		
    public Long getWillowId() {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "willowId", false);}
        return this.willowId;
    }
    public void setWillowId(Long willowId) {
        if(this.objectContext != null) {this.objectContext.prepareForAccess(this, "willowId", false);}
        Object oldValue = this.willowId;

        if(this.objectContext != null) { this.objectContext.propertyChanged(this, "willowId", oldValue, willowId); }
        this.willowId = willowId;
    }
		
    public Enrolment getEnrolment() {
        if(this.objectContext != null) {
            // Passing true lets the context resolve the lazy relationship before the holder is
            // read.
            this.objectContext.prepareForAccess(this, "enrolment", true);
        } else if (this.enrolment == null) {
            this.enrolment = new PersistentObjectHolder(this, "enrolment");
        }
        return (Enrolment)this.enrolment.getValue();
    }
    public void setEnrolment(Enrolment enrolment) {
        if(this.objectContext != null) {
            if (enrolment != null) {
                // A deleted record cannot become the target. A null argument skips these checks
                // and clears the relationship.
                if (enrolment.getPersistenceState() == PersistenceState.DELETED) {
                    throw new IllegalArgumentException("Cannot setup a relationship from " + this + " to a deleted record: " + enrolment);
                }
                // An enrolment from another context is accepted only if it is already persisted.
                // Two unsaved objects in different contexts cannot be linked.
                if ((!this.getObjectContext().equals(enrolment.getObjectContext())) && (enrolment.getPersistenceState() == PersistenceState.NEW)) {
                    throw new IllegalArgumentException("Cannot setup a relationship between two new objects in different contexts: " + this + " and " + enrolment);
                }
                // we might need to convert "remote" or "embedded" object... and for that it must be registered with the context
                enrolment = (Enrolment)this.getObjectContext().localObject(enrolment);
            }
            this.objectContext.prepareForAccess(this, "enrolment", true);
        } else if (this.enrolment == null) {
            this.enrolment = new PersistentObjectHolder(this, "enrolment");
        }
        // getValueDirectly reads the current target without resolving it, so recording the old
        // value does not trigger a fetch.
        Object oldValue = this.enrolment.getValueDirectly();

        if(this.objectContext != null) { this.objectContext.propertyChanged(this, "enrolment", oldValue, enrolment); }
        this.enrolment.setValue(enrolment);
    }
				

    /** <strong>WARNING:</strong> This method is for internal framework use only. This method may be removed from the model and generated code. Use the Property objects instead. External use of this static method will result in breaking the Cayenne model. */
    public static Set<String> getEntityPropertyKeys() {
        return _PropertyKeys;
    }  

    /** <strong>WARNING:</strong> This method is for internal framework use only. This method may be removed from the model and generated code. Use the Property objects instead. External use of this static method will result in breaking the Cayenne model. */
    public static Class<?> getDataTypeForKey(String key) {

      // Each key maps to the same type as its Property constant. Unknown keys fall through to
      // PersistentObject.getDataTypeForKey.
      if ("comment".equals(key)) {
            return String.class;
        }
      if ("courseScore".equals(key)) {
            return Integer.class;
        }
      if ("createdOn".equals(key)) {
            return Date.class;
        }
      if ("id".equals(key)) {
            return Long.class;
        }
      if ("modifiedOn".equals(key)) {
            return Date.class;
        }
      if ("publicComment".equals(key)) {
            return Boolean.class;
        }
      if ("tutorScore".equals(key)) {
            return Integer.class;
        }
      if ("uniqueCode".equals(key)) {
            return String.class;
        }
      if ("venueScore".equals(key)) {
            return Integer.class;
        }
      if ("willowId".equals(key)) {
            return Long.class;
        }
      if ("enrolment".equals(key)) {
            return Enrolment.class;
        }
      return PersistentObject.getDataTypeForKey(key);
    }

    @Override
    public void setValueForKey(String key, Object value){
      // A null key is ignored silently rather than rejected.
      if (key == null) { return; }

      // only do the set if there is a real change happening...
      if (value != null && getValueForKey(key) != null) {
        // BigDecimal uses compareTo, so values that differ only in scale, such as 1.0 and 1.00,
        // count as unchanged and the set is skipped. Each cast assumes the stored value has the
        // same type as value; a mismatch throws ClassCastException.
        if (value instanceof BigDecimal) {
          if ((((BigDecimal)value).compareTo((BigDecimal)getValueForKey(key))) == 0) {
            return;
          }
        } else if (value instanceof Integer) {
          if ((((Integer)value).compareTo((Integer)getValueForKey(key))) == 0) {
            return;
          }
        } else if (value instanceof String) {
          if (((String)value).equals(getValueForKey(key))) {
            return;
          }
        } else if (value instanceof Date) {
          // Date compareTo compares milliseconds, so two distinct Date objects for the same
          // instant count as equal.
          if ((((Date)value).compareTo((Date)getValueForKey(key))) == 0) {
            return;
          }
        }
      } else if (value == null && getValueForKey(key) == null) {
        // When both values are null there is no change, so the setter and its change notification
        // are skipped.
        return;
      }
      // Types not compared above, such as Long and Boolean, always reach their setter, even when
      // equal to the current value. Keys not listed here go to the superclass.
      if ("comment".equals(key)) {
        this.setComment((String)value);
        return;
      }
      if ("courseScore".equals(key)) {
        this.setCourseScore((Integer)value);
        return;
      }
      if ("createdOn".equals(key)) {
        this.setCreatedOn((Date)value);
        return;
      }
      if ("id".equals(key)) {
        this.setId((Long)value);
        return;
      }
      if ("modifiedOn".equals(key)) {
        this.setModifiedOn((Date)value);
        return;
      }
      if ("publicComment".equals(key)) {
        this.setPublicComment((Boolean)value);
        return;
      }
      if ("tutorScore".equals(key)) {
        this.setTutorScore((Integer)value);
        return;
      }
      if ("uniqueCode".equals(key)) {
        this.setUniqueCode((String)value);
        return;
      }
      if ("venueScore".equals(key)) {
        this.setVenueScore((Integer)value);
        return;
      }
      if ("willowId".equals(key)) {
        this.setWillowId((Long)value);
        return;
      }
      if ("enrolment".equals(key)) {
        this.setEnrolment((Enrolment)value);
        return;
      }
      super.setValueForKey(key,value);
    }

    @Override
    public Object getValueForKey(String key){
      // Each key goes through its getter, so context preparation and relationship loading happen
      // just as for a direct call. Unknown keys go to the superclass.
      if ("comment".equals(key)) {
        return this.getComment();
      }
      if ("courseScore".equals(key)) {
        return this.getCourseScore();
      }
      if ("createdOn".equals(key)) {
        return this.getCreatedOn();
      }
      if ("id".equals(key)) {
        return this.getId();
      }
      if ("modifiedOn".equals(key)) {
        return this.getModifiedOn();
      }
      if ("publicComment".equals(key)) {
        return this.getPublicComment();
      }
      if ("tutorScore".equals(key)) {
        return this.getTutorScore();
      }
      if ("uniqueCode".equals(key)) {
        return this.getUniqueCode();
      }
      if ("venueScore".equals(key)) {
        return this.getVenueScore();
      }
      if ("willowId".equals(key)) {
        return this.getWillowId();
      }
      if ("enrolment".equals(key)) {
        return this.getEnrolment();
      }
      return super.getValueForKey(key);
    }

	// skips adding a value that is already present in the list
	@Override
	public void addValueForKey(String aKey, Object aValue) {
		if (aKey == null) { return; }
		// The value under aKey is assumed to be a List; a non-list value throws
		// ClassCastException. A null result skips the duplicate scan and the add goes straight to
		// the superclass.
		List<Object> list = (List<Object>)this.getValueForKey(aKey);
		if (list != null) {
				int i = 0;
				for (i = 0; i < list.size(); i++) {
					// Duplicates are found with equals, one element at a time, so the cost grows
					// with the length of the list.
					if (list.get(i).equals(aValue)) { return; }
				}
		}
		super.addValueForKey(aKey,aValue);
	}

	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		// A null key is ignored, as in setValueForKey and addValueForKey.
		if (aKey == null) { return; }
		super.removeValueForKey(aKey, aValue);
	}

    @Override
    public void validateForSave(ValidationResult result) {
		// The limit is inclusive: a 500-character comment passes and 501 fails. length counts
		// UTF-16 code units, so a character outside the Basic Multilingual Plane counts as two.
		if (this.getComment() != null && 500 < this.getComment().length()) {
			result.addFailure(ValidationFailure.validationFailure(this, "comment", "The maximum width for this field is 500."));
		}
		// uniqueCode follows the same rule with a limit of 8. A null value passes both checks.
		if (this.getUniqueCode() != null && 8 < this.getUniqueCode().length()) {
			result.addFailure(ValidationFailure.validationFailure(this, "uniqueCode", "The maximum width for this field is 8."));
		}

        // Failures are added to result rather than thrown, and the superclass checks still run, so
        // one save reports every problem together.
        super.validateForSave(result);
    }

}
