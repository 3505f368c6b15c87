/*
 * Drives the site edit screen: init builds the SiteEditView, adds a child timetable controller for
 * the site, fills in the local timezone when it is empty, and hides the address fields of a
 * virtual site. valueChanged checks edits to the administration-centre and virtual flags before
 * passing them on to EditController, and sends note text edits to NoteUtil. propertyChange handles
 * note removal and attachment actions by property name. Fields are shown or hidden by firing an
 * AccessRightsChangeEvent for a fixed set of keys, with 0 to hide and 255 to show.
 * showLocationCoords opens a map lookup built from the street and suburb.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.Note;
import ish.oncourse.cayenne.NoteRelation;
import ish.oncourse.cayenne.Room;
import ish.oncourse.cayenne.Site;
import ish.oncourse.cayenne.SiteAttachmentRelation;
import ish.oncourse.cayenne.SiteNoteRelation;
import ish.oncourse.controller.EditController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.attachment.AttachmentEditParameters;
import ish.oncourse.controller.attachment.AttachmentUploadParameters;
import ish.oncourse.controller.timetable.TimetableViewController;
import ish.oncourse.util.DocumentUtil;
import ish.oncourse.util.NoteUtil;
import ish.oncourse.view.entity.SiteEditView;
import ish.oncourse.view.timetable.TimetableEditView;
import ish.s3.S3Service;
import ish.util.URILauncher;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;

import java.beans.PropertyChangeEvent;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller for the Site edit screen.
 */
public class SiteEditController extends EditController<Site> {
    private static final Logger logger = LogManager.getLogger();

    /**
     * Property keys with no Site attribute behind them, so the find-location control and the
     * directions panel can be hidden and shown along with the site fields.
     */
    public static final String FIND_THIS_LOCATION_PROPERTY_KEY = "find_this_location_property";

    public static final String DIRECTIONS_PANEL_PROPERTY_KEY = "directions_panel_property";

    /**
     * Obtained once per controller and passed to OpenDocumentAction whenever an attached document
     * is opened.
     */
    private S3Service s3Service = DocumentUtil.getS3ServiceInstance();

    private SiteEditView main;

    public SiteEditController(ViewController parent, CayenneContext context, Site record, Boolean isModal) 
    throws IllegalStateException, NullPointerException {
        super(parent, context, record, isModal);
        logger.debug("init");
    }

    @Override
    public void init() {
        // keyCode and the view panel are set before super.init(), so the base init sees this
        // screen's access key and view.
        keyCode = KeyCode.SITE;
        main = new SiteEditView(this);
        setViewPanel(main, "CONTROL_PANEL_EDIT");
        super.init();
        logger.warn("creating timetableController with parent controller = " + this);

        // The timetable controller gets this controller as parent and the current site, is
        // registered as a child, and then its edit view is embedded in the site view.
        TimetableViewController timetableController = new TimetableViewController(this, false, getContext(), getSite(),
                null);
        addChild(timetableController);

        main.setTimetableView((TimetableEditView) timetableController.getEditView());

        // default to the local timezone when none is set
        if (getValueForKey(Site.LOCAL_TIMEZONE.getName()) == null) {
            setValueForKey(Site.LOCAL_TIMEZONE.getName(), Calendar.getInstance().getTimeZone().getID());
            // Setting the value in code does not come from a component, so the change event tells
            // listeners on this key that the default is now in place.
            fireEvent(new CustomValueChangeEvent(this, Site.LOCAL_TIMEZONE.getName()));
        }

        // A virtual site opened for editing starts with its address, room, attachment, timezone
        // and coordinate fields hidden.
        if (Boolean.TRUE.equals(getValueForKey(Site.IS_VIRTUAL.getName()))) {
            hideSiteDetails();
        }
    }

    /**
     * @return the site
     */
    public Site getSite() {
        return getRecord();
    }

    /**
     * return site name for UI
     * @return String value for stylized entity name
     * */
    @Override
    public String getEntityName() {
        return "Site";
    }

    @Override
    public String getRecordDescription() {
        return getSite().getName();
    }

