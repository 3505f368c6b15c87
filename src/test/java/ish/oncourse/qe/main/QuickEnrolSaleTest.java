/*
 * Runs quick enrol sales end to end through QEMainController after StandInSession has started.
 * Contacts and then a course are added, a payment method is chosen, and the sale is either saved
 * or shut down. seed() commits one class of 100.00 ex tax and two students shared by several
 * tests. Tests that change fees, discounts, vouchers or payment plans commit a course of their
 * own, so the shared class is left alone. Controller work runs inside onEdt, and results leave the
 * lambda through AtomicReference. Each test ends with finishQE after a save, or with shutdown when
 * nothing is saved.
 */
package ish.oncourse.qe.main;

import static ish.oncourse.StandInSession.onEdt;
import static ish.oncourse.StandInSession.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.common.types.DiscountType;
import ish.common.types.EnrolmentStatus;
import ish.common.types.PaymentStatus;
import ish.common.types.PaymentType;
import ish.common.types.ProductStatus;
import ish.math.Money;
import ish.oncourse.AngelApp;
import ish.oncourse.ContextManager;
import ish.oncourse.StandInSession;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassPaymentPlanLine;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountCourseClass;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.PaymentIn;
import ish.oncourse.cayenne.PaymentMethod;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.cayenne.Voucher;
import ish.oncourse.cayenne.VoucherProduct;
import ish.oncourse.qe.core.ActionResult;
import ish.oncourse.qe.item.enrolment.actions.ActionChangeCourseClass;

import java.awt.Window;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.apache.cayenne.query.ObjectSelect;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Quick enrol through its own controllers, against the stand-in server.
 */
class QuickEnrolSaleTest {

	/**
	 * Set once in seed() and read by several tests. The seeded course has only this one class, so
	 * adding the course to a sale takes that class.
	 */
	private static Course course;
	private static CourseClass courseClass;
	private static Contact alice;
	private static Contact bob;

	@BeforeAll
	static void seed() throws Exception {
		StandInSession.start();
		// Both students and the class are committed together, so they have ids before any test
		// opens a sale on them.
		CayenneContext context = ContextManager.getNewDedicatedContext();
		courseClass = courseClass(context, "QET");
		course = courseClass.getCourse();
		alice = student(context, "Alice", "Sale");
		bob = student(context, "Bob", "Sale");
		context.commitChanges();
	}

	/** A class of 100 ex tax in a course of its own. */
	private static CourseClass courseClass(CayenneContext context, String code) {
		Course course = context.newObject(Course.class);
		course.setName("Quick enrol test course");
		// The millisecond clock modulo 100000 changes the code from run to run. A test that
		// creates two courses in one instant, as the search test does, sets its own codes
		// afterwards.
		course.setCode(code + System.currentTimeMillis() % 100000);
		CourseClass courseClass = context.newObject(CourseClass.class);
		courseClass.setCourse(course);
		courseClass.setCode("1");
		courseClass.setFeeExGst(new Money("100.00"));
		// Takes whichever tax row the query finds first. The amounts the tests assert expect 10%
		// on top of the fee: 100.00 becomes 110.00.
		courseClass.setTax(ObjectSelect.query(Tax.class).selectFirst(context));
		courseClass.setMaximumPlaces(10);
		// The class starts 30 days from now and ends a day later, counted in milliseconds per day,
		// so it lies in the future.
		courseClass.setStartDateTime(new Date(System.currentTimeMillis() + 30L * 86400000L));
		courseClass.setEndDateTime(new Date(System.currentTimeMillis() + 31L * 86400000L));
		return courseClass;
	}

	private static Contact student(CayenneContext context, String first, String last) {
		Contact contact = context.newObject(Contact.class);
		contact.setFirstName(first);
		contact.setLastName(last);
		contact.setIsStudent(true);
		return contact;
	}

	/** Opens quick enrol with both contacts enrolled in the class. */
	private static QEMainController openSale() throws Exception {
		return openSale(course, alice, bob);
	}

