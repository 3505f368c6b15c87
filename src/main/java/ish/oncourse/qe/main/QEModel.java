package ish.oncourse.qe.main;

import ish.math.Money;
import ish.oncourse.cayenne.Article;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceDueDate;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherPaymentIn;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.main.model.PurchaseList;
import ish.oncourse.qe.main.model.VoucherRedemptionList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.Persistent;
import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.query.ObjectIdQuery;

/**
 * State of one quick enrol sale: the payer and contacts with what each of them buys, the items
 * (classes and products) chosen, the invoice and payment being built, the vouchers and promotions
 * used to pay, the previous invoices selected for payment (with their due dates) and the balances.
 * Getters of lists return copies unless said otherwise.
 */
public class QEModel {

	private CayenneContext context;

	private Contact payer;
	private final List<Contact> contacts = new ArrayList<>();
	private final Map<Contact, PurchaseList> purchases = new LinkedHashMap<>();
	private final Map<Contact, List<InvoiceLine>> otherCharges = new LinkedHashMap<>();

	private final List<CourseClass> courseClasses = new ArrayList<>();
	private final List<MembershipProduct> membershipProducts = new ArrayList<>();
	private final List<VoucherProduct> voucherProducts = new ArrayList<>();
	private final List<ArticleProduct> articleProducts = new ArrayList<>();

	private Invoice invoice;
	private PaymentIn paymentIn;
	private final List<Invoice> paymentPlanInvoices = new ArrayList<>();
	private final List<Invoice> previousUnbalancedInvoices = new ArrayList<>();
	private final Map<Invoice, List<InvoiceDueDate>> selectedInvoices = new LinkedHashMap<>();

	private final List<Discount> discounts = new ArrayList<>();

	private final Map<Voucher, VoucherRedemptionList> vouchers = new LinkedHashMap<>();
	private List<PaymentIn> voucherPayments = new ArrayList<>();
	private List<VoucherPaymentIn> voucherPaymentIns = new ArrayList<>();

	private Money previousOwingAmount = Money.ZERO;
	private Money balanceOutstandingAmount = Money.ZERO;
	private boolean paymentEditEnabled;

	public CayenneContext getContext() {
		return context;
	}

	public void setContext(CayenneContext context) {
		this.context = context;
	}

	// ---------------------------------------------------------------- payer and contacts

	public Contact getPayer() {
		return payer;
	}

	public void setPayer(Contact payer) {
		this.payer = payer;
	}

	public List<Contact> getContacts() {
		return new ArrayList<>(contacts);
	}

	/**
	 * A contact already in the sale is not added twice.
	 */
	public void addContact(Contact contact) {
		if (!contacts.contains(contact)) {
			contacts.add(contact);
			purchases.put(contact, new PurchaseList());
		}
	}

	/**
	 * Drops the contact with whatever is still listed as bought by it.
	 */
	public void removeContact(Contact contact) {
		contacts.remove(contact);
		purchases.remove(contact);
	}

