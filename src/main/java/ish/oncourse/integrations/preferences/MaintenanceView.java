/*
 * Defines the Swing form for the automatic logout timeout and the server backup settings. These
 * are a checkbox, a directory field, a time pulldown, and integer fields for maximum history and
 * next backup number. Everything sits in a single MigLayout column in three groups separated by
 * 30px gaps. The constructor runs init, so every component exists before MaintenanceController
 * reads it through the getters to bind keys and disable fields.
 */
package ish.oncourse.integrations.preferences;

import ish.oncourse.qe.common.components.CheckBox;
import ish.oncourse.qe.common.components.Label;
import ish.oncourse.qe.common.components.LabelledComboBox;
import ish.oncourse.qe.common.components.LabelledTextField;
import ish.oncourse.splitview.AbstractUIView;
import ish.util.IntegerNumberFormatter;
import ish.view.StyleManager;

import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class MaintenanceView extends AbstractUIView {
	private Label automaticLogout = new Label();
	private LabelledTextField logoutTimeout = new LabelledTextField();
	private CheckBox enableBackup = new CheckBox();
	private LabelledTextField backupDir = new LabelledTextField();
	private LabelledComboBox backupTime = new LabelledComboBox();
	private Label backupHistorylabel = new Label();
	private Label maxBackupLabel = new Label();
	private LabelledTextField backupHistory = new LabelledTextField();
	private Label nextBackuplabel = new Label();
	private LabelledTextField backupNumber = new LabelledTextField();

	@Override
	protected void init() {
		this.automaticLogout.setFont(StyleManager.SubHeadFont);
		this.automaticLogout.setText("Automatic logout");

		this.logoutTimeout.setLabelText("Minutes of inactivity until automatic logout");
		// Integer formatter; MaintenanceController reads this field's value back as a Long for its
		// 1 to 360 check.
		this.logoutTimeout.setTextFormatter(IntegerNumberFormatter.newFormatter());

		this.enableBackup.setFont(StyleManager.SubHeadFont);
		this.enableBackup.setText("Automatic server data backup");

		this.backupDir.setLabelText("Server backup directory");

		this.backupTime.setLabelText("Backup time");

		this.backupHistorylabel.setText("Retained backup history");
		this.backupHistorylabel.setFont(StyleManager.SubHeadFont);

		// Right-aligning the label text against its fixed 150px width pushes the caption up
		// against the field beside it.
		this.maxBackupLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		this.maxBackupLabel.setText("Maximum backups kept");
		this.maxBackupLabel.setFont(StyleManager.EntryFieldFont);

		// The built-in label is left blank because maxBackupLabel, placed beside the field,
		// supplies the caption.
		this.backupHistory.setLabelText("");
		this.backupHistory.setTextFormatter(IntegerNumberFormatter.newFormatter());

		this.nextBackuplabel.setHorizontalAlignment(SwingConstants.TRAILING);
		this.nextBackuplabel.setText("Next backup number");
		this.nextBackuplabel.setFont(StyleManager.EntryFieldFont);

		this.backupNumber.setLabelText("");
		this.backupNumber.setTextFormatter(IntegerNumberFormatter.newFormatter());

		// "wrap" puts one component per row, and "hidemode 3" makes hidden components take no
		// space. The row constraints put 30px gaps after the logout field and after the backup
		// time pulldown.
		setLayout(new MigLayout("wrap, hidemode 3", "", "[][]30[][][]30[][]"));
		this.add(automaticLogout);
		this.add(logoutTimeout.getComponent());
		this.add(enableBackup);
		// "w 350!" fixes the width at 350px, and the 20px left gap indents the backup settings
		// under their checkbox.
		this.add(backupDir.getComponent(), "w 350!, gapleft 20");
		this.add(backupTime.getComponent(), "w 120!, gapleft 20");

		this.add(backupHistorylabel);
		// "split 2" keeps the caption and its field on one row; the equal fixed label widths line
		// up both history fields.
		this.add(maxBackupLabel, "split 2, w 150!, gapleft 20");
		this.add(backupHistory.getComponent(), "w 200!");
		this.add(nextBackuplabel, "split 2, w 150!, gapleft 20");
		this.add(backupNumber.getComponent(), "w 200!");
	}

	public MaintenanceView() {
		init();
	}

	/**
	 * @return the automaticLogout
	 */
	public Label getAutomaticLogout() {
		return automaticLogout;
	}

	/**
	 * @return the logoutTimeout
	 */
	public LabelledTextField getLogoutTimeout() {
		return logoutTimeout;
	}

	/**
	 * @return the enableBackup
	 */
	public CheckBox getEnableBackup() {
		return enableBackup;
	}

	/**
	 * @return the backupDir
	 */
	public LabelledTextField getBackupDir() {
		return backupDir;
	}

	/**
	 * @return the backupTime
	 */
	public LabelledComboBox getBackupTime() {
		return backupTime;
	}

	/**
	 * @return the backupHistorylabel
	 */
	public Label getBackupHistorylabel() {
		return backupHistorylabel;
	}

	/**
	 * @return the maxBackupLabel
	 */
	public Label getMaxBackupLabel() {
		return maxBackupLabel;
	}

	/**
	 * @return the backupHistory
	 */
	public LabelledTextField getBackupHistory() {
		return backupHistory;
	}

	/**
	 * @return the nextBackuplabel
	 */
	public Label getNextBackuplabel() {
		return nextBackuplabel;
	}

	/**
	 * @return the backupNumber
	 */
	public LabelledTextField getBackupNumber() {
		return backupNumber;
	}

}
