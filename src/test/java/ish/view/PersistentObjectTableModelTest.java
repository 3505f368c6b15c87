/*
 * Checks PersistentObjectTableModel with three key-path columns over TestRow records. Cell values
 * come from each column's key path, including the dotted parent.name. updateWithList with true
 * orders rows by the column model's sort columns.
 */
package ish.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PersistentObjectTableModelTest {

	/**
	 * Parent rows; their names are what the Site column shows through parent.name.
	 */
	private final TestRow sydney = new TestRow("Sydney", null, null);
	private final TestRow adelaide = new TestRow("Adelaide", null, null);

	private PersistentObjectTableModel<TestRow> model() {
		PersistentObjectTableColumnModel columns = new PersistentObjectTableColumnModel();
		columns.addColumn(new PersistentObjectTableColumn("name", "Name"));
		columns.addColumn(new PersistentObjectTableColumn("parent.name", "Site"));
		columns.addColumn(new PersistentObjectTableColumn("amount", "Amount"));
		return new PersistentObjectTableModel<>(columns);
	}

	@Test
	void cellsAreTheValuesOfTheColumnKeyPaths() {
		PersistentObjectTableModel<TestRow> model = model();
		// False here; the sort tests pass true and get the list back ordered.
		model.updateWithList(Arrays.asList(new TestRow("Room 1", 30, sydney)), false);

		assertEquals(3, model.getColumnCount());
		assertEquals("Room 1", model.getValueAt(0, 0));
		assertEquals("Sydney", model.getValueAt(0, 1));
		assertEquals(30, model.getValueAt(0, 2));
		assertEquals("Site", model.getColumnName(1));
	}

	@Test
	void sortsByTheSortColumnAndReversesOnSecondChoice() {
		PersistentObjectTableModel<TestRow> model = model();
		TestRow a = new TestRow("b room", 10, sydney);
		TestRow b = new TestRow("A room", 20, adelaide);
		TestRow c = new TestRow("c room", null, sydney);
		PersistentObjectTableColumn siteColumn = (PersistentObjectTableColumn) model.getColumnModel().getColumn(1);
		PersistentObjectTableColumn nameColumn = (PersistentObjectTableColumn) model.getColumnModel().getColumn(0);

		// by site, then (as before) by name: Adelaide first, the two Sydney rooms by name
		model.getColumnModel().sortBy(nameColumn);
		// The column chosen last becomes the first sort key and the earlier one breaks ties:
		// Adelaide's A room, then Sydney's b room before c room.
		model.getColumnModel().sortBy(siteColumn);
		model.updateWithList(Arrays.asList(c, a, b), true);
		assertEquals(Arrays.asList(b, a, c), model.getList());

		// choosing the first sort column again reverses it
		model.getColumnModel().sortBy(siteColumn);
		model.updateWithList(Arrays.asList(c, a, b), true);
		// Sites flip to Sydney before Adelaide while the Sydney rooms keep name order, a then c,
		// so only the first key is reversed.
		assertEquals(Arrays.asList(a, c, b), model.getList());
		assertSame(a, model.getRow(0));
	}

	@Test
	void nullsSortFirstAndNumbersByValue() {
		PersistentObjectTableModel<TestRow> model = model();
		TestRow none = new TestRow("none", null, null);
		TestRow nine = new TestRow("nine", 9, null);
		TestRow ten = new TestRow("ten", 10, null);
		model.getColumnModel().sortBy((PersistentObjectTableColumn) model.getColumnModel().getColumn(2));
		model.updateWithList(Arrays.asList(ten, none, nine), true);
		// The null amount sorts before 9 and 10, which compare as numbers.
		assertEquals(Arrays.asList(none, nine, ten), model.getList());
	}
}
