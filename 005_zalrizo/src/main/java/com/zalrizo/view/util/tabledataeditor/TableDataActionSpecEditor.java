/*
 * Builds a Swing form that edits a TableDataEditorActionSpec: setActionSpec copies a spec's values
 * into text fields, the user edits them, and getActionSpec reads the fields back into a new spec,
 * turning empty text into null. The field metadata named in the metadata text field is loaded into
 * fieldsMetaData whenever that field fires an action or loses focus, whenever any browse button
 * fills a field, and whenever a spec is set. The Rules button and the column picker both depend on
 * that loaded metadata. The editor handler rules have no text field: they live in
 * editorHandlerRules and change only when the user presses OK in the rules dialog.
 */
package com.zalrizo.view.util.tabledataeditor;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.tabledata.DefaultNameMapping;
import com.zalrizo.view.VCheckBoxListDialog;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.dataedit.handler.edit.VEditorHandlerConfigurationPanel;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class TableDataActionSpecEditor implements IActionSpecEditor<TableDataEditorActionSpec>
{
	/**
	 * Used to join the column list in setActionSpec and showColumnPicker and to split it in
	 * parseSaveValuesColumns, so all three must agree; for example {"A","B"} is shown as "A,B" and
	 * parsed back to two names.
	 */
	private static final String SEPARATOR = ",";
	
	private JPanel editorPanel = new JPanel();
	private JTextField dialogTitleField;
	private JTextField fieldsMetaDataField;
	private JTextField columnMappingField;
	private JButton editorHandlerRulesButton;
	private JTextField defaultResourceField;
	private JTextField saveValuesColumnsField; 
	private JButton columnsPickerButton;
	/**
	 * Null whenever the named resource is empty, missing or could not be read, because
	 * createFieldsMetaDataFromResource returns null in those cases; the Rules button and the
	 * column picker do nothing useful while it is null.
	 */
	private IFieldsMetaData fieldsMetaData;
	/**
	 * Holds the rules from the last setActionSpec, or from the last OK in the rules dialog, and is
	 * passed unchanged into the spec built by getActionSpec.
	 */
	private IEditorHandlerConfiguration editorHandlerRules;

	public TableDataActionSpecEditor()
	{
		editorPanel.setLayout( new GridBagLayout() );
		dialogTitleField = new JTextField();
		fieldsMetaDataField = new JTextField();
		// Reloading on Enter and again on focus loss means a name typed without pressing Enter
		// still refreshes the metadata before the user reaches the Rules or picker buttons.
		fieldsMetaDataField.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				refreshFieldsMetaData();
			}
		} );
		fieldsMetaDataField.addFocusListener( new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				refreshFieldsMetaData();
			}
		} );
		
		columnMappingField = new JTextField();
		defaultResourceField = new JTextField();
		saveValuesColumnsField = new JTextField();
		
		JButton fieldMetadataButton = createBrowseButton( fieldsMetaDataField );
		JButton columnMappingButton = createBrowseButton( columnMappingField );
		JButton defaultResourceButton = createBrowseButton( defaultResourceField );
		
		// Its enabled state follows refreshFieldsMetaData, but it starts enabled until the first
		// refresh; showColumnPicker returns null while no metadata is loaded.
		columnsPickerButton = new JButton( "..." );
		columnsPickerButton.setMargin( new Insets( 1, 10, 1, 10 ) );
		columnsPickerButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				String result = showColumnPicker();
				// Null means the picker was cancelled or had no metadata, so the current text is
				// kept rather than cleared.
				if ( result != null )
				{
					saveValuesColumnsField.setText( result );
				}
			}
		});
		
		editorHandlerRulesButton = createRulesButton( editorPanel );
		
		// Three-column grid of label, input and optional button; the inputs in rows 1 to 4 take
		// weightx 1.0, so they absorb extra width.
		editorPanel.add( new JLabel( "Dialog title:" ), new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 5, 5 ), 0, 0 ) );
		editorPanel.add( dialogTitleField, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
		editorPanel.add( new JLabel( "Fields metadata:" ), new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 5, 5 ), 0, 0 ) );
		editorPanel.add( fieldsMetaDataField, new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
		editorPanel.add( fieldMetadataButton, new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 5, 5, 0 ), 0, 0 ) );
		editorPanel.add( new JLabel( "Column to field name mapping:" ), new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 5, 5 ), 0, 0 ) );
		editorPanel.add( columnMappingField, new GridBagConstraints( 1, 2, 1, 1, 1.0, 0.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
		editorPanel.add( columnMappingButton, new GridBagConstraints( 2, 2, 1, 1, 0.0, 0.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 5, 5, 0 ), 0, 0 ) );
		editorPanel.add( new JLabel( "Default resource name to edit:" ), new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 5, 5 ), 0, 0 ) );
		editorPanel.add( defaultResourceField, new GridBagConstraints( 1, 3, 1, 1, 1.0, 0.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
		editorPanel.add( defaultResourceButton, new GridBagConstraints( 2, 3, 1, 1, 0.0, 0.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 5, 5, 0 ), 0, 0 ) );
		editorPanel.add( new JLabel( "Save values as descriptions for columns:" ), new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 5, 5 ), 0, 0 ) );
		editorPanel.add( saveValuesColumnsField, new GridBagConstraints( 1, 4, 1, 1, 1.0, 0.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
		editorPanel.add( columnsPickerButton, new GridBagConstraints( 2, 4, 1, 1, 0.0, 0.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 5, 5, 0 ), 0, 0 ) );
		// The last row's weighty 1.0 pushes spare vertical space below it, keeping all rows packed
		// at the top.
		editorPanel.add( new JLabel( "Editor handler rules:" ), new GridBagConstraints( 0, 5, 1, 1, 0.0, 1.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 5, 5 ), 0, 0 ) );
		editorPanel.add( editorHandlerRulesButton, new GridBagConstraints( 1, 5, 1, 1, 0.0, 1.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
	}

	public Class<TableDataEditorActionSpec> getActionSpecClass()
	{
		return TableDataEditorActionSpec.class;
	}

	public Component getEditorComponent()
	{
		return editorPanel;
	}

	/**
	 * Copies the spec into the fields; the column array is joined so that {"NAME","CODE"} becomes
	 * "NAME,CODE", and a null array clears the field. The metadata is refreshed last so the picker
	 * and Rules button match the new resource name.
	 */
	public void setActionSpec( TableDataEditorActionSpec spec )
	{
		dialogTitleField.setText( spec.getEditorDialogTitle() );
		fieldsMetaDataField.setText( spec.getFieldsMetaDataResourceName() );
		columnMappingField.setText( spec.getColumnToFieldNameMappingRespurceName() );
		editorHandlerRules = spec.getEditorHandlerRules();
		defaultResourceField.setText( spec.getDefaultResource() );
		String[] columnsToSaveValuesAsDescriptions = spec.getColumnsToSaveValuesAsDescriptions();
		if ( columnsToSaveValuesAsDescriptions != null )
		{
			StringBuilder buf = new StringBuilder();
			for ( int i=0 ; i<columnsToSaveValuesAsDescriptions.length ; i++ )
			{
				buf.append( columnsToSaveValuesAsDescriptions[i] );
				// Appends the separator only between elements, so no trailing comma is produced.
				if ( i < ( columnsToSaveValuesAsDescriptions.length - 1 ) )
					buf.append( SEPARATOR );
			}
			saveValuesColumnsField.setText( buf.toString() );
		}
		else saveValuesColumnsField.setText( null );
		refreshFieldsMetaData();
	}

	/**
	 * Empty text becomes null, but the check is not trimmed, so a field holding only spaces is
	 * kept as it is. An empty column list becomes null, which equalsTo treats the same as an empty
	 * array.
	 */
	public TableDataEditorActionSpec getActionSpec()
	{
		String dialogTitle = dialogTitleField.getText();
		if ( dialogTitle.length() == 0 )
			dialogTitle = null;
		
		String fmdResName = fieldsMetaDataField.getText();
		if ( fmdResName.length() == 0 )
			fmdResName = null;
		
		String ctfmResName = columnMappingField.getText();
		if ( ctfmResName.length() == 0 )
			ctfmResName = null;
		
		String defaultResourceName = defaultResourceField.getText();
		if ( defaultResourceName.length() == 0 )
			defaultResourceName = null;
		
		String[] saveValuesColumns = parseSaveValuesColumns();
		
		return new TableDataEditorActionSpec( dialogTitle, fmdResName, ctfmResName
			, editorHandlerRules, defaultResourceName, saveValuesColumns.length > 0 ? saveValuesColumns : null );
	}

	/**
	 * Only the default resource is validated: blank text after trimming fails first, then the
	 * untrimmed text must name an existing resource. A loader error is reported with the same
	 * message, and the loader exception is kept as the cause.
	 */
	public void checkEditorData()
		throws ActionConfigurationException
	{
		String defaultResource = defaultResourceField.getText();
		if ( defaultResource.trim().isEmpty() )
			throw new ActionConfigurationException( "Default resource name needs to be specified." );
		
		try
		{
			if ( !ResourceLoader.doesResourceExist(defaultResource) )
				throw new ActionConfigurationException( "Wrong default resource name." );
		}
		catch (ResourceLoaderException ex)
		{
			throw new ActionConfigurationException( "Wrong default resource name.", ex );
		}
	}
	
	/**
	 * Shared by getActionSpec and showColumnPicker, which uses it to pre-check the names already
	 * typed.
	 */
	private String[] parseSaveValuesColumns()
	{
		return UtilityFunctions.getTokens( saveValuesColumnsField.getText(), SEPARATOR );
	}

	/**
	 * The button opens the rules dialog only when metadata is loaded, because the configuration
	 * panel is built from it. The panel starts from the current editorHandlerRules, and only OK
	 * replaces them. Without metadata, the error text tells an empty field ("not specified") apart
	 * from a name that did not load ("incorrect").
	 */
	private JButton createRulesButton( final JPanel editorPanel )
	{
		final JButton rb = new JButton( "Rules..." );
		rb.setMnemonic( 'L' );
		rb.setMargin( new Insets( 1, 10, 1, 10 ) );
		rb.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				String fmdResourceName = fieldsMetaDataField.getText();
				
				if ( fieldsMetaData != null )
				{
					final VEditorHandlerConfigurationPanel keyRules = new VEditorHandlerConfigurationPanel( fieldsMetaData );
					keyRules.setConfiguration( editorHandlerRules );
					VOKCancelContainerDialog dlg = VOKCancelContainerDialog.createDialog( editorPanel, "Editor Handler Rules", true, keyRules );
					// showModal blocks this handler, so the focus request is queued and runs once
					// the modal dialog is processing events, placing focus inside the rules panel.
					SwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							VUtilityFunctions.requestFocusToComponent( keyRules );
						}
					} );
					if ( dlg.showModal() == JOptionPane.OK_OPTION )
						editorHandlerRules = keyRules.getConfiguration();
					// Disposed on both OK and cancel, since a new dialog is built on every click.
					dlg.dispose();
				}
				else
				{
					JOptionPane.showMessageDialog( editorPanel
						, "Fields metadata resource is " + ( fmdResourceName.length() > 0 ? "incorrect" : "not specified")
						, "Error", JOptionPane.ERROR_MESSAGE );
				}
			}
		} );
		return rb;
	}
	
	/**
	 * Writes the chosen path into whichever field the button was created for; a return of 0 from
	 * showOpenDialog counts as a confirmed choice. The metadata is refreshed even when the path
	 * went into the mapping or default resource field.
	 */
	private JButton createBrowseButton( final JTextField textField )
	{
		final JButton browseButton = new JButton( "Browse..." );
		browseButton.setMargin( new Insets( 1, 10, 1, 10 ) );
		browseButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				VCompoundBrowser browser = new VCompoundBrowser();
				if ( browser.showOpenDialog( editorPanel ) == 0 )
				{
					String path = browser.getSelectedResourcePath();
					if ( path != null )
					{
						textField.setText( path );
						refreshFieldsMetaData();
					}
				}
			}
		});
		return browseButton;
	}
	
	/**
	 * Re-reads the metadata from the current text and enables the column picker only when the load
	 * succeeded.
	 */
	private void refreshFieldsMetaData()
	{
		fieldsMetaData = TableDataEditorAction.createFieldsMetaDataFromResource( fieldsMetaDataField.getText() );
		columnsPickerButton.setEnabled( fieldsMetaData != null );
	}
	
	/**
	 * Lists column names by mapping every field id through the mapping loaded from the mapping
	 * field. Collecting them in a set merges ids that map to the same column, and the list is
	 * sorted alphabetically. On OK the checked names are joined with SEPARATOR; otherwise null is
	 * returned.
	 */
	private String showColumnPicker()
	{
		if ( fieldsMetaData != null )
		{
			Window parent = VUtilityFunctions.getParentWindow( editorPanel );
			Object[] fieldIds = fieldsMetaData.getAllFieldIds();
			Set<String> columns = new HashSet<String>();
			// loadNameMapping reports its own load errors and still returns a mapping, so the
			// picker opens even when the mapping failed.
			DefaultNameMapping nameMapping = TableDataEditorAction.loadNameMapping( columnMappingField.getText() );
			for ( Object id : fieldIds )
				columns.add( nameMapping.getColumnName( id ) );
			String[] columnNames = columns.toArray( new String[columns.size()] );
			Arrays.sort( columnNames );
			// The dialog gets an owner only when the enclosing window is a Frame; otherwise it is
			// created without one.
			VCheckBoxListDialog dlg = new VCheckBoxListDialog( parent instanceof Frame ? (Frame)parent : null
				, "Select Columns", true );
			dlg.setCheckBoxListData( columnNames );
			dlg.setCheckedItems( parseSaveValuesColumns() );
			if ( dlg.showModal() == JOptionPane.OK_OPTION )
				return UtilityFunctions.arrayToString( UtilityFunctions.toStringArray( dlg.getCheckedItems() ), SEPARATOR );
		}
		return null;
	}
}
