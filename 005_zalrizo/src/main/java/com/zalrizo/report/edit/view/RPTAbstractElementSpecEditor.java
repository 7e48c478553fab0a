package com.zalrizo.report.edit.view;

import com.zalrizo.report.IRPTElementSpec;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Base class of element editors.
 * Elements editors in current implementation are based on swing components.
 */
public abstract class RPTAbstractElementSpecEditor extends RPTAbstractEditor
                                                   implements IRPTElementSpecEditor {
    /** GUI of the editor */
    protected Component editor_;  
    
    /** 
     * Flag to indicate if the editor associated to this instance is a editor mode or a view mode.
     * By default an editor is editable.
     */
    private boolean editable = true;
    
    /** Property change listeners, which are not actually attached to the component */
    private HashMap pendingListeners;
    /**
     * Initializes this without an element spec.
     */
    protected RPTAbstractElementSpecEditor(){
        this(null);
    }

    /**
     * Initializes this
     * @param parentElementSpec parent element, may be <code>null</code>
     */
    protected RPTAbstractElementSpecEditor(IRPTElementSpec parentElementSpec){
        // Eager creation runs inside the constructor, before subclass field initializers.
        // createEditorComponent must not depend on subclass fields in that mode.
        if(!isCreateEditorOnDemand())
            editor_ = createEditorComponent();
        if(parentElementSpec != null)
            setElementSpec(parentElementSpec);
    }

       
    /**
     * Sets the edit mode and the element spec and returns editor Component
     * @return editor Component
     */
    public Component getEditorComponent(IRPTElementSpec parentElementSpec, boolean isEditable){
    	// The mode is applied before the element spec is set.
    	setEditable(isEditable);
        setElementSpec(parentElementSpec);
    	   return editor_;
    }
    
	/**
     * Set the editor in edit mod or view mode. An editor is by default set in edit mod.
     * @param isEditable true if the editor associated must be editable, false if mod is view mod.
     */
	public void setEditable(boolean isEditable) {
        // alterEditableMode runs only on an actual change. Since editable starts true, calling
        // setEditable(true) on a new editor never calls it.
        if(editable != isEditable){
            editable = isEditable;
            alterEditableMode(isEditable);
        }
	}
    
	/**
     * Return the edit mod of the editor. A true value is if the editor is in edit mod.
     * @return true if the editor is in edit mod.
     */
	public boolean isEditable(){
		return editable;
	}
    
    /**
     * Returns GUI of the editor
     * @return GUI of the editor
     */
   protected Component getEditorComponent(){
        if(editor_ == null){
            editor_ = createEditorComponent();
            // Listeners queued before creation are attached exactly once, right after the
            // component exists.
            if(pendingListeners != null) //some listeners were added before the editor component was created
                attachPendingListeners();
        }
        return editor_;
    }
   
   
	/**
	 * Always throws <code>UnsupportedOperationException</code>
	 * @param actions list of new actions
	 */
	public void setExtraActions(Action[] actions){
		// Subclasses that support extra actions must override this.
		throw new UnsupportedOperationException("Cannot set extra actions to this editor");
	}

    /**
     * Returns new GUI.
     * @return new GUI
     */
  protected abstract Component createEditorComponent();

  /**
   @param isEditable true if the editor must be in edit mod and false if mod is view mod
 */
protected abstract void alterEditableMode(boolean isEditable);	
  
    /**
     * Attaches pending change listeners to the editor component
     */
    private void attachPendingListeners(){
        // Queued listeners are attached per property in the order they were added, and the queue
        // is dropped afterwards. A component that is not a JComponent fails only if some listener
        // is still queued.
        if(this.editor_ instanceof JComponent){
            Map.Entry ientry;
            ArrayList listeners;
            for(Iterator it = pendingListeners.entrySet().iterator(); it.hasNext();){
                ientry = (Map.Entry)it.next();
                String property = (String)ientry.getKey();
                listeners = (ArrayList)ientry.getValue();
                for(int i = 0; i < listeners.size(); i++)
                    ((JComponent)editor_).addPropertyChangeListener(property, (PropertyChangeListener)listeners.get(i));
            }
            pendingListeners = null;
        }else if(!pendingListeners.isEmpty())
            throw new IllegalStateException("Property change listeners cannot be added to existing editor component since it doesn't support them");
    }

    // ----------------------------------------------- change listener interfaces impl

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        // Before the component exists, listeners are queued per property. The same listener may be
        // queued more than once.
        if(editor_ == null){
            if(pendingListeners == null)
                pendingListeners = new HashMap(1);
            ArrayList itemListeners = (ArrayList)pendingListeners.get(property);
            if(itemListeners == null){
                itemListeners = new ArrayList();
                pendingListeners.put(property, itemListeners);
            }
            itemListeners.add(listener);
        }else if(editor_ instanceof JComponent)
            ((JComponent)editor_).addPropertyChangeListener(property, listener);
        else
            throw new IllegalStateException("Property change listeners are not supported by existing editor component");
    }

    public void removePropertyChangeListener(String property,  PropertyChangeListener listener) {
        if(editor_ == null){
            if(pendingListeners != null){
                ArrayList itemListeners = (ArrayList)pendingListeners.get(property);
                if(itemListeners != null){
                    itemListeners.remove(listener);
                    // Removing an emptied property keeps the queue empty, so
                    // attachPendingListeners does not fail on a component that is not a
                    // JComponent.
                    if(itemListeners.isEmpty())
                        pendingListeners.remove(property);
                }
            }
        }else if(editor_ instanceof JComponent)
            ((JComponent)editor_).removePropertyChangeListener(property, listener);
        else
            throw new IllegalStateException("Property change listeners are not supported by existing editor component");
    }
}
