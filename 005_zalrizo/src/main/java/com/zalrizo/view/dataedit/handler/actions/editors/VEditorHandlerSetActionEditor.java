/*
 * Builds a combo-driven editor for set-values actions from two sub-editors, one for explicit
 * values and one for values supplied by a provider class. Both sub-editors are built from the same
 * editor parameters. The nested abstract base puts each subclass's value component above a shared
 * "remove values" check box, so a subclass supplies only that component. The check box is created
 * in getCustomEditorComponent, so setAction, clear and isRemoveValuesSelected need that method to
 * have run first.
 */
package com.zalrizo.view.dataedit.handler.actions.editors;

import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.view.dataedit.handler.actions.EditorHandlerSetValuesAction;
import com.zalrizo.view.defaulting.action.IFieldActionEditorParameters;
import com.zalrizo.view.defaulting.action.VAbstractFieldActionEditor;
import com.zalrizo.view.defaulting.action.VSetActionEditor;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Editor for set values-based action performers adjusted for the data editor handler actions
 */
public class VEditorHandlerSetActionEditor extends VSetActionEditor
{
    private static final long serialVersionUID = 1L;

    public static final String IDENTIFIER = "set field values";

	/**
	 * Constructs new instance of the editor.
	 * @param parameters {@link IFieldActionEditorParameters}
	 */
    public VEditorHandlerSetActionEditor(IFieldActionEditorParameters parameters)
    {
        super(parameters);
    }


    protected void registerEditors() {
    	// The keys match the performer types that each sub-editor's setAction accepts: "setValues"
    	// and "setValuesByProvider".
    	registerEditor( "setValues", new VEditorHandlerSetValuesActionEditor(getEditorParameters()) );
    	registerEditor( "setValuesByProvider", new VEditorHandlerSetValueByProviderActionEditor(getEditorParameters()) );
    }

    protected String getComboLabel() { return "Set field valid values to:"; }

    /**
     * Shared base for both sub-editors: it adds the remove-values flag around the subclass's value
     * component and reports the set-values action type.
     */
    protected static abstract class VAbstractEditorHandlerSetValuesEditor extends VAbstractFieldActionEditor
    {
        private static final long serialVersionUID = 1L;

		public VAbstractEditorHandlerSetValuesEditor(IFieldActionEditorParameters parameters) {
        	super(parameters);
        }

        /**
         * Other action types are ignored and leave the editor as it was; for a set-values action
         * the check box is set from the action's removeValues flag.
         */
        public void setAction(IDefaulterAction action) {
            if (action instanceof EditorHandlerSetValuesAction) {
                super.setAction(action);
                EditorHandlerSetValuesAction action1 = (EditorHandlerSetValuesAction) action;
                removeValuesCheckBox.setSelected(action1.removeValues());
            }
        }

        /**
         * Resets the check box to unchecked, its state when it was created.
         */
        public void clear() {
            super.clear();
            removeValuesCheckBox.setSelected(false);
        }

        public Object getActionType() { return EditorHandlerSetValuesAction.ACTION_TYPE; }

        protected Component getCustomEditorComponent() {
            // Both components are built here each time the base asks for the custom component, and
            // the previous fields are replaced.
            removeValuesCheckBox = new JCheckBox("Remove values instead of adding", false);
            customPanel = new JPanel(new BorderLayout());
            // The subclass component fills the centre and the check box sits below it.
            customPanel.add(getCustomSetValuesComponent(), BorderLayout.CENTER);
            customPanel.add(removeValuesCheckBox, BorderLayout.SOUTH);
            return customPanel;
        }

        protected boolean shouldStretchCustomEditorComponent() { return true; }

        protected abstract Component getCustomSetValuesComponent();

        /**
         * Reads the live check-box state; both subclasses pass it to the action factory in
         * getAction.
         */
        protected boolean isRemoveValuesSelected() { return removeValuesCheckBox.isSelected(); }

        protected JCheckBox getRemoveValuesCheckBox() { return removeValuesCheckBox; }

        private JCheckBox removeValuesCheckBox;
        private JPanel customPanel;
    }

}
