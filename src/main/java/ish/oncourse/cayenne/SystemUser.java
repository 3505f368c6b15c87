package ish.oncourse.cayenne;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.glue._SystemUser;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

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

	/**
	 * Marks a stored password as a salted PBKDF2 hash: the prefix, the iterations, the salt and the
	 * hash, joined by '$'.
	 */
	private static final String PASSWORD_HASH_PREFIX = "pbkdf2_sha256$";

	private static final int PASSWORD_HASH_ITERATIONS = 100000;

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
	 * Sets the password the user logs in with; the stored password is its salted hash.
	 */
	public void setClearPassword(String clearPassword) {
		this.clearPassword = clearPassword;
		setPassword(clearPassword == null ? null : hashPassword(clearPassword));
	}

	/**
	 * @return the salted hash of the password, as the password field stores it
	 */
	public static String hashPassword(String clearPassword) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return PASSWORD_HASH_PREFIX + PASSWORD_HASH_ITERATIONS + "$" + Base64.getEncoder().encodeToString(salt) + "$"
				+ Base64.getEncoder().encodeToString(pbkdf2(clearPassword, salt, PASSWORD_HASH_ITERATIONS));
	}

	/**
	 * @return true when the typed password is the one the stored password was made from; a stored
	 *         password saved before passwords were hashed is compared as typed
	 */
	public static boolean passwordMatches(String clearPassword, String storedPassword) {
		if (clearPassword == null || storedPassword == null) {
			return false;
		}
		if (!storedPassword.startsWith(PASSWORD_HASH_PREFIX)) {
			return clearPassword.equals(storedPassword);
		}
		String[] parts = storedPassword.split("\\$");
		byte[] hash = pbkdf2(clearPassword, Base64.getDecoder().decode(parts[2]), Integer.parseInt(parts[1]));
		return MessageDigest.isEqual(hash, Base64.getDecoder().decode(parts[3]));
	}

	private static byte[] pbkdf2(String clearPassword, byte[] salt, int iterations) {
		try {
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(clearPassword.toCharArray(), salt, iterations, 256)).getEncoded();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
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
