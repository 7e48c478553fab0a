package com.zalrizo.view.record;

import com.zalrizo.util.record.IRecordModel;

import java.awt.Component;

/**
 * Interface for Record Views
 */
public interface IRecordView {
    /**
     * @return record model which be displayed
     */
    public IRecordModel getModel();
    
    /**
     * Sets record model which will be displayed
     */
    public void setModel(IRecordModel model);
    
    /**
     * @return visual representation of the view
     */
    public Component getViewComponent();
}
