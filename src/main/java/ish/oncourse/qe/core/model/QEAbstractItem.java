/*
 * Holds the state that every item in this model shares: the contact it is for, a selected flag, an
 * optional validation failure, a primary entity M that can be bought and a purchased entity K
 * created by buying it. Both entity accessors are protected, so each subclass exposes them under
 * its own typed names.
 */
package ish.oncourse.qe.core.model;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.qe.core.QEValidationFailure;

public abstract class QEAbstractItem<K extends PersistentObject, M extends PersistentObject> implements Comparable<QEAbstractItem>{
	/**
	 * Null while nothing has been bought.
	 */
	private K purchasedEntity;
	
	private boolean selected;
	private Contact contact;
	private M primaryEntity;
	private QEValidationFailure validationFailure;

	protected K getPurchasedEntity() {
		return purchasedEntity;
	}

	protected void setPurchasedEntity(K purchasedEntity) {
		this.purchasedEntity = purchasedEntity;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	protected M getPrimaryEntity() {
		return primaryEntity;
	}

	protected void setPrimaryEntity(M primaryEntity) {
		this.primaryEntity = primaryEntity;
	}

	public QEValidationFailure getValidationFailure() {
		return validationFailure;
	}

	public void setValidationFailure(QEValidationFailure validationFailure) {
		this.validationFailure = validationFailure;
	}

	@Override
	public int compareTo(QEAbstractItem item) {
		// A null argument or a null contact on either side gives 0. Otherwise items order by full
		// name, so "Adams" sorts before "Brown".
		return (item == null || item.getContact() == null || this.getContact() == null) ? 0 : this.getContact().getFullName().compareTo(item.getContact().getFullName());
	}
	
}
