/*
 * Maps a site record onto a Cayenne persistent object: scalar attributes such as name, address
 * parts, coordinates and flags, one to-one country link and eleven to-many relationship lists.
 * Each getter, when an object context is attached, first asks that context to prepare the property
 * for access, and each setter reports the old and new value through propertyChanged before storing
 * it, so the context can track the edit for the next commit. A detached object just keeps plain
 * fields and creates its relationship lists lazily. The string-keyed methods getValueForKey,
 * setValueForKey, addValueForKey and removeValueForKey dispatch by property name to those typed
 * accessors and hand unknown keys to the superclass. validateForSave collects length failures into
 * a ValidationResult before the superclass validation runs.
 */
package ish.oncourse.cayenne.glue;

import ish.foundation.KeyCoding;
import ish.oncourse.cayenne.Banking;
import ish.oncourse.cayenne.Country;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentOut;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.SiteAttachmentRelation;
import ish.oncourse.cayenne.SiteNoteRelation;
import ish.oncourse.cayenne.SiteTagRelation;
import ish.oncourse.cayenne.SiteUnavailableRuleRelation;
import ish.oncourse.cayenne.SystemUser;
import ish.oncourse.cayenne.WaitingList;
import ish.oncourse.cayenne.WaitingListSite;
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
import org.apache.cayenne.util.PersistentObjectList;
import org.apache.cayenne.validation.ValidationResult;

/**
 * Site entity which contains cayenne property keys.
 */
public abstract class _Site extends TaggableAttachablePersistentObject implements KeyCoding
{
	private static final long serialVersionUID = 1L;

	/**
	 * String names for each mapped attribute. They are marked deprecated, yet every accessor and
	 * key-based method in this class still uses these strings as the property names it passes to
	 * the context and matches keys against.
	 */
	@Deprecated
	public static final String CREATED_ON_PROPERTY = "createdOn";
	
	@Deprecated
	public static final String DRIVING_DIRECTIONS_PROPERTY = "drivingDirections";
	
	@Deprecated
	public static final String ID_PROPERTY = "id";
	
	@Deprecated
	public static final String IS_ADMINISTRATION_CENTRE_PROPERTY = "isAdministrationCentre";
	
	@Deprecated
	public static final String IS_SHOWN_ON_WEB_PROPERTY = "isShownOnWeb";
	
	@Deprecated
	public static final String IS_VIRTUAL_PROPERTY = "isVirtual";
	
	@Deprecated
	public static final String LATITUDE_PROPERTY = "latitude";
	
	@Deprecated
	public static final String LOCAL_TIMEZONE_PROPERTY = "localTimezone";
	
	@Deprecated
	public static final String LONGITUDE_PROPERTY = "longitude";
	
	@Deprecated
	public static final String MODIFIED_ON_PROPERTY = "modifiedOn";
	
	@Deprecated
	public static final String NAME_PROPERTY = "name";
	
	@Deprecated
	public static final String POSTCODE_PROPERTY = "postcode";
	
	@Deprecated
	public static final String PUBLIC_TRANSPORT_DIRECTIONS_PROPERTY = "publicTransportDirections";
	
	@Deprecated
	public static final String SPECIAL_INSTRUCTIONS_PROPERTY = "specialInstructions";
	
	@Deprecated
	public static final String STATE_PROPERTY = "state";
	
	@Deprecated
	public static final String STREET_PROPERTY = "street";
	
	@Deprecated
	public static final String SUBURB_PROPERTY = "suburb";
	
	@Deprecated
	public static final String WILLOW_ID_PROPERTY = "willowId";
	

	// Relationships Mapping Properties
	@Deprecated
	public static final String ATTACHMENT_RELATIONS_PROPERTY = "attachmentRelations";
	@Deprecated
	public static final String BANKINGS_PROPERTY = "bankings";
	/**
	 * The only to-one relationship key. The other names in this group are to-many lists, which is
	 * why setValueForKey handles the country key while the list keys go through addValueForKey and
	 * removeValueForKey.
	 */
	@Deprecated
	public static final String COUNTRY_PROPERTY = "country";
	@Deprecated
	public static final String NOTE_RELATIONS_PROPERTY = "noteRelations";
	@Deprecated
	public static final String PAYMENTS_IN_PROPERTY = "paymentsIn";
	@Deprecated
	public static final String PAYMENTS_OUT_PROPERTY = "paymentsOut";
	@Deprecated
	public static final String ROOMS_PROPERTY = "rooms";
	@Deprecated
	public static final String TAGGING_RELATIONS_PROPERTY = "taggingRelations";
	@Deprecated
	public static final String UNAVAILABLE_RULE_RELATIONS_PROPERTY = "unavailableRuleRelations";
	@Deprecated
	public static final String USERS_PROPERTY = "users";
	@Deprecated
	public static final String WAITING_LIST_SITE_PROPERTY = "waitingListSite";
	@Deprecated
	public static final String WAITING_LISTS_PROPERTY = "waitingLists";

	// All property keys.
	@Deprecated
	public static final Set<String> _PropertyKeys;
	static {
		// A LinkedHashSet keeps insertion order, so iteration yields the 18 attribute keys first
		// and then the 12 relationship keys, 30 in all, in the order listed here.
		Set<String> propertyKeys = new LinkedHashSet<String>();
		propertyKeys.add(CREATED_ON_PROPERTY);
		propertyKeys.add(DRIVING_DIRECTIONS_PROPERTY);
		propertyKeys.add(ID_PROPERTY);
		propertyKeys.add(IS_ADMINISTRATION_CENTRE_PROPERTY);
		propertyKeys.add(IS_SHOWN_ON_WEB_PROPERTY);
		propertyKeys.add(IS_VIRTUAL_PROPERTY);
		propertyKeys.add(LATITUDE_PROPERTY);
		propertyKeys.add(LOCAL_TIMEZONE_PROPERTY);
		propertyKeys.add(LONGITUDE_PROPERTY);
		propertyKeys.add(MODIFIED_ON_PROPERTY);
		propertyKeys.add(NAME_PROPERTY);
		propertyKeys.add(POSTCODE_PROPERTY);
		propertyKeys.add(PUBLIC_TRANSPORT_DIRECTIONS_PROPERTY);
		propertyKeys.add(SPECIAL_INSTRUCTIONS_PROPERTY);
		propertyKeys.add(STATE_PROPERTY);
		propertyKeys.add(STREET_PROPERTY);
		propertyKeys.add(SUBURB_PROPERTY);
		propertyKeys.add(WILLOW_ID_PROPERTY);
		propertyKeys.add(ATTACHMENT_RELATIONS_PROPERTY);
		propertyKeys.add(BANKINGS_PROPERTY);
		propertyKeys.add(COUNTRY_PROPERTY);
		propertyKeys.add(NOTE_RELATIONS_PROPERTY);
		propertyKeys.add(PAYMENTS_IN_PROPERTY);
		propertyKeys.add(PAYMENTS_OUT_PROPERTY);
		propertyKeys.add(ROOMS_PROPERTY);
		propertyKeys.add(TAGGING_RELATIONS_PROPERTY);
		propertyKeys.add(UNAVAILABLE_RULE_RELATIONS_PROPERTY);
		propertyKeys.add(USERS_PROPERTY);
		propertyKeys.add(WAITING_LIST_SITE_PROPERTY);
		propertyKeys.add(WAITING_LISTS_PROPERTY);
		// Wrapped read-only, so code that gets this shared static set from getEntityPropertyKeys
		// gets an UnsupportedOperationException on add or remove rather than altering it.
		_PropertyKeys = Collections.unmodifiableSet(propertyKeys);
	}
	

