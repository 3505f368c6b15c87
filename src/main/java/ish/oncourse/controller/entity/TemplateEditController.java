/*
 * Edit controller for an EmailTemplate. It sets the email template key code, view and help link
 * before the base init runs. Local validation adds one extra check on top of the base result: a
 * non-blank entity name must resolve to a mapped Cayenne entity.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.EmailTemplate;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.entity.TemplateEditView;
import ish.validation.ValidationResult;
import ish.validation.ValidationWarning;

import org.apache.commons.lang3.StringUtils;

public class TemplateEditController extends EditController<EmailTemplate> {

	public TemplateEditController(final ViewController parent, final CayenneContext context,
			final EmailTemplate record, Boolean isModal) {
		super(parent, context, record, isModal);
	}

	@Override
	public void init() {
		// The key code, view panel and support link are all assigned before super.init.
		keyCode = KeyCode.EMAIL_TEMPLATE;
		setViewPanel(new TemplateEditView(this), "CONTROL_PANEL_EDIT");
		setSupportLinkPath("emailTemplates.html");
		super.init();
	}

	@Override
	public String getEntityName() {
		return "Template";
	}

	@Override
	public String getRecordDescription() {
		return getRecord().getName();
	}

	@Override
	public ValidationResult performLocalValidation() {
		ValidationResult vr = super.performLocalValidation();
		// A null, empty or whitespace-only entity skips the check. Otherwise the untrimmed value
		// is looked up with EntityResolver.getObjEntity, and a null result adds a failure on the
		// entity field.
		if (StringUtils.trimToNull(getRecord().getEntity()) != null) {
			if (getContext().getEntityResolver().getObjEntity(getRecord().getEntity()) == null) {
				vr.addFailure(ValidationWarning.validationFailure(this, EmailTemplate.ENTITY.getName(),
						"Incorrect entity name"));
			}
		}
		return vr;
	}
}
