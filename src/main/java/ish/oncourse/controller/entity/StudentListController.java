package ish.oncourse.controller.entity;

/**
 * Contact list that opens with the "Students" filter selected (see ContactListController.initCoreFilters).
 */
public class StudentListController extends ContactListController {

	public StudentListController() {
		super();
	}

	@Override
	public String getPluralEntityName() {
		return "Students";
	}
}
