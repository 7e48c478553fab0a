/*
 * Reports thread statistics taken from the JVM's thread management bean as one line of text. When
 * threads are deadlocked, it adds one line per thread naming the lock it waits for and the lock's
 * owner. A deadlock is the only condition that counts as trouble.
 */
package com.zalrizo.util.diagnostics;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * Diagnoses the threads of the process: how many there are, and whether any are deadlocked
 * (which is the trouble state).
 */
public class ThreadMonitor implements IDiagnosable {

    private final ThreadMXBean threadBean_ = ManagementFactory.getThreadMXBean();

    public String getName() {
        return "Thread Monitor";
    }

    public String getDiagnosticMessage() {
        StringBuffer b = new StringBuffer(100);
        b.append(threadBean_.getThreadCount()).append(" threads (");
        b.append(threadBean_.getDaemonThreadCount()).append(" daemon), peak ");
        b.append(threadBean_.getPeakThreadCount());
        // findDeadlockedThreads returns null, not an empty array, when no thread is deadlocked, so
        // this null test decides whether the deadlock part is written.
        long[] deadlocked = threadBean_.findDeadlockedThreads();
        if (deadlocked != null) {
            b.append("; deadlocked:");
            ThreadInfo[] infos = threadBean_.getThreadInfo(deadlocked);
            for (int i = 0; i < infos.length; i++) {
                // getThreadInfo leaves a null entry for a thread that is no longer alive, so such
                // entries are skipped.
                if (infos[i] != null) {
                    b.append("\n    ").append(infos[i].getThreadName())
                        .append(" waits for ").append(infos[i].getLockName())
                        .append(" held by ").append(infos[i].getLockOwnerName());
                }
            }
        }
        return b.toString();
    }

    public boolean isInTroubleState() {
        // The bean is queried afresh here, so the answer can differ from a message built a moment
        // earlier.
        return threadBean_.findDeadlockedThreads() != null;
    }
}
