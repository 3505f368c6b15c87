/*
 * Connects the quick-enrol model, which the main controller holds, to the Cayenne database. It
 * lists the course classes the model does not yet use. It wraps the model's enrolments,
 * memberships, articles and vouchers into QE view objects, and builds unsaved placeholders for
 * contact/product pairs that have none. Enrolments and memberships carry their first validation
 * failure. It also finds the discounts that apply to a class and student, totals final invoice
 * prices per product, and loads on-sale products and currently offered courses. Every method reads
 * the model or context through mainController.
 */
package ish.oncourse.qe.main;

import ish.math.Money;
import ish.oncourse.cayenne.Article;
import ish.oncourse.cayenne.ArticleProduct;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountConcessionType;
import ish.oncourse.cayenne.DiscountCourseClass;
import ish.oncourse.cayenne.DiscountMembership;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.qe.core.model.QEArticle;
import ish.oncourse.qe.core.model.QEEnrolment;
import ish.oncourse.qe.core.model.QEMembership;
import ish.oncourse.qe.core.model.QEVoucher;
import ish.oncourse.qe.item.list.validator.EnrolmentItemValidator;
import ish.oncourse.qe.item.list.validator.MembershipItemValidator;
import ish.persistence.CommonExpressionFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cayenne.ObjectContext;
import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

public class QEService {
    /**
     * Null until setMainController is called, so every other public method would fail before then.
     */
    private QEMainController mainController;

    public void setMainController(QEMainController mainController) {
        this.mainController = mainController;
    }

    private QEModel getModel() {
        return mainController.getModel();
    }

    private ObjectContext getContext() {
        return mainController.getContext();
    }

    /**
     * Keeps the course's own class order and drops classes the model already holds. Example: a
     * course with classes A, B and C, with B already in the model, gives [A, C]. The result is
     * empty when every class is used or the course has none.
     */
    public List<CourseClass> getAvailableClassesBy(Course course) {
        List<CourseClass> availableClasses = new ArrayList<>();

        List<CourseClass> allClasses = course.getCourseClasses();
        List<CourseClass> usedClasses = getModel().getCourseClassesBy(course);
        for (CourseClass courseClass : allClasses) {
            if (!usedClasses.contains(courseClass)) {
                availableClasses.add(courseClass);
            }
        }
        return availableClasses;
    }

    /**
     * Narrower than getAvailableClassesBy. It starts from the not-finished classes and drops those
     * whose cancelled flag is TRUE, so a null flag counts as not cancelled. It then keeps only
     * unused classes that still have room. Example: maximum 10 places with 10 valid enrolments is
     * excluded; with 9 it is kept.
     */
    public List<CourseClass> getActiveAvailableClassesBy(Course course) {
        List<CourseClass> availableClasses = new ArrayList<>();
        List<CourseClass> currentClasses = course.getNotFinishedClasses();
        currentClasses = CourseClass.IS_CANCELLED.ne(Boolean.TRUE).filterObjects(currentClasses);
        List<CourseClass> usedClasses = getModel().getCourseClassesBy(course);
        for (CourseClass courseClass : currentClasses) {
            if (!usedClasses.contains(courseClass) && courseClass.getValidEnrolmentCount() < courseClass.getMaximumPlaces()) {
                availableClasses.add(courseClass);
            }
        }
        return availableClasses;
    }


    /**
     * When the model already holds an enrolment for this pair, that enrolment is wrapped and given
     * the discounts for class and student. Otherwise a placeholder is built from the class and
     * contact, without discounts. In both cases only the first validation failure is passed on,
     * and null is passed when there is none.
     */
    public QEEnrolment getEnrolmentBy(Contact contact, CourseClass courseClass) {
        Enrolment enrolment = getModel().getEnrolmentBy(contact, courseClass);
        QEEnrolment qeEnrolment;
        if (enrolment != null) {
            List<QEValidationFailure> validationResult = getEnrolmentValidationMessage(enrolment);
            qeEnrolment = QEEnrolment.valueOf(enrolment, validationResult.isEmpty() ? null : validationResult.get(0));
            qeEnrolment.setApplicableDiscounts(getDiscountsApplicableForClassAndStudent(courseClass, contact));
        } else {
            List<QEValidationFailure> validationResult = getEnrolmentValidationMessage(contact, courseClass);
            qeEnrolment = QEEnrolment.valueOf(courseClass, contact, validationResult.isEmpty() ? null : validationResult.get(0));
        }
        return qeEnrolment;
    }

