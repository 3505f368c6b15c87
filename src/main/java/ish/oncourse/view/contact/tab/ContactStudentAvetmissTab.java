/*
 * Builds a student-details form for a contact as a Swing panel of labelled fields, each tagged
 * with a property key. Most keys are paths from Contact through its student relation, built with
 * Contact.STUDENT.dot(...). The constructor stores the controller, marks the tab as holding nested
 * custom components, gives it the key "avetmiss_panel" and then calls createAvetmissPanel once to
 * build everything. The tab has two top-aligned columns. The left column holds the reporting
 * fields. The right column stacks the overseas-student fields above the fee-help fields. Only the
 * USI text field is kept in an instance field, and getUniversalStudentIdentifier exposes it.
 */
package ish.oncourse.view.contact.tab;

import ish.oncourse.cayenne.Contact;
import ish.oncourse.cayenne.Country;
import ish.oncourse.cayenne.Language;
import ish.oncourse.cayenne.Student;
import ish.oncourse.controller.ViewController;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.CustomComponent;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.UsiLabel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ContactStudentAvetmissTab extends CustomComponent {
	
	
	private static final long serialVersionUID = 1L;
	private ViewController controller;
	private JPanel hiddenFields;
	/**
	 * Assigned in createAvetmissPanel, which the constructor always calls, so it is set once
	 * construction finishes.
	 */
	private TextFieldWithLabel universalStudentIdentifier;

	public ContactStudentAvetmissTab(ViewController controller) {
		this.controller = controller;
		
		setOpaque(false);
		setContainsOtherCustomComponents(true);
		setPropertyKey("avetmiss_panel");
		createAvetmissPanel();
	}
	
	private void createAvetmissPanel() {
		// Two growing, filling columns, top-aligned: the avetmiss panel added at the add call
		// below lands in the left column and rightPanel in the right, in that add order.
		this.setLayout(new MigLayout("wrap 2, top", "[fill, grow][fill,grow]", "[top,grow]"));

		ClairvoyanceField<Country> countryOfBirth = new ClairvoyanceField<Country>(Country.class);
		countryOfBirth.setShowLinkIcon(false);
		// The key is the dotted path from Contact through student to the country-of-birth
		// attribute, the same pattern every student field below follows.
		countryOfBirth.setPropertyKey(Contact.STUDENT.dot(Student.COUNTRY_OF_BIRTH).getName());
		// The display key picks the Country attribute that is shown in the field for the selected
		// country.
		countryOfBirth.setDisplayFieldPropertyKey(Country.NAME.getName());
		countryOfBirth.setLabelText("Country of birth");
		// The 4 px left inset is applied only to the two country pickers and the town field on
		// this side.
		countryOfBirth.setBorder(new EmptyBorder(new Insets(0,4,0,0)));

		TextFieldWithLabel townOfBirth = new TextFieldWithLabel();
		townOfBirth.setPropertyKey(Contact.STUDENT.dot(Student.TOWN_OF_BIRTH).getName());
		townOfBirth.setLabelText("Town of birth");
		townOfBirth.setBorder(new EmptyBorder(new Insets(0,4,0,0)));

		CheckBox isOverseas = new CheckBox();
		isOverseas.setPropertyKey(Contact.STUDENT.dot(Student.IS_OVERSEAS_CLIENT).getName());
		isOverseas.setLabelText("Overseas student");
	
		ComboBox indigeniousStatus = new ComboBox();
		indigeniousStatus.setPropertyKey(Contact.STUDENT.dot(Student.INDIGENOUS_STATUS).getName());
		indigeniousStatus.setLabelText("Indigenous status");

		ComboBox efficiencyInEnglish = new ComboBox();
		efficiencyInEnglish.setPropertyKey(Contact.STUDENT.dot(Student.ENGLISH_PROFICIENCY).getName());
		efficiencyInEnglish.setLabelText("Proficiency in spoken English");
		
		ClairvoyanceField<Language> language = new ClairvoyanceField<Language>(Language.class);
		language.setShowLinkIcon(false);
		language.setPropertyKey(Contact.STUDENT.dot(Student.LANGUAGE).getName());
		// The display key is given here as the literal "name" rather than through Country.NAME as
		// the country pickers do.
		language.setDisplayFieldPropertyKey("name");
		language.setLabelText("Language spoken at home");
		language.setBorder(new EmptyBorder(new Insets(0,4,0,0)));
		
		ComboBox priorEducation = new ComboBox();
		priorEducation.setPropertyKey(Contact.STUDENT.dot(Student.PRIOR_EDUCATION_CODE).getName());
		priorEducation.setLabelText("Prior educational achievement");

		ComboBox highestSchoolLevel = new ComboBox();
		highestSchoolLevel.setPropertyKey(Contact.STUDENT.dot(Student.HIGHEST_SCHOOL_LEVEL).getName());
		highestSchoolLevel.setLabelText("Highest school level");
		
		TextFieldWithLabel archievedInYear = new TextFieldWithLabel();
		archievedInYear.setPropertyKey(Contact.STUDENT.dot(Student.YEAR_SCHOOL_COMPLETED).getName());
		archievedInYear.setLabelText("Achieved in year");

		ComboBox employmentCategory = new ComboBox();
		employmentCategory.setPropertyKey(Contact.STUDENT.dot(Student.LABOUR_FORCE_STATUS).getName());
		employmentCategory.setLabelText("Employment category");
		
		ComboBox disabilityType = new ComboBox();
		disabilityType.setPropertyKey(Contact.STUDENT.dot(Student.DISABILITY_TYPE).getName());
		disabilityType.setLabelText("Disability type");

		CheckBox disabilitySupportRequested = new CheckBox();
		disabilitySupportRequested.setLabelText("Disability support requested");
		disabilitySupportRequested.setPropertyKey(Contact.STUDENT.dot(Student.SPECIAL_NEEDS_ASSISTANCE).getName());
		
		ComboBox clientIndustryEmployment = new ComboBox();
		// Caps the inner component at 310 by 50 px so that its size stays bounded inside the grid.
		clientIndustryEmployment.getComponent().setMaximumSize(new Dimension(310, 50));
		clientIndustryEmployment.setPropertyKey(Contact.STUDENT.dot(Student.CLIENT_INDUSTRY_EMPLOYMENT).getName());
		clientIndustryEmployment.setLabelText("Client Industry of Employment (VIC)");
		
		ComboBox clientOccupationIdentifier = new ComboBox();
		clientOccupationIdentifier.setPropertyKey(Contact.STUDENT.dot(Student.CLIENT_OCCUPATION_IDENTIFIER).getName());
		clientOccupationIdentifier.setLabelText("Client Occupation Identifier (VIC)");

		
		TextFieldWithLabel studentIdentifier = new TextFieldWithLabel();
		// The property constant keeps the spelling used by Student; this field sits under the
		// "Government student number" label.
		studentIdentifier.setPropertyKey(Contact.STUDENT.dot(Student.UNIQUE_LEARNER_INDENTIFIER).getName());
		studentIdentifier.setLabelText("Government student number (VIC/QLD)");

		// Still-at-school is a combo box here, while overseas and disability support are check
		// boxes.
		ComboBox stillAtSchoolCB = new ComboBox();
		stillAtSchoolCB.setPropertyKey(Contact.STUDENT.dot(Student.IS_STILL_AT_SCHOOL).getName());
		stillAtSchoolCB.setLabelText("Still at school");
		
		// Stored in the field, not a local, so that getUniversalStudentIdentifier can hand it out.
		universalStudentIdentifier = new TextFieldWithLabel();
		universalStudentIdentifier.setPropertyKey(Contact.STUDENT.dot(Student.USI).getName());
		universalStudentIdentifier.setLabelText("Unique student identifier (USI)");
		
		UsiLabel usiLabel = new UsiLabel();
		// This key is a plain string, not a path on Contact, unlike the fields around it.
		usiLabel.setPropertyKey("verify_status_prop");

		TextFieldWithLabel chessn = new TextFieldWithLabel();
		chessn.setPropertyKey(Contact.STUDENT.dot(Student.CHESSN).getName());
		chessn.setLabelText("Commonwealth higher education support number (CHESSN)");
		
		
		JPanel avetmiss = new JPanel();
		avetmiss.setOpaque(false);
		// With wrap 2, every two cells start a new row unless a "wrap" or "span 2" constraint says
		// otherwise.
		avetmiss.setLayout(new MigLayout("wrap 2","[fill, grow]","[]push"));
		this.add(avetmiss);

		// Traced rows: country of birth alone (forced wrap), town of birth alone, indigenous
		// status spanning both cells, then language with English proficiency, school level with
		// year, prior education with still-at-school, employment spanning both, and disability
		// type with support requested.
		avetmiss.add(countryOfBirth, "wrap, gapbottom 5");
		avetmiss.add(townOfBirth, "wrap, gapbottom 5");
		avetmiss.add(indigeniousStatus,"span 2, gapbottom 5");
		avetmiss.add(language, "gapbottom 5");
		
		avetmiss.add(efficiencyInEnglish, "gapbottom 5");
		
		avetmiss.add(highestSchoolLevel, "gapbottom 5");
		avetmiss.add(archievedInYear, "gapbottom 5");
		avetmiss.add(priorEducation, "gapbottom 5");
		
		avetmiss.add(stillAtSchoolCB, "gapbottom 5");
		
		avetmiss.add(employmentCategory, "span 2, gapbottom 5");
		
		avetmiss.add(disabilityType, "gapbottom 5");
		avetmiss.add(disabilitySupportRequested, "gapbottom 15");
		// Next come industry with occupation, then government student number alone (forced wrap).
		// After it, USI sits with its status label, and CHESSN ends alone.
		avetmiss.add(clientIndustryEmployment, "gapbottom 5");
		avetmiss.add(clientOccupationIdentifier, "gapbottom 5");
		avetmiss.add(studentIdentifier, "wrap, gapbottom 5");
		avetmiss.add(universalStudentIdentifier,"gaptop 5");
		// Limits the status label to at most 180 px wide so that it stays beside the USI field.
		avetmiss.add(usiLabel, "gapbottom 5, wmax 180");
		avetmiss.add(chessn, "wrap, gapbottom 5");
		

		JPanel rightPanel = new JPanel();
		rightPanel.setOpaque(false);
		// A single column with a 200 px minimum width, so the two stacked panels below never
		// shrink narrower than that.
		rightPanel.setLayout(new MigLayout("wrap 1","[200::,fill, grow]","[]push"));	
		this.add(rightPanel);

		JPanel cricos = new JPanel();
		cricos.setOpaque(false);
		cricos.setLayout(new MigLayout("wrap 1","[200::,fill, grow]","[]push"));	
		// The overseas-student panel is added first, so it sits above the fee-help panel in the
		// one-column rightPanel.
		rightPanel.add(cricos);
		
		JPanel vetFeeData = new JPanel();
		vetFeeData.setOpaque(false);
		vetFeeData.setLayout(new MigLayout("wrap 1","[fill, grow]","[]push"));	
		rightPanel.add(vetFeeData);
		

		ClairvoyanceField<Country> countryOfResidency = new ClairvoyanceField<Country>(Country.class);
		countryOfResidency.setShowLinkIcon(false);
		countryOfResidency.setPropertyKey(Contact.STUDENT.dot(Student.COUNTRY_OF_RESIDENCY).getName());
		countryOfResidency.setDisplayFieldPropertyKey(Country.NAME.getName());
		countryOfResidency.setLabelText("Country of residency");
		
		TextFieldWithLabel passportNumber = new TextFieldWithLabel();
		passportNumber.setPropertyKey(Contact.STUDENT.dot(Student.PASSPORT_NUMBER).getName());
		passportNumber.setLabelText("Passport number");
		
		TextFieldWithLabel visaType = new TextFieldWithLabel();
		visaType.setPropertyKey(Contact.STUDENT.dot(Student.VISA_TYPE).getName());
		visaType.setLabelText("Visa type");
		
		TextFieldWithLabel visaNumber = new TextFieldWithLabel();
		visaNumber.setPropertyKey(Contact.STUDENT.dot(Student.VISA_NUMBER).getName());
		visaNumber.setLabelText("Visa number");
		
		TextFieldWithLabel visaExpiry = new TextFieldWithLabel();
		visaExpiry.setPropertyKey(Contact.STUDENT.dot(Student.VISA_EXPIRY_DATE).getName());
		visaExpiry.setLabelText("Visa expiry date");
		
		TextFieldWithLabel medicalInsurance = new TextFieldWithLabel();
		medicalInsurance.setPropertyKey(Contact.STUDENT.dot(Student.MEDICAL_INSURANCE).getName());
		medicalInsurance.setLabelText("Overseas health care cover");
		
		// The overseas check box heads this panel, followed by residency, passport, visa and
		// health cover fields, one per row.
		cricos.add(isOverseas, "gapbottom 5");
		
		cricos.add(countryOfResidency,"gapbottom 5");
		
		cricos.add(passportNumber,"gapbottom 5");
		cricos.add(visaType, "gapbottom 5");
		cricos.add(visaNumber, "gapbottom 5");
		cricos.add(visaExpiry, "gapbottom 5");
		cricos.add(medicalInsurance, "gapbottom 5");
		
		CheckBox vetFeeHelpEligigible = new CheckBox();
		vetFeeHelpEligigible.setPropertyKey(Contact.STUDENT.dot(Student.FEE_HELP_ELIGIBLE).getName());
		vetFeeHelpEligigible.setLabelText("VET FEE-HELP eligible");
		
		ComboBox citizenship = new ComboBox();
		citizenship.setPropertyKey(Contact.STUDENT.dot(Student.CITIZENSHIP).getName());
		citizenship.setLabelText("Citizenship status");
		
		TextFieldWithLabel tfn = new TextFieldWithLabel();
		// The tax file number key is taken straight from Contact, not through the student relation
		// like the other fields.
		tfn.setPropertyKey(Contact.TFN.getName());
		tfn.setLabelText("Tax file number");

		// This local groups citizenship and tax file number under one component keyed
		// "vetFeeData", and marks it as holding nested custom components.
		CustomComponent hiddenFields = new CustomComponent();
		hiddenFields.setPropertyKey("vetFeeData");
		hiddenFields.setContainsOtherCustomComponents(true);
		hiddenFields.setLayout(new MigLayout("wrap 1","[200::,fill, grow]","[]push"));
		
		hiddenFields.add(citizenship, "gapbottom 5");
		hiddenFields.add(tfn, "gapbottom 5");
		
		vetFeeData.add(vetFeeHelpEligigible,"gapbottom 5");
		// The group is added after the eligibility check box, so it sits directly beneath it.
		vetFeeData.add(hiddenFields);
	}

	public TextFieldWithLabel getUniversalStudentIdentifier() {
		return universalStudentIdentifier;
	}

	

}
