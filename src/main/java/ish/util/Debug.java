/*
 * Writes diagnostic output about Swing/AWT UI state to the debug log. printEvent logs one entry
 * for list-selection, key, mouse and focus events, prefixed with a method name the caller
 * supplies. debug and debugSizes walk a container tree recursively and log each child; debugSizes
 * also logs the size of each leaf. Every level of the walk is bracketed by start and end markers
 * tagged with its depth.
 */
package ish.util;

import java.awt.Container;
import java.awt.Label;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractButton;
import javax.swing.event.ListSelectionEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Debug {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Checks the event type in a fixed order and logs only the fields that type carries, such as
	 * the first and last index of a selection or the key code and its text. Events of any other
	 * type produce no output.
	 */
	public static void printEvent(EventObject e, String methodName) {
		if (e instanceof ListSelectionEvent) {
			ListSelectionEvent event = (ListSelectionEvent) e;
			logger.debug("{}\n" +
					"source component : {} first index : {} last index : {}",
                    methodName, event.getSource(), event.getFirstIndex(), event.getLastIndex());
		} else if (e instanceof KeyEvent) {
			KeyEvent event = (KeyEvent) e;
			logger.debug("{}\n source component:{}" +
					"key typed : {} ({})", methodName, event.getSource(),
					KeyEvent.getKeyText(event.getKeyCode()), event.getKeyCode());
		} else if (e instanceof MouseEvent) {
			MouseEvent event = (MouseEvent) e;
			logger.debug("{}\n source component:{}",
					methodName, event.getSource());
		} else if (e instanceof FocusEvent) {
			FocusEvent event = (FocusEvent) e;
			logger.debug("{}\n source component:{}" +
					"Component geting focus : {}", methodName, event.getSource(), event.getOppositeComponent());
		}
	}

    /**
     * Recurses into each child that is itself a Container before moving on to the next sibling, so
     * the nested start and end markers show the shape of the tree. Each level logs its depth as
     * one more than its parent's, so a root passed with depth 0 has children at depth 1.
     */
    public static void debug(Container c, int depth) {
        logger.debug("##################### DEBUG starts... depth ={}", depth);
        for (int i = 0; i < c.getComponents().length; i++) {
            if (c.getComponents()[i] instanceof Container) {
                logger.debug("component : {} ... going deeper...", c.getComponents()[i]);
                Debug.debug((Container) c.getComponents()[i], depth + 1);
            } else if (c.getComponents()[i] instanceof AbstractButton) {
                logger.debug("component is a button: {}   {}",
                        ((AbstractButton) c.getComponents()[i]).getText(), c.getComponents()[i]);
            } else if (c.getComponents()[i] instanceof Label) {
                logger.debug("component is a label: {}   {}",
                        ((Label) c.getComponents()[i]).getText(), c.getComponents()[i]);
            } else {
                logger.debug("component : {}", c.getComponents()[i]);
            }
        }
        logger.debug("##################### DEBUG ends... depth ={}", depth);
    }

    /**
     * Walks the tree in the same way as debug, but containers are only descended into; the size is
     * logged for non-container leaves only.
     */
    public static void debugSizes(Container c, int depth) {
        logger.debug("##################### DEBUG starts... depth ={}", depth);
        for (int i = 0; i < c.getComponents().length; i++) {
            if (c.getComponents()[i] instanceof Container) {
                logger.debug("component : {} ... going deeper...", c.getComponents()[i]);
                Debug.debugSizes((Container) c.getComponents()[i], depth + 1);
            } else {
                logger.debug("component: {}", c.getComponents()[i]);
                logger.debug("######component size: {}", c.getComponents()[i].getSize());
            }
        }
        logger.debug("##################### DEBUG ends... depth ={}", depth);
    }

}
