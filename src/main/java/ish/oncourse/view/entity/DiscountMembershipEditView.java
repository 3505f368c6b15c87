/*
 * Builds the form for one discount-membership link. It has choosers for the membership product and
 * the discount, a pair of radio buttons for whether only the member gets the discount, and a table
 * of contact relation types. Everything is created and laid out once in initComponents, which the
 * constructor calls.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.ContactRelationType;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountMembership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.controller.entity.DiscountMembershipEditController;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.RadioButton;
import ish.view.components.SubrecordList;
import ish.view.components.ViewPanel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class DiscountMembershipEditView extends ViewPanel {

	private static final long serialVersionUID = 1L;

	public DiscountMembershipEditView(DiscountMembershipEditController controller) {
		super(controller);
		initComponents();
	}

	private void initComponents() {
		// Each chooser is keyed to a relation of DiscountMembership and displays the related
		// record's name property.
		ClairvoyanceField<MembershipProduct> clair = new ClairvoyanceField<MembershipProduct>(MembershipProduct.class);
		clair.setPropertyKey(DiscountMembership.MEMBERSHIP_PRODUCT.getName());
		clair.setDisplayFieldPropertyKey(MembershipProduct.NAME.getName());
		clair.setLabelText("Membership");
		
		ClairvoyanceField<Discount> clair2 = new ClairvoyanceField<Discount>(Discount.class);
		clair2.setPropertyKey(DiscountMembership.DISCOUNT.getName());
		clair2.setDisplayFieldPropertyKey(Discount.NAME.getName());
		clair2.setLabelText("Discount");

        RadioButton rb1 = new RadioButton();
        rb1.setPropertyKey(DiscountMembership.APPLY_TO_MEMBER_ONLY.getName());
        // Both buttons share APPLY_TO_MEMBER_ONLY and set it to true or to false.
        rb1.setSelectedValue(true);
        rb1.setLabelText("Apply discount to member only");

        RadioButton rb2 = new RadioButton();
        rb2.setPropertyKey(DiscountMembership.APPLY_TO_MEMBER_ONLY.getName());
        rb2.setSelectedValue(false);
        rb2.setLabelText("Apply discount to member and their:");

        
        PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(
    			ContactRelationType.class);
        // Both column keys are literals, not ContactRelationType constants; the first column has
        // an empty header.
        model.addColumn(new PersistentObjectTableColumn("is_selected",""));
        model.addColumn(new PersistentObjectTableColumn("contact_relation_name", "Relation"));
                
    	SubrecordList<ContactRelationType> list = new SubrecordList<ContactRelationType>();
    	list.setTableModel(new PersistentObjectTableModel<ContactRelationType>(model));
    	list.setLabelText(null);    
		list.setObjectClass(ContactRelationType.class);
		list.setPropertyKey("contact_relations");
		// The add, remove and load actions are all set to null, unlike the lists in
		// DiscountEditView, which name their actions.
		list.setAddButtonAction(null);
		list.setRemoveButtonAction(null);
		list.setLoadRecordAction(null);
        list.setBorder(new EmptyBorder(0,10,0,0));
        
        // One growing column. With hidemode 3, hidden components take no space, so hiding any row
        // closes its gap.
        setLayout(new MigLayout("wrap 1, fill, hidemode 3"));

		add(clair, "grow, w 200::");
		add(clair2, "grow, w 200::");
		add(rb1);
		add(rb2);
		add(list, "grow, w 400::, h 150::");
		
	}
}
