package com.zalrizo.report.view.util.edit;

import com.zalrizo.report.view.util.IRPTSubViewSettings;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.IIconProvider;

/**
 * An interface defining the operations of a custom sub view editor.
 */
public interface IRPTSubViewEditor extends IRPTMultiplePageEditor
{


    /**
     * Retrieves the sub view settings describing the current state of this editor.
     *
     * @return the sub view settings of this editor
     */
    IRPTSubViewSettings getSubViewSettings();


    /**
     * The implementation of this method should attempt to update itself using the details available in the provided
     * sub view settings. In the case where the sub view settings are incompatible with the internal state of the instance
     * extending this interface, then an exception should be thrown, else the state of the editor instance should be
     * updated to reflect the received settings.
     *
     * @param subViewSettings a settings instance describing the sub view which is being edited
     */
    void setSubViewSettings(final IRPTSubViewSettings subViewSettings);

    /**
     * A sub view editor should interact with its initialization parameters to correctly setup its state for editing. If it
     * performs some heavy loading then the client is responsible to make sure not to block the AWT event queue.
     *
     * @param parameters        an instance describing the parameters used to initialize this editor.
     * @param iconUpdateListener an optional icon update listener
     */
    void initialize(final IEditorInitializationParameters parameters, final IRPTTableSubViewEditor.IIconUpdateListener iconUpdateListener);

    /**
     * The editor instance after a call to this method is considered unusable and should therefore clean up any resources
     * it may be holding.
     */
    void uninitialize();

    /**
     * Tells whether the sub view editor would like the enclosing view to update itself due to the state of this editor
     * changing. Some examples of its usage is to have the view display an additional/less column in a table due to
     * a new relationship that was added.<br/><br/>
     *
     * This operation will be called as soon as the user accepts to change the settings of the component implementing
     * this interface.
     *
     * @return true if the enclosing elements should be updated due to the state of this instance having changed, false if they
     *         do not have to change.
     */
    boolean shouldUpdateStructure();


    /**
     * The basic interface hosting all information required to initialize a multipage form.
     */
    public interface IEditorInitializationParameters
    {
        /**
         * Retrieves a list of all field ids that are currently available in the structure. These values are used to
         * populate fields used to choose from which fields to create updates on the table view. As an example, consider
         * that the user would like to pick a summary from a column to be found by the calculation engine. In such as
         * situation, a field will list a combo box containing a list of all available field ids.
         *
         * @return the list of field ids (usually strings)
         */
        public Object[] getAvailableFieldIds();


        /**
         * Retrieves a list of field ids that are very similar to those retrieved through the call to
         * {@link #getAvailableFieldIds()} with the only exception that these fields are not currently available.
         * An example of a situation where such a thing is useful that is is possible to display these identifiers
         * in a read-only field to show the user which fields were available when entering a record initially.
         *
         * @return a list of all fields in the views which are not currently available
         */
        public Object[] getUnavailableFieldIds();


        /**
         * Retrieves a list of field ids that are very similar to those retrieved through the call to
         * {@link #getAvailableFieldIds()} with the only difference that when a sub view has been edited, the summary
         * field ids may be localized on some special nodes. These nodes leads this array to be dynamic.
         *
         * @return a list of ids of fields holding the summary value.
         */
        public Object[] getExtraFieldIds();


        /**
         * Retrieves the meta data which should be used by the editor to display formatting details.
         *
         * @return an instance of the relevant meta data
         */
        public IFieldsMetaData getFieldsMetaData();

        /**
         * Retrieves the identifier of the meta data.
         * @return the identifier of the meta data returned by the call to {@link #getFieldsMetaData()}, or null if
         * no identifier can be found
         */
        public Object getMetaDataIdentifier();

        /**
         * Returns the icon provider which could be used to locate images for fields
         * @return the icon provider for fields
         */
        public IIconProvider<Object> getItemIconProvider();


        /**
         * Tells whether the user interface should be horizontally oriented for this editor.
         * @return true if the tabs should be wrapped in a horizontal manner, false otherwise.
         */
        public boolean isHorizontalTabPlacement();

    }
}
