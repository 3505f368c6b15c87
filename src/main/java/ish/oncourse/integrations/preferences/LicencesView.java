/*
 * Lays out a Swing panel with a title, an enabled-features panel, and an inactive-features heading
 * with an upgrade button above an inactive-features panel. The controller supplies a
 * feature-to-flag map, and refresh rebuilds both panels from it, adding one label per entry. The
 * credit-card checkbox is created here but is shown only when the credit-card entry is enabled.
 */
package ish.oncourse.integrations.preferences;

import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.common.components.CheckBox;
import ish.oncourse.qe.common.components.Label;
import ish.oncourse.splitview.AbstractUIView;
import ish.view.StyleManager;

import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class LicencesView extends AbstractUIView {
	private Label licencesLabel = new Label();
	private Label enabledFeaturesLabel = new Label();
	private JPanel enabledPanel = new JPanel();
	private Label inactiveFeaturesLabel = new Label();
	private JButton upgradeButton = new JButton();
	private JPanel inactivePanel = new JPanel();
	private CheckBox enableCCBox = new CheckBox();

	@Override
	protected void init() {
		licencesLabel.setText("LICENCES");
		StylingUtils.stylingTitleLabel(licencesLabel);

		enabledFeaturesLabel.setText("ENABLED FEATURES");
		StylingUtils.stylingTitleLabel(enabledFeaturesLabel);

		this.enabledPanel.setLayout(new MigLayout("wrap"));

		this.inactiveFeaturesLabel.setText("INACTIVE FEATURES");
		StylingUtils.stylingTitleLabel(inactiveFeaturesLabel);

		upgradeButton.setText("Upgrade now");

		this.inactivePanel.setLayout(new MigLayout("wrap"));

		// Each component gets its own row. The row constraints put a 30px gap after the title and
		// a 20px gap before the inactive heading row.
		this.setLayout(new MigLayout("wrap", "", "[]30[][]20[][]"));
		this.add(licencesLabel);

		this.add(enabledFeaturesLabel);
		this.add(enabledPanel);

		// "split 2" places the upgrade button in the same cell as the inactive heading, so both
		// share one row.
		this.add(inactiveFeaturesLabel, "split 2");
		this.add(upgradeButton);

		this.add(inactivePanel);
		

		// The checkbox is not added to the layout here; refresh adds it below the credit-card
		// label only when that licence is on.
		enableCCBox.setText("Enable credit card processing from onCourse client");

	}

	public LicencesView() {
		init();
	}

	/**
	 * Stays null until setLicencesMap is called, and refresh does nothing while it is null.
	 */
	Map<String, Boolean> licencesMap;

	@Override
	public void refresh() {
		if (licencesMap != null) {
			// Both panels are emptied first so that repeated refreshes replace the labels instead
			// of adding duplicates.
			enabledPanel.removeAll();
			inactivePanel.removeAll();
			licencesMap.entrySet().stream().forEach(entry -> {
				Label label = new Label();
				label.setText(entry.getKey());
				label.setFont(StyleManager.SubHeadFont);

				// The Boolean is unboxed here, so an entry with a null flag would throw a
				// NullPointerException.
				if (entry.getValue()) {
					enabledPanel.add(label);
					if (LicencesController.CREDIT_CARD.equals(entry.getKey())) {
						// Indents the checkbox by 15px so it sits under the credit-card label.
						enabledPanel.add(enableCCBox, "gapleft 15");
					}
				} else {
					inactivePanel.add(label);
					// Disabled labels are drawn greyed out to mark features that are not licensed.
					label.setEnabled(false);
				}
			});
		}
	}

	public void setLicencesMap(Map<String, Boolean> licencesMap) {
		this.licencesMap = licencesMap;
	}

	public JButton getUpgradeButton() {
		return upgradeButton;
	}


	public CheckBox getEnableCCBox() {
		return enableCCBox;
	}
}
