/*
 * Holds the state behind the membership dialog: the product, one QEMembership per contact, and the
 * start and expiry dates shared by all contacts. QEMembershipModelBuilder fills it and leaves the
 * expiry date null for lifetime products.
 */
package ish.oncourse.qe.item.membership.model;

import ish.common.types.ExpiryType;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.qe.core.model.QEMembership;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QEMembershipModel {

	private MembershipProduct product;
	private List<QEMembership> availableContacts;
	private Date startDate;
	private Date expiryDate;

	public MembershipProduct getProduct() {
		return product;
	}

	public void setProduct(MembershipProduct product) {
		this.product = product;
	}

	/**
	 * Reads the expiry type from the product, so the product must be set before this is called.
	 */
	public boolean isLifetymeExpiration() {
		return ExpiryType.LIFETIME.equals(getProduct().getExpiryType());
	}

	public List<QEMembership> getAvailableContacts() {
		return availableContacts;
	}

	public void setAvailableContacts(List<QEMembership> availableContacts) {
		this.availableContacts = availableContacts;
	}

	/**
	 * Starts with an empty list so the builder can add contacts to it directly.
	 */
	public QEMembershipModel() {
		availableContacts = new ArrayList<QEMembership>();
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
}
