package ish.oncourse.controller.timetable;

import com.miginfocom.ashape.Visibility;
import com.miginfocom.ashape.interaction.OverrideFilter;
import com.miginfocom.ashape.shapes.AShape;
import com.miginfocom.calendar.activity.Activity;
import com.miginfocom.calendar.activity.ActivityDepository;
import com.miginfocom.calendar.activity.ActivityInteractor;
import com.miginfocom.calendar.activity.view.ActivityView;
import com.miginfocom.calendar.category.Category;
import com.miginfocom.calendar.category.CategoryDepository;
import com.miginfocom.calendar.datearea.ActivityMoveEvent;
import com.miginfocom.calendar.datearea.ActivityMoveListener;
import com.miginfocom.calendar.datearea.DefaultDateArea;
import com.miginfocom.calendar.grid.GridRow;
import com.miginfocom.util.PropertyKey;
import com.miginfocom.util.dates.DateRange;
import com.miginfocom.util.dates.ImmutableDateRange;
import com.miginfocom.util.dates.MutableDateRange;

import ish.common.types.KeyCode;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CalendarEnabled;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactUnavailableRuleRelation;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassTutor;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.RoomUnavailableRuleRelation;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.SiteUnavailableRuleRelation;
import ish.oncourse.cayenne.Tutor;
import ish.oncourse.cayenne.TutorAttendance;
import ish.oncourse.cayenne.UnavailableRule;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.timetable.CalendarView;
import ish.util.SecurityUtil;
import ish.view.StyleManager;
import ish.view.calendar.ISHActivity;
import ish.view.calendar.ProposedActivity;
import ish.view.calendar.UnavailableActivity;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.validation.ValidationFailure;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controls a calendar view showing the sessions of a list of entities
 * together with unavailability rules and sessions that may clash with them.
 * Actions and values are passed on to the parent view controller.
 */
public class CalendarViewController extends ViewController {
	private static final Logger logger = LogManager.getLogger();

	/**
	 * A standard date format used for displaying information in headers.
	 */
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("EEEE d MMMM");

	/**
	 * The calendar bean view object that appears inside this
	 * view controller's view.
	 */
	private CalendarView calendarView;
	
	/**
	 * Set when all sessions of a group are displayed; this turns off
	 * the unavailability checks between them.
	 */
	private boolean isAllSessionsInView;

	/**
	 * Add session action string for my timetable view.
	 */
	public static final String ADD_SESSION_ACTION = "cal_addSessionAction";

	/**
	 * Remove session action string for my timetable view.
	 */
	public static final String REMOVE_SESSION_ACTION = "cal_removeSessionAction";

	/**
	 * Select session action string for my timetable view.
	 */
	public static final String SELECT_SESSION_ACTION = "cal_selectSessionAction";
	
	/**
	 * Open activity action string.
	 */
	public static final String OPEN_ACTION ="cal_openAction";
	
	/**
	 * Move activity action string.
	 */
	public static final String MOVE_ACTIVITY_ACTION ="cal_updateAction";
	
	/**
	 * Print activity action string.
	 */
	public static final String PRINT_ACTION ="cal_printAction";

	public static final String UPDATE_CATEGORIES_ACTION = "cal_update_categories";

	/**
	 * Add unavailable rule.
	 */
	public static final String ADD_UNAVAILABLE_RULE_ACTION = "cal_add_unavailable_ruleAction";

	/**
	 * Remove unavailable rule.
	 */
	public static final String REMOVE_UNAVAILABLE_RULE_ACTION = "cal_remove_unavailable_ruleAction";
	
	/**
	 * Resets the calendar to re-run its calendar data population.
	 */
	public static final String REDRAW_CALENDAR_ACTION = "cal_redraw_calendar";

	/**
	 * Redraw both calendar and its lists of data after a changed that warrants
	 * all lists to be complete reset.
	 */
	public static final String REDRAW_LISTS_ACTION = "cal_redraw_lists";

	/**
	 * Redraw data shown in the list of sessions for a select object.
	 * This action will refresh the calendar view data.
	 */
	public static final String REDRAW_SESSION_LIST_ACTION = "cal_redraw_session_list";

	/**
	 * Redraw data shown in the list of unavailable activities.
	 * This action will refresh the calendar view data.
	 */
	public static final String REDRAW_UNAVAILABLE_LIST_ACTION = "cal_redraw_unavailable_list";
	
	/**
	 * A particular rule has been selected from the list.
	 */
	public static final String UNAVAILABLE_RULE_SELECTED = "cal_unavailable_rule_selected";

	/**
	 * For the given timetabled sessions, we can set which ones
	 * are known to clash with other sessions.
	 * <p>
	 * submit the property change "set_clash_sessions" with an
	 * arraylist of sessions as the new value.
	 */
	public static final String SET_CLASH_SESSIONS_ACTION = "set_clash_sessions";
	
	/**
	 * Possibly clashing objects are shown with a special colour
	 * on the calendar.
	 */
	public static final String SET_CLASH_OBJECTS_ACTION = "set_clash_objects";

	/**
	 * Temporarily proposed sessions can be displayed on the calendar.
	 */
	public static final String SET_PROPOSED_SESSIONS_ACTION = "set_proposed_sessions";

	/**
	 * Used when the "Day" view is selected.
	 */
	public static final String VIEW_DAY = "dayView";

	/**
	 * Used when the "8weeks" view is selected.
	 */
	public static final String VIEW_8_WEEKS = "VIEW_8_WEEKS";
		
	/**
	 * Used when the "Week" view is selected.
	 */
	public static final String VIEW_WEEK = "weekView";
	
	/**
	 * Used when the "Month" view is selected.
	 */
	public static final String VIEW_MONTH = "monthView";

	/**
	 * The list view.
	 */
	public static final String VIEW_LIST = "listView";

	/**
	 * A key to ask for unavailability data for the current items.
	 */
	public static final String UNAVAILABILITY_FOR_ENTITY = "cal_unavailability";

	/**
	 * The selected unavailability rule.
	 */
	public static final String SELECTED_UNAVAILABILITY_RULE = "cal_selected_unavailability_rule";

	/**
	 * The currently selected session on the calendar.
	 */
	public static final String SELECTED_SESSION = "cal_selected_session";

	/**
	 * An identifying string used to manage styles for the month view.
	 */
	public static final String SHAPE_PREFIX_MONTH = "month_";

	/**
	 * Property key for the start and end date of the displayed calendar.
	 */
	public static final String DATE_RANGE_DISPLAY = "DATE_RANGE_DISPLAY";

	/**
	 * Color of a session that coincides with another session for same resource.
	 */
	public static final Color SAME_RESOURCE_COLOUR = new Color(254,240,10,85);
	
	/**
	 * Color of an unavailability rule.
	 */
	public static final Color UNAVAILABLE_RULE_COLOUR = new Color(200,200,200,75);
	
	/**
	 * Color of an unavailability for this object.
	 */
	public static final Color ENTITY_RULE_COLOUR = new Color(200,150,150,100);
	
	/**
	 * Evaluated in int and then widened: 24*3600*1000 = 86,400,000, well within int range. Days of
	 * 23 or 25 hours are not accounted for.
	 */
	public final static long DAY_MILLISECONDS = 24*3600*1000;

	/**
	 * 24*7*3600*1000 = 604,800,000, also evaluated as int. A product above 2,147,483,647 would
	 * overflow before widening, so a longer span needs a long literal.
	 */
	public final static long WEEK_MILLISECONDS = 24*7*3600*1000;

	/**
	 * A list of entities we are reporting on. Use this
	 * to work out what to retrieve from the database.
	 */
	private List<? extends PersistentObject> calendarEntities;

	/**
	 * The contextual menu used in the calendar.
	 */
	private ContextualMenu contextualMenu;

	/**
	 * Sessions that directly clash with other sessions in the
	 * current viewable range.
	 */
	private ArrayList<Session> clashSessions;

	/**
	 * Sessions that overlap with a session of the
	 * current calendar entity.
	 */
	private HashSet<Session> unavailableSessions;
	
	/**
	 * The current view type is a binding onto its own variable.
	 */
	private String currentViewType;

	/**
	 * The day we are displaying when in day view.
	 */
	private Date currentDisplayedDate;