	// Attributes property keys.
	public static final Property<Date> CREATED_ON = new Property<Date>(CREATED_ON_PROPERTY);
	/**
	 * Typed Property constants let query code build expressions and orderings against these
	 * attributes with a compile-time value type; each wraps the same name string as the matching
	 * deprecated constant above.
	 */
	public static final Property<String> DRIVING_DIRECTIONS = new Property<String>(DRIVING_DIRECTIONS_PROPERTY);
	public static final Property<Long> ID = new Property<Long>(ID_PROPERTY);
	public static final Property<Boolean> IS_ADMINISTRATION_CENTRE = new Property<Boolean>(IS_ADMINISTRATION_CENTRE_PROPERTY);
	public static final Property<Boolean> IS_SHOWN_ON_WEB = new Property<Boolean>(IS_SHOWN_ON_WEB_PROPERTY);
	public static final Property<Boolean> IS_VIRTUAL = new Property<Boolean>(IS_VIRTUAL_PROPERTY);
	public static final Property<BigDecimal> LATITUDE = new Property<BigDecimal>(LATITUDE_PROPERTY);
	public static final Property<String> LOCAL_TIMEZONE = new Property<String>(LOCAL_TIMEZONE_PROPERTY);
	public static final Property<BigDecimal> LONGITUDE = new Property<BigDecimal>(LONGITUDE_PROPERTY);
	public static final Property<Date> MODIFIED_ON = new Property<Date>(MODIFIED_ON_PROPERTY);
	public static final Property<String> NAME = new Property<String>(NAME_PROPERTY);
	public static final Property<String> POSTCODE = new Property<String>(POSTCODE_PROPERTY);
	public static final Property<String> PUBLIC_TRANSPORT_DIRECTIONS = new Property<String>(PUBLIC_TRANSPORT_DIRECTIONS_PROPERTY);
	public static final Property<String> SPECIAL_INSTRUCTIONS = new Property<String>(SPECIAL_INSTRUCTIONS_PROPERTY);
	public static final Property<String> STATE = new Property<String>(STATE_PROPERTY);
	public static final Property<String> STREET = new Property<String>(STREET_PROPERTY);
	public static final Property<String> SUBURB = new Property<String>(SUBURB_PROPERTY);
	public static final Property<Long> WILLOW_ID = new Property<Long>(WILLOW_ID_PROPERTY);
	
	// Relationships property keys.
	@SuppressWarnings("all")
	public static final Property<List<SiteAttachmentRelation>> ATTACHMENT_RELATIONS = new Property("attachmentRelations");
	/**
	 * List-valued relationship properties are built with the raw Property constructor and a string
	 * literal rather than the name constant; the suppression covers the unchecked raw-to-generic
	 * assignment. Each literal equals its *_PROPERTY constant, so the two must be renamed
	 * together.
	 */
	@SuppressWarnings("all")
	public static final Property<List<Banking>> BANKINGS = new Property("bankings");
	/**
	 * Country is a single object, so this property uses the typed constructor and the shared name
	 * constant.
	 */
	public static final Property<Country> COUNTRY = new Property<Country>(COUNTRY_PROPERTY);
	@SuppressWarnings("all")
	public static final Property<List<SiteNoteRelation>> NOTE_RELATIONS = new Property("noteRelations");
	@SuppressWarnings("all")
	public static final Property<List<PaymentIn>> PAYMENTS_IN = new Property("paymentsIn");
	@SuppressWarnings("all")
	public static final Property<List<PaymentOut>> PAYMENTS_OUT = new Property("paymentsOut");
	@SuppressWarnings("all")
	public static final Property<List<Room>> ROOMS = new Property("rooms");
	@SuppressWarnings("all")
	public static final Property<List<SiteTagRelation>> TAGGING_RELATIONS = new Property("taggingRelations");
	@SuppressWarnings("all")
	public static final Property<List<SiteUnavailableRuleRelation>> UNAVAILABLE_RULE_RELATIONS = new Property("unavailableRuleRelations");
	@SuppressWarnings("all")
	public static final Property<List<SystemUser>> USERS = new Property("users");
	@SuppressWarnings("all")
	public static final Property<List<WaitingListSite>> WAITING_LIST_SITE = new Property("waitingListSite");
	@SuppressWarnings("all")
	public static final Property<List<WaitingList>> WAITING_LISTS = new Property("waitingLists");
	
	/**
	 * Backing fields for the attributes. With a context attached they may not be loaded until
	 * prepareForAccess has run, so code should read them through the getters rather than directly.
	 */
	protected Date createdOn;
	protected String drivingDirections;
	/**
	 * Mapped id attribute, read by getId, which overrides a superclass method.
	 */
	protected Long id;
	protected Boolean isAdministrationCentre;
	protected Boolean isShownOnWeb;
	protected Boolean isVirtual;
	protected BigDecimal latitude;
	protected String localTimezone;
	protected BigDecimal longitude;
	protected Date modifiedOn;
	protected String name;
	protected String postcode;
	protected String publicTransportDirections;
	protected String specialInstructions;
	protected String state;
	protected String street;
	protected String suburb;
	protected Long willowId;

	// Relationships Mapping Properties
	protected List<SiteAttachmentRelation> attachmentRelations;
	/**
	 * To-many lists stay null until first touched: with no context the accessors create a
	 * PersistentObjectList on demand, and with a context prepareForAccess is relied on to make the
	 * list available.
	 */
	protected List<Banking> bankings;
	/**
	 * Held in a ValueHolder rather than as a Country field so the to-one link can stay unresolved
	 * until getCountry calls getValue; setCountry reads the previous value with getValueDirectly
	 * to avoid that load.
	 */
	protected ValueHolder country;
	protected List<SiteNoteRelation> noteRelations;
	protected List<PaymentIn> paymentsIn;
	protected List<PaymentOut> paymentsOut;
	protected List<Room> rooms;
	protected List<SiteTagRelation> taggingRelations;
	protected List<SiteUnavailableRuleRelation> unavailableRuleRelations;
	protected List<SystemUser> users;
	protected List<WaitingListSite> waitingListSite;
	protected List<WaitingList> waitingLists;

