/*
 * Shows the starting hint in the right pane: one centred HTML label that points the user to the
 * input fields with an arrow image. The image is loaded from the classpath by the class loader.
 */
package ish.oncourse.qe.main;

import ish.oncourse.qe.StylingUtils;
import ish.oncourse.qe.core.IRightView;

import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class QEBeginPanel extends JPanel implements IRightView {

	private final static String LABEL_TEMPLATE = "<html><p align=\"center\">To begin, type a contact and item (course, voucher, product or membership) in the <img src=\"%s\"/> fields</p></html>";
	private JLabel beginLabel;
	
	public QEBeginPanel() {
		init();
	}

	private void init() {
		URL arrowImageUrl = QEBeginPanel.class.getClassLoader().getResource("resources/images/qe/wrong_input_arrow_red.png");
		// The resource URL is formatted into the img src placeholder.
		beginLabel = new JLabel(String.format(LABEL_TEMPLATE, arrowImageUrl));
		// The single column grows and centres. The one row is 400 pixels tall and aligns to the
		// top, and the label's width is capped at 350 so the HTML text wraps.
		setLayout(new MigLayout("wrap 1", "[grow,fill,center]", "[400,fill,top]"));
		StylingUtils.stylingTitleLabel(beginLabel);
		add(beginLabel, "wmax 350");
	}
	
	@Override
	public JComponent getComponent() {
		return this;
	}

}