	/**
	 * The depository will hold all the activities we display on this
	 * calendar instance.
	 */
	private ActivityDepository activityDepository;
	
	/**
	 * Define the name of the depository.
	 */
	private String activityDepositoryContext;

	/**
	 * A list of all the activities that POTENTIALLY should be displayed.
	 * These are for the current visible date range from now on.
	 * As the date range changes, we refetch this list.
	 */
	private ArrayList<ISHActivity> potentiallyClashingActivities;

	/**
	 * The date range of the potentiallyClashingActivities.
	 */
	private ImmutableDateRange potentiallyClashingActivitiesDateRange;
	
	/**
	 * A list of activities currently proposed to be displayed.
	 */
	private ArrayList<ISHActivity> proposedActivities;

	/**
	 * The sessions we are currently directly displaying on the calendar.
	 */
	private List<Session> displayedSessions;

	/**
	 * These rules are known to apply but as their date range doesn't overlap the
	 * current visible date range we need to supply these rules as they otherwise
	 * won't turn up in the search.
	 */
	private List<UnavailableRule> extraUnavailableRulesForDisplay;
	
	/**
	 * Rules for rooms which might not show up in a query
	 */
	private Room extraRoomForUnavailability;

	/**
	 * Rules for contacts which might not show up in a query
	 */
	private List<Contact> extraContactsForUnavailability;

	/**
	 * getter method for the contextual menu.
	 * 
	 * @return the contextual menu for this calendar.
	 */
	public ContextualMenu getContextualMenu(){
		if(contextualMenu==null){
			contextualMenu = new ContextualMenu(calendarView);
		}
		return contextualMenu;
	}

	/**
	 * A contextual menu that is used with the calendar
	 *
	 */
	public class ContextualMenu extends JPopupMenu {

		private static final long serialVersionUID = 1L;

		JRadioButtonMenuItem dayMenuItem = new JRadioButtonMenuItem("Day");
		JRadioButtonMenuItem weekMenuItem = new JRadioButtonMenuItem("Week");
		JRadioButtonMenuItem weeksMenuItem = new JRadioButtonMenuItem("Weeks");
		JRadioButtonMenuItem monthMenuItem = new JRadioButtonMenuItem("Month");
		JRadioButtonMenuItem listMenuItem = new JRadioButtonMenuItem("List");
		ButtonGroup bg = new ButtonGroup();

		JMenuItem editMenuItem = new JMenuItem("Edit session"){

			private static final long serialVersionUID = 1L;

			@Override
			public boolean isEnabled() {
				// Overridden so the permission is checked each time the item is queried. Both the
				// enabled flag set in show() and the permission must allow it.
				return super.isEnabled() && LoginController.getCurrentUser().can(KeyCode.SESSION, 4);
			}
		};

		JMenuItem addMenuItem = new JMenuItem("Add session"){

			private static final long serialVersionUID = 1L;

			@Override
			public boolean isEnabled() {
				return super.isEnabled() && LoginController.getCurrentUser().can(KeyCode.SESSION, 2);
			}

		};

		JMenuItem deleteMenuItem = new JMenuItem("Delete session"){

			private static final long serialVersionUID = 1L;

			@Override
			public boolean isEnabled() {
				return super.isEnabled() && LoginController.getCurrentUser().can(KeyCode.SESSION, 8);
			}
		};

		JMenuItem printItem = new JMenuItem("Print schedule"){

			private static final long serialVersionUID = 1L;

			@Override
			public boolean isEnabled() {
				return super.isEnabled() && LoginController.getCurrentUser().can(KeyCode.SESSION, 16);
			}
		};

		Point lastPoint;

		final CalendarView calendar;

		/**
		 * User clicks on the Day item here or there.
		 */
		public void selectDay(){
			deselectButtons();
			dayMenuItem.setSelected(true);
		}

		/**
		 * User clicks on the week item here or there.
		 */
		public void selectWeek(){
			deselectButtons();
			weekMenuItem.setSelected(true);
		}

		/**
		 * User clicks on the weeks item here or there.
		 */
		public void selectWeeks() {
			deselectButtons();
			weeksMenuItem.setSelected(true);
		}

		/**
		 * User clicks on the month item here or there.
		 */
		public void selectMonth() {
			deselectButtons();
			monthMenuItem.setSelected(true);
		}
		
		/**
		 * User clicks on the list item here or there.
		 */
		public void selectList() {
			deselectButtons();
			listMenuItem.setSelected(true);
		}
		
		/**
		 * Clear the selected state for all the calendar buttons that 
		 * are part of the contextual menu.
		 */
		public void deselectButtons(){
			dayMenuItem.setSelected(false);
			monthMenuItem.setSelected(false);
			weekMenuItem.setSelected(false);
			weeksMenuItem.setSelected(false);
			listMenuItem.setSelected(false);
		}

		public void selectSelectedDays(){
			deselectButtons();
		}