	/**
	 * Adds every given contact and then the course, asserting that each action succeeds. The sale
	 * tests expect one enrolment per contact once the course is added.
	 */
	private static QEMainController openSale(Course course, Contact... students) throws Exception {
		AtomicReference<QEMainController> qe = new AtomicReference<>();
		onEdt(() -> {
			QEMainController controller = AngelApp.application().controllerManager().createQEController();
			for (Contact student : students) {
				assertTrue(controller.performAction(controller.createActionAddContact(student)).isSuccessful());
			}
			assertTrue(controller.performAction(controller.createActionAddCourse(course)).isSuccessful());
			qe.set(controller);
		});
		return qe.get();
	}

	/**
	 * Looks up the first payment method of the type in the sale's own context, so the payment
	 * refers to an object of that context. It passes that method to the payment editor, or passes
	 * null when type is null, which is the no-payment path.
	 */
	private static ActionResult pay(QEMainController qe, PaymentType type) throws Exception {
		AtomicReference<ActionResult> result = new AtomicReference<>();
		onEdt(() -> {
			PaymentMethod method = type == null ? null
					: ObjectSelect.query(PaymentMethod.class, PaymentMethod.TYPE.eq(type)).selectFirst(qe.getContext());
			result.set(qe.getPaymentEditorController().changePaymentType(method));
		});
		return result.get();
	}

	@Test
	void twoContactsEnrolledWithCashAreSavedAndConfirmed() throws Exception {
		QEMainController qe = openSale();
		assertTrue(pay(qe, PaymentType.CASH).isSuccessful());
		// Two enrolments of 100.00 plus 10% make 2 × 110.00 = 220.00, and cash covers all of it.
		assertEquals(new Money("220.00"), qe.getModel().getPaymentIn().getAmount());

		save(qe);

		CayenneContext fresh = ContextManager.getNewDedicatedContext();
		List<Enrolment> enrolments = ObjectSelect.query(Enrolment.class,
				Enrolment.COURSE_CLASS.dot(CourseClass.ID).eq(courseClass.getId())).select(fresh);
		assertEquals(2, enrolments.size());
		for (Enrolment enrolment : enrolments) {
			assertEquals(EnrolmentStatus.SUCCESS, enrolment.getStatus());
		}
		// The invoice total of 220.00 shows that both enrolments sit on one invoice, so reading it
		// through the first enrolment gives the whole sale.
		Invoice invoice = enrolments.get(0).getInvoiceLine().getInvoice();
		assertEquals(new Money("220.00"), invoice.getTotalIncTax());
		assertEquals(Money.ZERO, invoice.getAmountOwing());
		// The payment is read again by the id it was given on save, to check the status that was
		// stored.
		PaymentIn payment = ObjectSelect.query(PaymentIn.class, PaymentIn.ID.eq(qe.getModel().getPaymentIn().getId())).selectOne(fresh);
		assertEquals(PaymentStatus.SUCCESS, payment.getStatus());
		assertEquals(new Money("220.00"), payment.getAmount());
		assertEquals(PaymentType.CASH, payment.getPaymentMethod().getType());
		onEdt(qe::finishQE);
	}

