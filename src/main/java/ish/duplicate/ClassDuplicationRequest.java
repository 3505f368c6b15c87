/*
 * Packs a class duplication request into Serializable form: the chosen classes reduced to their
 * ids, a shift in days, and flags for which related data to copy. setClasses reads each
 * CourseClass id at call time, so only ids travel with the request, not the objects. Every flag
 * defaults to false and daysTo to 0.
 */
package ish.duplicate;

import ish.oncourse.cayenne.CourseClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server to copy classes, moved by a number of days, with the parts chosen by the flags.
 * The classes travel as their ids.
 */
public class ClassDuplicationRequest implements Serializable {

	/**
	 * Starts empty, so getClassIds never returns null before setClasses is called.
	 */
	private List<Long> classIds = new ArrayList<>();
	/**
	 * A signed int with no range check, defaulting to 0.
	 */
	private int daysTo;
	private boolean copyTutors;
	private boolean copyTrainingPlans;
	private boolean applyDiscounts;
	private boolean copyCosts;
	private boolean copySitesAndRooms;
	private boolean copyPayableTimeForSessions;
	private boolean removeNotes;

	/**
	 * Replaces the list rather than appending: calling it with [a, b] and then [c] leaves only c's
	 * id. A null list throws NullPointerException in the loop.
	 */
	public void setClasses(List<CourseClass> classes) {
		classIds = new ArrayList<>();
		for (CourseClass courseClass : classes) {
			classIds.add(courseClass.getId());
		}
	}

	/**
	 * Returns the held list, not a copy, so a caller that adds to it changes the request.
	 */
	public List<Long> getClassIds() {
		return classIds;
	}

	public int getDaysTo() {
		return daysTo;
	}

	public void setDaysTo(int daysTo) {
		this.daysTo = daysTo;
	}

	public boolean isCopyTutors() {
		return copyTutors;
	}

	public void setCopyTutors(boolean copyTutors) {
		this.copyTutors = copyTutors;
	}

	public boolean isCopyTrainingPlans() {
		return copyTrainingPlans;
	}

	public void setCopyTrainingPlans(boolean copyTrainingPlans) {
		this.copyTrainingPlans = copyTrainingPlans;
	}

	public boolean isApplyDiscounts() {
		return applyDiscounts;
	}

	public void setApplyDiscounts(boolean applyDiscounts) {
		this.applyDiscounts = applyDiscounts;
	}

	public boolean isCopyCosts() {
		return copyCosts;
	}

	public void setCopyCosts(boolean copyCosts) {
		this.copyCosts = copyCosts;
	}

	public boolean isCopySitesAndRooms() {
		return copySitesAndRooms;
	}

	public void setCopySitesAndRooms(boolean copySitesAndRooms) {
		this.copySitesAndRooms = copySitesAndRooms;
	}

	public boolean isCopyPayableTimeForSessions() {
		return copyPayableTimeForSessions;
	}

	public void setCopyPayableTimeForSessions(boolean copyPayableTimeForSessions) {
		this.copyPayableTimeForSessions = copyPayableTimeForSessions;
	}

	public boolean isRemoveNotes() {
		return removeNotes;
	}

	public void setRemoveNotes(boolean removeNotes) {
		this.removeNotes = removeNotes;
	}
}
