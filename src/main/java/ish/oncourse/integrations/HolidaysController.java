/*
 * Keeps the holiday list in step with a list of UnavailableRule objects supplied from outside.
 * refresh rebuilds one HolidayView per rule, and all rows share one change action. After each edit
 * that action refreshes the parent and revalidates every row. Adding asks the parent for a new
 * rule. Deleting removes the rule from its context and from the list. Both run later through
 * invokeLater and then refresh. setUnavailableRules must be called before the first refresh,
 * because refresh and validation iterate that list.
 */
package ish.oncourse.integrations;

import ish.oncourse.cayenne.UnavailableRule;
import ish.oncourse.splitview.AbstractUIController;
import ish.oncourse.splitview.actions.PropertyChangeEventAction;
import ish.validation.ValidationResult;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.SwingUtilities;

public class HolidaysController extends AbstractUIController<HolidayListView> {

	private IntegrationsController parentController;
	private List<UnavailableRule> unavailableRules;

	private PropertyChangeEventAction<UnavailableRule> propertyChangeEventAction;
	
	public HolidaysController(IntegrationsController parentController) {
		this.parentController = parentController;
		init();
	}

	@Override
	protected void init() {
		view = new HolidayListView();

		propertyChangeEventAction = new PropertyChangeEventAction<UnavailableRule>() {
			@Override
			public void execute() {
				super.execute();
				parentController.refresh();
				// Revalidation after every edit updates the marks on every row, since one result
				// covers all rules.
				updateValidation();
			}
		};
		
        getView().getAddNewButton().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				SwingUtilities.invokeLater(() -> {
					UnavailableRule unavailableRule = parentController.addNewHoliday();
					// The new rule must go into the list, or the refresh below would build no row
					// for it.
					unavailableRules.add(unavailableRule);
					
					parentController.refresh();
					updateValidation();
					refresh();
				});
			}
		});
	}

	@Override
    public void refresh() {
		// Old rows are cleared first so a refresh never doubles them. Their listeners go away with
		// the discarded views.
		getView().removeAllLines();
		
		super.refresh();
		
		unavailableRules.stream().forEach(this::createHolidayPanel);
    }
	
	private void createHolidayPanel(UnavailableRule rule) {
		HolidayView holidayView = new HolidayView();
		
		holidayView.setRule(rule);
		holidayView.setPropertyChangeEventAction(propertyChangeEventAction);
		holidayView.refresh();
		holidayView.addListeners();
		
		// set remove action
		holidayView.getRemoveButton().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
            	SwingUtilities.invokeLater(() -> {
            		// The rule is deleted from its context and also dropped from the list, so
            		// later refreshes and validation skip it.
            		rule.getContext().deleteObject(rule);
            		unavailableRules.remove(rule);
            		
            		parentController.refresh();
            		refresh();
                });
            }
        });
		
		getView().addHolidayPanel(holidayView);
		// Validation runs after each row is added, so rows added earlier in the same refresh are
		// marked again each time. The last call covers every row.
		updateValidation();
	}
	
	@Override
	public ValidationResult performValidation() {
		ValidationResult result = super.performValidation();
		unavailableRules.stream().forEach(rule -> {
			// Every rule adds its failures to the one result. Each HolidayView then keeps only the
			// failures whose source is its own rule.
			rule.validateForSave(result);
		});
		return result;
	}

	private void updateValidation() {
		ValidationResult validationResult = performValidation();

		getView().setValidationResult(validationResult);
		getView().updateValidation();
		
		getView().getHolidayPanels().forEach(holidayView -> {
			holidayView.setValidationResult(validationResult);
			holidayView.updateValidation();
		});
	}

	public void setUnavailableRules(List<UnavailableRule> unavailableRules) {
		this.unavailableRules = unavailableRules;		
	}
}
