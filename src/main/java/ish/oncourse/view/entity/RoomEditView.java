/*
 * Builds the room editor on top of the timetabled base view: it sets the help link of the base
 * view's timetable tab, then adds a General tab and a Notes tab to the inherited tabbedPane. The
 * General panel holds tags, a site lookup, seated capacity, two Textile text areas and an
 * attachments list, each bound to a Room property. The view itself puts the name field above the
 * tabs.
 */
package ish.oncourse.view.entity;

import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.Site;
import ish.oncourse.controller.entity.RoomEditController;
import ish.oncourse.view.AttachmentsViewBuilder;
import ish.oncourse.view.timetable.TimetabledEditView;
import ish.view.components.CustomComponent;
import ish.view.components.HelpIcon;
import ish.view.components.NotesPanel;
import ish.view.components.SubrecordList;
import ish.view.components.TagsComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Room editor: General (site, seats, directions, facilities, documents), Notes and the timetable
 * tab of the base view.
 */
public class RoomEditView extends TimetabledEditView {
	private static final long serialVersionUID = 1L;

	public RoomEditView(RoomEditController controller) {
		super(controller);
		setTimetableSupportLinkPath("sitesRooms.html#rooms-Timetable");
		initComponents();
	}

	private void initComponents() {
		TextFieldWithLabel name = new TextFieldWithLabel();
		name.setLabelText("Name");
		name.setPropertyKey(Room.NAME.getName());

		TagsComponent tags = new TagsComponent();
		tags.setPropertyKey(Room.TAGGING_RELATIONS.getName());

		// Lookup over Site records, showing each site's name and storing the choice in the room's
		// SITE relation.
		ClairvoyanceField<Site> site = new ClairvoyanceField<Site>(Site.class);
		site.setLabelText("Site");
		site.setPropertyKey(Room.SITE.getName());
		site.setDisplayFieldPropertyKey(Site.NAME.getName());

		TextFieldWithLabel seats = new TextFieldWithLabel();
		seats.setLabelText("Seated capacity");
		seats.setPropertyKey(Room.SEATED_CAPACITY.getName());
		// Right-aligned, as for a number.
		seats.setAlignsTextRight(true);

		TextAreaWithLabel directions = new TextAreaWithLabel();
		directions.setLabelText("Directions");
		directions.setPropertyKey(Room.DIRECTIONS.getName());
		// Textile markup is enabled for directions and for facilities.
		directions.setTextileEnabled(true);

		TextAreaWithLabel facilities = new TextAreaWithLabel();
		facilities.setLabelText("Facilities");
		facilities.setPropertyKey(Room.FACILITIES.getName());
		facilities.setTextileEnabled(true);

		// The attachments list comes from the shared builder, keyed by the room's attachment
		// relation.
		SubrecordList<AttachmentRelation> attachments = AttachmentsViewBuilder.valueOf(Room.ATTACHMENT_RELATIONS.getName()).build();

		CustomComponent<JPanel> generalPanel = new CustomComponent<JPanel>();
		generalPanel.setContainsOtherCustomComponents(true);
		generalPanel.setPropertyKey("general_panel_property");
		generalPanel.setOpaque(false);
		// Two columns, the first growing and the second at least 100 pixels. Rows in order: tags,
		// site with seats, directions, facilities, attachments; the last three share the spare
		// height 30, 30 and 40.
		generalPanel.setLayout(new MigLayout("wrap 2", "[grow][100::]", "[][][grow 30, fill][grow 30, fill][grow 40, fill]"));
		generalPanel.add(tags, "span 2");
		generalPanel.add(site, "growx");
		generalPanel.add(seats, "growx");
		generalPanel.add(directions, "span 2, grow");
		generalPanel.add(facilities, "span 2, grow");
		generalPanel.add(attachments, "span 2, grow");
		tabbedPane.addTab("General", generalPanel, new HelpIcon("sitesRooms.html#rooms-General"));

		// The tab holds the notes panel's scroll pane rather than the panel itself, so long note
		// lists scroll within the tab.
		NotesPanel notes = new NotesPanel(getViewController());
		notes.setPropertyKey(Room.NOTE_RELATIONS.getName());
		tabbedPane.addTab("Notes", notes.getScrollPaneWithNotes(), new HelpIcon("sitesRooms.html#rooms-Notes"));

		// One column at least 700 pixels wide; the name takes the first row and the tab pane the
		// second, which grows to fill the view.
		setLayout(new MigLayout("wrap 1", "[grow, fill, 700::]", "[][grow, fill]"));
		add(name);
		add(tabbedPane);
	}
}
