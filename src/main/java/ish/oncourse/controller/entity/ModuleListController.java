/*
 * Lists Module records in a table of code, title, type and offered flag. The search tree has
 * 'Offered' and 'Other' nodes, quick search matches titles, and a fixed set of find properties is
 * exposed. A 'Find related' menu opens course, class, enrolment, certificate or contact lists for
 * the highlighted modules. Actions are keyed on NTIS data and export templates are turned off.
 * Init fires an access-rights event for the 'action_new' action after the base initialisation.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Module;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.ModuleRelationFactoryBuilder;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import javax.swing.JMenu;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * List controller for modules and units of competency.
 */
public class ModuleListController extends ListController<Module> {
	private static final Logger logger = LogManager.getLogger();

	/**
	 * Two constructors, one with a context and saved find and one without; both pass the same
	 * three flags to ListController.
	 */
	public ModuleListController(CayenneContext context, SavedFind sf) {
		super(Module.class, context, false, true, false, sf);
	}

	public ModuleListController() {
		super(Module.class, false, true, false);
	}

	@Override
	public boolean hasExportTemplates() {
		return false;
	}

	@Override
	public void init() {
		super.init();

		// Fired after super.init() with level 1, the same level OutcomeEditController uses to lock
		// fields.
		fireEvent(new AccessRightsChangeEvent(this, "action_new", 1));
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel out = new PersistentObjectTableColumnModel(
				getObjectClass());
		out.addColumn(new PersistentObjectTableColumn("nationalCode", "Code"));
		out.addColumn(new PersistentObjectTableColumn("title", "Title"));
		out.addColumn(new PersistentObjectTableColumn(
				"IS_MODULE_SHORT_STRING_PROPERTY", "Type"));
		out.addColumn(new PersistentObjectTableColumn("isOffered", "Offered"));
		return out;
	}

	@Override
	protected void initCoreFilters() {
		
		// One expression drives both nodes: 'Offered' matches isOffered = true and 'Other' takes
		// its negation. The boolean passed to addCustomSearchNode is true for the first node and
		// false for the second.
		Expression exp = ExpressionFactory.matchExp("isOffered", Boolean.TRUE);
		SearchTreeNode offeredNode = new SearchTreeNode("Offered", exp);
		addCustomSearchNode(offeredNode, true);
		
		// modules that are not offered
		SearchTreeNode otherNode = new SearchTreeNode("Other", exp.notExp());
		addCustomSearchNode(otherNode, false);
		
	}

	public static FindProperties findProperties() {
		// A new FindProperties is built on every call. Dotted paths such as trainingPackage.title
		// reach related records, and the two-argument add pairs a path with a display text, as for
		// 'Module' and 'Offered'.
		FindProperties p = null;
        p = new FindProperties<>(Module.class);
		p.add("createdOn");
		p.add("defaultQualification.title");
		p.add("fieldOfEducation");
		p.add("modifiedOn");
		p.add("isModule", "Module");
		p.add("nationalCode");
		p.add("nominalHours");
		p.add("isOffered", "Offered");
		p.add("title");
		p.add("trainingPackage.title");
		
		return p;
	}

	@Override
	public String getEntityName() {
		return "Module / Unit Of Competency";
	}

	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}

	@Override
	public String getPluralEntityName() {
		return "Modules / Units Of Competency";
	}

    @Override
	protected void initActions() {
		super.initActions(KeyCode.NTIS_DATA);
	}

	@Override
	public void setQuickSearchText(String searchString) {
		// Only titles that begin with the text match, ignoring case; a module whose title merely
		// contains the text is not found.
		setFindFilter(Module.TITLE.startsWithIgnoreCase(
				searchString));
	}

	@Override
	public JMenu getRelatedItemsMenu() {

		// The menu is rebuilt on each call, so its title and enabled state follow the highlighted
		// count at that moment. Example: 1 highlighted gives 'Find related to 1 selected module'
		// and 3 gives '3 selected modules'. With 0 highlighted the title reads '0 selected module'
		// and the menu is disabled.
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(
				this);
		
		// The factory supplies one expression per RelatedRecordsType; each menu item pairs a
		// target list controller class with one of those expressions.
		RelatedRecordsExpressionFactory<ModuleRelationFactoryBuilder.RelatedRecordsType> factory = new ModuleRelationFactoryBuilder().build(this);

		JMenu menu = new JMenu("Find related to "
				+ highlightedRecordsCount() + " selected module"
				+ (highlightedRecordsCount() > 1 ? "s" : ""));

		if (highlightedRecordsCount() > 0) {
			menu.setEnabled(true);
		} else {
			menu.setEnabled(false);
		}

		// Each item is created by the handler and then retitled from its enum title. The order
		// added here is the menu order: courses, classes, enrolments, certificates, students.
		CogItem cogItem = relatedRecordsHandler.createCogItem(
				CourseListController.class, factory
						.get(ModuleRelationFactoryBuilder.RelatedRecordsType.COURSES));
		
		cogItem.setText(ModuleRelationFactoryBuilder.RelatedRecordsType.COURSES.getTitle());
		menu.add(cogItem);
		
		cogItem = relatedRecordsHandler.createCogItem(
				ClassListController.class, factory
						.get(ModuleRelationFactoryBuilder.RelatedRecordsType.CLASSES));
		cogItem.setText(ModuleRelationFactoryBuilder.RelatedRecordsType.CLASSES.getTitle());
		menu.add(cogItem);

		cogItem = relatedRecordsHandler.createCogItem(
				EnrolmentListController.class, factory
						.get(ModuleRelationFactoryBuilder.RelatedRecordsType.ENROLMENTS));
		
		cogItem.setText(ModuleRelationFactoryBuilder.RelatedRecordsType.ENROLMENTS.getTitle());
		menu.add(cogItem);

		cogItem = relatedRecordsHandler.createCogItem(
				CertificateListController.class, factory
						.get(ModuleRelationFactoryBuilder.RelatedRecordsType.CERTIFICATES));
		
		cogItem.setText(ModuleRelationFactoryBuilder.RelatedRecordsType.CERTIFICATES.getTitle());
		menu.add(cogItem);

		// The STUDENTS entry opens ContactListController, not a student-specific list.
		cogItem = relatedRecordsHandler.createCogItem(
				ContactListController.class, factory
						.get(ModuleRelationFactoryBuilder.RelatedRecordsType.STUDENTS));
		
		cogItem.setText(ModuleRelationFactoryBuilder.RelatedRecordsType.STUDENTS.getTitle());
		menu.add(cogItem);


		return menu;

	}
}
