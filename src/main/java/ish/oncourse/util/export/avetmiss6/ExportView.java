/*
 * Lays out a two-column form for the AVETMISS export settings. Each field carries one
 * Avetmiss6Controller property key. The protected constructor lets a subclass pass any
 * AvetmissController together with its own title.
 */
package ish.oncourse.util.export.avetmiss6;

import ish.oncourse.util.export.AvetmissController;
import ish.view.StyleManager;
import ish.view.components.Button;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.LabelComponent;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.ViewPanel;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

/**
 * The AVETMISS export window: destination folder, jurisdiction, date range, VET only and the
 * default outcome. The AVETMISS 7 window is the same; both controllers use the same keys.
 */
public class ExportView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public ExportView(Avetmiss6Controller controller) {
		this(controller, "AVETMISS 6 export");
	}

	/**
	 * Used by the public constructor and by subclasses; the title text is the only thing that
	 * differs between them.
	 */
	protected ExportView(AvetmissController controller, String titleText) {
		super(controller);
		initComponents(titleText);
	}

	private void initComponents(String titleText) {
		// The form has two columns: labels aligned right, and fields at least 300 pixels wide that
		// grow to fill the width.
		setLayout(new MigLayout("wrap 2, insets 10", "[right][300:, grow, fill]", ""));

		JLabel title = new JLabel(titleText);
		title.setFont(StyleManager.SubHeadFont);
		add(title, "span 2, left, wrap 10");

		add(new JLabel("Export to"));
		LabelComponent path = new LabelComponent();
		path.setPropertyKey(Avetmiss6Controller.EXPORT_PATH);
		// The "split 2" puts the path label and the Change button in one field cell, and "growx 0"
		// keeps the button at its natural width.
		add(path, "split 2");
		Button change = new Button();
		change.setLabelText("Change...");
		change.setPropertyKey(Avetmiss6Controller.EXPORT_PATH_CHANGE);
		add(change, "growx 0");

		add(new JLabel("Jurisdiction"));
		ComboBox jurisdiction = new ComboBox();
		jurisdiction.setPropertyKey(Avetmiss6Controller.EXPORT_JURISDICTION);
		add(jurisdiction);

		TextFieldWithLabel from = new TextFieldWithLabel("From", Avetmiss6Controller.EXPORT_FROM);
		// The "skip" leaves the label column empty, so the From and To fields and the check boxes
		// below line up under the other fields.
		add(from, "skip, split 2");
		TextFieldWithLabel to = new TextFieldWithLabel("To", Avetmiss6Controller.EXPORT_TO);
		add(to);

		CheckBox vet = new CheckBox();
		vet.setLabelText("Export only VET enrolments");
		vet.setPropertyKey(Avetmiss6Controller.EXPORT_VET);
		add(vet, "skip");

		CheckBox setOutcome = new CheckBox();
		setOutcome.setLabelText("Give outcomes without a status the outcome");
		setOutcome.setPropertyKey(Avetmiss6Controller.SET_DEFAULT_OUTCOME);
		add(setOutcome, "skip");
		ComboBox outcome = new ComboBox();
		outcome.setPropertyKey(Avetmiss6Controller.SET_DEFAULT_OUTCOME_VALUE);
		add(outcome, "skip");
	}
}
