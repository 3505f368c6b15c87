/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.calendar.datearea;

import com.miginfocom.ashape.interaction.InteractionListener;
import com.miginfocom.calendar.activity.Activity;
import com.miginfocom.calendar.activity.ActivityDepository;
import com.miginfocom.calendar.activity.view.ActivityView;
import com.miginfocom.calendar.grid.DateGrid;
import com.miginfocom.util.dates.DateRangeI;
import com.miginfocom.util.dates.ImmutableDateRange;
import com.miginfocom.util.dates.MutableDateRange;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * Paints the activities of a depository over the visible date range, in one of two layouts: a column
 * per day with the time of day downwards (day and week views), or a cell per day with a row per week
 * (month view). An activity dragged to another place is moved there: listeners get an
 * {@link ActivityMoveEvent} first, then the activity takes the new range.
 */
public class DefaultDateArea extends JComponent {

	/**
	 * A column per day, the hours of the day downwards.
	 */
	public static final int LAYOUT_DAYS = 0;

	/**
	 * A cell per day, a row per week.
	 */
	public static final int LAYOUT_MONTH = 1;

	private static final int HEADER_HEIGHT = 18;
	private static final int TIME_WIDTH = 40;
	private static final int SNAP_MINUTES = 15;
	private static final long HOUR = 3600 * 1000L;

	private final int layoutType;
	private ImmutableDateRange visibleRange;
	private TimeZone timeZone = TimeZone.getDefault();
	private Locale locale = Locale.getDefault();
	private String shapeNamePrefix = "";
	private ActivityDepository depository;
	private final ChangeListener depositoryListener = e -> {
		revalidate();
		repaint();
	};
	private final List<ActivityMoveListener> moveListeners = new CopyOnWriteArrayList<>();
	private final DateGrid dateGrid = new DateGrid();
	private final StateHandler stateHandler = new StateHandler(this);
	private InteractionListener interactionListener;

	/**
	 * Starts (midnight) of the days shown, in order.
	 */
	private final List<Long> dayStarts = new ArrayList<>();
	private final List<Placed> placed = new ArrayList<>();

	private Placed dragged;
	private Point pressPoint;
	private int dragDays;
	private int dragMinutes;

	/**
	 * A view with where it was painted.
	 */
	private static class Placed {
		final ActivityView view;
		final Rectangle bounds;

		Placed(ActivityView view, Rectangle bounds) {
			this.view = view;
			this.bounds = bounds;
		}
	}

