/*
 * Drives an advanced-search sheet over the records listed by a parent ListController, keeping an
 * ordered set of FindLineController rows that each turn user input into an ExpressionLine. On
 * find, updateExpression clears the parent's find filter and adds one filter per row under the
 * chosen query operator; the list is then refreshed and the sheet closed, while cancel clears the
 * filter instead. The cog popup lists saved finds and caches them by primary key in savedFindsMap,
 * which actionPerformed later reads to rebuild rows through setSavedFind. Validation results
 * switch the find button and the save item on or off.
 */
package ish.oncourse.controller.find;

import foxtrot.AsyncTask;
import foxtrot.AsyncWorker;

import ish.event.AccessRightsChangeEvent;
import ish.event.CustomPropertyChangeEvent;
import ish.event.CustomValueChangeEvent;
import ish.oncourse.ContextManager;
import ish.oncourse.cayenne.CayenneContext;
import ish.oncourse.cayenne.PersistentObjectI;
import ish.oncourse.cayenne.SavedFind;
import ish.oncourse.cayenne.Tag;
import ish.oncourse.cayenne.glue.PersistentObject;
import ish.oncourse.controller.ListController;
import ish.oncourse.controller.LoginController;
import ish.oncourse.controller.ViewController;
import ish.oncourse.view.find.FindView;
import ish.persistence.CommonExpressionFactory;
import ish.persistence.ExpressionLine;
import ish.view.FindProperties;
import ish.view.StyleManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.apache.cayenne.Cayenne;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Every cast of getParentController() to ListController<T> assumes the parent passed to the
 * constructor is a ListController, otherwise these calls throw ClassCastException.
 */
public class FindController<T extends PersistentObjectI> extends ViewController
{
	private static final Logger logger = LogManager.getLogger();

	public static final String ACTION_FIND = "find_action";
	public static final String ACTION_CANCEL = "cancel_action";
	public static final String ACTION_COG = "find_cog_action";
	public static final String ACTION_ADDLINE = "addLine_action";
	public static final String SPECIAL_ACTION_SAVE_FIND = "save_find";
	public static final String SPECIAL_ACTION_MANAGE_FIND = "manage_find";
	/**
	 * Prefix for the action command of a saved-find menu item, followed by that find's primary
	 * key, for example "savedFind:42".
	 */
	public static final String SPECIAL_ACTION_SAVED_FIND = "savedFind:";

	/**
	 * Key holding the chosen operator; updateExpression and createExpressionForSavedFind cast its
	 * value to Integer, so it must stay an Integer.
	 */
	public static final String QUERY_OPERATOR = "queryOperator";
	
	/**
	 * Row order matches the order in the view, because rows are added to and removed from both
	 * together.
	 */
	Vector<FindLineController<T>> searchlines = new Vector<FindLineController<T>>();
	/**
	 * Stays null until getSavedFinds runs and is rebuilt on every popup, so a saved-find action
	 * resolves against the map of the most recently built menu.
	 */
	public Map<String,SavedFind> savedFindsMap;
    
    public Vector<FindLineController<T>> getSearchlines()
    {
		return searchlines;
	}

    private boolean isDisplayed = false;

    /**
     * Searches for records of the same entity as the ListController parent.
     */
    @SuppressWarnings("unchecked")
	public FindController(ViewController parent)
    {
        super(parent, false, parent.getContext());

        // The default operator is whichever value the choices map iterator yields first.
        setValueForKey(QUERY_OPERATOR, CommonExpressionFactory.getQueryOperatorChoices().values().iterator().next());

        // init builds the FindView before super.init runs, so the view exists for the rest of
        // set-up.
        init();
    }

    public Map<String,?> getChoicesForKey(String key)
    {
        if(QUERY_OPERATOR.equals(key)) {
            return CommonExpressionFactory.getQueryOperatorChoices();

        }
        return super.getChoicesForKey(key);
    }

    @Override
    public void init()
    {
        setViewPanel(new FindView(this), "CONTROL_PANEL_NONE");
        super.init();
    }

