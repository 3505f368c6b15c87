/*
 * Defines a Swing table column bound to a named property of persistent objects. Alongside the
 * usual TableColumn data it carries sort state, tooltip permission and optional summary settings.
 * Every constructor chains to the ten-argument one, which stores the property key as both the
 * column identifier and the property key. A summary type, summary builder or percent width that is
 * not supplied stays null.
 */
package ish.view;

import ish.oncourse.cayenne.PersistentObjectI;

import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PersistentObjectTableColumn extends TableColumn {
	private static final long		serialVersionUID	= 1L;
	private static final Logger	logger	= LogManager.getLogger();
	
	private String propertyKey;
	/**
	 * This field is package-private and not set by any constructor, so it stays null until
	 * something assigns it.
	 */
	Integer	sortPriority;
	private boolean sortAscending;
	private boolean tooltipAllowed;
	private PersistentObjectTableColumnSummaryType summaryType;
	/**
	 * Holds null when no percentage width was supplied.
	 */
	private Float percentWidth;
    private SummaryBuilder summaryBuilder;

    public PersistentObjectTableColumn(String propertyKey, String columnName) {	    
		// The short forms default to model index 0 and width 75, with no renderer or editor and
		// tooltips off.
		this(0, 75, propertyKey, columnName);
	}

    public PersistentObjectTableColumn(String propertyKey, String columnName, Float percentWidth) {
		this(0,75,null, null, propertyKey, columnName,false,null,null,percentWidth);
	}
	
	public PersistentObjectTableColumn(String propertyKey, String columnName, PersistentObjectTableColumnSummaryType summaryProperty) {
		this(0,75,null, null, propertyKey, columnName,false,summaryProperty,null,null);
	}

    public PersistentObjectTableColumn(String propertyKey, String columnName, SummaryBuilder summaryBuilder) {
        this(0,75,null, null, propertyKey, columnName,false,null,summaryBuilder,null);
    }

    public PersistentObjectTableColumn(String propertyKey, String columnName, PersistentObjectTableColumnSummaryType summaryProperty, Float percentWidth) {
		this(0,75,null, null, propertyKey, columnName,false,summaryProperty,null,percentWidth);
	}

	
	public PersistentObjectTableColumn(int modelIndex, int width, String propertyKey, String columnName) {
		this(modelIndex, width, null, null, propertyKey, columnName, false);
	}
	
	public PersistentObjectTableColumn(int modelIndex, int width, TableCellRenderer cellRenderer, TableCellEditor cellEditor, String propertyKey, String columnName) {
		this(modelIndex, width, cellRenderer, cellEditor, propertyKey, columnName, false);
	}	

	public PersistentObjectTableColumn(int modelIndex, int width, TableCellRenderer cellRenderer, TableCellEditor cellEditor, String propertyKey, String columnName,boolean tooltipAllowed) {
		this(modelIndex, width, cellRenderer, cellEditor, propertyKey, columnName, tooltipAllowed,
				null,null,null);		
	}	

	public PersistentObjectTableColumn(int modelIndex, int width, TableCellRenderer cellRenderer, TableCellEditor cellEditor, String propertyKey, String columnName,boolean tooltipAllowed,PersistentObjectTableColumnSummaryType summaryType) {
		this(modelIndex, width, cellRenderer, cellEditor, propertyKey, columnName, tooltipAllowed,
				summaryType, null,null);
	}	

    public PersistentObjectTableColumn(int modelIndex, int width, TableCellRenderer cellRenderer, TableCellEditor cellEditor, String propertyKey, String columnName,boolean tooltipAllowed,PersistentObjectTableColumnSummaryType summaryType, SummaryBuilder summaryBuilder, Float percentWidth) {
		// super stores the model index, width, renderer and editor; a null renderer or editor
		// leaves the table's defaults in effect.
		super(modelIndex, width, cellRenderer, cellEditor);
		// Using the property key as identifier lets TableColumnModel.getColumnIndex find this
		// column by its key, while the header shows columnName.
		this.setIdentifier(propertyKey);
        this.setPropertyKey(propertyKey);
		this.setHeaderValue(columnName);
		this.setTooltipAllowed(tooltipAllowed);
		this.summaryType = summaryType;
		this.percentWidth = percentWidth;
        this.summaryBuilder = summaryBuilder;
	}

	public void setPropertyKey(String propertyKey) {
		this.propertyKey = propertyKey;
	}

	public String getPropertyKey() {
		return propertyKey;
	}


	/**
	 * Defaults to false, because no constructor sets it.
	 */
	public void setSortAscending(boolean sortAscending) {
		this.sortAscending = sortAscending;
	}

	public boolean getSortAscending() {
		return sortAscending;
	}


	public boolean getTooltipAllowed() {
		return tooltipAllowed;
	}
	public void setTooltipAllowed(boolean tooltipAllowed) {
		this.tooltipAllowed = tooltipAllowed;
	}
	
	/**
	 * Holds null unless the column was built with a constructor that takes a summary type.
	 */
	public PersistentObjectTableColumnSummaryType getSummaryType() {
		return summaryType;
	}
	
	public Float getPercentWidth() {
		return percentWidth;
	}

    public SummaryBuilder getSummaryBuilder() {
        return summaryBuilder;
    }

    /**
     * A callback that computes one summary value for this column from the objects it is given. A
     * column built with the ten-argument constructor can hold both a builder and a summary type.
     */
    public interface SummaryBuilder {
        Object generateSummary(List<PersistentObjectI> persistentObjects);
    }
}
