package com.zalrizo.appadmin;

import com.zalrizo.util.xml.XMLData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe a components ready state and it's list of dependencies.
 */
public final class ComponentReadyState implements Serializable
{
    /**
     * Full constructor
     */
    public ComponentReadyState(String handle, boolean ready, List dependencies)
    {
        handle_ = handle;
        //copy the given dependencies into the current list
        addDependencies(dependencies);
        // readyState_ starts false, so this only ever sets it to true.
        if(isReady()!=ready) {
            setIsReady(ready);
        }
    }

    /**
     * Constructor without dependencies.
     *
     * @param handle The handle of the Component reporting its ready state.
     * @param ready  Is the object ready.
     */
    public ComponentReadyState(String handle, boolean ready)
    {
        this(handle, ready, new ArrayList());
    }

    /**
     * Constructor for a not yet ready component without dependencies.
     */
    public ComponentReadyState(String handle)
    {
        this(handle, false, new ArrayList());
    }

    /**
     * Set the ready state of the component.
     */
    public void setIsReady(boolean ready)
    {
        readyState_ = ready;
    }

    /**
     * add an additional list of dependencies to this object, skipping those already present.
     */
    public void addDependencies(List dependencies)
    {
        // A null list counts as empty. Duplicates are skipped and first-seen order is kept, so
        // [a,b] plus [b,c] gives [a,b,c].
        for(int i = 0; dependencies != null && i < dependencies.size(); i++)
        {
            if(!dependencies_.contains(dependencies.get(i)))
                dependencies_.add(dependencies.get(i));
        }
    }

    /**
     * Remove a dependency from the collection.
     */
    public void removeDependency(String handle)
    {
        // Removes the first equal entry. An absent handle changes nothing.
        dependencies_.remove(handle);
    }

    /**
     * Is the component this points to ready or not?
     */
    public boolean isReady()
    {
        return readyState_;
    }

    /**
     * Get the list of dependencies!
     */
    public List getDependencies()
    {
        // Returns the live list, so changes made by the caller change this object.
        return dependencies_;
    }

    /**
     * Get the handle for the component that this points to.
     *
     * @return the handle passed to the constructor for the component instance which
     *         this object points to.
     */
    public String getHandle()
    {
        return handle_;
    }

    /**
     * Get the components that make up this objects worldview.
     *
     * @return A text block describing the components of interest to this object.
     */
    public String toString()
    {
        StringBuffer out = new StringBuffer();
        out.append("    DependencyList for '");
        out.append(getHandle());
        out.append("':\n");
        for(int i = 0; dependencies_ != null && i < dependencies_.size(); i++)
        {
            // Dependencies must be Strings, or the cast fails.
            out.append("        " + (String) dependencies_.get(i) + "\n");
        }
        out.append("    Ready:" + isReady() + "\n");
        return out.toString();
    }

    public XMLData toXMLData()
    {
        XMLData rep = XMLData.valueOf("<?xml version=\"1.0\"?>\n" +
                                         "<" + CFG_COMPONENT + "/>");
        return toXMLData(rep);
    }

    public XMLData toXMLData(XMLData dataCarrier)
    {
        dataCarrier.setAttributeValue(CFG_HANDLE, handle_);
        // toArray into a String array throws ArrayStoreException for any element that is not a
        // String.
        dataCarrier.setAttributeValue(CFG_DEPENDENCY_LIST, dependencies_.toArray(new String[dependencies_.size()]));
        dataCarrier.setAttributeValue(CFG_READY_STATE, isReady());
        return dataCarrier;
    }

    public static final String CFG_COMPONENT = "Component";
    public static final String CFG_HANDLE = "handle";
    public static final String CFG_DEPENDENCY_LIST = "dependencyList";
    public static final String CFG_READY_STATE = "readyState";

    private List dependencies_ = new ArrayList();
    private boolean readyState_;
    private String handle_;
}
