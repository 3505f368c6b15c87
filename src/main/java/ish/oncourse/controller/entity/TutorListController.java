package ish.oncourse.controller.entity;

/**
 * Contact list that opens with the "Tutors" filter selected and offers the tutor pay items (see
 * ContactListController).
 */
public class TutorListController extends ContactListController {

	public TutorListController() {
		super();
	}

	@Override
	public String getPluralEntityName() {
		return "Tutors";
	}
}
