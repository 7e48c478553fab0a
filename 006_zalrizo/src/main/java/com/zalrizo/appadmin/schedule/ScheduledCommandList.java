/*
 * Holds ScheduledCommand objects in insertion order, so the iterator and getScheduledCommandAt see
 * them in the order they were added, with duplicates kept.
 */
package com.zalrizo.appadmin.schedule;

import com.zalrizo.appadmin.schedule.configprovider.IScheduledCommandListConfigProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class  ScheduledCommandList implements Serializable{
  
  public void addScheduledCommand(ScheduledCommand schedCmd){
    scheduledCommands_.add(schedCmd);
  }
  
  public void save(IScheduledCommandListConfigProvider listConfigProvider){
  }
  
  public int getScheduledCommandCount(){
    return scheduledCommands_.size();
  }
  
  public Iterator getScheduledCommandIterator(){
    return scheduledCommands_.iterator();
  }
  
  public ScheduledCommand getScheduledCommandAt(int index){
    // Throws IndexOutOfBoundsException unless index is between zero and the count minus one.
    return (ScheduledCommand)scheduledCommands_.get(index);
  }
  
  private List scheduledCommands_=new ArrayList();
  
  
}