	/**
	 * The purchase list of a contact; a contact outside the sale (the payer may be one) gets an
	 * empty list that is kept for it.
	 */
	private PurchaseList getPurchaseList(Contact contact) {
		PurchaseList list = purchases.get(contact);
		if (list == null) {
			list = new PurchaseList();
			if (contact != null) {
				purchases.put(contact, list);
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- classes and enrolments

	public List<CourseClass> getCourseClasses() {
		return new ArrayList<>(courseClasses);
	}

	public void addCourseClass(CourseClass courseClass) {
		if (!courseClasses.contains(courseClass)) {
			courseClasses.add(courseClass);
		}
	}

	public void removeCourseClass(CourseClass courseClass) {
		courseClasses.remove(courseClass);
	}

	/**
	 * Replaces a class by another at the same position in the list.
	 */
	public void replaceCourseClass(CourseClass oldCourseClass, CourseClass newCourseClass) {
		if (oldCourseClass != null && oldCourseClass.equals(newCourseClass)) {
			addCourseClass(newCourseClass);
			return;
		}
		int index = courseClasses.indexOf(oldCourseClass);
		if (index < 0) {
			addCourseClass(newCourseClass);
		} else if (courseClasses.contains(newCourseClass)) {
			courseClasses.remove(index);
		} else {
			courseClasses.set(index, newCourseClass);
		}
	}

	public List<CourseClass> getCourseClassesBy(Course course) {
		List<CourseClass> result = new ArrayList<>();
		for (CourseClass courseClass : courseClasses) {
			if (course != null && course.equals(courseClass.getCourse())) {
				result.add(courseClass);
			}
		}
		return result;
	}

	public void addEnrolment(Contact contact, Enrolment enrolment) {
		getPurchaseList(contact).addEnrolment(enrolment);
	}

	public void removeEnrolment(Contact contact, Enrolment enrolment) {
		getPurchaseList(contact).removeEnrolment(enrolment);
	}

	public List<Enrolment> getEnrolments() {
		List<Enrolment> result = new ArrayList<>();
		for (Contact contact : contacts) {
			result.addAll(getPurchaseList(contact).getEnrolments());
		}
		return result;
	}

	public List<Enrolment> getEnrolmentsBy(Contact contact) {
		return getPurchaseList(contact).getEnrolments();
	}

	public List<Enrolment> getEnrolmentsBy(CourseClass courseClass) {
		List<Enrolment> result = new ArrayList<>();
		for (Contact contact : contacts) {
			Enrolment enrolment = getPurchaseList(contact).getEnrolmentBy(courseClass);
			if (enrolment != null) {
				result.add(enrolment);
			}
		}
		return result;
	}

	/**
	 * Null when the contact has no enrolment in the class in this sale.
	 */
	public Enrolment getEnrolmentBy(Contact contact, CourseClass courseClass) {
		return getPurchaseList(contact).getEnrolmentBy(courseClass);
	}

	// ---------------------------------------------------------------- memberships

	public List<MembershipProduct> getMembershipProducts() {
		return new ArrayList<>(membershipProducts);
	}

	public void addMembershipProduct(MembershipProduct product) {
		if (!membershipProducts.contains(product)) {
			membershipProducts.add(product);
		}
	}

	public void removeMembershipProduct(MembershipProduct product) {
		membershipProducts.remove(product);
	}

	public void addMembership(Contact contact, Membership membership) {
		getPurchaseList(contact).addMembership(membership);
	}

	public void removeMembership(Contact contact, Membership membership) {
		getPurchaseList(contact).removeMembership(membership);
	}

	public List<Membership> getMemberships() {
		List<Membership> result = new ArrayList<>();
		for (Contact contact : contacts) {
			result.addAll(getPurchaseList(contact).getMemberships());
		}
		return result;
	}

	public List<Membership> getMembershipsBy(Contact contact) {
		return getPurchaseList(contact).getMemberships();
	}

	public List<Membership> getMembershipsBy(MembershipProduct product) {
		List<Membership> result = new ArrayList<>();
		for (Contact contact : contacts) {
			Membership membership = getPurchaseList(contact).getMembershipBy(product);
			if (membership != null) {
				result.add(membership);
			}
		}
		return result;
	}

	public Membership getMembershipBy(Contact contact, MembershipProduct product) {
		return getPurchaseList(contact).getMembershipBy(product);
	}

	// ---------------------------------------------------------------- articles

	public List<ArticleProduct> getArticleProducts() {
		return new ArrayList<>(articleProducts);
	}

	public void addArticleProduct(ArticleProduct product) {
		if (!articleProducts.contains(product)) {
			articleProducts.add(product);
		}
	}

	public void removeArticleProduct(ArticleProduct product) {
		articleProducts.remove(product);
	}

	public void addArticle(Contact contact, Article article) {
		getPurchaseList(contact).addArticle(article);
	}

	public void removeArticle(Contact contact, Article article) {
		getPurchaseList(contact).removeArticle(article);
	}

	public List<Article> getArticles() {
		List<Article> result = new ArrayList<>();
		for (Contact contact : contacts) {
			result.addAll(getPurchaseList(contact).getArticles());
		}
		return result;
	}

	public List<Article> getArticlesBy(Contact contact, ArticleProduct product) {
		return getPurchaseList(contact).getArticlesBy(product);
	}

	// ---------------------------------------------------------------- purchased vouchers

	public List<VoucherProduct> getVoucherProducts() {
		return new ArrayList<>(voucherProducts);
	}

	public void addVoucherProduct(VoucherProduct product) {
		if (!voucherProducts.contains(product)) {
			voucherProducts.add(product);
		}
	}

	public void removeVoucherProduct(VoucherProduct product) {
		voucherProducts.remove(product);
	}

	/**
	 * Records a voucher bought in this sale, listed under the contact it is for (or the payer).
	 */
	public void addVoucher(Contact contact, Voucher voucher) {
		getPurchaseList(contact).addVoucher(voucher);
	}

	public void removeVoucher(Contact contact, Voucher voucher) {
		getPurchaseList(contact).removeVoucher(voucher);
	}

	/**
	 * Every voucher bought in this sale, whoever it is listed under.
	 */
	public List<Voucher> getPurchasedVouchers() {
		Set<Voucher> result = new LinkedHashSet<>();
		for (PurchaseList list : purchases.values()) {
			result.addAll(list.getVouchers());
		}
		return new ArrayList<>(result);
	}

	public List<Voucher> getPurchasedVouchersBy(VoucherProduct product) {
		Set<Voucher> result = new LinkedHashSet<>();
		for (PurchaseList list : purchases.values()) {
			result.addAll(list.getVouchersBy(product));
		}
		return new ArrayList<>(result);
	}

	public List<Voucher> getPurchasedVoucherBy(Contact contact, VoucherProduct product) {
		if (contact == null) {
			return new ArrayList<>();
		}
		return getPurchaseList(contact).getVouchersBy(product);
	}

	// ---------------------------------------------------------------- other charges

	/**
	 * All other charges, in the order they were added.
	 */
	public List<InvoiceLine> getOtherCharges() {
		List<InvoiceLine> result = new ArrayList<>();
		for (List<InvoiceLine> lines : otherCharges.values()) {
			result.addAll(lines);
		}
		return result;
	}

	public void addOtherCharge(Contact contact, InvoiceLine otherCharge) {
		List<InvoiceLine> lines = otherCharges.get(contact);
		if (lines == null) {
			lines = new ArrayList<>();
			otherCharges.put(contact, lines);
		}
		lines.add(otherCharge);
	}

	/**
	 * Removes the charge listed for the contact; a charge listed under an earlier payer is removed
	 * as well.
	 */
	public void removeOtherCharge(Contact contact, InvoiceLine otherCharge) {
		List<InvoiceLine> lines = otherCharges.get(contact);
		if (lines == null || !lines.remove(otherCharge)) {
			for (List<InvoiceLine> other : otherCharges.values()) {
				if (other.remove(otherCharge)) {
					break;
				}
			}
		}
	}

	// ---------------------------------------------------------------- invoices and payment

	public Invoice getInvoice() {
		return invoice;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}

	public PaymentIn getPaymentIn() {
		return paymentIn;
	}

	public void setPaymentIn(PaymentIn paymentIn) {
		this.paymentIn = paymentIn;
	}

	public List<Invoice> getPaymentPlanInvoices() {
		return new ArrayList<>(paymentPlanInvoices);
	}

	/**
	 * A payment plan invoice is paid in this sale, so it is selected with all its due dates.
	 */
	public void addPaymentPlanInvoice(Invoice invoice) {
		if (!paymentPlanInvoices.contains(invoice)) {
			paymentPlanInvoices.add(invoice);
		}
		addSelectedInvoice(invoice, invoice.getInvoiceDueDates());
	}

	public void removePaymentPlanInvoice(Invoice invoice) {
		paymentPlanInvoices.remove(invoice);
		selectedInvoices.remove(invoice);
	}

	public List<Invoice> getPreviousUnbalancedInvoices() {
		return new ArrayList<>(previousUnbalancedInvoices);
	}

	public void addPreviousUnabalancedInvoice(Invoice invoice) {
		if (!previousUnbalancedInvoices.contains(invoice)) {
			previousUnbalancedInvoices.add(invoice);
		}
	}

	public void removeAllPreviousUnabalancedInvoices() {
		previousUnbalancedInvoices.clear();
	}

	/**
	 * Invoices chosen to be paid, each with its due dates chosen. The map and its lists are the
	 * model's own, so actions change the due date selection through them.
	 */
	public Map<Invoice, List<InvoiceDueDate>> getSelectedInvoices() {
		return selectedInvoices;
	}

	/**
	 * Selects the invoice with a copy of the given due dates, replacing an earlier selection.
	 */
	public void addSelectedInvoice(Invoice invoice, List<InvoiceDueDate> dueDates) {
		selectedInvoices.put(invoice, dueDates == null ? new ArrayList<>() : new ArrayList<>(dueDates));
	}

	public void removeSelectedInvoice(Invoice invoice) {
		selectedInvoices.remove(invoice);
	}

	/**
	 * Unselects every invoice. The invoices being paid in this sale (payment plan invoices) stay
	 * selected.
	 */
	public void removeAllSelectedInvoices() {
		Map<Invoice, List<InvoiceDueDate>> kept = new LinkedHashMap<>();
		for (Invoice ppInvoice : paymentPlanInvoices) {
			if (selectedInvoices.containsKey(ppInvoice)) {
				kept.put(ppInvoice, selectedInvoices.get(ppInvoice));
			}
		}
		selectedInvoices.clear();
		selectedInvoices.putAll(kept);
	}

	// ---------------------------------------------------------------- discounts

	public List<Discount> getDiscounts() {
		return new ArrayList<>(discounts);
	}

	public void addDiscount(Discount discount) {
		if (!discounts.contains(discount)) {
			discounts.add(discount);
		}
	}

	public void removeDiscount(Discount discount) {
		discounts.remove(discount);
	}

	// ---------------------------------------------------------------- vouchers used for payment

	/**
	 * Vouchers presented to pay with, in the order they were added.
	 */
	public Collection<Voucher> getVouchers() {
		return new ArrayList<>(vouchers.keySet());
	}

	/**
	 * Adds a voucher to pay with. Its remaining value and redeemed classes are recorded as they are
	 * now, and its whole remaining value is to be redeemed.
	 */
	public void addVoucher(Voucher voucher) {
		if (!vouchers.containsKey(voucher)) {
			VoucherRedemptionList list = new VoucherRedemptionList();
			list.setOriginalValue(voucher.getValueRemaining());
			list.setAmountToBeRedeemed(voucher.getValueRemaining());
			list.setOriginalRedemptionsCount(voucher.getRedeemedCourseCount() == null ? 0 : voucher.getRedeemedCourseCount());
			vouchers.put(voucher, list);
		}
	}

	public void removeVoucher(Voucher voucher) {
		vouchers.remove(voucher);
	}

	/**
	 * Null for a voucher not added to pay with.
	 */
	public VoucherRedemptionList getVoucherRedemptionList(Voucher voucher) {
		return vouchers.get(voucher);
	}

	public Money getAmountToBeRedeemed(Voucher voucher) {
		VoucherRedemptionList list = vouchers.get(voucher);
		return list == null || list.getAmountToBeRedeemed() == null ? Money.ZERO : list.getAmountToBeRedeemed();
	}

	public Money getOriginalValue(Voucher voucher) {
		VoucherRedemptionList list = vouchers.get(voucher);
		return list == null || list.getOriginalValue() == null ? Money.ZERO : list.getOriginalValue();
	}

	public Integer getOriginalRedemptionsCount(Voucher voucher) {
		VoucherRedemptionList list = vouchers.get(voucher);
		return list == null ? null : list.getOriginalRedemptionsCount();
	}

	public boolean isVoucherEditEnabled(Voucher voucher) {
		VoucherRedemptionList list = vouchers.get(voucher);
		return list != null && list.isRedeemedValueEditEnabled();
	}

	public void setVoucherEditEnabledFor(Voucher voucher, boolean enabled) {
		VoucherRedemptionList list = vouchers.get(voucher);
		if (list != null) {
			list.setRedeemedValueEditEnabled(enabled);
		}
	}

	/**
	 * The course voucher (not a money voucher) that pays for the enrolment, or null.
	 */
	public Voucher getCourseVoucherForEnrolment(Enrolment enrolment) {
		for (Map.Entry<Voucher, VoucherRedemptionList> entry : vouchers.entrySet()) {
			if (!entry.getKey().isMoneyVoucher() && entry.getValue().getInvoiceLines().contains(enrolment.getInvoiceLine())) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Forgets which invoice lines the course vouchers pay for, before they are worked out again.
	 */
	public void clearInvoiceLinesPaidWithCourseVoucher() {
		for (Map.Entry<Voucher, VoucherRedemptionList> entry : vouchers.entrySet()) {
			if (!entry.getKey().isMoneyVoucher()) {
				entry.getValue().clearInvoiceLines();
			}
		}
	}

	/**
	 * Payments made with vouchers, one per voucher used.
	 */
	public List<PaymentIn> getVoucherPayments() {
		return voucherPayments;
	}

	public void setVoucherPayments(List<PaymentIn> voucherPayments) {
		this.voucherPayments = voucherPayments == null ? new ArrayList<>() : voucherPayments;
	}

	public List<VoucherPaymentIn> getVoucherPaymentIns() {
		return voucherPaymentIns;
	}

	public void setVoucherPaymentIns(List<VoucherPaymentIn> voucherPaymentIns) {
		this.voucherPaymentIns = voucherPaymentIns == null ? new ArrayList<>() : voucherPaymentIns;
	}

	// ---------------------------------------------------------------- balances

	public Money getPreviousOwingAmount() {
		return previousOwingAmount;
	}

	public void setPreviousOwingAmount(Money previousOwingAmount) {
		this.previousOwingAmount = previousOwingAmount;
	}

	public Money getBalanceOutstandingAmount() {
		return balanceOutstandingAmount;
	}

	public void setBalanceOutstandingAmount(Money balanceOutstandingAmount) {
		this.balanceOutstandingAmount = balanceOutstandingAmount;
	}

	public boolean isPaymentEditEnabled() {
		return paymentEditEnabled;
	}

	public void setPaymentEditEnabled(boolean paymentEditEnabled) {
		this.paymentEditEnabled = paymentEditEnabled;
	}

	// ---------------------------------------------------------------- reload

	/**
	 * Fetches again from the server every saved object of the sale (payment, invoices, enrolments,
	 * products bought, vouchers and voucher payments), because the server changed them while
	 * processing the payment.
	 */
	public void reloadObjects() {
		Set<Persistent> objects = new LinkedHashSet<>();
		objects.add(paymentIn);
		objects.add(invoice);
		objects.addAll(paymentPlanInvoices);
		objects.addAll(selectedInvoices.keySet());
		for (PurchaseList list : purchases.values()) {
			objects.addAll(list.getEnrolments());
			objects.addAll(list.getMemberships());
			objects.addAll(list.getArticles());
			objects.addAll(list.getVouchers());
		}
		objects.addAll(vouchers.keySet());
		objects.addAll(voucherPayments);
		for (Persistent object : objects) {
			if (object != null && object.getObjectContext() != null
					&& object.getPersistenceState() != PersistenceState.NEW
					&& object.getPersistenceState() != PersistenceState.TRANSIENT
					&& object.getPersistenceState() != PersistenceState.DELETED) {
				ObjectIdQuery query = new ObjectIdQuery(object.getObjectId(), false, ObjectIdQuery.CACHE_REFRESH);
				Cayenne.objectForQuery(object.getObjectContext(), query);
			}
		}
	}
}
