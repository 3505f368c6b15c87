/*
 * Shows course sessions as a timetable list with start, end, class code, course name, duration,
 * site and room, and never allows creating sessions here. The search tree splits sessions into
 * current and other classes and adds tag nodes for the session's class and course. An overview
 * component under the list reads the session list through getValueForKey. A finished search fires
 * a value change for that key, and any table model change sends a property change to each child
 * controller. The table model comes from initNewTableModel and is held in newModel, which
 * getValueForKey reads.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Session;
import ish.oncourse.controller.ViewController;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.persistence.CommonExpressionFactory;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.ThreadedSearchEvent;
import ish.view.components.OverviewComponent;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

/**
 * Timetable list controller.
 */
public class SessionListController extends TaggableListController<Session> implements TableModelListener
{

    /**
     * Key under which getValueForKey returns the loaded sessions; it appears both in value change
     * events and in child property change events.
     */
    public static final String SESSIONS_PROP = "sessions_prop";
    public static final String TIMETABLE = "timetable";

    public SessionListController(CayenneContext context, SavedFind sf)
    {
        super(Session.class, context, true, true, false, sf);
    }

    /* (non-Javadoc)
     * @see ish.oncourse.controller.ListController#searchCompleted(ish.view.ThreadedSearchEvent)
     */
    @Override
    public void searchCompleted(ThreadedSearchEvent event)
    {
        super.searchCompleted(event);
        // Fired after super so listeners reading SESSIONS_PROP see the new search results.
        fireEvent(new CustomValueChangeEvent(this, SESSIONS_PROP));
    }

    /* (non-Javadoc)
     * @see ish.oncourse.controller.ListController#isCanCreate()
     */
    @Override
    public boolean isCanCreate()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see ish.oncourse.controller.ViewController#init()
     */
    @Override
    public void init()
    {
        // The overview component becomes the view panel, the timetabled object is cleared, and
        // course.code gets access mask 1, all before super.init.
        setViewPanel(new OverviewComponent(this), "CONTROL_PANEL_NONE");
        this.fireEvent(new CustomValueChangeEvent(this, "timetabledObject",
                null), true);

        fireEvent(new AccessRightsChangeEvent(this, "course.code", 1));
        // The null check skips listener registration when no table model exists yet at this point.
        if (getTableModel()!=null) getTableModel().addTableModelListener(this);

        super.init();
    }

    /* (non-Javadoc)
     * @see ish.oncourse.controller.CayenneController#getValueForKey(java.lang.String)
     */
    @Override
    public Object getValueForKey(String key)
    {
        if (SESSIONS_PROP.equals(key)) {
            // Before any model is built an empty list is returned, which stands for no timetable
            // to show.
            if (newModel != null) {
                return newModel.getList();
            } else {
                // notify the listener that no timetable should be shown
                return new ArrayList();
            }
        }
        return super.getValueForKey(key);
    }

    /**
     * Default constructor.
     */
    public SessionListController()
    {
        // Uses a dedicated context from ContextManager instead of one passed in by the caller.
        super(Session.class, ContextManager.getNewDedicatedContext());
    }

    @Override
	public String getNameOfEntity() {
		return "CourseSession";
	}

	/**
     * @see ish.oncourse.controller.ListController#createTableColumnModel
     */
    @Override
    protected PersistentObjectTableColumnModel createTableColumnModel()
    {
        PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(
                getObjectClass());

        
        model.addColumn(new PersistentObjectTableColumn("startDatetime", "Start"));
        model.addColumn(new PersistentObjectTableColumn("endDatetime", "End"));
        model.addColumn(new PersistentObjectTableColumn("courseClass.uniqueCode", "Code"));
        model.addColumn(new PersistentObjectTableColumn("courseClass.course.name", "Name"));
		model.addColumn(new PersistentObjectTableColumn("durationProperty", "Duration"));
        model.addColumn(new PersistentObjectTableColumn("room.site.name", "Site"));
        model.addColumn(new PersistentObjectTableColumn("room.name", "Room"));

        return model;
    }

