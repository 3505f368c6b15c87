/*
 * Adds and removes a line's components on this panel as a group, taking each component and its
 * constraints from the line's containers.
 */
package ish.oncourse.qe;

import java.util.List;

import javax.swing.JPanel;

/**
 * Super class for QE panels which is capable to manage various number of QELines.
 * 
 */
public class QELinesPanel<K extends QELine> extends JPanel {

	public void addLine(K line) {
		for (QEComponentContainer componentContainer : line.getLineComponents()) {
			add(componentContainer.getUIComponent(), componentContainer.getComponentConstraints());
		}
	}

	public int addLine(K line, int index) {
		for (QEComponentContainer componentContainer : line.getLineComponents()) {
			// Inserts the components at consecutive positions and returns the next free index, so
			// calls can be chained. Trace: index 3 with four components fills positions 3 to 6 and
			// returns 7.
			add(componentContainer.getUIComponent(), componentContainer.getComponentConstraints(), index++);
		}
		return index;
	}

	public void removeLine(K line) {
		List<QEComponentContainer> components = line.getLineComponents();
		for (QEComponentContainer componentContainer : components) {
			// Removal acts on the component instances themselves, so getLineComponents must return
			// containers holding the same components that were added.
			remove(componentContainer.getUIComponent());
		}
	}
}
