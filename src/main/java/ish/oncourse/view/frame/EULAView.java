/*
 * Builds the licence dialog: the HTML text in a scroll pane, a confirmation check box, a dark red
 * validation label and Save to disk, Decline and Agree buttons tied to EULAController keys. The
 * check box starts disabled. A listener on the vertical scroll bar enables it once the text has
 * been scrolled to its end, and nothing disables it again.
 */
package ish.oncourse.view.frame;

import ish.oncourse.controller.EULAController;
import ish.view.StyleManager;
import ish.view.components.Button;
import ish.view.components.CheckBox;
import ish.view.components.LabelComponent;
import ish.view.components.ViewPanel;

import java.awt.Color;

import javax.swing.BoundedRangeModel;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * The licence agreement: its text, a box to tick once it has been read to the bottom, and buttons
 * to save it, decline or agree.
 */
public class EULAView extends ViewPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Both are fields so that the scroll listener set up at the end of initComponents can reach
	 * them.
	 */
	private CheckBox confirmation;
	private JScrollPane scrollPane;

	public EULAView(EULAController controller) {
		super(controller);
		initComponents(controller);
	}

	private void initComponents(EULAController controller) {
		setLayout(new MigLayout("wrap 1, insets 10", "[grow, fill]", "[grow, fill][][][]"));

		// The text is read once from the controller; String.valueOf turns a null value into the
		// text null instead of failing.
		JEditorPane text = new JEditorPane("text/html", String.valueOf(controller.getValueForKey(EULAController.EULA_TEXT)));
		text.setEditable(false);
		// Putting the caret at 0 keeps the pane scrolled to the top when shown, so the reader
		// starts at the beginning.
		text.setCaretPosition(0);
		scrollPane = new JScrollPane(text);
		add(scrollPane);

		confirmation = new CheckBox();
		confirmation.setPropertyKey(EULAController.CONFIRMATION);
		confirmation.setLabelText("I have read and agree to the terms and conditions above");
		confirmation.setEnabled(false);
		add(confirmation);

		LabelComponent validation = new LabelComponent();
		validation.setPropertyKey(EULAController.VALIDATION);
		validation.setFont(StyleManager.LabelFont);
		validation.setForeground(Color.RED.darker());
		add(validation);

		Button save = new Button();
		save.setPropertyKey(EULAController.SAVE_BUTTON);
		save.setLabelText("Save to disk");
		Button decline = new Button();
		decline.setPropertyKey(EULAController.DECLINE_BUTTON);
		decline.setLabelText("Decline");
		Button agree = new Button();
		agree.setPropertyKey(EULAController.AGREE_BUTTON);
		agree.setLabelText("Agree");
		add(save, "split 3, growx 0");
		add(decline, "growx 0, gapbefore push");
		add(agree, "growx 0");

		// the box can be ticked once the text has been scrolled to its end
		final BoundedRangeModel scroll = scrollPane.getVerticalScrollBar().getModel();
		scroll.addChangeListener(e -> {
			// The end is reached when the visible part ends at the maximum. With maximum 1000 and
			// extent 400, a value of 600 gives 1000 and enables the box.
			if (scroll.getValue() + scroll.getExtent() >= scroll.getMaximum()) {
				confirmation.setEnabled(true);
			}
		});
	}
}
