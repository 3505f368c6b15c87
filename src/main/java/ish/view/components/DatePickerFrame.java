package ish.view.components;

import ish.view.StyleManager;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import com.miginfocom.util.dates.DateChangeEvent;
import com.miginfocom.util.dates.DateChangeListener;
import com.miginfocom.util.dates.ImmutableDateRange;

/**
 * A small window showing a month to pick a day from. Picking a day makes it the selection and
 * tells the listeners with a {@link DateChangeEvent#SELECTED} event; the window hides when it loses
 * focus.
 */
public class DatePickerFrame extends JDialog {
	private static final long serialVersionUID = 1L;

	private final List<DateChangeListener> listeners = new ArrayList<>();
	private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
	private final JPanel daysPanel = new JPanel(new GridLayout(0, 7, 1, 1));
	private final Calendar month = Calendar.getInstance();
	private Date selection;

	public DatePickerFrame() {
		setUndecorated(true);
		setModal(false);
		setFocusableWindowState(true);
		month.set(Calendar.DAY_OF_MONTH, 1);

		JButton previous = new JButton("<");
		previous.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				month.add(Calendar.MONTH, -1);
				updateDays();
			}
		});
		JButton next = new JButton(">");
		next.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				month.add(Calendar.MONTH, 1);
				updateDays();
			}
		});
		monthLabel.setFont(StyleManager.SubHeadFont);

		JPanel content = new JPanel(new MigLayout("wrap 3, insets 4", "[][grow, fill][]", "[][]"));
		content.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		content.add(previous);
		content.add(monthLabel);
		content.add(next);
		content.add(daysPanel, "span 3, grow");
		setContentPane(content);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeactivated(WindowEvent e) {
				setVisible(false);
			}
		});
		updateDays();
		pack();
	}

	/**
	 * @param weak kept for the callers; listeners are held strongly
	 */
	public void addDateChangeListener(DateChangeListener listener, boolean weak) {
		listeners.add(listener);
	}

	public void removeDateChangeListener(DateChangeListener listener) {
		listeners.remove(listener);
	}

	public Date getSelection() {
		return selection;
	}

	/**
	 * Selects the date (or nothing for null) and shows its month.
	 */
	public void setSelectedDate(Date date) {
		selection = date;
		month.setTime(date == null ? new Date() : date);
		month.set(Calendar.DAY_OF_MONTH, 1);
		updateDays();
	}

	private void updateDays() {
		monthLabel.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
		daysPanel.removeAll();
		String[] names = new DateFormatSymbols().getShortWeekdays();
		int first = month.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++) {
			JLabel name = new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER);
			name.setFont(StyleManager.SmallLabelFont);
			daysPanel.add(name);
		}
		Calendar day = (Calendar) month.clone();
		int blanks = (day.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
		for (int i = 0; i < blanks; i++) {
			daysPanel.add(new JLabel());
		}
		Calendar selected = null;
		if (selection != null) {
			selected = Calendar.getInstance();
			selected.setTime(selection);
		}
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= days; d++) {
			day.set(Calendar.DAY_OF_MONTH, d);
			final Date date = day.getTime();
			JButton button = new JButton(String.valueOf(d));
			button.setMargin(new java.awt.Insets(1, 1, 1, 1));
			button.setFont(StyleManager.LabelFont);
			if (selected != null && selected.get(Calendar.YEAR) == day.get(Calendar.YEAR)
					&& selected.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
				button.setFont(StyleManager.SubHeadFont);
			}
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					daySelected(date);
				}
			});
			daysPanel.add(button);
		}
		daysPanel.revalidate();
		daysPanel.repaint();
		if (isDisplayable()) {
			pack();
		}
	}

	private void daySelected(Date date) {
		Calendar start = Calendar.getInstance();
		start.setTime(date);
		if (selection != null) {
			// the time of day of the previous selection is kept
			Calendar previous = Calendar.getInstance();
			previous.setTime(selection);
			start.set(Calendar.HOUR_OF_DAY, previous.get(Calendar.HOUR_OF_DAY));
			start.set(Calendar.MINUTE, previous.get(Calendar.MINUTE));
			start.set(Calendar.SECOND, previous.get(Calendar.SECOND));
			start.set(Calendar.MILLISECOND, previous.get(Calendar.MILLISECOND));
		} else {
			start.set(Calendar.HOUR_OF_DAY, 0);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
		}
		selection = start.getTime();
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DAY_OF_MONTH, 1);
		DateChangeEvent event = new DateChangeEvent(this, DateChangeEvent.SELECTED,
				new ImmutableDateRange(start.getTime(), end.getTime(), true, TimeZone.getDefault(), Locale.getDefault()));
		for (DateChangeListener l : new ArrayList<>(listeners)) {
			l.dateRangeChanged(event);
		}
	}
}
