/*
 * Counts live objects per class name and reports those counts together with the JVM heap
 * situation, acting as a diagnosable. Callers either pair registerObject with unregisterObject, or
 * call trackObject, which counts the object until the garbage collector clears a weak reference to
 * it. Collected references are drained from a reference queue on the next trackObject or
 * getDiagnosticMessage call. When the collectAllocationStatistic system property is "true", each
 * registration also records the caller's stack trace, stores each distinct trace once under a
 * numeric id, and counts objects per class and per trace; it also links each object's identity
 * hash code to its trace id so that unregistering can find it. Heap figures are recomputed in
 * megabytes on each isInTroubleState or getDiagnosticMessage call and compared with a percentage
 * threshold.
 */
package com.zalrizo.util.diagnostics;

import com.zalrizo.util.DualHashMap;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.map.IntToIntHashMap;
import com.zalrizo.util.map.ObjectCounterMap;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Analizes memory situation and determines is free memory is low or not.
 */

public class MemoryMonitor implements IDiagnosable {
    
    /**
     * Turns on an extended memory debugging.
     */
    public static final boolean EXTENDED_MEMORY_DEBUGGING = "true".equals(System.getProperties().getProperty("extendedMemoryDebugging", "false"));
    
    /**
     * Divisor that turns the byte counts from Runtime into whole megabytes. The division
     * truncates, so 1.5 MB counts as 1.
     */
    private static final int MB = 1024 * 1024;
    
    /**
     * Read from the GlobalSystem configuration properties and treated as megabytes. A value of 0,
     * the default, makes the constructor ask the JVM instead.
     */
    private static final String CFG_MAX_MEMORY_SIZE_FOR_MONITORING = "maxMemorySizeForMonitoring";
    
    /**
     * Unlike the key above, this key and the dump length key are read from JVM system properties,
     * that is, from -D options.
     */
    private static final String CFG_COLLECT_ALLOCATION_STATISTIC = "collectAllocationStatistic";
    
    private static final String CFG_MAX_ALLOCATION_DUMP_LENGTH = "maxAllocationDumpLength";

    /**
     * Separator lines in the report. The single line goes between the traces of one class; the
     * double line goes around a class's whole trace block.
     */
    private static final String SINGLE_DELIMITER_STRING = "-------------------------------------------------------------------------------";
    
    private static final String DOUBLE_DELIMITER_STRING = "===============================================================================";
    
    /**
     * Last trace id handed out. Ids are pre-incremented, so the first distinct trace gets 1.
     */
    private int dumpId_ = 0;
    
    /**
     * Live count per class name. The lock on this map also guards the three allocation maps.
     */
    private ObjectCounterMap counterMap_;
    
    // Allocation statistic monitoring;
    
    private boolean collectAllocationStatistic_ = false;
    
    /** Map (allocation dump string, allocation dump id - Integer) */
    private DualHashMap dumpToUniqueIdMap_;
    
    /**
     * Map (className, Map(Integer allocDumpId, Integer counter)) 
     */
    private HashMap<String, ObjectCounterMap> classToAllocationCounterMap_;
    
    /** Map (Integer(System.identityHashCode(Object obj)), allocDumpId ) */
    private IntToIntHashMap identityHashCodeToAllocDumpIdMap_;
    
    /**
     * Maximum number of characters kept from each trace; 0 or a negative value keeps the whole
     * trace. Traces that agree in the kept characters share one id.
     */
    private int allocDumpLengthLimit_ = 1000;
    
    /**
     * Heap figures in megabytes. maxMemory_ stays 0 when neither the configuration nor the JVM
     * supplies it, and the other three are refreshed by assignAttributes.
     */
    private long maxMemory_;
    private long totalMemory_;
    private long freeMemory_;
    /**
     * Percentage of the heap still available, truncated to an int, and compared with
     * memoryThreshold_.
     */
    private int freeMemoryRatio_;
    
    private int memoryThreshold_;

    /** Queue of references to tracked objects that have been garbage collected. */
    private ReferenceQueue<Object> trackedQueue_ = new ReferenceQueue<Object>();
    
