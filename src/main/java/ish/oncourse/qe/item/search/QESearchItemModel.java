/*
 * Holds the search panel's state: a flag for search view and one item list per kind, stored in a
 * map keyed by the kind's class. The typed getters and setters are shortcuts for getItemsBy and
 * setItemsBy with that class. A kind that was never set returns null rather than an empty list,
 * and each list is stored as the same object that was passed in.
 */
package ish.oncourse.qe.item.search;

import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.VoucherProduct;

import java.util.HashMap;
import java.util.List;

public class QESearchItemModel {
	/**
	 * Keys must be the exact class; a subclass key would find nothing.
	 */
	private HashMap<Class, List> items = new HashMap<Class, List>();
	private boolean searchView;

	public boolean isSearchView() {
		return searchView;
	}

	public void setSearchView(boolean searchView) {
		this.searchView = searchView;
	}

	public List<Course> getCourses() {
		return getItemsBy(Course.class);
	}

	public void setCourses(List<Course> courses) {
		items.put(Course.class, courses);
	}

	public List<MembershipProduct> getMemberships() {
		return getItemsBy(MembershipProduct.class);
	}

	public void setMemberships(List<MembershipProduct> memberships) {
		items.put(MembershipProduct.class, memberships);
	}

	public List<VoucherProduct> getVouchers() {
		return getItemsBy(VoucherProduct.class);
	}

	public void setVouchers(List<VoucherProduct> vouchers) {
		items.put(VoucherProduct.class, vouchers);
	}

	public List<ArticleProduct> getArticles() {
		return getItemsBy(ArticleProduct.class);
	}

	public void setArticles(List<ArticleProduct> articles) {
		items.put(ArticleProduct.class, articles);
	}

	public <I> void setItemsBy(Class<I> iClass, List<I> items) {
		this.items.put(iClass, items);
	}

	/**
	 * Returns null for a kind never set; the mediator calls isEmpty on these lists, so each kind
	 * must be set before a refresh.
	 */
	public <I> List<I> getItemsBy(Class<I> iClass) {
		return items.get(iClass);
	}
}
