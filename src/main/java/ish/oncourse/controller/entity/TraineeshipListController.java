/*
 * List controller for Course records limited to traineeships by the base query filter. It
 * prefetches qualification and courseClasses. Reports cover Course and Session. The search tree
 * holds course tag groups, and quick search matches name prefixes. newRecord opens at most one new
 * course editor at a time. It is guarded by the blocker controller and the edit-open flag, and the
 * new Course lives in its own dedicated context.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Session;
import ish.oncourse.controller.ControllerFactory;
import ish.oncourse.controller.ViewController;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.Arrays;
import java.util.List;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TraineeshipListController extends TaggableListController<Course> {
	protected static final Logger logger = LogManager.getLogger();

	public TraineeshipListController(CayenneContext context, SavedFind sf) {
		// Create, edit and delete are all enabled.
		super(Course.class, context, true, true, true, sf);
	}

	public TraineeshipListController() {
		super(Course.class, true, true, true);
	}

	@Override
	protected String[] getPrefetches() {
		// Cayenne prefetching loads these relationships along with the courses, including
		// qualification, which the "qualification.nationalCode" column reads.
		return new String[] { "qualification", "courseClasses" };
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		final PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn("name", "Name"));
		model.addColumn(new PersistentObjectTableColumn("code", "Code"));
		model.addColumn(new PersistentObjectTableColumn("fieldOfEducation", "Field"));
		model.addColumn(new PersistentObjectTableColumn("qualification.nationalCode",
				"Qualification"));
		model.addColumn(new PersistentObjectTableColumn("current_enrolments_count", "Current enrolments"));

		return model;
	}

	public static FindProperties findProperties() {
		FindProperties p;
		p = new FindProperties(Course.class);
		p.add("code");
		// The tag entries and "separator_prop" are passed with labels as given. The rest use plain
		// attribute names or paths.
		p.add("tag_find_prop", "Tagged with");
		p.add("any_tag_find_prop", "Tagged with (including children)");
		p.add("name");
		p.add("isVET", "VET course");
		p.add("isShownOnWeb", "Web visible");
		p.add("separator_prop", "separator_prop");
		p.add("allowWaitingLists");
		p.add("createdOn");
		p.add("fieldOfEducation");
		p.add("modifiedOn");
		p.add("reportableHours");
		p.add("qualification.nationalCode");
		p.add("isSufficientForQualification", "Sufficient for qualification");
		p.add("currentlyOffered", "Is offered");
		return p;
	}

	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}

	@Override
	public List<String> getReportableEntities() {
		// Both names come from the Cayenne mapping, and the list order is this controller's entity
		// first, then Session.
		String entityName = getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName();
		String session = getContext().getEntityResolver().lookupObjEntity(Session.class).getName();
		return Arrays.asList(entityName, session);
	}

	/**
	 * Restricts the list to traineeship courses.
	 */
	@Override
	public Expression getBaseQueryFilter() {
		return ExpressionFactory.matchExp("isTraineeship", 1);
	}

	@Override
	protected void initActions() {
		super.initActions(KeyCode.COURSE);
	}

	@Override
	protected void initSearchTree() {
		// Only Course tag groups are added, with a null key path and a null prefix.
		addTaggableType(Course.class, null);
	}

	@Override
	public void setQuickSearchText(String searchString) {
		setFindFilter(Course.NAME.startsWithIgnoreCase(searchString));
	}

	@Override
	public ViewController newRecord() {
		// prevent clicking the add button when there is already a blocker
		if (getBlockerController() != null) {
			return null;

		} else {
			// prevent clicking the add button when one has already been
			// clicked.
			if (isEditControllerOpen()) {
				return null;
			}

			// The flag is set before the course is created, so a repeated call returns early.
			this.setIsEditControllerOpen(true);
			CayenneContext cc = ContextManager.getNewDedicatedContext();
			// The new course belongs to the dedicated context rather than the list's own context,
			// and the edit controller is built on that same context.
			Course newTrain = cc.newObject(Course.class);
			// Both flags start true, so the new course counts as a traineeship and passes the base
			// query filter.
			newTrain.setIsTraineeship(Boolean.TRUE);
			newTrain.setIsSufficientForQualification(Boolean.TRUE);
			final ViewController contr = ControllerFactory.createEditController(newTrain, this, false, cc);

			// Registering the editor and making it the blocker makes later calls return null until
			// the blocker is cleared.
			controllerManager().addController(contr);
			// Set as the blocker controller
			setBlockerController(contr);
			return contr;
		}
	}

	@Override
	public String getPluralEntityName() {
		return "Traineeship Courses";
	}

}