	/**
	 * Passing false to prepareForAccess asks only for the object itself to be resolved, not
	 * relationship faults, so a HOLLOW object is loaded before the field is read. Without a
	 * context the field is returned exactly as last set.
	 */
	public Date getCreatedOn()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		return this.createdOn;
	}
	
	/**
	 * Order matters: the object is resolved first so oldValue is the stored value rather than an
	 * unloaded null, then the context is told both values, and only then is the field overwritten.
	 * setValueForKey compares Date values with compareTo and returns before reaching this setter
	 * when the instants match.
	 */
	public void setCreatedOn(Date createdOn)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, CREATED_ON_PROPERTY, false);
		}
		Object oldValue = this.createdOn;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, CREATED_ON_PROPERTY, oldValue, createdOn);
		}
		this.createdOn = createdOn;
	}
	
	/**
	 * Text up to 32000 characters passes validateForSave; a longer value is reported as a failure
	 * at save time, not rejected on read or write.
	 */
	public String getDrivingDirections()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, DRIVING_DIRECTIONS_PROPERTY, false);
		}
		return this.drivingDirections;
	}
	
	/**
	 * No length check is made here, so an over-long string is stored and kept until
	 * validateForSave flags it. Key-based calls with an equal String are filtered out before this
	 * point by setValueForKey.
	 */
	public void setDrivingDirections(String drivingDirections)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, DRIVING_DIRECTIONS_PROPERTY, false);
		}
		Object oldValue = this.drivingDirections;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, DRIVING_DIRECTIONS_PROPERTY, oldValue, drivingDirections);
		}
		this.drivingDirections = drivingDirections;
	}
	
	/**
	 * Overrides the superclass accessor so the value comes from this entity's mapped id attribute,
	 * resolved through the context like the other attributes.
	 */
	@Override
	public Long getId()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		return this.id;
	}
	
	/**
	 * setValueForKey does not compare Long values, so setting the id by key to its current value
	 * still reaches here and reports a change to the context with equal old and new values.
	 */
	public void setId(Long id)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, ID_PROPERTY, false);
		}
		Object oldValue = this.id;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, ID_PROPERTY, oldValue, id);
		}
		this.id = id;
	}
	
	/**
	 * A Boolean wrapper, so null is a third state distinct from false; unboxing the result
	 * directly into a boolean throws NullPointerException when it is null.
	 */
	public Boolean getIsAdministrationCentre()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, IS_ADMINISTRATION_CENTRE_PROPERTY, false);
		}
		return this.isAdministrationCentre;
	}
	
	/**
	 * Boolean values are not among the types setValueForKey compares, so a key-based set with the
	 * same value still passes through here and notifies the context.
	 */
	public void setIsAdministrationCentre(Boolean isAdministrationCentre)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, IS_ADMINISTRATION_CENTRE_PROPERTY, false);
		}
		Object oldValue = this.isAdministrationCentre;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, IS_ADMINISTRATION_CENTRE_PROPERTY, oldValue, isAdministrationCentre);
		}
		this.isAdministrationCentre = isAdministrationCentre;
	}
	
	/**
	 * Resolved like the other attributes; returns null when the flag was never set or was loaded
	 * as null.
	 */
	public Boolean getIsShownOnWeb()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, IS_SHOWN_ON_WEB_PROPERTY, false);
		}
		return this.isShownOnWeb;
	}
	
	/**
	 * Same notify-then-assign order as setCreatedOn; a null argument is stored as null and
	 * reported as the new value.
	 */
	public void setIsShownOnWeb(Boolean isShownOnWeb)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, IS_SHOWN_ON_WEB_PROPERTY, false);
		}
		Object oldValue = this.isShownOnWeb;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, IS_SHOWN_ON_WEB_PROPERTY, oldValue, isShownOnWeb);
		}
		this.isShownOnWeb = isShownOnWeb;
	}
	
	public Boolean getIsVirtual()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, IS_VIRTUAL_PROPERTY, false);
		}
		return this.isVirtual;
	}
	
	public void setIsVirtual(Boolean isVirtual)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, IS_VIRTUAL_PROPERTY, false);
		}
		Object oldValue = this.isVirtual;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, IS_VIRTUAL_PROPERTY, oldValue, isVirtual);
		}
		this.isVirtual = isVirtual;
	}
	
	/**
	 * Held as a BigDecimal, so scale is kept: 1.50 and 1.5 are unequal by equals but compare as
	 * zero with compareTo.
	 */
	public BigDecimal getLatitude()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, LATITUDE_PROPERTY, false);
		}
		return this.latitude;
	}
	
	/**
	 * The value is stored as given, scale included. setValueForKey skips this call when compareTo
	 * gives zero, so changing 1.5 to 1.50 by key leaves the stored 1.5 in place, while calling
	 * this setter directly stores 1.50 and notifies the context.
	 */
	public void setLatitude(BigDecimal latitude)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, LATITUDE_PROPERTY, false);
		}
		Object oldValue = this.latitude;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, LATITUDE_PROPERTY, oldValue, latitude);
		}
		this.latitude = latitude;
	}
	
	/**
	 * Stored as free text; this class only checks its length, at most 50 characters in
	 * validateForSave, and never parses it.
	 */
	public String getLocalTimezone()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, LOCAL_TIMEZONE_PROPERTY, false);
		}
		return this.localTimezone;
	}
	
	public void setLocalTimezone(String localTimezone)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, LOCAL_TIMEZONE_PROPERTY, false);
		}
		Object oldValue = this.localTimezone;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, LOCAL_TIMEZONE_PROPERTY, oldValue, localTimezone);
		}
		this.localTimezone = localTimezone;
	}
	
	/**
	 * Same BigDecimal handling as latitude: direct setter calls store the value whatever its
	 * scale, while key-based sets skip numerically equal values.
	 */
	public BigDecimal getLongitude()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, LONGITUDE_PROPERTY, false);
		}
		return this.longitude;
	}
	
	public void setLongitude(BigDecimal longitude)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, LONGITUDE_PROPERTY, false);
		}
		Object oldValue = this.longitude;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, LONGITUDE_PROPERTY, oldValue, longitude);
		}
		this.longitude = longitude;
	}
	
	/**
	 * A plain attribute; nothing in this class sets it on save, so it changes only when a caller
	 * sets it.
	 */
	public Date getModifiedOn()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
		return this.modifiedOn;
	}
	
	/**
	 * A key-based set with a Date of the same millisecond instant returns early in setValueForKey
	 * and never reaches this setter.
	 */
	public void setModifiedOn(Date modifiedOn)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, MODIFIED_ON_PROPERTY, false);
		}
		Object oldValue = this.modifiedOn;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, MODIFIED_ON_PROPERTY, oldValue, modifiedOn);
		}
		this.modifiedOn = modifiedOn;
	}
	
	/**
	 * validateForSave flags names longer than 150 characters, while a null name passes that check.
	 */
	public String getName()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, NAME_PROPERTY, false);
		}
		return this.name;
	}
	
	/**
	 * Equal strings set by key are filtered by String.equals in setValueForKey; this direct setter
	 * notifies the context even when the new name equals the old one.
	 */
	public void setName(String name)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, NAME_PROPERTY, false);
		}
		Object oldValue = this.name;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, NAME_PROPERTY, oldValue, name);
		}
		this.name = name;
	}
	
	/**
	 * Kept as a String, so leading zeros and letters are preserved; validateForSave allows at most
	 * 10 characters.
	 */
	public String getPostcode()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, POSTCODE_PROPERTY, false);
		}
		return this.postcode;
	}
	
	public void setPostcode(String postcode)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, POSTCODE_PROPERTY, false);
		}
		Object oldValue = this.postcode;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, POSTCODE_PROPERTY, oldValue, postcode);
		}
		this.postcode = postcode;
	}
	
	/**
	 * Free text limited to 32000 characters at save time, like driving directions.
	 */
	public String getPublicTransportDirections()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, PUBLIC_TRANSPORT_DIRECTIONS_PROPERTY, false);
		}
		return this.publicTransportDirections;
	}
	
	public void setPublicTransportDirections(String publicTransportDirections)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, PUBLIC_TRANSPORT_DIRECTIONS_PROPERTY, false);
		}
		Object oldValue = this.publicTransportDirections;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, PUBLIC_TRANSPORT_DIRECTIONS_PROPERTY, oldValue, publicTransportDirections);
		}
		this.publicTransportDirections = publicTransportDirections;
	}
	
	/**
	 * Same 32000-character save limit as the two directions fields.
	 */
	public String getSpecialInstructions()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, SPECIAL_INSTRUCTIONS_PROPERTY, false);
		}
		return this.specialInstructions;
	}
	
	public void setSpecialInstructions(String specialInstructions)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, SPECIAL_INSTRUCTIONS_PROPERTY, false);
		}
		Object oldValue = this.specialInstructions;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, SPECIAL_INSTRUCTIONS_PROPERTY, oldValue, specialInstructions);
		}
		this.specialInstructions = specialInstructions;
	}
	
	/**
	 * An attribute of the record named state, separate from the object's Cayenne persistence
	 * state; limited to 50 characters on save.
	 */
	public String getState()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, STATE_PROPERTY, false);
		}
		return this.state;
	}
	
	public void setState(String state)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, STATE_PROPERTY, false);
		}
		Object oldValue = this.state;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, STATE_PROPERTY, oldValue, state);
		}
		this.state = state;
	}
	
	/**
	 * The street value may run to 32000 characters, far more than suburb or state allow.
	 */
	public String getStreet()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, STREET_PROPERTY, false);
		}
		return this.street;
	}
	
	public void setStreet(String street)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, STREET_PROPERTY, false);
		}
		Object oldValue = this.street;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, STREET_PROPERTY, oldValue, street);
		}
		this.street = street;
	}
	
	/**
	 * Limited to 50 characters on save.
	 */
	public String getSuburb()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, SUBURB_PROPERTY, false);
		}
		return this.suburb;
	}
	
	public void setSuburb(String suburb)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, SUBURB_PROPERTY, false);
		}
		Object oldValue = this.suburb;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, SUBURB_PROPERTY, oldValue, suburb);
		}
		this.suburb = suburb;
	}
	
	/**
	 * A Long attribute; like id, it is not compared in setValueForKey, so a key-based set of an
	 * equal value still goes through setWillowId and notifies the context.
	 */
	public Long getWillowId()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		return this.willowId;
	}
	
	public void setWillowId(Long willowId)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, WILLOW_ID_PROPERTY, false);
		}
		Object oldValue = this.willowId;
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, WILLOW_ID_PROPERTY, oldValue, willowId);
		}
		this.willowId = willowId;
	}
	
	/**
	 * Overrides the superclass declaration. With a context, passing true to prepareForAccess
	 * resolves the to-many fault so the list holds the related objects before it is returned;
	 * without one, an empty PersistentObjectList bound to this object and property is created on
	 * the first call and reused afterwards. The field itself is returned, so changes made through
	 * the returned list change the relationship.
	 */
	@Override
	public List<SiteAttachmentRelation> getAttachmentRelations()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
		} else if (this.attachmentRelations == null) {
			this.attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
		}
		return this.attachmentRelations;
	}
	
	/**
	 * A NEW relation object registered in another context is refused with IllegalArgumentException
	 * before localObject is reached; any other argument is replaced by its instance in this
	 * context. A null argument skips both steps and is added to the list as is. A detached site
	 * just adds to a lazily created list.
	 */
	public void addToAttachmentRelations(SiteAttachmentRelation object)
	{
		if (this.objectContext != null) {
			if (object != null) {
				if((this.getObjectContext().equals(object.getObjectContext())==false) && 
				PersistenceState.NEW == object.getPersistenceState()) {
					throw new IllegalArgumentException(
					"Cannot setup a relationship from " + this +
					" to a NEW object in different context: " + object);
				}
				
				object = (SiteAttachmentRelation) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
		} else if (this.attachmentRelations == null) {
			this.attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
		}
		this.attachmentRelations.add(object);
	}
	
	/**
	 * Resolves the list first when a context is attached, then removes the first element equal to
	 * the argument; an object not in the list leaves it unchanged. No localObject conversion is
	 * done here, so the argument must equal an element already in this list.
	 */
	public void removeFromAttachmentRelations(SiteAttachmentRelation object)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, ATTACHMENT_RELATIONS_PROPERTY, true);
		} else if (this.attachmentRelations == null) {
			this.attachmentRelations = new PersistentObjectList(this, ATTACHMENT_RELATIONS_PROPERTY);
		}
		this.attachmentRelations.remove(object);
	}
	
	/**
	 * Same fault-then-return pattern as getAttachmentRelations; getValueForKey and addValueForKey
	 * reach this list through the bankings key.
	 */
	public List<Banking> getBankings()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, BANKINGS_PROPERTY, true);
		} else if (this.bankings == null) {
			this.bankings = new PersistentObjectList(this, BANKINGS_PROPERTY);
		}
		return this.bankings;
	}
	
	/**
	 * Steps run in a fixed order: the argument is checked against this context and converted with
	 * localObject, then prepareForAccess resolves the existing list, and only then is the element
	 * added to it.
	 */
	public void addToBankings(Banking object)
	{
		if (this.objectContext != null) {
			if (object != null) {
				if((this.getObjectContext().equals(object.getObjectContext())==false) && 
				PersistenceState.NEW == object.getPersistenceState()) {
					throw new IllegalArgumentException(
					"Cannot setup a relationship from " + this +
					" to a NEW object in different context: " + object);
				}
				
				object = (Banking) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, BANKINGS_PROPERTY, true);
		} else if (this.bankings == null) {
			this.bankings = new PersistentObjectList(this, BANKINGS_PROPERTY);
		}
		this.bankings.add(object);
	}
	
	public void removeFromBankings(Banking object)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, BANKINGS_PROPERTY, true);
		} else if (this.bankings == null) {
			this.bankings = new PersistentObjectList(this, BANKINGS_PROPERTY);
		}
		this.bankings.remove(object);
	}
	
	/**
	 * Resolves through prepareForAccess with true, then calls getValue on the holder, which may
	 * fetch the related country; the result is null when no country is linked. Without a context
	 * the holder is created empty on first call, so a detached site reports null until setCountry
	 * runs.
	 */
	public Country getCountry()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, COUNTRY_PROPERTY, true);
		} else if (this.country == null) {
			this.country = new PersistentObjectHolder(this, COUNTRY_PROPERTY);
		}
		return (Country) this.country.getValue();
	}
	
	/**
	 * Stricter than the list adders: a DELETED country is refused as well as a NEW one from
	 * another context, both with IllegalArgumentException. An accepted country is swapped for its
	 * instance in this context, and null clears the link. Example: passing a committed country
	 * from a second context stores this context's copy, and propertyChanged receives the previous
	 * country as the old value.
	 */
	public void setCountry(Country country)
	{
		if (this.objectContext != null) {
			if (country != null){
				if (PersistenceState.DELETED == country.getPersistenceState()) {
					throw new IllegalArgumentException(
					"Cannot setup a relationship from " + this +
					" to a deleted record: " + country);
				}
				
				if ((this.getObjectContext().equals(country.getObjectContext())==false) && 
				PersistenceState.NEW == country.getPersistenceState()) {
					throw new IllegalArgumentException(
					"Cannot setup a relationship between two new objects in"+
					" different contexts: " + this + " and " + country);
				}
				country = (Country) this.getObjectContext().localObject(country);
			}
			this.objectContext.prepareForAccess(this, COUNTRY_PROPERTY, true);
		} else if (this.country == null){
			this.country = new PersistentObjectHolder(this, COUNTRY_PROPERTY);
		}
		
		// getValueDirectly returns what the holder currently has without resolving a fault, so an
		// unresolved previous country is not loaded just to report the change.
		Object oldValue = this.country.getValueDirectly();
		if (this.objectContext != null) {
			this.objectContext.propertyChanged(this, COUNTRY_PROPERTY, oldValue, country);
		}
		// Stored after the context is notified, matching the order used by the attribute setters.
		this.country.setValue(country);
	}
	
	/**
	 * Note relation objects linked to this site, resolved and lazily created like the other lists.
	 */
	public List<SiteNoteRelation> getNoteRelations()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, NOTE_RELATIONS_PROPERTY, true);
		} else if (this.noteRelations == null) {
			this.noteRelations = new PersistentObjectList(this, NOTE_RELATIONS_PROPERTY);
		}
		return this.noteRelations;
	}
	
	public void addToNoteRelations(SiteNoteRelation object)
	{
		if (this.objectContext != null) {
			if (object != null) {
				if((this.getObjectContext().equals(object.getObjectContext())==false) && 
				PersistenceState.NEW == object.getPersistenceState()) {
					throw new IllegalArgumentException(
					"Cannot setup a relationship from " + this +
					" to a NEW object in different context: " + object);
				}
				
				object = (SiteNoteRelation) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, NOTE_RELATIONS_PROPERTY, true);
		} else if (this.noteRelations == null) {
			this.noteRelations = new PersistentObjectList(this, NOTE_RELATIONS_PROPERTY);
		}
		this.noteRelations.add(object);
	}
	
	public void removeFromNoteRelations(SiteNoteRelation object)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, NOTE_RELATIONS_PROPERTY, true);
		} else if (this.noteRelations == null) {
			this.noteRelations = new PersistentObjectList(this, NOTE_RELATIONS_PROPERTY);
		}
		this.noteRelations.remove(object);
	}
	
	/**
	 * Reading this list with a context attached may hit the database the first time, as for every
	 * to-many list here.
	 */
	public List<PaymentIn> getPaymentsIn()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, PAYMENTS_IN_PROPERTY, true);
		} else if (this.paymentsIn == null) {
			this.paymentsIn = new PersistentObjectList(this, PAYMENTS_IN_PROPERTY);
		}
		return this.paymentsIn;
	}
	
	public void addToPaymentsIn(PaymentIn object)
	{
		if (this.objectContext != null) {
			if (object != null) {
				if((this.getObjectContext().equals(object.getObjectContext())==false) && 
				PersistenceState.NEW == object.getPersistenceState()) {
					throw new IllegalArgumentException(
					"Cannot setup a relationship from " + this +
					" to a NEW object in different context: " + object);
				}
				
				object = (PaymentIn) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, PAYMENTS_IN_PROPERTY, true);
		} else if (this.paymentsIn == null) {
			this.paymentsIn = new PersistentObjectList(this, PAYMENTS_IN_PROPERTY);
		}
		this.paymentsIn.add(object);
	}
	
	public void removeFromPaymentsIn(PaymentIn object)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, PAYMENTS_IN_PROPERTY, true);
		} else if (this.paymentsIn == null) {
			this.paymentsIn = new PersistentObjectList(this, PAYMENTS_IN_PROPERTY);
		}
		this.paymentsIn.remove(object);
	}
	
	public List<PaymentOut> getPaymentsOut()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, PAYMENTS_OUT_PROPERTY, true);
		} else if (this.paymentsOut == null) {
			this.paymentsOut = new PersistentObjectList(this, PAYMENTS_OUT_PROPERTY);
		}
		return this.paymentsOut;
	}
	
	public void addToPaymentsOut(PaymentOut object)
	{
		if (this.objectContext != null) {
			if (object != null) {
				if((this.getObjectContext().equals(object.getObjectContext())==false) && 
				PersistenceState.NEW == object.getPersistenceState()) {
					throw new IllegalArgumentException(
					"Cannot setup a relationship from " + this +
					" to a NEW object in different context: " + object);
				}
				
				object = (PaymentOut) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, PAYMENTS_OUT_PROPERTY, true);
		} else if (this.paymentsOut == null) {
			this.paymentsOut = new PersistentObjectList(this, PAYMENTS_OUT_PROPERTY);
		}
		this.paymentsOut.add(object);
	}
	
	public void removeFromPaymentsOut(PaymentOut object)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, PAYMENTS_OUT_PROPERTY, true);
		} else if (this.paymentsOut == null) {
			this.paymentsOut = new PersistentObjectList(this, PAYMENTS_OUT_PROPERTY);
		}
		this.paymentsOut.remove(object);
	}
	
	/**
	 * Returns the live list of Room objects; addValueForKey scans it for duplicates before
	 * delegating to addToRooms.
	 */
	public List<Room> getRooms()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, ROOMS_PROPERTY, true);
		} else if (this.rooms == null) {
			this.rooms = new PersistentObjectList(this, ROOMS_PROPERTY);
		}
		return this.rooms;
	}
	
	/**
	 * This method does no duplicate check of its own; only addValueForKey scans the list before
	 * delegating here.
	 */
	public void addToRooms(Room object)
	{
		if (this.objectContext != null) {
			if (object != null) {
				if((this.getObjectContext().equals(object.getObjectContext())==false) && 
				PersistenceState.NEW == object.getPersistenceState()) {
					throw new IllegalArgumentException(
					"Cannot setup a relationship from " + this +
					" to a NEW object in different context: " + object);
				}
				
				object = (Room) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, ROOMS_PROPERTY, true);
		} else if (this.rooms == null) {
			this.rooms = new PersistentObjectList(this, ROOMS_PROPERTY);
		}
		this.rooms.add(object);
	}
	
	public void removeFromRooms(Room object)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, ROOMS_PROPERTY, true);
		} else if (this.rooms == null) {
			this.rooms = new PersistentObjectList(this, ROOMS_PROPERTY);
		}
		this.rooms.remove(object);
	}
	
	/**
	 * Overrides the superclass declaration, like getAttachmentRelations, and follows the same
	 * fault-then-return pattern.
	 */
	@Override
	public List<SiteTagRelation> getTaggingRelations()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
		} else if (this.taggingRelations == null) {
			this.taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
		}
		return this.taggingRelations;
	}
	
	public void addToTaggingRelations(SiteTagRelation object)
	{
		if (this.objectContext != null) {
			if (object != null) {
				if((this.getObjectContext().equals(object.getObjectContext())==false) && 
				PersistenceState.NEW == object.getPersistenceState()) {
					throw new IllegalArgumentException(
					"Cannot setup a relationship from " + this +
					" to a NEW object in different context: " + object);
				}
				
				object = (SiteTagRelation) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
		} else if (this.taggingRelations == null) {
			this.taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
		}
		this.taggingRelations.add(object);
	}
	
	public void removeFromTaggingRelations(SiteTagRelation object)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, TAGGING_RELATIONS_PROPERTY, true);
		} else if (this.taggingRelations == null) {
			this.taggingRelations = new PersistentObjectList(this, TAGGING_RELATIONS_PROPERTY);
		}
		this.taggingRelations.remove(object);
	}
	
	public List<SiteUnavailableRuleRelation> getUnavailableRuleRelations()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, UNAVAILABLE_RULE_RELATIONS_PROPERTY, true);
		} else if (this.unavailableRuleRelations == null) {
			this.unavailableRuleRelations = new PersistentObjectList(this, UNAVAILABLE_RULE_RELATIONS_PROPERTY);
		}
		return this.unavailableRuleRelations;
	}
	
	public void addToUnavailableRuleRelations(SiteUnavailableRuleRelation object)
	{
		if (this.objectContext != null) {
			if (object != null) {
				if((this.getObjectContext().equals(object.getObjectContext())==false) && 
				PersistenceState.NEW == object.getPersistenceState()) {
					throw new IllegalArgumentException(
					"Cannot setup a relationship from " + this +
					" to a NEW object in different context: " + object);
				}
				
				object = (SiteUnavailableRuleRelation) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, UNAVAILABLE_RULE_RELATIONS_PROPERTY, true);
		} else if (this.unavailableRuleRelations == null) {
			this.unavailableRuleRelations = new PersistentObjectList(this, UNAVAILABLE_RULE_RELATIONS_PROPERTY);
		}
		this.unavailableRuleRelations.add(object);
	}
	
	public void removeFromUnavailableRuleRelations(SiteUnavailableRuleRelation object)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, UNAVAILABLE_RULE_RELATIONS_PROPERTY, true);
		} else if (this.unavailableRuleRelations == null) {
			this.unavailableRuleRelations = new PersistentObjectList(this, UNAVAILABLE_RULE_RELATIONS_PROPERTY);
		}
		this.unavailableRuleRelations.remove(object);
	}
	
	/**
	 * SystemUser objects linked to this site; the element type matches the USERS property.
	 */
	public List<SystemUser> getUsers()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, USERS_PROPERTY, true);
		} else if (this.users == null) {
			this.users = new PersistentObjectList(this, USERS_PROPERTY);
		}
		return this.users;
	}
	
	public void addToUsers(SystemUser object)
	{
		if (this.objectContext != null) {
			if (object != null) {
				if((this.getObjectContext().equals(object.getObjectContext())==false) && 
				PersistenceState.NEW == object.getPersistenceState()) {
					throw new IllegalArgumentException(
					"Cannot setup a relationship from " + this +
					" to a NEW object in different context: " + object);
				}
				
				object = (SystemUser) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, USERS_PROPERTY, true);
		} else if (this.users == null) {
			this.users = new PersistentObjectList(this, USERS_PROPERTY);
		}
		this.users.add(object);
	}
	
	public void removeFromUsers(SystemUser object)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, USERS_PROPERTY, true);
		} else if (this.users == null) {
			this.users = new PersistentObjectList(this, USERS_PROPERTY);
		}
		this.users.remove(object);
	}
	
	/**
	 * Despite the singular name this is a to-many list of WaitingListSite objects, separate from
	 * the WaitingList list returned by getWaitingLists.
	 */
	public List<WaitingListSite> getWaitingListSite()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, WAITING_LIST_SITE_PROPERTY, true);
		} else if (this.waitingListSite == null) {
			this.waitingListSite = new PersistentObjectList(this, WAITING_LIST_SITE_PROPERTY);
		}
		return this.waitingListSite;
	}
	
	public void addToWaitingListSite(WaitingListSite object)
	{
		if (this.objectContext != null) {
			if (object != null) {
				if((this.getObjectContext().equals(object.getObjectContext())==false) && 
				PersistenceState.NEW == object.getPersistenceState()) {
					throw new IllegalArgumentException(
					"Cannot setup a relationship from " + this +
					" to a NEW object in different context: " + object);
				}
				
				object = (WaitingListSite) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, WAITING_LIST_SITE_PROPERTY, true);
		} else if (this.waitingListSite == null) {
			this.waitingListSite = new PersistentObjectList(this, WAITING_LIST_SITE_PROPERTY);
		}
		this.waitingListSite.add(object);
	}
	
	public void removeFromWaitingListSite(WaitingListSite object)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, WAITING_LIST_SITE_PROPERTY, true);
		} else if (this.waitingListSite == null) {
			this.waitingListSite = new PersistentObjectList(this, WAITING_LIST_SITE_PROPERTY);
		}
		this.waitingListSite.remove(object);
	}
	
	public List<WaitingList> getWaitingLists()
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, WAITING_LISTS_PROPERTY, true);
		} else if (this.waitingLists == null) {
			this.waitingLists = new PersistentObjectList(this, WAITING_LISTS_PROPERTY);
		}
		return this.waitingLists;
	}
	
	public void addToWaitingLists(WaitingList object)
	{
		if (this.objectContext != null) {
			if (object != null) {
				if((this.getObjectContext().equals(object.getObjectContext())==false) && 
				PersistenceState.NEW == object.getPersistenceState()) {
					throw new IllegalArgumentException(
					"Cannot setup a relationship from " + this +
					" to a NEW object in different context: " + object);
				}
				
				object = (WaitingList) this.objectContext.localObject(object);
			}
			this.objectContext.prepareForAccess(this, WAITING_LISTS_PROPERTY, true);
		} else if (this.waitingLists == null) {
			this.waitingLists = new PersistentObjectList(this, WAITING_LISTS_PROPERTY);
		}
		this.waitingLists.add(object);
	}
	
	public void removeFromWaitingLists(WaitingList object)
	{
		if (this.objectContext != null) {
			this.objectContext.prepareForAccess(this, WAITING_LISTS_PROPERTY, true);
		} else if (this.waitingLists == null) {
			this.waitingLists = new PersistentObjectList(this, WAITING_LISTS_PROPERTY);
		}
		this.waitingLists.remove(object);
	}
	
	/**
	 * All property keys of the entity.
	 */
	public static Set<String> getEntityPropertyKeys()
	{
		// Returns the shared read-only set itself, not a copy; it holds only the 30 keys declared
		// in this class, not any the superclass may define.
		return _PropertyKeys;
	}
	
	/**
	 * Maps a key to the Java type of its value. For to-many keys the element class is returned,
	 * not List, so the rooms key gives Room.class, and the country key gives Country.class. Keys
	 * not listed here, including null, fall through to PersistentObject.getDataTypeForKey.
	 */
	public static Class<?> getDataTypeForKey(String key)
	{
		if (CREATED_ON_PROPERTY.equals(key)){
			return Date.class;
		}
		if (DRIVING_DIRECTIONS_PROPERTY.equals(key)){
			return String.class;
		}
		if (ID_PROPERTY.equals(key)){
			return Long.class;
		}
		if (IS_ADMINISTRATION_CENTRE_PROPERTY.equals(key)){
			return Boolean.class;
		}
		if (IS_SHOWN_ON_WEB_PROPERTY.equals(key)){
			return Boolean.class;
		}
		if (IS_VIRTUAL_PROPERTY.equals(key)){
			return Boolean.class;
		}
		if (LATITUDE_PROPERTY.equals(key)){
			return BigDecimal.class;
		}
		if (LOCAL_TIMEZONE_PROPERTY.equals(key)){
			return String.class;
		}
		if (LONGITUDE_PROPERTY.equals(key)){
			return BigDecimal.class;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)){
			return Date.class;
		}
		if (NAME_PROPERTY.equals(key)){
			return String.class;
		}
		if (POSTCODE_PROPERTY.equals(key)){
			return String.class;
		}
		if (PUBLIC_TRANSPORT_DIRECTIONS_PROPERTY.equals(key)){
			return String.class;
		}
		if (SPECIAL_INSTRUCTIONS_PROPERTY.equals(key)){
			return String.class;
		}
		if (STATE_PROPERTY.equals(key)){
			return String.class;
		}
		if (STREET_PROPERTY.equals(key)){
			return String.class;
		}
		if (SUBURB_PROPERTY.equals(key)){
			return String.class;
		}
		if (WILLOW_ID_PROPERTY.equals(key)){
			return Long.class;
		}
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)){
			return SiteAttachmentRelation.class;
		}
		if (BANKINGS_PROPERTY.equals(key)){
			return Banking.class;
		}
		if (COUNTRY_PROPERTY.equals(key)){
			return Country.class;
		}
		if (NOTE_RELATIONS_PROPERTY.equals(key)){
			return SiteNoteRelation.class;
		}
		if (PAYMENTS_IN_PROPERTY.equals(key)){
			return PaymentIn.class;
		}
		if (PAYMENTS_OUT_PROPERTY.equals(key)){
			return PaymentOut.class;
		}
		if (ROOMS_PROPERTY.equals(key)){
			return Room.class;
		}
		if (TAGGING_RELATIONS_PROPERTY.equals(key)){
			return SiteTagRelation.class;
		}
		if (UNAVAILABLE_RULE_RELATIONS_PROPERTY.equals(key)){
			return SiteUnavailableRuleRelation.class;
		}
		if (USERS_PROPERTY.equals(key)){
			return SystemUser.class;
		}
		if (WAITING_LIST_SITE_PROPERTY.equals(key)){
			return WaitingListSite.class;
		}
		if (WAITING_LISTS_PROPERTY.equals(key)){
			return WaitingList.class;
		}
		return PersistentObject.getDataTypeForKey(key);
	}
	
	/**
	 * Handles attributes and the country link; list keys go to the superclass. Before dispatch the
	 * current value is read through getValueForKey and compared: BigDecimal, Integer and Date by
	 * compareTo, String by equals, and an equal value returns without calling a setter, so the
	 * context sees no change. Example: current latitude 1.5, new 1.50, compareTo is zero, return.
	 * Long, Boolean and Country values are not compared and reach their setters.
	 */
	@Override
	public void setValueForKey(String key, Object value)
	{
		// Skip the update if the value has not actually changed
		if (key == null) {
			return;
		}
			
	        // getValueForKey goes through the getters, so this check may resolve the object or
	        // fault the country before the new value is applied; it is called again inside each
	        // comparison.
	        if ((value != null) && (this.getValueForKey(key) != null)) {
	        	if (value instanceof BigDecimal) {
	        		if( ((BigDecimal) value).compareTo(((BigDecimal)getValueForKey(key))) == 0) {
	        			return;
	        		}
	        	}
	        	else if (value instanceof Integer) {
	        		if( ((Integer) value).compareTo(((Integer)getValueForKey(key))) == 0) {
	        			return;
	        		}
	        	}
	        	else if (value instanceof String) {
	        		if( ((String) value).equals(getValueForKey(key))) {
	        			return;
	        		}
	        	}
	        	else if (value instanceof Date) {
	        		if( ((Date) value).compareTo(((Date)getValueForKey(key))) == 0) {
	        			return;
	        		}
	        	}
	        	
	        } else if ((value == null) && (this.getValueForKey(key) == null)) {
	            // Null replacing null is also a no-op; null replacing a non-null value, or the
	            // reverse, falls through to the setter.
	            return;
	        }
	        	
		// Each branch casts value to its setter's parameter type, so a value of another type
		// throws ClassCastException here.
		if (CREATED_ON_PROPERTY.equals(key)){
			setCreatedOn((Date)value);
			return;
		}
		if (DRIVING_DIRECTIONS_PROPERTY.equals(key)){
			setDrivingDirections((String)value);
			return;
		}
		if (ID_PROPERTY.equals(key)){
			setId((Long)value);
			return;
		}
		if (IS_ADMINISTRATION_CENTRE_PROPERTY.equals(key)){
			setIsAdministrationCentre((Boolean)value);
			return;
		}
		if (IS_SHOWN_ON_WEB_PROPERTY.equals(key)){
			setIsShownOnWeb((Boolean)value);
			return;
		}
		if (IS_VIRTUAL_PROPERTY.equals(key)){
			setIsVirtual((Boolean)value);
			return;
		}
		if (LATITUDE_PROPERTY.equals(key)){
			setLatitude((BigDecimal)value);
			return;
		}
		if (LOCAL_TIMEZONE_PROPERTY.equals(key)){
			setLocalTimezone((String)value);
			return;
		}
		if (LONGITUDE_PROPERTY.equals(key)){
			setLongitude((BigDecimal)value);
			return;
		}
		if (MODIFIED_ON_PROPERTY.equals(key)){
			setModifiedOn((Date)value);
			return;
		}
		if (NAME_PROPERTY.equals(key)){
			setName((String)value);
			return;
		}
		if (POSTCODE_PROPERTY.equals(key)){
			setPostcode((String)value);
			return;
		}
		if (PUBLIC_TRANSPORT_DIRECTIONS_PROPERTY.equals(key)){
			setPublicTransportDirections((String)value);
			return;
		}
		if (SPECIAL_INSTRUCTIONS_PROPERTY.equals(key)){
			setSpecialInstructions((String)value);
			return;
		}
		if (STATE_PROPERTY.equals(key)){
			setState((String)value);
			return;
		}
		if (STREET_PROPERTY.equals(key)){
			setStreet((String)value);
			return;
		}
		if (SUBURB_PROPERTY.equals(key)){
			setSuburb((String)value);
			return;
		}
		if (WILLOW_ID_PROPERTY.equals(key)){
			setWillowId((Long)value);
			return;
		}
		// Country is the only relationship set here; to-many keys have no single-value setter in
		// this class.
		if (COUNTRY_PROPERTY.equals(key)){
			setCountry((Country)value);
			return;
		}
		
		// Keys not matched above, including the list-valued relationships, are handed to the
		// superclass.
		super.setValueForKey(key, value);
	}
	
	/**
	 * Reads through the typed getters rather than the fields, so context resolution and lazy list
	 * creation happen just as on direct calls. For a to-many key the live list is returned. A null
	 * key matches no branch and goes to the superclass.
	 */
	@Override
	public Object getValueForKey(String key)
	{
		if (CREATED_ON_PROPERTY.equals(key)){
			return getCreatedOn();
		} 
		if (DRIVING_DIRECTIONS_PROPERTY.equals(key)){
			return getDrivingDirections();
		} 
		if (ID_PROPERTY.equals(key)){
			return getId();
		} 
		if (IS_ADMINISTRATION_CENTRE_PROPERTY.equals(key)){
			return getIsAdministrationCentre();
		} 
		if (IS_SHOWN_ON_WEB_PROPERTY.equals(key)){
			return getIsShownOnWeb();
		} 
		if (IS_VIRTUAL_PROPERTY.equals(key)){
			return getIsVirtual();
		} 
		if (LATITUDE_PROPERTY.equals(key)){
			return getLatitude();
		} 
		if (LOCAL_TIMEZONE_PROPERTY.equals(key)){
			return getLocalTimezone();
		} 
		if (LONGITUDE_PROPERTY.equals(key)){
			return getLongitude();
		} 
		if (MODIFIED_ON_PROPERTY.equals(key)){
			return getModifiedOn();
		} 
		if (NAME_PROPERTY.equals(key)){
			return getName();
		} 
		if (POSTCODE_PROPERTY.equals(key)){
			return getPostcode();
		} 
		if (PUBLIC_TRANSPORT_DIRECTIONS_PROPERTY.equals(key)){
			return getPublicTransportDirections();
		} 
		if (SPECIAL_INSTRUCTIONS_PROPERTY.equals(key)){
			return getSpecialInstructions();
		} 
		if (STATE_PROPERTY.equals(key)){
			return getState();
		} 
		if (STREET_PROPERTY.equals(key)){
			return getStreet();
		} 
		if (SUBURB_PROPERTY.equals(key)){
			return getSuburb();
		} 
		if (WILLOW_ID_PROPERTY.equals(key)){
			return getWillowId();
		} 
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(key)){
			return getAttachmentRelations();
		} 
		if (BANKINGS_PROPERTY.equals(key)){
			return getBankings();
		} 
		if (COUNTRY_PROPERTY.equals(key)){
			return getCountry();
		} 
		if (NOTE_RELATIONS_PROPERTY.equals(key)){
			return getNoteRelations();
		} 
		if (PAYMENTS_IN_PROPERTY.equals(key)){
			return getPaymentsIn();
		} 
		if (PAYMENTS_OUT_PROPERTY.equals(key)){
			return getPaymentsOut();
		} 
		if (ROOMS_PROPERTY.equals(key)){
			return getRooms();
		} 
		if (TAGGING_RELATIONS_PROPERTY.equals(key)){
			return getTaggingRelations();
		} 
		if (UNAVAILABLE_RULE_RELATIONS_PROPERTY.equals(key)){
			return getUnavailableRuleRelations();
		} 
		if (USERS_PROPERTY.equals(key)){
			return getUsers();
		} 
		if (WAITING_LIST_SITE_PROPERTY.equals(key)){
			return getWaitingListSite();
		} 
		if (WAITING_LISTS_PROPERTY.equals(key)){
			return getWaitingLists();
		} 
		return super.getValueForKey(key);
		}
	
	@Override
	public void addValueForKey(String aKey, Object aValue) {
	    if (aKey == null) return;

		// Ensures that duplicate relationships cannot be created
		@SuppressWarnings("unchecked")
	    List<Object> list = (List<Object>) getValueForKey(aKey);
	    // When the key's current value is null the scan is skipped. Otherwise each element is
	    // compared with equals, which may first load the whole relationship. Example: with rooms
	    // [A, B], adding B finds it at index 1 and returns, leaving size 2; adding C finds no
	    // match and falls through to addToRooms.
	    if (list != null) {
		    	for (int i = 0; i < list.size(); i++) {
					if (list.get(i).equals(aValue)) {						
						return ;
					}	
		    	}
	    	}
	    
	    

		// Only the eleven to-many keys are dispatched here; the country key, attribute keys and
		// unknown keys go to the superclass.
		if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)){
			addToAttachmentRelations((SiteAttachmentRelation)aValue);
			return;
		} 
		if (BANKINGS_PROPERTY.equals(aKey)){
			addToBankings((Banking)aValue);
			return;
		} 
		if (NOTE_RELATIONS_PROPERTY.equals(aKey)){
			addToNoteRelations((SiteNoteRelation)aValue);
			return;
		} 
		if (PAYMENTS_IN_PROPERTY.equals(aKey)){
			addToPaymentsIn((PaymentIn)aValue);
			return;
		} 
		if (PAYMENTS_OUT_PROPERTY.equals(aKey)){
			addToPaymentsOut((PaymentOut)aValue);
			return;
		} 
		if (ROOMS_PROPERTY.equals(aKey)){
			addToRooms((Room)aValue);
			return;
		} 
		if (TAGGING_RELATIONS_PROPERTY.equals(aKey)){
			addToTaggingRelations((SiteTagRelation)aValue);
			return;
		} 
		if (UNAVAILABLE_RULE_RELATIONS_PROPERTY.equals(aKey)){
			addToUnavailableRuleRelations((SiteUnavailableRuleRelation)aValue);
			return;
		} 
		if (USERS_PROPERTY.equals(aKey)){
			addToUsers((SystemUser)aValue);
			return;
		} 
		if (WAITING_LIST_SITE_PROPERTY.equals(aKey)){
			addToWaitingListSite((WaitingListSite)aValue);
			return;
		} 
		if (WAITING_LISTS_PROPERTY.equals(aKey)){
			addToWaitingLists((WaitingList)aValue);
			return;
		} 
        super.addValueForKey(aKey, aValue);
        }
	
	@Override
	public void removeValueForKey(String aKey, Object aValue) {
		 // The counterpart of addValueForKey without the duplicate scan: each removeFrom method
		 // deletes the first equal element, and an absent element changes nothing. Unmatched keys
		 // go to the superclass.
		 if (aKey == null) return;
        if (ATTACHMENT_RELATIONS_PROPERTY.equals(aKey)){
            removeFromAttachmentRelations((SiteAttachmentRelation)aValue);
            return;
        } 
        if (BANKINGS_PROPERTY.equals(aKey)){
            removeFromBankings((Banking)aValue);
            return;
        } 
        if (NOTE_RELATIONS_PROPERTY.equals(aKey)){
            removeFromNoteRelations((SiteNoteRelation)aValue);
            return;
        } 
        if (PAYMENTS_IN_PROPERTY.equals(aKey)){
            removeFromPaymentsIn((PaymentIn)aValue);
            return;
        } 
        if (PAYMENTS_OUT_PROPERTY.equals(aKey)){
            removeFromPaymentsOut((PaymentOut)aValue);
            return;
        } 
        if (ROOMS_PROPERTY.equals(aKey)){
            removeFromRooms((Room)aValue);
            return;
        } 
        if (TAGGING_RELATIONS_PROPERTY.equals(aKey)){
            removeFromTaggingRelations((SiteTagRelation)aValue);
            return;
        } 
        if (UNAVAILABLE_RULE_RELATIONS_PROPERTY.equals(aKey)){
            removeFromUnavailableRuleRelations((SiteUnavailableRuleRelation)aValue);
            return;
        } 
        if (USERS_PROPERTY.equals(aKey)){
            removeFromUsers((SystemUser)aValue);
            return;
        } 
        if (WAITING_LIST_SITE_PROPERTY.equals(aKey)){
            removeFromWaitingListSite((WaitingListSite)aValue);
            return;
        } 
        if (WAITING_LISTS_PROPERTY.equals(aKey)){
            removeFromWaitingLists((WaitingList)aValue);
            return;
        } 
        super.removeValueForKey(aKey, aValue);
        }
	
    @Override
    public void validateForSave(ValidationResult result) {
    	// Lengths are counted in Java chars with a strict greater-than, so a value exactly at the
    	// limit passes: a 10-character postcode is accepted, an 11-character one adds a failure on
    	// the postcode property. Null values skip their check.
    	if (this.getDrivingDirections() != null && this.getDrivingDirections().length() > 32000) {
			result.addFailure(ValidationFailure.validationFailure(this, DRIVING_DIRECTIONS_PROPERTY, "The maximum width for this field is 32000."));
		}
    	// Each check is independent, so one save can report several failures; nothing is thrown
    	// here, the failures are only collected in result.
    	if (this.getLocalTimezone() != null && this.getLocalTimezone().length() > 50) {
			result.addFailure(ValidationFailure.validationFailure(this, LOCAL_TIMEZONE_PROPERTY, "The maximum width for this field is 50."));
		}
    	if (this.getName() != null && this.getName().length() > 150) {
			result.addFailure(ValidationFailure.validationFailure(this, NAME_PROPERTY, "The maximum width for this field is 150."));
		}
    	if (this.getPostcode() != null && this.getPostcode().length() > 10) {
			result.addFailure(ValidationFailure.validationFailure(this, POSTCODE_PROPERTY, "The maximum width for this field is 10."));
		}
    	if (this.getPublicTransportDirections() != null && this.getPublicTransportDirections().length() > 32000) {
			result.addFailure(ValidationFailure.validationFailure(this, PUBLIC_TRANSPORT_DIRECTIONS_PROPERTY, "The maximum width for this field is 32000."));
		}
    	if (this.getSpecialInstructions() != null && this.getSpecialInstructions().length() > 32000) {
			result.addFailure(ValidationFailure.validationFailure(this, SPECIAL_INSTRUCTIONS_PROPERTY, "The maximum width for this field is 32000."));
		}
    	if (this.getState() != null && this.getState().length() > 50) {
			result.addFailure(ValidationFailure.validationFailure(this, STATE_PROPERTY, "The maximum width for this field is 50."));
		}
    	if (this.getStreet() != null && this.getStreet().length() > 32000) {
			result.addFailure(ValidationFailure.validationFailure(this, STREET_PROPERTY, "The maximum width for this field is 32000."));
		}
    	if (this.getSuburb() != null && this.getSuburb().length() > 50) {
			result.addFailure(ValidationFailure.validationFailure(this, SUBURB_PROPERTY, "The maximum width for this field is 50."));
		}
        // Runs after the local checks so the superclass adds its own failures to the same result.
        super.validateForSave(result);
    }
	

}
