package ish.oncourse.view.attendance;

import ish.oncourse.controller.EditController;
import ish.view.components.HelpIcon;
import ish.view.components.ScrollablePanel;
import ish.view.components.ViewLine;
import ish.view.components.ViewPanel;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * AttendanceView is the view for a form listing students and tutors along with attendance data for sessions for a specific class.
 * This view draws an interactive grid, holding attendance data for a given class. Students/Tutors are listed on
 * the left side of the grid. The horizontal axis holds available sessions for a given class.
 * 
 * 
 * @see ish.view.components.ViewLine
 * @see ish.oncourse.view.attendance.AttendanceLine
 * @see ish.oncourse.view.attendance.AttendanceCell
 * @see ish.oncourse.view.attendance.AttendanceNote
 * 
 * 
 */
public class AttendanceView extends ViewPanel {
	
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LogManager.getLogger();
	
	/**
	 * Row constraints shared with AttendanceLine. Left and right rows must have the same height or
	 * the names drift out of line with their session cells.
	 */
	public static final String ATTENDANCE_LINE_ROW_HEIGHT_FORMAT = "0[20!]0";
	public static final String ATTENDANCE_HEADER_ROW_HEIGHT_FORMAT = "0[40!]0";
	
	/**
	 * Left panel holds the student/tutor lines, right panel holds the session cells
	 */
	JPanel leftPanel = new JPanel();
	ScrollablePanel rightPanel = new ScrollablePanel();
	
	/**
	 * The basic constructor takes a controller for initializing.
	 * @param controller
	 */
	public AttendanceView(EditController<?> controller) {
		super(controller);
		initComponents();
	}

	private void initComponents() {
        
        // Width does not follow the viewport, so the session cells can grow past it and scroll
        // sideways. Height follows the viewport, so vertical scrolling stays with the outer pane.
        rightPanel.setScrollableTracksViewportHeight(true);
        rightPanel.setScrollableTracksViewportWidth(false);

        
		ScrollablePanel panel = new ScrollablePanel();
		
        JScrollPane scroll = new JScrollPane(panel);
        scroll.setBorder(null);
        // Only the right pane scrolls horizontally, so the name column stays in view while
        // sessions scroll.
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setWheelScrollingEnabled(true);
        scroll.getViewport().setBackground(this.getBackground());

        JScrollPane scrollRight = new JScrollPane(rightPanel);
        scrollRight.setBorder(null);
        scrollRight.setOpaque(false);
        // The right pane never scrolls vertically. The outer scroll moves both columns together,
        // keeping each name level with its cells.
        scrollRight.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        scrollRight.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        scrollRight.setWheelScrollingEnabled(true);
        
		this.setLayout(new MigLayout("hidemode 3, wrap 1", "0[fill, grow]", "[grow, fill][]0"));

		this.add(scroll, "gapleft 15");		
		this.add(new HelpIcon("classes.html#classes-Attendance"));
		
		panel.setLayout(new MigLayout("wrap 2", "5[][]", "0[grow, fill]0"));
		
		panel.add(leftPanel);
		panel.add(scrollRight);
		
		leftPanel.setLayout(new MigLayout("wrap 1, insets 0, gapy 1!", "0[]push", "0[20]0"));
		rightPanel.setLayout(new MigLayout("wrap 1", "0[]0", "0[20]0"));
	}
	

	/**
	 * Each call adds one row to each side so the row indices stay paired. A null lineLeft adds
	 * nothing to either side. lineRight must be non-null whenever lineLeft is.
	 */
	public void addLine(ViewLine lineLeft, JPanel lineRight, Color backgroundTint) {
		if (lineLeft != null) {
			if (backgroundTint != null) {
				lineLeft.setBackground(backgroundTint);
				lineRight.setBackground(backgroundTint);
			}
			
			leftPanel.add(lineLeft);
			rightPanel.add(lineRight);
			leftPanel.revalidate();
			rightPanel.revalidate();
		}
	}
	
	/**
	 * Adds a placeholder row only to the right panel, with no matching left line.
	 */
	public void addEmptyRightLine() {
		JPanel jPanel = new JPanel();
		jPanel.setOpaque(false);
		rightPanel.add(jPanel);
	}
	
	/**
	 * Clears both sides together so no row is left without its partner.
	 */
	public void removeAllLines() {
		leftPanel.removeAll();
		rightPanel.removeAll();
	}
}
