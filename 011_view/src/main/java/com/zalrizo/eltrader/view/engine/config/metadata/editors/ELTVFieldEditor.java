/*
 * Wraps an ELTVFieldEditorPanel in the base metadata editor dialog and forwards almost every call
 * to it. prepareDialog, run by the constructor, creates the panel with the engine's maximum field
 * tag and installs it, so the forwarding methods rely on the constructor having finished.
 * showModal resets the panel's variables and checks the field tag before showing, and OK ends
 * editing in the panel before the base handling runs. Settings are saved and restored by the panel
 * with the dialog title, and on showing, focus moves to the panel and an unset divider is placed
 * at two thirds of its height.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTVFieldsMetaDataProvider;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.IFieldMetaData;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class ELTVFieldEditor extends ELTVBaseMetadataEditorDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until prepareDialog runs in the constructor.
	 */
	protected ELTVFieldEditorPanel  mainPanel_;


    public ELTVFieldEditor(Frame owner, String title) {
        this(owner, title, true);
    }

    /**
     * prepareDialog must run before setEditable, which forwards to mainPanel_.
     */
    public ELTVFieldEditor(Frame owner, String title, boolean enabled) {
        super(owner, title);
        prepareDialog();
        setEditable(enabled);
    }

    public boolean performCheck() {
        return mainPanel_.performCheck();
    }

    protected ELTVFieldEditorPanel getFieldEditorPanel() {
    	return mainPanel_;
    }

    public void setEditable(boolean editable) {
    	super.setEditable(editable);
    	mainPanel_.setEditable(editable);
    }

    public boolean isMultipleMode() {
    	return mainPanel_.isMultipleMode();
    }

    public void setMultipleMode(boolean multipleMode) {
    	mainPanel_.setMultipleMode(multipleMode);
    }

    protected void okButton__actionPerformed(ActionEvent e) {
        mainPanel_.stopEditing();
        super.okButton__actionPerformed(e);
    }

    protected void prepareDialog()
    {
       	mainPanel_ = new ELTVFieldEditorPanel(true);
       	mainPanel_.setMaxTag(ELTEngineUtil.getMaxAllowedFieldTag());
       	setMetadataEditorComponent(mainPanel_);

       	addComponentListener(new ComponentAdapter(){
       		public void componentShown(ComponentEvent e) {
       			mainPanel_.requestFocus();

       			// A divider at or below 0 counts as unset; e.g. a height of 301 gives (301/3)*2 =
       			// 100*2 = 200, because the integer division happens first.
       			if (mainPanel_.getDividerLocation() <= 0){
       				mainPanel_.setDividerLocation((mainPanel_.getHeight()/3)*2);
       			}
       		}
       	});
   }

    public void clearDialog() {
        mainPanel_.clearControls();
    }

    protected void makeDefaultSize() {
        setSize(450, 400);
    }

    protected void restoreSettings() {
        mainPanel_.restoreSettings(getTitle());
        mainPanel_.requestFocus();
    }

    public void setDescription(String description) {
        mainPanel_.setDescription(description);
    }

    public int showModal() {
    	mainPanel_.clearVariables();
    	mainPanel_.checkFieldTag();
        return super.showModal();
    }

    public void setFieldMetaData(AbstractFieldMetaData fmd) {
        mainPanel_.setFieldMetaData(fmd);
    }

    public void setFieldsMetaDataProvider(IELTVFieldsMetaDataProvider fieldsMDProvider) {
        mainPanel_.setFieldsMetaDataProvider(fieldsMDProvider);
    }

    public String getDescription() {
        return mainPanel_.getDescription();
    }

    public AbstractFieldMetaData getFieldMetaData() {
        return (AbstractFieldMetaData)mainPanel_.getFieldMetaData();
    }

    /**
     * Casts each element; one that is not an AbstractFieldMetaData throws ClassCastException, and
     * an empty input gives an empty array.
     */
    public AbstractFieldMetaData[] getFieldMetaDatas() {
        IFieldMetaData[] res = mainPanel_.getFieldMetaDatas();
        AbstractFieldMetaData[] afmd = new AbstractFieldMetaData[res.length];
        for (int i = 0; i < res.length; i++) {
            afmd[i] = (AbstractFieldMetaData)res[i];
        }
        return  afmd;
    }

    /**
     * Saves the window size, then the panel settings under the same title that restoreSettings
     * passes.
     */
    protected void saveSettings() {
        saveSize();
        mainPanel_.saveSettings(getTitle());
    }

    public boolean isFieldNameOrTagIsChangedAndUsed() {
        return mainPanel_.isFieldNameOrTagIsChangedAndUsed();
    }

    public void setProtocolVersion(String protocolVersionName) {
        mainPanel_.setProtocolVersion(protocolVersionName);
    }


}
