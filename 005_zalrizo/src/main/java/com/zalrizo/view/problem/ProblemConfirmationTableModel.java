package com.zalrizo.view.problem;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.presentation.PresentationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Specific model for problem confirmation operations. 
 */
class ProblemConfirmationTableModel<T extends IProblemIdObject<?, ?>> 
            extends AbstractTableModel {

    private static final long serialVersionUID = -6274099018609661049L;

    private IProblemIdConfig config;
    private List<T> problems;
	private boolean ignoreByDefault; 
    private int fieldCount;
    private IFieldsMetaData fieldsMetaData;
    private String[] columnNames;
    private List<Object[]> rows;
    private boolean fieldsChecked = false;

    /**
     * Constructs table model of provider problem type and arbitrary problems. 
     * 
     * @param config a configuration of the problem 
     */
    public ProblemConfirmationTableModel(IProblemIdConfig config, boolean ignoreByDefault) {
        super();
        this.config = config;
    	fieldsMetaData = loadFieldsMetaData();
    	// loadFieldsMetaData reads config, so config must be assigned first.
    	String[] fields = config.getFieldsOrder();
    	fieldCount = fields.length;
		this.ignoreByDefault = ignoreByDefault;
        // The layout is Ignore, then the configured fields, then Description. For example, fields
        // {"A","B"} give 4 columns with Description at index 3.
        columnNames = new String[fieldCount + 2];
        columnNames[0] = "Ignore";
        System.arraycopy(fields, 0, columnNames, 1, fieldCount);
        columnNames[fieldCount + 1] = "Description";
        rows = new ArrayList<Object[]>();
        problems = new ArrayList<T>();
    }
    
    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int column){
        return columnNames[column];
    }
    
    /**
     * Adds a problem to the table model.
     * 
     * @param problem problem to add
     */
    public void addProblem(T problem) {
        // The new row's index is taken before adding, so the insert event covers exactly that row.
        int idx = rows.size(); 
        addProblemImpl(problem);
        fireTableRowsInserted(idx, idx);
     }

    /**
     * Adds problems to the table model.
     * 
     * @param problems problems to add
     */
    public void addProblems(Collection<T> problems){
        // The batch is reported as one insert event, from the first new row to the last.
        int idx = rows.size();
        for(T t: problems){
            addProblemImpl(t);
        }
        if(rows.size() > idx){
            fireTableRowsInserted(idx, rows.size() - 1);
        }
    }
    
    /**
     * Adds a problem to the table model without any table 
     * notification update.
     * 
     * @param problem a problem to be added to this table
     */
    protected void addProblemImpl(T problem) {
		// The problems list and the rows list must stay index-aligned, because
		// getProblemIdObjectAt reads a problem by row index.
		problems.add(problem);
        Object[] row = new Object[getColumnCount()];
        // Column 0 starts at the default ignore flag, boxed as a Boolean.
        row[0] = ignoreByDefault;
        // Cell values are computed once here. Later changes to the problem are not reflected in
        // the table.
        for(int i = 1; i <= fieldCount; ++i){
            row[i] = getCellValue(getColumnName(i), problem);
        }
        String descr = problem.getDescription();
        row[fieldCount + 1] = replaceIdentifiers(descr);
        rows.add(row);
        // Only the first problem added is checked. The flag is not reset by uninitialize.
        checkProblemFields(problem);
    }

    private void checkProblemFields(T problem){
        if(!fieldsChecked){
            for(String field: config.getFieldsOrder()){
                // Formatted fields are skipped because their value comes from the format pattern
                // rather than from a field of the problem.
                if(!config.isFormattedField(field) && !problem.hasField(field)){
                    String msg = "Problem " + problem.getClass().getName()
                                 + " doesn't have a field \"" + field + "\" in the context."
                                 + "Please check the problem source and add the field to the context if needed";
                    ViewSystem.getLogFacility().warning().write(msg);
                }
            }
            fieldsChecked = true;
        }
    }
    
    private Object getCellValue(String columnName, T problem) {
        Object result;

        // The raw check comes first, so a field that is both raw and formatted is read raw. Raw
        // values keep their type and get no identifier replacement.
        if (config.isRawField(columnName)) {
            result = problem.getValue(columnName);
        } else {
            if (config.isFormattedField(columnName)) {
                TextFormatter formatter = TextFormatter.getInstance();
                String format = config.getFormat(columnName);
                result = formatter.format(format, problem, fieldsMetaData);
            } else {
                result = problem.getValue(columnName);
            }
            
            if (result instanceof String || result instanceof Value && ((Value) result).type() == Value.typeAlphaNumeric) {
                result = replaceIdentifiers( result );
            }
        }

        return result;
    }
    
    /**
     * Returns instance of <code>IProblemIdObject</code> which corresponds 
     * to specific row in the table.
      * 
     * @param row row index in the table starting with 0
     * @return problem identifier object of <code>IProblemIdObject</code> generic 
     * type, which corresponds to a table row.
     */
    public T getProblemIdObjectAt(int row){
        return problems.get(row);
    }
    
    /**
     * Returns column names of this table. 
     *       
     * @return a column names of this table 
     */
    public String[] getColumnNames(){
        return columnNames;
    }
    
    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return rows.size();
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return columnNames.length;
    }
    
    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int row, int col){
        // Only the Ignore column can be edited. All other cells are fixed when the row is added.
        return col == 0;
    }
    
    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col){
        return rows.get(row)[col];
    }

    /**
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object value, int row, int col){
        rows.get(row)[col] = value;
        fireTableCellUpdated(row, col);
    }
    
    /**
     * Notifies the table about model changes. After such initialization 
     * all previously added problems are displayed using an appropriate 
     * format for each field to prevent data traversing bottleneck.   
     * This method is needed if the model was changed without any 
     * table notification update.
     * 
     * @see #uninitialize
     */
    public void initialize(){
        int rowCount = getRowCount();
        // With no rows nothing is fired, which avoids the invalid range (0, -1).
        if(rowCount > 0){
            fireTableRowsUpdated(0, rowCount - 1);
        }
    }

    /**
     * Removes all added problems from this table.
     * Moreover this method de-initialize table from 
     * internal data structures to prevent nasty memory leaks.  
     * 
     * @see #initialize
     */
    public void uninitialize(){
        // Both lists are cleared together so they stay aligned.
        problems.clear();
        rows.clear();
        fireTableDataChanged();
    }
    
    private IFieldsMetaData loadFieldsMetaData(){
        IMetaData metaData = null;
        Object metadataId = config.getFieldsMetaDataId();
        if(metadataId != null){
            MetaDataRegistry registry = MetaDataRegistry.getInstance();
            metaData = registry.getMetaData(metadataId);
        }
        // Returns null when the config has no metadata ID or the registry has no entry for it.
        // That null is passed on to the formatter.
        return metaData != null ? metaData.getFieldsMetaData() : null;
    }


    /**
     * Returns a String built from toString(). A null input stays null.
     */
    private static Object replaceIdentifiers( Object raw_obj ) {
		Object obj = null;
		
		if ( raw_obj != null ) {
			obj = PresentationUtil.replaceIdentifiersOnPresentations( raw_obj.toString() );
		}
		
		return obj;
    }    
    
}
