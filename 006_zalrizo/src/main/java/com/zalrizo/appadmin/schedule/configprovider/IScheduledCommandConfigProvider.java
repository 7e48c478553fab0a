/*
 * Describes one scheduled command: its command text, a task name, the handle of the target
 * component operator and its scheduler settings.
 */
package com.zalrizo.appadmin.schedule.configprovider;

import com.zalrizo.util.configprovider.ISchedulerConfigProvider;

/**
 * Configuration of one scheduled command.
 */
public interface IScheduledCommandConfigProvider{

  public void save();

  public String getCommand();

  public String getTaskName();

  public String getComponentOperatorHandle();

  public ISchedulerConfigProvider getSchedulercofigProvider();
}