    private List<QEValidationFailure> getEnrolmentValidationMessage(Enrolment enrolment) {
        EnrolmentItemValidator validator = new EnrolmentItemValidator();
        // The contact comes from the enrolment's student, so the validator checks the person the
        // enrolment actually belongs to.
        validator.setContact(enrolment.getStudent().getContact_2());
        validator.setCourseClass(enrolment.getCourseClass());
        validator.setEnrolment(enrolment);
        return validator.validate();
    }

    private List<QEValidationFailure> getEnrolmentValidationMessage(Contact contact, CourseClass courseClass) {
        EnrolmentItemValidator validator = new EnrolmentItemValidator();
        validator.setContact(contact);
        validator.setCourseClass(courseClass);
        // The enrolment is explicitly null here; this is the only difference from the overload
        // above.
        validator.setEnrolment(null);
        return validator.validate();
    }

    public QEArticle getArticleBy(Contact contact, ArticleProduct product) {
        List<Article> articles = getModel().getArticlesBy(contact, product);
        // Only the first article for the pair is wrapped, and no validation runs, so the failure
        // argument is always null.
        return articles.isEmpty() ? QEArticle.valueOf(product, contact, null) : QEArticle.valueOf(articles.get(0), null);
    }


    /**
     * Follows the same existing-or-placeholder pattern as getEnrolmentBy, but attaches no
     * discounts.
     */
    public QEMembership getMembershipBy(Contact contact, MembershipProduct product) {
        Membership membership = getModel().getMembershipBy(contact, product);
        QEMembership qeMembership;
        if (membership != null) {
            List<QEValidationFailure> validationResult = getMembershipValidationMessage(membership);
            qeMembership = QEMembership.valueOf(membership, validationResult.isEmpty() ? null : validationResult.get(0));
        } else {
            List<QEValidationFailure> validationResult = getMembershipValidationMessage(contact, product);
            qeMembership = QEMembership.valueOf(product, contact, validationResult.isEmpty() ? null : validationResult.get(0));
        }
        return qeMembership;
    }

    private List<QEValidationFailure> getMembershipValidationMessage(Membership membership) {
        MembershipItemValidator validator = new MembershipItemValidator();
        validator.setMembershipProduct((MembershipProduct) membership.getProduct());
        validator.setContact(membership.getContact_2());
        // An existing membership is validated against its own start date, while a prospective one
        // uses the current moment.
        validator.setStartDate(membership.getStartDate());
        validator.setMembership(membership);
        return validator.validate();
    }

    private List<QEValidationFailure> getMembershipValidationMessage(Contact contact, MembershipProduct product) {
        MembershipItemValidator validator = new MembershipItemValidator();
        validator.setMembershipProduct(product);
        validator.setContact(contact);
        validator.setStartDate(new Date());
        validator.setMembership(null);
        return validator.validate();
    }

    /**
     * Wraps every voucher this payer bought of the product. It returns an empty list when there
     * are none; no placeholder is created.
     */
    public List<QEVoucher> getVoucherBy(Contact payer, VoucherProduct product) {
        List<Voucher> vouchers = getModel().getPurchasedVoucherBy(payer, product);
        List<QEVoucher> qeVouchers = new ArrayList<>();
        for (Voucher voucher : vouchers) {
            qeVouchers.add(QEVoucher.valueOf(voucher, payer));
        }
        return qeVouchers;
    }

