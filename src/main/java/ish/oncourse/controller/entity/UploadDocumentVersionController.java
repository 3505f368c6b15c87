/*
 * Runs the dialog for uploading a new version of an existing document and for choosing which
 * linked course classes and enrolments follow it. On init it loads this document's attachment
 * relations that have no version set. It sorts the classes and enrolments they point to into past,
 * current and future groups by date, and keeps them in two maps that every count, label and list
 * popup reads. Each group has a checkbox: ticking it pins that group's relations to the previous
 * version, and clearing it sets their version back to null. Saving waits for the S3 upload to
 * finish, and cancelling removes or interrupts it.
 */
package ish.oncourse.controller.entity;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import ish.common.types.KeyCode;
import ish.event.AccessRightsChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.cayenne.Attachable;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.CourseClass;
import ish.oncourse.cayenne.CourseClassAttachmentRelation;
import ish.oncourse.cayenne.DocumentVersion;
import ish.oncourse.cayenne.Enrolment;
import ish.oncourse.cayenne.EnrolmentAttachmentRelation;
import ish.oncourse.common.ResourcesUtil;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.attachment.FileUploadController;
import ish.oncourse.util.DocumentUtil;
import ish.oncourse.view.entity.UploadDocumentVersionView;
import ish.persistence.CommonExpressionFactory;
import ish.s3.S3Service;
import ish.validation.ValidationFailure;
import ish.validation.ValidationResult;
import ish.view.components.CustomComponent;
import ish.view.components.CustomComponentInterface;
import ish.view.components.ProgressComponent;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SelectQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller for uploading version of the document.
 */

public class UploadDocumentVersionController extends FileUploadController<DocumentVersion> {

   private static final Logger logger = LogManager.getLogger();

   /**
    * Key of the upload control. getUploadMessagePropertyKey returns it, and initView sends it an
    * access-rights event when no S3 service exists.
    */
   public static final String UPLOAD_NEW_VERSION_PROPERTY = "upload_new_documentVersion_property";
   /**
    * The three group keys are map keys in attachedCourseClasses and attachedEnrolments and also
    * property keys of the count labels. Appending CHECKBOX_PROPERTY to a group key gives the key
    * of that group's checkbox.
    */
   public static final String PAST_COMPLETED_TYPE_PROPERTY = "past/completed_property";
   public static final String CURRENT_IN_PROGRESS_PROPERTY = "current/in_progress_property";
   public static final String FUTURE_PROPERTY = "future_property";
   /**
    * Keys of the two summary labels. Clicking one lists the records linked to the new version or
    * the records frozen to the previous one.
    */
   public static final String ALL_COURSECLASSES_AND_ENROLMENTS = "all_courseClasses_and_enrolments";
   public static final String SKIPPED_CLASSES_AND_ENROLMENTS = "skipped_classes_and_enrolments";
   public static final String CHECKBOX_PROPERTY = "_checkbox";
   public static final String DOCUMENT_NAME_PROPERTY = "document_name_property";

   /**
    * Mapping for course classes for past/current/future type property. Key is PAST_COMPLETED_TYPE_PROPERTY or CURRENT_IN_PROGRESS_PROPERTY or FUTURE_PROPERTY.
    */
   private Map<String, List<CourseClass>> attachedCourseClasses;
   /**
    * Mapping for enrolments for past/current/future type property. Key is PAST_COMPLETED_TYPE_PROPERTY or CURRENT_IN_PROGRESS_PROPERTY or FUTURE_PROPERTY.
    */
   private Map<String, List<Enrolment>> attachedEnrolments;

   /**
    * Public constructor.
    * 
    * @param parent
    *           view controller
    * @param context
    *           instance of custom CayenneContext
    * @param documentVersion
    *           document version
    * @param isModal
    *           value for style of dialog window(modal or not)
    * @throws java.lang.IllegalStateException
    *            when could be some problem in state of model.
    * @throws java.lang.NullPointerException
    *            when tryng access to null object
    */
   public UploadDocumentVersionController(ViewController parent, CayenneContext context, DocumentVersion documentVersion, Boolean isModal)
         throws IllegalStateException, NullPointerException {
      super(parent, context, documentVersion, isModal);
   }

