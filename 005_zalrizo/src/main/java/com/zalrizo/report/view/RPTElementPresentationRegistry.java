package com.zalrizo.report.view;

import com.zalrizo.util.DualHashMap;

import java.util.Iterator;

/**
 * This is element specification's presentation registry - repository that 
 * keeps specification's presentations helping to retrieve the specification's presentation by specification's class.    
 * It class also specifies the way to go from specification's class to its presentation.   
 */
public final class RPTElementPresentationRegistry {
    
    /**
     * Process-wide singleton. It is null until initialize() is called, and null again after
     * uninitialize().
     */
    private static RPTElementPresentationRegistry instance;
    
    /** 
     *  Does the first application initialization. 
     */
    public static void initialize() {
        initialize(new RPTElementPresentationRegistry());
    }
    
    /** 
     *  Does the first application initialization using a previously 
     *  adjusted element specifications' presentation registry. Can be used with 
     *  <code>uninitialize()</code> to create a sort of a temporary registry.
     */
    public static void initialize(RPTElementPresentationRegistry instance) {
        // A second initialize() without uninitialize() in between fails. Passing null is accepted
        // and leaves the registry uninitialized.
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized");  //NON-NLS
        }
        RPTElementPresentationRegistry.instance = instance;
    }

    /**
     * @return <code>true</code> if the RPTElementPresentationRegistry was already 
     * initialized, <code>false</code> if the RPTElementPresentationRegistry was
     * not initialized.
     */
    public static boolean isInitialized() { 
        // This goes through getInstance(), so it reflects whatever instance is current, including
        // after uninitialize().
        return getInstance() != null; 
    }
    
    /** 
     *  Returns an element specification presentation registry instance. 
     */
    public static RPTElementPresentationRegistry getInstance() { 
        return instance;
    }

    /**
     * Does the first application "de-initialization". Allows to perform tests if
     * needed.
     */
    public static void uninitialize() {
        instance = null;
    }

    /** 
     *  Registers a new element specification's presentation.
     *
     *  @param presentation A new element specification's presentation.
     * 
     *  @exception IllegalStateException thrown if a presentation is already
     *  registered for the element specification class.
     */
    public void registerPresentation(IRPTElementPresentation presentation) {
        // Only one presentation is allowed per exact element specification class. A presentation
        // registered for a superclass does not block registering one for a subclass.
        if (presentations.getValue(presentation.getElementSpecClass()) != null) {
            throw new IllegalStateException(
                "Element specification's presentation for " + //NON-NLS
                presentation.getElementSpecClass() + 
                " element already registered.");
        }
        presentations.put(presentation.getElementSpecClass(), presentation);
    }

    /** 
     * Removes specification's presentation by specification's class. 
     */
    public void unregisterPresentation(Class elementSpecClass) {
        presentations.removeByKey(elementSpecClass);
    }

    /** 
     * Removes specification's presentation by specification's 
     * presentation instance.
     */
    public void unregisterPresentation(IRPTElementPresentation presentation) {
        presentations.removeByValue(presentation);
    }

    /** 
     *  Returns presentation of an element specification type, looking up
     *  the superclasses if the type itself is not registered.
     *
     *  @param elementSpecClass An element specification type.
     */
    public IRPTElementPresentation getPresentation(Class elementSpecClass) {
        // The lookup walks the superclass chain only, not interfaces. For example, with nothing
        // registered for B extends A, the presentation for A is returned. A null class, or walking
        // past Object, yields null.
        IRPTElementPresentation presentation = null;
        if (elementSpecClass != null) {
            presentation = (IRPTElementPresentation) presentations.getValue(elementSpecClass);
            if (presentation == null) {
                presentation = getPresentation(elementSpecClass.getSuperclass());
            }
        }
        return presentation;
    }
    
    /** 
     * Returns all currently registered presentations. 
     */
    public IRPTElementPresentation[] getRegisteredPresentations() {
        // The array is sized from getSize() and filled in the map's value-iteration order; no
        // ordering is applied.
        IRPTElementPresentation[] presentations = 
            new IRPTElementPresentation[this.presentations.getSize()];
        Iterator iterator = this.presentations.valueIterator();
        int i = 0;
        while (iterator.hasNext()) {
            presentations[i++] = (IRPTElementPresentation) iterator.next();
        }
        return presentations;
    }

    /** 
     * Returns <code>true</code> if the presentation for the specification was already 
     * created and stored. 
     */
    public boolean isPresentationRegistered(Class elementSpecClass) {
        // This checks the exact class only, unlike getPresentation(), which also finds
        // presentations inherited from superclasses.
        return presentations.getValue(elementSpecClass) != null; 
    }    

    private DualHashMap presentations = new DualHashMap(10);
}
