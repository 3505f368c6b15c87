/*
 * Checks that components bound by a property key load their value from a FakeController and hand
 * edits back through valueChanged. A text field hands back a commit only when its text changed,
 * and a check box hands back the toggled Boolean. Clearing a validation failure restores the
 * textile tooltip. The attachment history shows a first, selected line whose value is null.
 */
package ish.view.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Document;
import ish.oncourse.cayenne.DocumentVersion;
import ish.validation.ValidationFailure;

import java.util.List;

import org.junit.jupiter.api.Test;

class TextFieldWithLabelTest {

	@Test
	void showsTheBoundValueAndHandsAnEditBack() {
		FakeController controller = new FakeController();
		controller.values.put("name", "Smith");

		TextFieldWithLabel field = new TextFieldWithLabel();
		field.setPropertyKey("name");
		field.setCustomComponentListener(controller);
		// Runs after the key and listener are set, so the value for name can be read from the
		// controller.
		field.forceLoadData();
		assertEquals("Smith", field.getText());

		field.setText("Jones");
		field.commit();
		assertSame(field, controller.lastSource);
		assertEquals("Jones", controller.lastValue);
		assertEquals("Jones", controller.values.get("name"));
	}

	@Test
	void anUnchangedTextIsNotHandedBack() {
		FakeController controller = new FakeController();
		controller.values.put("name", "Smith");
		TextFieldWithLabel field = new TextFieldWithLabel();
		field.setPropertyKey("name");
		field.setCustomComponentListener(controller);
		field.forceLoadData();

		field.commit();
		// Committing the loaded text unchanged makes no call, so the count stays at zero.
		assertEquals(0, controller.changes);
	}

	@Test
	void checkBoxShowsTheBoundBooleanAndHandsBackTheToggle() {
		FakeController controller = new FakeController();
		controller.values.put("isActive", Boolean.TRUE);
		CheckBox box = new CheckBox();
		box.setPropertyKey("isActive");
		box.setCustomComponentListener(controller);
		box.forceLoadData();
		assertEquals(true, box.isSelected());

		// doClick toggles the inner button as a user click would; the new state, false, is handed
		// back.
		box.getComponent().doClick();
		assertEquals(Boolean.FALSE, controller.lastValue);
		assertEquals(false, box.isSelected());
	}

	@Test
	void theTooltipComesBackWhenAValidationFailureIsCleared() {
		TextFieldWithLabel field = new TextFieldWithLabel();
		field.setTextileEnabled(true);
		// Setting a failure replaces the tooltip; clearing it with null must bring the textile
		// tooltip back.
		field.setValidation(new ValidationFailure(field, "description", "Too long"));
		field.setValidation(null);
		assertEquals(TextFieldWithLabel.TEXTILE_TOOLTIP, field.getComponent().getToolTipText());
	}

	@Test
	void attachmentVersionsOfferTheMostRecentVersionFirst() {
		String key = AttachmentRelation.DOCUMENT.dot(Document.VERSIONS).getName();
		FakeController controller = new FakeController();
		controller.values.put(key, List.of(new DocumentVersion()));
		AttachmentRelationHistory history = new AttachmentRelationHistory();
		history.setPropertyKey(key);
		history.setCustomComponentListener(controller);
		history.forceLoadData();

		RadioButton first = (RadioButton) history.linesPanel.getComponent(0);
		// With one stored version the panel holds two lines: this selected first radio button with
		// no value, then the version's own line.
		assertNull(first.getSelectedValue());
		assertTrue(first.isSelected());
		assertEquals(2, history.linesPanel.getComponentCount());
	}
}
