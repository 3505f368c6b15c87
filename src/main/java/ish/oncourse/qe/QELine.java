package ish.oncourse.qe;

import java.util.List;

/**
 * Interface to mark line object which is represented in UI and is placed in a QE form.
 * 
 */
public interface QELine {
	/**
	 * Returns list of data wrappers, which contains components and related information for drawing components<br>
	 * on the UI panel as a line.
	 * 
	 * @return List of QEComponentContainers.
	 */
	List<QEComponentContainer> getLineComponents();
}
