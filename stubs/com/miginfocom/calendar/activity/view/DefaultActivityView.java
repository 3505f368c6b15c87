/*
 * Stand-in for the commercial calendar component, written for this project: only what its code uses.
 */
package com.miginfocom.calendar.activity.view;

import com.miginfocom.ashape.Visibility;
import com.miginfocom.ashape.interaction.InteractionListener;
import com.miginfocom.ashape.shapes.AShape;
import com.miginfocom.calendar.activity.Activity;
import com.miginfocom.calendar.activity.ActivityInteractor;
import com.miginfocom.util.dates.ImmutableDateRange;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;

/**
 * Paints an activity as a filled box with an outline, a title line (by default its times) and its
 * summary. Each part asks {@link ActivityInteractor} for overrides of its paint, text, font and
 * visibility.
 */
public class DefaultActivityView implements ActivityView {

	public static final String BACKGROUND = "defaultBackground";
	public static final String OUTLINE = "defaultOutline";
	public static final String TITLE_TEXT = "defaultTitleText";
	public static final String MAIN_TEXT = "defaultMainText";

	private static final Color DEFAULT_BACKGROUND = new Color(200, 215, 240);
	private static final Color DEFAULT_OUTLINE = new Color(120, 140, 180);

	private final JComponent container;
	private final Activity model;
	private final ImmutableDateRange viewRange;
	private InteractionListener interactionListener;

	/**
	 * @param viewRange the occurrence shown, or null to follow the activity's own range
	 */
	public DefaultActivityView(JComponent container, Activity model, InteractionListener listener, ImmutableDateRange viewRange) {
		this.container = container;
		this.model = model;
		this.interactionListener = listener;
		this.viewRange = viewRange;
	}

	@Override
	public Activity getModel() {
		return model;
	}

	@Override
	public ImmutableDateRange getViewDateRange() {
		return viewRange != null ? viewRange : model.getBaseDateRange();
	}

	@Override
	public JComponent getContainer() {
		return container;
	}

	@Override
	public InteractionListener getInteractionListener() {
		return interactionListener;
	}

	@Override
	public void setInteractionListener(InteractionListener listener) {
		this.interactionListener = listener;
	}

	@Override
	public void repaint() {
		if (container != null) {
			container.repaint();
		}
	}

	@Override
	public void invalidate() {
		if (container != null) {
			container.revalidate();
		}
	}

	@Override
	public void paint(Graphics2D g, Rectangle bounds, String prefix) {
		Shape oldClip = g.getClip();
		g.clipRect(bounds.x, bounds.y, bounds.width + 1, bounds.height + 1);

		Paint background = (Paint) attribute(prefix + BACKGROUND, AShape.A_PAINT, DEFAULT_BACKGROUND);
		if (background != null && visible(prefix + BACKGROUND)) {
			g.setPaint(background);
			g.fill(bounds);
		}
		Paint outline = (Paint) attribute(prefix + OUTLINE, AShape.A_PAINT, DEFAULT_OUTLINE);
		if (outline != null && visible(prefix + OUTLINE)) {
			g.setPaint(outline);
			g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
		}

		Font baseFont = g.getFont();
		int y = bounds.y;
		String title = text(prefix + TITLE_TEXT, TITLE_DEFAULT);
		if (!title.isEmpty() && visible(prefix + TITLE_TEXT)) {
			y = drawText(g, title, font(prefix + TITLE_TEXT, baseFont.deriveFont(Font.BOLD)), bounds, y);
		}
		String main = text(prefix + MAIN_TEXT, model.getSummary() != null ? model.getSummary() : "");
		if (!main.isEmpty() && visible(prefix + MAIN_TEXT)) {
			drawText(g, main, font(prefix + MAIN_TEXT, baseFont), bounds, y);
		}
		g.setFont(baseFont);
		g.setClip(oldClip);
	}

	private static final String TITLE_DEFAULT = ActivityInteractor.TEMPL_START_TIME + " - " + ActivityInteractor.TEMPL_END_TIME_EXCL;

	private Object attribute(String shape, com.miginfocom.util.PropertyKey key, Object defaultValue) {
		return ActivityInteractor.getOverride(shape, key, this, defaultValue);
	}

	private boolean visible(String shape) {
		return attribute(shape, AShape.A_VISIBILITY, Visibility.TRUE) != Visibility.FALSE;
	}

	private Font font(String shape, Font defaultFont) {
		Object font = attribute(shape, AShape.A_FONT, defaultFont);
		return font instanceof Font ? (Font) font : defaultFont;
	}

	private String text(String shape, String defaultText) {
		Object text = attribute(shape, AShape.A_TEXT, defaultText);
		if (text == null) {
			return "";
		}
		ImmutableDateRange range = getViewDateRange();
		SimpleDateFormat format = new SimpleDateFormat("H:mm", range.getLocale());
		format.setTimeZone(range.getTimeZone());
		return text.toString()
				.replace(ActivityInteractor.TEMPL_START_TIME, format.format(range.getStartTime()))
				.replace(ActivityInteractor.TEMPL_END_TIME_EXCL, format.format(new Date(range.getEndMillis())));
	}

	/**
	 * Draws the lines of the text from y, as far as they fit.
	 *
	 * @return the y below the text
	 */
	private static int drawText(Graphics2D g, String text, Font font, Rectangle bounds, int y) {
		g.setFont(font);
		g.setColor(Color.BLACK);
		FontMetrics metrics = g.getFontMetrics();
		for (String line : text.split("\n")) {
			if (y + metrics.getHeight() > bounds.y + bounds.height + metrics.getDescent()) {
				break;
			}
			g.drawString(line, bounds.x + 3, y + metrics.getAscent());
			y += metrics.getHeight();
		}
		return y;
	}
}
