/*
 * Lays out three labelled text fields for a cheque's bank, branch and drawer in a two-column grid,
 * and exposes each field so other code can read, set and listen to its value.
 */
package ish.oncourse.qe.payment.editor;

import ish.oncourse.qe.common.components.LabelledTextField;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ChequePanel extends JPanel {

	private LabelledTextField bank;
	private LabelledTextField branch;
	private LabelledTextField drawer;

	public ChequePanel() {
		super();
		init();
	}

	private void init() {
		bank = new LabelledTextField();
		getBank().setLabelText("Cheque bank");
		branch = new LabelledTextField();
		getBranch().setLabelText("Cheque branch");
		drawer = new LabelledTextField();
		getDrawer().setLabelText("Cheque drawer");

		// There are two equal growing columns with a 2-pixel gap, and each row is top-aligned with
		// a minimum height of 42 pixels; the drawer field spans both columns on the second row.
		setLayout(new MigLayout("", "0[grow,fill]2[grow,fill]0", "0[top 42::]2[top 42::]0"));
		add(getBank().getComponent());
		add(getBranch().getComponent(), "wrap");
		add(getDrawer().getComponent(), "span 2");

	}

	public LabelledTextField getBank() {
		return bank;
	}

	public LabelledTextField getBranch() {
		return branch;
	}

	public LabelledTextField getDrawer() {
		return drawer;
	}

}
