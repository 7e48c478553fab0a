package com.zalrizo.app.report.client.actions;

import com.zalrizo.view.action.AbstractActionSpec;

/**
 * Action specification for {@link RPTSendCommBrokerMessageAction}.
 * Specification will contain two strings with user templates that are used as
 * both servant name and for message that will be sent to servant. 
 * {@link com.zalrizo.util.text.TextFormatter} is used for evaluating templates.
 * The command template is evaluated with the fields of the selected records of the report.
 */
public class RPTSendCommBrokerMessageActionSpec extends AbstractActionSpec
{
  // Template that is used for evaluating servernames and for formatting commands
  /** Servant name template. */
  private String servantNameTemplate;
  /** Command template. */
  private String commandTemplate;
  /** Specifies if new message for each row should be generated. */
  private boolean newMessageForEachCommand;
  /** Header that will be sent at the beginning of messages. */
  private String header;
  /** Footer that will be sent at the end of messages. */
  private String footer;
  /** Specifies if selection of more than one row in view will be passed to action. */
  private boolean supportMultipleSelection;

  
  /**
   * Constructs this specification.
   * @param commandTemplate template for command
   * @param servantNameTemplate template for servant name
   * @param supportMultipleSelection indicates if action supports multiple selected rows
   * @param newMessageForEachCommand specifies if messages will be generated new message for each command
   * @param header header of the message - it will be sent at the beginning of messages
   * @param footer footer of the message - it will be sent at the end of messages
   */
  public RPTSendCommBrokerMessageActionSpec(String commandTemplate, String servantNameTemplate, boolean supportMultipleSelection, boolean newMessageForEachCommand, String header, String footer)
  {
    // The argument order differs from the field order: command template first, servant name
    // template second. Both are Strings, so swapping them at a call site still compiles.
    this.commandTemplate = commandTemplate;
    this.servantNameTemplate = servantNameTemplate;
    this.supportMultipleSelection = supportMultipleSelection;
    this.newMessageForEachCommand = newMessageForEachCommand;
    this.header = header;
    this.footer = footer;
  }
  
  /**
   * Returns command template.
   * @return command template
   */
  public String getCommandTemplate()
  {
    return commandTemplate;
  }
  
  /**
   * Returns servant name template.
   * @return servant name template
   */
  public String getServantNameTemplate()
  {
    return servantNameTemplate;
  }
  
  /**
   * Specifies if new message for each row should be generated.
   * @return <code>true</code> if new command for every selected row should be generated
   */
  public boolean isNewMessageForEachCommand()
  {
    // When false, all commands share one message with a single header and footer.
    return newMessageForEachCommand;
  }
  
  /**
   * Returns header of the message - it will be sent at the beginning of messages.
   * @return header of the message
   */
  public String getHeader()
  {
    return header;
  }
  
  /**
   * Returns footer of the message - it will be sent at the end of messages.
   * @return footer of the message
   */
  public String getFooter()
  {
    return footer;
  }

  /**
   * Checks if header of the message should be added to message.
   * @return <code>true</code> if header should be added
   */
  public boolean hasHeader()
  {
    // Null and empty are treated the same: no header part is added to the message.
    return (header != null)  && !header.isEmpty();
  }

  /**
   * Checks if footer of the message should be added to message.
   * @return <code>true</code> if footer should be added
   */
  public boolean hasFooter()
  {
    // Null and empty are treated the same: no footer part is added to the message.
    return (footer != null) && !footer.isEmpty();
  }
  
  /**
   * Returns indicator if action supports multiple selection as value for action.
   * @return <code>true</code> if all selected records are passed to the action - otherwise only the first record is used
   */
  public boolean isSupportMultipleSelection()
  {
    // When false, only the first active record is used. If more than one is selected, the action
    // either asks for confirmation or sends nothing.
    return supportMultipleSelection;
  }
}
