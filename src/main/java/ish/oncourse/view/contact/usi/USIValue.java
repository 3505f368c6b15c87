/*
 * Holds the name, birth date, USI code and organisation code for one USI check, kept apart from
 * the contact so that edits can be dropped. Each PROPERTY_ constant equals a bean property name.
 * This lets the controller write fields by key through BeanUtils and lets the validators key
 * failures to the matching fields. valueOf copies the contact's current data.
 */
package ish.oncourse.view.contact.usi;

import ish.oncourse.cayenne.Contact;

import java.util.Date;

/**
 * This is helper class which instance covers information which is used to verify USI for a particular student.
 */
public class USIValue {
	
	/**
	 * Each constant must equal its getter/setter property name, because BeanUtils.setProperty
	 * looks the property up by this string.
	 */
	public final static String PROPERTY_studentFirstName = "studentFirstName";
	public final static String PROPERTY_studentLastName = "studentLastName";
	public final static String PROPERTY_studentBirthDate = "studentBirthDate";
	public final static String PROPERTY_usiCode = "usiCode";
	public final static String PROPERTY_orgCode = "orgCode";
	
	    
    private String studentFirstName;
    private String studentLastName;
    private Date studentBirthDate;
    private String usiCode;
    private String orgCode;
    
    public void setStudentFirstName(String studentFirstName) {
		this.studentFirstName = studentFirstName;
	}

	public String getStudentFirstName() {
		return studentFirstName;
	}

	public void setStudentLastName(String studentLastName) {
		this.studentLastName = studentLastName;
	}

	public String getStudentLastName() {
		return studentLastName;
	}

	public void setStudentBirthDate(Date studentBirthDate) {
		this.studentBirthDate = studentBirthDate;
	}

	public Date getStudentBirthDate() {
		return studentBirthDate;
	}

	public void setUsiCode(String usiCode) {
		this.usiCode = usiCode;
	}

	public String getUsiCode() {
		return usiCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgCode() {
		return orgCode;
	}

	/**
	 * The contact must have a student, since the USI is read through getStudent(). The ordCode
	 * argument becomes the organisation code.
	 */
	public static USIValue valueOf(Contact contact, String ordCode) {
		USIValue usiValue = new USIValue();
		usiValue.setStudentFirstName(contact.getFirstName());
		usiValue.setStudentLastName(contact.getLastName());
		usiValue.setStudentBirthDate(contact.getBirthDate());
		usiValue.setUsiCode(contact.getStudent().getUsi());
		usiValue.setOrgCode(ordCode);
		return usiValue;
	}

}
