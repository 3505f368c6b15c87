/*
 * Lists Document records in a taggable list with name, description, visibility and modification
 * columns, plus find properties that reach into each document's versions for file name and type.
 * Quick search matches on the start of the name. Creating a record opens a file chooser and an
 * upload dialog instead of an editor. The related-records menu turns the highlighted documents
 * into filters on the course, class, contact and enrolment lists, each filter taken from a factory
 * built for this list.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.Document;
import ish.oncourse.cayenne.DocumentVersion;
import ish.oncourse.cayenne.TaggableClasses;
import ish.oncourse.controller.ViewController;
import ish.oncourse.controller.attachment.AttachmentUploadParameters;
import ish.oncourse.controller.find.AttachmentInfoRelationFactoryBuilder;
import ish.oncourse.controller.find.AttachmentInfoRelationFactoryBuilder.RelatedRecordsType;
import ish.oncourse.controller.find.FindRelatedRecordsHandler;
import ish.oncourse.controller.find.RelatedRecordsExpressionFactory;
import ish.oncourse.util.DocumentUtil;
import ish.util.SwingUtil;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;

/**
 * Controller for the list of documents (attachments).
 */
public class AttachmentInfoListController extends TaggableListController<Document> {

	public AttachmentInfoListController() {
		super(Document.class, true, true, true);
	}

	/**
	 * A new document is a file chosen and uploaded, attached to no record, in a window of its own
	 * (the list hides its window while a child is open).
	 */
	@Override
	public ViewController newRecord() {
		// The filter array holds a single empty string; the dialog returns null when the user
		// cancels.
		File file = SwingUtil.selectFileDialog(null, "Choose File", new String[] { "" });
		// A cancelled dialog (null) or a chosen folder does nothing, so only a real file reaches
		// the upload dialog.
		if (file != null && !file.isDirectory()) {
			// The upload works in a fresh dedicated context, so its new objects stay out of this
			// list's context until that dialog finishes with them.
			DocumentUtil.createUploadFileDialog(this, ContextManager.getNewDedicatedContext(), false, new AttachmentUploadParameters(file, null));
		}
		// The upload dialog is the only window opened here, so null is returned in place of an
		// edit controller.
		return null;
	}

	@Override
	protected String[] getPrefetches() {
		// Prefetching the versions relationship loads each listed document's versions with the
		// list query instead of one fetch per document later.
		return new String[] { Document.VERSIONS.getName() };
	}

	@Override
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		model.addColumn(new PersistentObjectTableColumn(Document.NAME.getName(), "Name"));
		model.addColumn(new PersistentObjectTableColumn(Document.DESCRIPTION.getName(), "Description"));
		model.addColumn(new PersistentObjectTableColumn(Document.WEB_VISIBILITY.getName(), "Visibility"));
		model.addColumn(new PersistentObjectTableColumn(Document.MODIFIED_ON.getName(), "Modified"));
		return model;
	}

	@Override
	public FindProperties getFindProperties() {
		FindProperties p = new FindProperties(Document.class);
		p.add(Document.NAME.getName());
		p.add(Document.DESCRIPTION.getName());
		// These two entries use plain string keys with labels rather than Document properties.
		p.add("tag_find_prop", "Tagged with");
		p.add("any_tag_find_prop", "Tagged with (including children)");
		p.add(Document.IS_SHARED.getName(), "Shared");
		p.add(Document.IS_REMOVED.getName(), "Removed");
		p.add(Document.WEB_VISIBILITY.getName(), "Web visibility");
		// Paths through the to-many versions relationship, so a document matches when any one of
		// its versions has the searched file name or type.
		p.add(Document.VERSIONS.dot(DocumentVersion.FILE_NAME).getName(), "File name");
		p.add(Document.VERSIONS.dot(DocumentVersion.MIME_TYPE).getName(), "File type");
		p.add(Document.CREATED_ON.getName());
		p.add(Document.MODIFIED_ON.getName());
		return p;
	}

	@Override
	protected void initActions() {
		// List actions are governed by the ATTACHMENT_INFO key code.
		super.initActions(KeyCode.ATTACHMENT_INFO);
	}

	@Override
	protected void initSearchTree() {
		addTaggableType(Document.class, null);
	}

	@Override
	public void setQuickSearchText(String searchString) {
		// Case-insensitive prefix match on the name only: "rep" finds "Report.pdf" but not "Annual
		// report".
		setFindFilter(Document.NAME.startsWithIgnoreCase(searchString));
	}

	@Override
	public List<TaggableClasses> getTagObjectEntityIdentifiers() {
		// Only the DOCUMENT tag type applies to this list.
		List<TaggableClasses> result = new ArrayList<TaggableClasses>();
		result.add(TaggableClasses.DOCUMENT);
		return result;
	}

	@Override
	public JMenu getRelatedItemsMenu() {
		FindRelatedRecordsHandler relatedRecordsHandler = new FindRelatedRecordsHandler(this);
		// The factory is built from this list and hands out one filter expression per
		// related-records type.
		RelatedRecordsExpressionFactory<RelatedRecordsType> factory = new AttachmentInfoRelationFactoryBuilder().build(this);

		JMenu menu = new JMenu(getFindRelatedLabel());
		// With nothing highlighted there is nothing to relate, so the whole menu is disabled.
		menu.setEnabled(highlightedRecordsCount() > 0);

		// Each item pairs a target list class with that type's expression, and its text comes from
		// the type's title.
		CogItem cogItem = relatedRecordsHandler.createCogItem(CourseListController.class, factory.get(RelatedRecordsType.COURSES));
		cogItem.setText(RelatedRecordsType.COURSES.getTitle());
		menu.add(cogItem);

		cogItem = relatedRecordsHandler.createCogItem(ClassListController.class, factory.get(RelatedRecordsType.CLASSES));
		cogItem.setText(RelatedRecordsType.CLASSES.getTitle());
		menu.add(cogItem);

		cogItem = relatedRecordsHandler.createCogItem(ContactListController.class, factory.get(RelatedRecordsType.CONTACTS));
		cogItem.setText(RelatedRecordsType.CONTACTS.getTitle());
		menu.add(cogItem);

		cogItem = relatedRecordsHandler.createCogItem(EnrolmentListController.class, factory.get(RelatedRecordsType.ENROLMENTS));
		cogItem.setText(RelatedRecordsType.ENROLMENTS.getTitle());
		menu.add(cogItem);
		return menu;
	}

	@Override
	public String getEntityName() {
		// Name shown for this entity in the list's labels.
		return "Document";
	}
}
