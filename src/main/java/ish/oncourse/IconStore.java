/*
 * Holds the application's shared Swing ImageIcon constants. Each one is built once by
 * ResourcesUtil.imageIcon from a classpath resource path when the class is first initialized, so
 * every component that uses a constant gets the same instance. Most images come in families that
 * differ only by state, such as plain, over, pressed, disabled or selected, and callers switch
 * between members of a family as a component's state changes. The class is final and only exposes
 * fields, so a new image is added here as a further constant with its resource path.
 */
package ish.oncourse;

import ish.oncourse.common.ResourcesUtil;

import javax.swing.ImageIcon;

/**
 * contain application's common images.
 */
public final class IconStore {

	/**
	 * All initializers run together during class initialization, so an exception thrown while
	 * loading any one path stops every constant in this class from being used, not only the one
	 * that failed.
	 */
	public static final ImageIcon ONCOURSE_IMAGE = ResourcesUtil
			.imageIcon("/resources/images/onCourse.png");

	/**
	 * Placeholder image whose file is in the validation image folder rather than with the
	 * component images.
	 */
	public static final ImageIcon ICON_PLACEHOLDER = ResourcesUtil
			.imageIcon("/resources/images/qe/validation_empty.png");

	/**
	 * The only GIF loaded here; every other constant loads a PNG file.
	 */
	public static final ImageIcon ICON_PROGRESS = ResourcesUtil
			.imageIcon("/resources/images/throbber.gif");

	/**
	 * The three arrow icons share one folder and differ only in direction: up, down and right.
	 */
	public static final ImageIcon ICON_ARROW_UP = ResourcesUtil
			.imageIcon("/resources/images/component/arrow_up.png");
	
	public static final ImageIcon ICON_ARROW_DOWN = ResourcesUtil
			.imageIcon("/resources/images/component/arrow_down.png");
	
	public static final ImageIcon ICON_ARROW_RIGHT = ResourcesUtil
			.imageIcon("/resources/images/component/arrow_right.png");
	
	/**
	 * Paired with ICON_CALENDAR_OVER, which is the _over variant of the same calendar image.
	 */
	public static final ImageIcon ICON_CALENDAR = ResourcesUtil
			.imageIcon("/resources/images/component/calendar/calendarIcon.png");
	
	public static final ImageIcon ICON_CALENDAR_OVER = ResourcesUtil
			.imageIcon("/resources/images/component/calendar/calendarIcon_over.png");
	
	/**
	 * Six checkbox images cover three tick states (not ticked, half ticked and ticked), each with
	 * a disabled variant, so a three-state checkbox needs the right image for both its value and
	 * its enabled flag.
	 */
	public static final ImageIcon CHECKBOX_NOT_SELECTED = ResourcesUtil.imageIcon("/resources/images/component/checkbox/checkSmall.png");
	
	public static final ImageIcon CHECKBOX_NOT_SELECTED_DISABLED = ResourcesUtil.imageIcon("/resources/images/component/checkbox/checkSmallDisabled.png");
	
	public static final ImageIcon CHECKBOX_PARTIALLY_SELECTED = ResourcesUtil.imageIcon("/resources/images/component/checkbox/checkSmallHalfTicked.png");
	
	public static final ImageIcon CHECKBOX_PARTIALLY_SELECTED_DISABLED = ResourcesUtil.imageIcon("/resources/images/component/checkbox/checkSmallHalfTickedDisabled.png");
	
	public static final ImageIcon CHECKBOX_SELECTED = ResourcesUtil.imageIcon("/resources/images/component/checkbox/checkSmallTicked.png");
	
	public static final ImageIcon CHECKBOX_SELECTED_DISABLED = ResourcesUtil.imageIcon("/resources/images/component/checkbox/checkSmallTickedDisabled.png");

	/**
	 * Cog wheel icons come in two sizes from separate files, cog_small and cog_very_small, and
	 * each size has an _over variant.
	 */
	public static final ImageIcon COG_WHEEL = ResourcesUtil.imageIcon("/resources/images/component/cogwheel/cog_small.png");
	
	public static final ImageIcon COG_WHEEL_OVER = ResourcesUtil.imageIcon("/resources/images/component/cogwheel/cog_small_over.png");
	
	public static final ImageIcon COG_WHEEL_SMALL = ResourcesUtil.imageIcon("/resources/images/component/cogwheel/cog_very_small.png");
	
	public static final ImageIcon COG_WHEEL_SMALL_OVER = ResourcesUtil.imageIcon("/resources/images/component/cogwheel/cog_very_small_over.png");
	
	public static final ImageIcon PADLOCK_CLOSED = ResourcesUtil.imageIcon("/resources/images/component/label/lock_closed.png");
	
	public static final ImageIcon PADLOCK_OPEN = ResourcesUtil.imageIcon("/resources/images/component/label/lock_open.png");

	public static final ImageIcon HELP_LINK = ResourcesUtil.imageIcon("/resources/images/component/button/helpIcon.png");
	
	public static final ImageIcon HELP_LINK_PRESSED = ResourcesUtil.imageIcon("/resources/images/component/button/helpIcon_pressed.png");
	
