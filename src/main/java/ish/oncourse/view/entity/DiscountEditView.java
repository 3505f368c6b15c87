/*
 * Builds the Swing form for editing a discount: a name field above three tabs for the value and
 * validity rules, which students qualify, and which classes the discount covers. Each input gets a
 * property key, mostly a Discount property name, and is added to the ViewPanel built with the
 * EditController, so values move between widgets and the discount through those keys rather than
 * through code here. The three column-model helpers define the table columns for the
 * related-record lists. All widgets are created once, in initComponents, during construction.
 */
package ish.oncourse.view.entity;

import ish.common.types.DiscountType;
import ish.oncourse.cayenne.ConcessionType;
import ish.oncourse.cayenne.Course;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.Discount;
import ish.oncourse.cayenne.DiscountConcessionType;
import ish.oncourse.cayenne.DiscountMembership;
import ish.oncourse.cayenne.MembershipProduct;
import ish.oncourse.controller.EditController;
import ish.view.CustomComponentLoadingType;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.HelpIcon;
import ish.view.components.Label;
import ish.view.components.LabelComponent;
import ish.view.components.RadioButton;
import ish.view.components.SubrecordList;
import ish.view.components.TabbedPanel;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class DiscountEditView extends ViewPanel {

    private static final long serialVersionUID = 1L;
	/**
	 * Assigned only in courseClassListPanel, which runs once from the constructor. It is the only
	 * subrecord list kept in a field; the concession and membership lists stay local to
	 * studentPanel.
	 */
	private SubrecordList<CourseClass> courseClassList;

    /**
     * Builds the whole component tree before returning, after the superclass constructor has taken
     * the controller.
     */
    public DiscountEditView(EditController<Discount> controller) 
    {
        super(controller);
        initComponents();
    }    
    /**
     * Columns for the eligible-classes table: the class code, the course name reached through the
     * class's course relation as a dotted path, and the maximum places. The code column uses a
     * literal key, not a generated property constant.
     */
    private PersistentObjectTableColumnModel createColumnModelForCourseClass() {
    	PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(CourseClass.class);
    	model.addColumn(new PersistentObjectTableColumn("uniqueCode", "Code"));
    	model.addColumn(new PersistentObjectTableColumn(CourseClass.COURSE.dot(Course.NAME).getName(), "Name"));
    	model.addColumn(new PersistentObjectTableColumn(CourseClass.MAXIMUM_PLACES.getName(), "Maximum places"));
    	return model;
    }
    /**
     * Rows are DiscountConcessionType join records, so both columns follow the concession type
     * relation, to its name and to its enabled flag.
     */
    private PersistentObjectTableColumnModel createColumnModelForConcessionType() {
    	PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(DiscountConcessionType.class);
    	model.addColumn(new PersistentObjectTableColumn(DiscountConcessionType.CONCESSION_TYPE.dot(ConcessionType.NAME).getName(), "Name"));
    	model.addColumn(new PersistentObjectTableColumn(DiscountConcessionType.CONCESSION_TYPE.dot(ConcessionType.IS_ENABLED).getName(), "Available on website"));
    	return model;
    } 
    /**
     * Rows are DiscountMembership join records; each column follows the membership product
     * relation, to its name, expiry type and expiry days.
     */
    private PersistentObjectTableColumnModel createColumnModelForMemberships() {
    	PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(DiscountMembership.class);
    	model.addColumn(new PersistentObjectTableColumn(DiscountMembership.MEMBERSHIP_PRODUCT.dot(MembershipProduct.NAME).getName(), "Name"));
    	model.addColumn(new PersistentObjectTableColumn(DiscountMembership.MEMBERSHIP_PRODUCT.dot(MembershipProduct.EXPIRY_TYPE).getName(), "Expiry type"));
    	model.addColumn(new PersistentObjectTableColumn(DiscountMembership.MEMBERSHIP_PRODUCT.dot(MembershipProduct.EXPIRY_DAYS).getName(), "Expiry days"));
    	return model;
    }    
    

    /**
     * The name field sits outside the tabs, so it stays visible whichever tab is open.
     */
    private void initComponents() {
		TextFieldWithLabel concessionName = new TextFieldWithLabel();
		concessionName.setLabelText("Discount name");
		concessionName.setPropertyKey(Discount.NAME.getName());
		
        // One growing column. The first row sizes to the name field and the second grows and
        // fills, so the tabbed panel takes all remaining height.
        setLayout(new MigLayout("wrap 1", "[grow]", "[][grow, fill]"));
        this.add(concessionName, "growx");
        TabbedPanel tb = new TabbedPanel();
        this.add(tb, "grow");
        // Tabs appear in the order added, and each has a help icon pointing at its own section of
        // the discounts help page.
        tb.addTab("Value",mainPanel(),new HelpIcon("discounts.html#discounts-Value"));
        tb.addTab("Students",studentPanel(),new HelpIcon("discounts.html#discounts-Student"));
        tb.addTab("Classes",courseClassListPanel(),new HelpIcon("discounts.html#discounts-Classes"));
    }
    private JPanel mainPanel () {

    	JPanel result = new JPanel();
        result.setOpaque(false);

        CheckBox isPromoCode = new CheckBox();
        // Literal key rather than a Discount property constant, so whatever resolves it must
        // recognise this exact string.
        isPromoCode.setPropertyKey("is_promocode");
        isPromoCode.setLabelText("Promotional code");

        TextFieldWithLabel promoCode = new TextFieldWithLabel();
        // Left without a label because the promotional-code checkbox beside it acts as the
        // caption.
        promoCode.setLabelText(null);
        promoCode.setPropertyKey(Discount.CODE.getName());

        CheckBox availableOnWeb = new CheckBox();
        availableOnWeb.setPropertyKey(Discount.IS_AVAILABLE_ON_WEB.getName());
        availableOnWeb.setLabelText("Available via online enrolment");

		TextFieldWithLabel validFrom = new TextFieldWithLabel();
		TextFieldWithLabel validTo = new TextFieldWithLabel();
		TextFieldWithLabel discountValue = new TextFieldWithLabel();
		TextFieldWithLabel discountMin = new TextFieldWithLabel();
		TextFieldWithLabel discountMax = new TextFieldWithLabel();
        RadioButton discountPercent = new RadioButton();
        RadioButton discountDollar = new RadioButton();
		RadioButton discountOverideFee = new RadioButton();

		TextAreaWithLabel disocuntDescription = new TextAreaWithLabel();
		
		CheckBox canBeCombined = new CheckBox();
		ComboBox rounding = new ComboBox();
		TextFieldWithLabel predictedPercentageOfStudents = new TextFieldWithLabel();
		
		
		validFrom.setLabelText("Valid from");
		validFrom.setPropertyKey(Discount.VALID_FROM.getName());
		validTo.setLabelText("Valid to");
		validTo.setPropertyKey(Discount.VALID_TO.getName());
		predictedPercentageOfStudents.setLabelText("Default forecast take-up");
		predictedPercentageOfStudents.setPropertyKey(Discount.PREDICTED_STUDENTS_PERCENTAGE.getName());
		discountValue.setLabelText("Discount value");
		// Literal key, unlike the min and max fields next to it, which use Discount constants.
		discountValue.setPropertyKey("discount_value");
		discountMin.setLabelText("Discount min");
		discountMin.setPropertyKey(Discount.DISCOUNT_MIN.getName());
		discountMax.setLabelText("Discount max");
		discountMax.setPropertyKey(Discount.DISCOUNT_MAX.getName());
		discountPercent.setLabelText("Discount percent");
        // The three type buttons share the DISCOUNT_TYPE key and differ only in their selected
        // value (PERCENT, DOLLAR, FEE_OVERRIDE), so together they choose one value for that single
        // property.
        discountPercent.setPropertyKey(Discount.DISCOUNT_TYPE.getName());
        discountPercent.setSelectedValue(DiscountType.PERCENT);
        discountDollar.setLabelText("Discount dollar");
        discountDollar.setPropertyKey(Discount.DISCOUNT_TYPE.getName());
        discountDollar.setSelectedValue(DiscountType.DOLLAR);
		discountOverideFee.setPropertyKey(Discount.DISCOUNT_TYPE.getName());
		discountOverideFee.setLabelText("Override fee");
		discountOverideFee.setSelectedValue(DiscountType.FEE_OVERRIDE);
		
		disocuntDescription.setLabelText("Public description"); 
		disocuntDescription.setPropertyKey(Discount.PUBLIC_DESCRIPTION.getName());

		canBeCombined.setLabelText("Can be combined with other discounts");
		// A checkbox is keyed to COMBINATION_TYPE, so that property is shown here as a two-state
		// choice.
		canBeCombined.setPropertyKey(Discount.COMBINATION_TYPE.getName());

		rounding.setLabelText("Rounding");
		rounding.setPropertyKey(Discount.ROUNDING.getName());
		TextAreaWithLabel publicDescription = new TextAreaWithLabel();
		publicDescription.setPropertyKey(Discount.PUBLIC_DESCRIPTION.getName());
		publicDescription.setLabelText("Public description");

		// Four cells per row before wrapping. Row one has the promo checkbox, the code field and
		// the web checkbox spanning two, which fills four cells and wraps. Row two has the three
		// type buttons and wraps explicitly. Rows three and four each fill four cells. The combine
		// checkbox spans four. The description spans five with a 300 by 300 minimum.
		result.setLayout(new MigLayout("wrap 4","[][][][][grow]", "[][][][][][][grow, fill]"));

		result.add(isPromoCode);
		// A minimum width of 150 keeps the unlabeled code field from collapsing.
		result.add(promoCode,"w 150::");
		result.add(availableOnWeb, "span 2");

		result.add(discountPercent);
		result.add(discountDollar);
		result.add(discountOverideFee,"wrap");
		
		result.add(discountValue, "growx");
		result.add(rounding, "growx");
		result.add(discountMin, "growx");
		result.add(discountMax,"growx, wrap");	
		
		result.add(validFrom, "growx");
		result.add(validTo,"growx");	
		result.add(predictedPercentageOfStudents, "span 2, growx, wrap");

		result.add(canBeCombined, "span 4, growx, wrap");		
				
		result.add(publicDescription, "span 5, grow, w 300::, h 300::");

        return result;
    }
    
    /**
     * Builds the eligibility tab: two radio buttons choosing anyone or selected students, and
     * beneath them a subpanel of criterion checkboxes, each paired with its input or its
     * related-record list.
     */
    private JPanel studentPanel () {

		RadioButton rb1 = new RadioButton();
		// Both buttons share this literal key and store either all_students or selected_students
		// in it.
		rb1.setPropertyKey("student_discount_limit");
		rb1.setSelectedValue("all_students");
		rb1.setLabelText("Anyone");

		RadioButton rb2 = new RadioButton();
		rb2.setPropertyKey("student_discount_limit");
		rb2.setSelectedValue("selected_students");
		rb2.setLabelText("Students with:");

		Label lab1 = new Label();
		Label lab3 = new Label();
		lab1.setFont(StyleManager.ButtonFont);
		lab1.setText("days");
		lab1.setBorder(new EmptyBorder(8,8,0,0));
		lab3.setText("(eg. 2000, 2001, 2002)");
		lab3.setBorder(new EmptyBorder(11,8,0,0));
		LabelComponent eligibleStudentCount = new LabelComponent();
		eligibleStudentCount.setPropertyKey("eligible_student_count");
		// Loaded under the WHEN_EVENT_FIRED loading type; its key names a count, not a Discount
		// property constant.
		eligibleStudentCount.setLoadEventType(CustomComponentLoadingType.WHEN_EVENT_FIRED);
		

		CheckBox cbStudentEnrolled = new CheckBox();
		CheckBox cbStudentAge	   = new CheckBox();
		CheckBox cbStudentPostcode = new CheckBox();
		CheckBox cbConcession = new CheckBox();
		CheckBox cbMembership = new CheckBox();
        CheckBox cbHideOnWeb = new CheckBox();

		TextFieldWithLabel studentEnrolled = new TextFieldWithLabel();
		studentEnrolled.setBorder(new EmptyBorder(3,8,0,0));
		ComboBox comboStudentAge = new ComboBox();
		comboStudentAge.setBorder(new EmptyBorder(3,8,0,0));
		TextFieldWithLabel studentAge = new TextFieldWithLabel();
		studentAge.setBorder(new EmptyBorder(3,8,0,0));
		TextFieldWithLabel studentPostcode = new TextFieldWithLabel();
		studentPostcode.setBorder(new EmptyBorder(3,8,0,0));
		
        // The criterion checkboxes use literal keys, as do the age operator and age value; the
        // enrolled-within, postcode and hide-on-web inputs use Discount constants.
        cbStudentEnrolled.setPropertyKey("student_enrolled_prop");
        cbStudentAge.setPropertyKey("student_age_prop");
        cbStudentPostcode.setPropertyKey("student_postcode_prop");
        cbConcession.setPropertyKey("student_concession_prop");
        cbMembership.setPropertyKey("student_membership_prop");
        cbHideOnWeb.setPropertyKey(Discount.HIDE_ON_WEB.getName());
        
        studentEnrolled.setPropertyKey(Discount.STUDENT_ENROLLED_WITHIN_DAYS.getName());
		comboStudentAge.setPropertyKey("student_age_op_prop");
		studentAge.setPropertyKey("student_age_val_prop");
		studentPostcode.setPropertyKey(Discount.STUDENT_POSTCODE.getName());

		cbConcession.setLabelText("with the following concession type(s)");
		cbMembership.setLabelText("with following membership(s)");
		cbStudentEnrolled.setLabelText("Enrolled within");
		cbStudentAge.setLabelText("Age");
		cbStudentPostcode.setLabelText("Postcode");
        cbHideOnWeb.setLabelText("Do not show discounted price in advertising");

		// These inputs carry no label of their own; the checkbox on their left names each
		// criterion.
		studentEnrolled.setLabelText(null);		
		comboStudentAge.setLabelText(null);		
		studentAge.setLabelText(null);		
		studentPostcode.setLabelText(null);		
		
        // The concession list accepts dropped records, has named add and remove actions, and an
        // empty load-record action string.
        SubrecordList<DiscountConcessionType> concessionTypeList = new SubrecordList<DiscountConcessionType>();
        concessionTypeList.setDropAllowed(true);
        concessionTypeList.setLabelText("Concession types");
        concessionTypeList.setLoadRecordAction("");
        concessionTypeList.setObjectClass(DiscountConcessionType.class);
        concessionTypeList.setPropertyKey(Discount.DISCOUNT_CONCESSION_TYPES.getName());
        concessionTypeList.setTableModel(new PersistentObjectTableModel<DiscountConcessionType>(createColumnModelForConcessionType()));
        concessionTypeList.setAddButtonAction("add_concession_type");
        concessionTypeList.setRemoveButtonAction("remove_concession_type");
        concessionTypeList.setBorder(new EmptyBorder(0,10,0,10));
        
        // Unlike the concession list, no add action or drop support is set, and it is flagged as
        // representing a many-to-many relation through the DiscountMembership join records.
        SubrecordList<DiscountMembership> membershipList = new SubrecordList<DiscountMembership>();
        membershipList.setLabelText("Memberships types");
        membershipList.setObjectClass(DiscountMembership.class);
        membershipList.setPropertyKey(Discount.DISCOUNT_MEMBERSHIPS.getName());
        membershipList.setTableModel(new PersistentObjectTableModel<DiscountMembership>(createColumnModelForMemberships()));
        membershipList.setRemoveButtonAction("remove_membership");
        membershipList.setBorder(new EmptyBorder(0,10,0,10));
        membershipList.setRepresentingManyToManyRelation(true);
        
        JPanel subpanel = new JPanel();

		// Four cells per row. Rows fill in this order: enrolled checkbox, days field, days label;
		// age checkbox, operator, value; postcode checkbox, field spanning two, example label.
		// After that, each criterion checkbox spans four and wraps, and its list sits on the next
		// row spanning five. The fifth and seventh row constraints grow and fill, matching the
		// concession and membership lists, so they take the extra height. Rows after the eighth,
		// such as the count label, use the last plain constraint.
		subpanel.setLayout(new MigLayout("wrap 4, fill", "[][][][][grow]", "[][][][][grow, fill][][grow, fill][]"));
        subpanel.setBorder(new EmptyBorder(0,10,10,10));
        JPanel result = new JPanel();
		// The two radio buttons take their natural height; the third row grows so the subpanel
		// takes the rest.
		result.setLayout(new MigLayout("wrap 1, fill", "grow", "[][][grow, fill]"));

        // build everything...
		result.add(rb1);
		result.add(rb2);
		result.add(subpanel,"grow");

        subpanel.add(cbStudentEnrolled);
        subpanel.add(studentEnrolled, " w 100::");
        subpanel.add(lab1, "wrap");

        subpanel.add(cbStudentAge);
        subpanel.add(comboStudentAge);
        subpanel.add(studentAge, "wrap, w 100::");

        subpanel.add(cbStudentPostcode);
        subpanel.add(studentPostcode, "span 2, w 200::");
        subpanel.add(lab3, "wrap");
        
        subpanel.add(cbConcession, "span 4, grow");
        subpanel.add(concessionTypeList, "span 5, wrap, grow, w 400::, h 100::");

        subpanel.add(cbMembership,"span 4, grow");
        subpanel.add(membershipList, "span 5, wrap, grow, w 400::, h 100::");

        subpanel.add(cbHideOnWeb, "span 4, grow");
        subpanel.add(eligibleStudentCount, "growx, wrap, span 4, w 300::");

        result.setOpaque(false);
		subpanel.setOpaque(false);
        
        return result;
    }
    
    /**
     * Builds the classes tab: the eligible-classes list fills the panel, with the add-by-default
     * checkbox in a plain row below it.
     */
    private JPanel courseClassListPanel () {
         
    	JPanel courseClassListPanel = new JPanel();
		courseClassListPanel.setOpaque(false);
		courseClassListPanel.setLayout(new MigLayout("wrap 1", "grow,fill", "[grow,fill][]"));
	     
	    // Kept in the field as well as added to the panel.
	    this.courseClassList = new SubrecordList<CourseClass>();
	    courseClassList.setAddButtonAction("add_class");
	    courseClassList.setDropAllowed(true);
	    courseClassList.setLabelText("Eligible classes");
	    courseClassList.setLoadRecordAction("");
	    courseClassList.setObjectClass(CourseClass.class);
	    // Literal relation name rather than a generated constant.
	    courseClassList.setPropertyKey("courseClasses");
	    courseClassList.setTableModel(new PersistentObjectTableModel<CourseClass>(
		         createColumnModelForCourseClass()));
	    CheckBox addByDefault = new CheckBox();
	    addByDefault.setPropertyKey(Discount.ADD_BY_DEFAULT.getName());
	    addByDefault.setLabelText("Add this discount when creating or duplicating classes");
	    
	    courseClassListPanel.add(courseClassList, "grow");
	    courseClassListPanel.add(addByDefault);
	    return courseClassListPanel;
}
}
