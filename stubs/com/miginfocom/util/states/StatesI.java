/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.util.states;

/**
 * Something with states, each a bit (e.g. 2 for selected).
 */
public interface StatesI {

	boolean isStateSet(int state);

	/**
	 * @return all states set, as bits
	 */
	int getStatesSet();

	/**
	 * Sets or clears the states given as bits.
	 *
	 * @return true when the states changed
	 */
	boolean setStates(int states, boolean set);
}
