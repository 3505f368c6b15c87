/*
 * Builds and rebuilds the tutor pay edit screen for one payslip as a tree of row controllers.
 * initChildren groups the payslip's pay lines by course class and then by class cost, creating
 * course class rows, class-cost rows and pay line rows. Lines without a class cost, or every line
 * when the contact is not a tutor, go under one lazily created custom paylines group, and a totals
 * row is added last. setRecord tears that tree down and runs initChildren again for the new
 * record, and the add-payline action creates a blank custom pay line at runtime.
 */
package ish.oncourse.controller.payslip;

import ish.common.types.KeyCode;
import ish.common.types.PayslipStatus;
import ish.event.AccessRightsChangeEvent;
import ish.math.Money;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.PayLine;
import ish.oncourse.cayenne.Payslip;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.payslip.PayslipEditView;
import ish.validation.ValidationResult;
import ish.validation.ValidationWarning;
import ish.view.components.ProgressComponent;
import ish.view.components.ViewLine;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;
import org.apache.commons.lang3.time.DateUtils;

public class PayslipEditController extends EditController<Payslip> {

	public static final String ADD_PAY_LINE_BUTTON = "add_payline";

	// custom controllers for grouping purposes
	private PayslipCustomPaylinesController customPaylinesGroupingController;
	/**
	 * Created on each initChildren call and removed again in setRecord before the rebuild.
	 */
	private PayslipPaylinesTotalController paylinesTotalController;

	// custom view lines for the purpose to track raising rollover events through all views at all levels
	private List<ViewLine> allViewLines;

	// constructors

	public PayslipEditController(ViewController parent, CayenneContext context, Payslip record, Boolean isModal) throws IllegalStateException, NullPointerException {
		super(parent, context, record, isModal);
	}

	// custom

	/**
	 * Instantiates required child view controllers and sets controllers in view.
	 */
	@Override
	public void init() {

		// allViewLines must exist before initChildren, because the row controllers built there
		// read getAllViewLines from this controller for their line views.
		keyCode = KeyCode.PAYSLIP;
		allViewLines = new ArrayList<>();

		setViewPanel(new PayslipEditView(this), "CONTROL_PANEL_EDIT");
		getEditView().setMinimumSize(new Dimension(830, 500));

		super.init();
		initChildren();

		// Existing records fire an access-rights event for the contact field, and finalised
		// payslips fire events for the save control and the add-payline button.
		if (!isNewRecord()) {
			fireEvent(new AccessRightsChangeEvent(this, Payslip.CONTACT.getName(), 1));
		}

		if (PayslipStatus.FINALISED.equals(getRecord().getStatus())) {
			fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", 1));
			fireEvent(new AccessRightsChangeEvent(this, PayslipEditController.ADD_PAY_LINE_BUTTON, 0));
		}
	}

