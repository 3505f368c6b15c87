/*
 * Builds the certificate options sheet as one column of controller-bound components. It holds a
 * wrapped message, a check box for creating VET certificate records and a print options label. A
 * check box for printing non-VET certificates and report and background pickers follow. Under
 * hidemode 3 the controller can hide any of them without leaving a gap.
 */
package ish.oncourse.view.entity;

import ish.oncourse.controller.entity.CertificateCreationController;
import ish.view.StyleManager;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.LabelComponent;
import ish.view.components.ViewPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Asks what to do for the selected enrolments or classes: create VET certificate records and/or
 * print certificates of attendance (with report and background) for non VET ones.
 */
public class CertificateCreationView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	public CertificateCreationView(CertificateCreationController controller) {
		super(controller);

		LabelComponent message = new LabelComponent();
		message.setPropertyKey(CertificateCreationController.MESSAGE);
		message.setFont(StyleManager.EntryFieldFont);
		// Wrapping lets a long message grow the label's height instead of widening the column of
		// at least 450 pixels.
		message.setWrap(true);

		CheckBox createVet = new CheckBox();
		createVet.setPropertyKey(CertificateCreationController.CREATE_VET_CERTIFICATES);

		LabelComponent printOptions = new LabelComponent();
		printOptions.setPropertyKey(CertificateCreationController.PRINT_OPTIONS_LABEL);

		CheckBox printNonVet = new CheckBox();
		printNonVet.setPropertyKey(CertificateCreationController.PRINT_NON_VET);

		ComboBox report = new ComboBox();
		report.setLabelText("Report");
		report.setPropertyKey(CertificateCreationController.PRINT_REPORT);

		ComboBox background = new ComboBox();
		background.setLabelText("Background");
		background.setPropertyKey(CertificateCreationController.PRINT_BACKGROUND);

		// 20 pixels separate the message from the options below it; the other rows use the default
		// gap.
		setLayout(new MigLayout("wrap 1, hidemode 3", "[450::, grow, fill]", "[]20[][][][][]"));
		add(message);
		add(createVet);
		add(printOptions);
		add(printNonVet);
		add(report);
		add(background);
	}
}
