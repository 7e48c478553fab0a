/*
 * Base for alerts that carry a short description plus longer details and serve as their own spec.
 * Most spec answers are fixed: console and popup on, and no sound, confirmation or e-mail. Only
 * urgency, logging and coalescing vary. The reaction processor, created lazily per alert, opens a
 * read-only details dialog over the alert console or, when that is hidden, over the topmost frame.
 */
package com.zalrizo.view.alert;

import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VFrame;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public abstract class AlertWithDetails extends AbstractAlert implements IAlertSpec
{
    private String name;
    /**
     * Subclasses set urgency directly; it starts false.
     */
    protected boolean isUrgent_;
    protected boolean canBeLogged_;
    private boolean shouldCoalesce;
    private DetailsInfoAlertReaction detailsReaction;
    
    
    public AlertWithDetails(String name)
    {
        this(name, false);
    }
    
    
    public AlertWithDetails(String name, boolean shouldCoalesce)
    {
        this.name = name;
        this.isUrgent_ = false;
        this.canBeLogged_ = true;
        this.shouldCoalesce = shouldCoalesce;
    }
    
    
    public abstract String getDescription();
    
    
    public abstract String getDetails();
    
    
    public Object getAlertType()
    {
        return DEFAULT_ALERT_TYPE;
    }
    
    
    public String getName()
    {
        return name;
    }
    
    
    public IAlertSpec getSpec()
    {
        return this;
    }
    
    
    public IAlertUserReactionProcessor getAlertUserReactionProcessor()
    {
        // Created on first request and kept, so repeated calls return the same processor with its
        // busy flag.
        if (detailsReaction == null)
            detailsReaction = new DetailsInfoAlertReaction();
        return detailsReaction;
    }

    
    public String getSoundFileName()
    {
        return null;
    }

    
    public boolean showConfirmation()
    {
        return false;
    }

    
    public boolean showMessageInConsole()
    {
        return true;
    }

    
    public boolean showMessageInPopup()
    {
        return true;
    }

    
    public boolean isUrgent()
    {
        return isUrgent_;
    }
    
    
    public boolean canBeLogged()
    {
        return canBeLogged_;
    }


    
    public boolean overrideGlobalEmailCofig()
    {
        return false;
    }

    
    public String getAddressToSendEmail()
    {
        return null;
    }
    
    
    public String getFromAddressToSendEmail()
    {
        return null;
    }
    
    
    public boolean shouldCoalesce()
    {
        return shouldCoalesce;
    }
    
    
    public void setCanBeLogged(boolean canBeLogged_)
    {
        this.canBeLogged_ = canBeLogged_;
    }
    
    

    //-----  Nested Classes  -----
    
    static class DetailsInfoAlertReaction implements IAlertUserReactionProcessor
    {
        /**
         * Cleared while the details dialog is open, so isActive reports false until the dialog
         * returns.
         */
        private boolean available = true;
        
        
        public void processReactionOnAlert(IAlert alert_)
        {
            available = false;
            
            // The cast holds for alerts that passed isActive, which accepts only AlertWithDetails.
            AlertWithDetails alert = (AlertWithDetails)alert_;
            String details = alert.getDetails();
            
            JTextPane textPane = new JTextPane();
            textPane.setEditable(false);
            textPane.setText(details);
            JScrollPane scrollPane = new JScrollPane(textPane);            
            // The caret moves to the start after the text is set, so the scroll pane shows the top
            // of the details.
            textPane.setCaretPosition(0);
            
            VFrame parent = VAlertConsole.getInstance();
            // When the alert console is not visible, the dialog is attached to the topmost frame
            // instead.
            if (!parent.isVisible())
                parent = VFrame.getTopmostFrame();
            
            VErrorDetailsDialog.showMessage(parent, alert.getDescription(), alert.getName(), 
                    VErrorDetailsDialog.OK_OPTION, VErrorDetailsDialog.WARNING_MESSAGE, scrollPane, true);
            
            available = true;
        }
    
        
        public boolean isActive(IAlert alert)
        {
            // Active only when no dialog is open and the details are non-blank. Whitespace-only
            // details count as none.
            return available && alert instanceof AlertWithDetails 
                    && ((AlertWithDetails)alert).getDetails() != null 
                    && ((AlertWithDetails)alert).getDetails().trim().length() > 0;
        }
    }
}