	/**
	 * @param layoutType {@link #LAYOUT_DAYS} or {@link #LAYOUT_MONTH}
	 */
	public DefaultDateArea(int layoutType) {
		this.layoutType = layoutType;
		setOpaque(true);
		setBackground(Color.WHITE);
		setToolTipText("");
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				pressed(e);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				dragged(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				released(e);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setVisibleDateRange(DateRangeI range) {
		visibleRange = range != null ? range.getImmutable() : null;
		revalidate();
		repaint();
	}

	public ImmutableDateRange getVisibleDateRange() {
		return visibleRange;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone != null ? timeZone : TimeZone.getDefault();
		revalidate();
		repaint();
	}

	/**
	 * Shapes are looked up by their name with this prefix (e.g. "month_defaultBackground").
	 */
	public void setShapeNamePrefix(String prefix) {
		this.shapeNamePrefix = prefix != null ? prefix : "";
		repaint();
	}

	/**
	 * Shows the activities of the depository of this context.
	 */
	public void setActivityDepositoryContext(String context) {
		ActivityDepository next = ActivityDepository.getInstance(context);
		if (next != depository) {
			if (depository != null) {
				depository.removeChangeListener(depositoryListener);
			}
			depository = next;
			depository.addChangeListener(depositoryListener);
		}
		revalidate();
		repaint();
	}

	public ActivityDepository getActivityDepository() {
		return depository;
	}

	public void addActivityMoveListener(ActivityMoveListener listener) {
		moveListeners.add(listener);
	}

	public void removeActivityMoveListener(ActivityMoveListener listener) {
		moveListeners.remove(listener);
	}

	/**
	 * @return the interaction listener the activities' views get
	 */
	public InteractionListener getInteractionListener() {
		return interactionListener;
	}

	public void setInteractionListener(InteractionListener listener) {
		this.interactionListener = listener;
	}

	public StateHandler getStateHandler() {
		return stateHandler;
	}

	/**
	 * @return the grid as last laid out: columns are days, rows are hours (or weeks in the month
	 *         layout)
	 */
	public DateGrid getDateGrid() {
		layoutGrid();
		return dateGrid;
	}

	/**
	 * @return the activity painted at the point, or null
	 */
	public Activity getActivityAt(Point p) {
		Placed at = placedAt(p);
		return at != null ? at.view.getModel() : null;
	}

	/**
	 * @return the time at the point (the day only in the month layout), or null outside the days
	 */
	public Date getDateAt(Point p) {
		layoutGrid();
		int day = dayIndexAt(p);
		if (day < 0) {
			return null;
		}
		long start = dayStarts.get(day);
		if (layoutType == LAYOUT_MONTH) {
			return new Date(start);
		}
		double hourHeight = hourHeight();
		int minutes = (int) ((p.y - HEADER_HEIGHT) / hourHeight * 60);
		Calendar calendar = calendarAt(start);
		calendar.add(Calendar.MINUTE, Math.max(0, Math.min(24 * 60 - 1, minutes)));
		return calendar.getTime();
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		Activity activity = getActivityAt(e.getPoint());
		return activity != null ? activity.getDescription() : null;
	}

	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		return layoutType == LAYOUT_MONTH ? new Dimension(7 * 100, HEADER_HEIGHT + 6 * 80)
				: new Dimension(TIME_WIDTH + 7 * 100, HEADER_HEIGHT + 24 * 30);
	}

	@Override
	public void doLayout() {
		layoutGrid();
		repaint();
	}

	// layout

	private Calendar calendarAt(long millis) {
		Calendar calendar = new GregorianCalendar(timeZone, locale);
		calendar.setTimeInMillis(millis);
		return calendar;
	}

	private long startOfDay(long millis) {
		Calendar calendar = calendarAt(millis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	private long nextDay(long dayStart) {
		Calendar calendar = calendarAt(dayStart);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTimeInMillis();
	}

	private void layoutGrid() {
		dayStarts.clear();
		if (visibleRange == null) {
			dateGrid.setRows(0, 0, 0, 0);
			dateGrid.setRows(1, 0, 0, 0);
			return;
		}
		long first = startOfDay(visibleRange.getStartMillis());
		long last = visibleRange.getEndMillis();
		if (layoutType == LAYOUT_MONTH) {
			// whole weeks, from the Monday on or before the start to the Sunday on or after the end
			Calendar calendar = calendarAt(first);
			while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
				calendar.add(Calendar.DAY_OF_MONTH, -1);
			}
			first = calendar.getTimeInMillis();
			for (long day = first; day <= last || dayStarts.size() % 7 != 0; day = nextDay(day)) {
				dayStarts.add(day);
			}
			int weeks = dayStarts.size() / 7;
			dateGrid.setRows(0, 7, 0, getWidth() / 7.0);
			dateGrid.setRows(1, weeks, HEADER_HEIGHT, weeks > 0 ? (getHeight() - HEADER_HEIGHT) / (double) weeks : 0);
		} else {
			for (long day = first; day <= last; day = nextDay(day)) {
				dayStarts.add(day);
			}
			int days = dayStarts.size();
			dateGrid.setRows(0, days, TIME_WIDTH, days > 0 ? (getWidth() - TIME_WIDTH) / (double) days : 0);
			dateGrid.setRows(1, 24, HEADER_HEIGHT, hourHeight());
		}
	}

	private double hourHeight() {
		return Math.max(1, (getHeight() - HEADER_HEIGHT) / 24.0);
	}

	/**
	 * @return the index of the day at the point, or -1
	 */
	private int dayIndexAt(Point p) {
		if (dayStarts.isEmpty()) {
			return -1;
		}
		if (layoutType == LAYOUT_MONTH) {
			if (dateGrid.getRowCount(1) == 0 || p.y < HEADER_HEIGHT) {
				return -1;
			}
			int column = Math.min(6, Math.max(0, dateGrid.getRowAt(0, p, Integer.MAX_VALUE).getIndex()));
			int week = dateGrid.getRowAt(1, p, Integer.MAX_VALUE).getIndex();
			return week * 7 + column;
		}
		if (p.x < TIME_WIDTH) {
			return -1;
		}
		return dateGrid.getRowAt(0, p, Integer.MAX_VALUE).getIndex();
	}

	private Rectangle dayBounds(int index) {
		if (layoutType == LAYOUT_MONTH) {
			int column = index % 7;
			int week = index / 7;
			return new Rectangle(dateGrid.getRow(0, column).getStart(), dateGrid.getRow(1, week).getStart(),
					dateGrid.getRow(0, column).getSize(), dateGrid.getRow(1, week).getSize());
		}
		return new Rectangle(dateGrid.getRow(0, index).getStart(), HEADER_HEIGHT, dateGrid.getRow(0, index).getSize(),
				getHeight() - HEADER_HEIGHT);
	}

	/**
	 * The views of the depository's activities over the visible range, lower layers first.
	 */
	@SuppressWarnings("unchecked")
	private List<ActivityView> visibleViews() {
		List<ActivityView> views = new ArrayList<>();
		if (depository == null || visibleRange == null) {
			return views;
		}
		List<Activity> activities = depository.getBrokedActivities();
		Collections.sort(activities);
		Collections.reverse(activities);
		for (Activity activity : activities) {
			Collections.addAll(views, activity.getViews(this, interactionListener, visibleRange));
		}
		return views;
	}

	/**
	 * Places every view: in each day it touches, a box for its part of the day (side by side with the
	 * boxes it overlaps), or a line in the day's cell in the month layout.
	 */
	private void placeViews(FontMetrics metrics) {
		placed.clear();
		List<ActivityView> views = visibleViews();
		for (int day = 0; day < dayStarts.size(); day++) {
			long dayStart = dayStarts.get(day);
			long dayEnd = nextDay(dayStart) - 1;
			Rectangle cell = dayBounds(day);
			List<ActivityView> inDay = new ArrayList<>();
			for (ActivityView view : views) {
				ImmutableDateRange range = view.getViewDateRange();
				if (range.getStartMillis() <= dayEnd && range.getEndMillis() >= dayStart) {
					inDay.add(view);
				}
			}
			if (layoutType == LAYOUT_MONTH) {
				int lineHeight = metrics.getHeight() + 2;
				int y = cell.y + lineHeight;
				inDay.sort((a, b) -> Long.compare(a.getViewDateRange().getStartMillis(), b.getViewDateRange().getStartMillis()));
				for (ActivityView view : inDay) {
					if (y + lineHeight > cell.y + cell.height) {
						break;
					}
					placed.add(new Placed(view, new Rectangle(cell.x + 1, y, cell.width - 2, lineHeight - 1)));
					y += lineHeight;
				}
			} else {
				placeInDay(inDay, dayStart, dayEnd, cell);
			}
		}
	}

	private void placeInDay(List<ActivityView> inDay, long dayStart, long dayEnd, Rectangle cell) {
		double dayLength = dayEnd + 1 - dayStart;
		inDay.sort((a, b) -> Long.compare(a.getViewDateRange().getStartMillis(), b.getViewDateRange().getStartMillis()));
		// lanes: each view goes in the first lane whose last view ended before it starts
		List<Long> laneEnds = new ArrayList<>();
		int[] lanes = new int[inDay.size()];
		for (int i = 0; i < inDay.size(); i++) {
			ImmutableDateRange range = inDay.get(i).getViewDateRange();
			int lane = 0;
			while (lane < laneEnds.size() && laneEnds.get(lane) > range.getStartMillis()) {
				lane++;
			}
			if (lane == laneEnds.size()) {
				laneEnds.add(range.getEndMillis());
			} else {
				laneEnds.set(lane, range.getEndMillis());
			}
			lanes[i] = lane;
		}
		int laneCount = Math.max(1, laneEnds.size());
		int laneWidth = Math.max(1, (cell.width - 2) / laneCount);
		for (int i = 0; i < inDay.size(); i++) {
			ImmutableDateRange range = inDay.get(i).getViewDateRange();
			long from = Math.max(range.getStartMillis(), dayStart);
			long to = Math.min(range.getEndMillis(), dayEnd + 1);
			int y1 = cell.y + (int) Math.round((from - dayStart) / dayLength * cell.height);
			int y2 = cell.y + (int) Math.round((to - dayStart) / dayLength * cell.height);
			placed.add(new Placed(inDay.get(i), new Rectangle(cell.x + 1 + lanes[i] * laneWidth, y1, laneWidth - 1, Math.max(3, y2 - y1))));
		}
	}

	private Placed placedAt(Point p) {
		for (int i = placed.size() - 1; i >= 0; i--) {
			if (placed.get(i).bounds.contains(p)) {
				return placed.get(i);
			}
		}
		return null;
	}

	// painting

	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		layoutGrid();
		Font font = getFont() != null ? getFont() : new Font(Font.DIALOG, Font.PLAIN, 11);
		FontMetrics metrics = g.getFontMetrics(font);
		g.setFont(font);
		if (layoutType == LAYOUT_MONTH) {
			paintMonthGrid(g, metrics);
		} else {
			paintDayGrid(g, metrics);
		}
		placeViews(metrics);
		for (Placed p : placed) {
			p.view.paint(g, p.bounds, shapeNamePrefix);
			g.setFont(font);
		}
		if (dragged != null && (dragDays != 0 || dragMinutes != 0)) {
			g.setColor(Color.DARK_GRAY);
			Rectangle ghost = ghostBounds();
			g.drawRect(ghost.x, ghost.y, ghost.width - 1, ghost.height - 1);
		}
		g.dispose();
	}

	private void paintDayGrid(Graphics2D g, FontMetrics metrics) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEE d MMM", locale);
		dayFormat.setTimeZone(timeZone);
		double hourHeight = hourHeight();
		g.setColor(new Color(230, 230, 230));
		for (int hour = 0; hour < 24; hour++) {
			int y = HEADER_HEIGHT + (int) Math.round(hour * hourHeight);
			g.drawLine(0, y, getWidth(), y);
		}
		g.setColor(Color.GRAY);
		for (int hour = 0; hour < 24; hour++) {
			int y = HEADER_HEIGHT + (int) Math.round(hour * hourHeight);
			g.drawString(hour + ":00", 2, y + metrics.getAscent());
		}
		for (int day = 0; day < dayStarts.size(); day++) {
			Rectangle cell = dayBounds(day);
			g.setColor(Color.LIGHT_GRAY);
			g.drawLine(cell.x, 0, cell.x, getHeight());
			g.setColor(Color.BLACK);
			g.drawString(dayFormat.format(new Date(dayStarts.get(day))), cell.x + 3, metrics.getAscent() + 2);
		}
	}

