/*
 * Holds one process-wide pass-through policy read from system properties. passThroughUnknownFields
 * turns it on, and passThroughAllowedFields can limit which tags may pass, given as a comma list
 * of single tags and inclusive ranges. initialize must run before getInstance, which returns null
 * until then, and later initialize calls keep the first instance. isFieldAllowedForPassThrough
 * decides each tag from the parsed lists.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class ELTPassThroughController
{
    private static ELTPassThroughController Instance_;

    /**
     * Read once in the constructor, and the allow lists are parsed only when it is true.
     */
    private final boolean isEnabled_;
    /**
     * Both lists stay null when no allowed-fields property was set and are otherwise created
     * together, so null lists mean every tag passes.
     */
    private IntArrayList allowedFields_ = null;
    private List<Pair<Integer, Integer>> allowedRanges_ = null;

    public static synchronized ELTPassThroughController getInstance()
    {
        return Instance_;
    }

    public static synchronized void initialize()
    {
        if (Instance_ == null)
        {
            Instance_ = new ELTPassThroughController();
            ELTSystem.getLogFacility().info().write("Pass through is " + (Instance_.isEnabled() ? "ON" : "OFF"));
            // Read again only for logging, since parsing already happened in the constructor.
            String allowedFields = System.getProperty("passThroughAllowedFields", null);
            if (allowedFields != null)
            {
                ELTSystem.getLogFacility().info().write("Allowed pass through fields: " + allowedFields);
            }
        }
    }

    public boolean isEnabled()
    {
        return isEnabled_;
    }

    /**
     * Returns false when disabled and true for any tag when no list was configured. Otherwise it
     * checks the exact tags and then each range, bounds inclusive. With "1-1000, 1010, 1020-1030",
     * tag 1025 misses the tag list and the first range, then matches 1020..1030. Tag 1015 matches
     * nothing and gives false. A range whose start exceeds its end matches no tag.
     */
    public boolean isFieldAllowedForPassThrough(final int tag)
    {
        if (!isEnabled()) return false;

        if (allowedFields_ == null && allowedRanges_ == null)
            return true;

        boolean allowed = allowedFields_.indexOf(tag) >= 0;

        if (!allowed)
        {
            for (Pair<Integer, Integer> range : allowedRanges_)
            {
                allowed = range.getFirst() <= tag && range.getSecond() >= tag;
                if (allowed) break;
            }
        }

        return allowed;
    }

    private ELTPassThroughController()
    {
        isEnabled_ = Boolean.getBoolean("passThroughUnknownFields");
        
        if (isEnabled_)
        {
            String allowedFields = System.getProperty("passThroughAllowedFields", null);
            if (allowedFields != null)
            {
                allowedFields_ = new IntArrayList();
                allowedRanges_ = new ArrayList<Pair<Integer, Integer>>();

                // Tokens are split on commas only and trimmed before parsing, so spaces after
                // commas are accepted. A token containing '-' is read as a range, so a leading
                // minus gives an empty start that fails to parse. Any non-numeric part throws
                // NumberFormatException out of the constructor, and so out of initialize.
                for (StringTokenizer elements = new StringTokenizer(allowedFields, ",", false); elements.hasMoreElements(); )
                {
                    String element = elements.nextToken();
                    int rangeDelimeterPos;
                    if ((rangeDelimeterPos = element.indexOf('-')) >= 0)
                    {
                        Integer rangeStart = Integer.valueOf(element.substring(0, rangeDelimeterPos).trim());
                        Integer rangeEnd = Integer.valueOf(element.substring(rangeDelimeterPos + 1).trim());
                        allowedRanges_.add(new Pair<Integer, Integer>(rangeStart, rangeEnd));
                    }
                    else
                    {
                        int field = Integer.parseInt(element.trim());
                        allowedFields_.add(field);
                    }
                }
            }
        }
    }


    /**
     * Sets both system properties and builds a controller directly, bypassing the singleton. It
     * then checks range bounds, a single tag and the gaps between entries, and the properties stay
     * set in the JVM afterwards.
     */
    private static void test()
        throws Exception
    {
        System.setProperty("passThroughUnknownFields", Boolean.TRUE.toString());
        System.setProperty("passThroughAllowedFields", "1-1000, 1010, 1020-1030");
        ELTPassThroughController c1 = new ELTPassThroughController();

        if (!c1.isFieldAllowedForPassThrough(1)) throw new Exception("Failed");
        if (!c1.isFieldAllowedForPassThrough(500)) throw new Exception("Failed");
        if (!c1.isFieldAllowedForPassThrough(1000)) throw new Exception("Failed");
        if (!c1.isFieldAllowedForPassThrough(1010)) throw new Exception("Failed");
        if (!c1.isFieldAllowedForPassThrough(1020)) throw new Exception("Failed");
        if (!c1.isFieldAllowedForPassThrough(1025)) throw new Exception("Failed");
        if (!c1.isFieldAllowedForPassThrough(1030)) throw new Exception("Failed");


        if (c1.isFieldAllowedForPassThrough(1001)) throw new Exception("Failed");
        if (c1.isFieldAllowedForPassThrough(1005)) throw new Exception("Failed");
        if (c1.isFieldAllowedForPassThrough(1015)) throw new Exception("Failed");
        if (c1.isFieldAllowedForPassThrough(1035)) throw new Exception("Failed");

        System.out.println("Test passed!");
    }

    public static void main(String args[])
        throws Exception
    {
        test();
    }
}
