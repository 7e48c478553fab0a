/*
 * Edits one field definition of a protocol metadata set and adds a custom-field mode on top of the
 * generic field editor. In custom mode the name is derived from the tag as "Field_" plus the tag,
 * the type is fixed to alphanumeric with no validation, and several tags may be entered at once.
 * Key listeners on the tag and name fields fill each other in from the fields provider and
 * remember what the user typed so it can be restored. performCheck runs the validations and then
 * looks up where an existing field is used across protocol versions before a rename or retag is
 * allowed. Deleting or editing a list value is refused while that value is a message default,
 * found through findValueUsage and its per-value cache. clearVariables must be called between
 * fields to reset the cache, the usage search results and the remembered name and tag.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTVDescriptionPanel;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTMessagesMetadataProvider;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTVFieldsMetaDataProvider;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VFieldMetaDataEditorPanel;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.ButtonModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The inherited tag, name and list-table controls are replaced through the create* factory
 * methods, so the casts of fixTag_ to MultiFixTagField below depend on createFixTagField.
 */
class ELTVFieldEditorPanel extends VFieldMetaDataEditorPanel {
    private static final long serialVersionUID = 1L;
    private static final int NONE = 0;
    private static final int FIRST = 1;
    private static final int SECOND = 2;
    /**
     * Minimum time the multi-row delete search runs, enforced by waitRemainingTime, so its
     * progress dialog stays up for at least this long.
     */
    private static final long DIALOG_DELAY_MILLIS = 500;
    private static final Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);
    private static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
    /**
     * Tag shown before checkFieldName replaced it with the tag of a known field; -1 means nothing
     * is remembered.
     */
    protected int oldFieldTag_ = -1;
    /**
     * Name shown before checkFieldTag replaced it with the name of a known field; null means
     * nothing is remembered.
     */
    protected String oldFieldName_ = null;
    protected ELTVDescriptionPanel descriptionPane_;
    protected JButton importAllButton_;
    protected JCheckBox customFieldCheckBox_;
    protected JLabel wrongCustomTagLabel_;

    protected IELTVFieldsMetaDataProvider fieldsMetadataProvider_ = null;
    protected IELTMessagesMetadataProvider messagesMetadataProvider_ = null;
    protected IELTAllVersionFieldsUsageInfoProvider allVersionFieldsUsageInfoProvider_ = null;

    /**
     * Keyed by value only and filled only on a hit, so values that are not found are searched
     * again each time; holds {msgType, messageName, version} and lives until clearVariables.
     */
    private Map<String, String[]> messageDefaultsCache = new HashMap<String, String[]>();

    /**
     * Same index as usageDescriptions: a version name here, and the comma-joined message tags for
     * it there; both are filled once per field and cleared by clearVariables.
     */
    private List<String> protocolVersionsWhereUsed = new ArrayList<String>();
    private List<String> usageDescriptions = new ArrayList<String>();
    /**
     * Drops to false once a version where the field is used is not user-defined while standard
     * versions are not editable, and stays false until clearVariables.
     */
    boolean usedProtocolsEditable_ = true;

    /**
     * Set only after the user confirms the change dialog, and read by the caller through
     * isFieldNameOrTagIsChangedAndUsed.
     */
    protected boolean isFieldNameOrTagIsChangedAndUsed_;

    protected String protocolVersion_ = null;

    /**
     * Read only when the custom checkbox changes, so a new value takes effect at the next
     * custom-mode switch.
     */
    private boolean multipleMode_;

    /**
     * keyReleased is used so the tag text already includes the typed key when it is looked up.
     */
    protected KeyListener tagKeyListener_ = new KeyAdapter() {
        public void keyReleased( KeyEvent keyEvent ) {
            checkFieldTag();
        }
    };

    protected KeyListener nameKeyListener_ = new KeyAdapter() {
        public void keyReleased( KeyEvent keyEvent ) {
            checkFieldName();
        }
    };

    /**
     * The Delete key is consumed so the table does no handling of its own; focus moves to the add
     * button once the table is empty.
     */
    protected KeyListener validationTableKeyListener_ = new KeyAdapter() {
        public void keyPressed( KeyEvent keyEvent ) {
            if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE && isEditable()) {
                keyEvent.consume();
                deleteButton__actionPerformed( null );
                if (listValidationTable_.getRowCount() > 0)
                    listValidationTable_.requestFocus();
                else
                    addButton_.requestFocus();
            }
        }
    };

    /**
     * Runs checkControlsState once, with the editable flag the superclass constructor stored.
     */
    public ELTVFieldEditorPanel( boolean editable ) {
        super( editable );
        setEditable( editable_ );

        fixTag_.addKeyListener( tagKeyListener_ );
        fieldName_.addKeyListener( nameKeyListener_ );

        listValidationTable_.addKeyListener( validationTableKeyListener_ );
    }

    public void setFieldsMetaDataProvider( IELTVFieldsMetaDataProvider fieldsMetadataProvider ) {
        fieldsMetadataProvider_ = fieldsMetadataProvider;
    }

    public void setMessagesMetadataProvider( IELTMessagesMetadataProvider messagesMetadataProvider ) {
        this.messagesMetadataProvider_ = messagesMetadataProvider;
    }

    public void setAllVersionFieldsUsageInfoProvider(
        IELTAllVersionFieldsUsageInfoProvider allVersionFieldsUsageInfoProvider ) {
        this.allVersionFieldsUsageInfoProvider_ = allVersionFieldsUsageInfoProvider;
    }

    public void setDescription( String description ) {
        descriptionPane_.setText( description );
    }

    public String getDescription() {
        return descriptionPane_.getText();
    }

    /**
     * The name field is disabled in custom mode or when the tag names a known field, and then the
     * tag field gets focus.
     */
    public void requestFocus() {
        super.requestFocus();
        if (fieldName_.isEnabled())
            fieldName_.requestFocus();
        else
            fixTag_.requestFocus();
    }

    public void setDividerLocation( int dividerLocation ) {
        splitPane_.setDividerLocation( dividerLocation );
    }

    public int getDividerLocation() {
        return splitPane_.getDividerLocation();
    }

    /**
     * Every change of editability re-derives the enabled state of all controls.
     */
    public void setEditable( boolean editable ) {
        editable_ = editable;
        checkControlsState();
    }

    /**
     * In custom mode the checks run in this order and && stops at the first one that fails after
     * its dialog: warning label, duplicate name, tag range, duplicate tag, tag used in a message.
     * The usage-change check runs only when everything before it passed.
     */
    public boolean performCheck() {
        boolean result = false;
        if (isCustomFieldMode())
            result = checkIfCustomFieldTagIsValid() && checkIfFieldNameDoesntExist() && checkIfFieldTagIsValid() &&
                    checkIfFieldTagDoesntExist() && checkIfFieldTagIsNotUsed();
        else
            result = super.performCheck();
        if (result)
            result = checkIfFieldNameOrTagIsChangedAndUsed();
        return result;
    }

    protected boolean checkIfCustomFieldTagIsValid() {
        // The label's visibility is set by checkFieldTag, so this reflects the tag as of the last
        // checkFieldTag call.
        if (wrongCustomTagLabel_.isVisible()) {
            JOptionPane.showMessageDialog( this, wrongCustomTagLabel_.getText(), "Warning", JOptionPane.WARNING_MESSAGE );
            fixTag_.requestFocus();
            return false;
        }
        return true;
    }

    protected boolean checkIfFieldNameDoesntExist() {
        String fieldName = getFieldName();
        // existingFields_ is searched by its values, so field names are compared exactly.
        if (existingFields_.containsValue( fieldName )) {
            JOptionPane.showMessageDialog( this, "Field with name '"
                    + fieldName + "' already exists"
                    + (isCustomFieldMode() ? ".\nPlease input another custom FIX tag" : ""), "Error",
                    JOptionPane.ERROR_MESSAGE );
            if (isCustomFieldMode())
                fixTag_.requestFocus();
            else {
                fieldName_.setEnabled( editable_ );
                fieldName_.requestFocus();
            }
            return false;
        }
        return true;
    }

    protected boolean checkIfFieldTagDoesntExist() {
        // In multiple mode every parsed tag is checked and the first existing one is reported.
        for (int tag : getFieldTags()) {
            if (tagExists( tag )) {
                JOptionPane
                        .showMessageDialog( this, "Field with FIX tag '" + tag + "' already exists", "Error", JOptionPane.ERROR_MESSAGE );
                fixTag_.setEnabled( editable_ );
                fixTag_.requestFocus();
                return false;
            }
        }
        return true;
    }

    protected boolean checkIfFieldTagIsNotUsed() {
        for (int tag : getFieldTags()) {
            if (isTagUsed( tag )) {
                JOptionPane.showMessageDialog( this, "Field with FIX tag '" + tag + "' is already used in some message.\nFirst remove it from a message",
                        "Error", JOptionPane.ERROR_MESSAGE );
                fixTag_.setEnabled( editable_ );
                fixTag_.requestFocus();
                return false;
            }
        }
        return true;
    }

    protected boolean checkIfFieldTagIsValid() {
        for (int tag : getFieldTags()) {
            if (!isTagValid( tag )) {
                // For example, with maxTag_ 5000 and tag 0 the text reads "FIX Tag should be
                // between 1 and 5000 (but found 0).".
                JOptionPane.showMessageDialog( this, "FIX Tag should be between 1 and " + maxTag_ + " (but found " + tag + ").", "Error", JOptionPane.ERROR_MESSAGE );
                fixTag_.requestFocus();
                return false;
            }
        }
        return true;
    }

    protected boolean checkIfFieldNameOrTagIsChangedAndUsed() {
        // These come from the metadata loaded by setFieldMetaData; a null name together with tag
        // -1 marks a new field with no usage to look up.
        final String oldName = metaData_.getName();
        int tag = metaData_.getTag();

        if (oldName == null && tag == -1) {
            return true;
        }

        String newName = getFieldName();
        int newTag = getFieldTag();

        if (!newName.equals( oldName ) || newTag != tag) {
            // The lookup runs at most once per field; later performCheck calls reuse its lists
            // until clearVariables, and executeAndWait shows the message while it runs.
            if (protocolVersionsWhereUsed.size() == 0) {
                VUtilityFunctions.executeAndWait( VUtilityFunctions.getParentFrame( this ), new Runnable() {
                    public void run() {
                        List<String> protocolVersions = allVersionFieldsUsageInfoProvider_.getProtocolVersionsWhereFieldIsUsed( oldName );

                        for (String protocolVersion : protocolVersions) {
                            List<String> messages = allVersionFieldsUsageInfoProvider_.getMessageTagsWhereFieldIsUsed( protocolVersion, oldName );
                            // A version is kept when it differs from protocolVersion_, even with
                            // no messages, or when it is the current one and has at least one
                            // message. Example: current "A" with no messages is skipped, while "B"
                            // with no messages is kept with an empty description.
                            if (!protocolVersion.equals( protocolVersion_ ) || !messages.isEmpty()) {
                                protocolVersionsWhereUsed.add( protocolVersion );
                                usageDescriptions.add( UtilityFunctions.arrayToString( messages.toArray( new String[messages.size()] ), ", " ) );
                                // Checked only while standard versions are locked; once one
                                // standard version is found the flag stays false.
                                if (usedProtocolsEditable_ && !ELTSystem.isStandartVersionEditable()) {
                                    usedProtocolsEditable_ = ELTEngineUtil.isUserDefinedProtocolVersion( protocolVersion );
                                }
                            }
                        }
                    }
                }, "Looking for where the field is used...", false );
            }

            if (!protocolVersionsWhereUsed.isEmpty()) {
                // The warning does not stop the flow: the dialog still opens, with editing turned
                // off.
                if (!usedProtocolsEditable_) {
                    JOptionPane.showMessageDialog( this, "The field is used in standard version(s). Modification is not allowed.",
                            "Warning", JOptionPane.WARNING_MESSAGE );
                }
                ELTVChangeFieldDialog dialog = new ELTVChangeFieldDialog(
                    VUtilityFunctions.getParentFrame( this ),
                    protocolVersionsWhereUsed,
                    usageDescriptions,
                    usedProtocolsEditable_ );
                int result = dialog.showModal();
                // Any answer other than OK cancels the save by failing performCheck.
                if (result != JOptionPane.OK_OPTION)
                    return false;
                isFieldNameOrTagIsChangedAndUsed_ = true;
            }
        }

        return true;
    }

    protected void checkControlsState() {
        // In custom mode the name, type, size and validation type are derived, so only the
        // checkbox, the tag and the description stay editable.
        boolean activeFieldControls = isEditable() && !isCustomFieldMode();
        customFieldCheckBox_.setEnabled( isEditable() );
        fieldName_.setEnabled( activeFieldControls );
        fixTag_.setEnabled( isEditable() );
        fieldType_.setEnabled( activeFieldControls );
        fieldTypeSize_.setEnabled( activeFieldControls );
        descriptionPane_.setEditable( isEditable() );
        importAllButton_.setVisible( isEditable() );
        // Import All always starts disabled here; checkImportAllButtonState enables it later when
        // its conditions hold.
        if (importAllButton_.isVisible()) {
            importAllButton_.setEnabled( false );
        }

        // Selections are cleared so a read-only panel shows no selected valid values.
        if (!isEditable()) {
            listValidationTable_.clearSelection();
            rangeValidationTable_.getTable().clearSelection();
        }
        validationType_.setEnabled( activeFieldControls );
        listValidationButtonPanel_.setVisible( isEditable() );
    }

    protected VSortedTable createListValidationTable() {
        return new FieldEditorValidationTable();
    }

    protected MultiFixTagField createFixTagField() {
        return new MultiFixTagField();
    }

    protected JTextField createFieldNameTextField() {
        return new VFieldNameTextField();
    }

    public void clearControls() {
        setDescription( "" );
        clearValidationTables();
    }

    /**
     * The name is read after the superclass has filled the controls, so oldFieldName_ holds the
     * loaded field's name.
     */
    public void setFieldMetaData( IFieldMetaData fieldMetaData ) {
        super.setFieldMetaData( fieldMetaData );
        oldFieldName_ = getFieldName();
        // A field counts as custom when it has no name, or when it matches what custom mode itself
        // produces: the composeCustomFieldName pattern, type typeAlphaNumeric and validation style 0.
        boolean isCustomField = oldFieldName_.length() == 0 ||
                (oldFieldName_.startsWith( "Field_" ) &&
                        fieldMetaData.getType() == Value.typeAlphaNumeric &&
                        ((BaseFieldMetaData) fieldMetaData).getValidation() == 0);
        boolean oldIsCustomField = isCustomFieldMode();
        customFieldCheckBox_.setSelected( isCustomField );
        // setSelected notifies item listeners only when the state actually changes, so when the
        // mode stays the same the handler is called by hand with a built event. Example: moving
        // from one custom field to another fires nothing by itself.
        if (oldIsCustomField == isCustomField) {
            // dirty trick to reset the state of controls
            ButtonModel model = customFieldCheckBox_.getModel();
            int stateChange = (isCustomField ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
            customFieldCheckBox__itemStateChanged( new ItemEvent( model, ItemEvent.ITEM_STATE_CHANGED, model, stateChange ) );
        }
    }

    /**
     * Returns one metadata unless multiple tags are allowed and at least one was parsed. For tags
     * 5-7 it builds two fresh instances of the same class, named Field_5 and Field_7, each copying
     * type, size, validation and values from the edited field.
     */
    public IFieldMetaData[] getFieldMetaDatas() {
        int[] tags = ((MultiFixTagField)fixTag_).getTags();
        if (!((MultiFixTagField)fixTag_).isMultipleAllowed() || tags.length == 0) {
            return new IFieldMetaData[] {getFieldMetaData()};
        }
        IFieldMetaData fieldMetaData = getFieldMetaData();
        Collection<IFieldMetaData> fieldMetaDataList = new ArrayList<IFieldMetaData>();
        for (int i = 0; i < tags.length; i++) {
            IFieldMetaData metaData = null;
            try {
                // If the no-argument constructor cannot be used, metaData stays null and this tag
                // adds no entry to the result.
                metaData = fieldMetaData.getClass().getConstructor().newInstance(EmptyArrays.OBJECT_ARRAY);
            }
            catch (InvocationTargetException e) {
            }
            catch (IllegalAccessException e) {
            }
            catch (InstantiationException e) {
            }
            catch (NoSuchMethodException e) {
            }
            // Only BaseFieldMetaData instances go into the result; setTag below changes the same
            // object that was added.
            if (metaData instanceof BaseFieldMetaData) {
                BaseFieldMetaData baseMetaData = (BaseFieldMetaData) metaData;
                baseMetaData.setIdentifier(composeCustomFieldName(tags[i]));
                baseMetaData.setType(fieldMetaData.getType());
                baseMetaData.setTypeSize(fieldMetaData.getTypeSize());
                baseMetaData.setValidation(((BaseFieldMetaData)fieldMetaData).getValidation());
                baseMetaData.copyValues(fieldMetaData);
                fieldMetaDataList.add(baseMetaData);
            }
            if (metaData instanceof AbstractFieldMetaData) {
                ((AbstractFieldMetaData)metaData).setTag(tags[i]);
            }
        }
        return fieldMetaDataList.toArray(new IFieldMetaData[fieldMetaDataList.size()]);
    }

    public boolean isMultipleMode() {
        return multipleMode_;
    }

    public void setMultipleMode(boolean multipleMode) {
        multipleMode_ = multipleMode;
    }

    public int[] getFieldTags() {
        return ((MultiFixTagField)fixTag_).getTags();
    }

    /**
     * Resets every piece of per-field state so the next field starts a fresh usage search and an
     * empty value cache.
     */
    public void clearVariables() {
        messageDefaultsCache.clear();
        oldFieldTag_ = -1;
        oldFieldName_ = null;
        fixTag_.setEnabled( isEditable() );
        isFieldNameOrTagIsChangedAndUsed_ = false;

        usedProtocolsEditable_ = true;
        protocolVersionsWhereUsed.clear();
        usageDescriptions.clear();
    }

    protected void checkFieldTag() {
        // With no provider there is nothing to look up: only the custom name is recomputed and the
        // warning hidden.
        if (fieldsMetadataProvider_ == null) {
            if (isCustomFieldMode())
                fieldName_.setText( composeCustomFieldName() );
            wrongCustomTagLabel_.setVisible( false );
            return;
        }

        int[] tags = getFieldTags();
        AbstractFieldMetaData fieldMetaData = null;
        int index = 0;
        // The first tag that the provider knows wins, and index is left pointing at it for the
        // warning text.
        while (index < tags.length) {
            fieldMetaData = fieldsMetadataProvider_.getFieldByTag( tags[index] );
            if (fieldMetaData != null)
                break;
            index++;
        }

        // A known tag whose name does not follow the Field_ pattern is a defined field and cannot
        // be used as a custom one.
        wrongCustomTagLabel_.setVisible( isEditable() && isCustomFieldMode() && fieldMetaData != null &&
                !fieldMetaData.getName().startsWith( "Field_" ) );
        // For a known tag the typed name is remembered once and replaced; otherwise custom mode
        // derives the name, with "<multiple>" for several tags, and normal mode restores the
        // remembered name.
        if (fieldMetaData != null) {
            if (oldFieldName_ == null)
                oldFieldName_ = getFieldName();
            fieldName_.setText( fieldMetaData.getName() );
            if (wrongCustomTagLabel_.isVisible())
                wrongCustomTagLabel_.setText( "Tag #" + tags[index] + " cannot be custom" );
        } else {
            if (isCustomFieldMode())
                fieldName_.setText( tags.length > 1 ? "<multiple>" : composeCustomFieldName() );
            else if (oldFieldName_ != null) {
                fieldName_.setText( oldFieldName_ );
                oldFieldName_ = null;
            }
        }
        // The name can be typed only outside custom mode and only while the tag matches no known
        // field.
        setFieldNameEnabled( !isCustomFieldMode() && fieldMetaData == null );

        checkImportAllButtonState();
    }

    protected void checkFieldName() {
        if (fieldsMetadataProvider_ == null)
            return;
        String fieldName = getFieldName();
        // Mirrors checkFieldTag: a known name sets its tag and remembers the previous one, and an
        // unknown name restores that tag.
        int tag = fieldsMetadataProvider_.getFieldTagByName( fieldName );
        if (tag > 0) {
            if (oldFieldTag_ < 0)
                oldFieldTag_ = getFieldTag();
            fixTag_.setTag( tag );
        } else {
            if (oldFieldTag_ >= 0) {
                fixTag_.setTag( oldFieldTag_ );
                oldFieldTag_ = -1;
            }
        }
        // Only a lookup result of exactly -1 re-enables the tag field; a result of 0 neither sets
        // the tag nor re-enables it.
        fixTag_.setEnabled( isEditable() && tag == -1 );

        checkImportAllButtonState();
    }

    protected void checkImportAllButtonState() {
        String fieldName = getFieldName();
        // Enabled only for a known field with a positive tag while type and validation style are
        // both none.
        importAllButton_.setEnabled( fieldsMetadataProvider_ != null &&
                fieldsMetadataProvider_.getFieldByName( fieldName ) != null &&
                fieldsMetadataProvider_.getFieldTagByName( fieldName ) > 0 &&
                getMetaDataType() == Value.typeNone &&
                getValidationStyle() == Value.validationNone );
    }

    /**
     * The new controls are built before super.preparePanel and placed on the control panel
     * afterwards. The listener is attached before setSelected(true), so the handler runs once
     * here; the panel is not showing yet, so no confirmation appears.
     */
    protected void preparePanel() {
        customFieldCheckBox_ = new JCheckBox( "Custom field" );
        customFieldCheckBox_.setMnemonic( 'C' );
        customFieldCheckBox_.addItemListener( new ItemListener() {
            public void itemStateChanged( ItemEvent itemEvent ) {
                customFieldCheckBox__itemStateChanged( itemEvent );
            }
        } );

        wrongCustomTagLabel_ = new JLabel();
        wrongCustomTagLabel_.setForeground( Color.red );

        importAllButton_ = new JButton( "Import All" );
        importAllButton_.setMnemonic( 'I' );
        importAllButton_.setMargin( new Insets( 0, 10, 0, 10 ) );
        importAllButton_.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent actionEvent ) {
                importAllButton__actionPerformed( actionEvent );
            }
        } );

        super.preparePanel();

        // Grid row 2 holds the checkbox across columns 0 and 1, the warning label right-aligned in
        // column 1, and Import All in column 3, which takes the extra width.
        controlPanel_.add( customFieldCheckBox_,
                new GridBagConstraints( 0, 2, 2, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 5, 10 ), 0, 0 ) );
        controlPanel_.add( wrongCustomTagLabel_,
                new GridBagConstraints( 1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
        controlPanel_.add( importAllButton_,
                new GridBagConstraints( 3, 2, 1, 1, 0.3, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 0 ), 0, 0 ) );

        descriptionPane_ = new ELTVDescriptionPanel( isEditable(), true );

        descriptionPanel_.setLayout( new BorderLayout() );
        descriptionPanel_.add( descriptionPane_, BorderLayout.CENTER );

        wrongCustomTagLabel_.setVisible( false );
        customFieldCheckBox_.setSelected( true );
    }

    protected void importAllButton__actionPerformed( ActionEvent actionEvent ) {
        // The common metadata merges the field's definitions from the other versions.
        AbstractFieldMetaData fieldMetaData = fieldsMetadataProvider_.getCommonFieldMetadataByName( getFieldName() );
        // A common metadata of typeNone means the versions disagree, so nothing is imported.
        if (fieldMetaData.getType() == Value.typeNone) {
            JOptionPane.showMessageDialog( this, "Incompatible field's " +
                    "definitions in other versions. Nothing to import", "Warning", JOptionPane.WARNING_MESSAGE );
            return;
        }
        clearValidationTables();
        // Going through setFieldMetaData also re-decides custom mode for the imported data.
        setFieldMetaData( fieldMetaData );
    }

    protected void fillValidationTables( AbstractFieldMetaData fieldMetaData ) {
        fillRangeValidationTable( fieldMetaData );
        fillListValidationTable( fieldMetaData );
    }

    /**
     * An empty table is filled by the superclass; otherwise values are merged, updating
     * descriptions of rows already there and appending new ones. With range validation in use the
     * first two entries are skipped, so [1, 10, A, B] merges only A and B.
     */
    protected void fillListValidationTable( AbstractFieldMetaData fieldMetaData ) {
        if (!isListValidationStyleUsed())
            return;

        int size = listValidationTable_.getRowCount();
        if (size == 0) {
            super.fillListValidationTable( fieldMetaData );
            return;
        }

        String[] values = fieldMetaData.getArrayOfValues();
        int startIndex = (isRangeValidationStyleUsed() ? 2 : 0);
        if (values == null || startIndex >= values.length) {
            GlobalSystem.getLogFacility().warning().write(
                    "Cannot find values for list validation for field '" + fieldMetaData.getName() + "'" );
            return;
        }

        int selectedFieldType = fieldMetaData.getType();
        for (int i = startIndex; i < values.length; i++) {
            String value = values[i];
            String description = fieldMetaData.getDescriptionForValue( value );
            int row = 0;
            // Linear search by the value's string form; the row count is taken before the loop, so
            // rows appended here are not searched again.
            for (; row < size; row++) {
                if (listValidationTableModel_.getValueAtRow( row ).stringValue().equals( value ))
                    break;
            }
            if (row < size) {
                listValidationTableModel_.setValueAt( description, row, 1 );
            } else {
                listValidationTableModel_.addRow( new Object[] {
                        createValidValue( value, selectedFieldType ), description} );
            }
        }
    }

    protected void fieldType__itemStateChanged( ItemEvent itemEvent ) {
        super.fieldType__itemStateChanged( itemEvent );
        // Only SELECTED events are handled, so a combo change, which also sends DESELECTED for the
        // old item, rechecks the button once.
        if (itemEvent.getStateChange() == ItemEvent.SELECTED)
            checkImportAllButtonState();
    }

    protected void validationType__itemStateChanged( ItemEvent itemEvent ) {
        super.validationType__itemStateChanged( itemEvent );
        if (itemEvent.getStateChange() == ItemEvent.SELECTED)
            checkImportAllButtonState();
    }

    protected void customFieldCheckBox__itemStateChanged( ItemEvent itemEvent ) {
        // Entering custom mode while showing and editable asks for confirmation unless the data
        // already looks custom. Declining unchecks the box, which runs this handler again with
        // DESELECTED before the extra checkFieldTag call.
        boolean isCustomField = itemEvent.getStateChange() == ItemEvent.SELECTED;
        if (isCustomField) {
            if (isEditable() && isShowing() &&
                    (!getFieldName().startsWith( "Field_" ) ||
                            getMetaDataType() != Value.typeAlphaNumeric ||
                            getValidationStyle() != Value.validationNone)) {
                int result = JOptionPane.showConfirmDialog( this, "Checking this box will clear the field name, type, " +
                        "validation type and valid values.\nOK to continue?", "Custom field mode", JOptionPane.YES_NO_OPTION );
                if (result != JOptionPane.OK_OPTION) {
                    customFieldCheckBox_.setSelected( false );
                    checkFieldTag();
                    return;
                }
            }
            clearValidationTables();
            // The type and validation are set through their combos, so the combo handlers run as
            // well.
            fieldType_.setSelectedItem( Value.convertTypeToString( Value.typeAlphaNumeric ) );
            validationType_.setSelectedItem(
                Value.convertValidationStyleToString( Value.validationNone ) );
            fixTag_.requestFocus();
        }

        ((MultiFixTagField)fixTag_).setMultipleAllowed(multipleMode_ && customFieldCheckBox_.isSelected());
        checkControlsState();
        checkFieldTag();
    }

    protected String composeCustomFieldName() {
        return composeCustomFieldName( getFieldTag() );
    }

    /**
     * The setFieldMetaData, checkFieldTag and checkbox code recognise custom fields by this same
     * "Field_" prefix.
     */
    protected String composeCustomFieldName(int fieldTag) {
        return "Field_" + fieldTag;
    }

    protected boolean isCustomFieldMode() {
        return customFieldCheckBox_.isSelected();
    }

    /**
     * Looks first in the cache, then in the current provider, then in every other version when the
     * provider covers all versions. An empty value returns null. A hit is {msgType, messageName,
     * version}, where version is null for the current provider.
     */
    private String[] findValueUsage( String fieldName, String value ) {
        if (value.length() == 0)
            return null;
        String[] msgInfo = messageDefaultsCache.get( value );
        if (msgInfo != null)
            return msgInfo;

        // try to find among messages of the same protocol version
        msgInfo = findValueUsageInVersion( fieldName, value, null );
        if (msgInfo != null) {
            messageDefaultsCache.put( value, msgInfo );
            return msgInfo;
        }

        // all version messages cannot be check, too
        if (!(messagesMetadataProvider_ instanceof IELTAllVersionMessagesMetadataProvider))
            return null;

        // The wait cursor is set only on the event thread; when called from the executeAndWait
        // worker the cursor is left alone.
        if (SwingUtilities.isEventDispatchThread()) {
            setCursor( WAIT_CURSOR );
            msgInfo = findValueUsageInAllVersions( fieldName, value );
            setCursor( DEFAULT_CURSOR );
        }
        else
            msgInfo = findValueUsageInAllVersions( fieldName, value );

        if (msgInfo != null)
            messageDefaultsCache.put( value, msgInfo );
        return msgInfo;
    }

    private String[] findValueUsageInAllVersions( String fieldName, String value ) {
        String[] versionNames = ((IELTAllVersionMessagesMetadataProvider) messagesMetadataProvider_).getVersionNames();
        String[] msgInfo = null;
        // Stops at the first version that has a match.
        for (int i = 0; i < versionNames.length && msgInfo == null; i++) {
            String version = versionNames[i];
            // skip user-defined version - it was checked
            if (!version.equals( ELTVMetadataEditor.USER_DEFINED_RESOURCE ))
                msgInfo = findValueUsageInVersion( fieldName, value, version );
        }
        return msgInfo;
    }

    private String[] findValueUsageInVersion( String fieldName, String value, String version ) {
        IELTMessagesMetadataProvider provider = messagesMetadataProvider_;
        // A null version means the top-level provider itself is searched.
        if (version != null && messagesMetadataProvider_ instanceof IELTAllVersionMessagesMetadataProvider)
            provider = ((IELTAllVersionMessagesMetadataProvider) messagesMetadataProvider_)
                    .getMessagesMetadataProviderForVersion( version );

        String[] msgTypes = provider.getMsgTypesWhereFieldHasDfltValue( fieldName );
        int count = msgTypes.length;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String msgType = msgTypes[i];
                ELTValue dfltValue = provider.getDfltValueForFieldInMessage( fieldName, msgType );
                if (dfltValue != null && dfltValue.stringValue().equals( value )) {
                    return new String[] {msgType, provider.getMessageNameByType( msgType ), version};
                }
            }
        }

        return null;
    }

    /**
     * Example: value "A" with {"D", "Order", null} gives: Value 'A' is used as a default in
     * message "D : Order". It cannot be deleted, value 'A' should be deleted from all messages
     * first. A version "V1" adds a line break before the quote and " (version V1)".
     */
    private String buildValueUsageMessage( String value, String[] msgInfo, boolean delete ) {
        String version = msgInfo[2];
        StringBuffer message = new StringBuffer();
        message.append( "Value '" )
                .append( value ).append( "' is used as a default in message" ).append( version != null ? '\n' : ' ' )
                .append( "\"" ).append( msgInfo[0] ).append( " : " ).append( msgInfo[1] ).append( "\"" );
        if (version != null)
            message.append( " (version " ).append( version ).append( ")" );
        message.append( '.' );

        String action = delete ? "delete" : "change";
        // The action plus "d" gives "deleted" or "changed".
        message.append( "\nIt cannot be " ).append( action ).append( "d, value '" )
                .append( value ).append( "' should be deleted from all messages first." );
        return message.toString();
    }

    protected void deleteButton__actionPerformed( ActionEvent actionEvent ) {
        String value = null;
        String[] msgInfo = null;
        int[] selectedModelRows = listValidationTable_.getSelectedModelRows();
        // One row is searched directly on the event thread; several rows are searched in
        // executeAndWait, and the holders carry the results out of the Runnable.
        if (selectedModelRows.length == 1) {
            value = listValidationTableModel_.getValueAtRow( selectedModelRows[0] ).toString();
            msgInfo = findValueUsage( getFieldName(), value );
        } else {
            final ObjectHolder msgInfoHolder = new ObjectHolder();
            final ObjectHolder valueHolder = new ObjectHolder();
            VUtilityFunctions.executeAndWait( VUtilityFunctions.getParentFrame( this ), new Runnable() {
                public void run() {
                    long startTime = System.currentTimeMillis();
                    // Rows are sorted so the first used value in model order is reported; the loop
                    // stops at that value and then nothing is deleted.
                    Arrays.sort( selectedModelRows );
                    int i = 0;
                    String value = null;
                    String[] msgInfo = null;
                    for (; i < selectedModelRows.length && msgInfo == null; i++) {
                        value = listValidationTableModel_.getValueAtRow( selectedModelRows[i] ).toString();
                        msgInfo = findValueUsage( getFieldName(), value );
                    }
                    msgInfoHolder.setObject( msgInfo );
                    valueHolder.setObject( value );
                    // Keeps the progress dialog up for at least DIALOG_DELAY_MILLIS.
                    waitRemainingTime( startTime, DIALOG_DELAY_MILLIS );
                }
            }, "Deleting value(s)...", false );
            msgInfo = (String[]) msgInfoHolder.getObject();
            value = (String) valueHolder.getObject();
        }
        if (msgInfo != null) {
            JOptionPane.showMessageDialog(
                this, buildValueUsageMessage( value, msgInfo, true ), "Error", JOptionPane.ERROR_MESSAGE );
            return;
        }
        super.deleteButton__actionPerformed( actionEvent );
    }

    private void waitRemainingTime( long startTime, long requiredDelay ) {
        // Example: a search that took 120 ms against 500 sleeps 380 ms, and one that took 600 ms
        // does not sleep; an interrupt only ends the sleep early.
        long remainingWaitTime = requiredDelay - (System.currentTimeMillis() - startTime);
        if (remainingWaitTime > 0) {
            try {
                Thread.sleep( remainingWaitTime );
            }
            catch (InterruptedException e) {
                // never mind
            }
        }
    }

    public boolean isFieldNameOrTagIsChangedAndUsed() {
        return isFieldNameOrTagIsChangedAndUsed_;
    }

    public void setProtocolVersion( String protocolVersion ) {
        protocolVersion_ = protocolVersion;
    }

    /**
     * Blocks editing of the value column, model column 0, while the value is a message default;
     * the description column stays editable.
     */
    protected class FieldEditorValidationTable extends ListValidationTable {
        private static final long serialVersionUID = 1L;

        protected FieldEditorValidationTable() {
            super();
        }

        public boolean editCellAt( int row, int col, EventObject eventObject ) {
            if (isCellEditable( row, col ) && convertColumnIndexToModel( col ) == 0) {
                // The view row is converted because sorting can make view and model order differ.
                int rowInModel = convertScreenRowToModel( row );
                String value = listValidationTableModel_.getValueAtRow( rowInModel ).toString();
                String[] msgInfo = findValueUsage( getFieldName(), value );
                if (msgInfo != null) {
                    JOptionPane.showMessageDialog( this, buildValueUsageMessage( value, msgInfo, false ), "Error", JOptionPane.ERROR_MESSAGE );
                    return false;
                }
            }
            return super.editCellAt( row, col, eventObject );
        }
    }

    /**
     * Tag field that, when multiple tags are allowed, accepts tags joined by "-"; for example
     * "5-7-5" yields [5, 7].
     */
    static class MultiFixTagField extends FixTagField {
        private static final long serialVersionUID = 1L;

        static final String TAG_SEPARATOR = "-";
        private boolean multipleAllowed;
        private boolean updatingContent;

        public int getTag() {
            if (!isMultipleAllowed()) {
                return super.getTag();
            }
            // In multiple mode the first parsed tag stands for the field, or 0 when there is none.
            return getTags().length == 0 ? 0 : getTags()[0];
        }

        protected String formatObject(Object value) {
            if (value instanceof int[]) {
                int[] tags = (int[])value;
                StringBuilder stringBuffer = new StringBuilder();
                for (int i = 0; i < tags.length; i++) {
                    if (i > 0) {
                        stringBuffer.append(TAG_SEPARATOR);
                    }
                    stringBuffer.append(tags[i]);
                }
                return stringBuffer.toString();
            }
            return super.formatObject(value);
        }

        /**
         * In multiple mode this parses the field's current text. Duplicates are dropped and
         * first-seen order is kept, a non-numeric token throws ParseException at offset 0, and
         * empty text yields an empty array.
         */
        protected Object parseText(String text) throws ParseException {
            if (!isMultipleAllowed()) {
                return super.parseText(text);
            }
            text = getText();
            StringTokenizer tokenizer = new StringTokenizer(text, TAG_SEPARATOR);
            List<Integer> tags = new ArrayList<Integer>();
            while (tokenizer.hasMoreTokens()) {
                try {
                    Integer tag = Integer.parseInt(tokenizer.nextToken());
                    if (!tags.contains(tag)) {
                        tags.add(tag);
                    }
                } catch (NumberFormatException e) {
                    throw new ParseException(text, 0);
                }
            }

            int i = 0;
            int[] result = new int[tags.size()];
            for (Iterator<Integer> iterator = tags.iterator(); iterator.hasNext(); i++) {
                Integer tag = iterator.next();
                result[i] = tag;
            }
            return result;
        }

        protected InputVerifier createInputVerifier() {
            return new InputVerifier() {
                // Never rejects input; it only turns an empty multi-tag text into "0".
                public boolean verify(JComponent input) {
                    // set 0 if it is empty
                    if ((input instanceof MultiFixTagField) && ((MultiFixTagField)input).getTags().length == 0) {
                        setText(String.valueOf(0));
                    }
                    return true;
                }
            };
        }


        protected String regExpToRemove() {
            String regExp = super.regExpToRemove();
            if (isMultipleAllowed()) {
                regExp += TAG_SEPARATOR;
            }
            return regExp;
        }

        /**
         * The flag makes any nested call during the update return without work. Runs of separators
         * collapse and a leading one is dropped, so "--5---7-" becomes "5-7-" with the trailing
         * separator kept.
         */
        protected void updateStringContent() {
            if (!updatingContent) {
                updatingContent = true;
                super.updateStringContent();
                String newValue = getText().replaceAll(TAG_SEPARATOR + "{2,}", TAG_SEPARATOR);
                if (newValue.startsWith(TAG_SEPARATOR)) {
                    newValue = newValue.substring(1);
                }
                setText(newValue);
            }
            updatingContent = false;
        }

        boolean isMultipleAllowed() {
            return multipleAllowed;
        }

        /**
         * Leaving multiple mode keeps only the text before the first separator, so "5-7" becomes
         * "5".
         */
        void setMultipleAllowed(boolean multipleAllowed) {
            this.multipleAllowed = multipleAllowed;
            if (!isMultipleAllowed()) {
                String text = getText();
                int index = text.indexOf(TAG_SEPARATOR);
                if (index != -1) {
                    setText(text.substring(0, index));
                }
            }
        }

        /**
         * Single mode always returns one tag; text that fails to parse gives {0}.
         */
        int[] getTags() {
            if (!isMultipleAllowed()) {
                return new int[] {getTag()};
            }
            try {
                return (int[])parseText(getText());
            }
            catch (ParseException e) {
            }
            return new int[]{0};
        }

        /**
         * Null or empty input clears the text, and single mode keeps only the first tag.
         */
        void setTags(int[] tags) {
            if (tags == null || tags.length == 0) {
                setText(null);
                return;
            }
            if (!isMultipleAllowed()) {
                setTag(tags[0]);
                return;
            }
            setText(formatObject(tags));
        }
    }

    /**
     * Names must start with a letter or '_' and may then contain letters, digits, '.', '-' and
     * '_'.
     */
    protected static class VFieldNameTextField extends ELTVMetadataElementNameField {
        private static final long serialVersionUID = 1L;

        private final char[] acceptedSymbols = {'.', '-', '_'};

        public VFieldNameTextField() {
            super(new FormatterFactory());

            // binarySearch in isSymbolAcceptable needs a sorted array, and sorting here keeps that
            // true whatever order the symbols are listed in.
            Arrays.sort( acceptedSymbols );
        }

        protected boolean isFirstLetterCorrect( char firstChar ) {
            return Character.isLetter( firstChar ) || firstChar == '_';
        }

        protected boolean isSymbolAcceptable( char fieldChar ) {
            return Character.isLetterOrDigit( fieldChar ) || Arrays.binarySearch( acceptedSymbols, fieldChar ) >= 0;
        }
    }
}
