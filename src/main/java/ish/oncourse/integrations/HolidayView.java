/*
 * Edits one UnavailableRule in a single row: description, all-day flag, start and end, repeat
 * frequency and how repetition ends. A label previews up to three upcoming dates. The owner calls
 * setRule and setPropertyChangeEventAction, then refresh to load the fields, then addListeners.
 * Because refresh sets the check box and combo boxes, listeners attached earlier could report
 * those loads as edits. Every edit puts one property name and its new value into the shared action
 * and executes it, and edits that shape the schedule rebuild the preview from the rule.
 */
package ish.oncourse.integrations;

import ish.common.types.SessionRepetitionType;
import ish.oncourse.cayenne.UnavailableRule;
import ish.oncourse.qe.Constants;
import ish.oncourse.qe.DateTextFieldWithIcon;
import ish.oncourse.qe.common.components.CheckBox;
import ish.oncourse.qe.common.components.Label;
import ish.oncourse.qe.common.components.LabelledComboBox;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.oncourse.qe.common.components.LineComponent;
import ish.oncourse.qe.common.components.TextLengthLimitAdapter;
import ish.oncourse.qe.core.QEValidationFailure;
import ish.oncourse.splitview.AbstractUIView;
import ish.oncourse.splitview.actions.PropertyChangeEventAction;
import ish.util.DateFormatter;
import ish.util.DateTimeFormatter;
import ish.util.IntegerNumberFormatter;
import ish.validation.ValidationFailure;

import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.text.DefaultFormatter;

import net.miginfocom.swing.MigLayout;

public class HolidayView extends AbstractUIView {

	/**
	 * The preview always starts with this prefix. The opening html tag lets the later <br> tags
	 * break the label into lines.
	 */
	private static final String NEXT_LABEL = "<html>Next";
	
	/**
	 * Formats preview dates as day, full month name and four-digit year.
	 */
	private SimpleDateFormat DD_MMMM_YYYY = new SimpleDateFormat("dd MMMM yyyy");
	
    /**
     * Description
     */
    private LabelledTextField descriptionField = new LabelledTextField();
    
    /**
     * Next dates
     */
    private Label nextDatesLabel = new Label();
    
    /**
     * Remove
     */
    private Label removeButton = new Label();

    /**
     * IsAllDay
     */
    private CheckBox allDayCheckBox = new CheckBox();

    /**
     * StartDate
     */
    private DateTextFieldWithIcon startDateField = new DateTextFieldWithIcon();
    
    /**
     * EndDate
     */
    private DateTextFieldWithIcon endDateField = new DateTextFieldWithIcon();
    
    /**
     * RepeatType
     */
    private LabelledComboBox repeatComboBox = new LabelledComboBox();

    /**
     * RepetitionEndingType
     */
    private LabelledComboBox intervalComboBox = new LabelledComboBox();

    /**
     * UntilDate
     */
    private DateTextFieldWithIcon untilDateField = new DateTextFieldWithIcon();
    
    /**
     * RepetitionCount
     */
    private LabelledTextField repetitionCountField = new LabelledTextField();

    /**
     * Separator
     */
    private LineComponent separator = new LineComponent();
    
    /**
     * Text formatters
     */
    private DateFormatter dateFormatter = new DateFormatter(false);
    /**
     * dateFormatter is used while All day is ticked, so start and end show only a date. Otherwise
     * dateTimeFormatter shows both date and time.
     */
    private DateTimeFormatter dateTimeFormatter = new DateTimeFormatter();    
    
    /**
     * The rule being edited. refresh, calculateNextDates and every listener read or write it, so
     * it must be set before refresh.
     */
    private UnavailableRule rule;
    /**
     * Shared with the controller. Each listener loads it with the rule, a property name and the
     * new value, then executes it.
     */
    private PropertyChangeEventAction<UnavailableRule> propertyChangeEventAction;

    public HolidayView() {
        init();
    }
    
