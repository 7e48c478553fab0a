package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.net.broker.link.Message;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.thread.pool.ITask;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.action.AbstractConfiguredAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.alert.DefaultAlertWithDetails;
import com.zalrizo.view.alert.VAlertConsole;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Sends message to COMMBROKER command queue with specified message template and with selected record data
 * ({@link RPTActionDataProvider#getSelectedView()}). Currently active records from the view (see {@link IRPTActiveRecordProvider}) 
 * are used for sending data for message - and all of their fields are available for evaluating message template.
 * If the action supports multiple selection, commands for all active records are sent - either as separate
 * messages or in one message; otherwise only the first record is used.
 */
public class RPTSendCommBrokerMessageAction extends AbstractConfiguredAction<RPTSendCommBrokerMessageActionSpec>
{
  /** Specifies if confirmation dialog with warning should be displayed when multiple records is selected in action without support for multiple selection. */
  private static boolean showConfirmationForMultipleSelection = Boolean.getBoolean("RPTSendCommBrokerMessageAction.ShowConfirmationForMultipleSelection");
  /** Text formatter shortcut used for substituting values in the template. */
  private final TextFormatter textFormatter;
  
  /**
   * Constructs the given instance
   * @param properties action properties
   */
  public RPTSendCommBrokerMessageAction(IActionProperties  properties)
  {
    // createTextFormatter and enhanceFormatter are called from the constructor, so subclass
    // overrides run before subclass fields are initialized and must not rely on them.
    super(properties);
    textFormatter = createTextFormatter();
    enhanceFormatter(textFormatter);
  }

  /**
   * Creates {@link TextFormatter} for our purposes. Default instance is returned.
   * @return created formatter
   */
  protected TextFormatter createTextFormatter()
  {
    return new TextFormatter();
  }
  
  /**
   * Enhances text formatter by adding preprocessing rules for template.
   * @param formatter formatter to enhance
   */
  protected void enhanceFormatter(TextFormatter formatter)
  {
    // No preprocessing rules by default
  }

  /**
   * Returns formatter for template.
   * @return formatter for template
   */
  protected TextFormatter getTextFormatter()
  {
    return textFormatter;
  }
  
  /** (non-Javadoc) @see com.zalrizo.view.action.AbstractConfiguredAction#getSpecClass() */
  public Class<RPTSendCommBrokerMessageActionSpec> getSpecClass()
  {
    return RPTSendCommBrokerMessageActionSpec.class;
  }
  
  /** (non-Javadoc) @see java.awt.event.ActionListener#actionPerformed(ActionEvent) */
  public void actionPerformed(ActionEvent e)
  {
    // Specs of any other type are ignored silently.
    IActionSpec spec = getSpec();
    if (spec instanceof RPTSendCommBrokerMessageActionSpec)
    {
      RPTSendCommBrokerMessageActionSpec myspec = (RPTSendCommBrokerMessageActionSpec)spec;
      IRPTRecord[] records = getSelectedRecords();
      int countOfRecords = records.length;
      // With no active records nothing is sent and no dialog is shown.
      if (countOfRecords > 0)
      {
        // Starts as OK, so a single record, or an action that supports multiple selection, sends
        // without a prompt.
        int result = JOptionPane.OK_OPTION;
        if (!myspec.isSupportMultipleSelection() && (countOfRecords > 1))
        {
          // display confirmation message
          if (showConfirmationForMultipleSelection)
          {
            result = JOptionPane.showConfirmDialog(RPTActionDataProvider.getInstance().getParentFrame(), "Command will be sent only for first record. Continue?", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
          }
          else
          {
            // without confirmation nothing is sent for multiple selection
            result = JOptionPane.NO_OPTION;
          }
        }
        // JOptionPane.YES_OPTION and OK_OPTION are both 0, so answering Yes passes this check. No,
        // closing the dialog, or the no-confirmation case sends nothing.
        if (result == JOptionPane.OK_OPTION)
        {
          // build list of messages
          String servantName = formatServantName(myspec.getServantNameTemplate());
          // Messages are built on the event thread before the task starts, so they hold record
          // values from the moment of the click.
          final List<Message> messages = buildMessages(servantName, records, myspec);
          // send messages in background
          GlobalSystem.getThreadPool().runTask(new ITask()
          {
            public void run()
            {
              try
              {
                    // Messages are sent in order. The first failure leaves the loop, so the
                    // remaining messages are not sent.
                    for (Message message : messages)
                    {
                      GlobalSystem.getLogFacility().debug().write(this.getClass().getName()+ "(" +RPTSendCommBrokerMessageAction.this.getIdentifier()+ "): message=" + message);
                      CommBrokerConnector.getInstance().link().send(message);
                      GlobalSystem.getLogFacility().debug().write(this.getClass().getName()+ "(" +RPTSendCommBrokerMessageAction.this.getIdentifier()+ "): ok");
                    }               
              }
              catch (final Exception ex)
              {
                // The alert is raised on the event thread. Messages of suppressed exceptions
                // become its details, one per line.
                SwingUtilities.invokeLater(new Runnable()
                {

                  @Override
                  public void run()
                  {
                    GlobalSystem.getLogFacility().error().write(ex);
                    StringBuilder sb = new StringBuilder();
                    Throwable[] ts = ex.getSuppressed();
                    for (Throwable t : ts)
                    {
                      sb.append(t.getMessage()).append("\n");
                    }
                    VAlertConsole.getInstance().processAlert(new DefaultAlertWithDetails("Error", ex.getMessage(), sb
                        .toString()), System.currentTimeMillis());
                  }
                });
              }
            }
          });
        }
      }
    }
  }

  /**
   * Builds list of messages
   * @param servantName name of servant that will receive messages
   * @param records list of records
   * @param spec action specification
   * @return list of messages to send
   */
  private List<Message> buildMessages(String servantName, IRPTRecord[] records, RPTSendCommBrokerMessageActionSpec spec)
  {
    List<Message> commands;
    // Get sending user information for commands that will be send
    String senderInfo = "Sent By: " + System.getenv("USERNAME") + "@" + System.getenv("USERDOMAIN") + " From: " + System.getenv("COMPUTERNAME");
    // Without multiple-selection support only the first record is kept. Records is non-empty here,
    // so 3 selected records become 1.
    IRPTRecord[] fiteredRecords = spec.isSupportMultipleSelection() ? records : Arrays.copyOfRange(records, 0, 1);
    
    // In per-record mode each message is servant, sender, optional header, one command and
    // optional footer; 3 records give 3 messages. Otherwise one message holds all commands, e.g. 3
    // records with header and footer give 7 parts.
    if (spec.isNewMessageForEachCommand())
    {
      commands = new ArrayList<Message>(fiteredRecords.length);
      for (IRPTRecord record : fiteredRecords)
      {
        Message curr = new Message();
        curr.add(servantName);
        curr.add(senderInfo);
        if (spec.hasHeader())
        {
          curr.add(spec.getHeader());
        }
        // The command template is formatted once per record, with that record's fields filling the
        // placeholders.
        curr.add(textFormatter.createQuickFormatter(spec.getCommandTemplate()).format(new RPTRecordFieldValueFiller(record)));
        if (spec.hasFooter())
        {
          curr.add(spec.getFooter());
        }
        commands.add(curr);
      }
    }
    else
    {
      Message curr = new Message();
      curr.add(servantName);
      curr.add(senderInfo);
      if (spec.hasHeader())
      {
        curr.add(spec.getHeader());
      }
      for (IRPTRecord record : fiteredRecords)
      {
        curr.add(textFormatter.createQuickFormatter(spec.getCommandTemplate()).format(new RPTRecordFieldValueFiller(record)));
      }
      if (spec.hasFooter())
      {
        curr.add(spec.getFooter());
      }
      // The single message is returned in an immutable list.
      commands = Collections.singletonList(curr);
    }
    return commands;
  }

  /**
   * Evaluates template for servant name with value filler for system variables and the user name.
   * If no template is given, the default servant name of the connector is returned.
   * @param servantNameTemplate template for servant name
   * @return processed template
   */
  protected String formatServantName(String servantNameTemplate)
  {
    String result;
    // A null or empty template falls back to the connector's default servant name.
    if ((servantNameTemplate != null) && !servantNameTemplate.isEmpty())
    {
      result = textFormatter.createQuickFormatter(servantNameTemplate).format(getServantNameValueFiller());
    }
    else
    {
      result =  CommBrokerConnector.getInstance().getTermUIServantName();
    }
    return result;
  }
  
  /**
   * Returns value filler for servant name template.
   * @return value filler
   */
  protected IValueFiller getServantNameValueFiller()
  {
    return new ValueFillerWrapper(new SecurityUtilities.SysVarValueFiller("", GlobalSystem.getUserTicket()));
  }
  
  /**
   * Filler that wraps default filler and adds filling of username property.  
   */
  private static class ValueFillerWrapper implements IValueFiller
  {
    private IValueFiller filler;
    
    public ValueFillerWrapper(IValueFiller filler)
    {
      this.filler = filler;
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.util.IValueFiller#fillValue(java.lang.Object, com.zalrizo.util.value.Value)
     */
    @Override
    public boolean fillValue(Object key, Value value)
    {
      // The key "username" is answered here and takes precedence over the wrapped filler. All
      // other keys are delegated.
      if ("username".equals(key)) {
        value.setValue(GlobalSystem.getUserTicket().getUserId());
        return true;
      }
      return filler.fillValue(key, value);
    }
    
  }
  
  /**
   * Extracts selected records from view if view supports active selection using {@link IRPTActiveRecordProvider} interface. 
   * @return selected records - can be empty if there are no active selected records
   */
  static IRPTRecord[] getSelectedRecords()
  {
    // Views that do not implement IRPTActiveRecordProvider yield an empty array rather than null.
    IRPTRecord[] records = IRPTRecord.EMPTY_ARRAY;
    IRPTView view = RPTActionDataProvider.getInstance().getSelectedView();
    if (view instanceof IRPTActiveRecordProvider)
    {
      records = ((IRPTActiveRecordProvider)view).getActiveRecords();
    }
    return records;
  }
}