	/**
	 * Initializes new child view controllers for each instance of PayLine, depending on class, registers them as child
	 * controllers and sets them in their corresponding group CEEC views.
	 */
	private void initChildren() {
		
		Contact sourceContact = getRecord().getContact_2();
		// With no contact there is nothing to group, so no rows are built at all, not even the
		// totals row.
		if (sourceContact == null) {
			return;
		}

		// Setup CCs for loop
		Map<CourseClass, List<PayLine>> mappedPaylines = new TreeMap<>(new Comparator<CourseClass>() {
			@Override
			public int compare(CourseClass c1, CourseClass c2) {
				Course course1 = c1.getCourse();
				Course course2 = c2.getCourse();
				// Classes of different courses sort by course code and classes of the same course
				// by class code, both ignoring case; two classes that compare as zero share one
				// map entry, so their lines are merged.
				if (course1 != course2) {
					return course1.getCode().compareToIgnoreCase(course2.getCode());
				} else {
					return c1.getCode().compareToIgnoreCase(c2.getCode());
				}
			}
		});

		List<PayLine> customLines = new ArrayList<>();

		// grab payLines
		List<PayLine> paylines = new ArrayList<>(getRecord().getPaylines());
		// Lines are sorted by date ascending, then by description ignoring case, before grouping,
		// so each class's list keeps that order.
		Ordering.orderList(paylines, Arrays.asList(new Ordering(PayLine.DATE_FOR.getName(), SortOrder.ASCENDING),
				new Ordering(PayLine.DESCRIPTION.getName(), SortOrder.ASCENDING_INSENSITIVE)));
		// If the contact is not a tutor, every line becomes a custom line and no class rows are
		// built.
		if (sourceContact.getTutor() != null) {
			// group payLines by relevant class
			for (PayLine line : paylines) {

				if (line.getClassCost() == null) {
					customLines.add(line);
				} else {
					if (line.getClassCost().getCourseClass() == null) {
						continue; // skip orphaned line (this shouldn't happen)
					}
					CourseClass courseClass = line.getClassCost().getCourseClass();
					List<PayLine> lines = mappedPaylines.get(courseClass);
					if (lines == null) {
						lines = new ArrayList<>();
						mappedPaylines.put(courseClass, lines);
					}
					lines.add(line);
				}
			}

			// Create child view controllers & child view controllers
			boolean requiresSubheadings = true;

			for (CourseClass classItem : mappedPaylines.keySet()) {
				PayslipCourseClassController classItemController = new PayslipCourseClassController(this, getContext(), classItem);
				((PayslipEditView) getEditView()).addTo(classItemController.getLineView());

				PayslipClassCostController classCostController = null;
				
				for (PayLine payline : mappedPaylines.get(classItem)) {
					// A new class-cost controller starts whenever the cost differs from the
					// previous line's, so grouping depends on adjacency: costs ordered A, B, A in
					// the sorted list yield three class-cost rows, not two.
					if (classCostController == null || !classCostController.getRecord().equals(payline.getClassCost())) {
						classCostController = new PayslipClassCostController(classItemController, this.getContext(), payline.getClassCost());
						classItemController.addChild(classCostController);
						classItemController.getLineView().addChildLine(classCostController.getLineView());
					}
					PayslipPayLineController paylineController = new PayslipPayLineController(classCostController, this.getContext(), payline,
							requiresSubheadings);
					classCostController.addChild(paylineController);
					classCostController.getLineView().addChildLine(paylineController.getLineView());
					// Only the first pay line controller across all classes gets
					// requiresSubheadings true; every later one gets false.
					requiresSubheadings = false;
				}
			}
		} else {
			customLines = paylines;
		}

		// in case of showing custom lines, create the grouping controller
		if ( customLines.size() > 0) {
			this.addCustomPaylinesGroupingIfNeeded();

			// Create child view controllers & child view controllers
			boolean requiresSubheadings = true;
			
			// The custom group starts its own flag at true, so its first line also carries
			// subheadings even when a class row already did.
			for (PayLine payline : customLines) {
				PayslipPayLineController paylineController = new PayslipPayLineController(
						customPaylinesGroupingController, this.getContext(), payline, requiresSubheadings);
				customPaylinesGroupingController.addChild(paylineController);
				requiresSubheadings = false;
				customPaylinesGroupingController.getLineView().addChildLine(paylineController.getLineView());
			}
		}

		// bottom totals row
		paylinesTotalController = new PayslipPaylinesTotalController(this, this.getContext(), getRecord());
		this.addChild(paylinesTotalController);
		((PayslipEditView) getEditView()).addTo(paylinesTotalController.getLineView());
		
		// Children are refreshed once the totals row is in place; the custom group was also
		// refreshed once when it was created.
		for (ViewController childController : this.getChildControllers()) {
			childController.refreshCustomComponents();
		}
	}