    @Override
    protected void init() {
        // Top labels
        descriptionField.setLabelText("Description");
        
        nextDatesLabel.setText(NEXT_LABEL);
        
        removeButton.setOpaque(true);
        removeButton.setIcon(Constants.DELETE_ICON);

        allDayCheckBox.setText("All day");

        startDateField.setLabelText("Start");
        // Validation keys equal the rule's property names, so updateValidation can match a failure
        // to the field that shows it.
        startDateField.setValidationKey(UnavailableRule.START_DATE_TIME.getName());
        // Only start and end are registered in this view, so only they display validation
        // messages.
        registerValidatableField(startDateField);

        endDateField.setLabelText("End");
        endDateField.setValidationKey(UnavailableRule.END_DATE_TIME.getName());
        registerValidatableField(endDateField);

        DefaultComboBoxModel<SessionRepetitionType> repeatModel = new DefaultComboBoxModel<>(SessionRepetitionType.values());
        // CUSTOM_CHOICE is left out of the Repeat every choices.
        repeatModel.removeElement(SessionRepetitionType.CUSTOM_CHOICE);
        
        repeatComboBox.setLabelText("Repeat every");
        repeatComboBox.setModel(repeatModel);

        intervalComboBox.setLabelText("End repeat");
        intervalComboBox.setModel(new DefaultComboBoxModel<>(UnavailableRule.RepetitionEndingType.values()));

        untilDateField.setLabelText("On date");

        repetitionCountField.setLabelText("Times");
        repetitionCountField.setTextFormatter(IntegerNumberFormatter.newFormatter());

        separator.setLayout(new MigLayout("", "20[grow, fill]20"));
        separator.drawLine(0, 15, 2048, 15);

        // Main panel layout
        // |---------------------------------------------------------------
        // | Description [span 3]             | Next                 |   RM
        // | All day cb [w center]
        // | (        Start date        ) (         End date        )  (-->)
        // | (  Repeat every combobox   ) ([End date] [].............)  (-->)
        // |   __________                 ------------------------------
        this.setLayout(new MigLayout("hidemode 3, wrap 5",
                "0[grow, fill, 120!][grow, fill, 250::][grow, fill, 250::]10[120!][10!]0",
                "0[top]0[]0[40!,top]0[5]0"));

        // Main panel construction
        this.add(descriptionField.getComponent(), "span 3");
        // Places the Next label at column 3, row 0 and spans it over three rows, so the preview
        // sits beside the description, the check box and the dates.
        this.add(nextDatesLabel, "cell 3 0 0 3");
        // Flowing after the Next cell, the remove icon takes the narrow 10-pixel last column and
        // ends row 0 because of wrap 5.
        this.add(removeButton, "gapbottom 15");
        this.add(allDayCheckBox, "gapbottom 15");
        this.add(startDateField.getComponent());
        this.add(endDateField.getComponent(), "wrap");
        this.add(repeatComboBox.getComponent());
        // split 2 puts the ending-type combo and the until date in one cell of column 1. The count
        // field follows in column 2. With hidemode 3, whichever of these is hidden takes no space.
        this.add(intervalComboBox.getComponent(), "w 100!, split 2");
        this.add(untilDateField.getComponent(), "wmin 140, gapright push, growx");
        this.add(repetitionCountField.getComponent(), "w 80!, gapright push");
        this.add(separator, "newline, span 4");
    }
    
    public void addListeners() {
        /* Description text change */
        descriptionField.addPropertyChangeListener("value", new TextLengthLimitAdapter(1024) {
            @Override
            public void propertyChangeAfterLimitation(PropertyChangeEvent evt) {
            	// The value arrives through the adapter, which was built with a limit of 1024. It
            	// is written to the rule as its explanation.
            	propertyChangeEventAction.set(rule, UnavailableRule.EXPLANATION.getName(), evt.getNewValue());
            	propertyChangeEventAction.execute();
            }
        });
        
        /* CheckBox for all day */
        allDayCheckBox.addItemListener(e -> {
            // The formatters switch before the flag is written, so the start and end text turns
            // date-only or date-time to match the new state.
            updateFormatters();
            propertyChangeEventAction.set(rule, UnavailableRule.ALL_DAY.getName(), e.getStateChange() == ItemEvent.SELECTED);
            propertyChangeEventAction.execute();
        });

        /* DateField for start date */
        startDateField.addPropertyChangeListener("value", evt -> {
        	propertyChangeEventAction.set(rule, UnavailableRule.START_DATE_TIME.getName(), evt.getNewValue());
        	propertyChangeEventAction.execute();
        	
        	// The preview is built from the rule, not from the field, so the write has to happen
        	// before calculateNextDates.
        	calculateNextDates();
        });

        /* DateField for end date */
        endDateField.addPropertyChangeListener("value", evt -> {
        	// The end date plays no part in the preview, so nothing is recalculated here.
        	propertyChangeEventAction.set(rule, UnavailableRule.END_DATE_TIME.getName(), evt.getNewValue());
        	propertyChangeEventAction.execute();
        });

        /* Repeat every  */
        repeatComboBox.addItemListener(e -> {
            // A combo box fires DESELECTED for the old item and SELECTED for the new one. Acting
            // only on SELECTED handles each change once.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // updateLookState runs first, so the ending fields shown and their default values
                // already match the new frequency.
                updateLookState();
                propertyChangeEventAction.set(rule, UnavailableRule.RECURRENCE_FREQUENCY.getName(), e.getItem());
                propertyChangeEventAction.execute();
                
                calculateNextDates();
            }
        });

