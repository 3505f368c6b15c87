package ish.oncourse.view;

import ish.common.types.KeyCode;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Document;
import ish.oncourse.util.DocumentUtil;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;
import ish.view.PersistentObjectTableModel;
import ish.view.components.SubrecordList;

/**
 * Builds the list of the documents attached to a record: its attachment relations, bound to the
 * given property key. Adding asks the controller for the add attachment dialog; a double click
 * on the name opens the document, elsewhere the relation.
 */
public final class AttachmentsViewBuilder {

	private final String propertyKey;

	private AttachmentsViewBuilder(String propertyKey) {
		this.propertyKey = propertyKey;
	}

	/**
	 * @param propertyKey the key of the record's attachment relations
	 */
	public static AttachmentsViewBuilder valueOf(String propertyKey) {
		return new AttachmentsViewBuilder(propertyKey);
	}

	public SubrecordList<AttachmentRelation> build() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(AttachmentRelation.class);
		model.addColumn(new PersistentObjectTableColumn(AttachmentRelation.DOCUMENT.dot(Document.NAME).getName(), "Name"));
		model.addColumn(new PersistentObjectTableColumn(AttachmentRelation.CREATED_ON.getName(), "Attached"));

		SubrecordList<AttachmentRelation> list = new SubrecordList<>(KeyCode.ATTACHMENT_INFO);
		list.setLabelText("Attachments");
		list.setObjectClass(AttachmentRelation.class);
		list.setPropertyKey(propertyKey);
		list.setAddButtonAction(DocumentUtil.ADD_ATTACHMENT_ACTION);
		list.registerColumnLoadAction(AttachmentRelation.DOCUMENT.dot(Document.NAME).getName(), DocumentUtil.OPEN_DOCUMENT_ACTION);
		list.setTableModel(new PersistentObjectTableModel<>(model));
		return list;
	}
}
