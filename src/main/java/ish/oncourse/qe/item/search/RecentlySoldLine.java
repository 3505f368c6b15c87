/*
 * One row of the recently sold list, made of a single right-aligned, non-focusable, transparent
 * clickable label whose text passes through an HTML text formatter.
 */
package ish.oncourse.qe.item.search;

import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.QELine;
import ish.oncourse.qe.common.components.ClickableLabel;
import ish.oncourse.qe.common.components.LabelContainer;
import ish.util.HtmlTextFormatter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

public class RecentlySoldLine implements QELine {

	private ClickableLabel itemDescription;

	public ClickableLabel getItemDescription() {
		return itemDescription;
	}
	
	private void init() {
		itemDescription = new ClickableLabel();
		itemDescription.setHorizontalAlignment(SwingConstants.RIGHT);
		itemDescription.setFocusable(false);
		itemDescription.setOpaque(false);
		itemDescription.setTextFormatter(new HtmlTextFormatter());
		itemDescription.setAlignment(LabelContainer.Alignment.left);
	}
	
	public RecentlySoldLine() {
		init();
	}	

	@Override
	public List<QEComponentContainer> getLineComponents() {
		// Each call builds a new one-element list that wraps the same label instance.
		List<QEComponentContainer> components = new ArrayList<QEComponentContainer>(1);
		components.add(new QEComponentContainer(itemDescription));
		return components;
	}
}
