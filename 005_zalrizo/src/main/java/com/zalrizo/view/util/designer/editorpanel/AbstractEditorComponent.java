/*
 * Shared base for field editors. It stores the field metadata, binding and component metadata
 * given to initialize, and turns widget events into FieldChangedEvents. Swing events routed to the
 * default listener and document edits routed to the document listener both end in
 * fireFieldChanged. That method asks the subclass's fillValue for the current value and notifies
 * listeners only when it differs from the last value fired. Special-mode info is kept here and
 * exposed through the overridable setSpecialMode and checkForSpecialMode.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.SpecialModeInfo;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.FieldChangedEvent;
import com.zalrizo.view.editors.IFieldChangedListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public abstract class AbstractEditorComponent<MetaData extends IEditorComponentMetaData> 
    implements IEditorComponent<MetaData>
{
  protected EventListenerList listenerList_ = new EventListenerList();

  protected IDefaultEditorListener defaultEditorListener_ = null;
  
  protected DocumentListener defaultDocumentListener_ = null;
  
  private IFieldMetaData fieldMetaData;
  private IBinding binding;
  private MetaData microEditorComponentMetaData;
  
  /**
   * The value carried by the previous event; it becomes the next event's old value and suppresses
   * repeats.
   */
  private Object lastFiredValue = null;
  private boolean defaultListenerFiringEnabled_ = true;

  private SpecialModeInfo specialModeInfo = null;  


  public void initialize(
      IFieldMetaData fieldMetaData, 
      IBinding binding, 
      MetaData componentMetaData) 
  {
    this.fieldMetaData = fieldMetaData;
    this.binding = binding;
    this.microEditorComponentMetaData = componentMetaData;
  }



  
  /**
   * Created once and reused, so every registration made by one editor shares a single instance.
   */
  protected final IDefaultEditorListener getDefaultEditorListener() {
    if (this.defaultEditorListener_ == null) {
      this.defaultEditorListener_ = new DefaultEditorListener();
    }
    return this.defaultEditorListener_;
  }

  protected final DocumentListener getDefaultDocumentListener() {
    if (this.defaultDocumentListener_ == null) {
      this.defaultDocumentListener_ = new EditorDocumentListener();
    }
    return this.defaultDocumentListener_;
  }
  
  /**
   * While firing is disabled, fireFieldChanged does nothing and lastFiredValue stays as it was.
   * The first change after re-enabling is therefore compared against the value fired before.
   */
  protected final void enableDefaultEditorListenerFiringEvent(boolean enabled)
  {
    this.defaultListenerFiringEnabled_ = enabled;
  }
  
  
  public final IBinding getBinding() {
    return this.binding;
  }
  
  
  protected void fireFieldChanged() {
    if (!this.defaultListenerFiringEnabled_) return;
      
    // The container is typed from the field metadata, and whatever fillValue leaves in it is what
    // gets compared and fired.
    Value value = createNewValueContainer(this.fieldMetaData.getType());
    fillValue(null, value);
    
    if ((value == null) && (this.lastFiredValue == null)) {
      return;
    }
    
    if ((value!= null) && value.equals(this.lastFiredValue)) {
      return;
    }
    
    FieldChangedEvent ev = 
      new FieldChangedEvent(this,
          value,
          this.lastFiredValue);
    // EventListenerList stores alternating class and listener pairs, and walking from the end
    // notifies the most recently added listener first. With two listeners the array has length 4,
    // so i visits 2 and then 0.
    Object[] listeners = listenerList_.getListenerList();
    for (int i = listeners.length-2; i>=0; i-=2) {
        if (listeners[i]==IFieldChangedListener.class) {
            ((IFieldChangedListener)listeners[i+1]).fieldValueChanged(ev);
        }
    }
    this.lastFiredValue = value;
  }
  
  protected Value createNewValueContainer(int typeCode) {
    return new Value(typeCode);
  }
  

  /**
   * Collects the ids of every part of the binding, not just the active ones; a component shared by
   * two parts appears once.
   */
  public Set<String> getAllComponentIds() {
    Set<String> retVal = new HashSet<String>();
    IBinding binding = getBinding();
    IBinding.IPart[] parts = binding.getParts();
    for (IBinding.IPart eachPart : parts) {
      retVal.add(eachPart.getComponentId());
    }
    return retVal;
  }
  
  
  public void addFieldChangedListener(IFieldChangedListener l) {
      listenerList_.add(IFieldChangedListener.class, l);
  }
  
  
  public void removeFieldChangedListener(IFieldChangedListener l) {
      listenerList_.remove(IFieldChangedListener.class, l);
  }
  
  public void setSpecialMode(SpecialModeInfo smi) {
    setSpecialModeImpl(smi);
  }
  
  public SpecialModeInfo checkForSpecialMode() {
	  return getSpecialModeImpl();
  }
  
  protected final void setSpecialModeImpl(SpecialModeInfo smi) {
	  this.specialModeInfo= smi;
  }
  
  protected final SpecialModeInfo getSpecialModeImpl() {
	  return this.specialModeInfo;
  }
  
  /**
   * One listener type covering all the Swing events the editors hook, so a single instance can be
   * registered on any widget.
   */
  protected interface IDefaultEditorListener 
    extends 
      ActionListener,
      FocusListener,
      ItemListener,
      ChangeListener,
      ListSelectionListener,
      TableModelListener
  {}
  
  
  protected class DefaultEditorListener 
  implements AbstractEditorComponent.IDefaultEditorListener 
  {

    public void actionPerformed(ActionEvent event) {
      fireFieldChanged();
    }
    
    public void focusLost(FocusEvent event) {
      fireFieldChanged();
    }
    
    /**
     * Only losing focus counts as a commit, so gaining focus fires nothing.
     */
    public void focusGained(FocusEvent event) {
    }
    
    public void stateChanged(ChangeEvent event) {
      fireFieldChanged();
    }

    public void tableChanged(TableModelEvent event) {
      fireFieldChanged();
    }

    public void itemStateChanged(ItemEvent event) {
      fireFieldChanged();
    }
    
    public void valueChanged(ListSelectionEvent event) {
      // Skips intermediate events while a selection is still being dragged, firing once when it
      // settles.
      if (!event.getValueIsAdjusting()) {
        fireFieldChanged();
      }
    }
  }
 
  protected class EditorDocumentListener 
    implements DocumentListener
  {

    public void insertUpdate(DocumentEvent e) {
      fireFieldChangedLater();
    }

    public void removeUpdate(DocumentEvent e) {
      fireFieldChangedLater();
    }
    public void changedUpdate(DocumentEvent e) {
      fireFieldChangedLater();
    }
    
    /**
     * Defers the read to a later pass of the event queue, after the document change in progress
     * has been applied.
     */
    private void fireFieldChangedLater() {
      SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              fireFieldChanged();
            }});
    }
  }
  
  protected final String[] getAllValidValues() {
      return UtilityFunctions.toStringArray(this.fieldMetaData.getValueArray());
  }
  
  public IFieldMetaData getFieldMetaData() {
    return this.fieldMetaData;
  }
  

  public MetaData getEditorComponentMetaData() {	
    return microEditorComponentMetaData;
  }
}