    /**
     * Discounts of a class that are valid today and that the contact as a student is eligible for.
     * Discounts with a code are included only when that discount was added to the model.
     */
    public List<Discount> getDiscountsApplicableForClassAndStudent(CourseClass courseClass, Contact contact) {
        List<Discount> result = new ArrayList<>();
        List<Discount> discounts;
        Date now = new Date();
        // The expression reads (VALID_TO unset or after previous midnight) and (VALID_FROM unset
        // or before next midnight). So a discount that ends at any time today, or starts at any
        // time today, still counts. Example: at 15:00, a discount whose VALID_TO is 09:00 today is
        // included.
        Expression validExp =
                Discount.VALID_TO.isNull()
                        .orExp(Discount.VALID_TO.gt(CommonExpressionFactory.previousMidnight(now)))
                        .andExp(Discount.VALID_FROM.isNull().orExp(Discount.VALID_FROM.lt(CommonExpressionFactory.nextMidnight(now))));

        // a new class is not in the database yet, so its discounts are filtered in memory
        if (courseClass.getPersistenceState() == PersistenceState.NEW) {
            discounts = validExp.filterObjects(courseClass.getDiscounts());
        } else {
            // Matches discounts linked to this class id through DiscountCourseClass, combined with
            // the validity window.
            Expression discountExp =
                    Discount.DISCOUNT_COURSE_CLASSES.dot(DiscountCourseClass.COURSE_CLASS).dot(CourseClass.ID).eq(courseClass.getId())
                            .andExp(validExp);
            SelectQuery<Discount> discountsQuery = SelectQuery.query(Discount.class, discountExp);
            // The disjoint prefetches load each discount's concession types and membership
            // products in separate queries within this select, rather than lazily one discount at
            // a time.
            discountsQuery.addPrefetch(Discount.DISCOUNT_CONCESSION_TYPES.dot(DiscountConcessionType.CONCESSION_TYPE).disjoint());
            discountsQuery.addPrefetch(Discount.DISCOUNT_MEMBERSHIPS.dot(DiscountMembership.MEMBERSHIP_PRODUCT).disjoint());
            discounts = getContext().select(discountsQuery);
        }
        for (Discount discount : discounts) {
            // Eligibility is checked against the contact's student. A discount with a code also
            // has to be in the model's discount list, while one without a code passes on
            // eligibility alone.
            if (discount.isStudentEligibile(contact.getStudent()) && (discount.getCode() == null || getModel().getDiscounts().contains(discount))) {
                result.add(discount);
            }
        }
        return result;
    }

    /**
     * Sums the final price including tax over all of the model's memberships of this product,
     * across contacts. It returns Money.ZERO when there are none.
     */
    public Money getItemPriceBy(MembershipProduct product) {
        Money result = Money.ZERO;
        List<Membership> memberships = getModel().getMembershipsBy(product);
        for (Membership membership : memberships) {
            result = result.add(membership.getInvoiceLine().getFinalPriceToPayIncTax());
        }
        return result;
    }

    /**
     * Counts only the first article per contact, matching getArticleBy. Example: two contacts,
     * each with one article at 10.00, give 20.00.
     */
    public Money getItemPriceBy(ArticleProduct product) {
        Money result = Money.ZERO;
        for (Contact contact : getModel().getContacts()) {
            List<Article> articles = getModel().getArticlesBy(contact, product);
            if (!articles.isEmpty()) {
                result = result.add(articles.get(0).getInvoiceLine().getFinalPriceToPayIncTax());
            }
        }
        return result;
    }

    /**
     * Sums over every purchased voucher of the product in the model, whoever the payer is.
     */
    public Money getItemPriceBy(VoucherProduct product) {
        Money result = Money.ZERO;
        List<Voucher> vouchers = getModel().getPurchasedVouchersBy(product);
        for (Voucher voucher : vouchers) {
            result = result.add(voucher.getInvoiceLine().getFinalPriceToPayIncTax());
        }
        return result;
    }


    /**
     * Selects only the on-sale products of the requested subclass, matching the property by name
     * against true.
     */
    public <P extends Product> List<P> loadAllProducts(Class<P> pClass) {
        Expression productExpression = ExpressionFactory.matchExp(Product.IS_ON_SALE.getName(), true);
        SelectQuery<P> productsQuery = new SelectQuery<>(pClass, productExpression);
        return getContext().select(productsQuery);
    }

    /**
     * Selects currently offered courses. It reaches the context through the model rather than
     * through getContext().
     */
    public List<Course> loadAllCourses() {
        Expression coursesExpression = ExpressionFactory.matchExp(Course.CURRENTLY_OFFERED.getName(), true);
        SelectQuery<Course> coursesQuery = new SelectQuery<>(Course.class, coursesExpression);
        return getModel().getContext().select(coursesQuery);
    }
}
