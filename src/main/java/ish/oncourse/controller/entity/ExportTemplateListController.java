/*
 * Lists export templates in a table with columns for name, entity, code and version. It finds
 * templates by name or key, and quick search matches the start of the name. Only templates that
 * have a script are listed. Templates whose key code starts with "ish." cannot be deleted, and a
 * dialog says so. A cog menu item writes the script of the one highlighted template to a .groovy
 * file the user picks.
 */
package ish.oncourse.controller.entity;

import ish.common.types.KeyCode;
import ish.oncourse.actions.IActionStrategy;
import ish.oncourse.actions.PermissibleAction;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.ExportTemplate;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.controller.ListController;
import ish.util.SwingUtil;
import ish.view.FindProperties;
import ish.view.PersistentObjectTableColumn;
import ish.view.PersistentObjectTableColumnModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JMenuItem;

import org.apache.cayenne.exp.Expression;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExportTemplateListController extends ListController<ExportTemplate> {
    private static final Logger logger = LogManager.getLogger();

	/**
	 * Builds the list from a saved find inside the given Cayenne context.
	 */
	public ExportTemplateListController(final CayenneContext context,	final SavedFind sf) {				
		super(ExportTemplate.class, context, false, true, false, sf);
	}

	public ExportTemplateListController() {
		super(ExportTemplate.class, true, true, true);
	}

	/**
	 * Columns appear in the order they are added here.
	 */
	protected PersistentObjectTableColumnModel createTableColumnModel() {
		PersistentObjectTableColumnModel model = new PersistentObjectTableColumnModel(getObjectClass());
		
		model.addColumn(new PersistentObjectTableColumn("name", "Name"));

		model.addColumn(new PersistentObjectTableColumn("entity", "Entity"));
				
		model.addColumn(new PersistentObjectTableColumn("keyCode", "Code"));				
		

		model.addColumn(new PersistentObjectTableColumn("versionNumber", "Version"));

		return model;
	}
	
	/**
	 * Registers two searchable fields, the name and the key code. getFindProperties also returns
	 * this.
	 */
	public static FindProperties findProperties() {
		FindProperties p = null;
		p = new FindProperties<ExportTemplate>(ExportTemplate.class);
		p.add("name", "name");
		p.add("keyCode", "key");
		
		return p;
	}

	/**
	 * Returns basic text description of the class
	 * 
	 * @return the name of the class
	 */
	public String getEntityName() {
		return "Export template";
	}

	@Override
	public FindProperties getFindProperties() {
		return findProperties();
	}
	
	@Override
	protected void initActions() {
		super.initActions(KeyCode.EXPORT_TEMPLATE);
	}
	
	@Override
	public Expression getBaseQueryFilter() {
		// Rows with a null script are left out of every query this controller runs.
		return ExportTemplate.SCRIPT.isNotNull();
	}
	
	@Override
	public void setQuickSearchText(String searchString) {
		// Matches names that start with the text, ignoring case, so "con" finds "Contact export".
		setFindFilter(ExportTemplate.NAME.startsWithIgnoreCase(searchString));
	}
	
	@Override
	public boolean deleteRecord(PersistentObjectI po) {
		if (po instanceof ExportTemplate) {
    	  // Any key code starting with "ish." blocks deletion and shows a dialog. Objects that are
    	  // not ExportTemplates return false without being deleted.
    	  if(((ExportTemplate)po).getKeyCode().startsWith("ish.")) {
    	     getFrame().createModalDialog("Export Templates provided by ish cannot be deleted.");
    	     return false;
    	  } else {
    	     return super.deleteRecord(po);
    	  }
		}
		return false;
		
	}
	
	
	private void exportTemplateFile() {
		// Reads only the first highlighted record. The menu item is enabled only when exactly one
		// record is highlighted.
		final ExportTemplate template = (ExportTemplate) highlightedRecords().get(0);
		if (template != null && template.getScript() != null) {

			File file = SwingUtil.saveFileDialog(null, "Save to disk: choose location", 
					template.getName(), "groovy");
			
			if(file != null) {
				
				try {
					// If the file already exists, the FileOutputStream below overwrites it.
					file.createNewFile();
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						// getBytes() encodes the script with the platform default charset.
						fos.write(template.getScript().getBytes());
					} finally {
						// The finally block closes the stream even when the write throws.
						if (fos != null)
							fos.close();
					}								
					
					
				} catch (IOException e) {
					logger.error("Unable to save export template file", e);
					if (file.exists()) {
						getFrame().createModalDialog("The file was not saved");
					}
				}
				
			}
			
			// Covers a cancelled dialog, where file is null, and a file that is still missing
			// after the write.
			if (file == null || !file.exists()) {
				getFrame().createModalDialog("The file was not saved");
			}
		}
	}
	
	@Override
	public List<JMenuItem> getCogMenuItems() {
		List<JMenuItem> cogItems = new ArrayList<JMenuItem>();
		int count = highlightedRecordsCount();

		
		CogItem cogItem = new CogItem(new IActionStrategy() {

			@Override
			public void execute(EventObject e) {
				exportTemplateFile();
			}

		}, null);

		// The item stays disabled for zero or several highlighted records, because
		// exportTemplateFile uses only the first one.
		cogItem.setEnabled(count == 1);
		cogItem.setText("Save Export Template file on disk");
		cogItems.add(cogItem);
		
		// Each item's action takes the item's text as its name, and this controller receives its
		// action events.
		for (JMenuItem menuItem : cogItems) {
			if (menuItem != null) {
				((PermissibleAction) menuItem.getAction()).setName(menuItem.getText());
				menuItem.addActionListener(this);
			}
		}
		
		return cogItems;
	}
}