   /**
    * Initializes the view, the S3 upload handler and the checkbox values.
    */
   @Override
   public void init() {
      keyCode = KeyCode.ATTACHMENT_INFO;
      // The maps are built and filled before the view panel is set, so getCountByKey and the label
      // texts already have data when the view is created.
      attachedCourseClasses = new HashMap<>();
      attachedEnrolments = new HashMap<>();
      getClassesAndEnrolments();
      setViewPanel(new UploadDocumentVersionView(this), "CONTROL_PANEL_EDIT");
      super.init();
      // The handler exists only when a service was returned. The handler uses in actionPerformed
      // and performLocalValidation are both guarded by a getS3Service null check.
      setS3Service(DocumentUtil.getS3ServiceInstance());
      if (getS3Service() != null) {
         setHandler(new UploadFileHandler(getS3Service(), this, getRecord()));
      }
      // Every checkbox starts FALSE, so by default each group counts as linked to the new version
      // and nothing is frozen.
      setValueForKey(PAST_COMPLETED_TYPE_PROPERTY + CHECKBOX_PROPERTY, FALSE);
      setValueForKey(CURRENT_IN_PROGRESS_PROPERTY + CHECKBOX_PROPERTY, FALSE);
      setValueForKey(FUTURE_PROPERTY + CHECKBOX_PROPERTY, FALSE);
      // initView runs after the checkboxes are set. The counts it checks do not change after init,
      // so the repeat calls from valueChanged send the same events.
      initView();
   }

