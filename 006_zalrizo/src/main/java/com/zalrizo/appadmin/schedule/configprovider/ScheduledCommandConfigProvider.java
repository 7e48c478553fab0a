/*
 * Supplies one scheduled command's settings, either from a bare command string or from an XML
 * element. In the XML form, the ScheduledCommand child provides the command text and task name,
 * and also the schedule settings handed to a SchedulerConfigProvider.
 */
package com.zalrizo.appadmin.schedule.configprovider;

import com.zalrizo.util.configprovider.ISchedulerConfigProvider;
import com.zalrizo.util.configprovider.SchedulerConfigProvider;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

public class ScheduledCommandConfigProvider implements IScheduledCommandConfigProvider{

  public static final String CFG_COMMAND="command";
  public static final String CFG_SCHEDULED_COMMAND="ScheduledCommand";
  public static final String CFG_TASK_NAME="taskName";
  public static final String CFG_OPERATOR_HANDLE = "operatorHandle";
  
  /**
   * Only the command is set here, so the task name, operator handle and XML stay null, and save
   * does nothing for providers built this way.
   */
  public ScheduledCommandConfigProvider(String command){
    schedulerConfigProvider_=new SchedulerConfigProvider();
    command_=command;
  }
  
  public ScheduledCommandConfigProvider(XMLData schedCmd){
    commandProperties_=schedCmd.getDocumentPart(new XMLDataPathElement(CFG_SCHEDULED_COMMAND));
    command_=commandProperties_.getAttributeStringValue(CFG_COMMAND);
    taskName_=commandProperties_.getAttributeStringValue(CFG_TASK_NAME);
    // The operator handle is read from the outer element passed in, not from its ScheduledCommand
    // child.
    handle_ = schedCmd.getAttributeStringValue(CFG_OPERATOR_HANDLE);
    schedulerConfigProvider_=new SchedulerConfigProvider(commandProperties_);
  }
  
  public void save(){
    // This is null only for the string-built form, which has no XML to write back.
    if (commandProperties_!=null) commandProperties_.save();
  }
  
  public String getCommand(){
    return command_;
  }
  
  public String getTaskName(){
    return taskName_;
  }
  
  public String getComponentOperatorHandle() {
    return handle_;
  }
  
  public ISchedulerConfigProvider getSchedulercofigProvider(){
    return schedulerConfigProvider_;
  }
  private ISchedulerConfigProvider schedulerConfigProvider_=null;
  private String command_=null;
  private String taskName_=null;
  private String handle_=null;
  private XMLData commandProperties_=null;

}
