/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.ashape;

/**
 * Whether a shape is painted.
 */
public enum Visibility {
	TRUE,
	FALSE
}