    /**
     * A change is refused by showing a dialog, firing a change event for the same key and
     * returning early, so super.valueChanged never receives the refused value.
     */
    @Override
    public void valueChanged(CustomComponentInterface source, Object value) {
        if (Site.IS_ADMINISTRATION_CENTRE.getName().equals(source.getPropertyKey())) {
            if (Boolean.FALSE.equals(value)) {
                List<Site> administrationCentres = Site.getAdministrationCentres();

                // Unticking is refused when it would leave no administration centre: a new record
                // while none exist, or a saved record that is the only centre. For example,
                // centres = [site 5] and record id 5 gives size 1 with a matching id, so it is
                // refused; with two centres, or another site as the only one, the change goes
                // through.
                if ((administrationCentres.size() == 0 && isNewRecord())
                || (!isNewRecord()
                        && administrationCentres.size() == 1
                        && administrationCentres.get(0).getId().equals(getRecord().getId())
                        )) {
                    getFrame().createModalDialog("There must be at least one administration centre defined");
                    fireEvent(new CustomValueChangeEvent(this, source.getPropertyKey()));
                    return;
                }
            }
        } else if (Site.IS_VIRTUAL.getName().equals(source.getPropertyKey())) {
            // Becoming virtual: more than one room is refused; a single room is renamed after the
            // site with seated capacity 0; with no rooms, a new room is made the same way; in
            // every accepted case the site details are then hidden.
            if (Boolean.TRUE.equals(value)) {
                if (getRecord() != null && getRecord().getRooms().size() > 1) {
                    getFrame()
                    .createModalDialog(
                            "This site can not be set as a virtual site as it already has more than one room attached");
                    fireEvent(new CustomValueChangeEvent(this, Site.IS_VIRTUAL.getName()));
                    return;
                } else if (getRecord() != null && getRecord().getRooms().size() == 1) {
                    Room room = getRecord().getRooms().get(0);
                    room.setName(getRecord().getName());
                    room.setSeatedCapacity(0);
                } else if (getRecord() != null) {
                    // The room is created in this editor's context, so it is saved or discarded
                    // together with the site.
                    Room room = getContext().newObject(Room.class);
                    room.setSite(getRecord());
                    room.setName(getRecord().getName());
                    room.setSeatedCapacity(0);
                }
                hideSiteDetails();
            } else {
                // Turning virtual off shows again the same fields that hideSiteDetails hides.
                showSiteDetails();
            }
        }
        super.valueChanged(source, value);
        // Note text components use keys that begin with the note relation path; String values go
        // to NoteUtil with SiteNoteRelation as the relation class, and the component is redrawn
        // afterwards. This runs after super.valueChanged has handled the value.
        if (source.getPropertyKey().startsWith(Site.NOTE_RELATIONS.dot(NoteRelation.NOTE).dot(Note.NOTE).getName())) {
            if (value instanceof String) {
                NoteUtil.valueChanged(source.getPropertyKey(), (String) value, thisController(), SiteNoteRelation.class);
                ((CustomComponent)source).updateUI();
            }
        }
    }

    /**
     * Each named action is handled here, and any other property name falls through to
     * EditController. Uploads work in a child context of this editor's context and are given the
     * site's attachment relations.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("remove_note_action".equals(evt.getPropertyName())) {
            Note note = (Note) evt.getNewValue();
            getContext().deleteObjects(note);
        } else if ("add_attachment_action".equals(evt.getPropertyName())) {
            logger.debug("fired add attachment action");
            DocumentUtil.createAddAttachmentDialog(thisController());
        } else if ("file_to_upload_property".equals(evt.getPropertyName())) {
            logger.debug("fired to upload file");
            AttachmentUploadParameters uploadParameters = (AttachmentUploadParameters)evt.getNewValue();
            DocumentUtil.createUploadFileDialog(thisController(), getContext().createChildContext(), true, uploadParameters, SiteAttachmentRelation.class, getRecord().getAttachmentRelations());
        } else if ("open_document_property".equals(evt.getPropertyName())) {
            AttachmentEditParameters editParameters = (AttachmentEditParameters) evt.getNewValue();
            DocumentUtil.openDocumentDialog(thisController(), getRecord(), editParameters, SiteAttachmentRelation.class);
        } else if ("open_document_action".equals(evt.getPropertyName())) {
            // The event carries an AttachmentRelation; its document is opened through the S3
            // service with this frame as the owner.
            OpenDocumentAction.valueOf(((AttachmentRelation) evt.getNewValue()).getDocument(), s3Service, getFrame()).action();
        } else {
            super.propertyChange(evt);
        }
    }

    /**
     * Fires level 0 for each address, directions, rooms, attachments, timezone and coordinate key
     * plus the two panel keys; showSiteDetails fires 255 for the same list, so a key added to one
     * needs adding to the other.
     */
    private void hideSiteDetails() {
        fireEvent(new AccessRightsChangeEvent(this, Site.DRIVING_DIRECTIONS.getName(), 0));
        fireEvent(new AccessRightsChangeEvent(this, Site.PUBLIC_TRANSPORT_DIRECTIONS.getName(), 0));
        fireEvent(new AccessRightsChangeEvent(this, Site.SPECIAL_INSTRUCTIONS.getName(), 0));
        fireEvent(new AccessRightsChangeEvent(this, Site.COUNTRY.getName(), 0));
        fireEvent(new AccessRightsChangeEvent(this, Site.STATE.getName(), 0));
        fireEvent(new AccessRightsChangeEvent(this, Site.POSTCODE.getName(), 0));
        fireEvent(new AccessRightsChangeEvent(this, Site.SUBURB.getName(), 0));
        fireEvent(new AccessRightsChangeEvent(this, Site.STREET.getName(), 0));
        fireEvent(new AccessRightsChangeEvent(this, Site.ROOMS.getName(), 0));
        fireEvent(new AccessRightsChangeEvent(this, Site.ATTACHMENT_RELATIONS.getName(), 0));
        fireEvent(new AccessRightsChangeEvent(this, Site.LOCAL_TIMEZONE.getName(), 0));
        fireEvent(new AccessRightsChangeEvent(this, Site.LATITUDE.getName(), 0));
        fireEvent(new AccessRightsChangeEvent(this, Site.LONGITUDE.getName(), 0));
        fireEvent(new AccessRightsChangeEvent(this, FIND_THIS_LOCATION_PROPERTY_KEY, 0));
        fireEvent(new AccessRightsChangeEvent(this, DIRECTIONS_PANEL_PROPERTY_KEY, 0));
    }

