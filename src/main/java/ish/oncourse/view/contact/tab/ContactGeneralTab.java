/*
 * Builds the general tab of the contact editor as a two-column MigLayout panel. A tags row runs
 * across the top. The left column holds the address, mobile and email blocks, an
 * active-memberships list, a waiting-list link and custom fields, while a details panel fills the
 * right column. Each helper method builds and returns one sub-panel, which the constructor places
 * by explicit cell. Only the birth date field is kept as a field, for getBirthdateField.
 */
package ish.oncourse.view.contact.tab;

import ish.common.types.ProductStatus;
import ish.oncourse.cayenne.ConcessionType;
import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.ContactRelation;
import ish.oncourse.cayenne.Country;
import ish.oncourse.cayenne.Membership;
import ish.oncourse.cayenne.Product;
import ish.oncourse.cayenne.Student;
import ish.oncourse.cayenne.StudentConcession;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.StyleManager;
import ish.view.components.ComboBox;
import ish.view.components.CustomFieldsContainer;
import ish.view.components.LabelComponent;
import ish.view.components.SmallComboAlternative;
import ish.view.components.SubrecordList;
import ish.view.components.TagsComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.cayenne.exp.Expression;

public class ContactGeneralTab extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * This is set in createDetailsPanel during construction; every other component is a local.
	 */
	private TextFieldWithLabel tfBirthdate;

	public ContactGeneralTab() {
		super();
		
		setOpaque(false);

		TagsComponent tags = new TagsComponent();
		tags.setPropertyKey("taggingRelations");
		
		JPanel address = createAddressPanelWrapper();
		JPanel mobile = createMobilePhoneWrapper();
		JPanel email = createEmailWrapper();
		
		SubrecordList<Membership> memberships = new SubrecordList<Membership>(){
			@Override
			protected boolean loadData() {
				// When the base load succeeds, a Cayenne expression narrows the loaded memberships
				// to status ProductStatus.ACTIVE. The result is stored back as the current value
				// and redrawn. The label is refreshed either way, and the base result is returned
				// unchanged.
				boolean result = super.loadData();
				if (result) {
					// only active memberships are listed
					Expression e = Membership.STATUS.eq(ProductStatus.ACTIVE);
					this.setCurrentValue(e.filterObjects(getCurrentValue()));
					updateList();
				}
				updateLabel();
				return result;
			}

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				super.propertyChange(event);
				// This runs after the base class has handled the event, so this check decides the
				// remove button's final enabled state on a selection change.
				if (isTableSelectionChanged(event)) {
					disableNotActiveMembershipRemove();
				}
			}

			@Override
			protected void tableMouseClicked(MouseEvent event) {
				super.tableMouseClicked(event);
				disableNotActiveMembershipRemove();
			}

			// With exactly one row selected, remove is enabled only if that membership is active;
			// with zero or several rows selected the button is left as the base class set it.
			private void disableNotActiveMembershipRemove() {
				if (getSelectedRowCount() == 1) {
					Membership membership = (Membership) getTableModel().getRow(getSelectedRow());
					getRemoveButton().setEnabled(membership.isActiveStatus());
				}
			}
		};
		// The Name column reads a dotted path joining the membership's product property and the
		// product's name property.
		PersistentObjectTableColumnModel membershipsModel= new PersistentObjectTableColumnModel(Membership.class);
		membershipsModel.addColumn(new PersistentObjectTableColumn(Membership.EXPIRY_DATE.getName(), "Expires"));
		membershipsModel.addColumn(new PersistentObjectTableColumn(Membership.PRODUCT.getName() + "." + Product.NAME.getName(), "Name"));
		memberships.setObjectClass(Membership.class);
		memberships.setAddButtonAction(null);
		memberships.setLabelText("Memberships");
		memberships.setTableModel(new PersistentObjectTableModel<>(membershipsModel));
		memberships.setPropertyKey("memberships");
		
		JPanel waitingList = createWaitingListPanel();
		
		JPanel details = createDetailsPanel();
		
		CustomFieldsContainer cfc = new CustomFieldsContainer();
		cfc.setPropertyKey(Contact.CUSTOM_FIELDS.getName());
		
		// The row string defines six rows, 0 to 5, and row 4 (memberships) is the only one that
		// grows. The custom fields go into row 6, beyond the listed specs, so that row takes
		// default settings.
		setLayout(new MigLayout("wrap 2",
				"0[grow, fill]8[grow, fill]10",
				"0[][]3[]3[]3[grow, fill][]"));
		
		// cell 0 0 2 1 means column 0, row 0, spanning two columns, so the tags run across the
		// full width.
		add(tags, "cell 0 0 2 1, growx, gapleft 10");
		
		add(address, "cell 0 1, growx, growy");	
		add(mobile, "cell 0 2");
		add(email, "cell 0 3");
		add(memberships, "cell 0 4, height 65::, growx, growy, gapleft 10");
		add(waitingList, "cell 0 5, growx, growy, gapleft 10");
		add(cfc, "cell 0 6, gapleft 10");
		// cell 1 1 1 5 starts the details panel at column 1, row 1 and spans rows 1 to 5, beside
		// address through waiting list.
		add(details, "cell 1 1 1 5, growy");
	}

	/**
	 * The concessions columns are type name (via a dotted path), number and expiry date.
	 */
	private PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(StudentConcession.class);
		model.addColumn(new PersistentObjectTableColumn(StudentConcession.CONCESSION_TYPE.getName() + "." + ConcessionType.NAME.getName(), "Name"));
		model.addColumn(new PersistentObjectTableColumn(StudentConcession.CONCESSION_NUMBER.getName(), "Number"));
		model.addColumn(new PersistentObjectTableColumn(StudentConcession.EXPIRES_ON.getName(), "Expiry"));

		return model;
	}

	private JPanel createWaitingListPanel() {
		JPanel result = new JPanel();
		result.setOpaque(false);
		
		LabelComponent info = new LabelComponent();
		info.setFont(StyleManager.EntryFieldFont);
		info.setPropertyKey("waitinglist_course");
		info.setShowLink(true);
		info.setLinkActionKey("waitinglist_course_action");
		info.setSuppressActionLinkKey("suppress_waitinglist_course_action");
		
		// A left-aligned FlowLayout with zero gaps keeps the link label flush with the panel's
		// left edge.
		result.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		result.add(info);
		
		return result;
	}

	private JPanel createEmailWrapper() {
		JPanel result = new JPanel();
		result.setOpaque(false);
		SmallComboAlternative bCog = new SmallComboAlternative();
		// The two arrays pair by position: the allow-email key with the marketing text, and the
		// delivery-status key with the undeliverable text. The mobile and address wrappers repeat
		// this pattern.
		bCog.setPropertyKeys(new String[] { Contact.ALLOW_EMAIL.getName(),
				"contact_delivery_status_email" }, new String[] { "accept email marketing material",
				"undeliverable" });

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		// Near-black with alpha 15 and 8 out of 255 gives a faint outline and tint; the same
		// colours frame the mobile and address blocks.
		panel.setBorder(new CompoundBorder(new LineBorder(new Color(8,8,8,15), 1), new EmptyBorder(7,7,7,7)));
		panel.setBackground(new Color(8,8,8,8));
		
		TextFieldWithLabel tfEmail = new TextFieldWithLabel();
		tfEmail.setLabelText("");
		tfEmail.setPropertyKey(Contact.EMAIL.getName());
				
		LabelComponent emailLabel = new LabelComponent();
		emailLabel.setPropertyKey("delivery_email");
		
		panel.setLayout(new BorderLayout());
		panel.add(tfEmail, BorderLayout.NORTH);
		panel.add(emailLabel);
		
		// There are no outer gaps: the cog keeps its natural width, the field panel grows across
		// the rest, and the single row is top-aligned.
		result.setLayout(new MigLayout("wrap 2",
				"0[][grow]0",
				"0[fill, grow, top]0"));
		
		result.add(bCog);
		result.add(panel, "growx");
		
		return result;
	}

	private JPanel createMobilePhoneWrapper() {
		JPanel result = new JPanel();
		result.setOpaque(false);
		
		SmallComboAlternative bCog = new SmallComboAlternative();
		bCog.setPropertyKeys(new String[] { Contact.ALLOW_SMS.getName(), "sms_undeliverable" }, new String[] {
				"accept sms marketing material", "undeliverable" });
		
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(new CompoundBorder(new LineBorder(new Color(8,8,8,15), 1), new EmptyBorder(7,7,7,7)));
		panel.setBackground(new Color(8,8,8,8));
		
		TextFieldWithLabel tfMobilePhone = new TextFieldWithLabel();
		tfMobilePhone.setLabelText("");
		tfMobilePhone.setPropertyKey(Contact.MOBILE_PHONE.getName());
		
		LabelComponent mpLabel = new LabelComponent();
		mpLabel.setPropertyKey("delivery_sms");		

		panel.setLayout(new BorderLayout());
		panel.add(tfMobilePhone, BorderLayout.NORTH);
		panel.add(mpLabel);
		
		result.setLayout(new MigLayout("wrap 2",
				"0[][grow]0",
				"0[fill, grow, top]0"));
		
		result.add(bCog);
		result.add(panel, "growx");
		
		return result;
	}

	private JPanel createAddressPanelWrapper() {
		JPanel result = new JPanel();
		result.setOpaque(false);
		SmallComboAlternative bCog = new SmallComboAlternative();
		bCog.setPropertyKeys(new String[] { Contact.ALLOW_POST.getName(),
				"post_undeliverable" }, new String[] { "accept postal marketing material",
				"undeliverable" });
		
		JPanel address = createAddressPanel();
		address.setBorder(new CompoundBorder(new LineBorder(new Color(8,8,8,15), 1), new EmptyBorder(7,7,7,7)));
		address.setBackground(new Color(8,8,8,8));
		
		result.setLayout(new MigLayout("wrap 2",
				"0[][grow]0",
				"0[fill, grow, top]0"));
		result.add(bCog);
		result.add(address, "growx");
		
		return result;
	}

	private JPanel createAddressPanel() {
		JPanel result = new JPanel();
		
		result.setOpaque(false);
		
		TextAreaWithLabel taStreet = new TextAreaWithLabel();
		// This keeps the street area at least 87 pixels tall when space is tight.
		taStreet.setMinimumSize(new Dimension(10,87));
		taStreet.setLabelText("");
		taStreet.setPropertyKey(Contact.STREET.getName());
		
		LabelComponent addressLabel = new LabelComponent();
		addressLabel.setPropertyKey("delivery_post");
		
		TextFieldWithLabel tfSuburb = new TextFieldWithLabel();
		tfSuburb.setLabelText("Suburb");
		tfSuburb.setPropertyKey(Contact.SUBURB.getName());
		
		TextFieldWithLabel tfState = new TextFieldWithLabel();
		tfState.setLabelText("State");
		tfState.setPropertyKey(Contact.STATE.getName());
		
		
		TextFieldWithLabel tfPostcode = new TextFieldWithLabel();
		tfPostcode.setLabelText("Postcode");
		tfPostcode.setPropertyKey(Contact.POSTCODE.getName());

		ClairvoyanceField<Country> clCountry = new ClairvoyanceField<Country>(Country.class);
		clCountry.setPropertyKey(Contact.COUNTRY.getName());
		clCountry.setDisplayFieldPropertyKey(Country.NAME.getName());
		clCountry.setLabelText("Country");
		
		// The panel has four rows: the growing street area, the delivery label, then suburb, state
		// and postcode, then country. In the third row suburb takes the growing first column,
		// while state and postcode keep their natural width.
		result.setLayout(new MigLayout("wrap 3",
				"0[fill,grow]8[]8[]0",
				"0[fill, grow]0[][][]0"));
		
		result.add(taStreet, "span 3, growx");
		result.add(addressLabel, "span 3, growx");
		
		
		result.add(tfSuburb, " growx");
		result.add(tfState);
		result.add(tfPostcode);
		result.add(clCountry, "span 3, growx");
		
		return result;
	}

	private JPanel createDetailsPanel() {
		JPanel result = new JPanel();
		result.setOpaque(false);

		TextFieldWithLabel taMessage = new TextFieldWithLabel();
		taMessage.setPropertyKey(Contact.MESSAGE.getName());
		taMessage.setLabelText("Message (alert for operator)");

		TextFieldWithLabel tfHomePhone = new TextFieldWithLabel();
		tfHomePhone.setLabelText("Home phone");
		tfHomePhone.setPropertyKey(Contact.HOME_PHONE.getName());

		TextFieldWithLabel tfFax = new TextFieldWithLabel();
		tfFax.setLabelText("Fax");
		tfFax.setPropertyKey(Contact.FAX.getName());

		TextFieldWithLabel tfWorkPhone = new TextFieldWithLabel();
		tfWorkPhone.setLabelText("Work phone");
		tfWorkPhone.setPropertyKey(Contact.WORK_PHONE.getName());


		tfBirthdate = new TextFieldWithLabel();
		tfBirthdate.setPropertyKey(Contact.BIRTH_DATE.getName());
		tfBirthdate.setLabelText("Date of birth");

		ComboBox cbGender = new ComboBox();
		cbGender.setPropertyKey(Contact.IS_MALE.getName());
		cbGender.setLabelText("Gender");
		
		TextFieldWithLabel honorific = new TextFieldWithLabel();
		honorific.setPropertyKey(Contact.HONORIFIC.getName());
		honorific.setLabelText("Honorific");
		
		TextFieldWithLabel tfABN = new TextFieldWithLabel();
		tfABN.setPropertyKey(Contact.ABN.getName());
		tfABN.setLabelText("Business number (ABN)");
		
		// The single column shows relation_prop; link clicks traverse via toContact, and removal
		// is flagged to delete from the database.
		SubrecordList<ContactRelation> contactRelationList = new SubrecordList<ContactRelation>();
		PersistentObjectTableColumnModel relationsTableModel = new PersistentObjectTableColumnModel(ContactRelation.class);
		relationsTableModel.addColumn(new PersistentObjectTableColumn("relation_prop", "Relation"));
		contactRelationList.setWhenLinkClickedTraverseVia("toContact");
		contactRelationList.setObjectClass(ContactRelation.class);
		contactRelationList.setRemoveButtonDeletesFromDb(true);
		contactRelationList.setTableModel(new PersistentObjectTableModel<ContactRelation>(relationsTableModel));
		contactRelationList.setPropertyKey("related_contacts");
				
		SubrecordList<StudentConcession> concessions = new SubrecordList<StudentConcession>();
		concessions.setObjectClass(StudentConcession.class);
		concessions.setLabelText("Concessions");
		// This dotted path joins Contact's student property with Student's concessions, so
		// concessions are read through the contact's student record.
		concessions.setPropertyKey(Contact.STUDENT.getName() + "." + Student.CONCESSIONS.getName());
		concessions.setTableModel(new PersistentObjectTableModel<StudentConcession>(createTableColumnModel()));
	
		// After a 10 pixel top gap, the rows are: message across both columns, home and work
		// phone, fax and ABN, the birth date sub-panel, concessions, and relations. Only the last
		// two rows grow.
		result.setLayout(new MigLayout("wrap 2",
				"0[grow, fill]8[grow, fill]0",
				"10[][][][][grow, fill][grow, fill]0"));
		
		result.add(taMessage, "span 2,growx");
		result.add(tfHomePhone);
		result.add(tfWorkPhone);
		result.add(tfFax);
		result.add(tfABN);
		JPanel p = new JPanel();
		p.setOpaque(false);
		// A nested three-column panel puts birth date, gender and honorific on one line, growing
		// equally, instead of using the outer two-column grid.
		p.setLayout(new MigLayout(
				"wrap 3, hidemode 3",
				 "0[grow, fill][grow, fill][grow, fill]0",
				 "0[]0"));
		p.add(tfBirthdate);
		p.add(cbGender);
		p.add(honorific); 
		
		result.add(p, "span 2");
		result.add(concessions, "span 2, growx");
		result.add(contactRelationList, "span 2, growx");
		
		return result;
	}
	
	public TextFieldWithLabel getBirthdateField() {
		return tfBirthdate;
	}
}
