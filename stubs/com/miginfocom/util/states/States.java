/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.util.states;

/**
 * States held as bits of an int.
 */
public class States implements StatesI {

	private int bits;

	@Override
	public boolean isStateSet(int state) {
		return (bits & state) == state && state != 0;
	}

	/**
	 * @param allStatesSet true if every one of the states must be set, false if any will do
	 */
	public boolean areStatesSet(int states, boolean allStatesSet) {
		return allStatesSet ? (bits & states) == states : (bits & states) != 0;
	}

	public boolean isAnyStateSet() {
		return bits != 0;
	}

	@Override
	public int getStatesSet() {
		return bits;
	}

	/**
	 * @return the single-bit states set, lowest first
	 */
	public int[] getStateArray() {
		int[] result = new int[Integer.bitCount(bits)];
		int i = 0;
		for (int bit = 1; bit != 0; bit <<= 1) {
			if ((bits & bit) != 0) {
				result[i++] = bit;
			}
		}
		return result;
	}

	@Override
	public boolean setStates(int states, boolean set) {
		int old = bits;
		bits = set ? bits | states : bits & ~states;
		return old != bits;
	}
}
