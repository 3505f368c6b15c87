/*
 * Builds the training organisation preference form. It creates the check boxes, labelled fields,
 * combo boxes and two heading labels, sets their texts, and lays them out in a two-column
 * MigLayout. The getters hand the same widget instances to AvetmissController, which binds and
 * listens on them.
 */
package ish.oncourse.integrations.preferences;

import ish.oncourse.qe.common.components.CheckBox;
import ish.oncourse.qe.common.components.Label;
import ish.oncourse.qe.common.components.LabelledComboBox;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.oncourse.splitview.AbstractUIView;
import ish.view.StyleManager;

import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class AvetmissView extends AbstractUIView
{
	
	/**
	 * configuration attributes.
	 */
	private CheckBox showRTOGUI;
	/**
	 * A heading only; AvetmissController never registers it, so it shows no preference value.
	 */
	private Label trainingOrg;
	private LabelledTextField organisationName;
	private LabelledComboBox exportJurisdiction;
	private LabelledTextField identifier;
	private LabelledComboBox avetmissType;
	private LabelledTextField address1;
	private LabelledTextField suburb;
	private LabelledTextField address2;
	private LabelledTextField postcode;
	private LabelledComboBox state;
	/**
	 * A second heading, also unregistered, that opens the optional contact section.
	 */
	private Label optional;
	private LabelledTextField contactName;
	private LabelledTextField contactEmail;
	private LabelledTextField telephone;
	private LabelledTextField fax;
	private LabelledTextField certSignatoryName;
	private CheckBox useOnlyOfferedQualifications;
	private LabelledTextField qldRtoId;

	public AvetmissView()
	{

		showRTOGUI = new CheckBox();
		trainingOrg = new Label();
		organisationName = new LabelledTextField();
		exportJurisdiction = new LabelledComboBox();
		identifier = new LabelledTextField();
		avetmissType = new LabelledComboBox();
		address1 = new LabelledTextField();
		suburb = new LabelledTextField();
		address2 = new LabelledTextField();
		postcode = new LabelledTextField();
		state = new LabelledComboBox();
		optional = new Label();
		contactName = new LabelledTextField();
		contactEmail = new LabelledTextField();
		telephone = new LabelledTextField();
		fax = new LabelledTextField();
		certSignatoryName = new LabelledTextField();
		useOnlyOfferedQualifications = new CheckBox();
		qldRtoId = new LabelledTextField();

		// Runs only after every field above is assigned, because init configures and adds each
		// one.
		init();
	}

	@Override
	protected void init()
	{
		showRTOGUI.setText("Show RTO related screens and menus");
		trainingOrg.setText("Training Organisation");
		trainingOrg.setFont(StyleManager.SubHeadFont);
		organisationName.setLabelText("Training organisation name");
		exportJurisdiction.setLabelText("AVETMISS jurisdiction");
		identifier.setLabelText("Identifier");
		avetmissType.setLabelText("Type");
		address1.setLabelText("Address 1");
		suburb.setLabelText("Suburb");
		address2.setLabelText("Address 2");
		postcode.setLabelText("Postcode");
		state.setLabelText("State");
		optional.setText("Optional");
		optional.setFont(StyleManager.SubHeadFont);
		// The bottom inset of 3 pixels adds a small space under the heading.
		optional.setBorder(new EmptyBorder(0, 0, 3, 0));
		contactName.setLabelText("Contact name");
		contactEmail.setLabelText("Email");
		telephone.setLabelText("Telephone");
		fax.setLabelText("Fax");
		certSignatoryName.setLabelText("Full certificate signatory name (ie. 'dr. Joe Bloggs MD')");
		useOnlyOfferedQualifications.setText("Only show 'offered' Qualifications and Modules");
		qldRtoId.setLabelText("Queensland RTO id");
		
		// "wrap 2" starts a new row after every two cells, and both columns fill and grow equally.
		// The row constraints put a 30-pixel gap after row 1, the check box row, and after row 6,
		// the Address 2 and postcode row, which sets off the "Optional" heading. Rows 2 to 6 and
		// rows 7 to 11 use default gaps.
		setLayout(new MigLayout("wrap 2", "[fill, grow][fill, grow]", "[]30[][][][][]30[][][][][]"));
		
		// "span2" makes the cell take both columns, so it fills a whole row.
		add(showRTOGUI, "span2");
		add(trainingOrg, "span2");
		add(organisationName.getComponent());
		add(exportJurisdiction.getComponent());
		add(identifier.getComponent());
		add(avetmissType.getComponent());
		add(address1.getComponent());
		add(suburb.getComponent());
		add(address2.getComponent());
		// "split 2" divides the second column of the Address 2 row, so postcode and state share
		// that one cell.
		add(postcode.getComponent(),"split 2");
		add(state.getComponent());
		add(optional, "span2");
		add(contactName.getComponent());
		add(contactEmail.getComponent());
		add(telephone.getComponent());
		add(fax.getComponent());
		add(certSignatoryName.getComponent());
		// "gapbottom 15" adds 15 pixels below the check box, before the Queensland RTO id field.
		add(useOnlyOfferedQualifications, "span 2, gapbottom 15");
		add(qldRtoId.getComponent());
	}

	/**
	 * Each getter returns the widget created in the constructor, the same instance that is laid
	 * out above.
	 */
	public CheckBox getShowRTOGUI() {
		return showRTOGUI;
	}

	public Label getTrainingOrg() {
		return trainingOrg;
	}

	public LabelledTextField getOrganisationName() {
		return organisationName;
	}

	public LabelledComboBox getExportJurisdiction() {
		return exportJurisdiction;
	}

	public LabelledTextField getIdentifier() {
		return identifier;
	}

	public LabelledComboBox getAvetmissType() {
		return avetmissType;
	}

	public LabelledTextField getAddress1() {
		return address1;
	}

	public LabelledTextField getSuburb() {
		return suburb;
	}

	public LabelledTextField getPostcode() {
		return postcode;
	}

	public LabelledTextField getAddress2() {
		return address2;
	}

	public LabelledComboBox getState() {
		return state;
	}

	public Label getOptional() {
		return optional;
	}

	public LabelledTextField getContactName() {
		return contactName;
	}

	public LabelledTextField getContactEmail() {
		return contactEmail;
	}

	public LabelledTextField getTelephone() {
		return telephone;
	}

	public LabelledTextField getFax() {
		return fax;
	}

	public LabelledTextField getCertSignatoryName() {
		return certSignatoryName;
	}

	public CheckBox getUseOnlyOfferedQualifications() {
		return useOnlyOfferedQualifications;
	}

	public LabelledTextField getQldRtoId() {
		return qldRtoId;
	}
}
