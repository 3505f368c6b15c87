package ish.view;

/**
 * How a column's summary row is computed.
 */
public enum PersistentObjectTableColumnSummaryType {
	SUM, COUNT
}