        /* End interval */
        intervalComboBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                updateLookState();
                // The ending type is stored under this exact key string. refresh reads it back
                // with the same string, so the two must stay identical.
                propertyChangeEventAction.set(rule, "repetiotionEnding_prop", e.getItem());
                propertyChangeEventAction.execute();
                
                calculateNextDates();
            }
        });

        /* Until date */
        untilDateField.addPropertyChangeListener("value", evt -> {
        	propertyChangeEventAction.set(rule, UnavailableRule.UNTIL_DATE_TIME.getName(), evt.getNewValue());
        	propertyChangeEventAction.execute();
        	
        	// An until date can cut the preview short, so the preview is rebuilt after the write.
        	calculateNextDates();
        });

        /* Ending count */
        repetitionCountField.addPropertyChangeListener("value", evt -> {
        	propertyChangeEventAction.set(rule, UnavailableRule.REPETITION_COUNT.getName(), evt.getNewValue());
        	propertyChangeEventAction.execute();
        	
        	// A repetition count limits how many steps the preview takes, so it is rebuilt after
        	// the write.
        	calculateNextDates();
        });
    }    
    
    @Override
    public void refresh() {
        descriptionField.setText(rule.getExplanation());
        allDayCheckBox.setSelected(rule.getAllDay());
        
        startDateField.setValue(rule.getStartDateTime());
        endDateField.setValue(rule.getEndDateTime());
        
        repeatComboBox.setSelectedItem(rule.getRecurrenceFrequency());
        intervalComboBox.setSelectedItem(rule.getValueForKey("repetiotionEnding_prop"));
        
        untilDateField.setValue(rule.getUntilDateTime());
        repetitionCountField.setValue(rule.getRepetitionCount());
        
        // Formatters and visibility are set only after every value has loaded, because they depend
        // on the check box and both combo boxes.
        updateFormatters();
        updateLookState();
        
        calculateNextDates();
    }
    
    private void updateFormatters() {
        // The one formatter chosen here is applied to both start and end, so the two fields always
        // show the same format.
        DefaultFormatter formatter =  allDayCheckBox.isSelected() ? dateFormatter : dateTimeFormatter;
        startDateField.setTextFormatter(formatter);
        endDateField.setTextFormatter(formatter);
    }

    /**
     * Shows the ending-type combo only when the frequency is not NONE_CHOICE, and under it only
     * the field for the chosen ending. A visible until date with no value gets the current date. A
     * visible count with no value gets 1. A hidden field is set to null so no stale ending stays
     * behind. For example, NONE_CHOICE hides all three and nulls both values. A real frequency
     * with ending AFTER shows the count, defaulting to 1, and nulls the until date.
     */
    private void updateLookState() {
        boolean isNotNoneChoice = !SessionRepetitionType.NONE_CHOICE.equals(repeatComboBox.getSelectedItem());

        intervalComboBox.getComponent().setVisible(isNotNoneChoice);
        
        Object interval = intervalComboBox.getSelectedItem();
        
        boolean isEndingOn = isNotNoneChoice && UnavailableRule.RepetitionEndingType.ON_DATE.equals(interval);
        untilDateField.getComponent().setVisible(isEndingOn);
       
        if (isEndingOn) {
        	if (untilDateField.getValue() == null) {
        		untilDateField.setValue(new Date());
        	}        	
        } else {
        	untilDateField.setValue(null);
        }
        
        boolean isEndingAfter = isNotNoneChoice && UnavailableRule.RepetitionEndingType.AFTER.equals(interval);
        repetitionCountField.getComponent().setVisible(isEndingAfter);
        
        if (isEndingAfter) {
        	if (repetitionCountField.getValue() == null) {
        		repetitionCountField.setValue(1);
        	}
        } else {
        	repetitionCountField.setValue(null);
        }
    }
    
    @Override
    public void updateValidation() {
    	// For each registered field, this looks in the shared result for a failure whose source is
    	// this rule and whose property equals the field's key. A match is shown on the field, and
    	// a field with no match is cleared. Failures of other rules are ignored, so one result can
    	// be handed to every row.
    	validatableFields.stream().forEach(v -> {
    		ValidationFailure vFailure = (ValidationFailure) validationResult.getFailures().stream().filter(failure -> failure.getSource().equals(rule)
    				&& ((ValidationFailure)failure).getProperty().equals(v.getValidationKey())).findAny().orElse(null);
    		
    		if (vFailure == null) {
    			v.clearValidation();
    		} else {
    			v.setFailure(QEValidationFailure.valueOf(vFailure.getProperty(), (String)vFailure.getError(), true));
    		}
    		
    	});    	
    }
    
    /**
     * Builds a preview of up to three future dates. With no start date, only the prefix is shown.
     * The start itself is listed if it lies after now.
     */
    private void calculateNextDates() {
    	StringBuilder nextDates = new StringBuilder(NEXT_LABEL);
    	
		Date date = rule.getStartDateTime();
		
		if (date == null) {
			nextDatesLabel.setText(nextDates.toString());
			return;
		}
    	
    	Date currentDate = new Date();
    	
    	int printedCount = 0;

		if (date.after(currentDate)) {
    		nextDates.append("<br>").append(DD_MMMM_YYYY.format(date));
    		++printedCount;
    	}
		
    	if (!SessionRepetitionType.NONE_CHOICE.equals(rule.getRecurrenceFrequency())) {
    		int currentCount = 1;
    		Calendar instance = Calendar.getInstance();
    		
    		instance.setTime(date);
    		// The frequency's database value is passed as the Calendar field to add, so each step
    		// moves one unit of that field from the start.
    		instance.add(rule.getRecurrenceFrequency().getDatabaseValue(), 1);
    		
    		// Step n, counting the start as 1, is tried while n is below the repetition count. For
    		// example, a count of 3 with a future start prints the start, then steps 2 and 3 pass
    		// because 3 > 1 and 3 > 2, and the loop stops at currentCount 3 with three dates
    		// shown.
    		while ((rule.getRepetitionCount() == null || rule.getRepetitionCount() > currentCount) &&
    				(rule.getUntilDateTime() == null || !rule.getUntilDateTime().before(instance.getTime())) && (printedCount < 3)) {
    			
    			// Past occurrences still advance currentCount but are not printed. So a start
    			// years ago with no limits keeps stepping until three future dates are found, and
    			// each skipped one still counts toward the repetition count.
    			if ((instance.getTime().after(currentDate))) {
        			nextDates.append("<br>").append(DD_MMMM_YYYY.format(instance.getTime()));
        			++printedCount;
        		}
    			
    			++currentCount;
    			instance.add(rule.getRecurrenceFrequency().getDatabaseValue(), 1);
    		}
    	}
    	
    	nextDatesLabel.setText(nextDates.toString());
    }

    /**
     * The controller attaches the delete handling to this label. The view adds none itself.
     */
    public Label getRemoveButton() {
        return removeButton;
    }

	public void setPropertyChangeEventAction(PropertyChangeEventAction<UnavailableRule> propertyChangeEventAction) {
		this.propertyChangeEventAction = propertyChangeEventAction;
	}

	/**
	 * Only stores the rule. refresh must be called to show it.
	 */
	public void setRule(UnavailableRule rule) {
		this.rule = rule;		
	}
}
