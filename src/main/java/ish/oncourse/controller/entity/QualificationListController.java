/*
 * Drives the list pane for Qualification records: it sets the table columns, registers fixed
 * search-tree filters, lists the searchable properties, narrows the list by title for quick search
 * and builds a menu that jumps from the highlighted records to related lists. Every filter and
 * find is a Cayenne Expression over Qualification properties. The related-records menu pairs each
 * target list controller class with an expression that QualificationRelationFactoryBuilder
 * produces for one RelatedRecordsType.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.common.types.QualificationType;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.QualificationRelationFactoryBuilder;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.searchtree.SearchTreeNode;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.util.Collections;
import java.util.List;

import javax.swing.JMenu;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller of the training products (courses and qualifications) list pane.
 *
 */
public class QualificationListController extends ListController<Qualification> {
	private static final Logger logger = LogManager.getLogger();

	/**
	 * Constructor when called with a saved find.
	 *
	 * @param context
	 * @param sf
	 */
	public QualificationListController(CayenneContext context, SavedFind sf) {
		// Opens the list with the given saved find in the supplied context; the three flags are
		// the same as those the no-argument constructor passes.
		super(Qualification.class, context, false, true, false, sf);
	}

	/**
	 * Default class constructor to initialize the <em>Qualification</em> list view object.
	 */
	public QualificationListController() {
		super(Qualification.class, false, true, false);
	}
	
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		// Columns appear in the order added, and each one pairs a Qualification property path with
		// its header text.
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn("level", "Level"));
		model.addColumn(new PersistentObjectTableColumn("title", "Title"));
		model.addColumn(new PersistentObjectTableColumn("nationalCode", "Code"));
		model.addColumn(new PersistentObjectTableColumn("nominalHours", "Hours"));
		model.addColumn(new PersistentObjectTableColumn("isOffered", "Offered"));
		
		return model;
	}
	
	protected void initCoreFilters() {
		// One expression is built for the offered flag and one for each QualificationType value.
		// The Not offered node reuses offeredExpr negated, so the two offered nodes are defined
		// from the same match.
		Expression offeredExpr = ExpressionFactory.matchExp("isOffered", Boolean.TRUE);
		Expression qualExpr    = ExpressionFactory.matchExp("type", QualificationType.QUALIFICATION_TYPE);
		Expression courseExpr  = ExpressionFactory.matchExp("type", QualificationType.COURSE_TYPE);
		Expression skillExpr   = ExpressionFactory.matchExp("type", QualificationType.SKILLSET_TYPE);
		Expression localskillExpr = ExpressionFactory.matchExp("type", QualificationType.SKILLSET_LOCAL_TYPE);
		Expression higherExpr = ExpressionFactory.matchExp("type", QualificationType.HIGHER_TYPE);
		
		SearchTreeNode offeredNode = new SearchTreeNode("Offered",offeredExpr);
		// Only the Offered node is registered with true as the second argument; every other node
		// passes false.
		addCustomSearchNode(offeredNode,true);
		SearchTreeNode otherNode = new SearchTreeNode("Not offered",offeredExpr.notExp());
		addCustomSearchNode(otherNode,false);
		SearchTreeNode qualNode = new SearchTreeNode("Qualification",qualExpr);
		addCustomSearchNode(qualNode,false);
		SearchTreeNode courseNode = new SearchTreeNode("Accredited courses",courseExpr);
		addCustomSearchNode(courseNode,false);
		SearchTreeNode skillNode = new SearchTreeNode("Skill sets",skillExpr);
		addCustomSearchNode(skillNode,false);
		SearchTreeNode localSkillNode = new SearchTreeNode("Local skill sets",localskillExpr);
		addCustomSearchNode(localSkillNode,false);
		SearchTreeNode higherNode = new SearchTreeNode("Higher education",higherExpr);
		addCustomSearchNode(higherNode,false);
	}

	/**
	 *
	 * @return FindProperties for <em>Qualification</em> objects.
	 */
	public static FindProperties findProperties() {
		// Builds a fresh FindProperties on every call. Entries with one argument give only the
		// property path, while anzsco and isOffered also get a label. The two trainingPackage
		// entries follow the relationship so a find can match on fields of the linked training
		// package.
		FindProperties p = new FindProperties<Qualification>(Qualification.class);
		p.add("anzsco", "ANZSCO");
		p.add("createdOn");
		p.add("fieldOfEducation");
		p.add("level");
		p.add("modifiedOn");
		p.add("nationalCode");
		p.add("newApprenticeship");
		p.add("nominalHours");
		p.add("isOffered", "Offered");
		p.add("reviewDate");
		p.add("title");
		p.add("type");
		p.add("trainingPackage.title");
		p.add("trainingPackage.nationalISC");
		return p;
	}

	/**
	 * @see ish.oncourse.controller.ViewController#getEntityName()
	 */
	public String getEntityName() {
		return "Accredited Course / Qualification";
	}

	/**
	 * @see ish.oncourse.controller.ListController#getFindProperties()
	 */
	public FindProperties getFindProperties() {
		// Delegates to the static builder, so each call returns a new instance.
		return findProperties();
	}

	/**
	 * see ish.oncourse.controller.ListController#getPluralEntityName()
	 */
	public String getPluralEntityName() {
		return "Accredited Courses / Qualifications";
	}

	/**
	 * @return list names of reportable objects of <em>Qualification</em> class
	 */
	public List<String> getReportableEntities() {
		// Resolves the Cayenne object entity mapped to Qualification through the context's entity
		// resolver and returns its name as the only reportable entity, in an immutable one-element
		// list.
		String entityName = getContext().getEntityResolver().lookupObjEntity(getObjectClass()).getName();
		return Collections.singletonList(entityName);
	}
	
	/**
	 * @see ish.oncourse.controller.ListController#hasExportTemplates()
	 */
	public boolean hasExportTemplates() {
		return false;
	}
	
	/**
	 * Initializes the user actions for this controller.
	 */
	protected void initActions() {
		super.initActions(KeyCode.NTIS_DATA);
	}
	
	public void setQuickSearchText(String searchString) {
		// Quick search matches titles by case-insensitive prefix: typing cert matches a title
		// beginning Certificate IV, but not a title with cert only in the middle.
		setFindFilter(Qualification.TITLE.startsWithIgnoreCase(searchString));
	}
	
	/**
	 *
	 * @return find related records menu for QualificationListController
	 */
	public JMenu getRelatedItemsMenu() {
		// The menu is rebuilt from the current highlight on each call. With zero highlighted
		// records it is disabled but still holds all five items.
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		RelatedRecordsExpressionFactory<QualificationRelationFactoryBuilder.RelatedRecordsType> factory =
				new QualificationRelationFactoryBuilder().build(this);
		JMenu menu = new JMenu(getFindRelatedLabel());
		menu.setEnabled(highlightedRecordsCount() > 0);
		// Each item opens the target list controller with the expression the factory returns for
		// one RelatedRecordsType, titled from that type; students are shown in the contact list.
		// Items appear in the order added: courses, classes, enrolments, certificates, students.
		CogItem cogItem = relatedRecordsHandler.createCogItem(CourseListController.class,
				factory.get(QualificationRelationFactoryBuilder.RelatedRecordsType.COURSES));
		cogItem.setText(QualificationRelationFactoryBuilder.RelatedRecordsType.COURSES.getTitle());
		menu.add(cogItem);
		cogItem = relatedRecordsHandler.createCogItem(ClassListController.class,
				factory.get(QualificationRelationFactoryBuilder.RelatedRecordsType.CLASSES));
		cogItem.setText(QualificationRelationFactoryBuilder.RelatedRecordsType.CLASSES.getTitle());
		menu.add(cogItem);
		cogItem = relatedRecordsHandler.createCogItem(EnrolmentListController.class,
				factory.get(QualificationRelationFactoryBuilder.RelatedRecordsType.ENROLMENTS));
		cogItem.setText(QualificationRelationFactoryBuilder.RelatedRecordsType.ENROLMENTS.getTitle());
		menu.add(cogItem);
		cogItem = relatedRecordsHandler.createCogItem(CertificateListController.class,
				factory.get(QualificationRelationFactoryBuilder.RelatedRecordsType.CERTIFICATES));
		cogItem.setText(QualificationRelationFactoryBuilder.RelatedRecordsType.CERTIFICATES.getTitle());
		menu.add(cogItem);
		cogItem = relatedRecordsHandler.createCogItem(ContactListController.class,
				factory.get(QualificationRelationFactoryBuilder.RelatedRecordsType.STUDENTS));
		cogItem.setText(QualificationRelationFactoryBuilder.RelatedRecordsType.STUDENTS.getTitle());
		menu.add(cogItem);
		return menu;
	}
}
