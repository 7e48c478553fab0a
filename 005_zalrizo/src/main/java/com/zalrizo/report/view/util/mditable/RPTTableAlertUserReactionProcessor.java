package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.alert.IAlertUserReactionProcessor;
import com.zalrizo.view.alert.VAlertConsole;

import javax.swing.JOptionPane;

/**
 * This alert reaction processor is intended for table view alerts
 * processing. If the alert's source record is available then it is
 * selected in the view, otherwise a message is displayed in a dialog.
 */
public class RPTTableAlertUserReactionProcessor implements IAlertUserReactionProcessor
{
    private static final String SOURCE_UNAVAILABLE_MESSAGE = "Alert source information is no longer available.";
    
    /**
     * Set to null by uninitialize, which makes isActive return false.
     */
    protected RPTBaseTableView view_;

    /**
     * Creates table view alert processor.
     * 
     * @param view A view which owns alert.
     */
    public RPTTableAlertUserReactionProcessor(RPTBaseTableView view)
    {
        view_ = view;
    }

    /**
     * Releases all resources held by processor.
     */
    public void uninitialize()
    {
        view_ = null;
    }

    /**
     * Returns source record for an alert.
     * 
     * @param alert The alert to get source record for.
     * @return <code>IRPTRecord</code> instance or <code>null</code> if
     * it is not available.
     */
    protected IRPTRecord getSourceRecord (IAlert alert)
    {
        // The alert must be an RPTTableAlert; any other alert type throws ClassCastException.
        return view_.getTablePanel().getRecord(((RPTTableAlert)alert).getRecordIdentifier());
    }
    
    /**
     * Processes an alert user reaction. If source record for alert is
     * available then appropriate view is shown and record is
     * activated.
     * 
     * @param alert The alert to process reaction for.
     */
    public void processReactionOnAlert(IAlert alert)
    {
        if (view_ != null)
        {
            // The view is brought to the front even if the source record turns out to be
            // unavailable.
            RPTVUtilityFunctions.bringViewToFront(view_);
            IRPTRecord sourceRecord = getSourceRecord(alert);
            if (sourceRecord != null)
            {
                int result = RPTVUtilityFunctions.findSubViewAndSelectRecords(view_.getTablePanel().getSubView(), 
                                                         VAlertConsole.getFindRecordTab(), sourceRecord.getIdentifier());
                // A result of 0 means the presentation is filtered and -1 means no valid
                // presentation was found. Any other result needs no message.
                if (result == 0)
                {
                    JOptionPane.showMessageDialog(view_.getViewComponent(), "Cannot show source record since current presentation is filtered.", 
                                                  "Information", JOptionPane.WARNING_MESSAGE);
                }
                else if (result == -1)
                {
                    JOptionPane.showMessageDialog(view_.getViewComponent(), "Cannot show source record since no valid presentation found.", 
                                                  "Information", JOptionPane.WARNING_MESSAGE);
                }
                // Returning here skips the generic "source unavailable" message.
                return;
            }
        }
        
        // Reached after uninitialize or when the record is gone. Without a view the dialog has no
        // parent component.
        JOptionPane.showMessageDialog(view_ != null ? view_.getViewComponent() : null, SOURCE_UNAVAILABLE_MESSAGE, "Information", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Checks whether processor can be used. Processor can be used if
     * it is not uninitialized.
     * 
     * @param alert The alert to check whether processor can be used.
     * @return <code>true</code> if processor is still not uninitialized.
     */
    public boolean isActive(IAlert alert)
    {
        return view_ != null;
    }
}
