package com.zalrizo.report.view.util.edit;

import java.util.Arrays;

/**
 * References a page path, optionally restricted to the specified presentations.
 */
public class RPTPageReference {
    /**
     * The caller's array is stored as given, not copied.
     */
    private Object[] path;
    private boolean hierarchy;
    private String[] presentationNames; // if null, it is meant for all presentations
    /**
     * True only for references built by the createPresentationPageReference factories.
     */
    private boolean relativeToPresentation;
  
    /**
     * Creates a page reference on its own id.
     * @param pageId the page Id
     * @return the page reference
     */
    public static RPTPageReference createPageReference(Object pageId) {
        // A single id becomes a one-element path treated as a hierarchy. It applies to all
        // presentations and is not relative to a presentation.
        return createPageReference(new Object[]{pageId}, true);
    }
  
    /**
     * Creates a page reference on a path
     * @param path the path
     * @param hierarchy should we treat this page as the page of a hierarchy?
     * @return the page reference
     */
    public static RPTPageReference createPageReference(Object[] path, boolean hierarchy) {
        RPTPageReference pageReference = new RPTPageReference();
        pageReference.path = path;
        pageReference.hierarchy = hierarchy;
        return pageReference;
    }
  
    /**
     * Creates a presentation page reference associated with a presentation name.
     * @param pageId the page id
     * @param presentationName the presentation name associated with this page reference
     * @return the page reference
     */
    public static RPTPageReference createPresentationPageReference(Object pageId, String presentationName) {
        // A null name here yields the array {null}, not null, so it does not mean all
        // presentations. The Object[] overload below maps null to all presentations.
        return createPresentationPageReference(pageId, new String[] {presentationName});
    }
    
    /**
     * Creates a presentation page reference associated with multiple presentation names.
     * @param pageId the page id
     * @param presentationNames the presentation names associated with this page reference
     * @return the page reference
     */
    public static RPTPageReference createPresentationPageReference(Object pageId, String[] presentationNames) {
        // References built through this factory are always hierarchy references.
        RPTPageReference pageRef = new RPTPageReference();
        pageRef.path = new Object[]{pageId};
        pageRef.hierarchy = true;
        pageRef.presentationNames = presentationNames;
        pageRef.relativeToPresentation = true;
        return pageRef;
    }
    
    /** Equivalent to {@link #createPresentationPageReference(Object[], boolean) createPresentationPageReference(new Object[] {page}, true)}. */
    public static RPTPageReference createPresentationPageReference(Object page) {
      return createPresentationPageReference(page, true);
    }
    
    /** Equivalent to {@link #createPresentationPageReference(Object[], boolean) createPresentationPageReference(new Object[] {page}, hierarchy)}. */
    public static RPTPageReference createPresentationPageReference(Object page, boolean hierarchy) {
      return createPresentationPageReference(new Object[] {page}, hierarchy);
    }

    /**
     * Creates a presentation page reference associated with all presentations
     * @param path the path
     * @param hierarchy should we treat this page as the page of a hierarchy?
     * @return the page reference
     */
    public static RPTPageReference createPresentationPageReference(Object[] path, boolean hierarchy) {
        return createPresentationPageReference(path, hierarchy, null);
    }
    
    /**
     * Creates a presentation page reference associated with a single presentation
     * @param path the path
     * @param hierarchy should we treat this page as the page of a hierarchy?
     * @param presentationName The name of the presentation. If it is <code>null</code>, the reference will apply to all presentations.
     * @return the page reference
     */
    public static RPTPageReference createPresentationPageReference(Object[] path, boolean hierarchy,
            String presentationName) {
        RPTPageReference pageReference = new RPTPageReference();
        pageReference.path = path;
        pageReference.hierarchy = hierarchy;
        // A null name leaves presentationNames null, which means every presentation.
        pageReference.presentationNames = (presentationName != null) ? (new String[] {presentationName}) : null;
        pageReference.relativeToPresentation = true;
        return pageReference;
    }
  
    /**
     * Retrieve the presentation names.
     * @return the presentation names or <code>null</code> if it applies to all presentations.
     */
    public String[] getPresentationNames() {
        return presentationNames;
    }

    /**
     * Is this page a page of a hierarchy?
     * @return true if this page should be treated as the page of a hierarchy; false if
     * this page should be treated as an individual page.
     */
    public boolean isHierarchy() {
      return hierarchy;
    }

    /**
     * Whether this reference was created relative to a presentation.
     * @return <code>true</code> for references created by the presentation page reference factory methods.
     */
    public boolean isRelativeToPresentation() {
      return relativeToPresentation;
    }

    /**
     * Retrieve the path.
     * @return the path
     */
    public Object[] getPath() {
        return path;
    }
    
    @Override
    public String toString() {
      // Example: path [Settings, Filter], no presentation names, hierarchy true gives "[Settings,
      // Filter] on * as hierarchy reference". A null path makes Arrays.asList throw
      // NullPointerException.
      return Arrays.asList(path) + " on " +
          (presentationNames != null? Arrays.asList(presentationNames) : "*") + 
          (!hierarchy ? " as individual page" : " as hierarchy reference");
    }
}
