/*
 * Builds the data behind the item list from a QEModel. valueOf fills five lists of grouped items
 * for course classes, membership products, vouchers, article products and other charges, and each
 * item holds the invoice lines under its key. It then copies the invoice, the payer and the amount
 * owing. The prepare methods and the other-charge loop all write into the same new instance. They
 * use the getGroupedItem lookups to merge lines under one item per key, so a lookup only sees
 * items that were added earlier in the same build.
 */
package ish.oncourse.qe.item.list;

import ish.math.Money;
import ish.oncourse.cayenne.Article;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.main.QEModel;
import ish.oncourse.qe.main.model.ArticleProductGroupedItem;
import ish.oncourse.qe.main.model.CourseClassGroupedItem;
import ish.oncourse.qe.main.model.MembershipProductGroupedItem;
import ish.oncourse.qe.main.model.OtherChargeGroupedItem;
import ish.oncourse.qe.main.model.VoucherGroupedItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class QEItemListModel {

	/**
	 * Two-digit day, abbreviated month name in the default locale and four-digit year. It is
	 * shared by all instances and used only for class start dates.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy");

	private Invoice currentInvoice;
	/**
	 * Starts at Money.ZERO, so a model that valueOf never built reports nothing owing rather than
	 * null.
	 */
	private Money owingAmount = Money.ZERO;
	private Contact currentContact;

	/**
	 * Each list starts empty, and the prepare methods fill it in place through its getter. The
	 * matching setter replaces the whole list reference, so any list handed out earlier no longer
	 * belongs to the model.
	 */
	private List<CourseClassGroupedItem> enrolmentsList = new ArrayList<>();
	private List<MembershipProductGroupedItem> membershipsList = new ArrayList<>();
	private List<VoucherGroupedItem> vouchersList = new ArrayList<>();
	private List<ArticleProductGroupedItem> articlesList = new ArrayList<>();
	private List<OtherChargeGroupedItem> otherChargesList = new ArrayList<>();

	public List<CourseClassGroupedItem> getEnrolmentsList() {
		return enrolmentsList;
	}

	/**
	 * Find item in grouped items by key
	 * 
	 * @param courseClass
	 *            key to find
	 * @return grouped item or null if not found
	 */
	public CourseClassGroupedItem getGroupedItem(CourseClass courseClass) {
		// A linear scan in list order that returns the first item whose isForTheSameValue matches.
		// It returns null for an empty list or when nothing matches. The prepare methods create
		// and add an item on null, so lists built by valueOf hold at most one item per class.
		for (CourseClassGroupedItem groupedItem : getEnrolmentsList()) {
			if (groupedItem.isForTheSameValue(courseClass)) {
				return groupedItem;
			}
		}
		return null;
	}

	public void setEnrolmentsList(List<CourseClassGroupedItem> enrolmentsList) {
		this.enrolmentsList = enrolmentsList;
	}

	public List<MembershipProductGroupedItem> getMembershipsList() {
		return membershipsList;
	}

	/**
	 * Find item in grouped items by key
	 * 
	 * @param membershipProduct
	 *            key to find
	 * @return grouped item or null if not found
	 */
	public MembershipProductGroupedItem getGroupedItem(MembershipProduct membershipProduct) {
		// Same lookup rule as for course classes, keyed by membership product.
		for (MembershipProductGroupedItem groupedItem : getMembershipsList()) {
			if (groupedItem.isForTheSameValue(membershipProduct)) {
				return groupedItem;
			}
		}
		return null;
	}

	public void setMembershipsList(List<MembershipProductGroupedItem> membershipsList) {
		this.membershipsList = membershipsList;
	}

	public List<VoucherGroupedItem> getVouchersList() {
		return vouchersList;
	}

	/**
	 * Find item in grouped items by key
	 * 
	 * @param voucher
	 *            key to find
	 * @return grouped item or null if not found
	 */
	public VoucherGroupedItem getGroupedItem(Voucher voucher) {
		// valueOf does not use this lookup. It gives every voucher its own item, so matching here
		// depends only on VoucherGroupedItem.isForTheSameValue.
		for (VoucherGroupedItem groupedItem : getVouchersList()) {
			if (groupedItem.isForTheSameValue(voucher)) {
				return groupedItem;
			}
		}
		return null;
	}

	public void setVouchersList(List<VoucherGroupedItem> vouchersList) {
		this.vouchersList = vouchersList;
	}

	public List<ArticleProductGroupedItem> getArticlesList() {
		return articlesList;
	}

	/**
	 * Find item in grouped items by key
	 * 
	 * @param product
	 *            key to find
	 * @return grouped item or null if not found
	 */
	public ArticleProductGroupedItem getGroupedItem(ArticleProduct product) {
		for (ArticleProductGroupedItem groupedItem : getArticlesList()) {
			if (groupedItem.isForTheSameValue(product)) {
				return groupedItem;
			}
		}
		return null;
	}

	public void setArticlesList(List<ArticleProductGroupedItem> articlesList) {
		this.articlesList = articlesList;
	}

	public List<OtherChargeGroupedItem> getOtherChargesList() {
		return otherChargesList;
	}

	/**
	 * Find item in grouped items for other products by key
	 * 
	 * @param invoiceLine
	 *            key to find
	 * @return grouped item or null if not found
	 */
	public OtherChargeGroupedItem getGroupedItemForOtherCharge(InvoiceLine invoiceLine) {
		// What counts as the same charge is decided by OtherChargeGroupedItem.isForTheSameValue.
		// Separate invoice lines can therefore end up under one item.
		for (OtherChargeGroupedItem groupedItem : getOtherChargesList()) {
			if (groupedItem.isForTheSameValue(invoiceLine)) {
				return groupedItem;
			}
		}
		return null;
	}

	public void setOtherChargesList(List<OtherChargeGroupedItem> otherChargesList) {
		this.otherChargesList = otherChargesList;
	}

	public Invoice getCurrentInvoice() {
		return currentInvoice;
	}

	public void setCurrentInvoice(Invoice currentInvoice) {
		this.currentInvoice = currentInvoice;
	}

	public Money getOwingAmount() {
		return owingAmount;
	}

	public void setOwingAmount(Money amount) {
		this.owingAmount = amount;
	}

	public Contact getCurrentContact() {
		return currentContact;
	}

	public void setCurrentContact(Contact currentContact) {
		this.currentContact = currentContact;
	}

	private static CourseClassGroupedItem createGroupedItem(CourseClass courseClass) {
		// trimToNull yields null for a null, empty or whitespace-only name, and that case becomes
		// "". Any other name is kept untrimmed.
		String classDescription = StringUtils.trimToNull(courseClass.getCourse().getName()) != null ? courseClass.getCourse().getName() : "";
		// The start date text comes from the formatted start date when one exists. Otherwise it is
		// "Self paced" for distant learning or "Unscheduled class".
		String startDate = courseClass.getStartDateTime() != null ? DATE_FORMAT.format(courseClass.getStartDateTime())
				: courseClass.getIsDistantLearningCourse() ? "Self paced" : "Unscheduled class";
		// For example, course code "ABC" and class code "1" on a self-paced class give "ABC-1
		// (Self paced)".
		String itemName = String.format("%s-%s (%s)", courseClass.getCourse().getCode(), courseClass.getCode(), startDate);

		// Starts with an empty, mutable line list that callers append enrolment lines to.
		return new CourseClassGroupedItem(new ArrayList<InvoiceLine>(), itemName, classDescription, courseClass);
	}

	private static MembershipProductGroupedItem createGroupedItem(MembershipProduct product) {
		// %s renders a null product name as the text "null" instead of throwing.
		String itemDescription = String.format("%s", product.getName());
		return new MembershipProductGroupedItem(new ArrayList<InvoiceLine>(), itemDescription, product);
	}

	private static VoucherGroupedItem createGroupedItem(Voucher voucher) {
		String itemDescription = String.format("%s", voucher.getVoucherProduct().getName());
		return new VoucherGroupedItem(new ArrayList<InvoiceLine>(), itemDescription, voucher);
	}

	private static ArticleProductGroupedItem createGroupedItem(ArticleProduct product) {
		String itemDescription = String.format("%s", product.getName());
		return new ArticleProductGroupedItem(new ArrayList<InvoiceLine>(), itemDescription, product);
	}

	private static OtherChargeGroupedItem createGroupedItem(InvoiceLine invoiceLine) {
		// Unlike the other factories, this item starts out holding its own line. valueOf therefore
		// appends only later matching lines, and no line is added twice.
		List<InvoiceLine> invoiceLines = new ArrayList<>(1);
		invoiceLines.add(invoiceLine);
		return new OtherChargeGroupedItem(invoiceLines, invoiceLine.getTitle(), invoiceLine);
	}

	private static void prepareEnrolmentsList(QEItemListModel value, QEModel model) {
		// With no contacts, each course class is listed once with no invoice lines.
		if (model.getContacts().isEmpty()) {
			for (CourseClass courseClass : model.getCourseClasses()) {
				value.getEnrolmentsList().add(createGroupedItem(courseClass));
			}
		} else {
			// One item per class is shared across all contacts. For example, two contacts both
			// enrolled in one class give one item with two lines. A class with no enrolment still
			// gets an item with no lines, and items follow the model's course class order.
			for (Contact contact : model.getContacts()) {
				for (CourseClass courseClass : model.getCourseClasses()) {
					Enrolment enrolment = model.getEnrolmentBy(contact, courseClass);

					CourseClassGroupedItem groupedItem = value.getGroupedItem(courseClass);
					if (groupedItem == null) {
						groupedItem = createGroupedItem(courseClass);
						value.getEnrolmentsList().add(groupedItem);
					}
					// getEnrolmentBy returns null when this contact has no enrolment in the class,
					// and then the item gains no line.
					if (enrolment != null) {
						groupedItem.getInvoiceLines().add(enrolment.getInvoiceLine());
					}
				}
			}
		}
	}

	private static void prepareMembershipsList(QEItemListModel value, QEModel model) {
		if (model.getContacts().isEmpty()) {
			for (MembershipProduct product : model.getMembershipProducts()) {
				value.getMembershipsList().add(createGroupedItem(product));
			}
		} else {
			for (Contact contact : model.getContacts()) {
				for (MembershipProduct product : model.getMembershipProducts()) {

					Membership membership = model.getMembershipBy(contact, product);

					MembershipProductGroupedItem groupedItem = value.getGroupedItem(product);
					if (groupedItem == null) {
						groupedItem = createGroupedItem(product);
						value.getMembershipsList().add(groupedItem);
					}

					// Only contacts that hold this membership add a line. Products without one
					// stay listed with no lines.
					if (membership != null) {
						groupedItem.getInvoiceLines().add(membership.getInvoiceLine());
					}
				}
			}
		}
	}

	private static void prepareVouchersList(QEItemListModel value, QEModel model) {
		// Vouchers are built only when there are contacts. They are fetched for the payer rather
		// than per contact, and each voucher becomes its own item with its own line, never merged.
		if (!model.getContacts().isEmpty()) {
			for (VoucherProduct product : model.getVoucherProducts()) {

				List<Voucher> vouchers = model.getPurchasedVoucherBy(model.getPayer(), product);

				for (Voucher voucher : vouchers) {
					VoucherGroupedItem groupedItem = createGroupedItem(voucher);
					value.getVouchersList().add(groupedItem);
					groupedItem.getInvoiceLines().add(voucher.getInvoiceLine());
				}

			}
		}
	}

	private static void prepareArticlesList(QEItemListModel value, QEModel model) {
		if (model.getContacts().isEmpty()) {
			for (ArticleProduct product : model.getArticleProducts()) {
				value.getArticlesList().add(createGroupedItem(product));
			}
		} else {
			for (Contact contact : model.getContacts()) {
				for (ArticleProduct product : model.getArticleProducts()) {

					List<Article> articles = model.getArticlesBy(contact, product);

					ArticleProductGroupedItem groupedItem = value.getGroupedItem(product);
					if (groupedItem == null) {
						groupedItem = createGroupedItem(product);
						value.getArticlesList().add(groupedItem);
					}

					// Only the first article's invoice line is added per contact and product.
					// Further articles of the same product for the same contact add nothing.
					if (!articles.isEmpty()) {
						groupedItem.getInvoiceLines().add(articles.get(0).getInvoiceLine());
					}
				}
			}
		}
	}

	public static QEItemListModel valueOf(QEModel model) {
		QEItemListModel value = new QEItemListModel();

		prepareEnrolmentsList(value, model);
		prepareMembershipsList(value, model);
		prepareVouchersList(value, model);
		prepareArticlesList(value, model);

		// Other charges are grouped whether or not the model has contacts.
		for (InvoiceLine otherCharge : model.getOtherCharges()) {

			OtherChargeGroupedItem groupedItem = value.getGroupedItemForOtherCharge(otherCharge);

			// A new item already holds this line, so only the else branch appends. Each charge
			// line ends up in exactly one item, once.
			if (groupedItem == null) {
				groupedItem = createGroupedItem(otherCharge);
				value.getOtherChargesList().add(groupedItem);
			} else {
				groupedItem.getInvoiceLines().add(otherCharge);
			}
		}

		value.setCurrentInvoice(model.getInvoice());
		value.setCurrentContact(model.getPayer());
		// A null invoice leaves the amount owing at Money.ZERO.
		value.setOwingAmount(model.getInvoice() != null ? model.getInvoice().getAmountOwing() : Money.ZERO);

		return value;
	}
}
