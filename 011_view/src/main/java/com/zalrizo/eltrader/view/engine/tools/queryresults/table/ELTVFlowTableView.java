/*
 * Keeps a message table like ELTVTableView but caps it at a maximum number of rows by dropping the
 * oldest rows as new ones arrive. The cap lives in maximumMessages; it travels with the view spec
 * through getClonedSpec and setSpec and is saved to and loaded from user preferences.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults.table;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewSpec;
import com.zalrizo.util.UserPreferences;

public class ELTVFlowTableView
   extends ELTVTableView
{
   private static final long serialVersionUID = 1L;
   private final String maximumMessagesKey = "ELTVFlowTableViewMaximumMessages_";
   /**
    * Row cap used by the trimming model; 1000 is also the fallback in restoreSettings when no
    * preference is stored.
    */
   private int maximumMessages = 1000;

   public ELTVFlowTableView(IELTResultsViewSpec spec)
   {
      super(spec);
   }

   protected ELTTableModel createTableModel()
   {
      return new ELTTableModel() 
      {
         private static final long serialVersionUID = 1L;

         public void addMessage(ELTMessage msg)
         {
            super.addMessage(msg);
            // A loop rather than a single check, so it still trims if the cap was lowered below
            // the current count. For example, with a cap of 1000, adding the 1001st message
            // removes row 0 once and stops at 1000 rows.
            while (getRowCount() > maximumMessages) 
            {
               // so reaches here the messages count is bigger than max allowed
               message_.remove(0);
               data_.remove(0);
               fireTableRowsDeleted(0, 0);
               // adjust the selection
               if (messagesTable_.getSelectionModel().getMinSelectionIndex() == 0) 
               {
                  // so the first row is selected
                  setSelectionEventNeeds(true);
                  // remove/clear its selection
                  messagesTable_.removeRowSelectionInterval(0, 0);
               }
            }
         }
      };
   }

   public void storeSettings()
   {
      super.storeSettings();
      UserPreferences.getInstance().putInt("ELTVFlowTableViewMaximumMessages_", getMaximumMessages());
   }

   public void restoreSettings()
   {
      super.restoreSettings();
      setMaximumMessages(UserPreferences.getInstance().getInt("ELTVFlowTableViewMaximumMessages_", 1000));
   }

   public IELTResultsViewSpec getClonedSpec()
   {
      // Assumes the view was given an ELTFlowTableViewSpec, as setSpec also casts to it.
      ELTFlowTableViewSpec spec = (ELTFlowTableViewSpec)super.getClonedSpec();
      spec.setMaximumMessages(getMaximumMessages());
      return spec;
   }

   public void setSpec(IELTResultsViewSpec spec)
   {
      super.setSpec(spec);
      setMaximumMessages(((ELTFlowTableViewSpec)spec).getMaximumMessages());
   }

   public void setMaximumMessages(int maximumMessages)
   {
      this.maximumMessages = maximumMessages;
   }

   public int getMaximumMessages()
   {
      return maximumMessages;
   }
}
