/*
 * Builds payslips for a pay run in three steps inside run(). First, each registered generator
 * supplies costings up to the until date. Next, each costing refreshes its payroll lines, and its
 * unpaid lines are grouped by the costing's contact. Finally, each contact's lines become one
 * payslip made by the factory. Generators persist across runs and are emptied only by clear(),
 * while costings, lines and payslips are rebuilt at the start of every run. Every public method
 * except the constructor is synchronized on the controller, so settings and generators cannot
 * change while run() is executing.
 */
package ish.oncourse.controller.payslip;

import ish.math.Money;
import ish.oncourse.cayenne.ContactInterface;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.payroll.IPayrollCosting;
import ish.payroll.IPayrollFactory;
import ish.payroll.IPayrollGenerating;
import ish.payroll.IPayrollLine;
import ish.payroll.IPayslip;
import ish.view.components.ProgressComponent;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PayslipsGenerationController implements Runnable {

	private static final Logger logger = LogManager.getLogger();
	
	private final IPayrollFactory factory;
	
	// settings variables
	private boolean includeUnapprovedTimesheetAttendance;
	private boolean includeUnmarkedTimesheetAttendance;
	
	// prerequisite part of the computation
	private Set<IPayrollCosting> payrollCostings;
	/**
	 * Each addition replaces this with a new unmodifiable copy, so a set already handed out by
	 * getGenerators is not changed by later additions.
	 */
	private Set<IPayrollGenerating> payrollGenerators;
	
	// state part of the computations
	private Map<ContactInterface, Set<IPayrollLine>> payrollLines;
	/**
	 * Unlike the other collections this map is mutable, because addPayslipForLinesWithContact puts
	 * new payslips into it directly.
	 */
	private Map<ContactInterface, IPayslip> resultingPayslips;
	private final Date untilDate;
    private ProgressComponent progressComponent;

	public PayslipsGenerationController(IPayrollFactory factory, Date until, ProgressComponent pc) {
		this.factory = factory;

        this.untilDate = until;
        this.progressComponent = pc;        
		// Leaves every collection non-null and empty, so the add methods and run() can copy or
		// iterate them before anything has been added.
		clear();
	}
	
	private void addPayrollCosting(IPayrollCosting toAdd) {
		if (toAdd != null) {
			addPayrollCostings(Collections.singletonList(toAdd));
		}
	}

	private void addPayrollCostings(Collection<IPayrollCosting> toAdd) {
		if ((toAdd != null) && (toAdd.size() > 0)) {
			// The current set is unmodifiable, so an addition copies it, adds to the copy and
			// wraps it again; costings equal to one already held collapse into one entry.
			Set<IPayrollCosting> set = new HashSet<IPayrollCosting>(getCostings());
			set.addAll(toAdd);
			payrollCostings = Collections.unmodifiableSet(set);
		}
	}

	private void addPayrollLineForContact(IPayrollLine toAdd, ContactInterface host) {
		if (toAdd != null) {
			addPayrollLinesForContact(Collections.singletonList(toAdd), host);
		}
	}
	
	private void addPayrollLinesForContact(Collection<IPayrollLine> toAdd, ContactInterface host) {
		if ((toAdd != null) && (toAdd.size() > 0)) {

			logger.debug("adding payroll lines:{}", new Object[] { toAdd });
			// The map copy is shallow: an existing contact's set is the same HashSet object, so
			// addAll below also changes the set seen through the previous map.
			Map<ContactInterface, Set<IPayrollLine>> map = new HashMap<ContactInterface, Set<IPayrollLine>>(getPaylines());
			Set<IPayrollLine> set = map.get(host);
			if (set == null) {
				set = new HashSet<IPayrollLine>();
				map.put(host, set); // be neat and update the map
			}
			// Lines equal to one already held for the contact are stored once, and lines from
			// several costings of the same contact gather in one set.
			set.addAll(toAdd);
			payrollLines = Collections.unmodifiableMap(map);
		}
	}
	
	/**
	 * When the contact has no payslip yet, newPayslip adds every line unfiltered; only lines added
	 * to an existing payslip must pass isPaylinePayable.
	 */
	private void addPayslipForLinesWithContact(Collection<IPayrollLine> lines, ContactInterface contact) {

		if ((lines != null) && (lines.size() > 0) && (contact != null)) {
			
			logger.debug("adding tutor pay line:{} contact:{}", new Object[] { lines.size(), contact.getName(false) });
			IPayslip tutorPay = resultingPayslips.get(contact);

			logger.debug("tutor pay:{}", new Object[] { tutorPay });
			if (tutorPay == null) { // create a new tutor pay entity
				tutorPay = newPayslip(contact, lines);
				resultingPayslips.put(contact, tutorPay);

			} else {
				for (IPayrollLine line : lines) {
					if (isPaylinePayable(line)) {
						tutorPay.addPayline(line);
					}
				}				
			}
			logger.debug("tutor pay updated:{} - {}", new Object[]{lines.size(), tutorPay.getPayslipPaymentLines().size()});
		}
	}
	
	public synchronized void addPayslipGenerator(IPayrollGenerating generator) {
		if (generator != null) {
			addPayslipGenerators(Collections.singletonList(generator));
		}
	}

	public synchronized void addPayslipGenerators(Collection<? extends IPayrollGenerating> generator) {
		
		if ((generator != null) && (generator.size() > 0)) {
			Set<IPayrollGenerating> set = new HashSet<IPayrollGenerating>(getGenerators());
			set.addAll(generator);
			payrollGenerators = Collections.unmodifiableSet(set);
		}
	}

	private void cleanupFromPreviousGenerations() {
		;
	}
	
	public synchronized void clear() {
		payrollGenerators = Collections.emptySet();
		clearResults();
	}
	
	private void clearResults() {
		payrollCostings = Collections.emptySet();
		payrollLines = Collections.emptyMap();
		resultingPayslips = new HashMap<ContactInterface, IPayslip>();
	}
	
	private Collection<IPayrollCosting> getCostings() {
		return payrollCostings;
	}

	public synchronized IPayrollFactory getFactory() {
		return factory;
	}
	
	public synchronized Collection<IPayrollGenerating> getGenerators() {
		return payrollGenerators;
	}

	public synchronized boolean getIncludeUnapprovedTimesheetAttendance() {
		return includeUnapprovedTimesheetAttendance;
	}

	public synchronized boolean getIncludeUnmarkedTimesheetAttendance() {
		return includeUnmarkedTimesheetAttendance;
	}

	private Map<ContactInterface, Set<IPayrollLine>> getPaylines() {
		return payrollLines;
	}

	/**
	 * Method for obtaining resulting payslips collection
	 */
	public synchronized Collection<IPayslip> getResultingPayslips() {
		logger.debug("return results:{}", new Object[] { resultingPayslips.values().size() });
		return resultingPayslips.values();
	}

	/**
	 * Method for obtaining the value representing time until which the payrolls
	 * are to be generated
	 */
	public synchronized Date getUntilDate() {
		return untilDate;
	}

	/**
	 * Checks whether the payline in question has a strictly positive value and
	 * quantity
	 * 
	 * @param payline
	 *            the payline to check
	 * @return <code>true</code> if the payline's budget amount and quantity are
	 *         strictly positive, <code>false</code> otherwise, i.e. the payline,
	 *         amount or quantity are <code>null</code> or amount or quantity
	 *         are less or equal to 0
	 */
	private boolean isPaylinePayable(IPayrollLine payline) {
		if (payline == null) {
			return false;
		}

		Money amount = payline.getPayslipBudgetAmount();
		BigDecimal quantity = payline.getPayslipBudgetUnits();
		logger.debug("budget amount and quantity {} {}", new Object[] { amount, quantity });
		// Money.ZERO.isLessThan(amount) means amount > 0. For example, amount 25.00 with quantity
		// 2 gives true, but amount 0.00, or quantity -1 with any amount, gives false.
		return (amount != null) && (Money.ZERO.isLessThan(amount)) &&
			(quantity != null) && (BigDecimal.ZERO.compareTo(quantity) < 0);
	}

	private IPayslip newPayslip(ContactInterface contact, Collection<IPayrollLine> paylines) {
		IPayslip result = null;
		// Returns null for a null contact or for null or empty lines; the only caller checks both
		// before calling.
		if ((contact != null) && (paylines != null) && (paylines.size() > 0)) {
			result = getFactory().newInstance();
			result.setContact(contact);
			for (IPayrollLine line : paylines) {
				result.addPayline(line);
			}
		}
		return result;
	}

	@Override
	public synchronized void run() {
        progressComponent.display();
        progressComponent.setProgress(0);

		// Drops the costings, lines and payslips of any earlier run, but keeps the generators and
		// the two attendance settings.
		clearResults();
		logger.debug("running generator with settings : include unapproved : {} unmarked : {}",      
        new Object[] {getIncludeUnapprovedTimesheetAttendance(), getIncludeUnmarkedTimesheetAttendance()});
        
		for (IPayrollGenerating generator : getGenerators()) {
			// Costings are merged into one set, so a costing returned by two generators is
			// processed once.
			addPayrollCostings(generator.payslipCostings(getUntilDate()));
		}
		logger.debug("costings count:{}", new Object[] {getCostings().size()});
        progressComponent.setProgress(30);

		cleanupFromPreviousGenerations();
		
		for (IPayrollCosting costing : getCostings()) {
			// The cast requires each costing to also be a PersistentObject.
			logger.debug("costing:{}", new Object[] { ((PersistentObject) costing).getObjectId() });

			// Lines are updated with the until date and both attendance settings before the unpaid
			// lines are read, so the list read below comes after that update.
			costing.updatePayslipLines(getUntilDate(), getIncludeUnapprovedTimesheetAttendance(),
				getIncludeUnmarkedTimesheetAttendance());
			logger.debug("obtain:{}", new Object[] { ((PersistentObject) costing).getObjectId() });

			List<IPayrollLine> paylines = costing.unpaidPayslipLines(getUntilDate());			
			logger.debug("adding:{}", new Object[] { paylines.size() });
			addPayrollLinesForContact(paylines, costing.getContact());
		}
        progressComponent.setProgress(60);

		logger.debug("generating tutor pay...");
		for (ContactInterface contact : getPaylines().keySet()) {
			logger.debug("next contact...{} : {}", new Object[] {
					contact.getName(false),
					getPaylines().get(contact).size()});
			addPayslipForLinesWithContact(getPaylines().get(contact), contact);
		}
		progressComponent.setProgress(90);
	}

	/**
	 * Settings are read only inside run(), so a change takes effect on the next run.
	 */
	public synchronized void setIncludeUnapprovedTimesheetAttendance(boolean include) {
		includeUnapprovedTimesheetAttendance = include;
	}

	public synchronized void setIncludeUnmarkedTimesheetAttendance(boolean include) {
		includeUnmarkedTimesheetAttendance = include;
	}
}
