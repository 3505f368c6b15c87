package ish.oncourse.qe.item.invoice;

import ish.oncourse.qe.QEComponentContainer;
import ish.oncourse.qe.QELine;

import javax.swing.JPanel;

/**
 * The table of an invoice: the header first, then the item lines, then the total and owing lines
 * (and whatever is added after them). Item lines are always inserted above the total line.
 */
public class QEItemLinesPanel extends JPanel {

	private QELine headerLine;
	private QELine totalLine;
	private QELine owingLine;

	/**
	 * Puts the header at the top, in place of an earlier one.
	 */
	public void setHeaderLine(QELine headerLine) {
		removeLine(this.headerLine);
		this.headerLine = headerLine;
		insertLine(headerLine, 0);
	}

	public void setTotalLine(QELine totalLine) {
		QELine after = this.totalLine != null ? this.totalLine : owingLine;
		int index = -1;
		if (after != null && !after.getLineComponents().isEmpty()) {
			index = getComponentZOrder(after.getLineComponents().get(0).getUIComponent());
		}
		removeLine(this.totalLine);
		this.totalLine = totalLine;
		insertLine(totalLine, index >= 0 ? index : getComponentCount());
	}

	public void setOwingLine(QELine owingLine) {
		removeLine(this.owingLine);
		this.owingLine = owingLine;
		insertLine(owingLine, getComponentCount());
	}

	public QELine getHeaderLine() {
		return headerLine;
	}

	public QELine getTotalLine() {
		return totalLine;
	}

	public QELine getOwingLine() {
		return owingLine;
	}

	/**
	 * Adds an item line after the lines already there and above the total line.
	 */
	public void addLine(QELine line) {
		int index = getComponentCount();
		QELine before = totalLine != null ? totalLine : owingLine;
		if (before != null && !before.getLineComponents().isEmpty()) {
			int position = getComponentZOrder(before.getLineComponents().get(0).getUIComponent());
			if (position >= 0) {
				index = position;
			}
		}
		insertLine(line, index);
	}

	public void removeLine(QELine line) {
		if (line == null) {
			return;
		}
		for (QEComponentContainer container : line.getLineComponents()) {
			remove(container.getUIComponent());
		}
	}

	private void insertLine(QELine line, int index) {
		if (line == null) {
			return;
		}
		for (QEComponentContainer container : line.getLineComponents()) {
			add(container.getUIComponent(), container.getComponentConstraints(), index++);
		}
	}
}
