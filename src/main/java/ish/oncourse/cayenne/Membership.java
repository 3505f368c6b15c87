package ish.oncourse.cayenne;

import ish.common.types.ProductType;
import ish.oncourse.cayenne.glue._Membership;

import java.util.Date;
import java.util.Set;

/**
 * This is subclass of the _Membership generated class {@link _Membership}.
 */
public class Membership extends _Membership {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	public static final String START_DAY = "start_day";

	/**
	 * The day the membership starts; not stored, so a saved membership starts when it was created.
	 */
	private Date startDate;

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getType() == null) {
			setType(ProductType.MEMBERSHIP.getDatabaseValue());
		}
	}

	public Date getStartDate() {
		return startDate != null ? startDate : getCreatedOn();
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Override
	public Object getValueForKey(String key) {
		if (START_DAY.equals(key)) {
			return getStartDate();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (START_DAY.equals(key)) {
			setStartDate((Date) value);
		} else {
			super.setValueForKey(key, value);
		}
	}

	public static Class<?> getDataTypeForKey(String key) {
		if (START_DAY.equals(key)) {
			return Date.class;
		}
		return _Membership.getDataTypeForKey(key);
	}
}
