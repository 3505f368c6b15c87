/*
 * Receives the ActionResult of a performed action.
 */
package ish.oncourse.qe.core;

public interface ActionCallback {
	public void actionPerformed(ActionResult result);
}
