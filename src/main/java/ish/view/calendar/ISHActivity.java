package ish.view.calendar;

import com.miginfocom.calendar.activity.Activity;

/**
 * An activity shown on the timetable calendar, which also describes itself in a tooltip.
 */
public interface ISHActivity extends Activity {

	/**
	 * @return the HTML of the activity's tooltip
	 */
	String getHTMLInTooltip();
}
