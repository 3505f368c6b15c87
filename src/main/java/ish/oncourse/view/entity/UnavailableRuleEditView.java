/*
 * Lays out an unavailable rule: reason, all-day box, start and end, recurrence controls and a Save
 * button bound to a literal key. Start and end are kept as fields because setAllDay swaps their
 * formatters between date-only and date-with-time; the constructor calls it with FALSE so they
 * start with date-and-time formatters. Labels and unlabelled fields are bound to controller keys,
 * and hidemode 3 lets hidden recurrence parts take no space.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.UnavailableRule;
import ish.oncourse.controller.entity.UnavailableRuleEditController;
import ish.util.DateFormatter;
import ish.util.DateTimeFormatter;
import ish.view.components.Button;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.LabelComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A time a room, tutor or site is unavailable (shown beside the timetable): reason, start and end
 * (dates only when all day) and how it repeats.
 */
public class UnavailableRuleEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	private final TextFieldWithLabel start = new TextFieldWithLabel("Start", UnavailableRule.START_DATE_TIME.getName());
	private final TextFieldWithLabel end = new TextFieldWithLabel("End", UnavailableRule.END_DATE_TIME.getName());
	/**
	 * Last state applied by setAllDay; null until the first call, so that call always installs
	 * formatters.
	 */
	private Boolean allDay;

	public UnavailableRuleEditView(UnavailableRuleEditController controller) {
		super(controller);

		TextAreaWithLabel explanation = new TextAreaWithLabel();
		explanation.setLabelText("Reason");
		explanation.setPropertyKey(UnavailableRule.EXPLANATION.getName());

		CheckBox allDayBox = new CheckBox();
		allDayBox.setLabelText("All day");
		allDayBox.setPropertyKey(UnavailableRule.ALL_DAY.getName());

		ComboBox frequency = new ComboBox();
		frequency.setLabelText("Repeat");
		frequency.setPropertyKey(UnavailableRule.RECURRENCE_FREQUENCY.getName());

		LabelComponent repeatEvery = new LabelComponent();
		repeatEvery.setLabelText("every");
		repeatEvery.setPropertyKey(UnavailableRuleEditController.REPEAT_EVERY_LABEL);
		// Null label: the interval field sits beside the every label, which carries the text.
		TextFieldWithLabel interval = new TextFieldWithLabel(null, UnavailableRule.RECURRENCE_INTERVAL.getName());

		LabelComponent endLabel = new LabelComponent();
		endLabel.setLabelText("Ends");
		endLabel.setPropertyKey(UnavailableRuleEditController.END_LABEL);
		ComboBox endOption = new ComboBox();
		endOption.setPropertyKey(UnavailableRuleEditController.END_OPTION);

		TextFieldWithLabel count = new TextFieldWithLabel(null, UnavailableRule.REPETITION_COUNT.getName());
		LabelComponent times = new LabelComponent();
		times.setLabelText("times");
		times.setPropertyKey(UnavailableRuleEditController.TIMES_LABEL);
		// Until always shows a date only, unlike start and end, which follow the all-day state.
		TextFieldWithLabel until = new TextFieldWithLabel(null, UnavailableRule.UNTIL_DATE_TIME.getName());
		until.setTextFormatter(new DateFormatter());

		Button save = new Button();
		save.setLabelText("Save");
		// This key is a literal here, not a constant of the controller.
		save.setPropertyKey("SAVE_UNAVAILABLE_RULE");

		// Called before the fields have a listener, so only formatters are set and nothing is
		// reloaded.
		setAllDay(Boolean.FALSE);

		// No insets, so the form sits flush in whatever holds it; two equal growing columns.
		setLayout(new MigLayout("wrap 2, hidemode 3, insets 0", "[grow, fill][grow, fill]", ""));
		add(explanation, "span 2");
		add(allDayBox, "span 2");
		add(start, "span 2");
		add(end, "span 2");
		add(frequency, "span 2");
		add(repeatEvery);
		add(interval);
		add(endLabel);
		add(endOption);
		add(count);
		add(times);
		add(until, "span 2");
		add(save, "span 2, growx 0, align right");
	}

	/**
	 * Start and end show dates only for an all day rule, dates and times otherwise.
	 */
	public void setAllDay(Boolean allDay) {
		// Null counts as false. Example: after the constructor's FALSE, setAllDay(null) gives
		// false, matches the stored state and returns at once.
		boolean value = Boolean.TRUE.equals(allDay);
		// An unchanged state returns early, so formatters are not replaced and values are not
		// reloaded.
		if (this.allDay != null && this.allDay == value) {
			return;
		}
		this.allDay = value;
		start.setTextFormatter(value ? new DateFormatter() : new DateTimeFormatter());
		end.setTextFormatter(value ? new DateFormatter() : new DateTimeFormatter());
		// A listener is attached once the fields are bound; only then is there a value to reload,
		// and forceLoadData reads it again so it is shown through the new formatter.
		if (start.getCustomComponentListener() != null) {
			start.forceLoadData();
			end.forceLoadData();
		}
	}
}
