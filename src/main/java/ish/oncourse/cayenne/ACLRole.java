package ish.oncourse.cayenne;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.glue._ACLRole;

import java.util.Set;

public class ACLRole extends _ACLRole {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;

	/**
	 * @return the role's access key for the key code, or null if the role has none
	 */
	public ACLAccessKey getAccessKeyForKeyCode(KeyCode keyCode) {
		for (ACLAccessKey key : getAccessKeys()) {
			if (keyCode != null && keyCode.equals(key.getKeycode())) {
				return key;
			}
		}
		return null;
	}

	@Override
	public String getShortRecordDescription() {
		return getName();
	}
}
