package ish.oncourse.cayenne;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.glue._SystemUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SystemUser extends _SystemUser {

	private static final long serialVersionUID = 1L;

	/**
	 * The user's role, read and set as one value though stored in the aclRoles list.
	 */
	public static final String CURRENT_ROLE_PROPERTY = "current_role";

	/**
	 * Whether the user has two factor authentication, computed.
	 */
	public static final String TWO_FACTOR_PROPERTY = "two_factor_property";

	public static final Set<String> allPropertyKeys;

	static {
		Set<String> keys = new LinkedHashSet<>(_PropertyKeys);
		keys.add(CURRENT_ROLE_PROPERTY);
		keys.add(TWO_FACTOR_PROPERTY);
		allPropertyKeys = Collections.unmodifiableSet(keys);
	}

	/**
	 * The password as typed, kept only until the record is saved.
	 */
	private transient String clearPassword;

	@Override
	public void onEntityCreation() {
		super.onEntityCreation();
		if (getIsActive() == null) {
			setIsActive(Boolean.TRUE);
		}
		if (getIsAdmin() == null) {
			setIsAdmin(Boolean.FALSE);
		}
	}

	/**
	 * @return the user's access role, or null if none is given
	 */
	public ACLRole getAclRole() {
		List<ACLRole> roles = getAclRoles();
		return roles == null || roles.isEmpty() ? null : roles.get(0);
	}

	/**
	 * Gives the user this role in place of any other.
	 */
	public void setAclRole(ACLRole role) {
		for (ACLRole old : new ArrayList<>(getAclRoles())) {
			if (!old.equals(role)) {
				removeFromAclRoles(old);
			}
		}
		if (role != null && !getAclRoles().contains(role)) {
			addToAclRoles(role);
		}
	}

	/**
	 * @return the access keys of the user's role by key code; empty without a role
	 */
	public Map<KeyCode, ACLAccessKey> getAccessKeys() {
		Map<KeyCode, ACLAccessKey> keys = new LinkedHashMap<>();
		ACLRole role = getAclRole();
		if (role != null) {
			for (ACLAccessKey key : role.getAccessKeys()) {
				keys.put(key.getKeycode(), key);
			}
		}
		return keys;
	}

	/**
	 * An administrator can do everything; any other user what every bit of the mask is granted for the key code by the
	 * access key of the user's role.
	 *
	 * @param keyCode the part of the application
	 * @param mask the rights asked for, as bits (e.g. view 1, create 2, edit 4, delete 8)
	 */
	public boolean can(KeyCode keyCode, int mask) {
		if (Boolean.TRUE.equals(getIsAdmin())) {
			return true;
		}
		ACLRole role = getAclRole();
		ACLAccessKey key = role == null ? null : role.getAccessKeyForKeyCode(keyCode);
		int granted = key == null || key.getMask() == null ? 0 : key.getMask();
		return (granted & mask) == mask;
	}

	public String getClearPassword() {
		return clearPassword;
	}

	/**
	 * Sets the password the user logs in with.
	 */
	public void setClearPassword(String clearPassword) {
		this.clearPassword = clearPassword;
		setPassword(clearPassword);
	}

	/**
	 * @return true once the user has a two factor authentication key
	 */
	public boolean isTwoFactorAuthEnabled() {
		return getToken() != null;
	}

	/**
	 * Drops the user's two factor authentication key and its scratch codes.
	 */
	public void disableTwoFactorAuthentication() {
		setToken(null);
		setTokenScratchCodes(null);
	}

	/**
	 * Makes the site the user's administration centre and saves it.
	 */
	public void setActiveAdministrationCentre(Site site) {
		setDefaultAdministrationCentre(site);
		getObjectContext().commitChanges();
	}

	@Override
	public Object getValueForKey(String key) {
		if (CURRENT_ROLE_PROPERTY.equals(key)) {
			return getAclRole();
		} else if (TWO_FACTOR_PROPERTY.equals(key)) {
			return isTwoFactorAuthEnabled();
		}
		return super.getValueForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (CURRENT_ROLE_PROPERTY.equals(key)) {
			setAclRole((ACLRole) value);
			return;
		}
		super.setValueForKey(key, value);
	}

	public static Class<?> getDataTypeForKey(String key) {
		if (CURRENT_ROLE_PROPERTY.equals(key)) {
			return ACLRole.class;
		} else if (TWO_FACTOR_PROPERTY.equals(key)) {
			return Boolean.class;
		}
		return _SystemUser.getDataTypeForKey(key);
	}

	@Override
	public String getShortRecordDescription() {
		return getLogin();
	}
}
