/*
 * A Swing dialog lists renderer settings keys in a one-column sorted table and opens the
 * default-renderer config dialog for the selected key, in edit or view mode depending on a
 * permission. A fixed "Superset fields" row is added first, kept at the top by a custom comparator
 * and drawn bold by the cell renderer. Construction runs jbInit to build the components and then
 * prepare, which installs the model, restores saved table settings and fills the rows; prepare
 * relies on the table and edit button that jbInit creates. Two key strokes on the focused table
 * start superset generation after confirmation, or print a font and background check to standard
 * error. Closing stores the table settings under the same preferences key that prepare restores
 * from.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;
import com.zalrizo.view.renderer.FormatStyle;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.renderer.IValueRendererInfo;
import com.zalrizo.view.renderer.IValueRenderersMap;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.permission.DefaultFormatsUsagePermission;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Utility class with GUI interface allowing to choose and edit default
 * renderers settings.<br>
 */

public class VDefaultRendererSchemaListEditor extends VDialog
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both strokes are registered with WHEN_FOCUSED, so they act only while the table itself has
	 * keyboard focus.
	 */
	private static final String GENERATE_SUPERSET_KEY_STROKE = "ctrl alt shift S";
	private static final String CHECK_SETTINGS_KEY_STROKE = "ctrl alt shift C";
	
	JPanel rendererSchemaListPanel_ = new JPanel();
	BorderLayout rendererSchemaListPanelBorderLayout_ = new BorderLayout();
	VSortedTable rendererSchemaListTable_;
	DefaultTableModel rendererSchemaListTableModel_;
	JScrollPane centerScrollPane_;

	// Panel prawoprzyciskowy
	VEqualSizeButtonPanel rightButtonsPanel_;
	// Przycisk "Edit..."
	JButton editButton_;
	// Przycisk "Close"
	JButton closeButton_;
	/**
	 * Read once when the instance is created, before the constructor body runs; it picks both the
	 * edit button label and which config dialog method runs.
	 */
	private boolean editable = DefaultFormatsUsagePermission.canEditFormatDefaults();
	
	/** kluczy podstawowy, pod którym przechowywane s¹ informacje na temat ostatniego rozwiniêcia okna */
	public static final String USER_PREFERENCES_ACCESS_KEY 	= "DefaultRendererSchemaListEditorExpandingHistory";

	/** nazwa kolumny na listê schematów */
	private static final String SCHEMAS_COLUMN 	=  "Schemas";

	/**
	 * Constructor for object which represents this class
	 * @param parent owner frame
	 * @param title dialog title
	 * @param modal whether the dialog is modal
	 */
	public VDefaultRendererSchemaListEditor(Frame parent, String title, 
											boolean modal) 
	{
		super(parent, title, modal);
		// Any exception from these steps is printed and swallowed, so the constructor still
		// returns a dialog.
		try 
		{
			// Order matters: prepare uses the table and edit button built by jbInit, and
			// setCancelButton needs closeButton_ to exist.
			jbInit();
			prepare();
			pack();
			setCancelButton(closeButton_);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	} // VDefaultRendererSchemaListEditor()

	protected Dimension getPreferredMinimumSize()
	{
		return new Dimension(500,500);
	}
	
	/**
	 * Initialization of graphics subsystem
	 * @exception Exception if a component cannot be instantiated
	 */
	void jbInit() throws Exception 
	{
		centerScrollPane_ 	= (JScrollPane)Beans.instantiate(getClass().getClassLoader(), JScrollPane.class.getName());
        rendererSchemaListTable_ = (VSortedTable)Beans.instantiate(getClass().getClassLoader(), VSortedTable.class.getName());
        // Filtering search is on only when the global field-list context search mode is FILTER.
        rendererSchemaListTable_.setFilteringSearchEnabled(ViewSystem.FieldListContextSearchMode.FILTER == ViewSystem.getFieldListContextSearchMode());        
		rendererSchemaListTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				rendererSchemaListTable__valueChanged();
			}	
		});
		
		// set renderers for rows
		rendererSchemaListTable_.setDefaultRenderer(Object.class, new SettingsTableRenderer());
		// super-superset renderers schema is always the first schema in the list
        rendererSchemaListTable_.setCustomRowsComparator(new VSortedTable.ICustomRowsComparator(){
        	          // Row 0 sorts before every other row and every other row sorts after it; any
        	          // other pair compares as 0. For example compareRows(0,5) gives -1, (5,0)
        	          // gives 1 and (3,5) gives 0.
        	          public int compareRows(int row1,int row2){
        	           return row1==0?-1:row2==0?1:0;}});
		rendererSchemaListTable_.registerKeyboardAction(new ActionListener(){public void actionPerformed(ActionEvent event){
			confirmAndGenerateSuperset();}},
		           KeyStroke.getKeyStroke(GENERATE_SUPERSET_KEY_STROKE),JComponent.WHEN_FOCUSED);
		rendererSchemaListTable_.registerKeyboardAction(new ActionListener(){public void actionPerformed(ActionEvent event){
			// The guard is needed because getSelectedRendererKey passes the selected row to
			// getValueAt, and that row is -1 when nothing is selected.
			if(rendererSchemaListTable_.getSelectedRow() >= 0) checkRendererSettings(getSelectedRendererKey());}},
		           KeyStroke.getKeyStroke(CHECK_SETTINGS_KEY_STROKE),JComponent.WHEN_FOCUSED);
        
		rendererSchemaListPanel_.setLayout(rendererSchemaListPanelBorderLayout_);
		rendererSchemaListPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
		rendererSchemaListPanelBorderLayout_.setVgap(5);
		rendererSchemaListPanel_.add(centerScrollPane_, BorderLayout.CENTER);
		centerScrollPane_.setViewportView(rendererSchemaListTable_);
	 
		// Inicjalizacja przycisków
		editButton_ = (JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
		editButton_.setText(editable ? "Edit..." : "View...");//$NON-NLS-1
		editButton_.addActionListener(new ActionListener() {
			  public void actionPerformed(ActionEvent e) {
				      editButton_actionPerformed();
				  }
			  });

        closeButton_ = (JButton)Beans.instantiate(getClass().getClassLoader(), JButton.class.getName());
		closeButton_.setText("Close");
		closeButton_.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				closeButton_actionPerformed(e);}});
		
		// panel prawostronny
		rightButtonsPanel_ = new VEqualSizeButtonPanel(
			VEqualSizeButtonPanel.VERTICAL_POZITION);
		rightButtonsPanel_.addButton(editButton_);
		rightButtonsPanel_.addButton(closeButton_);
			
		rendererSchemaListPanel_.add(rightButtonsPanel_, BorderLayout.EAST);

		getContentPane().add(rendererSchemaListPanel_);
	} // jbInit()
	

	/**
	 * protected prepare
	 */
	protected void prepare()
	{
		// No cell can enter edit mode, so a double click reaches the mouse listener added below.
		rendererSchemaListTableModel_ = new DefaultTableModel() 
			{
				private static final long serialVersionUID = 1L;

				public boolean isCellEditable(int rowIndex, int vColIndex) 
				{
					return false;
				}
			};
		rendererSchemaListTableModel_.addColumn(SCHEMAS_COLUMN);
		rendererSchemaListTable_.setModel(rendererSchemaListTableModel_);
		rendererSchemaListTable_.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rendererSchemaListTable_.getTableHeader().setReorderingAllowed(false);
		rendererSchemaListTable_.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		rendererSchemaListTable_.sizeColumnsToFitHeaderText();
		// Settings are restored after the model and column sizing are in place, so the saved state
		// is applied to the final column layout.
		rendererSchemaListTable_.restoreSettings(USER_PREFERENCES_ACCESS_KEY);
		rendererSchemaListTable_.addMouseListener(new MouseAdapter(){public void mouseClicked(MouseEvent event){           
			// The modifiers must equal BUTTON1_MASK exactly, so only a plain left double click
			// with no modifier keys held opens the config dialog.
			if(event.getClickCount()==2 && event.getModifiers()==MouseEvent.BUTTON1_MASK){
				editButton_actionPerformed();}}});
		
		// super-superset renderers schema is always present in the list
		appendRendererKeyRow("Superset fields");
		
		// populate table with rows
		Object[] rows = RendererSystem.getInstance().getAllRenderersKey();
		for(int row=0;row<rows.length;row++) appendRendererKeyRow(rows[row]);
		// Selecting cell (0,0) fires the selection listener, which enables the edit button.
		if(rendererSchemaListTableModel_.getRowCount()>0)
			rendererSchemaListTable_.setSelectedCell(0, 0);
		else editButton_.setEnabled(false);
		VUtilityFunctions.requestFocusToComponent(rendererSchemaListTable_);
	} // protected prepare

	
	/**
	 * Each renderer key becomes a single-cell row in the Schemas column.
	 */
	private void appendRendererKeyRow(Object rendererKey){rendererSchemaListTableModel_.addRow(new Object[]{rendererKey});}
	
	/**
	 * Returns the column 0 value of the selected row. Callers must make sure a row is selected,
	 * because -1 is not a valid row index.
	 */
	private Object getSelectedRendererKey(){
		return rendererSchemaListTable_.getValueAt(rendererSchemaListTable_.getSelectedRow(),0);}

	// Handler click editButton
	protected void editButton_actionPerformed() 
	{
		// The config dialog is owned by this dialog's parent window, not by this dialog.
		Window parentFrame = VUtilityFunctions
			.getParentWindow(this);
		// The wait cursor stays on until the edit or view call returns.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// The key is turned into a string, so the superset row passes "Superset fields" as the
		// schema name.
		String schemaName = getSelectedRendererKey().toString();
		if (editable)
			VDefaultRendererConfigDialog.editDefaultRenderer(parentFrame, schemaName);
		else
			VDefaultRendererConfigDialog.viewDefaultRenderer(parentFrame, schemaName);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	} // editButton_actionPerformed


	/**
	 * protected closeButton_actionPerformed
	 * @param event the close action event
	 */
	protected void closeButton_actionPerformed(ActionEvent event) 
	{
		// Close always records OK as the result. The table state is stored before dispose so that
		// the next prepare can restore it.
		modalResult_ = OK;
		rendererSchemaListTable_.storeSettings(USER_PREFERENCES_ACCESS_KEY);
		setVisible(false);
		dispose();
	} // closeButton_actionPerformed()

	protected void rendererSchemaListTable__valueChanged() 
	{
		// The edit button is enabled only while a row is selected; an empty selection reports -1.
		editButton_.setEnabled(rendererSchemaListTable_.getSelectedRow() >= 0);
	} //rendererSchemaListTable__valueChanged

	public static void main(String[] args) 
	{
		try 
		{
			// If the look and feel cannot be set, the error is ignored and the default one stays.
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		} 
		catch (Exception e) { }

		new VDefaultRendererSchemaListEditor(null, "Default RendererSchema list editor", true).showModal();
		// The exit runs only after showModal returns, that is, once the modal dialog is closed.
		System.exit(0);
	}
	
	// confirmation dialog opened before generating superset
    private void confirmAndGenerateSuperset()
    {
        // Only a YES answer continues; NO or closing the prompt leaves everything unchanged.
        if(JOptionPane.showConfirmDialog(this,
        		"This will generate superset renderer settings\n" 
        		+ "based on registering default schemas. Particular\n"
        		+ "default schemas will be rewritten in context of\n" + 
        		  "newly generated superset. It might cause undesired\n" +
        		  "changes in registered default schemas. Process?",
                "Confirm",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
        {
        	// A BadConfigFileException is shown in an error dialog together with its message;
        	// other exceptions are not caught here.
        	try{RendererSystem.getInstance().getSupersetRendererSettings().generateSupersetSchema();}
        	catch(BadConfigFileException ex)
        	{
        		JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this),
        				"Couldn't save generated superset: " + ex.getMessage(),
        				"Error",
        				JOptionPane.ERROR_MESSAGE);
        	}
        }
    } // confirmAndGenerateSuperset

    // check superset against basic pre-defined parameters 
    private void checkRendererSettings(Object rendererKey)
    {
		// A null key, or a key with no settings, returns without printing anything.
		if(rendererKey == null) return;
		IFieldsMetaDataRendererSettings rendererSettings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererKey.toString());
		if(rendererSettings == null) return;
		System.err.println("\n\n\n>>> Checking settings for key: "+rendererKey);
		for(String schemaName : rendererSettings.getRendererSchemaNames())
		{
			// Both flags come from the lowercased schema name. A schema named "Bold Black"
			// requires bold fonts and also turns on the black background check.
			boolean skipDefString = schemaName.toLowerCase().contains("black"); 
			boolean enforceBoldString = schemaName.toLowerCase().contains("bold");
			System.err.println("\n\n>>> Checking schema with name: "+schemaName);
			IValueRenderersMap levelRenderers = rendererSettings.getRendererSchema(schemaName).getRenderers();
			for(Object levelKey : levelRenderers.getKeys())
			{
				System.err.println("\n>>> Checking renderer for level: "+levelKey);
				IValueRenderer levelRenderer = levelRenderers.get(levelKey);
				for(String fieldName : levelRenderer.getPresentColumnNames())
				{
					IValueRendererInfo rendererInfo = levelRenderer.getRendererInfo(fieldName);
					// Fields that have no rule have no format styles to check, so they are
					// skipped.
					if(rendererInfo.getRule() == null) continue;
					FormatStyle formatStyles[] = rendererInfo.getRule().getFormatStyles();
					if(formatStyles != null && formatStyles.length > 0)
					{
						for(int i = 0;i < formatStyles.length;i++)
						{
							// Font checks
							Font font = formatStyles[i].getFont();
							if(font != null)
							{
								// The font name must equal "Verdana" exactly, including case.
								if(!font.getName().equals("Verdana"))
									System.err.println("    Error: for field: "+fieldName+" font is not \"Verdana\"("+font.getName()+") at index "+i);
								if(enforceBoldString)
								{
									// The style is compared with Font.BOLD for equality, so
									// BOLD|ITALIC is reported as not bold. When bold is not
									// required, only a plain BOLD style triggers the warning.
									if(font.getStyle() != Font.BOLD)
										System.err.println("    Error: for field: "+fieldName+" font is not bold at index "+i);
								}
								else if(font.getStyle() == Font.BOLD)
									System.err.println("    Warning: for field: "+fieldName+" font is bold at index "+i);
							}
							// background checks
							if(skipDefString)
							{						
								Color color = formatStyles[i].getBackgroundColor();
								if(color != null)
								{								
									// An error is reported when the packed ARGB value differs from
									// black; if the values match but equals still reports a
									// difference, a warning is printed instead.
									if(color.getRGB() != Color.black.getRGB())
										System.err.println("    Error: for field: "+fieldName+" background is not black at index "+i);
									else if(!color.equals(Color.black))
										System.err.println("    Warning: for field: "+fieldName+" background is not Color.black at index "+i);
								}
							}
						}
					}
				}
			}
			
		}

    } /* checkRendererSettings */

    /**
     * Draws rows in the default way, except that the cell whose value is "Superset fields" is
     * drawn bold.
     */
    private static class SettingsTableRenderer extends DefaultTableCellRenderer
    {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The super call resets the font from the table on each call, so deriving bold here
			// does not carry over to the rows drawn afterwards.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if("Superset fields".equals(value)) setFont(getFont().deriveFont(Font.BOLD));
			return this;
		}    	
    }
} // class VDefaultRendererSchemaListEditor