	private void paintMonthGrid(Graphics2D g, FontMetrics metrics) {
		SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", locale);
		weekdayFormat.setTimeZone(timeZone);
		int shownMonth = visibleRange != null ? visibleRange.getStartField(Calendar.MONTH) : -1;
		for (int day = 0; day < dayStarts.size(); day++) {
			Rectangle cell = dayBounds(day);
			Calendar calendar = calendarAt(dayStarts.get(day));
			if (calendar.get(Calendar.MONTH) != shownMonth) {
				g.setColor(new Color(245, 245, 245));
				g.fillRect(cell.x, cell.y, cell.width, cell.height);
			}
			g.setColor(Color.LIGHT_GRAY);
			g.drawRect(cell.x, cell.y, cell.width, cell.height);
			g.setColor(Color.BLACK);
			g.drawString(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), cell.x + 3, cell.y + metrics.getAscent() + 1);
			if (day < 7) {
				g.drawString(weekdayFormat.format(calendar.getTime()), cell.x + 3, metrics.getAscent() + 2);
			}
		}
	}

	// dragging

	private void pressed(MouseEvent e) {
		requestFocusInWindow();
		Placed at = placedAt(e.getPoint());
		dragged = null;
		if (at == null) {
			return;
		}
		Activity activity = at.view.getModel();
		if (e.getButton() == MouseEvent.BUTTON1) {
			stateHandler.setState(2, true, activity, null);
		}
		if (at.view.getInteractionListener() != null) {
			at.view.getInteractionListener().interactionOccured(at.view, e);
		}
		if (e.getButton() == MouseEvent.BUTTON1 && activity.isEnabled()) {
			dragged = at;
			pressPoint = e.getPoint();
			dragDays = 0;
			dragMinutes = 0;
		}
	}

	private void dragged(MouseEvent e) {
		if (dragged == null) {
			return;
		}
		int fromDay = dayIndexAt(pressPoint);
		int toDay = dayIndexAt(e.getPoint());
		dragDays = fromDay >= 0 && toDay >= 0 ? toDay - fromDay : 0;
		if (layoutType == LAYOUT_DAYS) {
			int minutes = (int) Math.round((e.getY() - pressPoint.y) / hourHeight() * 60 / SNAP_MINUTES) * SNAP_MINUTES;
			dragMinutes = minutes;
		}
		repaint();
	}

	private Rectangle ghostBounds() {
		Rectangle ghost = new Rectangle(dragged.bounds);
		int fromDay = dayIndexAt(pressPoint);
		if (fromDay >= 0 && fromDay + dragDays >= 0 && fromDay + dragDays < dayStarts.size()) {
			Rectangle from = dayBounds(fromDay);
			Rectangle to = dayBounds(fromDay + dragDays);
			ghost.translate(to.x - from.x, to.y - from.y);
		}
		ghost.translate(0, (int) Math.round(dragMinutes / 60.0 * hourHeight()));
		return ghost;
	}

	private void released(MouseEvent e) {
		Placed moved = dragged;
		dragged = null;
		if (moved == null || (dragDays == 0 && dragMinutes == 0)) {
			repaint();
			return;
		}
		Activity activity = moved.view.getModel();
		MutableDateRange newRange = activity.getBaseDateRange().getDateRangeClone();
		if (dragDays != 0) {
			newRange.addToBoth(Calendar.DAY_OF_MONTH, dragDays);
		}
		if (dragMinutes != 0) {
			newRange.addToBoth(Calendar.MINUTE, dragMinutes);
		}
		dragDays = 0;
		dragMinutes = 0;
		ActivityMoveEvent event = new ActivityMoveEvent(this, activity, newRange, e);
		for (ActivityMoveListener listener : moveListeners) {
			listener.activityMoved(event);
		}
		if (!newRange.getImmutable().equals(activity.getBaseDateRange())) {
			activity.setBaseDateRange(newRange.getImmutable());
		}
		revalidate();
		repaint();
	}
}
