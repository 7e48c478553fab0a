package com.zalrizo.view.template.selector;

/**
 * Implemented by consumers that can save only the selected data. SelectedTemplateSelector switches
 * the flag on around its save dialog.
 */
public interface ISelectedDataSaveSupport {
    /**
     * The parameter means 'whether we provide saving of selected data', not 'whether saved data is selected'
     * @param isSelectedDataSave true while selected data is being saved
     */
    void setSelectedDataProvider(boolean isSelectedDataSave);
    
    boolean isSelectedDataProvided();
}
