/*
 * Holds the entity class to use for each of the sixteen record types that messaging deals with,
 * filled in one setter at a time.
 */
package ish.messaging;

/**
 * The client's entity classes for the record types that messaging works with.
 */
public class ObjectTypes {

	/**
	 * Each field stays null until its setter runs, and any Class is accepted, with no check that
	 * it matches the record type.
	 */
	private Class<?> contactType;
	private Class<?> courseClassTutorType;
	private Class<?> courseClassType;
	private Class<?> courseType;
	private Class<?> enrolmentType;
	private Class<?> invoiceLineType;
	private Class<?> invoiceType;
	private Class<?> messagePersonType;
	private Class<?> messageTemplateType;
	private Class<?> messageType;
	private Class<?> roomType;
	private Class<?> siteType;
	private Class<?> studentType;
	private Class<?> systemUserType;
	private Class<?> taxType;
	private Class<?> tutorType;

	/**
	 * Each setter replaces the class outright, so calling one twice keeps only the last class
	 * given.
	 */
	public void setContactType(Class<?> contactType) {
		this.contactType = contactType;
	}

	public void setCourseClassTutorType(Class<?> courseClassTutorType) {
		this.courseClassTutorType = courseClassTutorType;
	}

	public void setCourseClassType(Class<?> courseClassType) {
		this.courseClassType = courseClassType;
	}

	public void setCourseType(Class<?> courseType) {
		this.courseType = courseType;
	}

	public void setEnrolmentType(Class<?> enrolmentType) {
		this.enrolmentType = enrolmentType;
	}

	public void setInvoiceLineType(Class<?> invoiceLineType) {
		this.invoiceLineType = invoiceLineType;
	}

	public void setInvoiceType(Class<?> invoiceType) {
		this.invoiceType = invoiceType;
	}

	public void setMessagePersonType(Class<?> messagePersonType) {
		this.messagePersonType = messagePersonType;
	}

	public void setMessageTemplateType(Class<?> messageTemplateType) {
		this.messageTemplateType = messageTemplateType;
	}

	public void setMessageType(Class<?> messageType) {
		this.messageType = messageType;
	}

	public void setRoomType(Class<?> roomType) {
		this.roomType = roomType;
	}

	public void setSiteType(Class<?> siteType) {
		this.siteType = siteType;
	}

	/**
	 * As with the other setters, passing null clears a class that was set earlier.
	 */
	public void setStudentType(Class<?> studentType) {
		this.studentType = studentType;
	}

	public void setSystemUserType(Class<?> systemUserType) {
		this.systemUserType = systemUserType;
	}

	public void setTaxType(Class<?> taxType) {
		this.taxType = taxType;
	}

	public void setTutorType(Class<?> tutorType) {
		this.tutorType = tutorType;
	}
}