    /**
     * Displays FindController in sheet.
     * 
     */
    public void showFindScreen()
    {
        setFrameTitle(this);
        // Guarantees at least one row on the first showing; dispose here does not clear
        // searchlines, so rows from an earlier showing come back.
        if(searchlines.size() == 0) {
            addNewSearchLine(null);
        }
        // lines kept from the last showing left this controller when it closed: validate them again
        for (FindLineController<T> line : searchlines) {
            addChild(line);
        }

        // The sheet is created only after all rows are attached as children.
        getFrame().createSheet(getEditView());
        isDisplayed = true;
        setDefaultButton();
    }
    

	public void setDefaultButton()
	{
		// Carries the frame as the event value, so it is sent after the sheet has been created.
		fireEvent(new CustomPropertyChangeEvent(this,
                ACTION_FIND, "default_button_changed", getFrame()));
	}

    /**
     * Checks whether FindController is currently displayed in sheet
     * 
     * @return true if the find sheet is displayed
     */
     public boolean getIsDisplayed()
    {
        return isDisplayed;
    }
    
    public boolean dispose()
    {
        getFrame().removeSheet();
        isDisplayed = false;

        return super.dispose();
    }

    /**
     * Returns the find properties of the entity, which searches are performed on.
     * 
     * @return find properties of the parent list controller
     */
    public FindProperties getFindProperties() {
        return ((ListController<T>)getParentController()).getFindProperties();
    }
    
