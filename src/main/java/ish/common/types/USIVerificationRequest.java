/*
 * Carries a student's names, birth date and USI together with an organisation code as a
 * Serializable bean; every field starts null and is filled through its setter.
 */
package ish.common.types;

import java.io.Serializable;
import java.util.Date;

/**
 * The student's details to check against the USI registry, with the training organisation's code.
 */
public class USIVerificationRequest implements Serializable {

	/**
	 * No setter rejects null or blank values, so making sure a request is complete is left to the
	 * caller.
	 */
	private String studentFirstName;
	private String studentLastName;
	/**
	 * The setter stores and the getter returns the same Date object, so changing that Date
	 * afterwards changes the request.
	 */
	private Date studentBirthDate;
	private String usiCode;
	private String orgCode;

	public String getStudentFirstName() {
		return studentFirstName;
	}

	public void setStudentFirstName(String studentFirstName) {
		this.studentFirstName = studentFirstName;
	}

	public String getStudentLastName() {
		return studentLastName;
	}

	public void setStudentLastName(String studentLastName) {
		this.studentLastName = studentLastName;
	}

	public Date getStudentBirthDate() {
		return studentBirthDate;
	}

	public void setStudentBirthDate(Date studentBirthDate) {
		this.studentBirthDate = studentBirthDate;
	}

	public String getUsiCode() {
		return usiCode;
	}

	public void setUsiCode(String usiCode) {
		this.usiCode = usiCode;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
}
