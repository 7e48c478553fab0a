/*
 * Prints a tree of thread groups and their threads to a PrintWriter, starting either at the root
 * group, found by climbing parents from the current thread's group, or at the current thread's
 * group alone. Both public entry points compile the optional regex filter first. They then hand
 * off to the recursive printGroupInfo, which prints a group header, the group's own threads
 * (optionally sorted by name and filtered), and then each subgroup with four more spaces of
 * indent.
 */
package com.zalrizo.util;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** Class with static methods that can list all threads. */

public class ThreadLister {
    
	public static enum SortMode {	NONE, // no sorting, threads are listed as enumerated
									ASC, // sort ascending by name
									DESC // sort descending by name
    							}
	
	/** Lists all threads to standard output.
	 */
	public static void listAllThreads() {
	    // Autoflush wrapper around System.out; it is flushed but not closed, since closing it
	    // would also close System.out.
	    PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(System.out)), true);
        listAllThreads(out);
        out.flush();
	}
    
	/** Cycle through all thread groups and list threads
	 */
    public static void listAllThreads(PrintWriter out) {
        listAllThreads(out, SortMode.NONE, null);
    }
    
    public static void listAllThreads(PrintWriter out, SortMode sort, String filter) {
        Pattern pattern = null;
        if (filter != null) {
            try {
                // The filter must match the whole thread name, because printGroupInfo uses
                // matches(); a bad pattern prints the exception to out and lists nothing.
                pattern = Pattern.compile(filter);
            } catch (PatternSyntaxException ex) {
                out.println(ex);
                return;
            }
        }
        ThreadGroup current_thread_group = Thread.currentThread().getThreadGroup();
        ThreadGroup root_thread_group = current_thread_group;
        // Follows parent links until getParent returns null, so root_thread_group ends as the top
        // group and the listing covers the whole group tree below it.
        ThreadGroup parent = root_thread_group.getParent();
        while (parent != null) {
            root_thread_group = parent;
            parent = parent.getParent();
        }
        printGroupInfo(out, root_thread_group, "", sort, pattern);
        out.flush();
    }
	
    /** Lists thread information (id, priority, daemon, status) for all threads in the same thread group as current thread.
     * @param out - <code>PrintWriter</code> to use for output
     */
	public static void printCurrentGroupInfo(PrintWriter out) {
        printCurrentGroupInfo(out, SortMode.NONE, null);
    }
    
    public static void printCurrentGroupInfo(PrintWriter out, SortMode sort, String filter) {
        Pattern pattern = null;
        if (filter != null) {
            try {
                pattern = Pattern.compile(filter);
            } catch (PatternSyntaxException ex) {
                out.println(ex);
                return;
            }
        }
        ThreadGroup gr = Thread.currentThread().getThreadGroup();
        printGroupInfo(out, gr, "", sort, pattern);
    }
	
	private static void printThreadInfo(PrintWriter out, Thread t, String indent) {
	    if (t == null) {
			return;
	    }
	    out.println(indent + "Thread " + t.getName() + " [id=0x" + Long.toHexString(t.getId()) 
                + "]: Priority:" + t.getPriority() 
	    		+ (t.isDaemon() ? " Daemon" : " ")
	    		+ (t.isAlive() ? "" : " Not Alive"));
	}

	
	private static void printGroupInfo(PrintWriter out, ThreadGroup g, String indent, SortMode sort, Pattern filter) {
		if (g == null) {
			return;
	    }
	    // activeCount also counts threads in subgroups and is only an estimate, while enumerate
	    // with recurse=false fills only direct members, so trailing slots can stay null; the
	    // comparator and the print loop both allow for that.
	    int num_threads = g.activeCount();
	    int num_groups = g.activeGroupCount();
	    Thread[] threads = new Thread[num_threads];
	    ThreadGroup[] groups = new ThreadGroup[num_groups];

	    g.enumerate(threads, false);
	    g.enumerate(groups, false);

		out.println(indent + "Thread Group: " + g.getName() + "  Max Priority: " + g.getMaxPriority()
                + (g.isDaemon() ? " Daemon" : ""));
	    
		if (sort != SortMode.NONE) {
            Arrays.sort(threads, new Comparator<Thread>() {
                public int compare(Thread o1, Thread o2) {
                    String n1 = o1 != null ? o1.getName() : "";
                    String n2 = o2 != null ? o2.getName() : "";
                    // Null slots compare as empty names, so they land first for ASC and last for
                    // DESC; they are skipped when printing either way.
                    return sort == SortMode.ASC ? n1.compareTo(n2) : n2.compareTo(n1);
                }
            });
		}

		for (int i = 0; i < num_threads; i++) {
            // With no filter every non-null thread is printed; otherwise only those whose full
            // name matches.
            if ((threads[i] != null) && (((filter != null) && filter.matcher(threads[i].getName()).matches()) || (filter == null))) {
                printThreadInfo(out, threads[i], indent + "    ");
            }
		}
		
		for (int i = 0; i < num_groups; i++) {
			printGroupInfo(out, groups[i], indent + "    ", sort, filter);
		}
	}
	
}
