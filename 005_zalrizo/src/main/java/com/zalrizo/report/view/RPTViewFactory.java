package com.zalrizo.report.view;

import com.zalrizo.report.multiform.view.IRPTMultiformViewBase;

import java.util.HashMap;

/**
 * This is a view creators' factory - repository of view creators that helps to 
 * retrieve the specification's creator by view specification's class.    
 * It class also specifies the way to find a view creator for view specifications 
 * that doesn't registered as yet (view specification's registration is done by 
 * view creator's registration).   
 */
public class RPTViewFactory {

    /**
     * Null until initialize() and again after uninitialize(). getInstance() then returns null
     * rather than failing.
     */
    private static RPTViewFactory instance;

    /**
     * The first application initialization method.
     */
    public static void initialize() {
        initialize(new RPTViewFactory());
    }
    
    
    /**
     * The first application "initialization" method.
     * 
     * @param instance RPTViewFactory instance.
     * 
     * @exception IllegalStateException is thrown if already initialized.
     */
    public static void initialize(RPTViewFactory instance) {
        // A null instance is accepted and leaves the factory uninitialized.
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized");  //NON-NLS
        }
        RPTViewFactory.instance = instance;
    }
    
    /**
     * @return <code>true</code> if the RPTViewFactory was already initialized, 
     * <code>false</code> if the RPTViewFactory was not initialized.
     */
    public static boolean isInitialized() { 
        return getInstance() != null; 
    }
    
    /**  
     * The RPTViewFactory factory's instance. 
     */
    public static RPTViewFactory getInstance() { 
        return instance;
    }
     
    /**
     * Does the first application "de-initialization". Allows to perform tests 
     * if needed.
     */
    public static void uninitialize() {
        instance = null;
    }
    
    /** 
     * Returns number of currently registered view creators. 
     */
    public int getRegisteredViewCreatorCount() {  
        return viewCreators.size(); 
    }
    
    /** 
     * Returns view specification classes currently registered in the factory. 
     */
    public Class[] getRegisteredViewSpecClasses() {
        // The array has exactly the map's size, so toArray fills it in place.
        Class[] result = new Class[viewCreators.size()]; 
        viewCreators.keySet().toArray(result);
        return result; 
    }

    /** 
     *  Registers a new view creator. 
     *
     *  @param viewCreator A view creator to register.
     * 
     *  @exception IllegalArgumentException thrown if the specification class the view
     *  creator is associated with does not implement IRPTViewSpec.  
     */
    public void registerViewCreator(IRPTViewCreator viewCreator) { 
        // viewSpecClass must not be null, because isAssignableFrom would throw
        // NullPointerException on it.
        Class viewSpecClass = viewCreator.getViewSpecClass(); 
        if (!IRPTViewSpec.class.isAssignableFrom(viewSpecClass)) {
            throw new IllegalArgumentException(
                "IRPTViewCreator.getViewSpecClass() " +  //NON-NLS
                "must return a class of IRPTViewSpec implementer");  //NON-NLS 
        }
        // A creator already registered for the same class is replaced without error, unlike in the
        // presentation registries.
        viewCreators.put(viewSpecClass, viewCreator);
    }

    /** 
     *  Unregisters the view creator for specified view specification type if it is 
     *  already registered. 
     */
    public void unregisterViewCreator(Class viewSpecClass) {    
        viewCreators.remove(viewSpecClass);
    }
    
    /** 
     *  Returns <code>true</code> if view creator is already registered for specified 
     *  view specification type or for one of its ancestors. 
     */
    public boolean isViewCreatorRegisteredFor(Class viewSpecClass) {  
        // Also returns true when only a superclass of viewSpecClass has a creator.
        return getViewCreator(viewSpecClass) != null; 
    }    
    
   /** 
     *  Returns a view registered for the type. 
     *
     *  @param viewSpecClass A view specification's class.
     * 
     *  @exception IllegalArgumentException thrown if there is no view creator registered 
     *  for the type or one of its ancestors.
     */
    public IRPTView createView(Class viewSpecClass) {
        IRPTViewCreator viewCreator = getViewCreator(viewSpecClass);
        if (viewCreator == null) {
            throw new IllegalArgumentException(
                "Unregistered view specification type " + viewSpecClass);  //NON-NLS
        }
        return viewCreator.createView();
    }
    
    /** 
     *  Returns a view for specified view specification instance. 
     *
     *  @param spec A view specification.
     * 
     *  @exception IllegalArgumentException thrown if there is no view creator registered 
     *  for the spec's class or for one of its ancestors.
     */
    public IRPTView createView(IRPTViewSpec spec) {
        Class viewSpecClass = spec.getClass();
        // A multiform spec names the spec class to look up, but the creator still receives the
        // original spec.
        if (spec instanceof IRPTMultiformViewBase) {
            viewSpecClass = ((IRPTMultiformViewBase) spec).getViewSpecClass();
        }
        
        IRPTViewCreator viewCreator = getViewCreator(viewSpecClass);
        if (viewCreator == null) {
            throw new IllegalArgumentException(
                "Unregistered view specification type " + viewSpecClass);  //NON-NLS
        }
        return viewCreator.createView(spec);
    }
    
    /** 
     *  Returns view creator by specified view specification.
     *
     *  @param viewSpecClass View specification's class.
     * 
     *  @return the view creator registered for the view specification class or for 
     *  one of its ancestors, or <code>null</code> if there is none.  
     */
    public IRPTViewCreator getViewCreator(Class viewSpecClass) {
        IRPTViewCreator viewCreator = null;
        if (viewSpecClass != null) {
            // Walks the superclass chain only, not interfaces. The nearest class with a creator
            // wins, so a subclass registration overrides its superclass. Walking past Object
            // yields null.
            viewCreator = (IRPTViewCreator) viewCreators.get(viewSpecClass);
            if (viewCreator == null) {
                viewCreator = getViewCreator(viewSpecClass.getSuperclass());
            }
        }
        return viewCreator;
    }
    
    /**
     * Keyed by view spec class, holding at most one creator per exact class.
     */
    private HashMap viewCreators = new HashMap(11);
}