    /**
     * @see ish.oncourse.controller.ListController#getFindProperties()
     */
    @Override
    public FindProperties getFindProperties()
    {
        FindProperties p = null;

        p = new FindProperties(Session.class);
        p.add("startDatetime");
        p.add("endDatetime");
        p.add("courseClass.course.name");      
        p.add("courseClass.minutesPerSession", "Minutes per session");        

        return p;
    }

    @Override
    protected void initActions()
    {
        super.initActions(KeyCode.SESSION);
    }

    @Override
    protected void initSearchTree()
    {
        // Remember: entity name is used as an identifier of node, but node is determined by
        // corresponding property ('null' - from the very beginning).
        addTaggableType(CourseClass.class, "courseClass");
        addTaggableType(Course.class, "courseClass.course");
    }

	@Override
	public boolean openEditControllerInSheet() {
		return false;
	}

    
    /**
     * Implements the search method for the session list.
     */
    @Override
    public void setQuickSearchText(String searchString)
    {
        // A session matches when its class code or its course name begins with the text; the code
        // is tested both with and without case, so "abc" and "ABC" both find class "ABC1".
        setFindFilter(Session.COURSE_CLASS.dot(CourseClass.CODE).startsWith(searchString)
                .orExp(Session.COURSE_CLASS.dot(CourseClass.COURSE).dot(Course.NAME).startsWithIgnoreCase(
                        searchString)).orExp(Session.COURSE_CLASS.dot(CourseClass.CODE)
                .startsWithIgnoreCase(searchString)));
    }

    /* (non-Javadoc)
     * @see ish.oncourse.controller.ListController#getPageSize()
     */
    @Override
    public int getPageSize()
    {
        return 0;
    }

    /* (non-Javadoc)
     * @see ish.oncourse.controller.ListController#initCoreFilters()
     */
    @Override
    protected void initCoreFilters()
    {
        // A class is current when it ends at or after the start of today or has no end, and in
        // both cases is not cancelled, because andExp wraps the whole OR. Example: checked today,
        // a class that ended yesterday at 15:00 is before the previous midnight and falls under
        // Other, while one ending today at 09:00 stays current all day.
        Expression currentClassesExpression = ExpressionFactory.greaterOrEqualExp(
                "courseClass.endDateTime", CommonExpressionFactory.previousMidnight(new Date()));
        currentClassesExpression = currentClassesExpression.orExp(ExpressionFactory
                .matchExp("courseClass.endDateTime", null));
        currentClassesExpression = currentClassesExpression.andExp(ExpressionFactory
                .noMatchExp("courseClass.isCancelled", true));

        SearchTreeNode currentClassesNode = new SearchTreeNode("Current classes",
                currentClassesExpression);
        addCustomSearchNode(currentClassesNode, true);

        // Other uses the negated current expression, so it holds classes that ended before today's
        // midnight or are cancelled.
        SearchTreeNode otherClassesExpression = new SearchTreeNode("Other", currentClassesExpression.notExp());
        addCustomSearchNode(otherClassesExpression, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
     */
    @Override
	public void tableChanged(TableModelEvent e)
    {
        //trigger controllers refreshing its view
        for (ViewController controller:getChildControllers()){
            // The event has null old and new values, but its SESSIONS_PROP name tells each child
            // controller the session list has changed.
            controller.propertyChange(new PropertyChangeEvent(this, SESSIONS_PROP, null, null));
        }
    }

	/**
	 * Creates the table model for the session list.
	 */
	@Override
	protected void initNewTableModel(){

		// The model shares this controller's column model and context; getValueForKey returns its
		// list under SESSIONS_PROP.
		newModel = new PersistentObjectTableModel(thisController(),getTableColumnModel(),getContext());
	}

	@Override
	public String getPluralEntityName() {
		return "Timetables";
	}
 
}
