/*
 * Keeps the properties of each series keyed by name in an OrderedMap, so a series can be reached
 * by name through the returned map or by position through getSeriesPropertiesAt. A static helper
 * picks palette colours for new series. Equality delegates to the two maps.
 */
package com.zalrizo.view.chart;

import com.zalrizo.util.map.OrderedMap;

import java.awt.Color;
import java.util.Map;
import java.util.Set;

/*
 * Provides access to corresponding series properties
 */
public class SeriesesProperties implements ISeriesesProperties {
    /**
     * Twenty-two colours in three groups of decreasing brightness; generateUniqueColor searches
     * them in this order.
     */
    private static final Color[] defaultPalette = new Color[]{
            new Color(0, 0, 255),
            new Color(0, 255, 0),
            new Color(255, 0, 0),
            new Color(0, 255, 255),
            Color.lightGray,
            Color.orange,
            new Color(255, 0, 255),
            Color.yellow,
            // darker colors
            new Color(0, 0, 178),
            new Color(0, 178, 0),
            new Color(178, 0, 0),
            new Color(0, 178, 178),
            Color.gray,
            new Color(178, 0, 178),
            // even darker
            new Color(0, 0, 124),
            new Color(0, 124, 124),
            new Color(0, 124, 0),
            new Color(124, 0, 124),
            Color.orange.darker(),
            new Color(124, 0, 0),
            Color.yellow.darker(),
            Color.darkGray
    };

    private OrderedMap<String, ISeriesProperties> seriesProperties;

    /**
     * Returns the first palette colour not in colorsUsed, ignoring index; only when all 22 are
     * used does it fall back to index modulo 22, so index 25 gives entry 3, the colour (0, 255,
     * 255).
     */
    public static Color generateUniqueColor(Set<Color> colorsUsed, int index)
    {
        for(int i = 0; i < defaultPalette.length; i++)
        {
            if (!colorsUsed.contains(defaultPalette[i]))
                return defaultPalette[i];
        }

        return defaultPalette[index % defaultPalette.length];
    }

    public SeriesesProperties() 
    {
        seriesProperties = new OrderedMap<String, ISeriesProperties>();
    }

    /**
     * Builds a new OrderedMap from the entries of the given map.
     */
    public SeriesesProperties(Map<String, ISeriesProperties> properties) 
    {
        seriesProperties = new OrderedMap<String, ISeriesProperties>(properties);
    }

    public int getSeriesesCount() 
    {
        return seriesProperties.size();
    }

    public ISeriesProperties getSeriesPropertiesAt(int index) 
    {
        // Out-of-range positions, including any position when the map is empty, return null rather
        // than throwing.
        if(index < 0 || index >= getSeriesesCount())
            return null;
        
        return seriesProperties.get(index);
    }

    public Map<String, ISeriesProperties> getSeriesesProperties() 
    {
        // Returns the live map, so edits made through it change this object.
        return seriesProperties;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object object) 
    {
        if (object == this) 
            return true;
        if (!(object instanceof SeriesesProperties)) 
            return false;

        SeriesesProperties other = (SeriesesProperties)object;
        return seriesProperties.equals(other.seriesProperties);
    }

}
