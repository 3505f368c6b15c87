/*
 * Opens a list window showing the records related to those highlighted in a source list, and
 * builds cog-menu items that start this. createCogItem pairs a target list controller class with a
 * deferred expression; when run, it turns away more than 1000 highlighted records, otherwise it
 * creates the controller and hands it to showRelatedRecords. showRelatedRecords registers, filters
 * and loads the controller, and closes it with a message if nothing is selected.
 * getRelDocumentsExp matches documents attached to the highlighted records.
 */
package ish.oncourse.controller.find;

import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.cayenne.AttachmentRelation;
import ish.oncourse.cayenne.Document;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.entity.CogItem;

import java.util.EventObject;
import java.util.concurrent.Callable;

import org.apache.cayenne.exp.Expression;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FindRelatedRecordsHandler {
	
	private ListController<? extends PersistentObjectI> source;
	
	protected final static Logger logger = LogManager.getLogger();

	public FindRelatedRecordsHandler(ListController source) {
		this.source = source;
	}
	
	public void showRelatedRecords(ListController contr, Expression expression) {
		// Registered with the source's controller manager before the filter is set and the list is
		// loaded.
		source.controllerManager().addController(contr);
		contr.setMainFilter(expression);
		contr.resetTreeFilter();
		contr.refreshCustomComponents();
		contr.updateList();
		contr.getTableModel().run();
		
		// With no selected records after loading, the user is told and the new controller is
		// disposed.
		if (contr.selectedRecordsCount() == 0) {
			contr.getFrame().createModalDialog("No related records were found");
			contr.dispose();
		}
	}
	
	
	public Expression getRelDocumentsExp() {
    	// Matches attachment relations by the source class's simple name and the highlighted
    	// record ids.
    	Expression exp = Document.ATTACHMENT_RELATIONS.dot(AttachmentRelation.ENTITY_IDENTIFIER)
				.eq(this.source.getObjectClass().getSimpleName());

		exp = exp.andExp(Document.ATTACHMENT_RELATIONS.dot(AttachmentRelation.ENTITY_RECORD_ID).in(this.source.highlightedRecordsIds()));
		return exp;
    }
	
    public CogItem createCogItem(final Class<? extends ListController> contr, final Callable<Expression> expression) {
    	CogItem cogItem = new CogItem(new IActionStrategy() {
			
			@Override
			public void execute(EventObject e) {
				// limit the number of highlighted records used in one expression
				if (source.highlightedRecordsCount() > 1000) {
					source.getFrame()
							.createModalDialog("Find related records can only be used for up to 1000 records. If you need more than this, consider working in batches, setting up an advanced search or using scripts and tags to create searchable data.");
					return;
				}
				
				try {
					// The expression is evaluated only on click, so it uses the highlight at that
					// moment. Any failure is logged and rethrown unchecked.
					showRelatedRecords(contr.newInstance(), expression.call());
				} catch (Exception ex) {
					logger.catching(ex);
					throw new RuntimeException(ex);
				}
			}
		}, null);
    	
    	return cogItem;
    }

}
