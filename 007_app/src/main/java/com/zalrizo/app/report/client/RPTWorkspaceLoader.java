/*
 * Loads, saves, deletes and lists workspace components in a directory schema given on each call,
 * and hands the format work to the loader that RPTWorkspaceLoaderRegistry finds for the component
 * class. A single shared RPTWorkspaceResourceLoader serves every call. Each public method saves
 * its current schema on a stack, switches to the caller's schema, and restores the saved one
 * before it returns normally or throws the missing-loader exception. This lets a call made from
 * inside a component loader hand back the outer schema. Resource-layer failures are logged and
 * shown in an error dialog instead of being thrown.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.report.util.RPTWorkspaceResourceInfo;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.resourceloader.DataResourceLoaderException;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.view.VFrame;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Class for loading and saving specified components from/to specified schema. It does not
 * specify the concrete workspaceloader used, this is determined from the schema.
 * 
 */
public class RPTWorkspaceLoader {
	/**
	 * Schemas saved by pushSchemaState, innermost last, each paired with one entry in sizeStack.
	 */
	private Deque<IDirectoryResourceSchema> schemaStack;
	/**
	 * Depth of schemaStack recorded just before each push; popSchemaState checks against it to
	 * detect unbalanced push/pop pairs.
	 */
	private Deque<Integer> sizeStack;
    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static RPTWorkspaceLoader instance;
    /**
     * One loader shared by all operations; its current schema is the mutable state that the
     * push/pop pair saves and restores.
     */
    private RPTWorkspaceResourceLoader resourceLoader;
    
    private RPTWorkspaceLoader(){
    	this.resourceLoader= new RPTWorkspaceResourceLoader();
    	this.schemaStack= new LinkedList<IDirectoryResourceSchema>();
    	this.sizeStack= new LinkedList<Integer>();
    }
    public static RPTWorkspaceLoader getInstance(){
    	if(instance==null){
    		instance = new RPTWorkspaceLoader();
    	}
    	return instance;
    }
    