    private void showSiteDetails() {
        fireEvent(new AccessRightsChangeEvent(this, Site.DRIVING_DIRECTIONS.getName(), 255));
        fireEvent(new AccessRightsChangeEvent(this, Site.PUBLIC_TRANSPORT_DIRECTIONS.getName(), 255));
        fireEvent(new AccessRightsChangeEvent(this, Site.SPECIAL_INSTRUCTIONS.getName(), 255));
        fireEvent(new AccessRightsChangeEvent(this, Site.COUNTRY.getName(), 255));
        fireEvent(new AccessRightsChangeEvent(this, Site.STATE.getName(), 255));
        fireEvent(new AccessRightsChangeEvent(this, Site.POSTCODE.getName(), 255));
        fireEvent(new AccessRightsChangeEvent(this, Site.SUBURB.getName(), 255));
        fireEvent(new AccessRightsChangeEvent(this, Site.STREET.getName(), 255));
        fireEvent(new AccessRightsChangeEvent(this, Site.ROOMS.getName(), 255));
        fireEvent(new AccessRightsChangeEvent(this, Site.ATTACHMENT_RELATIONS.getName(), 255));
        fireEvent(new AccessRightsChangeEvent(this, Site.LOCAL_TIMEZONE.getName(), 255));
        fireEvent(new AccessRightsChangeEvent(this, Site.LATITUDE.getName(), 255));
        fireEvent(new AccessRightsChangeEvent(this, Site.LONGITUDE.getName(), 255));
        fireEvent(new AccessRightsChangeEvent(this, FIND_THIS_LOCATION_PROPERTY_KEY, 255));
        fireEvent(new AccessRightsChangeEvent(this, DIRECTIONS_PANEL_PROPERTY_KEY, 255));
    }

    /**
     * The query uses whichever of street and suburb are set: both give "street, suburb", one gives
     * just that value, and neither opens the base page with no query. For example, street "1 High
     * St" and suburb "Newtown" send map=1+High+St%2C+Newtown.
     */
    public void showLocationCoords() {
        String baseUrl = "http://www.vendor.example/coordinates";
        String queryUrl = null;
        if (getSite().getStreet() != null && getSite().getSuburb() != null) {
            queryUrl = getSite().getStreet() + ", " + getSite().getSuburb();
        } else if (getSite().getStreet() != null) {
            queryUrl = getSite().getStreet();
        } else if (getSite().getSuburb() != null) {
            queryUrl = getSite().getSuburb();
        }

        try {
            if (queryUrl != null) {
                URILauncher.openURL(baseUrl + "?map=" + URLEncoder.encode(queryUrl, "UTF-8"));
            } else {
                URILauncher.openURL(baseUrl);
            }
        } catch (Exception e) {
            getFrame().createModalDialog("The site address cannot be checked online.");
        }
    }
}
