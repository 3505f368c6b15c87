package ish.oncourse.cayenne;

import ish.oncourse.cayenne.glue._ACLAccessKey;

import java.util.Set;

public class ACLAccessKey extends _ACLAccessKey {

	private static final long serialVersionUID = 1L;

	public static final Set<String> allPropertyKeys = _PropertyKeys;


	/**
	 * Mask bits: view 1, create 2, edit 4, delete 8, print 16.
	 */
	public static final int VIEW = 1;
	public static final int CREATE = 2;
	public static final int EDIT = 4;

	private boolean has(int bit) {
		return getMask() != null && (getMask() & bit) == bit;
	}

	public boolean canView() {
		return has(VIEW);
	}

	public boolean canCreate() {
		return has(CREATE);
	}

	public boolean canEdit() {
		return has(EDIT);
	}

	/**
	 * @return true if the key grants any right at all
	 */
	public boolean canSomething() {
		return getMask() != null && getMask() != 0;
	}
}
