/*
 * Lists the available layout strategies, each pairing a display name, a strategy class and a
 * description. A static map filled when the enum is loaded lets valueOfName find a constant by its
 * display name, and createStrategy builds a fresh strategy object from the stored class by
 * reflection.
 */
package com.zalrizo.view.chart.treemap;

import com.zalrizo.view.chart.treemap.impl.SplitByNumber;
import com.zalrizo.view.chart.treemap.impl.SplitBySlice;
import com.zalrizo.view.chart.treemap.impl.SplitBySortedWeight;
import com.zalrizo.view.chart.treemap.impl.SplitByWeight;
import com.zalrizo.view.chart.treemap.impl.SplitSquarified;
import com.zalrizo.view.chart.treemap.impl.SplitStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Strategies that are used to procedurally generate the layout.
 */
public enum SplitType
{
    SQUARIFIED("Squarified", SplitSquarified.class, "Generates layouts in which the rectangles approximate squares." +
            " The elements are sorted by descending weight so the heaviest elements are on the top left of the parent node boundaries and the lightest elements are on the bottom right." +
            " Good aspect ratios, medium stability."),
    
    BY_SORTED_WEIGHT("Sorted Weight", SplitBySortedWeight.class, "Splits the elements in 2 groups of equivalent weight after they are sorted by descending weight." +
            " Best aspect ratios, medium stability."),
    
    BY_WEIGHT("Weight", SplitByWeight.class, "Splits the elements in 2 groups of equivalent weight." +
            " Good aspect ratios, medium stability, preserves underlying order."),
    
    BY_NUMBER("Equal Weight", SplitByNumber.class, "Generates layouts assuming that all leaf elements have the same weight." +
            " Best aspect ratios, medium stability, preserves underlying order."),

    BY_SLICE("Slice", SplitBySlice.class, "Uses parallel lines to divide a rectangle representing an item into smaller rectangles representing its children." +
            " Very bad aspect ratios, stable, preserves underlying order.");

    /**
     * Keyed by display name, not constant name, so "Sorted Weight" finds BY_SORTED_WEIGHT while
     * "BY_SORTED_WEIGHT" finds nothing.
     */
    private static final Map<String, SplitType> byName = new HashMap<String, SplitType>();

    static
    {
        // Enum constants are created before this static block runs, so values() already holds all
        // five here.
        for(SplitType t : values())
            byName.put(t.getName(), t);
    }
    
    /**
     * Returns null for an unknown or null name instead of throwing as valueOf does.
     */
    public static SplitType valueOfName(String name)
    {
        return byName.get(name);
    }

    private final String name;
    /**
     * Raw type, but the constructor only accepts SplitStrategy subclasses, which is what makes the
     * cast in createStrategy hold.
     */
    private final Class strategyClass;
    private final String description;

    private SplitType(String name, Class<? extends SplitStrategy> strategyClass, String description)
    {
        this.name = name;
        this.strategyClass = strategyClass;
        this.description = description;
    }

    public SplitStrategy createStrategy()
    {
        try
        {
            // Each call builds a new instance through the no-argument constructor, so callers
            // never share one strategy object.
            return (SplitStrategy)strategyClass.newInstance();
        }
        catch(Exception e)
        {
            // Any failure to instantiate yields null, so callers must check the result.
            return null;
        }
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    @Override
    public String toString()
    {
        // Lists and combo boxes show "Squarified" rather than "SQUARIFIED".
        return getName();
    }
}
