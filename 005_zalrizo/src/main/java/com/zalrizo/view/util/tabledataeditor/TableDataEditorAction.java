/*
 * Runs the configured table editor. actionPerformed reads the spec, loads the field metadata and
 * the column-to-field mapping by the resource names the spec holds, builds a DefaultIOHandler from
 * them and opens a modal VTableDataEditorDialog on the spec's default resource. The two static
 * loaders are also used by the spec editor form. Both log failures instead of throwing, so callers
 * get null metadata, or a mapping object, even when loading went wrong.
 */
package com.zalrizo.view.util.tabledataeditor;

import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.tabledata.DefaultNameMapping;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.IActionProperties;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Configured action for manipulating table data.
 *
 */
public class TableDataEditorAction extends AbstractConfiguredAction<TableDataEditorActionSpec>
{
	/**
	 * Constructor.
	 * @param properties		action properties.
	 */
	public TableDataEditorAction( IActionProperties properties )
	{
		super( properties );
	}

	@Override
	public Class<TableDataEditorActionSpec> getSpecClass()
	{
		return TableDataEditorActionSpec.class;
	}
	
	@Override
	public void actionPerformed( ActionEvent ev )
	{
		VFrame parentFrame = VFrame.getTopmostFrame();
		String dialogTitle = getSpec().getEditorDialogTitle();
		// A null or empty title falls back to a fixed caption, since the spec editor stores an
		// empty title as null.
		if ( ( dialogTitle == null ) || ( dialogTitle.length() == 0 ) )
			dialogTitle = "Table Editor";
		IFieldsMetaData fieldsMetaData = createFieldsMetaDataFromResource( getSpec().getFieldsMetaDataResourceName() );
		DefaultNameMapping columnToFieldNameMapping = loadNameMapping( getSpec().getColumnToFieldNameMappingRespurceName() );
		IEditorHandlerConfiguration editorHandlerRules = getSpec().getEditorHandlerRules();
		// The IO handler gets the same metadata and mapping as the dialog, plus the column list,
		// which may be null.
		DefaultIOHandler ioHandler = new DefaultIOHandler( fieldsMetaData, columnToFieldNameMapping
			, getSpec().getColumnsToSaveValuesAsDescriptions() );
		String resourceName = getSpec().getDefaultResource();
		VTableDataEditorDialog dialog = new VTableDataEditorDialog( parentFrame, dialogTitle, fieldsMetaData
			, columnToFieldNameMapping, editorHandlerRules, ioHandler, resourceName );
		// Hides the dialog's data source manipulation actions, so the editor works only on the
		// resource named in the spec.
		dialog.showDataSourceManipulationActions( false );
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Half the screen in each direction, for example 1920x1080 gives 960x540; it is set before
		// showModal so the size applies when the dialog opens.
		dialog.setPreferredSize( new Dimension( screenSize.width / 2, screenSize.height / 2 ) );
		dialog.showModal();
		dialog.dispose();
	}
	
	/**
	 * Returns null for a null or empty name, for a resource that does not exist, when the resource
	 * loader throws, or when the XML data is bad. Both exceptions are logged rather than rethrown.
	 */
	static IFieldsMetaData createFieldsMetaDataFromResource( String resourceName )
	{
		IFieldsMetaData fieldsMetaData = null;
		if ( ( resourceName != null ) && ( resourceName.length() > 0 ) )
		{
			try
			{
				if ( ResourceLoader.doesResourceExist( resourceName ) )
				{
					XMLBaseFieldsMetaData metaData = new XMLBaseFieldsMetaData( resourceName );
					try
					{
						fieldsMetaData = metaData.getFieldsMetaData();
					}
					catch ( XMLBadDataException ex )
					{
						GlobalSystem.getLogFacility().error().write( ex );
					}
				}
			}
			catch ( ResourceLoaderException ex )
			{
				GlobalSystem.getLogFacility().error().write( ex );
			}
		}
		return fieldsMetaData;
	}
	
	static DefaultNameMapping loadNameMapping( String resourceName )
	{
		if ( ( resourceName != null ) && resourceName.contains( "://" ) )
			resourceName = resourceName.substring( resourceName.indexOf( "://" ) + "://".length() );
		DefaultNameMapping columnToFieldNameMapping = new DefaultNameMapping();
		try
		{
			columnToFieldNameMapping.loadMappingFromResource( resourceName );
		}
		catch ( BadConfigFileException ex )
		{
			GlobalSystem.getLogFacility().error().write( ex );
			JOptionPane.showMessageDialog( VFrame.getTopmostFrame()
				, "Could not load column to field name mapping", "Error", JOptionPane.ERROR_MESSAGE );
		}
		return columnToFieldNameMapping;
	}
}
