package ish.view.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class TextFieldWithLabelTest {

	@Test
	void showsTheBoundValueAndHandsAnEditBack() {
		FakeController controller = new FakeController();
		controller.values.put("name", "Smith");

		TextFieldWithLabel field = new TextFieldWithLabel();
		field.setPropertyKey("name");
		field.setCustomComponentListener(controller);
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

		box.getComponent().doClick();
		assertEquals(Boolean.FALSE, controller.lastValue);
		assertEquals(false, box.isSelected());
	}
}
