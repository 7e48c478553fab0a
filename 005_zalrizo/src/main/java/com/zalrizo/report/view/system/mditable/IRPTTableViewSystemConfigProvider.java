package com.zalrizo.report.view.system.mditable;

import com.zalrizo.report.view.system.IRPTElementViewInstaller;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.util.context.IRPTContextProvider;
import com.zalrizo.report.view.util.renderers.IRPTFormatDefaultsConfigProvider;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;

/**
 * An interface to be implemented by client applications for providing
 * configuration information for the RPTTableViewSystem class.
 * 
 * @see RPTTableViewSystem
 */
public interface IRPTTableViewSystemConfigProvider extends IRPTElementViewSystemConfigProvider {

    /**
     * @return an array of different element view types that this Table View System
     * plugin will register
     */
    public String[] getElementViewTypes();
    
    /**
     * @param elementViewType one of the element view types returned from
     * getElementViewTypes()
     * @return the installer for the view type specified
     */
    public IRPTElementViewInstaller getElementViewInstaller( String elementViewType );
    
    /**
     * @param elementViewType one of the element view types returned from
     * getElementViewTypes()
     * @return an object which provides configuration information for automatic display
     * formats (e.g. date formats, etc.)
     */
    public IRPTFormatDefaultsConfigProvider getFormatDefaultsConfigProvider( String elementViewType );

    /**
     * @param elementViewType one of the element view types returned from
     * getElementViewTypes()
     * @return an object which provides configuration information for automatic display
     * formats of summary fields
     */
    public IRPTFormatDefaultsConfigProvider getSummaryFormatDefaultsConfigProvider( String elementViewType );

    /**
     * @return the default summary metadata for this Table View System plugin,
     * or null if the plugin does not support summary metadata.
     */
    public ISummaryMetaData getDefaultSummaryMetaData();

    /**
     * @return the number of summary metadatas available for this Table View
     * System plugin.
     */
    public int getSummaryMetaDataCount();

    /**
     * @param index the index used to specify which summary metadata
     * to return.
     * @return the summary metadata at the specified index
     */
    public ISummaryMetaData getSummaryMetaDataAt( int index );
    
    /**
     * Allows client applications to register default context providers with the
     * system.
     * @return the number of context providers that are to be registered.
     */
    public int getContextProviderCount();
    
    /**
     * @param index the 0-based index used to specify which context provider to return.
     * @return the context provider associated with the index specified.
     */
    public IRPTContextProvider getContextProviderAt( int index );
}
