package com.zalrizo.report.trigger.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.trigger.IRPTTriggerElementSpec;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base editor panel for trigger element specs
 *
 */
public abstract class RPTVBaseTriggerSpecEditorPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    
	static protected final String TRIGGER_ID = "Trigger identifier";

	static protected final String TRIGGER_TEMPLATE = "Trigger output template";


    protected JPanel triggerInfoPanel_;
    protected JTextField triggerIdField_;
    protected JComponent triggerDescriptionField_;

    protected JComponent specEditorPane_;

    protected IRPTTriggerElementSpecEditor.EditPanel triggerIdEditor_;
    protected IRPTTriggerElementSpecEditor.EditPanel triggerDescriptionEditor_;
    
    /** Creates main panel for editor */
    public RPTVBaseTriggerSpecEditorPanel() {
        // prepare calls overridable methods from the constructor. Subclass overrides therefore run
        // before the subclass's own field initializers.
        prepare();
    }

	/** Convenience constructor that combines construction 
	* with forwarding of the given parameter to setElementSpec.
	*  @param spec instance to grab data from.
	*/
    public RPTVBaseTriggerSpecEditorPanel( IRPTElementSpec spec) {
        prepare();
        // The spec is applied only after the components exist, since setElementSpec writes to
        // triggerIdField_.
        setElementSpec(spec);
    }

    /**
     * Tests if Trigger Identifier editor is visible
     * @return true if the editor is visible and false otherwise.
     */
    public boolean  isTriggerIdEditorVisible() {
		return triggerIdEditor_.isVisible();    
    }
    
    /**
     * Controls Trigger Identifier visibility
     * @param newVal   if true  the Trigger identifier editor is visible.
     */
    public void  setTriggerIdEditorVisible (boolean newVal) {
    	triggerIdEditor_.setVisible( newVal);
    }
    
    /**
     * Tests if Trigger description editor is visible
     * @return true if the editor is visible and false otherwise.
     */
    public boolean  isTriggerDescriptionEditorVisible() {
		return triggerDescriptionEditor_.isVisible();    
    }
    
    /**
     * Controls Trigger description visibility
     * @param newVal   if true  the Trigger description editor is visible.
     */
    public void  setTriggerDescriptionEditorVisible (boolean newVal) {
    	triggerDescriptionEditor_.setVisible( newVal);
    }

    /**
     * get trigger Id
     */
    protected Object getTriggerId() {
        // The identifier is returned as the field's text, so an empty field yields an empty
        // string.
        return triggerIdField_.getText();
    }

    /**
     * Creates editor panel and prepares for work
     * */
    protected void prepare() {
       // The order matters: components must exist before they are inserted, and
       // setComponentsEnabled hides an editor that is already built.
       createComponents();
       insertComponents();
       setComponentsEnabled();
    }
    
    protected void createComponents() {
        triggerInfoPanel_ = new JPanel( new BorderLayout());
    	triggerIdField_ = createTriggerIdField();
        triggerIdEditor_  = new IRPTTriggerElementSpecEditor.EditPanel( TRIGGER_ID, triggerIdField_, true);
        triggerDescriptionField_ = createTriggerDescriptionField();
        triggerDescriptionEditor_ = new IRPTTriggerElementSpecEditor.EditPanel( TRIGGER_TEMPLATE, triggerDescriptionField_, false);
        specEditorPane_ = createSpecEditorPane();
    }


    protected void insertComponents() {
      // The identifier editor sits to the west at its preferred width, and the description editor
      // fills the remaining space.
      triggerInfoPanel_.add( triggerIdEditor_, BorderLayout.WEST);
      triggerInfoPanel_.add( triggerDescriptionEditor_, BorderLayout.CENTER);
      this.setLayout( new BorderLayout( 5, 5));
      this.add( triggerInfoPanel_, BorderLayout.NORTH);
      this.add( specEditorPane_, BorderLayout.CENTER);
    }

    protected void setComponentsEnabled() {
       // The description editor starts hidden. It is shown only by calling
       // setTriggerDescriptionEditorVisible(true).
       setTriggerDescriptionEditorVisible( false);
    }

    
    /** 
    * @see com.zalrizo.report.edit.view.IRPTElementSpecEditor@setElementSpec(IRPTElementSpec)
    */
   public void setElementSpec(IRPTElementSpec spec) {
        // The spec must be an IRPTTriggerElementSpec. A null trigger identifier is shown as an
        // empty field.
        Object triggerId = ((IRPTTriggerElementSpec) spec).getTriggerId();
        triggerIdField_.setText( ( triggerId != null)? triggerId.toString() : "");
   }
    
    
    /** 
    * Sets the given element spec and returns this panel
    * @return this
    */
   public Component  getEditorComponent( IRPTElementSpec spec) {
  	    setElementSpec( spec);
   	    return this;
   }


    /** 
     * @see com.zalrizo.report.edit.view.IRPTElementSpecEditor@getElementSpec()
     */
    abstract public IRPTElementSpec   getElementSpec(); 

   
    
    /**
     * Sets edit mode on and off
     * @param editable editable property to be set.
     */
   public void setEditable(boolean editable) {
       // Only the enabled state changes. Visibility of the editors is not affected.
       triggerIdField_.setEnabled( editable);
       triggerDescriptionField_.setEnabled( editable);
   }

   /**
    * Creates trigger identifier field
    * @return new trigger identifier field
    */
   protected JTextField createTriggerIdField() {
      return new JTextField();
   }

   /** 
    * Builds description edit field for elementSpec 
    * @return description edit field
    */
    abstract protected JComponent createTriggerDescriptionField();


    abstract protected JComponent  createSpecEditorPane();


}