    /**
     *  Adds a new search line, filled from the given expression line if there is one, to the user interface.
     */
    public FindLineController<T> addNewSearchLine(ExpressionLine eLine)
    {
        // The row's view is added before the row joins searchlines, and the frame is validated
        // later on the event thread so the layout picks up the new row.
        FindLineController<T> line = new FindLineController<T>(this, eLine);
        getFindView().addSearchLine(line.getEditView());
        searchlines.add(line);

        updateRemoveButton();
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                getFrame().validate();
            }
        });
        return line;
    }

    /**
     * With no rows the button reads "Find All", otherwise "Find"; when exactly one row is left,
     * that row receives an access-rights event for remove_action with level 0.
     */
    private void updateRemoveButton()
    {
        if(searchlines.size() == 0) {
            fireEvent(new CustomPropertyChangeEvent(this,
                    ACTION_FIND, "label_changed", "Find All"));
        } else {
            fireEvent(new CustomPropertyChangeEvent(this, 
                    ACTION_FIND, "label_changed", "Find"));
        }
        if(searchlines.size() == 1) {
            searchlines.get(0).fireEvent(new AccessRightsChangeEvent(this,
                    "remove_action", 0));
        }

    }

    public void removeSearchLine(FindLineController<T> line)
    {
        // Order matters: the view is removed, then the row is dropped and disposed, and validation
        // runs last so the find button reflects only the remaining rows.
        getFindView().removeSearchLine(line.getEditView());
        searchlines.remove(line);
        line.dispose();
        //NOTE: remember to tell the removed line to clean itself up.

        updateRemoveButton();
        
        processValidation();
    }
    
    public void removeAllSearchLines()
    {
        // Walks backwards because each removal shrinks the vector; walking forward by index would
        // skip every other row.
        for (int i = searchlines.size() - 1; i >= 0; i--) {
            removeSearchLine(searchlines.get(i));
        }
    }
    
    public void updateExpression()
    {
        // Unboxing fails with NullPointerException if no operator has been set.
        int queryOperator = (Integer)getValueForKey(QUERY_OPERATOR);
        ((ListController<T>) getParentController()).setFindFilter(null);
        for (FindLineController<T> line : searchlines) {
	        // The parent filter was reset just before, so filters from an earlier find never pile
	        // up; each row's expression is added with the same operator.
	        Expression expression = line.getUpdatedExpression().toExpression(getContext());
	        ((ListController<T>) getParentController()).addQueryFilter(queryOperator, expression);
        }
    }

    public void findRecord()
    {
        // Only failures in building the expression or setting the title are caught here; the sheet
        // then stays open. Errors inside the deferred runnable are not covered by this catch.
        try {
            updateExpression();
            getParentController().setFrameTitle(this);
            
            // Refreshing the list and closing the sheet are deferred to the event thread, after
            // the filter is already in place.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    getParentController().fireEvent(
                            new CustomPropertyChangeEvent(this,"search_field", "search_field_advanced_find", (Boolean)(getSearchlines().size() > 0)));

                    ((ListController<T>)getParentController()).updateList();
                    dispose();
                    // focus on first element, so advanced search box dont remain focused
                    getParentController().getEditView().getComponent(0).requestFocusInWindow();
                }
            });

        } catch(Exception e) {
            logger.error("Find Record Error",e);
        }
    }

    /**
     *  Cancels the find. Eventually removes the find filter.
     */
    public void cancelFind()
    {
        // Restores the parent's own title, undoing the "Finding ..." title set while the sheet is
        // shown.
        getParentController().setFrameTitle(getParentController());

        ((ListController<T>)getParentController()).setFindFilter(null);
        ((ListController<T>)getParentController()).updateList();
        dispose();
        // focus on first element, so advanced search box dont remain focused
        getParentController().getEditView().getComponent(0).requestFocusInWindow();
    }

    /**
     * Sets the title of the parent controller frame to indicate that a find is being conducted.
     */
    public void setFrameTitle(ViewController controller)
    {
        // The argument is ignored; the title is always built from the parent's plural entity name.
        getFrame().setTitle("Finding " + ((ListController<T>)getParentController()).getPluralEntityName());
    }

    /**
     * Returns the PropertyList key for entity related preferences.
     * This implementation returns "find".
     */
    public String getPreferenceIdentifier()
    {
        return "find";
    }

    protected String defaultCacheKeyForEntity() {
        // The cache key comes from the entity class of the parent's find properties.
        return PersistentObject.defaultCacheKeyForEntity(getFindProperties().getPersistentClass());
    }


    private FindView getFindView()
    {
        return (FindView)getEditView();
    }

    public void actionPerformed(ActionEvent e)
    {
        if(ACTION_FIND.equals(e.getActionCommand())) {
            findRecord();
        } else if(ACTION_CANCEL.equals(e.getActionCommand())) {
            cancelFind();
        } else if(ACTION_ADDLINE.equals(e.getActionCommand())) {
            addNewSearchLine(null);
		} else if(ACTION_COG.equals(e.getActionCommand())) {
			// The event source must be a JComponent; the popup opens just below it, at an offset
			// equal to its height.
			JComponent source = (JComponent) e.getSource();
			
			JPopupMenu advancedPopupMenu = getFindMenu(source,this);
			advancedPopupMenu.show(source, 0, source.getHeight());
		} else if(SPECIAL_ACTION_MANAGE_FIND.equals(e.getActionCommand())) {		

			// Removes the find sheet before the manage dialog is created; anything thrown in run
			// reaches failure and is only logged.
			AsyncWorker.post(new AsyncTask() {

				@Override
				public Object run() {
					getFrame().removeSheet();
					new ManageSavedFindController(thisController());
					
					return null;
				}

				@Override
				public void failure(Throwable arg0) {
					logger.error("Manage saved finds error", arg0);
				}

				@Override
				public void success(Object arg0) {
					//noop
				}
				
			});
		} else if(SPECIAL_ACTION_SAVE_FIND.equals(e.getActionCommand())) {			
			
			AsyncWorker.post(new AsyncTask() {
				
				@Override
				public Object run() {
					
                    getFrame().removeSheet();
					// The saved-find string is built from the rows as they stand when the save
					// action runs.
					new SaveFindController(thisController(),createExpressionForSavedFind());					
					return null;
				}
				
				@Override
				public void success(Object arg0) {
					//noop					
				}
				
				@Override
				public void failure(Throwable arg0) {
					logger.error("Save find error", arg0);
				}
			});
		} else if(e.getActionCommand().startsWith(SPECIAL_ACTION_SAVED_FIND)) {
            // Strips the prefix to get the key, for example "savedFind:42" becomes "42", matching
            // the keys stored by getSavedFinds via the primary key's toString.
            String sfId = e.getActionCommand().replaceFirst(SPECIAL_ACTION_SAVED_FIND, "");
            SavedFind sf = savedFindsMap.get(sfId);
            // An unknown key yields null, and setSavedFind then only clears the rows.
            setSavedFind(sf);
		} else {
			super.actionPerformed(e);
		}
    }

	public String createExpressionForSavedFind() {
		// Each row's updated expression is gathered in row order, then serialized together with
		// the current operator.
		Vector<ExpressionLine> exLines = new Vector<ExpressionLine>();
		for (FindLineController<T> line : searchlines) {
			exLines.add(line.getUpdatedExpression());
		}
		
		String expressionString = ExpressionLine.assembleExpressionLinesForSavedFind((Integer) this.getValueForKey(QUERY_OPERATOR),exLines);
		return expressionString;
	}
	
	/**
	 * The menu lists saved finds first, then "Save find...", which is enabled only when validation
	 * has no failures, and then "Manage find...".
	 */
	public JPopupMenu getFindMenu(JComponent source,ActionListener listener) 
	{
		JPopupMenu advancedPopupMenu = new JPopupMenu();			
		advancedPopupMenu.setInvoker(source);
				
		//resolve saved finds to popup menu
		List<JComponent> savedFinds = getSavedFinds(listener);
		if(savedFinds.size() > 0) 
		{
			for (JComponent savedFind : savedFinds) {
				advancedPopupMenu.add(savedFind);
			}					
		}
		
		//create additional items
		JMenuItem sFind = new JMenuItem();
		sFind.setFont(StyleManager.PopupMenuFont);
		sFind.setActionCommand(SPECIAL_ACTION_SAVE_FIND);			
        sFind.setEnabled(!getValidationResult().hasFailures());  
        sFind.setText("Save find...");
        sFind.addActionListener(listener);
        

        JMenuItem mFind = new JMenuItem();
        mFind.setFont(StyleManager.PopupMenuFont);
        mFind.setActionCommand(SPECIAL_ACTION_MANAGE_FIND);			
        mFind.setEnabled(true);  
        mFind.setText("Manage find...");
        mFind.addActionListener(listener);

        advancedPopupMenu.add(sFind);
        advancedPopupMenu.add(mFind);
        
        return advancedPopupMenu;
	}

	public void setSavedFind(SavedFind sf) 
	{
        // Rows are cleared first, so a null saved find leaves an empty sheet that reads "Find
        // All".
        this.removeAllSearchLines();
        if(sf==null){
            return;
        }
        
        this.setValueForKey(QUERY_OPERATOR, sf.getQueryOperator());
        // The event lets the view show the restored operator.
        fireEvent(new CustomValueChangeEvent(this, QUERY_OPERATOR));
        
        ExpressionLine[] eLines = null;
        try {
            eLines = CommonExpressionFactory.recreateExpressionFromString(sf.getExpressionString(), getFindProperties().getPersistentClass());
        } catch (Throwable e) {
            // the saved find cannot be restored, so it is removed
            CayenneContext context = ContextManager.getNewDedicatedContext();
            SavedFind sfCopy = (SavedFind) context.localObject(sf);
            String savedFindName = sfCopy.getName();
            
            context.deleteObjects(new SavedFind[]{sfCopy});
            context.commitChanges();
            // After the dialog, no rows remain because they were cleared at the start.
            getFrame().createModalDialog("The saved find with name "+savedFindName+" has failed, it was removed from system.");
            return;
        }
        // A null result leaves the sheet with no rows and only a warning logged.
        if(eLines == null) {
            logger.warn("Malformed saved find. Aborting restoring process");
            return;
        }
        
        for(ExpressionLine anELine : eLines) {
            this.addNewSearchLine(anELine);
        }		
	}	

	public List<JComponent> getSavedFinds(ActionListener listener) {
		// The current user's first name is appended to the label of each private saved find.
		String userName = LoginController.getCurrentUser().getFirstName();
		
		List<SavedFind> privateSavedFinds = ((ListController<T>)getParentController()).getPrivateSavedFinds();
		List<SavedFind> savedFinds = ((ListController<T>)getParentController()).getSavedFinds();		
		List<JComponent> result = new Vector<JComponent>();		

		//cache saved finds objects
		savedFindsMap = new LinkedHashMap<String, SavedFind>();
		
		JMenu privateSavedFindsMenu = new JMenu("More");
		privateSavedFindsMenu.setFont(StyleManager.PopupMenuFont);

		// Indexes 0 to 5 go straight into the result and later ones into the submenu; for example,
		// 8 private finds give 6 items, then a "More" menu holding 2, then a separator.
		for (int i = 0; i < privateSavedFinds.size(); i++) {
			SavedFind sf = privateSavedFinds.get(i);

			JMenuItem item = new JMenuItem();
			item.setFont(StyleManager.PopupMenuFont);
			item.setActionCommand(SPECIAL_ACTION_SAVED_FIND + Cayenne.pkForObject(sf));
			item.setEnabled(true);
			item.setText(sf.getName() + " (" + userName + ")");
			item.addActionListener(listener);
			// the first items go straight into the menu, the rest into the "More" submenu
			if (i <= 5) {				
				result.add(item);
			} else {
                privateSavedFindsMenu.add(item);
			}
			// Private and shared finds share one map, so a later entry with the same key
			// overwrites the earlier one.
			savedFindsMap.put(Cayenne.pkForObject(sf).toString(),sf);
		}
        // The submenu is added only when it has items, which is when there are more than six
        // finds.
        if (privateSavedFinds.size() > 6) {
            result.add(privateSavedFindsMenu);
        }
		if (privateSavedFinds.size() > 0) {
			result.add(new JSeparator());
		}
		JMenu savedFindsMenu = new JMenu("More");
		savedFindsMenu.setFont(StyleManager.PopupMenuFont);

		for (int i = 0; i < savedFinds.size(); i++) {
			SavedFind sf = savedFinds.get(i);

			JMenuItem item = new JMenuItem();
            item.setFont(StyleManager.PopupMenuFont);
			item.setActionCommand(SPECIAL_ACTION_SAVED_FIND + Cayenne.pkForObject(sf));
			item.setEnabled(true);
			item.setText(sf.getName());        
			
			item.addActionListener(listener);
			if (i <= 5) {			
                result.add(item);
			} else {
                savedFindsMenu.add(item);
			}
			savedFindsMap.put(Cayenne.pkForObject(sf).toString(),sf);
		}		
		// Shared finds follow the same rule: six direct items, the rest under "More", then a
		// separator if any exist.
		if(savedFinds.size()>6){
            result.add(savedFindsMenu);
		}
		if (savedFinds.size() > 0) {
			result.add(new JSeparator());
		}
		return result;
	}

	public SavedFind getSavedFind(String pk) {
		return savedFindsMap.get(pk);
	}

	@Override
	public void postValidationDelegate() {
		logger.debug("post validation delegate");
		super.postValidationDelegate();
        // Sends access level 1 for the find action when validation fails and level 4 otherwise.
        if(getValidationResult().hasFailures()) {
            fireEvent(new AccessRightsChangeEvent(this, ACTION_FIND, 1));
        } else {
            fireEvent(new AccessRightsChangeEvent(this, ACTION_FIND, 4));
        }
	}

    /**
     * Looks for tag property entries in search lines and for each adds alias path splits to the given query
     * @param query to prepare joins for
     */
    public void addAliasPathSplits(SelectQuery query) {
        // Each row whose property is a tag choice adds one alias split on taggingRelations, named
        // from the tag id; for example, tag id 7 gives "alias7".
        for(FindLineController<T> line : searchlines) {
            // A row with no property value makes equals throw NullPointerException here.
            if (line.getValueForKey("property").equals("tag_find_prop") ||
                    line.getValueForKey("property").equals("any_tag_find_prop")) {
                // The condition value of a tag row holds the tag's primary key, which is looked up
                // in the shared context.
                Object tagId = line.getValueForKey("condition");
                Tag tagValue = (Tag) Cayenne.objectForPK(ContextManager.getSharedContext(), Tag.class, tagId);
                if (tagValue == null) {
                    logger.warn("cannot find the tag");
                    // Skips only this line, so later lines still get their alias splits.
                    continue;
                }
                query.aliasPathSplits("taggingRelations", new String[]{"alias" + tagValue.getId()});
            }

        }
    }
}