   /**
    * Initialize view
    */
   private void initView() {
      // Without an S3 service the upload control receives an access-rights event with level 0.
      if (getS3Service() == null) {
         fireEvent(new AccessRightsChangeEvent(thisController(), UPLOAD_NEW_VERSION_PROPERTY, 0));
      }
      // A group with no classes or enrolments gets a level 1 event on both its label and its
      // checkbox. Groups that hold records get no event here.
      if (getCountByKey(PAST_COMPLETED_TYPE_PROPERTY) == 0) {
         fireEvent(new AccessRightsChangeEvent(thisController(), PAST_COMPLETED_TYPE_PROPERTY, 1));
         fireEvent(new AccessRightsChangeEvent(thisController(), PAST_COMPLETED_TYPE_PROPERTY + CHECKBOX_PROPERTY, 1));
      }
      if (getCountByKey(CURRENT_IN_PROGRESS_PROPERTY) == 0) {
         fireEvent(new AccessRightsChangeEvent(thisController(), CURRENT_IN_PROGRESS_PROPERTY, 1));
         fireEvent(new AccessRightsChangeEvent(thisController(), CURRENT_IN_PROGRESS_PROPERTY + CHECKBOX_PROPERTY, 1));
      }

      if (getCountByKey(FUTURE_PROPERTY) == 0) {
         fireEvent(new AccessRightsChangeEvent(thisController(), FUTURE_PROPERTY, 1));
         fireEvent(new AccessRightsChangeEvent(thisController(), FUTURE_PROPERTY + CHECKBOX_PROPERTY, 1));
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Object getValueForKey(String key) {
      // Computed keys are handled here. Checkbox keys and all other keys fall through to the
      // superclass, which is where valueChanged and showRecordsByProperty read the checkbox values
      // from.
      switch (key) {
         case "image_name_of_current_doc_version":
            return DocumentUtil.getImageName(getRecord());
         case "image_description_of_current_doc_version":
            return getRecord() != null ? DocumentUtil.getImageDescription(getRecord()) : "";
         case "image_preview_of_current_doc_version":
            return DocumentUtil.getImagePreview(getRecord());
         case PAST_COMPLETED_TYPE_PROPERTY:
            // Example: 2 past classes plus 3 enrolments in past classes give "5 past/completed
            // classes or enrolments".
            return String.format("%d past/completed classes or enrolments", getCountByKey(PAST_COMPLETED_TYPE_PROPERTY));
         case CURRENT_IN_PROGRESS_PROPERTY:
            return String.format("%d current/in progress classes or enrolments", getCountByKey(CURRENT_IN_PROGRESS_PROPERTY));
         case FUTURE_PROPERTY:
            return String.format("%d future classes or enrolments", getCountByKey(FUTURE_PROPERTY));
         case ALL_COURSECLASSES_AND_ENROLMENTS:
            // TRUE counts the groups whose checkbox is not ticked, and FALSE counts the ticked
            // ones.
            return String.format("The new version is now linked to %d records", getCountWillBeAttachedToNewVersion(TRUE));
         case SKIPPED_CLASSES_AND_ENROLMENTS:
            return String.format("and the previous version frozen to %d records", getCountWillBeAttachedToNewVersion(FALSE));
         case DOCUMENT_NAME_PROPERTY:
            return String.format("A new version of \"%s\" has been uploaded.", getRecord().getDocument().getName());
         default:
            return super.getValueForKey(key);
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void propertyChange(PropertyChangeEvent evt) {
      // A property change named after a group key or a summary key opens list windows of the
      // matching records. Any other name goes to the superclass.
      if (PAST_COMPLETED_TYPE_PROPERTY.equals(evt.getPropertyName())) {
         showRecordsByProperty(PAST_COMPLETED_TYPE_PROPERTY);
      } else if (CURRENT_IN_PROGRESS_PROPERTY.equals(evt.getPropertyName())) {
         showRecordsByProperty(CURRENT_IN_PROGRESS_PROPERTY);
      } else if (FUTURE_PROPERTY.equals(evt.getPropertyName())) {
         showRecordsByProperty(FUTURE_PROPERTY);
      } else if (ALL_COURSECLASSES_AND_ENROLMENTS.equals(evt.getPropertyName())) {
         showRecordsByProperty(ALL_COURSECLASSES_AND_ENROLMENTS);
      } else if (SKIPPED_CLASSES_AND_ENROLMENTS.equals(evt.getPropertyName())) {
         showRecordsByProperty(SKIPPED_CLASSES_AND_ENROLMENTS);
      } else {
         super.propertyChange(evt);
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void valueChanged(CustomComponentInterface source, Object value) {
      // The superclass runs first, so the new checkbox value can already be read through
      // getValueForKey when it is passed on below as the freeze flag.
      super.valueChanged(source, value);
      if ((PAST_COMPLETED_TYPE_PROPERTY + CHECKBOX_PROPERTY).equals(source.getPropertyKey())) {
         logger.debug("{} is {} now", PAST_COMPLETED_TYPE_PROPERTY, value);
         // Ticked means freeze, which pins the group's relations to the previous version; unticked
         // sets their version to null. Both summary labels are then refreshed and initView is run
         // again.
         setRelationsByProerty(PAST_COMPLETED_TYPE_PROPERTY, (boolean) getValueForKey(PAST_COMPLETED_TYPE_PROPERTY + CHECKBOX_PROPERTY));
         fireEvent(new CustomValueChangeEvent(this, ALL_COURSECLASSES_AND_ENROLMENTS));
         fireEvent(new CustomValueChangeEvent(this, SKIPPED_CLASSES_AND_ENROLMENTS));
         initView();
      }
      if ((CURRENT_IN_PROGRESS_PROPERTY + CHECKBOX_PROPERTY).equals(source.getPropertyKey())) {
         logger.debug("{} is {} now", CURRENT_IN_PROGRESS_PROPERTY, value);
         setRelationsByProerty(CURRENT_IN_PROGRESS_PROPERTY, (boolean) getValueForKey(CURRENT_IN_PROGRESS_PROPERTY + CHECKBOX_PROPERTY));
         fireEvent(new CustomValueChangeEvent(this, ALL_COURSECLASSES_AND_ENROLMENTS));
         fireEvent(new CustomValueChangeEvent(this, SKIPPED_CLASSES_AND_ENROLMENTS));
         initView();
      }
      if ((FUTURE_PROPERTY + CHECKBOX_PROPERTY).equals(source.getPropertyKey())) {
         logger.debug("{} is {} now", FUTURE_PROPERTY, value);
         setRelationsByProerty(FUTURE_PROPERTY, (boolean) getValueForKey(FUTURE_PROPERTY + CHECKBOX_PROPERTY));
         fireEvent(new CustomValueChangeEvent(this, ALL_COURSECLASSES_AND_ENROLMENTS));
         fireEvent(new CustomValueChangeEvent(this, SKIPPED_CLASSES_AND_ENROLMENTS));
         initView();
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void actionPerformed(ActionEvent evt) {
      logger.debug("actionPerformed event: {}", evt);
      if (evt.getSource() instanceof CustomComponent) {
         CustomComponent c = (CustomComponent) evt.getSource();
         // view component clicked
         if (c.getPropertyKey() == null) {
            return;
         }
         // Only the cancel button is handled. A click from any other CustomComponent that has a
         // key is neither handled here nor passed to the superclass.
         if (c.getPropertyKey().equals("CONTROL_PANEL_CANCEL_PROPERTY")) {

            if (getS3Service() != null) {
               try {
                  // A finished upload has already created an S3 object version, so that version is
                  // removed; an unfinished upload is interrupted instead.
                  if (getHandler().isDone()) {
                     S3Service.UploadResult uploadResult = getHandler().getResults();
                     getS3Service().removeVersionOfFile(uploadResult.getUuid(), uploadResult.getVersionId());
                  } else {
                     getHandler().interaptUploading();
                  }
               } catch (Exception e) {
                  // Any failure is logged with the document and version ids and reported in a
                  // dialog. The controller is still disposed afterwards.
                  logger.error("Could not delete file from S3. DocumentId:{}, DocumentVersionId:{}",
                          getRecord().getDocument().getId(),
                          getRecord().getId(), e);
                  getFrame().createModalDialog("A network error preventing us reaching the content repository. Please speak to your network administrator and try again.");
               }
            }
            // Dispose runs whether or not S3 is available and whether or not the cleanup
            // succeeded.
            dispose();
         }
      } else {
         super.actionPerformed(evt);
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public ValidationResult performLocalValidation() {
      ValidationResult vr = super.performLocalValidation();

      // While an S3 upload is still running, a failure on the save control blocks saving. Without
      // S3 this check is not made.
      if (getS3Service() != null &&  !getHandler().isDone()) {
         vr.addFailure(ValidationFailure.validationFailure(this, "CONTROL_PANEL_SAVE_PROPERTY", "Uploading file"));
      }
      return vr;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean commitChanges(boolean disposeFrameAfterCommit, ProgressComponent progress) {
      return super.commitChanges(disposeFrameAfterCommit, progress);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getEntityName() {
      return "Document ";
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getRecordDescription() {
      String name = getRecord().getFileName();
      // A null file name is shown as an empty string.
      return name == null ? "" : name;
   }

   /**
    * Hashes the chosen file and passes the hash to findExistingDocumentVersion. An IOException or
    * a non-null match shows a dialog and disposes this controller. Otherwise the record is filled
    * with the file's details and the hash, and the view is refreshed.
    */
   public void runUpload() {
      String hash;
      try {
         hash = ResourcesUtil.hashFile(getFileToUpload());
      } catch (IOException e) {
         logger.error("Can't calculate the hash code of file", e);
         getFrame().createModalDialog(e.getMessage());
         dispose();
         return;
      }
      DocumentVersion existingVersion = findExistingDocumentVersion(hash);
      if (existingVersion != null) {
         getFrame().createModalDialog("The version already added");
         dispose();
      } else {
         fillDocumentDetails(getRecord(), hash);
         updateView(getRecord());
      }
   }

   /**
    * Getting classes and enrolments and fill the mapping.
    * 
    * @return true or false depends on does exist or not any classes and enrolments.
    */
   private Boolean getClassesAndEnrolments() {
      // Only relations of this document whose version is null are loaded. Relations already pinned
      // to a version are never grouped, counted or shown.
      SelectQuery<AttachmentRelation> allRecords = SelectQuery.query(AttachmentRelation.class, AttachmentRelation.DOCUMENT
            .eq(getRecord().getDocument()).andExp(AttachmentRelation.DOCUMENT_VERSION.isNull()));
      List<AttachmentRelation> allRecordsList = getContext().select(allRecords);
      if (!allRecordsList.isEmpty()) {
         // Relations are split in memory by ENTITY_IDENTIFIER, compared with the simple class
         // name. Relations to any other entity type are ignored.
         Expression expCourseClass = AttachmentRelation.ENTITY_IDENTIFIER.eq(CourseClass.class.getSimpleName());
         List<AttachmentRelation> attachmentRelationsCC = expCourseClass.filterObjects(allRecordsList);

         Expression expEnrolment = AttachmentRelation.ENTITY_IDENTIFIER.eq(Enrolment.class.getSimpleName());
         List<AttachmentRelation> attachmentRelationsE = expEnrolment.filterObjects(allRecordsList);

         if (!attachmentRelationsCC.isEmpty() || !attachmentRelationsE.isEmpty()) {

            // Groups are measured from the previous midnight, so a class that ended earlier today
            // is not yet past.
            Date currentDate = CommonExpressionFactory.previousMidnight(new Date());

            if (!attachmentRelationsCC.isEmpty()) {
               // The set drops duplicates when several relations point to the same class.
               Set<CourseClass> classes = new HashSet<>(attachmentRelationsCC.size());
               for (AttachmentRelation relation : attachmentRelationsCC) {
                  CourseClass courseClass = relation.getAttachedRelation();
                  classes.add(courseClass);
               }
               setValuesForCourseClasses(classes, currentDate, attachedCourseClasses);
            }
            if (!attachmentRelationsE.isEmpty()) {
               Set<Enrolment> enrolments = new HashSet<>(attachmentRelationsE.size());
               // Enrolments are grouped by the dates of their class. Their classes are therefore
               // collected and sorted into a temporary map first.
               Set<CourseClass> classes = new HashSet<>(attachmentRelationsE.size());
               for (AttachmentRelation relation : attachmentRelationsE) {
                  Enrolment enrolment = relation.getAttachedRelation();
                  enrolments.add(enrolment);
                  classes.add(enrolment.getCourseClass());
               }
               // sort class to groups
               Map<String, List<CourseClass>> sortedClasses = new HashMap<>();
               setValuesForCourseClasses(classes, currentDate, sortedClasses);

               // get enrolments for sorted classes
               Expression pastE = Enrolment.COURSE_CLASS.in(sortedClasses.get(PAST_COMPLETED_TYPE_PROPERTY));
               // An enrolment whose class falls into no group, because the class is cancelled or
               // lacks the date a group needs, ends up in none of the three lists.
               attachedEnrolments.put(PAST_COMPLETED_TYPE_PROPERTY, pastE.filterObjects(enrolments));

               Expression currentE = Enrolment.COURSE_CLASS.in(sortedClasses.get(CURRENT_IN_PROGRESS_PROPERTY));
               attachedEnrolments.put(CURRENT_IN_PROGRESS_PROPERTY, currentE.filterObjects(enrolments));

               Expression futureE = Enrolment.COURSE_CLASS.in(sortedClasses.get(FUTURE_PROPERTY));
               attachedEnrolments.put(FUTURE_PROPERTY, futureE.filterObjects(enrolments));
            }
            // The result reports whether any class or enrolment relation was found; init does not
            // use it.
            return TRUE;
         }
      }
      return FALSE;
   }

   /**
    * Sorting of the course classes into the given mapping.
    * 
    * @param set
    *           {@link CourseClass}s for sorting
    * @param currentDate
    *           current date/time
    * @param map
    *           mapping for sorted classes
    */
   private void setValuesForCourseClasses(Set<CourseClass> set, Date currentDate, Map<String, List<CourseClass>> map) {

      // past/completed
      Expression pastCC = CourseClass.END_DATE_TIME.isNotNull().andExp(CourseClass.END_DATE_TIME.lt(currentDate));
      // Past means the class ended before the previous midnight, for example at 18:00 yesterday.
      map.put(PAST_COMPLETED_TYPE_PROPERTY, getCourseClassesBy(set, pastCC));

      // current/in progress
      Date nextDate = CommonExpressionFactory.nextMidnight(currentDate);
      // Current means the class ends at or after the previous midnight and starts no later than
      // nextDate. Because the start test uses lte and the future test uses gt, a class starting
      // exactly at nextDate is current, never future.
      Expression currentCC = CourseClass.END_DATE_TIME.isNotNull().andExp(CourseClass.END_DATE_TIME.gte(currentDate));
      currentCC = currentCC.andExp(CourseClass.START_DATE_TIME.isNotNull().andExp(CourseClass.START_DATE_TIME.lte(nextDate)));
      map.put(CURRENT_IN_PROGRESS_PROPERTY, getCourseClassesBy(set, currentCC));

      // future
      Expression futureCC = CourseClass.START_DATE_TIME.isNotNull().andExp(CourseClass.START_DATE_TIME.gt(nextDate));
      // Future means the class starts after nextDate. A class with a null start and an end today
      // or later, or with a null end and an earlier start, matches none of the three filters.
      map.put(FUTURE_PROPERTY, getCourseClassesBy(set, futureCC));
   }

   /**
    * Filter of course classes by expression.
    * 
    * @param classes
    *           all classes for filtering
    * @param expTime
    *           expression for filtering
    * @return List of {@link CourseClass}
    */
   private List<CourseClass> getCourseClassesBy(Set<CourseClass> classes, Expression expTime) {
      // Cancelled classes are dropped from every group by adding this test to each date filter.
      Expression exp = CourseClass.IS_CANCELLED.ne(TRUE).andExp(expTime);
      return exp.filterObjects(classes);
   }

   /**
    * Getting a list of entity ids.
    * 
    * @param entities
    *           list of Attachable entities
    * @return list of entities ids.
    */
   private <T extends Attachable> List<Long> getEntitiesIds(List<T> entities) {
      List<Long> entitiesIds = new ArrayList<>();
      // A null list, as returned for a group key never put in a map, yields an empty id list.
      if (entities != null) {
         for (T entity : entities) {
            entitiesIds.add(entity.getId());
         }
      }
      return entitiesIds;
   }

   /**
    * Show {@link CourseClass}es and {@link Enrolment}s for selected property.
    * 
    * @param propertyKey
    *           property key.
    */
   private void showRecordsByProperty(String propertyKey) {
      List<Long> ccIds = new ArrayList<>();
      List<Long> enrolIds = new ArrayList<>();
      // For a summary key, flag is TRUE for the skipped summary and FALSE for the new-version one.
      // A group is included when its checkbox value equals flag. Example: with only FUTURE ticked,
      // the skipped summary lists just the future records.
      if (ALL_COURSECLASSES_AND_ENROLMENTS.equals(propertyKey) || SKIPPED_CLASSES_AND_ENROLMENTS.equals(propertyKey)) {
         Boolean flag = SKIPPED_CLASSES_AND_ENROLMENTS.equals(propertyKey);

         if (flag.equals(getValueForKey(PAST_COMPLETED_TYPE_PROPERTY + CHECKBOX_PROPERTY))) {
            ccIds.addAll(getEntitiesIds(attachedCourseClasses.get(PAST_COMPLETED_TYPE_PROPERTY)));
            enrolIds.addAll(getEntitiesIds(attachedEnrolments.get(PAST_COMPLETED_TYPE_PROPERTY)));
         }
         if (flag.equals(getValueForKey(CURRENT_IN_PROGRESS_PROPERTY + CHECKBOX_PROPERTY))) {
            ccIds.addAll(getEntitiesIds(attachedCourseClasses.get(CURRENT_IN_PROGRESS_PROPERTY)));
            enrolIds.addAll(getEntitiesIds(attachedEnrolments.get(CURRENT_IN_PROGRESS_PROPERTY)));
         }
         if (flag.equals(getValueForKey(FUTURE_PROPERTY + CHECKBOX_PROPERTY))) {
            ccIds.addAll(getEntitiesIds(attachedCourseClasses.get(FUTURE_PROPERTY)));
            enrolIds.addAll(getEntitiesIds(attachedEnrolments.get(FUTURE_PROPERTY)));
         }

      } else {

         // For a group key, that group's records are listed whatever the state of its checkbox.
         ccIds.addAll(getEntitiesIds(attachedCourseClasses.get(propertyKey)));
         enrolIds.addAll(getEntitiesIds(attachedEnrolments.get(propertyKey)));
      }

      // A list controller is opened only for a kind that has ids, so a group holding only
      // enrolments opens just the enrolment list.
      if (!ccIds.isEmpty()) {
         ListController classListController = new ClassListController();
         classListController.setFindFilter(CourseClass.ID.in(ccIds));
         classListController.refreshCustomComponents();
         classListController.updateList();
      }
      if (!enrolIds.isEmpty()) {
         ListController enrolmentListController = new EnrolmentListController();
         enrolmentListController.setFindFilter(Enrolment.ID.in(enrolIds));
         enrolmentListController.refreshCustomComponents();
         enrolmentListController.updateList();
      }
   }

   /**
    * Set AttachmentRelation, that refer to the new version (if isFreeze == false) or to previous version of the document (if isFreeze == true).
    * 
    * @param propertyKey
    *           property key for a set of course classes or enrolments
    * @param isFreeze
    *           flag for freezing
    */
   private void setRelationsByProerty(String propertyKey, boolean isFreeze) {
      // Relations are matched by document only. In each class or enrolment, the first relation of
      // this document receives the new version value.
      Expression eqExp = AttachmentRelation.DOCUMENT.eq(getRecord().getDocument());
      DocumentVersion previousDocumentVersion = null;
      // When freezing, the document's versions are sorted in place with the newest timestamp
      // first, and the second is taken as the previous version; this needs at least two versions
      // in the list. When not freezing, the version stays null, which unpins the relation.
      if (isFreeze) {
         List<DocumentVersion> versions = getRecord().getDocument().getVersions();

         Ordering.orderList(versions, Collections.singletonList(DocumentVersion.TIMESTAMP.desc()));
         previousDocumentVersion = versions.get(1);
      }

      // A key that is absent from a map is skipped, for example the enrolment groups when the
      // document has no enrolment relations.
      if (attachedCourseClasses.get(propertyKey) != null) {
         for (CourseClass cclass : attachedCourseClasses.get(propertyKey)) {
            CourseClassAttachmentRelation relation = (CourseClassAttachmentRelation) eqExp.filterObjects(cclass.getAttachmentRelations()).get(0);
            relation.setDocumentVersion(previousDocumentVersion);
         }
      }
      if (attachedEnrolments.get(propertyKey) != null) {
         for (Enrolment enrol : attachedEnrolments.get(propertyKey)) {
            EnrolmentAttachmentRelation relation = (EnrolmentAttachmentRelation) eqExp.filterObjects(enrol.getAttachmentRelations()).get(0);
            relation.setDocumentVersion(previousDocumentVersion);
         }
      }
   }

   /**
    * Get count of records by propertyKey.
    * 
    * @param propertyKey
    *           property key for a set of course classes or enrolments.
    * @return count of records by propertyKey.
    */
   private int getCountByKey(String propertyKey) {
      int count = 0;
      // A missing key counts as zero, so a group's count is the sum over whichever of the two maps
      // hold it.
      if (attachedEnrolments.get(propertyKey) != null) {
         count += attachedEnrolments.get(propertyKey).size();
      }
      if (attachedCourseClasses.get(propertyKey) != null) {
         count += attachedCourseClasses.get(propertyKey).size();
      }
      return count;
   }

   /**
    * Get count of records that will be (if flag == TRUE) or not (if flag == FALSE) attached to the new version.
    * 
    * @param flag
    *           flag for choosing option
    * @return count of records that will be (if flag == TRUE) or not (if flag == FALSE) attached to the new version.
    */
   private int getCountWillBeAttachedToNewVersion(Boolean flag) {
      int countAll = 0;
      int countSkipped = 0;
      // Any value other than TRUE, including a checkbox value never set, counts toward the new
      // version. Example: past 3, current 2 and future 4 with only past ticked give countAll 6 and
      // countSkipped 3.
      if (!TRUE.equals(getValueForKey(PAST_COMPLETED_TYPE_PROPERTY + CHECKBOX_PROPERTY))) {
         countAll += getCountByKey(PAST_COMPLETED_TYPE_PROPERTY);
      } else {
         countSkipped += getCountByKey(PAST_COMPLETED_TYPE_PROPERTY);
      }
      if (!TRUE.equals(getValueForKey(CURRENT_IN_PROGRESS_PROPERTY + CHECKBOX_PROPERTY))) {
         countAll += getCountByKey(CURRENT_IN_PROGRESS_PROPERTY);
      } else {
         countSkipped += getCountByKey(CURRENT_IN_PROGRESS_PROPERTY);
      }
      if (!TRUE.equals(getValueForKey(FUTURE_PROPERTY + CHECKBOX_PROPERTY))) {
         countAll += getCountByKey(FUTURE_PROPERTY);
      } else {
         countSkipped += getCountByKey(FUTURE_PROPERTY);
      }
      if (flag) {
         return countAll;
      } else {
         return countSkipped;
      }
   }

   /**
    * @see ish.oncourse.controller.attachment.FileUploadController#getUploadMessagePropertyKey()
    */
   @Override
   public String getUploadMessagePropertyKey() {
      // This is the same key that initView targets when there is no S3 service.
      return UPLOAD_NEW_VERSION_PROPERTY;
   }
}
