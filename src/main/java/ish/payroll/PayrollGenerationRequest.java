package ish.payroll;

import java.io.Serializable;
import java.util.Date;

/**
 * Asks the server to generate payslips for the unprocessed tutor wages up to a date.
 */
public class PayrollGenerationRequest implements Serializable {

	private Date until;
	private boolean includeUnapproved;
	private boolean includeUnmarked;

	public Date getUntil() {
		return until;
	}

	public void setUntil(Date until) {
		this.until = until;
	}

	/**
	 * @return whether timesheet attendance that is not yet approved is paid too
	 */
	public boolean isIncludeUnapproved() {
		return includeUnapproved;
	}

	public void setIncludeUnapproved(boolean includeUnapproved) {
		this.includeUnapproved = includeUnapproved;
	}

	/**
	 * @return whether timesheet attendance that is not yet marked is paid too
	 */
	public boolean isIncludeUnmarked() {
		return includeUnmarked;
	}

	public void setIncludeUnmarked(boolean includeUnmarked) {
		this.includeUnmarked = includeUnmarked;
	}
}
