/*
 * Watches JMS topics for system alerts and component outages named in its config, and on a match
 * runs a list of commands loaded from a directory resource. The constructor loads the command list
 * first. Then, only if JMS is initialized, it subscribes a SystemAlertListener and an
 * AppAdminListener, each only when its configured list is non-empty. Each listener turns a
 * matching event into a SevereSystemErrorEvent and calls onSevereSystemError, which logs and
 * republishes the event and hands each stored command to the global command interpreter.
 * uninitialize closes whichever subscribers were created.
 */
package com.zalrizo.appadmin.sysmon;

import com.zalrizo.appadmin.IComponentOperator;
import com.zalrizo.appadmin.esevent.AppAdminJMSUtil;
import com.zalrizo.appadmin.esevent.ComponentIsUnavailableEvent;
import com.zalrizo.appadmin.esevent.ComponentUnregisteredEvent;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.jms.JMSSystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.esevent.GlobalSystemJMSUtil;
import com.zalrizo.util.esevent.SevereSystemErrorEvent;
import com.zalrizo.util.esevent.SystemAlertEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class DefaultSeverityHandler {

  public DefaultSeverityHandler(DefaultSeverityHandlerConfigProvider severityHandlerConfigProvider) {
    configProvider_ = severityHandlerConfigProvider;
    // The returned array is ignored here, because a successful load also stores it in
    // commandList_. The list is loaded even when JMS is down.
    loadCommandList();
    // Without JMS no listener is created, so no event ever reaches onSevereSystemError, although
    // the command list and the interpreter commands are still set up.
    if(JMSSystem.isInitialized()) {
      String[] criticalComponentList = configProvider_.getComponentList();
      if(criticalComponentList != null && criticalComponentList.length > 0) {
        createAppAdminListener();
      }
      String[] criticalSystemAlerts = configProvider_.getSystemAlerts();
      if(criticalSystemAlerts != null && criticalSystemAlerts.length > 0) {
        createSystemAlertListener();
      }
    }
  }


  public void uninitialize() {
    // Either listener may be null, because its list was empty, JMS was down or subscribing failed;
    // hence the checks.
    if(systemAlertListener_!=null) systemAlertListener_.uninitialize();
    if(appAdminListener_!=null) appAdminListener_.uninitialize();
  }



  /**
   * Subclasses can override this to supply another session. A null session makes both create
   * methods skip subscribing.
   */
  protected TopicSession getTopicSession() {
    return GlobalSystem.getDefaultTopicSession();
  }


  protected String[] loadCommandList() {
    return loadCommandList(configProvider_.getCommandResource());
  }


  /**
   * Reads the resource as text and keeps each non-empty line as one command. On success it stores
   * the array in commandList_ and registers the interpreter commands. It returns null when the
   * name is null, the resource is missing, or the text has no non-empty line, and in those cases
   * commandList_ keeps its previous value. For example, the text "cmd1", blank line, "cmd2" gives
   * {"cmd1","cmd2"}.
   */
  protected String[] loadCommandList(String commandResource) {
    String[] commandList = null;
    if(commandResource !=  null) {
      try {
        IDirectoryResource res = SimpleDirectoryAccess.retrieveResource(commandResource);
        if(res != null) {
          BufferedReader reader = new BufferedReader(
                  new StringReader(
                          UtilityFunctions.bytesToString(res.getDirectoryValue())
                  )
          );
          try {
            List tmpCommandList = null;
            String tmpCommandText = reader.readLine();
            if(tmpCommandText != null) {
              tmpCommandList = new ArrayList();
              for(; tmpCommandText != null; tmpCommandText = reader.readLine()) {
                // Only zero-length lines are skipped, so a line of spaces is kept as a command.
                if(tmpCommandText.length() > 0) tmpCommandList.add(tmpCommandText);
              }


              if (!tmpCommandList.isEmpty()) {
                commandList = (String[])tmpCommandList.toArray(new String[tmpCommandList.size()]);
                commandList_ = commandList;
                // This runs on every successful load, and registerCallHandler skips any name that
                // is already registered.
                registerCallHandler();
                GlobalSystem.getLogFacility().info().write(
                 "SeverityHandler '"+ configProvider_.getSeverity() + "' " +
                 "loaded commands from resource "+commandResource
                );
              }

            }
          } catch(IOException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
          }
        } else {
          //failure to load
          GlobalSystem.getLogFacility().warning().write(
          "SeverityHandler '"+ configProvider_.getSeverity() + "' " +
          "failed to loaded commands from resource "+commandResource
          );
        }
      }
      catch(DirectoryException ex) {
        // Directory failures are logged as warnings, and the method then returns null.
        GlobalSystem.getLogFacility().warning().write(ex);
      }
    }
    return (commandList);
  }


  protected String[] getCommandList() {
    return commandList_;
  }


  protected void onSevereSystemError(SevereSystemErrorEvent evt) {
    GlobalSystem.getLogFacility().error().write(
      "Severe system error has occurred: " +
      "severity='" + configProvider_.getSeverity() + "' " +
      "error='" + evt + "'"
    );
    //publish the severe system error event
    GlobalSystem.publishSevereSystemErrorEvent(evt);
    // The list is read through getCommandList so a subclass can supply its commands another way.
    // Commands run in list order, and an IOException from one is logged while the rest still run.
    String[] commandList = getCommandList();
    if(null != commandList) {
      for(int i = 0; i < commandList.length; ++i) {
        try {
          GlobalSystem.getCmdInterpreter().interpretLine(commandList[i]);
        } catch(IOException ex) {
          GlobalSystem.getLogFacility().error().write(ex);
        }
      }
    }
  }


  /**
   * Each interpreter command is registered globally only when no command of that name exists yet,
   * so the first severity handler to load commands owns both. Its loadSeverityHandlerCommands
   * reloads that handler's list.
   */
  protected void registerCallHandler(){
    if (null == GlobalSystem.getCmdInterpreter().getCommand("call")){
      GlobalSystem.getCmdInterpreter().registerCmdHandler("call", new ICmdHandler(){
        public int commandEntered(java.io.Writer writer, java.lang.String commandName, String[] arguments){
          // With fewer than two arguments nothing is written, and the handler still returns 0.
          if (arguments.length>=2){
            try {
              String OperatorName= arguments[0];
              IComponentOperator Operator= null;
              Operator=GlobalSystem.getAppAdmin().getComponentOperator(OperatorName);
              StringBuffer commandText=new StringBuffer(arguments[1]);
              // Each argument after the command name is wrapped in double quotes, so arguments
              // {"opA","status","x y"} send the text status "x y" to the operator named opA.
              for (int i=2;i<arguments.length;i++) {
                commandText.append(" \"");
                commandText.append(arguments[i]);
                commandText.append("\"");
              }
              
              String Output= Operator.executeCommand(GlobalSystem.getUserTicket(), commandText.toString());
              UtilityFunctions.writeln(writer,Output);
            } catch (Exception ex) {
              // Any exception, from the operator lookup through execution, is written to the
              // caller's writer instead of being thrown.
              UtilityFunctions.writeln(writer,ex.toString());
            }
          }
          return (0);
        }
      }, "call command on remote interpreter.\nUsage: call <interpreter name> <command text>");
    }
    if (null == GlobalSystem.getCmdInterpreter().getCommand("loadSeverityHandlerCommands")){
      GlobalSystem.getCmdInterpreter().registerCmdHandler("loadSeverityHandlerCommands", new ICmdHandler(){
        public int commandEntered(java.io.Writer writer, java.lang.String commandName, String[] arguments){
          try {
            // With no argument the configured resource is reloaded, with one argument the named
            // resource is loaded instead, and any other count does nothing.
            if (0==arguments.length){
              loadCommandList();
            } else if (1==arguments.length){
              String resourceName= arguments[0];
              loadCommandList(resourceName);
            }
          }
          catch(Exception ex) {
            UtilityFunctions.writeln(writer,ex.toString());
          }
          return (0);
        }
      }, "load severity handler commands from file.\nUsage: load severity handler commands {resourceName}");
    }
  }


  /**
   * A JMSException while subscribing is logged and leaves appAdminListener_ null.
   */
  protected void createAppAdminListener() {
    try {
      if(null != getTopicSession()) {
        appAdminListener_ = new AppAdminListener(getTopicSession(), GlobalSystem.isTopicProviderES());
      }
    }
    catch(JMSException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
    }
  }


  /**
   * A JMSException while subscribing is logged and leaves systemAlertListener_ null.
   */
  protected void createSystemAlertListener() {
    try {
      if(null != getTopicSession()) {
        systemAlertListener_ = new SystemAlertListener(getTopicSession(), GlobalSystem.isTopicProviderES());
      }
    }
    catch(JMSException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
    }
  }


  /**
   * Subscribes to the system alert topic. For each SystemAlertEvent whose alert id equals a
   * configured critical alert, it raises a SevereSystemErrorEvent carrying this handler's
   * severity, the alert id as the message and the alert's data.
   */
  protected class SystemAlertListener implements MessageListener {
    SystemAlertListener(TopicSession topicSession, boolean isESTopicProvider) throws JMSException {
      GlobalSystem.getLogFacility().info().write(
      "SeverityHandler '" + configProvider_.getSeverity() + "' " +
      "is monitoring alerts " + Arrays.asList(configProvider_.getSystemAlerts())
      );
      String destination = GlobalSystemJMSUtil.getSystemAlertDestination();
      Topic topic = topicSession.createTopic(destination);
      subscriber_ = topicSession.createSubscriber(topic);
      subscriber_.setMessageListener(this);
      isProviderES_ = isESTopicProvider;
    }

    public void onMessage(Message message) {
      try {
        Object obj = null;
        // With the ES provider the Message itself is treated as the event. Otherwise the message
        // is read as an ObjectMessage and its payload becomes the event.
        if (isProviderES_) {
          obj = message;
        }
        else {
          obj =((ObjectMessage)message).getObject();
        }
        
        if(obj instanceof SystemAlertEvent) {
          SystemAlertEvent evt = (SystemAlertEvent)obj;
          //check if this event is critical
          String[] ca = configProvider_.getSystemAlerts();
          // Every matching entry fires, so an alert id listed twice in the config runs the
          // commands twice. Ids are compared with equals, so the case must match.
          for(int i = ca.length - 1; i >= 0; --i) {
            if(ca[i].equals(evt.getAlertId())) {
              SevereSystemErrorEvent vsee = new SevereSystemErrorEvent();
              vsee.setErrorSeverity(configProvider_.getSeverity());
              vsee.setErrorMessage(evt.getAlertId());
              vsee.setData(evt.getData());
              onSevereSystemError(vsee);
            }
          }
        }
      } catch(JMSException ex) {
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }

    /**
     * Closing the subscriber stops further calls to onMessage. A close failure is only logged.
     */
    void uninitialize() {
      try {
        subscriber_.close();
      } catch(JMSException ex) {
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }


    private TopicSubscriber subscriber_;
    private boolean isProviderES_;

  }


  /**
   * Subscribes to the app admin topic and reacts only when a component whose handle is in the
   * critical component list becomes unavailable or is unregistered.
   */
  protected class AppAdminListener implements MessageListener {
    AppAdminListener(TopicSession topicSession, boolean isESProvider) throws JMSException {
      GlobalSystem.getLogFacility().info().write(this, new Object[]{
        "SeverityHandler '", configProvider_.getSeverity(),
        "' is monitoring components = ", Arrays.asList(configProvider_.getComponentList())
      });
      String destination = AppAdminJMSUtil.getAppAdminDestination();
      Topic topic = topicSession.createTopic(destination);
      subscriber_ = topicSession.createSubscriber(topic);
      subscriber_.setMessageListener(this);
      isProviderES_ = isESProvider;
    }

    public void onMessage(Message message) {
      try {
        Object event = null;
        if (isProviderES_) {
          event = message; 
        }
        else {
          event = ((ObjectMessage)message).getObject();
        }
        
        // The two event types differ only in the message text: a handle of db1 gives "db1 is
        // unavailable" or "db1 unregistered". All other events on the topic are ignored.
        if(event instanceof ComponentIsUnavailableEvent) {
          //first check if this component handle is a critical component
          ComponentIsUnavailableEvent cieu = (ComponentIsUnavailableEvent)event;
          String[] ca = configProvider_.getComponentList();
          // Handles are compared with equals, so the configured name must match the event's handle
          // exactly.
          for(int i = ca.length - 1; i >= 0; --i) {
            if(ca[i].equals(cieu.getHandle())) {
              //this handle was a critical component
              SevereSystemErrorEvent vsee = new SevereSystemErrorEvent();
              vsee.setErrorSeverity(configProvider_.getSeverity());
              vsee.setErrorMessage(cieu.getHandle() + " is unavailable");
              onSevereSystemError(vsee);
            }
          }
        } else {
          if(event instanceof ComponentUnregisteredEvent) {
            //first check if this component handle is a critical component
            ComponentUnregisteredEvent cue = (ComponentUnregisteredEvent)event;
            String[] ca = configProvider_.getComponentList();
            for(int i = ca.length - 1; i >= 0; --i) {
              if(ca[i].equals(cue.getHandle())) {
                //this handle was a critical component
                SevereSystemErrorEvent vsee = new SevereSystemErrorEvent();
                vsee.setErrorSeverity(configProvider_.getSeverity());
                vsee.setErrorMessage(cue.getHandle() + " unregistered");
                onSevereSystemError(vsee);
              }
            }
          }
        }
      }

      catch(JMSException ex) {
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }

    void uninitialize() {
      try {
        subscriber_.close();
      }
      catch(JMSException ex) {
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }


    private TopicSubscriber subscriber_;
    private boolean isProviderES_;

  }


  protected DefaultSeverityHandlerConfigProvider configProvider_;
  protected SystemAlertListener systemAlertListener_;
  protected AppAdminListener appAdminListener_;
  /**
   * This stays null until some resource yields at least one command, and only a later non-empty
   * load replaces it.
   */
  protected String[] commandList_;
  
}