    /**
     * Constructor
     */
    MemoryMonitor(int memoryThreshold) {
        // counterMap_ must exist before any other member runs, since every counting method locks
        // on it.
        counterMap_ = new ObjectCounterMap();
        memoryThreshold_ = memoryThreshold;

        //initialize monitoring statistics
        maxMemory_ = GlobalSystem.getConfigProperties().getPropertyLongValue(CFG_MAX_MEMORY_SIZE_FOR_MONITORING, 0L);
        // The JVM's maximum heap is looked up only when no configured limit exists.
        if(0 == maxMemory_) {
        	
        	String javaVersion = System.getProperty("java.version");
            // This is a plain string comparison. "1.4.2" compares greater than "1.4" because it
            // has the same prefix and is longer, while "1.4" itself does not pass, leaving
            // maxMemory_ at 0.
            if(javaVersion.compareTo("1.4") > 0) {

            	// There is no maxMemory() method in JDK1.3, so it is looked up reflectively.
                // The maximum amount of memory that the JVM will attempt to use.
                try {
                    Method m = Runtime.getRuntime().getClass().getMethod("maxMemory");
                    // maxMemory returns bytes, and dividing by MB keeps the unit consistent with
                    // the other heap figures. On failure the error is logged and maxMemory_ stays
                    // 0, so the ratio is then taken relative to the current heap.
                    maxMemory_ = ((Long)m.invoke(Runtime.getRuntime())).longValue()/MB;
                }
                catch(Exception ex) {
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }
        }
        
        // checking for allocation statistic
        collectAllocationStatistic_ = "true".equals(System.getProperties().getProperty(CFG_COLLECT_ALLOCATION_STATISTIC, "false"));
        // The allocation maps exist only in this mode, and every later use of them is guarded by
        // collectAllocationStatistic_.
        if(collectAllocationStatistic_) {
            dumpToUniqueIdMap_ = new DualHashMap();
            classToAllocationCounterMap_ = new HashMap<String, ObjectCounterMap>();
            identityHashCodeToAllocDumpIdMap_ = new IntToIntHashMap();

            String dumpChars = System.getProperties().getProperty(CFG_MAX_ALLOCATION_DUMP_LENGTH, null);
            if(null != dumpChars) {
                try {
                    // An unparsable value is logged and the default of 1000 characters is kept.
                    allocDumpLengthLimit_ = Integer.parseInt(dumpChars);
                }
                catch(NumberFormatException e) {
                    GlobalSystem.getLogFacility().error().write(
                            "Invalid value of '" + CFG_MAX_ALLOCATION_DUMP_LENGTH + "' -D parameter is specified.");
                }
            }
        }
        
    }

    /**
     * Sets threshold in percents to define trouble state
     */
    public void setMemoryThreshold(int value) {
        memoryThreshold_ = value;
    }
    /**
     * Returns true if the free memory ratio (in percents) is at or below the threshold
     * which means that JVM rather close to be overloaded
     */
    public boolean isInTroubleState() {
        // Refreshes the heap snapshot first, so each call reflects the heap at that moment. A
        // ratio exactly equal to the threshold already counts as trouble.
        assignAttributes();
        return freeMemoryRatio_ <= memoryThreshold_;
    }
    

    /**
     * Adds one to the object's class count, so obj must not be null. In statistics mode it also
     * captures the calling stack and reuses the id of an identical earlier trace.
     */
    public void registerObject(Object obj) {
        synchronized(counterMap_) {
            String clName = obj.getClass().getName();
            counterMap_.modify(clName, 1);
            
            // update allocation statistic
            if(collectAllocationStatistic_) {
                String allocationDump = getAllocationDump();
                // The lookup goes by trace text. A new text gets the next id and is stored in the
                // DualHashMap, which the report later uses to turn the id back into text.
                Integer dumpId = (Integer)dumpToUniqueIdMap_.getValue(allocationDump);
                if(null == dumpId) {
                    dumpId = new Integer(++dumpId_);
                    dumpToUniqueIdMap_.put(allocationDump, dumpId);
                }
                ObjectCounterMap counterMap = classToAllocationCounterMap_.get(clName);
                if(null == counterMap) {
                    counterMap = new ObjectCounterMap();
                    classToAllocationCounterMap_.put(clName, counterMap);
                }
                counterMap.modify(dumpId, 1);
                // This identity hash code is what unregisterObject and releaseCollectedObjects
                // later use to find the object's trace id.
                identityHashCodeToAllocDumpIdMap_.put(System.identityHashCode(obj), dumpId); 
            }
        }
    }
    /**
     * Registers an object that is never unregistered explicitly: it is counted until
     * it is garbage collected.
     */
    public void trackObject(Object obj) {
        // Drains already collected objects first, so their counts drop before the new object is
        // added.
        releaseCollectedObjects();
        registerObject(obj);
        // The reference adds itself to TrackedReference.all_, so no local variable is needed to
        // keep it alive.
        new TrackedReference(obj, trackedQueue_);
    }

    /**
     * Unregisters tracked objects that have been garbage collected since the last call.
     */
    private void releaseCollectedObjects() {
        TrackedReference ref;
        // poll does not block; the loop ends as soon as the queue holds no more collected
        // references.
        while(null != (ref = (TrackedReference)trackedQueue_.poll())) {
            synchronized(counterMap_) {
                // The referent is already cleared at this point, so the class name and identity
                // hash code saved at tracking time stand in for the object.
                int dumpId = collectAllocationStatistic_ ? identityHashCodeToAllocDumpIdMap_.remove(ref.identityHashCode_) : 0;
                counterMap_.modify(ref.className_, -1);
                // The trace counter is decremented only when an id was found; Integer.MIN_VALUE is
                // the value the code treats as not found.
                if(collectAllocationStatistic_ && dumpId != Integer.MIN_VALUE) {
                    ObjectCounterMap counterMap = classToAllocationCounterMap_.get(ref.className_);
                    if(null != counterMap) {
                        counterMap.modify(new Integer(dumpId), -1);
                        // Once a class's trace map reports empty, it is removed so the report does
                        // not list an empty block for it.
                        if(counterMap.isEmpty()) {
                            classToAllocationCounterMap_.remove(ref.className_);
                        }
                    }
                }
            }
            // Removing the reference from the static set lets the reference object itself be
            // collected.
            TrackedReference.all_.remove(ref);
        }
    }

    public void unregisterObject(Object obj) {
        synchronized(counterMap_) {
            
            // unregister allocation dumpId; Integer.MIN_VALUE means the object was not registered
            int dumpId = collectAllocationStatistic_ ? identityHashCodeToAllocDumpIdMap_.remove(System.identityHashCode(obj)) : 0;
                
            // Without statistics, dumpId is 0, so the class count is always decremented. With
            // statistics, an object that was never registered, or was already unregistered, leaves
            // all counts unchanged.
            if(dumpId != Integer.MIN_VALUE) {

                String clName = obj.getClass().getName();

                counterMap_.modify(clName, -1);

                if(collectAllocationStatistic_) {
                    
                    ObjectCounterMap counterMap = classToAllocationCounterMap_.get(clName);
                    
                    if(null != counterMap) {
                        // dumpId is the value removed above, so the same trace counter that
                        // registerObject incremented is decremented here.
                        counterMap.modify(new Integer(dumpId), -1);
                        if(counterMap.isEmpty()) {
                            classToAllocationCounterMap_.remove(clName);
                        }
                    }
                }
            }            
        }
    }

 
    public String getName() {
       return "Memory Monitor";
    }
    
    public String getDiagnosticMessage() {
        // Drains collected tracked objects first, so the listed counts exclude them.
        releaseCollectedObjects();
        assignAttributes();
        StringBuffer b = new StringBuffer(100);
        b.append(freeMemory_).append("M left in current ");
        b.append(totalMemory_).append("M heap; ");
        b.append(freeMemoryRatio_).append("% is free relative to ");
        // Example: with maxMemory_ 1024, totalMemory_ 256 and freeMemory_ 56, the text reads "56M
        // left in current 256M heap; 80% is free relative to 1024M maximum".
        if(maxMemory_ > totalMemory_) {
            b.append(maxMemory_).append("M maximum");
        }
        else {
            b.append("current heap size");
        }

        synchronized(counterMap_) {
            if(counterMap_.size() > 0) {
                b.append("\n    "); 
                b.append("Registered objects:\n");
                // getFirstEntry and getNextEntry walk with a cursor kept by the map, and the walk
                // stays inside the lock.
                for(ObjectCounterMap.Entry entry = counterMap_.getFirstEntry(); null != entry; entry=counterMap_.getNextEntry()) {
                    b.append("\t");
                    b.append(entry.getValue()).append(" ");
                    b.append(entry.getKey()).append("\n");
                    // append allocation dump
                    if(collectAllocationStatistic_) {
                        b.append(DOUBLE_DELIMITER_STRING).append("\n");
                        ObjectCounterMap counterMap = classToAllocationCounterMap_.get(entry.getKey());
                        if(null != counterMap) {
                            // This is the inner walk over one class's trace counts. The next entry
                            // is fetched before the separator is written, so no single line
                            // follows the last trace.
                            for(ObjectCounterMap.Entry allocEntry = counterMap.getFirstEntry(); null != allocEntry;) {
                                Integer dumpId = (Integer)allocEntry.getKey();
                                b.append(allocEntry.getValue()).append(" at\n").append(
                                        dumpToUniqueIdMap_.getKey(dumpId)).append("\n");
                                allocEntry = counterMap.getNextEntry();
                                if(null != allocEntry) {
                                    b.append(SINGLE_DELIMITER_STRING).append("\n");
                                }
                            }
                        }
                        b.append(DOUBLE_DELIMITER_STRING).append("\n\n\n");
                    }
                }
            }
        }
        return b.toString();
    }
    
    /**
     * Returns allocation dump leaving method stack starting from the caller of this MemoryMonitor.
     * 
     * @return allocation dump leaving method stack starting from the caller of this MemoryMonitor. 
     */
    private String getAllocationDump() {
        // A fresh Exception captures the current thread's stack, and its printed form becomes the
        // trace text.
        StringWriter writer = new StringWriter();
        Exception ex = new Exception();
        ex.printStackTrace(new PrintWriter(writer));
        String allocationDump = writer.toString();
        String thisClassName = MemoryMonitor.class.getName();
        // Printed stacks list the innermost frame first, so the last occurrence of this class name
        // is its outermost frame. The text after that line starts at the frame that called into
        // MemoryMonitor.
        int index = allocationDump.lastIndexOf(thisClassName);
        index = allocationDump.indexOf("\n", index + thisClassName.length());
        // Example: with the default limit of 1000 and 3000 characters after that frame, only the
        // first 1000 are kept; with 600 characters, the whole remainder is returned.
        return allocDumpLengthLimit_ > 0 && index + 1 + allocDumpLengthLimit_ < allocationDump.length() ? 
                allocationDump.substring(index + 1, index + 1 + allocDumpLengthLimit_) : allocationDump.substring(index + 1);
    }
    
    private void assignAttributes() {
        totalMemory_ = Runtime.getRuntime().totalMemory()/MB;
        freeMemory_ = Runtime.getRuntime().freeMemory()/MB;
        if(maxMemory_ > totalMemory_) {
            // Heap space the JVM may still grow into counts as free. For example, free 56, maximum
            // 1024 and total 256 give 56 + 768 = 824, which is 80%.
            long potentialFreeMemory = freeMemory_ + (maxMemory_ - totalMemory_);
            freeMemoryRatio_ = (int)(100.0 * potentialFreeMemory/maxMemory_);
        }
        else {
            // The ratio is taken relative to the current heap. For example, 20 free of 256 gives
            // 100.0 * 20 / 256 = 7.8, truncated to 7.
            freeMemoryRatio_ = (int)(100.0 * freeMemory_/totalMemory_);
        }
    }
    

    /**
     * Weak reference to a tracked object; remembers what is needed to unregister it.
     */
    private static class TrackedReference extends WeakReference<Object> {
        /** Keeps the references themselves reachable until their objects are collected. */
        private static final java.util.Set<TrackedReference> all_ =
                java.util.Collections.synchronizedSet(new java.util.HashSet<TrackedReference>());
        /**
         * Both values are copied at tracking time because the weak reference is cleared before it
         * reaches the queue.
         */
        private final String className_;
        private final int identityHashCode_;

        /**
         * Adding itself to all_ keeps the reference reachable; a WeakReference that is itself
         * collected is never enqueued.
         */
        TrackedReference(Object obj, ReferenceQueue<Object> queue) {
            super(obj, queue);
            className_ = obj.getClass().getName();
            identityHashCode_ = System.identityHashCode(obj);
            all_.add(this);
        }
    }
}