    private void addCustomPaylinesGroupingIfNeeded() {
		// Creates at most one custom group per record; setRecord resets the field to null so the
		// next record gets its own.
		if (customPaylinesGroupingController == null) {
				customPaylinesGroupingController = new PayslipCustomPaylinesController(this, this.getContext(), getRecord());
			this.addChild(customPaylinesGroupingController);
			((PayslipEditView) this.getEditView()).addTo(customPaylinesGroupingController.getLineView());
			customPaylinesGroupingController.refreshCustomComponents();
		}
	}


	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult vr = super.performLocalValidation();
		// A payslip without a contact fails validation, with the message tied to the contact
		// field.
		if (getRecord().getContact_2() == null) {
			vr.addFailure(ValidationWarning.validationFailure(this, Payslip.CONTACT.getName(), "Enter contact name."));
		}
		return vr;
	}

	// ViewController's abstract methods

	@Override
	public String getEntityName() {
		return "Tutor pay";
	}

	// EditController's abstract methods

	@Override
	public String getRecordDescription() {
		// Requires a contact, since getName is called on it directly.
		return "Tutor pay for " + getRecord().getContact_2().getName(false);
	}

	// ViewController's methods

	/**
	 * Takes care of adding a custom pay line in order to provide the creation of a custom pay line
	 * in a tutor pay session.
	 * <br><br>
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (ADD_PAY_LINE_BUTTON.equals(e.getActionCommand())) {

			// The new line is attached to the payslip, dated today truncated to midnight, and
			// starts with zero value and zero quantity.
			PayLine payline = (PayLine) getContext().newObject(PayLine.class);
			payline.setPayslip(getRecord());
			payline.setDateFor(DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH));
			payline.setValue(Money.ZERO);
			payline.setQuantity(BigDecimal.ZERO);

			addCustomPaylinesGroupingIfNeeded();

			// Uses the four-argument constructor, with no subheadings flag, unlike the lines built
			// in initChildren.
			final PayslipPayLineController paylineController = new PayslipPayLineController(customPaylinesGroupingController, getContext(), payline);

			customPaylinesGroupingController.addChild(paylineController);

			// Adding the view and revalidating are deferred to the Swing event thread, so layout
			// is recomputed after the new controller has been registered.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					((PayslipEditView)getEditView()).addTo(paylineController.getEditView());
					getEditView().revalidate();

				}
			});

		} else {
			super.actionPerformed(e);
		}
	}

	/**
	 * Commits changes created after adding new payline.
	 * <br><br>
	 * {@inheritDoc}
	 */
	@Override
	public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress) {
		return super.commitChanges(disposeFrameAfterCommit, progress);
	}

	/**
	 * Every top-level child is unregistered and its line view removed before the record changes;
	 * class-cost and pay line rows go with the course class and custom group rows that hold them.
	 */
	@Override
	public void setRecord(PersistentObjectI record) {
		// remove all line views
		for (Iterator<ViewController> it = this.getChildControllers().iterator(); it.hasNext();) {
			ViewController controller = it.next();
			this.removeChild(controller);
			if (controller instanceof PayslipClassCostController) {
				((PayslipEditView) getEditView()).removeFrom(((PayslipClassCostController) controller).getLineView());
			} else if (controller instanceof PayslipCourseClassController) {
				((PayslipEditView) getEditView()).removeFrom(((PayslipCourseClassController) controller).getLineView());
			} else if (controller instanceof PayslipCustomPaylinesController) {
				((PayslipEditView) getEditView()).removeFrom(((PayslipCustomPaylinesController) controller).getLineView());
			} else if (controller instanceof PayslipPaylinesTotalController) {
				((PayslipEditView) getEditView()).removeFrom(((PayslipPaylinesTotalController) controller).getLineView());
			}
		}
		// Clearing the field makes initChildren create a fresh custom group for the new record.
		customPaylinesGroupingController = null;
		super.setRecord(record);
		// remove total line
		if (paylinesTotalController != null) {
			this.removeChild(paylinesTotalController);
			((PayslipEditView) getEditView()).removeFrom(paylinesTotalController.getLineView());
		}
		// Rebuilds all rows for the new record, then reapplies the finalised-state access events.
		initChildren();

		if (PayslipStatus.FINALISED.equals(getRecord().getStatus())) {
			fireEvent(new AccessRightsChangeEvent(this, "CONTROL_PANEL_SAVE_PROPERTY", 1));
			fireEvent(new AccessRightsChangeEvent(this, PayslipEditController.ADD_PAY_LINE_BUTTON, 1));
		}
	}

	// custom methods

	public List<ViewLine> getAllViewLines() {
		return allViewLines;
	}
}
