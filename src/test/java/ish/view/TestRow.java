package ish.view;

import ish.oncourse.cayenne.glue.PersistentObject;

/**
 * A record for tests: a name, an amount and a parent record, readable by key.
 */
class TestRow extends PersistentObject {
	private static final long serialVersionUID = 1L;

	final String name;
	final Integer amount;
	final TestRow parent;

	TestRow(String name, Integer amount, TestRow parent) {
		this.name = name;
		this.amount = amount;
		this.parent = parent;
	}

	@Override
	public Object getValueForKey(String key) {
		switch (key) {
		case "name":
			return name;
		case "amount":
			return amount;
		case "parent":
			return parent;
		default:
			return super.getValueForKey(key);
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
