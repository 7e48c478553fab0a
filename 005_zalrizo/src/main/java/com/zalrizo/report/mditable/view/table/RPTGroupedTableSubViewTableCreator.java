/*
 * Builds grouped table sub-views and their editor, using the shared summary metadata table.
 * createSubView accepts only table settings and wraps them in an RPTGroupedTableSubViewTable. The
 * editor's nested editor picks its starting page from the activation parameters: an explicit page
 * name wins, then the summary pages for a field, then the inherited path.
 */
package com.zalrizo.report.mditable.view.table;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.mditable.table.edit.RPTTableSubViewTableEditor;
import com.zalrizo.report.view.util.mditable.table.xml.RPTTableSubViewTableCreator;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;

public class RPTGroupedTableSubViewTableCreator extends RPTTableSubViewTableCreator
{
	public RPTGroupedTableSubViewTableCreator( Class settingsOwnerViewSpecClass )
	{
		// Reads the shared instance at construction, so RPTTableSummaryMetaDataTable must already
		// be initialized; otherwise null is passed to super.
		super( RPTTableSummaryMetaDataTable.getInstance(), settingsOwnerViewSpecClass );
	}

	public IRPTTableSubView createSubView( IRPTTableSubViewSettings settings, IRPTView ownerView )
	{
		// Settings of any other type are rejected with IllegalArgumentException.
		if( !( settings instanceof RPTTableSubViewTableSettings ) )
			throw new IllegalArgumentException( "settings should be an instance of " + RPTTableSubViewTableSettings.class );
		return new RPTGroupedTableSubViewTable( (RPTTableSubViewTableSettings) settings, ownerView );
	}

	protected IRPTTableSubViewEditor createEditor()
	{
		return new RPTTableSubViewTableEditor( summaryMetaDataTable_, settingsOwnerViewSpecClass_ )
		{
			protected RPTNestedSubViewEditor createNestedEditor( Class<? extends IRPTViewSpec> settingsOwnerViewSpecClass, ISummaryMetaDataTable summaryMetaDataTable )
			{
				return new TableNestedEditor( this, settingsOwnerViewSpecClass, summaryMetaDataTable )
				{
					protected Object[] getActivationPath( IRPTEditorActivationParameters activationParameters )
					{
						// An explicit "pageName", such as the grouped table's {"Grouping"}, is
						// used directly. Without one, a "field" with no "summary" parameter maps
						// to the summary pages' path for that field; if that yields nothing, the
						// inherited path is used.
						Object[] pageNames = (Object[]) activationParameters.getParameterValue( "pageName" );
						if( pageNames == null )
						{
							Object field = activationParameters.getParameterValue( "field" );
							if( activationParameters.getParameterValue( "summary" ) == null && field != null )
								pageNames = getSummaryPages().getActivationPath( field, true );
						}
						return pageNames != null ? pageNames : super.getActivationPath( activationParameters );
					}
				};
			}
		};
	}
}
