/*
 * Builds the resource info for a component by pairing the loader's resource type with the given
 * identifier in an RPTWorkspaceResourceInfo; subclasses supply the rest of the loader.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.util.RPTWorkspaceResourceInfo;
import com.zalrizo.util.resourceloader.IResourceInfo;

public abstract class RPTAbstractWorkspaceComponentLoader<WorkspaceComponent,Identifier> implements
		IRPTWorkspaceComponentLoader<WorkspaceComponent, Identifier> 
{
	
	

    @Override
    public IResourceInfo<Identifier>   createResourceInfo( Identifier identifier)
    {
    	return new RPTWorkspaceResourceInfo<Identifier>(getResourceType(), identifier);
    }
    
}
