/*
 * Holds an ordered, changeable list of DateSet entries and exposes it by iterator and by index.
 * The list is filled either once from a config provider's iterator or step by step through
 * addDateSet. Scheduler reads it through getDateSetIterator when it builds its timers.
 */
package com.zalrizo.util;

import com.zalrizo.util.configprovider.DateSet;
import com.zalrizo.util.configprovider.ISchedulerConfigProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Schedule of events, kept as a list of date sets.
 */
public final class Schedule {
    
    public Schedule() {
    }

    /**
     * Schedule produced from the config provider.
     */
    public Schedule(ISchedulerConfigProvider configProvider) {
        // Copies the provider's entries once, in iteration order, so later additions on the
        // provider side do not appear in this list.
        Iterator it = configProvider.getDateSetIterator();
        
        while (it.hasNext()) {
            dateSets_.add(it.next());
        }
    }

    
    public Iterator getDateSetIterator() {
        return dateSets_.iterator();
    }

    
    public int getDateSetCount() {
        return dateSets_.size(); 
    }

    
    public DateSet getDateSetAt(int index) {
        return (DateSet) dateSets_.get(index);
    }

    
    public void addDateSet(DateSet dateSet) {
        dateSets_.add(dateSet);
    }
    
    
    /**
     * Later entries shift down by one, so any index a caller kept for them now points one place
     * too far.
     */
    public void removeDateSet(int index) {
        dateSets_.remove(index);
    }
    
    
    public void save(ISchedulerConfigProvider configProvider) {
    }

    
    private List dateSets_ = new ArrayList();
}

// Local Variables:
// mode: java
// c-basic-offset: 4
// tab-width: 4
// End:
