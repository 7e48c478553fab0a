package com.zalrizo.report.view.system.external;

import com.zalrizo.report.external.IRPTExternalAdapterTypeCreator;
import com.zalrizo.report.external.edit.view.IRPTExternalAdapterTypeEditor;
import com.zalrizo.report.system.IRPTElementSystemConfigProvider;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;

/**
 * Provides default configuration for external adapter registrar
 */
public interface IRPTAdapterRegistrarConfigProvider {
    /**
     * Returns the number of element systems that should be initialized for
     * this external adapter.
     * @return number of element systems that should be initialized for
     * this external adapter
     */
    int getElementSystemCount();
    
    /**
     * Returns element system class for specified position
     * @param position element system position.
     * @return element system class for specified position
     */
    Class getElementSystemClassAt(int position);

    /**
     * Returns element system initialize config provider for specified position
     * @param postion element system position
     * @return element system initialize config provider for specified position
     */
    IRPTElementSystemConfigProvider getElementSystemProviderAt(int postion);
    
    /**
     * Returns the number of element view systems that should be initialized
     * for this external adapter.
     * @return number of element view systems that should be initialized
     * for this external adapter
     */
    int getElementViewSystemCount();
    
    /**
     * Returns element view system class for specified position
     * @param position element view system position.
     * @return element view system class for specified position
     */
    Class getElementViewSystemClassAt(int position);

    /**
     * Returns element view system initialize config provider for specified position
     * @param postion element view system position
     * @return element view system initialize config provider for specified position
     */
    IRPTElementViewSystemConfigProvider getElementViewSystemProviderAt(int postion);
    
    /**
     * Returns the number of external adapter types registered.
     * @return number of external adapter types registered.
     */
    int getAdapterTypeCount();
    
    /**
     * Returns an factory object for specified position
     * @param postion an factory object position
     * @return an factory object for specified position
     */
    IRPTExternalAdapterTypeCreator getAdapterTypeCreatorAt(int postion);
    
    /**
     * Returns an editor for specified position
     * @param postion an editor position
     * @return an editor for specified position
     */
    IRPTExternalAdapterTypeEditor getAdapterTypeEditorAt(int postion);
}
