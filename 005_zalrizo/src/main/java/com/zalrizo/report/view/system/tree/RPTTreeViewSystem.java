/*
 * Static holder for tree view system setup, with install and initialize as separate steps. install
 * registers the tree spec editors with RPTViewSystem, a value-set group filter editor and a tree
 * metadata editor. initialize registers every field and level identifier of all tree metadata for
 * presentation, initializes RPTGroupFilterEditorRegistry and registers the config's context
 * providers when a config is given, then sets the flag. A second initialize without uninitialize
 * in between throws IllegalStateException. uninitialize only clears the flag and leaves the
 * registries as they are.
 */
package com.zalrizo.report.view.system.tree;

import com.zalrizo.report.buffered.tree.edit.view.RPTVBufferedTreeSpecEditor;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.edit.view.RPTGroupFilterEditorRegistry;
import com.zalrizo.report.tree.edit.view.RPTTreeMetaDataEditor;
import com.zalrizo.report.tree.edit.view.RPTVBreakdownSpecEditor;
import com.zalrizo.report.tree.edit.view.RPTVClientTreeSpecEditor;
import com.zalrizo.report.tree.edit.view.RPTVGroupingTreeSpecEditor;
import com.zalrizo.report.tree.edit.view.RPTVMultiGroupingTreeSpecEditor;
import com.zalrizo.report.tree.edit.view.RPTVTreeFilterSpecEditor;
import com.zalrizo.report.tree.edit.view.RPTValueSetGroupFilterEditor;
import com.zalrizo.report.view.RPTViewConfigurationException;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.util.context.RPTContextProviderRegistry;
import com.zalrizo.view.metadata.MetaDataEditorRegistry;
import com.zalrizo.view.presentation.IdentifierPresentationRegistry;

public class RPTTreeViewSystem 
{
	/**
	 * This class has only static members and would interfere with Java object
	 * inheritance if instantiated!
	 */
	private RPTTreeViewSystem () { }
  
	/**
	 * Initializes Tree View System
	 * @throws RPTViewConfigurationException
	 * 		Thrown if error occurs during initialization
	 */
	public static void initialize( ) throws RPTViewConfigurationException
	{
		// The cast selects the tree-config overload. A null config means no context providers are
		// registered.
		initialize( ( IRPTTreeViewSystemConfigProvider ) null );
	}
	
	/**
	 * Initializes Tree View System using the provided argument
	 * @throws RPTViewConfigurationException
	 * 		Thrown if error occurs during initialization
	 */
	public static void initialize( IRPTElementViewSystemConfigProvider configProvider )
		throws RPTViewConfigurationException
	{
		// A provider that is not a tree config provider is passed on as null, so initialization
		// still runs but skips context provider registration.
		initialize( ( configProvider != null && configProvider instanceof IRPTTreeViewSystemConfigProvider)
			? (IRPTTreeViewSystemConfigProvider) configProvider
			: (IRPTTreeViewSystemConfigProvider) null );
	}	

	/**
	 * Initializes Tree View System using the provided argument
	 * @throws RPTViewConfigurationException
	 * 		Thrown if error occurs during initialization
	 */
	
	public static void initialize( IRPTTreeViewSystemConfigProvider configProvider )
		throws RPTViewConfigurationException
	{
		if( isInitialized() )
		{
			// Thrown before any registry is touched, so a rejected repeat call changes nothing.
			throw new IllegalStateException( "Already initialized" ); //NON-NLS-1
		}

		initPresentations();
		
		RPTGroupFilterEditorRegistry.initialize();
		
		if( configProvider != null )
		{
			registerContextProviders( configProvider );
		}
		
		// Set last, so if a step above throws, isInitialized stays false.
		initialized = true;
	}
	
	/**
	 * Checks if View System is initialized
	 * @return
	 *  <code>true</code> - View System is initialized, <code>false</code> otherwise    
	 */
	public static boolean isInitialized() 
	{
		return initialized;
	}
	
	/**
	 * Uninitlaizes View System
	 */
	public static void uninitialize()
	{
		// Only the flag is cleared. A later initialize calls the presentation and context provider
		// registries again with the same entries.
		initialized = false;
	}
	
	/**
	 * Performs initialization of corresponding 
	 * View System elements registries
	 */
	public static void install() 
	{	
		// install is not guarded by the flag, so each call creates and registers a fresh set of
		// editor instances.
		RPTViewSystem.registerElementSpecEditor( new RPTVGroupingTreeSpecEditor() );
		RPTViewSystem.registerElementSpecEditor( new RPTVMultiGroupingTreeSpecEditor() );
		RPTViewSystem.registerElementSpecEditor( new RPTVClientTreeSpecEditor() );
		RPTViewSystem.registerElementSpecEditor( new RPTVTreeFilterSpecEditor() );
		RPTViewSystem.registerElementSpecEditor( new RPTVBufferedTreeSpecEditor() );
		RPTViewSystem.registerElementSpecEditor( new RPTVBreakdownSpecEditor() );
		
		RPTGroupFilterEditorRegistry.getInstance().registerEditor( new RPTValueSetGroupFilterEditor() );
		
		MetaDataEditorRegistry.getInstance().registerEditor( new RPTTreeMetaDataEditor() );
	}
	
	protected static void initPresentations()
	{
		// Both field and level identifiers are added for each tree. For example, two trees with 3
		// fields and 2 levels each give 10 addIdentifier calls.
		IRPTTreeMetaData[] treeMetaDatas = RPTTreeElementSpec.getAllTreeMetaDatas();
		for( int j=0; j < treeMetaDatas.length; j++ )
		{
			Object[] fieldIds = treeMetaDatas[ j ].getFieldsMetaData().getAllFieldIds();
			for( int i=0; i < fieldIds.length; i++ )
			{
				IdentifierPresentationRegistry.getInstance().addIdentifier( fieldIds[ i ] );
			}
			Object[] levelIds = treeMetaDatas[ j ].getLevelsMetaData().getLevelIdentifiers();
			for( int i=0; i < levelIds.length; i++ )
			{
				IdentifierPresentationRegistry.getInstance().addIdentifier( levelIds[ i ] );
			}
		}
	}
	
	protected static void registerContextProviders( IRPTTreeViewSystemConfigProvider configProvider )
	{
		// Providers are registered in index order, from 0 to count-1.
		for( int i=0; i < configProvider.getContextProviderCount(); i++ )
		{
			RPTContextProviderRegistry.getInstance().registerContextProvider( configProvider.getContextProviderAt( i ) );
		}
	}	
	
	private static boolean initialized = false;
	
}
