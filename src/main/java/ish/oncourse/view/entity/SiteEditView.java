/*
 * Builds the tabbed edit form for a Site record, with a name field above a tab pane inherited from
 * TimetabledEditView. The constructor sets the timetable help path and fills a two-column room
 * table model before calling initComponents. That order matters because the rooms list is built
 * from that model. initComponents then fills the General tab (tags, flags, address, coordinates,
 * country, time zone, rooms), the Directions tab (three Textile text areas and attachments) and
 * the Notes tab. Each input is bound to a Site attribute through its property key.
 */
package ish.oncourse.view.entity;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Country;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.Site;
import ish.oncourse.controller.entity.SiteEditController;
import ish.oncourse.view.AttachmentsViewBuilder;
import ish.oncourse.view.timetable.TimetabledEditView;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.CheckBox;
import ish.view.components.ComboBox;
import ish.view.components.CustomComponent;
import ish.view.components.HelpIcon;
import ish.view.components.LabelComponent;
import ish.view.components.NotesPanel;
import ish.view.components.SubrecordList;
import ish.view.components.TagsComponent;
import ish.view.components.TextAreaWithLabel;
import ish.view.components.TextFieldWithLabel;
import ish.view.components.clairvoyance.ClairvoyanceField;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SiteEditView extends TimetabledEditView {

	private static final long serialVersionUID = 1L;
	@SuppressWarnings("unused")
	private static final Logger logger = LogManager.getLogger();

    /**
     * Columns for the rooms table; filled in the constructor and wrapped in a table model inside
     * initComponents.
     */
    private PersistentObjectTableColumnModel roomModel;

    /**
     * Content of the Directions tab: three text areas and the attachments list.
     */
    private CustomComponent<JPanel> directionsPanel;

    private TextFieldWithLabel entryName;

    private CheckBox administrationCentre;

    private CheckBox virtual;

	private JPanel generalPanel;

	private SubrecordList<Room> roomSubrecordList;

	private TagsComponent tagsComponent1;

	private TextAreaWithLabel entryDrivingDirections;

	private TextAreaWithLabel entryPubTransDirections;

	private TextAreaWithLabel entrySpecialInstructions;

	private TextFieldWithLabel entryPostcode;

	private TextFieldWithLabel state;

	private SubrecordList<AttachmentRelation> attachments;

	private TextFieldWithLabel entryStreet;

	private TextFieldWithLabel entrySuburb;

    public SiteEditView(SiteEditController controller) {
        super(controller);
        
        // Points the timetable help link at its section of the sites help page.
        setTimetableSupportLinkPath("sitesRooms.html#sites-Timetable");

        // initialize table model
        this.roomModel = new PersistentObjectTableColumnModel(Room.class);
        // The rooms table shows room name, then seated capacity.
        this.roomModel.addColumn(new PersistentObjectTableColumn(Room.NAME.getName(), "Name"));
        this.roomModel.addColumn(new PersistentObjectTableColumn(Room.SEATED_CAPACITY.getName(), "Seats"));



        // Must follow the column setup above, since the rooms list's table model is built from
        // roomModel.
        this.initComponents();
    }

    private void initComponents() {
        this.entryName = new TextFieldWithLabel();
        this.tagsComponent1 = new TagsComponent();
        this.tagsComponent1.setPropertyKey("taggingRelations");
        this.administrationCentre = new CheckBox();
        this.virtual = new CheckBox();

        this.generalPanel = new JPanel();
        
        // Latitude and longitude get right-aligned text and trailing labels, and later sit in
        // fixed 100-pixel cells.
        TextFieldWithLabel latitude = new TextFieldWithLabel();
        latitude.setPropertyKey(Site.LATITUDE.getName());
        latitude.setLabelText("Latitude");
        latitude.setLabelHorizontalAlignment(SwingConstants.TRAILING);
        latitude.setAlignsTextRight(true);
        
        TextFieldWithLabel longitude = new TextFieldWithLabel();
        longitude.setPropertyKey(Site.LONGITUDE.getName());
        longitude.setLabelText("Longitude");
        longitude.setLabelHorizontalAlignment(SwingConstants.TRAILING);
        longitude.setAlignsTextRight(true);
        
        LabelComponent findThisLocationLabel = new LabelComponent();
        // A click asks the controller to show the site's coordinates; the cast relies on the view
        // being built with a SiteEditController, which the constructor requires.
        findThisLocationLabel.addMouseListener(new MouseAdapter() { 
        	@Override
        	public void mouseClicked(MouseEvent event) { 
        		((SiteEditController)getViewController()).showLocationCoords();
        	}
        	 });
        findThisLocationLabel.setUnderlineWhenMouseOver(true);
        findThisLocationLabel.setLabelText("Find this location");
        findThisLocationLabel.setPropertyKey("find_this_location_property");
        
        // Only the key code is given here; the object class, property key and table model are set
        // further down.
        this.roomSubrecordList = new SubrecordList<Room>(KeyCode.ROOM);

        this.entrySuburb = new TextFieldWithLabel();
        this.entryStreet = new TextFieldWithLabel();
        this.entryPostcode = new TextFieldWithLabel();
        this.state = new TextFieldWithLabel();
        // Country is chosen from Country records; below it is set to display the country name and
        // hide its link icon.
        ClairvoyanceField<Country> country = new ClairvoyanceField<Country>(Country.class);

        // Three columns with only the third growing; the rooms list, added later with grow, is the
        // part meant to take spare height.
        this.generalPanel.setLayout(new MigLayout("wrap 3", "[] [] [grow]", "[][][][][][][][grow, fill][]"));
        // Keeps the General tab at least 400 by 500 pixels.
        generalPanel.setMinimumSize(new Dimension(400,500));
        
        generalPanel.add(tagsComponent1, "span 3");
        // Administration centre spans the first two columns and the virtual box takes the third,
        // so both share one row.
        generalPanel.add(administrationCentre, "span 2");
        generalPanel.add(virtual);

        CheckBox webVisibleFlag = new CheckBox();
        webVisibleFlag.setLabelText("Show this site on the website");
        webVisibleFlag.setPropertyKey(Site.IS_SHOWN_ON_WEB.getName());
        generalPanel.add(webVisibleFlag, "span 3");

        ComboBox timeZone = new ComboBox();
        timeZone.setLabelText("Time zone");
        timeZone.setPropertyKey(Site.LOCAL_TIMEZONE.getName());
        
        this.generalPanel.add(this.entryStreet, "growx, span 3");
        this.generalPanel.add(this.entrySuburb, "growx, span 2");
        // split 2 makes state and postcode share the third cell, each fixed at 50 pixels wide.
        this.generalPanel.add(this.state, "split 2, w 50!");
        this.generalPanel.add(this.entryPostcode, "w 50!");
        this.generalPanel.add(latitude, "w 100!");
        this.generalPanel.add(longitude, "w 100!");
        this.generalPanel.add(findThisLocationLabel, "growx");
        // newline starts country and time zone on a fresh row after the coordinates.
        this.generalPanel.add(country, "newline, growx, span 2");
        this.generalPanel.add(timeZone,"growx, span 2");

        // newline and span 3 give the rooms list its own full-width row, and grow lets it take the
        // remaining space.
        generalPanel.add(this.roomSubrecordList, "newline, grow, span 3");


        this.directionsPanel = new CustomComponent<JPanel>();
        this.directionsPanel.setContainsOtherCustomComponents(true);
        this.directionsPanel.setPropertyKey("directions_panel_property");
        // One column and four rows, each with grow weight 25, so spare height is split evenly:
        // with 200 extra pixels each of the four children gets 50.
        this.directionsPanel.setLayout(new MigLayout("wrap 1",
                "[grow]", "[grow 25] [grow 25] [grow 25] [grow 25]"));

        this.entryDrivingDirections = new TextAreaWithLabel();
        this.entryPubTransDirections = new TextAreaWithLabel();

        this.entrySpecialInstructions = new TextAreaWithLabel();
        
        this.attachments = AttachmentsViewBuilder.valueOf(Room.ATTACHMENT_RELATIONS.getName()).build();

        directionsPanel.add(this.entryDrivingDirections, "grow");
        directionsPanel.add(this.entryPubTransDirections, "grow");
        directionsPanel.add(this.entrySpecialInstructions, "grow");
        directionsPanel.add(this.attachments, "grow");


        this.entryName.setLabelText("Name");
        this.entryName.setPropertyKey(Site.NAME.getName());

        // Not opaque, so the tab pane's background shows through behind the fields.
        this.generalPanel.setOpaque(false);

        this.roomSubrecordList.setLabelText("Rooms");
        this.roomSubrecordList.setObjectClass(Room.class);
        this.roomSubrecordList.setPropertyKey(Site.ROOMS.getName());
        // The list's table shows the Name and Seats columns defined in roomModel.
        this.roomSubrecordList.setTableModel(new PersistentObjectTableModel<>(this.roomModel));

        this.entrySuburb.setLabelText("Suburb");
        this.entrySuburb.setPropertyKey(Site.SUBURB.getName());
        this.entryStreet.setLabelText("Street");
        this.entryStreet.setPropertyKey(Site.STREET.getName());
        this.entryPostcode.setLabelText("Postcode");
        this.entryPostcode.setPropertyKey(Site.POSTCODE.getName());
        this.state.setLabelText("State");
        this.state.setPropertyKey(Site.STATE.getName());
        country.setLabelText("Country");
        country.setPropertyKey(Site.COUNTRY.getName());

        country.setShowLinkIcon(false);
        country.setDisplayFieldPropertyKey(Country.NAME
                .getName());
        
        // These tabs appear in the order added, General, Directions, then Notes, each with a help
        // icon linking to its own section.
        this.tabbedPane.addTab("General", this.generalPanel, new HelpIcon("sitesRooms.html#sites-General"));

        this.administrationCentre.setPropertyKey(
                Site.IS_ADMINISTRATION_CENTRE.getName());
        this.administrationCentre.setLabelText("Administration centre");
        
        this.virtual.setPropertyKey(
                Site.IS_VIRTUAL.getName());
        this.virtual.setLabelText("Virtual site");

        this.entryDrivingDirections.setLabelText("Driving directions");
        this.entryDrivingDirections
                .setPropertyKey(Site.DRIVING_DIRECTIONS.getName());
        // Textile markup is enabled on all three direction text areas.
        this.entryDrivingDirections.setTextileEnabled(true);

        this.entryPubTransDirections.setLabelText("Public transport directions");
        this.entryPubTransDirections.setPropertyKey(
                Site.PUBLIC_TRANSPORT_DIRECTIONS.getName());
        this.entryPubTransDirections.setTextileEnabled(true);
        
        this.entrySpecialInstructions
                .setLabelText("Special instructions");
        this.entrySpecialInstructions
                .setPropertyKey(Site.SPECIAL_INSTRUCTIONS.getName());
        this.entrySpecialInstructions.setTextileEnabled(true);
                
        this.tabbedPane.addTab("Directions", this.directionsPanel, new HelpIcon("sitesRooms.html#sites-Directions"));
        
        // The notes panel is given the controller and bound to the site's note relations; its
        // scroll pane, not the panel itself, becomes the tab.
        NotesPanel notes = new NotesPanel(getViewController());
        notes.setPropertyKey(Site.NOTE_RELATIONS.getName());
        this.tabbedPane.addTab("Notes", notes.getScrollPaneWithNotes(), new HelpIcon("sitesRooms.html#sites-Notes") );
        
        // One column at least 800 wide: the name field on the first row, and the tab pane on the
        // second, which grows and fills the rest.
        setLayout(new MigLayout("wrap 1","[grow, fill, 800::]", "[][grow, fill]"));
        add(this.entryName);
        add(tabbedPane);
    }

}
