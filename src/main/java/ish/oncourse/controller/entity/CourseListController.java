/*
 * Lists non-traineeship Course records in a taggable list, with name, code, field, qualification
 * code and a current enrolments column. The static findProperties is the source for
 * getFindProperties and can be used without an instance. The cog menu puts mass edit actions for
 * the highlighted courses before the inherited items. The related-records menu builds one filter
 * factory from this list and its handler, then adds one item per relation type through
 * addRelatedItem, except enrolled students, which gets its own text. Reports may target either
 * courses or sessions.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.actions.MassEditAction;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Session;
import ish.oncourse.cayenne.TaggableClasses;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.application.ApplicationListController;
import ish.oncourse.controller.find.CourseRelationFactoryBuilder;
import ish.oncourse.controller.find.CourseRelationFactoryBuilder.RelatedRecordsType;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.view.FindProperties;
import ish.view.StyleManager;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.cayenne.exp.Expression;

/**
 * Controller for the list of courses (traineeship courses have their own list).
 */
public class CourseListController extends TaggableListController<Course> {

	/**
	 * Takes an explicit context and saved find.
	 */
	public CourseListController(CayenneContext context, SavedFind sf) {
		// The three boolean flags match those of the no-argument constructor.
		super(Course.class, context, true, true, true, sf);
	}

	public CourseListController() {
		super(Course.class, true, true, true);
	}

