/*
 * Runs a stored command text on a timer. Each instance builds its own Scheduler over itself, and
 * every event that Scheduler delivers to onEvent triggers executeCommand, which subclasses
 * implement. The config-provider constructor reads the task name, command, schedule and start
 * delay from one provider, then passes them to the explicit constructor.
 */
package com.zalrizo.appadmin.schedule;

import com.zalrizo.appadmin.schedule.configprovider.IScheduledCommandConfigProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.Schedule;
import com.zalrizo.util.Scheduler;

public abstract class ScheduledCommand implements IEventListener{
  
  public ScheduledCommand(IScheduledCommandConfigProvider schedCmdConfigProvider){
    this(schedCmdConfigProvider.getTaskName(), 
    schedCmdConfigProvider.getCommand(),
    new Schedule(schedCmdConfigProvider.getSchedulercofigProvider()),
    schedCmdConfigProvider.getSchedulercofigProvider().getStartDelay());
    
  }
  
  public ScheduledCommand(String taskName, String command, Schedule schedule, long startDelay){
    command_=command;
    taskName_=taskName;
    // Passing this makes onEvent the callback the scheduler fires after the start delay and on
    // each scheduled time.
    scheduler_=new Scheduler(this,schedule,startDelay);
  }
  
  public void save(IScheduledCommandConfigProvider schedCmdConfigProvider){
  }
  
  public synchronized void start(){
    GlobalSystem.getLogFacility().debug().write(
      "Starting scheduled command "+taskName_
    );
    scheduler_.start();
  }
  
  public synchronized void stop(){
    scheduler_.stop();
  }
  
  public void onEvent(Object evt){
    // A null command turns each event into a no-op, and the string that executeCommand returns is
    // discarded.
    if (command_!=null) executeCommand(command_);
  }
  
  protected abstract String executeCommand(String cmd);
  
  public String getTaskName(){return taskName_;}
  public String getCommand(){return command_;}
  public Schedule getSchedule(){return scheduler_.getSchedule();}
  public long getStartDelay(){return (scheduler_.getStartDelay());}
  
  private Scheduler scheduler_=null;
  private String command_=null;
  private String taskName_=null;

}