    /**
     * Loads specified component from specified resource
     * @param componentClass
     * @param resourceId
     * @return the loaded component
     */
    public <ComponentClass,Identifier> Pair<ComponentClass,String> loadWorkspace(IDirectoryResourceSchema schema,Class<ComponentClass> componentClass, Identifier resourceId)
    {
    	// Stays null if the component loader throws DataResourceLoaderException.
    	Pair<ComponentClass,String> rv= null;
    	
    	// Pushing before setResourceSchema means the schema in effect before this call is the one
    	// popSchemaState puts back.
    	pushSchemaState();
    	resourceLoader.setResourceSchema(schema);
    	// Exact class match first, otherwise a loader registered for a supertype of
    	// componentClass.
    	IRPTWorkspaceComponentLoader<ComponentClass,Identifier> loader = RPTWorkspaceLoaderRegistry.getInstance().getComponentLoader(componentClass);
    	if(loader != null){
        	try {
 	    		rv= loader.load(resourceLoader, resourceId);
 			} catch (DataResourceLoaderException e) {
 				GlobalSystem.getLogFacility().error().write("Could not load workspace resource of type '"+componentClass.getName()+"': ",e);
 				JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), "Could not load workspace resource '"+resourceId+"':\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
 			}
 	    	// Callers get a Pair of two nulls, never a null Pair, when loading failed or the
 	    	// loader returned null.
 	    	if(rv==null){
 	    		rv= new Pair<ComponentClass, String>(null, null);
 	    	}
        	popSchemaState();
        	return rv;
			
    	}
    	else{
        	popSchemaState();
			// The schema is already restored by the pop above, so throwing leaves the shared
			// loader as it was.
			throw new IllegalStateException("No resource loader for resource type '"+componentClass.getName()+"'");
    	}
    }
    
    /**
     * Saves a component to the specified resource.
     * @param resourceId
     * @param component The component to save.
     * @return The component's resource identifier, or null if saving failed.
     */
    @SuppressWarnings("unchecked")
	public <ComponentClass,Identifier> String saveWorkspace(IDirectoryResourceSchema schema, Identifier resourceId, ComponentClass component)
    {
    	// Returned as null when the save throws DataResourceLoaderException.
    	String rv= null;
    	pushSchemaState();
    	resourceLoader.setResourceSchema(schema);
		// The loader is chosen by the component's runtime class, so a subclass instance may get a
		// loader registered for a supertype; the unchecked cast assumes that loader accepts this
		// component and identifier type.
		IRPTWorkspaceComponentLoader<ComponentClass, Identifier> loader = (IRPTWorkspaceComponentLoader<ComponentClass, Identifier>) RPTWorkspaceLoaderRegistry.getInstance().getComponentLoader(component.getClass());
		if(loader != null){
			try {
				rv= loader.save(resourceLoader, resourceId, component);
			} catch (DataResourceLoaderException e) {
				JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), "Could not save workspace resource:\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				GlobalSystem.getLogFacility().error().write("Could not save workspace resource of type '"+component.getClass().getName()+"': ",e);
			}
	    	popSchemaState();
			return rv;
		}
		else{
	    	popSchemaState();
			throw new IllegalStateException("No resource loader for resource type '"+component.getClass().getName()+"'");
		}
    }
    
    public <ComponentClass,Identifier> void deleteWorkspace(IDirectoryResourceSchema schema, Class<ComponentClass> componentClass, Identifier resourceId)
    {
    	pushSchemaState();
    	resourceLoader.setResourceSchema(schema);
		IRPTWorkspaceComponentLoader<ComponentClass,Identifier> loader = RPTWorkspaceLoaderRegistry.getInstance().getComponentLoader(componentClass);
		if(loader != null){
			try {
				// Deletion does not go through the component loader itself: only its resource type
				// is used, combined with resourceId, and the shared resource loader removes that
				// resource.
				resourceLoader.deleteResource(new RPTWorkspaceResourceInfo(loader.getResourceType(), resourceId));
			} catch (DataResourceLoaderException e) {
				JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), "Could not delete workspace resource:\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				GlobalSystem.getLogFacility().error().write("Could not delete workspace resource of type '"+componentClass+"': ",e);
			}
	    	popSchemaState();
	    	return;
		}
		else{
	    	popSchemaState();
			throw new IllegalStateException("No resource loader for resource type '"+componentClass+"'");
		}
    }
    
    
    public <ComponentClass,Identifier> List<IResourceInfo<Identifier>> listResources(IDirectoryResourceSchema schema, Class<ComponentClass> componentClass){
    	pushSchemaState();
    	
    	// Stays null when listing fails, so callers must handle a null list as well as an empty
    	// one.
    	List<IResourceInfo<Identifier>> rv = null;
		IRPTWorkspaceComponentLoader<ComponentClass, Identifier> loader = RPTWorkspaceLoaderRegistry.getInstance().getComponentLoader(componentClass);
		if(loader!=null){
			String resourceType = loader.getResourceType();
			// Here the schema is switched only after a loader is found; the push above still lets
			// the else branch pop cleanly.
			resourceLoader.setResourceSchema(schema);
	    	try {
				List<IResourceInfo<Identifier>> resources = resourceLoader.listResources(resourceType);
				// Copies the entries into a new ArrayList sized to the listed resources.
				rv= new ArrayList<IResourceInfo<Identifier>>(resources.size());
				for(IResourceInfo<Identifier> elem: resources){
					rv.add(elem);
				}
			} catch (DataResourceLoaderException e) {
				JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), "Could not list workspace resources:\n"+e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				GlobalSystem.getLogFacility().error().write("Could not list workspace resources of type '"+componentClass+"': ",e);
			}
	    	popSchemaState();
	    	return rv;
					
			
		}
		else{
	    	popSchemaState();
			throw new IllegalStateException("No resource loader for resource type '"+componentClass+"'");
		}
		
    	
    }
    
    /**
     * Records the depth first, then the loader's current schema, so after the push
     * schemaStack.size() is one more than the recorded depth.
     */
    private void pushSchemaState(){
    	this.sizeStack.addLast(schemaStack.size());
    	this.schemaStack.addLast(resourceLoader.getResourceSchema());
    }
    
    private void popSchemaState(){
    	// Restores the most recently saved schema. After removal the stack size must equal the
    	// depth recorded by the matching push: for example, depth 0 is recorded, a push makes the
    	// size 1, and the pop brings it back to 0. Any other value means pushes and pops were
    	// interleaved wrongly and throws.
    	resourceLoader.setResourceSchema(this.schemaStack.removeLast());
    	if(schemaStack.size()!=this.sizeStack.removeLast()){
    		throw new IllegalStateException();
    	}
    	
    }
    

}
