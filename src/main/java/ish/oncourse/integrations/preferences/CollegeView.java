/*
 * Builds the college form: three labelled text fields, a heading-font label for the masked
 * security key and a time zone combo box, laid out two per row. The getters expose the same
 * instances to CollegeController.
 */
package ish.oncourse.integrations.preferences;

import ish.oncourse.qe.common.components.Label;
import ish.oncourse.qe.common.components.LabelledComboBox;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.oncourse.splitview.AbstractUIView;
import ish.view.StyleManager;

import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class CollegeView extends AbstractUIView
{

	/**
	 * Instance variables.
	 */
	private LabelledTextField collegeName;
	private LabelledTextField collegeABN;
	private LabelledTextField collegeUrl;
	/**
	 * A read-only label, not a text field; the controller sets its text to the masked key.
	 */
	private Label securityKey;
	private LabelledComboBox defaultTimeZone;

	
	public CollegeView()
	{		
		collegeName = new LabelledTextField();
		collegeABN = new LabelledTextField();
		collegeUrl = new LabelledTextField();
		securityKey = new Label();
		defaultTimeZone = new LabelledComboBox();
		
		init();
	}

	@Override
	protected void init()
	{
		collegeName.setLabelText("College name");
		collegeABN.setLabelText("College ABN");
		collegeUrl.setLabelText("College website URL");
		securityKey.setFont(StyleManager.SubHeadFont);
		securityKey.setHorizontalAlignment(SwingConstants.LEFT);
		defaultTimeZone.setLabelText("Default server time zone");
		
		// The first column grows and fills. A 20-pixel gap separates it from the second column,
		// which fills at 120 pixels. With "wrap 2", name and ABN fill row 1, URL and the security
		// key fill row 2, and the time zone sits alone in row 3.
		setLayout(new MigLayout("wrap 2", "[grow, fill]20[fill,120]"));
		
		add(collegeName.getComponent());
		add(collegeABN.getComponent());
		add(collegeUrl.getComponent());
		// "gapbottom 15" adds space below the security key row, before the time zone combo box.
		add(securityKey, "gapbottom 15");
		add(defaultTimeZone.getComponent());
	}

	public LabelledTextField getCollegeName() {
		return collegeName;
	}

	public LabelledTextField getCollegeABN() {
		return collegeABN;
	}

	public LabelledTextField getCollegeUrl() {
		return collegeUrl;
	}

	public Label getSecurityKey() {
		return securityKey;
	}

	public LabelledComboBox getDefaultTimeZone() {
		return defaultTimeZone;
	}
}
