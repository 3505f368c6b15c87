/*
 * Class list limited to classes whose course is a traineeship. newRecord does not create a record
 * itself. It counts traineeship courses with the "EntityCount" named query. At zero it shows a
 * modal message; otherwise it opens the quick enrol controller through the controller manager. In
 * both cases it returns null.
 */
package ish.oncourse.controller.entity;

import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.controller.ViewController;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.HashMap;
import java.util.Map;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.NamedQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TraineeshipClassListController extends ClassListController {
	protected static final Logger logger = LogManager.getLogger();

	public TraineeshipClassListController() {
	}

	@Override
	public Expression getBaseQueryFilter() {
		// Matches on the related course's isTraineeship attribute with the value 1.
		return ExpressionFactory.matchExp("course.isTraineeship", 1);
	}


	/**
	 * we can not use count query as upper side class is filtered on the base of Course attribute
	 */
	@Override
	protected boolean canUseEntityCountQuery() {
		return false;
	}

	@Override
	public ViewController newRecord() {
		// count the traineeship courses before opening the quick enrol controller
		final String entity = getContext().getEntityResolver().lookupObjEntity(Course.class).getName();
		final Map<String, String> map = new HashMap<>();
		map.put("entityName", entity);
		map.put("whereClause", "WHERE isTraineeship = 1");
		final NamedQuery query = new NamedQuery("EntityCount", map);
		// Takes the first result row and reads its "C" column as a Number, so the query must
		// return at least one row with that column.
		final Map<String, ?> row = (Map<String, ?>) getContext().performQuery(query).get(0);
		final int count = ((Number) row.get("C")).intValue();
		
		// No traineeship courses means nothing can be enrolled, so the user is told to add a
		// course and no controller opens.
		if (count == 0) {
			getFrame().createModalDialog(
					"There are no courses available. Please first add a course from the Courses menu.");
			return null;
		}

		// The quick enrol controller is held by the controller manager, so nothing is returned to
		// the caller.
		controllerManager().createQEController();
		return null;
	}

	@Override
	public void loadRecord(PersistentObjectI record, int rowIndex) {
		super.loadRecord(record, rowIndex);
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		// Column keys such as "fee_with_tax" and "student_names_abridged" are passed as they stand
		// to the column model.
		final PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		
		model.addColumn(new PersistentObjectTableColumn("course.name",
			"Course"));
		model.addColumn(new PersistentObjectTableColumn("uniqueCode",
			"Code"));
		model.addColumn(new PersistentObjectTableColumn("startDateTime", "Starts"));
		model.addColumn(new PersistentObjectTableColumn("endDateTime", "Ends"));
		model.addColumn(new PersistentObjectTableColumn("fee_with_tax", "Fee"));
		model.addColumn(new PersistentObjectTableColumn("tutor_names_abridged", "Tutor"));
		model.addColumn(new PersistentObjectTableColumn("student_names_abridged", "Student"));

		return model;
	}

	@Override
	public String getPluralEntityName() {
		return "Traineeships";
	}

}
