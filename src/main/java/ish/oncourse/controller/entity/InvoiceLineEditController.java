/*
 * Edits a single invoice line in an InvoiceLineView. A new line whose parent is an
 * InvoiceEditController is attached to that invoice and given default tax, income and prepaid fees
 * accounts. Course and class pickers are synthetic keys mapped onto the line's course class, and
 * the class choices depend on the chosen course. Price edits announce a total change, closing
 * notifies the parent to refresh its totals, and committing first recalculates prepaid fees
 * remaining.
 */
package ish.oncourse.controller.entity;

import ish.common.types.AccountType;
import ish.event.CustomValueChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.Account;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Invoice;
import ish.oncourse.cayenne.InvoiceLine;
import ish.oncourse.cayenne.Tax;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.InvoiceLineView;
import ish.util.AccountUtil;
import ish.validation.ValidationResult;
import ish.validation.ValidationWarning;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.text.DefaultFormatter;
import javax.swing.text.NumberFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InvoiceLineEditController extends EditController<InvoiceLine> {

	@SuppressWarnings("all")
	private static final Logger logger = LogManager.getLogger();

	/**
	 * Neither key is a stored field; both are resolved through the line's course class.
	 */
	public static final String SELECTED_COURSE = "selected_course";
	public static final String SELECTED_CLASS = "selected_class";

	public InvoiceLineEditController(ViewController parent, CayenneContext context, InvoiceLine record, Boolean isModal)
			throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	@Override
	public Map<String, ?> getChoicesForKey(String key) {
		if ("tax".equals(key)) {
			return Tax.getTaxes();
		}
		if ("account".equals(key)) {
			return Account.getAccountsForType(AccountType.INCOME);
		}

		// Class choices follow the selected course and are keyed by class code in the course's own
		// order. With no course selected the map is empty, and of two classes sharing a code only
		// the later one is kept.
		if (SELECTED_CLASS.equals(key)) {
			Map<String, CourseClass> map = new LinkedHashMap<String, CourseClass>();
			if (getValueForKey(SELECTED_COURSE) != null) {
				Course course = (Course) getValueForKey(SELECTED_COURSE);
				for (CourseClass courseClass : course.getCourseClasses()) {
					map.put(courseClass.getCode(), courseClass);
				}
			}

			return map;
		}

		return super.getChoicesForKey(key);
	}

        @Override
        public String getEntityName() {
             return "Invoice line";
        }

	@Override
	public DefaultFormatter getFormatterForKey(String key) {
		// For example, 1.234 shows as 1.23. Values are parsed as BigDecimal, and typing inserts
		// characters rather than overwriting them.
		if ("quantity".equals(key)) {
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(2);
			NumberFormatter formatter = new NumberFormatter(nf);
			formatter.setOverwriteMode(false);
			formatter.setValueClass(BigDecimal.class);
			return formatter;
		}

		return super.getFormatterForKey(key);
	}

	public InvoiceLine getInvoiceLine() {
		return getRecord();
	}

	@Override
	public String getPreferenceIdentifier() {
		return "invoiceLine.edit";
	}

	@Override
	public String getRecordDescription() {
		return getInvoiceLine().getTitle();
	}

	@Override
	public void init() {
		// Link to the parent Invoice, if appropriate
		if (isNewRecord() && getParentController() != null && getParentController() instanceof InvoiceEditController) {
			Invoice parentInvoice = ((InvoiceEditController) getParentController()).getRecord();
			if (getInvoiceLine().getInvoice_2() == null
					|| !getInvoiceLine().getInvoice_2().getObjectId().equals(parentInvoice.getObjectId())) {

				logger.info("Linking with category :{}",parentInvoice);
				getInvoiceLine().setInvoice(parentInvoice);

				// The defaults are looked up in this controller's context. If any lookup throws,
				// the error is logged and the line stays linked, keeping whichever defaults were
				// set before the failure.
				try {
					getInvoiceLine().setTax(Tax.getDefaultTax(getContext()));
					getInvoiceLine().setAccount((Account) AccountUtil.getDefaultStudentEnrolmentsAccount(getContext(), Account.class));
					getInvoiceLine().setPrepaidFeesAccount(
							(Account) AccountUtil.getDefaultPrepaidFeesAccount(getContext(), Account.class));
				} catch (Exception ex) {
					logger.error("No defaults set !", ex);
				}
			}
		}

		setViewPanel(new InvoiceLineView(this), "CONTROL_PANEL_EDIT");

		super.init();

		// Saved lines are shown read-only, so only new lines can be edited.
		if (!isNewRecord()) {
			this.getEditView().disableAll();
		}
	}

	@Override
	public Object getValueForKey(String key) {

		if (SELECTED_CLASS.equals(key)) {
			return getRecord().getCourseClass();
		}

		// With no course class, the course key falls back to the base lookup.
		if (SELECTED_COURSE.equals(key) && getRecord().getCourseClass() != null) {
			return getRecord().getCourseClass().getCourse();
		}

		return super.getValueForKey(key);
	}

	@Override
	public void setValueForKey(String key, Object value) {
		if (SELECTED_CLASS.equals(key)) {
			getRecord().setCourseClass((CourseClass) value);
		} else {
			super.setValueForKey(key, value);
		}

		// Edits to price, discount, quantity or tax fire total_price, so the displayed total
		// refreshes.
		if ("discountEachExTax".equals(key) || "priceEachExTax".equals(key) || "quantity".equals(key) || "tax".equals(key)) {
			this.fireEvent(new CustomValueChangeEvent(this, "total_price"));
		}

	}

	@Override
	public void valueChanged(CustomComponentInterface source, Object value) {
		super.valueChanged(source, value);

		// a changed course clears the selected class and updates dependants
		if (SELECTED_COURSE.equals(source.getPropertyKey())) {
			this.setValueForKey(SELECTED_CLASS, null);
			fireEvent(new CustomValueChangeEvent(this, SELECTED_CLASS));
		}
	}

	@Override
	public boolean dispose() {
		// When the connection is not lost, the parent is told to refresh its invoice total and
		// amount owing, which this line may have changed.
		if (getParentController() != null && !this.controllerManager().isConnectionLost()) {
			getParentController().fireEvent(new CustomValueChangeEvent(this, "invoice_total_property"));
			getParentController().fireEvent(new CustomValueChangeEvent(this, "amountOwing"));
		}

		return super.dispose();
	}

	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult vr = super.performLocalValidation();

		// A null or zero price is only a warning, so the line can still be saved.
		if (getInvoiceLine().getPriceEachExTax() == null || getInvoiceLine().getPriceEachExTax().equals(Money.ZERO)) {
			vr.addFailure(ValidationWarning.validationWarning(getInvoiceLine(), "total_price", "The invoice line is " + Money.ZERO.toString()));
		}

		return vr;
	}

	@Override
	public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress) {
		// Prepaid fees remaining are recalculated before the base commit, so the new value is
		// saved along with the line.
		getRecord().recalculatePrepaidFeesRemaining();
		return super.commitChanges(disposeFrameAfterCommit, progress);
	}

}
