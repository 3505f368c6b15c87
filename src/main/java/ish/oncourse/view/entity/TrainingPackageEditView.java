/*
 * Lays out a training package: nine labelled text fields, each bound to a TrainingPackage
 * property, and a table of the package's qualifications showing national code and title. The table
 * is a SubrecordList over the QUALIFICATIONS relation whose add and remove actions are cleared.
 * Layout has two equal growing columns, with title and qualifications spanning both.
 */
package ish.oncourse.view.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.Qualification;
import ish.oncourse.cayenne.TrainingPackage;
import ish.oncourse.controller.entity.TrainingPackageEditController;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.SubrecordList;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A training package (national training data): its details and its qualifications.
 */
public class TrainingPackageEditView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public TrainingPackageEditView(TrainingPackageEditController controller) {
		super(controller);

		TextFieldWithLabel title = new TextFieldWithLabel("Title", TrainingPackage.TITLE.getName());
		TextFieldWithLabel type = new TextFieldWithLabel("Type", TrainingPackage.TYPE.getName());
		TextFieldWithLabel nationalISC = new TextFieldWithLabel("National ISC", TrainingPackage.NATIONAL_ISC.getName());
		TextFieldWithLabel developer = new TextFieldWithLabel("Developer", TrainingPackage.DEVELOPER.getName());
		TextFieldWithLabel endorsedFrom = new TextFieldWithLabel("Endorsed from", TrainingPackage.ENDORSEMENT_FROM.getName());
		TextFieldWithLabel endorsedTo = new TextFieldWithLabel("Endorsed to", TrainingPackage.ENDORSEMENT_TO.getName());
		TextFieldWithLabel copyrightCategory = new TextFieldWithLabel("Copyright category", TrainingPackage.COPYRIGHT_CATEGORY.getName());
		TextFieldWithLabel copyrightContact = new TextFieldWithLabel("Copyright contact", TrainingPackage.COPYRIGHT_CONTACT.getName());
		TextFieldWithLabel purchaseFrom = new TextFieldWithLabel("Purchase from", TrainingPackage.PURCHASE_FROM.getName());

		// Column model for Qualification rows: NATIONAL_CODE headed Code, then TITLE headed Title;
		// the table model below is built from it.
		PersistentObjectTableColumnModel columns = new PersistentObjectTableColumnModel(Qualification.class);
		columns.addColumn(new PersistentObjectTableColumn(Qualification.NATIONAL_CODE.getName(), "Code"));
		columns.addColumn(new PersistentObjectTableColumn(Qualification.TITLE.getName(), "Title"));
		SubrecordList<Qualification> qualifications = new SubrecordList<Qualification>(KeyCode.NTIS_DATA);
		qualifications.setLabelText("Qualifications");
		qualifications.setObjectClass(Qualification.class);
		qualifications.setPropertyKey(TrainingPackage.QUALIFICATIONS.getName());
		qualifications.setTableModel(new PersistentObjectTableModel<Qualification>(columns));
		// Add and remove actions are both set to null for this list.
		qualifications.setAddButtonAction(null);
		qualifications.setRemoveButtonAction(null);

		setLayout(new MigLayout("wrap 2", "[250::, grow, fill][250::, grow, fill]", "[][][][][][200::, grow, fill]"));
		add(title, "span 2");
		add(type);
		add(nationalISC);
		add(developer);
		add(purchaseFrom);
		add(endorsedFrom);
		add(endorsedTo);
		add(copyrightCategory);
		add(copyrightContact);
		add(qualifications, "span 2");
	}
}
