package com.zalrizo.util.benchmark;

import com.zalrizo.util.UtilityFunctions;

import java.util.Random;

/**
 * Compares generating one million short numeric strings with and without String.intern, and prints
 * the elapsed milliseconds for each run. A full garbage collection brackets each run and prints
 * heap usage before and after it, so each run's figures start from a collected heap.
 */
public class TestIntern {
    public static void main(String[] args) {
        test(true);
        runFullGarbageCollection();
        System.out.println("======================================\n\n");
        test(false);
        System.out.println(">>>>");
        runFullGarbageCollection();
    }

    private static void test(boolean intern) {
        runFullGarbageCollection();
        long time = System.currentTimeMillis();
        // The returned array is discarded, so the measured time covers only generation and
        // interning.
        generateStrings(1000000, intern);
        time = System.currentTimeMillis() - time;
        runFullGarbageCollection();
        System.out.println(intern + " || " + time + "   ======================================");
    }

    static String[] generateStrings(int count, boolean intern) {
        Random rnd = new Random();
        String[] strings = new String[count];
        for (int i = 0; i < strings.length; i++) {
            // nextInt(900) + 100 yields 100 to 999, so the million strings take at most 900
            // distinct values, and interning makes equal values share one instance.
            strings[i] = Integer.toString(rnd.nextInt(900) + 100);
            if (intern) {
                strings[i] = strings[i].intern();
            }
        }
        return strings;
    }

    private static String getMemoryDump() {
        // Dividing by 1024. gives doubles that Math.round turns into whole kilobytes, and used is
        // then derived as total minus free.
        long free = Math.round(Runtime.getRuntime().freeMemory() / 1024.);
        long total = Math.round(Runtime.getRuntime().totalMemory() / 1024.);
        long used = total - free;

        StringBuffer buf = new StringBuffer();
        buf.append("used: ").append(used).append("K, ");
        buf.append("free: ").append(free).append("K, ");
        buf.append("total: ").append(total).append("K");
        return buf.toString();
    }

    private static void runFullGarbageCollection() {
        System.out.println("Before " + getMemoryDump());
        UtilityFunctions.runFullGarbageCollection();
        System.out.println("After " + getMemoryDump());
    }
}