	@Override
	protected String[] getPrefetches() {
		// Qualification and classes are loaded with the course query instead of one fetch per
		// course later.
		return new String[] { Course.QUALIFICATION.getName(), Course.COURSE_CLASSES.getName() };
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn(Course.NAME.getName(), "Name"));
		model.addColumn(new PersistentObjectTableColumn(Course.CODE.getName(), "Code"));
		model.addColumn(new PersistentObjectTableColumn(Course.FIELD_OF_EDUCATION.getName(), "Field"));
		// Shows the course's qualification national code through the qualification relationship.
		model.addColumn(new PersistentObjectTableColumn(Course.QUALIFICATION.dot(Qualification.NATIONAL_CODE).getName(), "Qualification"));
		// The enrolment count is a plain string key, not a Course property constant.
		model.addColumn(new PersistentObjectTableColumn("current_enrolments_count", "Current enrolments"));
		return model;
	}

	/**
	 * Static, so the same find properties are available without creating a list controller.
	 */
	public static FindProperties findProperties() {
		FindProperties p = new FindProperties(Course.class);
		p.add(Course.CODE.getName());
		p.add("tag_find_prop", "Tagged with");
		p.add("any_tag_find_prop", "Tagged with (including children)");
		p.add(Course.NAME.getName());
		p.add(Course.IS_VET.getName(), "VET course");
		p.add(Course.IS_SHOWN_ON_WEB.getName(), "Web visible");
		// An entry named and labelled "separator_prop" instead of a Course property.
		p.add("separator_prop", "separator_prop");
		p.add(Course.ALLOW_WAITING_LISTS.getName());
		p.add(Course.CREATED_ON.getName());
		p.add(Course.FIELD_OF_EDUCATION.getName());
		p.add(Course.MODIFIED_ON.getName());
		p.add(Course.REPORTABLE_HOURS.getName());
		// Finds courses by the national code of their qualification.
		p.add(Course.QUALIFICATION.dot(Qualification.NATIONAL_CODE).getName());
		p.add(Course.IS_SUFFICIENT_FOR_QUALIFICATION.getName(), "Sufficient for qualification");
		p.add(Course.CURRENTLY_OFFERED.getName(), "Is offered");
		return p;
	}

	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}

	/**
	 * Traineeship courses are listed by TraineeshipListController, not here.
	 */
	@Override
	public Expression getBaseQueryFilter() {
		return Course.IS_TRAINEESHIP.eq(Boolean.FALSE);
	}

	@Override
	public List<String> getReportableEntities() {
		// Entity names come from the context's entity resolver, so they follow the Cayenne mapping
		// rather than Java class names.
		String entityName = getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName();
		String session = getContext().getEntityResolver().lookupObjEntity(Session.class).getName();
		// Reports can run on either Course or Session records from this list.
		return Arrays.asList(entityName, session);
	}

	@Override
	protected void initActions() {
		super.initActions(KeyCode.COURSE);
	}

	@Override
	protected void initSearchTree() {
		addTaggableType(Course.class, null);
	}

	@Override
	public void setQuickSearchText(String searchString) {
		// Matches the start of either name or code, case-insensitively: "mat" finds a course named
		// "Mathematics" and also one coded "MAT101".
		setFindFilter(Course.NAME.startsWithIgnoreCase(searchString).orExp(Course.CODE.startsWithIgnoreCase(searchString)));
	}

	@Override
	public List<TaggableClasses> getTagObjectEntityIdentifiers() {
		List<TaggableClasses> result = new ArrayList<TaggableClasses>();
		// Only the COURSE tag type applies to this list.
		result.add(TaggableClasses.COURSE);
		return result;
	}

	/**
	 * The mass edit actions of the highlighted courses (show on or remove from the website), then
	 * the list's own items.
	 */
	@Override
	public List<JMenuItem> getCogMenuItems() {
		List<JMenuItem> cogItems = new ArrayList<JMenuItem>();
		// Actions are built from the courses highlighted when the menu is requested, so they act
		// on that selection.
		for (MassEditAction<Course> mea : Course.getMassEditActions(highlightedRecords())) {
			JMenuItem item = new JMenuItem(mea);
			// Mass edit items get the label font set explicitly.
			item.setFont(StyleManager.LabelFont);
			cogItems.add(item);
		}
		// A null entry marks the boundary between the mass edit actions and the inherited items.
		cogItems.add(null);
		cogItems.addAll(super.getCogMenuItems());
		return cogItems;
	}

	@Override
	public JMenu getRelatedItemsMenu() {
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		// Unlike some other lists, this builder also takes the handler.
		RelatedRecordsExpressionFactory<RelatedRecordsType> factory = new CourseRelationFactoryBuilder().build(this, relatedRecordsHandler);

		JMenu menu = new JMenu(getFindRelatedLabel());
		// With nothing highlighted the whole menu is disabled.
		menu.setEnabled(highlightedRecordsCount() > 0);

		addRelatedItem(menu, relatedRecordsHandler, ClassListController.class, factory, RelatedRecordsType.CLASSES);
		CogItem cogItem = relatedRecordsHandler.createCogItem(ContactListController.class, factory.get(RelatedRecordsType.ENROLLED_STUDENTS));
		// This item uses fixed text rather than its type's title.
		cogItem.setText("Enrolled students");
		menu.add(cogItem);
		addRelatedItem(menu, relatedRecordsHandler, ContactListController.class, factory, RelatedRecordsType.TUTORS);
		addRelatedItem(menu, relatedRecordsHandler, ContactListController.class, factory, RelatedRecordsType.WAITINGLIST_CONTACTS);
		addRelatedItem(menu, relatedRecordsHandler, CourseListController.class, factory, RelatedRecordsType.RELATED_COURSES);
		addRelatedItem(menu, relatedRecordsHandler, VoucherTypeListController.class, factory, RelatedRecordsType.VOUCHER_TYPES);
		addRelatedItem(menu, relatedRecordsHandler, ModuleListController.class, factory, RelatedRecordsType.UNITS_OF_COMPETENCY);
		addRelatedItem(menu, relatedRecordsHandler, AttachmentInfoListController.class, factory, RelatedRecordsType.DOCUMENTS);
		addRelatedItem(menu, relatedRecordsHandler, ApplicationListController.class, factory, RelatedRecordsType.APPLICATION);
		return menu;
	}

	private void addRelatedItem(JMenu menu, FindRelatedRecordsHandler handler, Class<? extends ListController> listClass,
			RelatedRecordsExpressionFactory<RelatedRecordsType> factory, RelatedRecordsType type) {
		// Pairs the target list class with that type's expression and titles the item after the
		// type.
		CogItem cogItem = handler.createCogItem(listClass, factory.get(type));
		cogItem.setText(type.getTitle());
		menu.add(cogItem);
	}
}