		/**
		 * Create a contextual menu for the given calendar.
		 * 
		 * @param cal
		 * 			  calendar for which to set contextual menu.
		 */
		public ContextualMenu(CalendarView cal){

			calendar = cal;

			JMenu viewMenu = new JMenu("View");

			bg.add(dayMenuItem);
			dayMenuItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					setCurrentViewType(VIEW_DAY);
					displayDataOnCalendar();
				}
			});
			viewMenu.add(dayMenuItem);

			bg.add(weekMenuItem);
			weekMenuItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					setCurrentViewType(VIEW_WEEK);
					displayDataOnCalendar();
				}
			});
			viewMenu.add(weekMenuItem);

			bg.add(weeksMenuItem);
			weeksMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setCurrentViewType(VIEW_8_WEEKS);
					displayDataOnCalendar();
				}
			});
			viewMenu.add(weeksMenuItem);
						
			bg.add(monthMenuItem);
			monthMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setCurrentViewType(VIEW_MONTH);
					displayDataOnCalendar();
				}
			});
			viewMenu.add(monthMenuItem);
			
			bg.add(listMenuItem);
			listMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setCurrentViewType(VIEW_LIST);
					displayDataOnCalendar();
				}
			});
			viewMenu.add(listMenuItem);
  
			add(viewMenu);
			add(new JPopupMenu.Separator());
			add(editMenuItem);
			editMenuItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
				}
			});
			addMenuItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
				}
			});
			deleteMenuItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
				}
			});
			printItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Sized to the current date area, with fractional pixel sizes truncated by the
					// int casts. A zero-sized area makes the BufferedImage constructor throw.
					BufferedImage image =
						new BufferedImage((int) calendarView.getCurrentCalendarBean().
								getDateArea().getSize().getWidth(),
								(int) calendarView.getCurrentCalendarBean().
								getDateArea().getSize().getHeight(),
								BufferedImage.TYPE_INT_RGB);
					Graphics g = image.getGraphics();
					logger.warn("printing image {}", image);
					calendarView.getCurrentCalendarBean().print(g);
					// The old value "dummy" never equals the image, so the property change is
					// always delivered to listeners.
					firePropertyChange(PRINT_ACTION, "dummy", image);
				}
			});
    	}

    	/**
    	 * Edit and delete are offered only when an activity was clicked, and add only on empty
    	 * space. Each also needs its own permission.
    	 */
    	public void show(Point p, ISHActivity s){
    		lastPoint = p;
    		editMenuItem.setEnabled(s!=null && LoginController.getCurrentUser().can(KeyCode.SESSION, 4));
    		deleteMenuItem.setEnabled(s!=null && LoginController.getCurrentUser().can(KeyCode.SESSION, 8));
    		addMenuItem.setEnabled(s==null && LoginController.getCurrentUser().can(KeyCode.SESSION, 2));
    		// Shown relative to the current date area, so p must be in that area's coordinates.
    		super.show(calendarView.getCurrentCalendarBean().getDateArea(), p.x, p.y);
    	}
		
    }

	/**
	 * Set the list of clashing sessions for the displayed
	 * entity/list in this calendar.
	 * 
	 * @param clashSessions sessions considered to be clashing.
	 */
	public void setClashSessions(ArrayList<Session> clashSessions) {
		this.clashSessions = clashSessions;
	}

	/**
	 * The list of clashing sessions for the currently displayed
	 * calendar date range.
	 * 
	 * @return array of sessions considered to be clashing.
	 */
	public ArrayList<Session> getClashSessions() {
		return clashSessions;
	}

	/**
	 * Sets a new display view mode for the calendar and then repaints.
	 * 
	 * @param mode
	 *            type of calendar display to show
	 */
	public void setCurrentViewType(String mode){
		// Stored before the range is recomputed, because displayDateOnCalendar branches on
		// currentViewType. List view skips the range calculation and only refreshes the header
		// binding.
		this.currentViewType = mode;
		calendarView.setDisplayMode(mode);
		if(!VIEW_LIST.equals(mode)){
			displayDateOnCalendar(getCurrentDisplayedDate());
		}
		else{
			fireEvent(new CustomValueChangeEvent(this,DATE_RANGE_DISPLAY));
		}
	}

	/**
	 * Retrieve the name of the activity depository context for this calendar.
	 * 
	 * @return the name of the depository context.
	 */
	public String getActivityDepositoryContext(){
		// The random suffix gives each controller its own depository name, so activities loaded
		// here do not mix with those of another calendar.
		if(activityDepositoryContext==null){
			activityDepositoryContext = "print"+(SecurityUtil.generateRandomPassword(10));
		}
		return activityDepositoryContext;
	}
	
	/**
	 * Retrieve the depository where we keep the activities for these calendar views.
	 * 
	 * @return a depository for this calendar to use.
	 */
	public ActivityDepository getActivityDepository(){
		if(activityDepository==null){
			activityDepository = ActivityDepository.getInstance(getActivityDepositoryContext());
		}
		return activityDepository;
	}
	

	/**
	 * Get the list of sessions that are attached to class calendars that are
	 * part of the calendarEntities of this view.
	 * 
	 * @return list of sessions for this calendarable list of things
	 */
	public List<Session> getCalendarSessions() {
		// Sessions given directly are kept only when enabled. For other calendar-enabled objects,
		// unsaved ones are skipped and only their enabled sessions are added.
		List<Session> sessions = new ArrayList<Session>();
		if (calendarEntities != null) {
			for (Object object : calendarEntities) {
				if (object instanceof Session && ((Session) object).isEnabled()) {
					sessions.add((Session) object);
				} else if (object instanceof CalendarEnabled && object instanceof PersistentObject && !((PersistentObject)object).isNewRecord()) {
					// Overwrites displayedSessions for each such object, so after the loop it
					// holds only the last object's list.
					displayedSessions = Session.getSessionsForObject((CalendarEnabled) object, true);
					for (Session s : displayedSessions) {
						if(s.isEnabled()){
							sessions.add(s);
						}
					}
				}
			}
		}
		return sessions;

	}


	/**
	 * @return the single class calendar we are attached to.
	 */
	public CalendarEnabled getSingleCalendarObject(){
		// Null for no entities, for several, or for a single entity that is not CalendarEnabled.
		if(calendarEntities!=null && calendarEntities.size()==1){
			return calendarEntities.get(0) instanceof CalendarEnabled ?
					(CalendarEnabled) calendarEntities.get(0) : null;
		}
		return null;
	}


	/**
	 * Set an override on this calendar for both common and month view shapes.
	 * 
	 * @param name
	 *              the name of the shape.
	 * @param propertyKey 
	 *              the property used to set the lookup.
	 * @param filter
	 * 			    the override filter used for this combination.
	 * @return the end result filter used. May be different to that passed in if
	 * 		   there are multiple properties used.
	 */
	public static OverrideFilter setStaticOverrides(
			String name, PropertyKey propertyKey, OverrideFilter filter) {
		// Month-view shapes use the same name with the month_ prefix. The returned filter comes
		// from the plain-name registration.
		ActivityInteractor.setStaticOverride(SHAPE_PREFIX_MONTH+name, propertyKey, filter);
		return ActivityInteractor.setStaticOverride(name, propertyKey, filter);
	}
	

	static {
		// Unavailable activities get an empty title. All others show their start and end time.
		CalendarViewController.setStaticOverrides("defaultTitleText", AShape.A_TEXT, new OverrideFilter() {
			private final String newTemplate = ActivityInteractor.TEMPL_START_TIME
					+ " - "	+ ActivityInteractor.TEMPL_END_TIME_EXCL;
			public Object getOverride(Object subject, Object defaultObject) {
				Activity activity = ((ActivityView) subject).getModel();
				if(activity instanceof UnavailableActivity) {
					return "";
				}
				return newTemplate;
			}
		});
		
		CalendarViewController.setStaticOverrides("defaultTitleText", AShape.A_FONT, new OverrideFilter() {
			public Object getOverride(Object subject, Object defaultObject) {
				return StyleManager.LabelFont;
			}
		});

		CalendarViewController.setStaticOverrides("defaultMainText", AShape.A_FONT, new OverrideFilter() {
			public Object getOverride(Object subject, Object defaultObject) {
				return StyleManager.LabelFont;
			}
		});

		// The validation icon shows only on sessions or proposed activities flagged as clashing.
		CalendarViewController.setStaticOverrides(CalendarView.VALIDATION_ICON_CALENDAR_IDENTIFIER, AShape.A_VISIBILITY, new OverrideFilter() {
			public Object getOverride(Object subject, Object defaultObject) {
				Activity activity = ((ActivityView) subject).getModel();
				if (activity instanceof Session) {
					Session session = (Session) activity;
					if (session.getIsClashing()) {
						return Visibility.TRUE;
					}
				}
				if (activity instanceof ProposedActivity) {
					ProposedActivity proposed = (ProposedActivity) activity;
					if (proposed.getIsClashing()) {
						return Visibility.TRUE;
					}
				}
				return Visibility.FALSE;
			}
		});
		
		CalendarViewController.setStaticOverrides("defaultOutline", AShape.A_PAINT, new OverrideFilter() {
			public Object getOverride(Object subject, Object defaultObject) {
				Activity activity = ((ActivityView) subject).getModel();
				// Set a red outline around the clashing sessions
				if(activity instanceof UnavailableActivity) {
					// Unavailable blocks never get the red outline.
					return null;
				}
				if (activity instanceof ProposedActivity){
					ProposedActivity proposed = (ProposedActivity) activity;
					if(proposed.getIsClashing()){
						return Color.RED;
					}
				}
				else if(activity instanceof Session) {
					Session session = (Session) activity;
					if (session.getIsClashing()) {
						return Color.RED;
					}
				}
				return null;
			}
		});

		// Registered only for the plain shape name. Month view has its own rule below.
		ActivityInteractor.setStaticOverride("defaultBackground", AShape.A_PAINT, new OverrideFilter() {
			public Object getOverride(Object subject, Object defaultObject) {
				Activity activity = ((ActivityView) subject).getModel();
				if(activity instanceof UnavailableActivity) {
					// An unavailable block built from an overlapping session uses
					// SAME_RESOURCE_COLOUR. One built from a rule uses the rule's preferred
					// colour.
					if(((UnavailableActivity) activity).getSession()!=null){
						return SAME_RESOURCE_COLOUR;
					}
					else{
						return ((UnavailableActivity) activity).getPreferredColour();
					}
				}
				if (activity instanceof ProposedActivity){
					return TimetableViewController.NEW_SESSIONS_COLOUR_TRANSPARENT;
				}
				// state 2 marks a selected activity
				if(activity.getStates().isStateSet(2)){
					return TimetableViewController.SELECTED_SESSION_COLOUR_TRANSPARENT;
				}
				return TimetableViewController.ALL_SESSIONS_COLOUR_TRANSPARENT;
			}
		});
		
		ActivityInteractor.setStaticOverride(SHAPE_PREFIX_MONTH+"defaultBackground", AShape.A_PAINT, new OverrideFilter() {
			public Object getOverride(Object subject, Object defaultObject) {
				Activity activity = ((ActivityView) subject).getModel();
				if(activity instanceof UnavailableActivity) {
					UnavailableActivity ua = ((UnavailableActivity) activity); 
					// In month view only recurring all-day rules are filled in. Every other
					// unavailable block gets no background.
					if(ua.getRecurrence()!=null && ua.getUnavailableRule()!=null
							&& Boolean.TRUE.equals(ua.getUnavailableRule().getAllDay())) {
						return ua.getPreferredColour();
					}
					return null;
				}
				if (activity instanceof ProposedActivity){
					return TimetableViewController.NEW_SESSIONS_COLOUR_TRANSPARENT;
				}
				// state 2 marks a selected activity
				if(activity.getStates().isStateSet(2)){
					return TimetableViewController.SELECTED_SESSION_COLOUR_TRANSPARENT;
				}
				return TimetableViewController.ALL_SESSIONS_COLOUR_TRANSPARENT;
			}
		});
		
	}

	/**
	 * Define a calendar view for a list of calendar entities.
	 * @param viewController 
	 * 		  the controller surrounding this controller.
	 * @param isModal 
	 * 
	 * @param context 
	 *        the cayenne context from which to get data.
	 * @param calendarEntities
	 * 		  objects to get calendar information from
	 */
	public CalendarViewController(
			ViewController viewController, boolean isModal, CayenneContext context, List<PersistentObject> calendarEntities){
		super(viewController, isModal, context);
		this.calendarEntities = calendarEntities;
		logger. debug("Creating calendar with entities = {}",calendarEntities);
		init();
	}

	@Override
	protected void init() {
		calendarView = new CalendarView(this);
		calendarView.setAllowAddSession(false);
		// The time zone comes from the first entity only. With no entities the view keeps its own
		// default.
		if (calendarEntities != null && !calendarEntities.isEmpty()) {
			calendarView.setTimeZone(calendarEntities.get(0).getTimeZone());
		}
		setViewPanel(calendarView);
		super.init();
		// Set before the first view type, so the displayed date starts from today rather than
		// falling back to the visible range start.
		this.currentDisplayedDate = today().getStartTime();
		// The calendar opens in list view.
		setCurrentViewType(VIEW_LIST);
	}

	@Override
	public String getPreferenceIdentifier() {
		return "calendarview";
	}

	/**
	 * We do not set the frame title here, preferring to do it from the custom
	 * panels that contain this view. If you extend the class you may need to fix
	 * this.
	 */
	public void setFrameTitle(ViewController controller) {
		// Intentionally blank method.
	}


	/**
	 * Returns a value for the given key, delegating to the parent controller
	 * for anything not handled here.
	 */
	public Object getValueForKey(String key) {
		if (DATE_RANGE_DISPLAY.equals(key)) {
			// Don't expose any of the data when a list or month view is shown.
			if(VIEW_LIST.equals(currentViewType) || VIEW_MONTH.equals(currentViewType)){
				return "";
			}
			StringBuilder buff = new StringBuilder();
			Date start = currentVisibleDateRange().getStartTime();
			Date end = currentVisibleDateRange().getEndTime();
			buff.append(dateTimeFormat.format(start));
			// A day view (22 hours) shows one date. Week and eight-week views exceed 86,400,000 ms
			// and show "start to end".
			if ((end.getTime() - start.getTime()) > DAY_MILLISECONDS) {
				buff.append(" to ");
				buff.append(dateTimeFormat.format(end));
			}
			return buff.toString();
		} else if (UNAVAILABILITY_FOR_ENTITY.equals(key)) {
			return getParentController().getValueForKey(UNAVAILABILITY_FOR_ENTITY);
		}
		return getParentController().getValueForKey(key);
	}

	/**
	 * We just set values up the tree to our parents.
	 * @param key in the data
	 * @param value object to set for the data
	 */
    public void setValueForKey(String key, Object value) {
    	getParentController().setValueForKey(key, value);
    }
    
	/**
	 * Listen for any activity being dragged. This is invoked when an activity
	 * is dropped. Essentially we just change the session modelled by the 
	 * activity.
	 * @return activity move listener.
	 */
	public ActivityMoveListener dayDateAreaActivityMoveListener() {
		return new ActivityMoveListener() {
			public void activityMoved(ActivityMoveEvent e) {
				logger.debug("Dragging {}", e.getActivity().getClass().getName());
				// When dragging is not allowed, the new range is reset to the activity's current
				// range, which undoes the move.
				if(canDrag(e.getActivity()))
				{
					logger.debug(">>>>>>> dragged to {} at {}", e.getEvent(), e.getNewRange());
					DefaultDateArea da = (DefaultDateArea) e.getSource();
					Point p = ((MouseEvent)e.getEvent()).getPoint();
					MutableDateRange newDate = e.getNewRange();
					
					GridRow row = da.getDateGrid().getRowAt(1, p, 1000);
					// A drop outside any grid row is ignored and nothing is passed to the parent.
					if(row==null){
						return;
					}
					ISHActivity activity = (ISHActivity) e.getActivity();
					getParentController().setValueForKey(MOVE_ACTIVITY_ACTION, activity);
					da.doLayout();
				} else {
					logger.debug("xxxxxxxxxx can't drag, so reset times");
					e.getNewRange().setToRange(e.getActivity().getDateRangeForReading());
				}
			}
		};
	}

	/**
	 * Listen for any activity being dragged. This is invoked when an activity
	 * is dropped. Essentially we just change the session modelled by the 
	 * activity.
	 * @return activity move listener.
	 */
	public ActivityMoveListener monthDateAreaActivityMoveListener() {
		return new ActivityMoveListener() {
			public void activityMoved(ActivityMoveEvent e) {
				if(canDrag(e.getActivity()))
				{
					DefaultDateArea da = (DefaultDateArea) e.getSource();
					Point p = ((MouseEvent)e.getEvent()).getPoint();
					MutableDateRange newDate = e.getNewRange();
					// A month cell only carries a day, so a drop on another day keeps the original
					// time of day and takes only the new day, month and year. A drop on the same
					// day restores the original range entirely.
					if(newDate.getStartField(Calendar.DAY_OF_MONTH)!=e.getActivity().getBaseDateRange().getStartField(Calendar.DAY_OF_MONTH)) {
						// Captured before setToRange overwrites the new range with the original
						// one.
						int dayStart = newDate.getStartField(Calendar.DAY_OF_MONTH); 
						int monthStart = newDate.getStartField(Calendar.MONTH);
						int yearStart = newDate.getStartField(Calendar.YEAR);
						int dayEnd = newDate.getEndField(Calendar.DAY_OF_MONTH);
						int monthEnd =  newDate.getEndField(Calendar.MONTH);
						int yearEnd = newDate.getEndField(Calendar.YEAR);
						newDate.setToRange(e.getActivity().getBaseDateRange());
						newDate.setStartField(Calendar.DAY_OF_MONTH, dayStart);
						newDate.setStartField(Calendar.MONTH, monthStart);
						newDate.setStartField(Calendar.YEAR, yearStart);
						newDate.setEndField(Calendar.DAY_OF_MONTH, dayEnd);
						newDate.setEndField(Calendar.MONTH, monthEnd);
						newDate.setEndField(Calendar.YEAR, yearEnd);
					} else {
						newDate.setToRange(e.getActivity().getBaseDateRange());
					}
					
					GridRow row = da.getDateGrid().getRowAt(1, p, 1000);
					if(row==null){
						return;
					}
					ISHActivity activity = (ISHActivity) e.getActivity();
					getParentController().setValueForKey(MOVE_ACTIVITY_ACTION, activity);
					// After a month-view move a session is also selected through the parent, as if
					// it had been clicked.
					if(activity instanceof Session) {
						getParentController().propertyChange(
								new PropertyChangeEvent(thisController(), SELECT_SESSION_ACTION, null, activity));
					}
					da.doLayout();
				} else {
					e.getNewRange().setToRange(e.getActivity().getDateRangeForReading());
				}
			}
		};
	}

	/**
	 * If the user isn't allows to drag, we just return false.
	 * @param activity
	 * 		  The activity being dragged.
	 * @return true if a drag operation would be allowed.
	 */
	public boolean canDrag(Activity activity) {
		// Dragging is only possible under a TimetableViewController, which makes the final
		// decision.
		if(!(getParentController() instanceof TimetableViewController)){
			return false;
		}
		return ((TimetableViewController)getParentController()).canDrag(activity);
	}

	/**
	 * The list view action.
	 * 
	 * @param evt
	 *            mouse click event
	 */
	public void listBActionPerformed(ActionEvent evt) {
		getContextualMenu().selectList();
		setCurrentViewType(VIEW_LIST);
		displayDataOnCalendar();
	}
	
	/**
	 * The month view action.
	 * 
	 * @param evt
	 *            mouse click event
	 */
	public void monthBActionPerformed(ActionEvent evt) {
		getContextualMenu().selectMonth();
		setCurrentViewType(VIEW_MONTH);
		displayDataOnCalendar();
	}

	/**
	 * The week view action.
	 * 
	 * @param evt
	 *            mouse click event
	 */
	public void weekBActionPerformed(ActionEvent evt) {
		getContextualMenu().selectWeek();
		setCurrentViewType(VIEW_WEEK);
		displayDataOnCalendar();
	}

	/**
	 * The weeks view action.
	 *
	 * @param evt
	 *            mouse click event
	 */
	public void weeksBActionPerformed(ActionEvent evt) {
		getContextualMenu().selectWeeks();
		setCurrentViewType(VIEW_8_WEEKS);
		displayDataOnCalendar();
	}

	/**
	 * The day view action.
	 * 
	 * @param evt
	 *            mouse click event
	 */
	public void dayBActionPerformed(ActionEvent evt) {
		getContextualMenu().selectDay();
		setCurrentViewType(VIEW_DAY);
		displayDataOnCalendar();
	}

	/**
	 * The next view action.
	 * 
	 * @param evt
	 *            mouse click event
	 */
	public void nextBActionPerformed(ActionEvent evt) {
		GregorianCalendar start = new GregorianCalendar();
		start.setTime(getCurrentDisplayedDate());
		// A null view type would throw here; init sets VIEW_LIST first. List view has no case, so
		// only the header and data are refreshed.
		switch (currentViewType) {
		case VIEW_DAY:
			start.add(Calendar.DAY_OF_MONTH, 1);
			displayDateOnCalendar(start.getTime());
			break;
		case VIEW_WEEK:
			start.add(Calendar.DAY_OF_MONTH, 7);
			displayDateOnCalendar(start.getTime());
			break;
		case VIEW_MONTH:
			start.add(Calendar.MONTH, 1);
			displayDateOnCalendar(start.getTime());
			break;
		case VIEW_8_WEEKS:
			// Eight-week view scrolls by one week rather than jumping a whole page.
			GregorianCalendar start8 = (GregorianCalendar)currentVisibleDateRange().getStart();
			start8.add(Calendar.DAY_OF_MONTH, 7);
			GregorianCalendar end8 = (GregorianCalendar)currentVisibleDateRange().getEnd();
			end8.add(Calendar.DAY_OF_MONTH, 7);
			
			calendarView.forceSetVisibleDateRange(start8,end8);
			// The displayed date moves one week only when it has dropped off the start of the new
			// range, so it stays inside the visible range.
			if(start.before(start8)) {
				start.add(Calendar.DAY_OF_MONTH, 7);
				currentDisplayedDate = new Date(start.getTimeInMillis());
			}
			break;
		}
		fireEvent(new CustomValueChangeEvent(this, DATE_RANGE_DISPLAY));
		displayDataOnCalendar();
	}

	/**
	 * The previous view action.
	 * 
	 * @param evt
	 *            mouse click event
	 */
	public void previousBActionPerformed(ActionEvent evt) {
		GregorianCalendar start = new GregorianCalendar();
		start.setTime(getCurrentDisplayedDate());
		switch (currentViewType) {
		case VIEW_DAY:
			start.add(Calendar.DAY_OF_MONTH, -1);
			displayDateOnCalendar(start.getTime());
			break;
		case VIEW_WEEK:
			start.add(Calendar.DAY_OF_MONTH, -7);
			displayDateOnCalendar(start.getTime());
			break;
		case VIEW_MONTH:
			start.add(Calendar.MONTH, -1);
			displayDateOnCalendar(start.getTime());
			break;
		case VIEW_8_WEEKS:
			GregorianCalendar start8 = (GregorianCalendar) currentVisibleDateRange().getStart();
			start8.add(Calendar.DAY_OF_MONTH, -7);
			GregorianCalendar end8 = (GregorianCalendar) currentVisibleDateRange().getEnd();
			end8.add(Calendar.DAY_OF_MONTH, -7);
			
			calendarView.forceSetVisibleDateRange(start8, end8);
			// Mirror of the next action: the displayed date moves back only when it lies past the
			// new end.
			if(start.after(end8)) {
				start.add(Calendar.DAY_OF_MONTH, -7);
				currentDisplayedDate = new Date(start.getTimeInMillis());
			}
			break;
		}
		fireEvent(new CustomValueChangeEvent(this, DATE_RANGE_DISPLAY));
		displayDataOnCalendar();
	}

	/**
	 * Respond to property change events from the parent.
	 * 
	 * @param propertyChangeEvent
	 *            event that has the kind and new values of the property that
	 *            was changed
	 */
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
		if (SELECT_SESSION_ACTION.equals(propertyChangeEvent.getPropertyName()) &&
				propertyChangeEvent.getNewValue() instanceof Session) {
            //
            // First pass on to the parent.
            //
			getParentController().propertyChange(propertyChangeEvent);
            //
            // Now update UI components so that the selected session is shown 
			// selected correctly (state 2 is the selected state).
            //
            calendarView.getMonthDateArea().getStateHandler().setState(
            		2,
                    true,
                    (Session) propertyChangeEvent.getNewValue(),
                    null
            );
            calendarView.getDayDateArea().getStateHandler().setState(
            		2,
                    true,
                    (Session) propertyChangeEvent.getNewValue(),
                    null
            );
            
        } else if(SELECTED_UNAVAILABILITY_RULE.equals(propertyChangeEvent.getPropertyName())) {
        	//
            // Pass on to the parent.
            //
			getParentController().propertyChange(propertyChangeEvent);

        } else if (ADD_UNAVAILABLE_RULE_ACTION.equals(propertyChangeEvent.getPropertyName())) {
            //
            // Pass on to the parent.
            //
            getParentController().propertyChange(propertyChangeEvent);
            // The unavailability list binding is refreshed after the parent has applied the
            // change.
            fireEvent(new CustomValueChangeEvent(this, UNAVAILABILITY_FOR_ENTITY));
            
       } else if (REMOVE_UNAVAILABLE_RULE_ACTION.equals(propertyChangeEvent.getPropertyName())) {
            //
            // Pass on to the parent.
            //
            getParentController().propertyChange(propertyChangeEvent);
            fireEvent(new CustomValueChangeEvent(this, UNAVAILABILITY_FOR_ENTITY));

        } else if(SET_PROPOSED_SESSIONS_ACTION.equals(propertyChangeEvent.getPropertyName())) {
			// Unchecked cast. A null value clears the proposed activities.
			setProposedSessions((ArrayList<ISHActivity>) propertyChangeEvent.getNewValue());
		} else if (REMOVE_SESSION_ACTION.equals(propertyChangeEvent.getPropertyName()) && propertyChangeEvent.getNewValue() instanceof Session) {
			Session session = (Session) propertyChangeEvent.getNewValue();
			// Validation runs before anything is removed. On failure only the first failure is
			// shown, and neither the depository nor the parent is touched.
			session.validateForDelete(getValidationResult());
			if (getValidationResult().hasFailures()) {
				logger.debug("Validation error: cannot delete session with id {}. It linked to paylines.", session.getID());
				getFrame().createModalDialog(
						"You cannot remove this record.<br>" + ((ValidationFailure) getValidationResult().getFailures().get(0)).getError());
				return;
			}
			// Removed from this calendar's depository before the parent handles the deletion.
			getActivityDepository().removeBrokedActivity((Session) propertyChangeEvent.getNewValue());
			getParentController().propertyChange(propertyChangeEvent);
			fireEvent(new CustomValueChangeEvent(this, "timetabled_session_list"));
        } else if(ADD_SESSION_ACTION.equals(propertyChangeEvent.getPropertyName())) {
            //
            // Pass on to the parent.
            //
              getParentController().propertyChange(propertyChangeEvent);
          	  fireEvent(new CustomValueChangeEvent(this, "timetabled_session_list"));
        } else if("timetabledObject".equals(propertyChangeEvent.getPropertyName())) {
        	fireEvent(new CustomValueChangeEvent(this,"timetabled_session_list"));
        	fireEvent(new CustomValueChangeEvent(this,UNAVAILABILITY_FOR_ENTITY));
        } 
            else {
            super.propertyChange(propertyChangeEvent);
        }
	}

	public void setProposedSessions(ArrayList<ISHActivity> proposed) {
		logger.debug("setting proposed sessions");
		this.proposedActivities = proposed;
		// In list view this only refreshes the header. Proposed activities appear when a calendar
		// view is next chosen, since every view switch reloads the data.
		displayDataOnCalendar();
		calendarView.repaint();
	}

	/**
	 * Get the type of the current type view.
	 * 
	 * @return the current view type as a string
	 */
	public String getCurrentViewType(){
		return currentViewType;
	}

	/**
	 * Build a date range for the current day.
	 * 
	 * @return the date range for today
	 */
	private MutableDateRange today() {
		MutableDateRange today = new DateRange(new Date(), new Date(), false, null, null);
		today.setStartField(Calendar.AM_PM, 0);
		today.setStartField(Calendar.MILLISECOND, 0);
		today.setStartField(Calendar.SECOND, 0);
		today.setStartField(Calendar.MINUTE, 0);
		today.setStartField(Calendar.HOUR_OF_DAY, 0);
		today.setEndField(Calendar.AM_PM, 1);
		today.setEndField(Calendar.MILLISECOND, 999);
		today.setEndField(Calendar.SECOND, 59);
		today.setEndField(Calendar.MINUTE, 59);
		today.setEndField(Calendar.HOUR_OF_DAY, 23);
		return today;
	}
	
	/**
	 * Refresh the bindings used by the list view.
	 */
	public void displayDataOnList() {
		// Refresh bindings.
		fireEvent(new CustomValueChangeEvent(this, "onlyCurrentClasses"));
		fireEvent(new CustomValueChangeEvent(this, "timetabled_session_list"));
		fireEvent(new CustomValueChangeEvent(this, UNAVAILABILITY_FOR_ENTITY));
		fireEvent(new CustomValueChangeEvent(this,DATE_RANGE_DISPLAY));
		
	}
	
	/**
	 * Load the sessions and unavailability for the visible range into the
	 * calendar's activity depository and highlight the selected sessions.
	 */
	public void displayDataOnCalendar() {
		//
		// In list view there is nothing to be on the calendar so avoid all the work of loading the info
		// because we know it doesn't need to appear.
		//
		if(!VIEW_LIST.equals(currentViewType)) {
			// The depository is emptied and refilled on every call, so activities dropped from any
			// source disappear.
			getActivityDepository().removeAllBrokedActivities();
			List<ISHActivity> displayedActivities = new ArrayList<ISHActivity>();
			// Cleared here and filled again as a side effect of getCalendarSessions below.
			displayedSessions = null;
			//
			// First add the potentially clashing activities, then the sessions
			// of this calendar and any proposed activities.
			//
			for (ISHActivity activity : getPotentiallyClashingActivities()) {
				displayedActivities.add(activity);
			}
			displayedActivities.addAll(getCalendarSessions());
			if (proposedActivities != null && proposedActivities.size() > 0) {
				displayedActivities.addAll(proposedActivities);
			}
			// Nothing is added for an empty list.
			if (displayedActivities.size() > 0) {
				getActivityDepository().addBrokedActivities(displayedActivities, this);
			}
			//
			// just dynamically set the context key so that things can be printed 
			// from another context.
			//
			calendarView.getDayDateArea().setActivityDepositoryContext(getActivityDepositoryContext());
			calendarView.getMonthDateArea().setActivityDepositoryContext(getActivityDepositoryContext());
			//
			// Highlight the currently selected session on the calendar.
			//
			List<Session> sessions = (List<Session>)getParentController().getValueForKey("sessions_selected");
			if (sessions != null) {
				for (Session session : sessions) {
					calendarView.highlightSession(session);
				}
			}
		}
		fireEvent(new CustomValueChangeEvent(this,DATE_RANGE_DISPLAY));
	}

	/**
	 * Get a list of everything that is shown on the calendar. Note that this objects
	 * bind to the session and unavailability rules so that any changed details
	 * pulled from the calendar are immediately transmitted back up to the database.
	 *
	 * @return the currently visible objects we are displaying that may result in a clash.
	 */
	public List<ISHActivity> getPotentiallyClashingActivities() {
		// Always passes refresh as true, so every call queries the database again and skips the
		// block that turns overlapping sessions into UnavailableActivity entries. That block only
		// runs when the two-argument form is called with refresh false.
		return getPotentiallyClashingActivities(currentVisibleDateRange(), true);
	}
	
	/**
	 * Get a list of everything that is shown on the calendar. Note that this objects
	 * bind to the session and unavailability rules so that any changed details
	 * pulled from the calendar are immediately transmitted back up to the database.
	 * 
	 * @param range is the range in which potentialy clashing activities should be reterived
	 * @param refresh is true is activities should be reterived fom the database without using saved results.
	 * @return the currently visible objects we are displaying that may result in a clash.
	 */
	public List<ISHActivity> getPotentiallyClashingActivities(ImmutableDateRange range, boolean refresh) {

		//
		// Nothing is visible and no range was asked for, so there is nothing to return.
		//
		if(currentVisibleDateRange()==null && range==null){
			return new ArrayList<>();	
		}
		ImmutableDateRange dateRangeToExamine = currentVisibleDateRange();
		//
		// Widen the examined range so that it covers the requested range.
		//
		if (range != null) {
			// If the visible range already covers the requested one, only the requested range is
			// examined. Otherwise each end of the visible range is pushed out to meet it. With
			// Monday to Sunday visible, a request for Wednesday to Thursday examines just
			// Wednesday to Thursday, while Saturday to the next Tuesday examines Monday to the
			// next Tuesday.
			if (!dateRangeToExamine.getStartTime().after(range.getStartTime()) && !dateRangeToExamine.getEndTime().before(range.getEndTime()) ) {
				dateRangeToExamine = new ImmutableDateRange(range.getStartTime(), range.getEndTime(), true, TimeZone.getDefault(), Locale.getDefault());
			} else {
				if (dateRangeToExamine.getStartTime().after(range.getStartTime())) {					
					dateRangeToExamine = new ImmutableDateRange(range.getStartTime(), dateRangeToExamine.getEndTime(), true, TimeZone.getDefault(), Locale.getDefault());
				}
				if (dateRangeToExamine.getEndTime().before(range.getEndTime())) {					
					dateRangeToExamine = new ImmutableDateRange(dateRangeToExamine.getStartTime(), range.getEndTime(), true, TimeZone.getDefault(), Locale.getDefault());
				}
			}
		}
		// A range wholly in the past yields an empty list and leaves the cached list and its range
		// untouched.
		if (dateRangeToExamine.getEndTime().before(new Date())) {
			return new ArrayList<>();
		}
		// Only the future part is examined, so past sessions and rules never produce clash
		// markers. Because the clipped start is the current time, the cache check below only
		// matches a range that lies wholly in the future.
		if (dateRangeToExamine.getStartTime().before(new Date())) {
			dateRangeToExamine = new ImmutableDateRange(new Date(), dateRangeToExamine.getEndTime(), true, TimeZone.getDefault(), Locale.getDefault());
		}
		// The cached list is reused only when it exists, was built for an equal range and no
		// refresh is asked for. setExtraContactsForUnavailability and
		// setExtraRoomForUnavailability null it to force a rebuild.
		if (potentiallyClashingActivities == null || 
				!dateRangeToExamine.equals(potentiallyClashingActivitiesDateRange) || refresh) {
			potentiallyClashingActivities = new ArrayList<>();
			// Overlap test with inclusive ends: a session ending exactly at the examined start, or
			// starting exactly at its end, is still included. Sessions of cancelled classes are
			// left out.
			Expression sessionsInVisibleRangeExp = Session.END_DATETIME.gte(dateRangeToExamine.getStartTime());
			sessionsInVisibleRangeExp = sessionsInVisibleRangeExp.andExp(Session.START_DATETIME.lte(dateRangeToExamine.getEndTime()));
			sessionsInVisibleRangeExp = sessionsInVisibleRangeExp.andExp(Session.COURSE_CLASS.dot(CourseClass.IS_CANCELLED).eq(false));
			SelectQuery<Session> sessionsQuery = SelectQuery.query(Session.class, sessionsInVisibleRangeExp);
			//
			// To reduce DB round-trips we prefetch the sessions' rooms, sites and tutors
			// together with their unavailability rules, which are walked later on.
			//
			sessionsQuery.addPrefetch(Session.ROOM.dot(Room.UNAVAILABLE_RULE_RELATIONS).dot(RoomUnavailableRuleRelation.RULE).disjoint());
			sessionsQuery.addPrefetch(Session.ROOM.dot(Room.SITE).dot(Site.UNAVAILABLE_RULE_RELATIONS).dot(SiteUnavailableRuleRelation.RULE).disjoint());
			sessionsQuery.addPrefetch(Session.SESSION_TUTORS.dot(TutorAttendance.COURSE_CLASS_TUTOR).dot(CourseClassTutor.TUTOR).dot(Tutor.CONTACT).dot(Contact.UNAVAILABLE_RULE_RELATIONS).dot(ContactUnavailableRuleRelation.RULE).disjoint());
			sessionsQuery.addPrefetch(Session.COURSE_CLASS.dot(CourseClass.COURSE).disjoint());
			sessionsQuery.addPrefetch(Session.COURSE_CLASS.dot(CourseClass.TUTOR_ROLES).dot(CourseClassTutor.TUTOR).dot(Tutor.CONTACT).dot(Contact.UNAVAILABLE_RULE_RELATIONS).dot(ContactUnavailableRuleRelation.RULE).disjoint());
			// Read from the shared context, so these instances do not carry this controller's
			// unsaved edits. Those are swapped in further down from changedSessions.
			List<Session> possiblyClashingSessions = ContextManager.getSharedContext().select(sessionsQuery);		
			// The same expression is applied in memory to this calendar's own sessions, so new and
			// edited sessions in range are checked before they are saved. A session may then
			// appear both from the query and from here.
			List<Session> sessionsInView = sessionsInVisibleRangeExp.filterObjects(getCalendarSessions());
			// Add those sessions to our possible clashing sessions.
			possiblyClashingSessions.addAll(sessionsInView);
			// Sessions deleted in this controller's context but not yet committed are matched by
			// id and ignored below.
			List<Object> locallyDeletedSessiosIds = new ArrayList<>();
			for (Object o : getContext().deletedObjects()) {
				if (o instanceof Session) {
					locallyDeletedSessiosIds.add(((Session) o).getId());
				}
			}
			// Object that might be changed but which need the change instances recorded here rather than
			// those in the shared context.
			Map<Long, Session> changedSessions = new HashMap<>();
			// Keyed by record id so that a shared-context instance can be exchanged for its
			// locally edited counterpart.
			for (PersistentObject o : getContext().getModifiedObjectsOfType(Session.class)) {
				changedSessions.put((Long) o.getRecordId(), (Session)o);
			}
			HashMap<Object, Room> roomsUsed = new HashMap<>();
			HashMap<Object, Site> sitesUsed = new HashMap<>();
			// Add this room because it's also being displayed
			if (extraRoomForUnavailability != null) {
				roomsUsed.put(extraRoomForUnavailability.getRecordId(), extraRoomForUnavailability);
				// The room's site is read without a null check, so an extra room must always have
				// a site.
				sitesUsed.put(extraRoomForUnavailability.getSite_2().getRecordId(), extraRoomForUnavailability.getSite_2());
			}
			HashMap<Object, Contact> tutorsUsed = new HashMap<>();
			if (extraContactsForUnavailability != null) {
				for (Contact c : extraContactsForUnavailability) {
					// Keyed by the contact's record id, the same key used for tutors found in
					// sessions below.
					tutorsUsed.put(c.getRecordId(), c);
				}
			}
			
			// Only the calendar's own sessions decide which rooms, sites and tutors are checked.
			// Sessions from the query are then matched against these.
			for (Session s : sessionsInView) {
				if(!locallyDeletedSessiosIds.contains(s.getId())) {
					if (s.getRoom() != null) {
						roomsUsed.put(s.getRoom().getRecordId(), s.getRoom());
						// Every room used by a displayed session must have a site, as it is read
						// without a null check.
						sitesUsed.put(s.getRoom().getSite_2().getRecordId(), s.getRoom().getSite_2());
					}
					for (CourseClassTutor c : s.getPossibleTutorRoles()) {
						// A tutor counts only when they have an attendance record for this
						// session, not merely a role on the class.
						if (s.getTutorAttendanceForRole(c) != null && c.getTutor() != null) {
							tutorsUsed.put(c.getTutor().getContact_2().getRecordId(), c.getTutor().getContact_2());
						}
					}
				}
			}
			logger.debug("Clash tutors = {}, clash rooms = {}",tutorsUsed.size(), roomsUsed.size());
			//
			// If we are displaying multiple groups of items on a single calendar we don't want to work out our
			// unavailability behaviour, as every pair of displayed sessions would be reported.
			//
			if(!isAllSessionsInView) {
				//
				// Overlapping sessions are only collected when not refreshing.
				//
				if(!refresh) {
			        unavailableSessions = new HashSet<>();
					for (Session s : possiblyClashingSessions) {
						if(!locallyDeletedSessiosIds.contains(s.getId())) {
							// A room match is enough on its own. Tutors are only checked when the
							// room does not match, and the first matching tutor adds the session
							// and ends the loop.
							if(s.getRoom()!=null && roomsUsed.get(s.getRoom().getRecordId()) != null ) {
								unavailableSessions.add(s);
							} else {
								for (CourseClassTutor c : s.getCourseClass().getTutorRoles()) {
									if(s.getTutorAttendanceForRole(c)!=null) {
										Tutor t = c.getTutor();
										if(t != null && tutorsUsed.get(t.getContact_2().getRecordId()) != null) {
											unavailableSessions.add(s);
											break;
										}
									}
								}							
							}
						}
					}
					//
					// Use the locally changed instances of these sessions where there are any.
					//
					for( Session s : unavailableSessions) {
						// New records have no committed counterpart, so they are never swapped.
						if(!s.isNewRecord() && changedSessions.containsKey(s.getRecordId())) {
							s = changedSessions.get(s.getRecordId());
						}
						UnavailableActivity un = new UnavailableActivity(s);
						potentiallyClashingActivities.add(un);
					}
				}			
				//
				// Unavailability rules that are related to the current calendar entities are always captured.
				//
				if (calendarEntities!=null) {
					for(PersistentObject thing : calendarEntities) {
						if(thing instanceof CalendarEnabled) {
							for(UnavailableRule rule :((CalendarEnabled)thing).getUnavailableRules()  ) {
								// A rule is used only when both ends are set and the end is
								// strictly after the start. Open-ended or zero-length rules are
								// dropped.
								if (rule.getStartDateTime() != null && rule.getEndDateTime() != null) {
									if (rule.getEndDateTime().after(rule.getStartDateTime())) {
										UnavailableActivity un = new UnavailableActivity(rule);
										// Only rules of the calendar's own entities get a related
										// entity. Room, site and tutor rules below do not.
										un.setRelatedEntity(thing);
										potentiallyClashingActivities.add(un);
									}
								}
							}
						}
					}
				}	
				//
				// Unavailability rules that are related to the rooms, sites and tutors used are captured here.
				//
				for (Room room : roomsUsed.values()) {
					// An exception while building one of these activities propagates to the
					// caller, unlike the college and extra rules further down.
					for (UnavailableRule rule : room.getUnavailableRules()) {
						if (rule.getStartDateTime() != null && rule.getEndDateTime() != null) {
							if (rule.getEndDateTime().after(rule.getStartDateTime())) {
								UnavailableActivity un = new UnavailableActivity(rule);
								potentiallyClashingActivities.add(un);
							}
						}
					}
				}
				for (Site site : sitesUsed.values()) {
					for (UnavailableRule rule : site.getUnavailableRules()) {
						if (rule.getStartDateTime() != null && rule.getEndDateTime() != null) {
							if (rule.getEndDateTime().after(rule.getStartDateTime())) {
								UnavailableActivity un = new UnavailableActivity(rule);
								potentiallyClashingActivities.add(un);
							}
						}
					}
				}
				for (Contact tutor : tutorsUsed.values()) {
					for (UnavailableRule rule : tutor.getUnavailableRules()) {
						if (rule.getStartDateTime() != null && rule.getEndDateTime() != null) {
							if (rule.getEndDateTime().after(rule.getStartDateTime())) {
								UnavailableActivity un = new UnavailableActivity(rule);
								potentiallyClashingActivities.add(un);
							}
						}
					}
				}
			}
			//
			// Add in any college level holidays.
			//
			List<UnavailableRule> rules = UnavailableRule.getCollegeRules(getContext());
			for (UnavailableRule rule : rules) {
				try {
					// A rule that cannot become an activity is logged and skipped so the remaining
					// rules still show.
					potentiallyClashingActivities.add(new UnavailableActivity(rule));
				} catch (Exception e) {
					logger.warn("???????????????? could not use rule: {} because {}", rule, e);
				}
			}
			
			// Extra rules are added whatever their dates, since their range may not overlap the
			// visible one.
			if(extraUnavailableRulesForDisplay != null) {
				for (UnavailableRule rule : extraUnavailableRulesForDisplay) {
					try {
						potentiallyClashingActivities.add(new UnavailableActivity(rule));
					} catch (Exception e) {
						logger.warn("???????????????? could not use rule: {} because {}", rule, e);
					}
				}				
			}
			// Just record what the current set of potential clashing activities are for.
			potentiallyClashingActivitiesDateRange = dateRangeToExamine;
		}
		return potentiallyClashingActivities;
	}

	/**
	 * Add a broken category into the category depository. 
	 */
	private void attemptToAddCategory(Long id, String name, Object parentId) {
		//
		// Only add the category if it isn't already known.
		//
		if(!CategoryDepository.containsCategory(id)) {
			CategoryDepository.addBrokedCategory(new Category(id, name, parentId), this, 0);
		}
	}
	
	/**
	 * Signals the calendar view to redisplay its view in response
	 * to a bean binding that updates the list of entities it wants
	 * screened for all of the data in the contacts, classes and rooms
	 * lists.
	 */
	public void setCalendarEntities(List<? extends PersistentObject> entities) {
		// The cached clash list is not cleared here. It is rebuilt on the next refreshing lookup.
		this.calendarEntities = entities;
		refreshCustomComponents();
	}

	/**
	 * Display the calendar and go to the selected date.
	 * 
	 * @param startDate
	 *            day to display
	 */
	public void displayDateOnCalendar(Date startDate) {
		// Stored before the switch, so the displayed date changes even when the eight-week case or
		// an unknown view type returns early without moving the visible range.
		currentDisplayedDate = startDate;
		GregorianCalendar start = new GregorianCalendar();
		GregorianCalendar end = new GregorianCalendar();
		start.setTime(startDate);
		end.setTime(startDate);
		// Only the hour is zeroed. The minutes and seconds of startDate carry into the computed
		// range.
		start.set(Calendar.HOUR_OF_DAY, 0);
		switch (currentViewType) {
		case VIEW_MONTH:
			// Month view runs from the 1st to one hour before the 1st of the next month, so the
			// end lands in the 23:00 hour of the month's last day.
			start.set(Calendar.DAY_OF_MONTH, 1);
			end.setTime(start.getTime());
			end.add(Calendar.MONTH, 1);
			end.add(Calendar.HOUR_OF_DAY, -1);
			break;
		case VIEW_WEEK:
			// Calendar.SUNDAY is 1 and MONDAY is 2. Where weeks start on Sunday, setting Monday on
			// a Sunday would move forward a day, so the week is stepped back first to land on the
			// Monday before.
			if (start.get(Calendar.DAY_OF_WEEK) == 1) {
				// On a Sunday, step back a week so that
				// the week ending on that Sunday is shown
				start.add(Calendar.WEEK_OF_YEAR, -1);
			}
			// Roll back to Monday, not Sunday, for beginning of week
			start.set(Calendar.DAY_OF_WEEK, 2);
			end.setTime(start.getTime());
			// Monday plus seven days less one hour, so the range ends in the 23:00 hour of the
			// Sunday.
			end.add(Calendar.DAY_OF_MONTH, 7);
			end.add(Calendar.HOUR_OF_DAY, -1);
			break;
		case VIEW_DAY:
			end.setTime(start.getTime());
			// Day view spans 22 hours, under DAY_MILLISECONDS, so the header shows a single date.
			end.add(Calendar.HOUR_OF_DAY, 22);
			break;
		case VIEW_8_WEEKS:
			// Don't scroll if the date is already visible
			long range = currentVisibleDateRange().getEndMillis() - currentVisibleDateRange().getStartMillis();
			if(currentVisibleDateRangeContainsDate(startDate) && range > DAY_MILLISECONDS*8) {
				return;
			}
			// Starts on the Monday of the week and runs 56 days, which is eight weeks.
			start.set(Calendar.DAY_OF_WEEK, 2);
			end.setTime(start.getTime());
			end.add(Calendar.DAY_OF_WEEK,56);
			break;
		case VIEW_LIST:
			end.add(Calendar.MILLISECOND, 1);
			break;		
		default:
			// An unknown view type leaves the visible range and header unchanged.
			logger.warn("Unrecognised view type: {}",currentViewType);
			return;
		}
		calendarView.forceSetVisibleDateRange(start, end);
		fireEvent(new CustomValueChangeEvent(this, DATE_RANGE_DISPLAY));
	}

	public boolean currentVisibleDateRangeContainsDate(Date date) {
		return calendarView.currentVisibleDateRange().isContaining(date.getTime(), false);
	}

	public ImmutableDateRange currentVisibleDateRange() {
		return calendarView.currentVisibleDateRange();
	}

	public Date getCurrentDisplayedDate() {
		if(currentDisplayedDate==null){
			// Falls back to the start of the visible range when no date was set.
			currentDisplayedDate = currentVisibleDateRange().getStartTime();
		}
		return currentDisplayedDate;
	}

	/**
	 * @param currentDisplayedDate the currentDisplayedDate to set
	 */
	public void setCurrentDisplayedDate(Date currentDisplayedDate) {
		this.currentDisplayedDate = currentDisplayedDate;
	}

	/**
	 * Set the list of rules that is to be checked for this particular calendar.
	 * @param rules
	 * 		  the rules to display in addition to those found by the search.
	 */
	public void setExtraUnavailableRulesForDisplay(List<UnavailableRule> rules) {
		extraUnavailableRulesForDisplay = rules;
	}

	/**
	 * Set the list of contacts that will be included in the list
	 * of tutors examined for unavailability.
	 * 
	 * @param tutors
	 *            list of contacts that should be examined.
	 */
	public void setExtraContactsForUnavailability(List<Contact> tutors) {
		this.extraContactsForUnavailability = tutors;
		// Clears the cached activities so the new contacts are used on the next lookup.
		potentiallyClashingActivities = null;
	}
	
	/**
	 * Set the single room that will be included in the list
	 * of rooms examined for unavailability.
	 * 
	 * @param room
	 *            room that should be examined.
	 */
	public void setExtraRoomForUnavailability(Room room) {
		this.extraRoomForUnavailability = room;
		// Clears the cached activities so the new room is used on the next lookup.
		potentiallyClashingActivities = null;
	}

	/**
	 * When all sessions are displayed, flag that we shouldn't 
	 * look for unavailable objects or it would result in a situation
	 * with n-1 math. For example, when all the classes for a single
	 * unit of study is displayed, unavailability occurs for every
	 * pair of sessions so the list would grow by n-1 when you need
	 * n lines.
	 * 
	 * @return whether all the sessions of a group are displayed.
	 */
	public boolean getIsAllSessionsInView() {
		return isAllSessionsInView;
	}

	/**
	 * Set when all the sessions for a unit of study (or any other grouping)
	 * is being displayed. This disables checking for clashes between presented
	 * items that are related the current list.
	 * 
	 * @param sessions
	 * 		  boolean to set if all the sessions for a unit of study are displayed.
	 */
	public void setIsAllSessionsInView(boolean sessions) {
		// Takes effect the next time the clash list is rebuilt. The cached list is not cleared
		// here.
		this.isAllSessionsInView = sessions;
	}
}
