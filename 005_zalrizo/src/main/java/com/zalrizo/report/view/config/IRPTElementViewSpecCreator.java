package com.zalrizo.report.view.config;

import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.IRPTViewSpec;

/**
 *
 *
 * Classes implementing this interface allows to create an <CODE>IRPTViewSpec</CODE> instance for an
 * element view using string input.
 *
 * @see IRPTViewSpec
 *
 */

public interface IRPTElementViewSpecCreator
{
    /**
     * @return the element view spec class this creator can create.
     */
    public Class getElementViewSpecClass();

    /**
     * Creates an <CODE>IRPTViewSpec</CODE> instance. The return value may not be <CODE>null</CODE>.
     * @param resourceName the resource name the view is loaded from/to stored at.
     * @return the <CODE>IRPTViewSpec</CODE> instance for the input string
     * @throws RPTConfigurationException
     * @throws RPTBadClassException
     * @throws RPTBadResourceException
     */
    public IRPTViewSpec createElementSpec(String resourceName)
        throws RPTConfigurationException,
               RPTBadClassException,
               RPTBadResourceException;
    
    /**
     * Save the <code>IRPTViewSpec</code> instance to the given resource name.
     * @param spec the <code>IRPTViewSpec</code> instance to be saved.
     * @param resourceName the resource name to save the <code>IRPTViewSpec</code> instance to.
     * @return <code>true</code> if the <CODE>IRPTViewSpec</CODE> instance was saved successfully.
     * <code>false</code> otherwise.
     * <br>Each implementation has to decide whether overwrite existing resources or not.
     * @throws RPTConfigurationException
     * @throws RPTBadClassException
     * @throws RPTBadResourceException
     */
    public boolean saveElementSpec(IRPTViewSpec spec,String resourceName)
        throws RPTConfigurationException,
               RPTBadClassException,
               RPTBadResourceException;

}