	/**
	 * The add and remove table buttons each have a normal, a pressed and a disabled image, so one
	 * button can take all three from a single family.
	 */
	public static final ImageIcon ADD_ICON = ResourcesUtil.imageIcon("/resources/images/component/table/plus.png");
	
	public static final ImageIcon ADD_ICON_PRESSED = ResourcesUtil.imageIcon("/resources/images/component/table/plus_pressed.png");
	
	public static final ImageIcon ADD_ICON_DISABLED = ResourcesUtil.imageIcon("/resources/images/component/table/plus_disabled.png");

	public static final ImageIcon REMOVE_ICON = ResourcesUtil.imageIcon("/resources/images/component/table/trash.png");
	
	public static final ImageIcon REMOVE_ICON_PRESSED = ResourcesUtil.imageIcon("/resources/images/component/table/trash_pressed.png");
	
	public static final ImageIcon REMOVE_ICON_DISABLED = ResourcesUtil.imageIcon("/resources/images/component/table/trash_disabled.png");

    //contact
	public static final ImageIcon COMPANY = ResourcesUtil.imageIcon("/resources/images/entity/contact/button/contact-company.png");
	
	/**
	 * Contact type buttons use a plain and a selected image for each type: company, student and
	 * tutor.
	 */
	public static final ImageIcon COMPANY_SELECTED = ResourcesUtil.imageIcon("/resources/images/entity/contact/button/contact-company-selected.png");
	
	public static final ImageIcon STUDENT = ResourcesUtil.imageIcon("/resources/images/entity/contact/button/contact-student.png");
	
	public static final ImageIcon STUDENT_SELECTED = ResourcesUtil.imageIcon("/resources/images/entity/contact/button/contact-student-selected.png");
	
	public static final ImageIcon TUTOR = ResourcesUtil.imageIcon("/resources/images/entity/contact/button/contact-tutor.png");
	
	public static final ImageIcon TUTOR_SELECTED = ResourcesUtil.imageIcon("/resources/images/entity/contact/button/contact-tutor-selected.png");
	
	/**
	 * List icons come from a different folder than the button images above, and STUDENTTUTOR_ICON
	 * loads its own student-tutor file rather than combining two single icons.
	 */
	public static final ImageIcon COMPANY_ICON = ResourcesUtil.imageIcon("/resources/images/entity/contact/list/company.png");
	
	public static final ImageIcon PERSON_ICON = ResourcesUtil.imageIcon("/resources/images/entity/contact/list/person.png");
	
	public static final ImageIcon STUDENT_ICON = ResourcesUtil.imageIcon("/resources/images/entity/contact/list/student.png");
	
	public static final ImageIcon STUDENTTUTOR_ICON = ResourcesUtil.imageIcon("/resources/images/entity/contact/list/student-tutor.png");
	
	public static final ImageIcon TUTOR_ICON = ResourcesUtil.imageIcon("/resources/images/entity/contact/list/tutor.png");
	
	public static final ImageIcon COMPANY_ICON_LARGE = ResourcesUtil.imageIcon("/resources/images/entity/contact/company_large.png");
	
	public static final ImageIcon NO_CONTACT_PIC_ICON = ResourcesUtil.imageIcon("/resources/images/entity/contact/no_pic.png");


    //course Class
    public static final ImageIcon CLASS_CANCELLED_LARGE = ResourcesUtil.imageIcon("/resources/images/entity/courseClass/Class_cancelled_large.png");

    //document
    public static final ImageIcon INFO_DETAILS_ICON = ResourcesUtil.imageIcon("resources/images/entity/document/info.png");

    //message
    public static final ImageIcon EMAIL_ICON = ResourcesUtil.imageIcon("/resources/images/entity/message/mail_send.png");

    /**
     * SMS and post follow EMAIL_ICON, and each of the three also has a _12 file loaded as a
     * separate constant below.
     */
    public static final ImageIcon SMS_ICON = ResourcesUtil.imageIcon("/resources/images/entity/message/phone.png");

    public static final ImageIcon POST_ICON = ResourcesUtil.imageIcon("/resources/images/entity/message/korn.png");

    /**
     * The _12 variants are separate resource files, not copies derived from the icons above.
     */
    public static final ImageIcon EMAIL_ICON_12 = ResourcesUtil.imageIcon("/resources/images/entity/message/mail_send_12.png");

    public static final ImageIcon SMS_ICON_12 = ResourcesUtil.imageIcon("/resources/images/entity/message/phone_12.png");

    public static final ImageIcon POST_ICON_12 = ResourcesUtil.imageIcon("/resources/images/entity/message/korn_12.png");


    //preference
	public static final ImageIcon TICK_IMAGE = ResourcesUtil.imageIcon("/resources/images/entity/preference/green-tick.png");

    /**
     * Pairs with TICK_IMAGE, and both load from the preference image folder.
     */
    public static final ImageIcon UNTICK_IMAGE = ResourcesUtil.imageIcon("/resources/images/entity/preference/red-untick.png");

}