	/** Saves the sale, answers whatever the payment outcome asks (keep the enrolments / OK) and waits for the confirmation. */
	private static void save(QEMainController qe) throws Exception {
		onEdt(qe::save);
		// Each poll clicks the first button of every showing dialog inside onEdt, then checks
		// whether the right-hand panel has become the confirmation controller. The loop depends on
		// the first button being the answer that lets the sale go on.
		waitFor(() -> {
			onEdt(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						List<JButton> buttons = StandInSession.find((JDialog) w, JButton.class, b -> true);
						if (!buttons.isEmpty()) {
							buttons.get(0).doClick();
						}
					}
				}
			});
			return qe.getRightController() == qe.getConfirmationController();
		});
	}

	@Test
	void voucherCodeEnteredPaysPartAndCashTheRest() throws Exception {
		CayenneContext context = ContextManager.getNewDedicatedContext();
		CourseClass courseClass = courseClass(context, "QEV");
		Contact carol = student(context, "Carol", "Voucher");
		// A 50.00 voucher, active and with its full redemption value, for a class of Carol's own,
		// committed before the sale opens.
		VoucherProduct product = context.newObject(VoucherProduct.class);
		product.setName("Gift voucher");
		product.setSku("GIFT" + System.currentTimeMillis() % 100000);
		product.setValue(new Money("50.00"));
		Voucher voucher = context.newObject(Voucher.class);
		voucher.setProduct(product);
		voucher.setCode("V" + System.currentTimeMillis());
		voucher.setStatus(ProductStatus.ACTIVE);
		voucher.setValueOnPurchase(new Money("50.00"));
		voucher.setRedemptionValue(new Money("50.00"));
		context.commitChanges();

		QEMainController qe = openSale(courseClass.getCourse(), carol);
		// The code is entered after the sale is built, and cash then pays the rest: 110.00 less
		// the 50.00 voucher is 60.00.
		onEdt(() -> qe.getPaymentListController().addPromotionCode(voucher.getCode()));
		assertTrue(pay(qe, PaymentType.CASH).isSuccessful());
		assertEquals(new Money("60.00"), qe.getModel().getPaymentIn().getAmount());
		save(qe);

		CayenneContext fresh = ContextManager.getNewDedicatedContext();
		Enrolment enrolment = ObjectSelect.query(Enrolment.class,
				Enrolment.COURSE_CLASS.dot(CourseClass.ID).eq(courseClass.getId())).selectOne(fresh);
		assertEquals(Money.ZERO, enrolment.getInvoiceLine().getInvoice().getAmountOwing());
		// Carol is brought into the fresh context before being used in the query. Exactly one
		// voucher payment of 50.00 by her is expected, and the voucher's redemption value must
		// have dropped to zero.
		List<PaymentIn> voucherPayments = ObjectSelect.query(PaymentIn.class,
				PaymentIn.PAYMENT_METHOD.dot(PaymentMethod.TYPE).eq(PaymentType.VOUCHER).andExp(PaymentIn.PAYER.eq(fresh.localObject(carol)))).select(fresh);
		assertEquals(1, voucherPayments.size());
		assertEquals(new Money("50.00"), voucherPayments.get(0).getAmount());
		assertEquals(PaymentStatus.SUCCESS, voucherPayments.get(0).getStatus());
		assertEquals(Money.ZERO, ObjectSelect.query(Voucher.class, Voucher.ID.eq(voucher.getId())).selectOne(fresh).getRedemptionValue());
		onEdt(qe::finishQE);
	}

	@Test
	void withoutPaymentTheWholeSaleStaysOutstanding() throws Exception {
		QEMainController qe = openSale();
		// With a null method the payment is zero and all 220.00 stays outstanding. Choosing cash
		// afterwards brings the balance to zero, so the no-payment choice can still be changed.
		assertTrue(pay(qe, null).isSuccessful());
		assertEquals(Money.ZERO, qe.getModel().getPaymentIn().getAmount());
		assertEquals(new Money("220.00"), qe.getModel().getBalanceOutstandingAmount());

		assertTrue(pay(qe, PaymentType.CASH).isSuccessful());
		assertEquals(Money.ZERO, qe.getModel().getBalanceOutstandingAmount());
		onEdt(qe::shutdown);
	}

	@Test
	void theMethodChosenInTheBoxIsThePaymentsMethod() throws Exception {
		QEMainController qe = openSale();
		onEdt(qe::showPaymentEditor);
		// The payment editor is shown first, so the combo box read here belongs to the editor in
		// use.
		JComboBox<?> box = qe.getPaymentEditorController().getMediator().getView().getComboBoxTypes();
		// cash, then the card again (no card processing licence)
		for (PaymentType type : new PaymentType[] { PaymentType.CASH, PaymentType.CREDIT_CARD }) {
			// The method is looked up in the sale's context and set on the box. The assertion
			// reads back whatever the box then holds, and that must be the payment's own method.
			onEdt(() -> box.setSelectedItem(ObjectSelect.query(PaymentMethod.class, PaymentMethod.TYPE.eq(type)).selectFirst(qe.getContext())));
			assertEquals(box.getSelectedItem(), qe.getModel().getPaymentIn().getPaymentMethod());
		}
		onEdt(qe::shutdown);
	}

	@Test
	void switchingTheClassLeavesOnlyTheNewClassToPay() throws Exception {
		CayenneContext context = ContextManager.getNewDedicatedContext();
		// One course with two classes: code 1 at 100.00 and code 2 at 150.00, with the same tax
		// and dates.
		Course switched = context.newObject(Course.class);
		switched.setName("Class switch test course");
		switched.setCode("QES" + System.currentTimeMillis() % 100000);
		for (String code : new String[] { "1", "2" }) {
			CourseClass c = context.newObject(CourseClass.class);
			c.setCourse(switched);
			c.setCode(code);
			c.setFeeExGst(new Money("1".equals(code) ? "100.00" : "150.00"));
			c.setTax(ObjectSelect.query(Tax.class).selectFirst(context));
			c.setMaximumPlaces(10);
			c.setStartDateTime(new Date(System.currentTimeMillis() + 30L * 86400000L));
			c.setEndDateTime(new Date(System.currentTimeMillis() + 31L * 86400000L));
		}
		context.commitChanges();
		AtomicReference<QEMainController> qe = new AtomicReference<>();
		AtomicReference<String> newCode = new AtomicReference<>();
		onEdt(() -> {
			QEMainController controller = AngelApp.application().controllerManager().createQEController();
			qe.set(controller);
			assertTrue(controller.performAction(controller.createActionAddContact(alice)).isSuccessful());
			// Adding the course returns the class it picked. The test switches to the other class,
			// whichever that is, and remembers its code for the expected amount.
			CourseClass added = (CourseClass) controller.performAction(controller.createActionAddCourse(switched)).getResultValue();
			CourseClass other = added.getCourse().getCourseClasses().stream().filter(c -> c != added).findFirst().get();
			newCode.set(other.getCode());
			// The added item is shown before the enrolment details controller changes its class.
			controller.showItem(added);
			assertTrue(controller.getEnrolmentDetailsController().changeCourseClassSelection(added, other).isSuccessful());
		});
		assertTrue(pay(qe.get(), PaymentType.CASH).isSuccessful());
		// Only the new class is charged: code 1 gives 100.00 + 10% = 110.00, and code 2 gives
		// 150.00 + 10% = 165.00.
		assertEquals(new Money("1".equals(newCode.get()) ? "110.00" : "165.00"), qe.get().getModel().getPaymentIn().getAmount());
		onEdt(qe.get()::shutdown);
	}

	@Test
	void choosingAfterTheSearchNarrowsTakesACourseStillShown() throws Exception {
		CayenneContext context = ContextManager.getNewDedicatedContext();
		// Two courses share this search prefix and end in A and in B.
		String code = "QSR" + System.currentTimeMillis() % 100000;
		courseClass(context, "QSR").getCourse().setCode(code + "A");
		courseClass(context, "QSR").getCourse().setCode(code + "B");
		context.commitChanges();
		AtomicReference<QEMainController> qe = new AtomicReference<>();
		AtomicReference<Object> chosen = new AtomicReference<>();
		onEdt(() -> {
			QEMainController controller = AngelApp.application().controllerManager().createQEController();
			qe.set(controller);
			assertTrue(controller.performAction(controller.createActionAddContact(alice)).isSuccessful());
			controller.getItemListController().searchItem(code);
			// the second of the two courses found
			controller.getSearchItemController().nextItem();
			// After the selection has moved to the second result, the narrower search leaves only
			// the A course. chooseItem must then return a class of a course still shown.
			controller.getItemListController().searchItem(code + "A");
			chosen.set(controller.getSearchItemController().chooseItem());
		});
		assertEquals(code + "A", ((CourseClass) chosen.get()).getCourse().getCode());
		onEdt(qe.get()::shutdown);
	}

	@Test
	void saleWithoutItemsFailsGeneralValidation() throws Exception {
		AtomicReference<ActionResult> result = new AtomicReference<>();
		AtomicReference<QEMainController> qe = new AtomicReference<>();
		onEdt(() -> {
			QEMainController controller = AngelApp.application().controllerManager().createQEController();
			qe.set(controller);
			// Only a contact is added and no course, so the sale has no items.
			controller.performAction(controller.createActionAddContact(alice));
			// The validation action is built and run directly, with the controller set first, so
			// its result can be read without performAction.
			ish.oncourse.qe.main.actions.ActionPerformGeneralValidation validation = new ish.oncourse.qe.main.actions.ActionPerformGeneralValidation();
			validation.setMainController(controller);
			validation.perform();
			result.set(validation.getActionResult());
		});
		assertFalse(result.get().isSuccessful());
		// Among the failures there must be one keyed to the item list.
		assertTrue(result.get().getValidationFailures().stream()
				.anyMatch(f -> QEMainController.ValidationKey.itemList.name().equals(f.getKey())));
		onEdt(qe.get()::shutdown);
	}

	@Test
	void takingTheDiscountOffPutsTheWholeFeeInPrepaidFees() throws Exception {
		CayenneContext context = ContextManager.getNewDedicatedContext();
		CourseClass discounted = courseClass(context, "QED");
		Discount discount = context.newObject(Discount.class);
		discount.setName("Ten percent off");
		discount.setDiscountType(DiscountType.PERCENT);
		// A 10% discount linked to this class alone.
		discount.setDiscountPercent(new BigDecimal("0.10"));
		DiscountCourseClass link = context.newObject(DiscountCourseClass.class);
		link.setDiscount(discount);
		link.setCourseClass(discounted);
		context.commitChanges();

		QEMainController qe = openSale(discounted.getCourse(), alice);
		onEdt(() -> {
			Enrolment enrolment = qe.getModel().getEnrolments().get(0);
			// With the discount, the prepaid fees remaining are 100.00 less 10% = 90.00. Passing
			// null as the preferred discount removes it and brings back the full 100.00.
			assertEquals(new Money("90.00"), enrolment.getInvoiceLine().getPrepaidFeesRemaining());
			assertTrue(qe.getEnrolmentDetailsController().changePreferredDiscount(enrolment, null).isSuccessful());
			assertEquals(new Money("100.00"), enrolment.getInvoiceLine().getPrepaidFeesRemaining());
		});
		onEdt(qe::shutdown);
	}

	@Test
	void removingTheLastContactDropsAPaymentPlanInvoiceLeftBehind() throws Exception {
		CayenneContext context = ContextManager.getNewDedicatedContext();
		CourseClass planned = courseClass(context, "QEP");
		CourseClassPaymentPlanLine deposit = context.newObject(CourseClassPaymentPlanLine.class);
		deposit.setCourseClass(planned);
		// A payment plan line of 110.00 on the class, committed before the sale opens.
		deposit.setAmount(new Money("110.00"));
		context.commitChanges();

		QEMainController qe = openSale(planned.getCourse(), alice);
		onEdt(() -> {
			// the class loses its payment plan while in the sale, and the enrolment is made again
			CourseClass local = qe.getModel().getCourseClasses().get(0);
			qe.getContext().deleteObjects(local.getPaymentPlanLines());
			ActionChangeCourseClass change = new ActionChangeCourseClass();
			change.setOldCourseClass(local);
			change.setNewCourseClass(local);
			// Changing the class to itself makes the enrolment again without the plan, yet one
			// payment plan invoice is still held in the model. Removing the only contact must
			// clear it.
			assertTrue(qe.performAction(change).isSuccessful());
			assertEquals(1, qe.getModel().getPaymentPlanInvoices().size());
			assertTrue(qe.performAction(qe.createActionRemoveContact(qe.getModel().getContacts().get(0))).isSuccessful());
			assertTrue(qe.getModel().getPaymentPlanInvoices().isEmpty());
		});
		onEdt(qe::shutdown);
	}
}
