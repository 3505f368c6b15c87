package ish.common.types;

import java.util.ArrayList;
import java.util.List;

/**
 * An access-right mask: the bits a user has for one KeyCode. Bits: view 1, create 2, edit 4, delete 8, print 16.
 */
public final class Mask {

	public static final int VIEW = 1;
	public static final int CREATE = 2;
	public static final int EDIT = 4;
	public static final int DELETE = 8;
	public static final int PRINT = 16;

	/** All the rights above. */
	public static final int ALL = VIEW | CREATE | EDIT | DELETE | PRINT;

	private static final int[] BITS = { VIEW, CREATE, EDIT, DELETE, PRINT };
	private static final String[] NAMES = { "view", "create", "edit", "delete", "print" };

	private final int value;

	private Mask(int value) {
		this.value = value;
	}

	public static Mask maskForIntCode(int code) {
		return new Mask(code);
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return true if every bit of the given right is in this mask
	 */
	public boolean allows(int right) {
		return (value & right) == right;
	}

	/**
	 * Names the rights in the mask, e.g. "13 (view, edit, delete)".
	 */
	@Override
	public String toString() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < BITS.length; i++) {
			if (allows(BITS[i])) {
				names.add(NAMES[i]);
			}
		}
		return value + " (" + (names.isEmpty() ? "none" : String.join(", ", names)) + ")";
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Mask && ((Mask) obj).value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}
}
