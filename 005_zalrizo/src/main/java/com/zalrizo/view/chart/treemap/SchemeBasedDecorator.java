package com.zalrizo.view.chart.treemap;

import com.zalrizo.view.ColorGradient;
import com.zalrizo.view.chart.GradientRange;
import com.zalrizo.view.chart.GradientRangeSet;
import com.zalrizo.view.chart.treemap.impl.DefaultDecorator;
import com.zalrizo.view.chart.treemap.impl.TreeMapNode;

import java.awt.Color;
import java.util.Iterator;

/**
 * Base class for treemap decorators.
 * Provides capabilities for setting color and highlight level ranges.
 * When the range values are declared as constants, they are used directly when colors and highlight level are resolved.
 * If the range values are set to NaN, then they are set dynamically when the decorator is updated.
 */
abstract class SchemeBasedDecorator extends DefaultDecorator implements ITreeChangeListener
{
    private RenderingValueProvider<Color> colorProvider;
    private RenderingValueProvider<Float> highlightProvider;

    private TreeMapNode currentNode;

    protected SchemeBasedDecorator() {}
    
    /**
     * Up to three colors: one gives a flat color, two a single gradient, three two gradients that
     * meet at the middle color at 0.5. An empty array passes both checks and sets neither a color
     * nor a scheme.
     */
    public SchemeBasedDecorator(Color[] colors)
    {
        super();

        if(colors == null)
            throw new IllegalArgumentException("Range colors cannot be null");
        if(colors.length > 3)
            throw new IllegalArgumentException("Range colors exceeds max length");
       
        switch(colors.length)
        {
            case 1:
                setColor(colors[0]);
                break;
            case 2:
                setColorScheme(new TreeMapColorScheme(new ColorGradient(colors[0], colors[1])));
                break;
            case 3:
                //If 3 colors were passed, then the middle tone of the color range represents the midpoint
                GradientRange<Color>[] ranges = new GradientRange[2];
                ranges[0] = new GradientRange<Color>(new ColorGradient(colors[0], colors[1]), 0.0, 0.5);
                ranges[1] = new GradientRange<Color>(new ColorGradient(colors[1], colors[2]), 0.5, 1.0);
                // NaN bounds leave min and max open, so they are taken from the tree's leaves on
                // update.
                setColorScheme(new TreeMapColorScheme(new GradientRangeSet<Color>(ranges, Double.NaN, Double.NaN, true)));
                break;
        }
    }
    
    public SchemeBasedDecorator(TreeMapColorScheme s, TreeMapHighlightScheme hl)
    {
        super();
        setColorScheme(s);
        setHighlightScheme(hl);
    }
    
    public void setColorScheme(TreeMapColorScheme s)
    {
        if(s != null)
        {
            // The provider is rebuilt only when it does not equal the given scheme, so an equal
            // scheme keeps the min and max nodes already resolved.
            if(colorProvider == null || !colorProvider.equals(s)) //Set the color range
            {
                colorProvider = new RenderingValueProvider<Color>(s, new INodeValueProvider()
                    {
                        @Override
                        public double getValue(TreeMapNode node)
                        {
                            // The color range is driven by each node's first value; the highlight
                            // range uses getValue2.
                            return node.getValue();
                        }
                    });
            
                // Without this refresh, a scheme set after update would have no min or max node,
                // and its open bounds would read NaN until the next update.
                if(currentNode != null) //If the decorator has already been updated. Then refresh the colors
                    colorProvider.update(currentNode);
            }
            
            //When a color scheme is defined, the default color is also updated. This value will be used when a node cannot be resolved with the color scheme
            color_ = s.getDefaultColor();
        }
        else
        {
            colorProvider = null;
            color_ = DEFAULT_COLOR;
        }
    }
    
    public TreeMapColorScheme getColorScheme()
    {
        // Wraps the live provider and the default color in a new scheme; null when no color scheme
        // is set.
        return colorProvider != null ? new TreeMapColorScheme(colorProvider, color_) : null;
    }
    
    public void setHighlightScheme(TreeMapHighlightScheme h)
    {
        if(h != null)
        {
            if(highlightProvider == null || !highlightProvider.equals(h))
            {
                highlightProvider = new RenderingValueProvider<Float>(h, new INodeValueProvider()
                    {
                        @Override
                        public double getValue(TreeMapNode node)
                        {
                            return node.getValue2();
                        }
                    });
            
                if(currentNode != null)
                    highlightProvider.update(currentNode);
            }
                
            highlightScale_ = h.getSpotScale();
        }
        else
        {
            highlightProvider = null;
            // With no highlight scheme the spot scale falls back to 0.5.
            highlightScale_ = 0.5F;
        }
    }
    
    public TreeMapHighlightScheme getHighlightScheme()
    {
        return highlightProvider != null ? new TreeMapHighlightScheme(highlightProvider, highlightScale_) : null;
    }
    
    public void setColor(Color c)
    {
        color_ = c;
    }

    @Override
    public Color getColor(TreeMapNode n)
    {
        // The fixed color is returned when there is no scheme or the node's value is NaN.
        Color c = color_;
        
        if(colorProvider != null)
        {
            //Resolve the contribution of the node value to the color range.
            double relativePos = n.getValue();
            
            //If the node cannot be resolved then return the default color assigned to the decorator
            if(Double.isNaN(relativePos))
                return c;
            
            c = colorProvider.getInterpolatedValue(relativePos);
        }
        
        return c;
    }
    
    public void setHighlightLevel(float l)
    {
        highlightLevel_ = l;
    }

    @Override
    public float getHighlightLevel(TreeMapNode n)
    {
        float l = highlightLevel_;
        
        if(highlightProvider != null)
        {
            double relativePos = n.getValue2();
            
            if(Double.isNaN(relativePos))
                return l;
            
            Float valueAtPosition = highlightProvider.getInterpolatedValue(relativePos);
            // A null interpolated value becomes NaN, since unboxing it would throw; a NaN node
            // value instead returns the fixed highlight level.
            l = valueAtPosition != null ? valueAtPosition : Float.NaN;
        }
        
        return l;
    }
    
    /**
     * Initialization method that stores the tree root and recomputes the dynamic color and highlight ranges from it.
     */
    public void update(TreeMapNode node)
    {
        // The node is kept so later scheme changes and full rescans after tree events have a root
        // to scan.
        currentNode = node;
        
        //Update resolving ranges for color and highlighting
        if(colorProvider != null)
            colorProvider.update(currentNode);
        
        if(highlightProvider != null)
            highlightProvider.update(currentNode);
    }

    @Override
    public void treeChanged(TreeChangeEvent e)
    {
        //Forward tree changes to the range providers
        if(colorProvider != null)
            colorProvider.treeChanged(e);
        
        if(highlightProvider != null)
            highlightProvider.treeChanged(e);
    }
    
    interface INodeValueProvider
    {
        double getValue(TreeMapNode n);
    }
    
    /**
     * The {@link GradientRangeSet} is where the dynamic range is defined.
     * The {@link RenderingValueProvider} switches between the defaults and the range values when min/max are not defined.
     */
    private class RenderingValueProvider<T> extends GradientRangeSet<T> implements ITreeChangeListener
    {
        /**
         * Bounds are stored as nodes, not values: each call to getMinValue or getMaxValue reads
         * the node again, so a bound follows later changes to that node's value.
         */
        private INodeValueProvider valueProvider;
        private TreeMapNode minNode;
        private TreeMapNode maxNode;
        
        public RenderingValueProvider(GradientRangeSet<T> s, INodeValueProvider p)
        {
            super(s);
            valueProvider = p;
        }

        @Override
        protected double getMinValue()
        {
            // A fixed bound wins; an open bound is NaN when no leaf with a non-NaN value has been
            // found, as in an empty tree.
            return isMinFixed() ? super.getMinValue() : minNode != null ? valueProvider.getValue(minNode) : Double.NaN;
        }
        
        @Override
        protected double getMaxValue()
        {
            return isMaxFixed() ? super.getMaxValue() : maxNode != null ? valueProvider.getValue(maxNode) : Double.NaN;
        }
        
        //Range resolution
        
        public void update(TreeMapNode node)
        {
            // Both nodes are cleared before the rescan so a bound never points at a node that left
            // the tree; when both bounds are fixed they stay null and are never read.
            minNode = maxNode = null;
            
            //Check min/max already defined
            if(!isMinFixed() || !isMaxFixed())
            {
                //Traverse the tree and get initial min/max values from leaf nodes
                processAddedLeafs(node, false);
            }
        }

        @Override
        public void treeChanged(TreeChangeEvent e)
        {
            //Check min/max already defined
            if(isMinFixed() && isMaxFixed())
                return;

            //The root of the tree changed, force update
            if(e.getType() == TreeChangeEvent.ROOT_CHANGED)
            {
                // Rescans from the new root carried by the event.
                update((TreeMapNode)e.getRoot());
                return;
            }
            
            // Children are merged one by one; the first one that may invalidate the current range
            // stops the loop and forces a full rescan from the stored node.
            boolean needsUpdate = false;
            Object[] children = e.getChildren();
            
            switch(e.getType())
            {
                case TreeChangeEvent.CHILDREN_ADDED:
                case TreeChangeEvent.CHILDREN_UPDATED:
                    for(int i=0; i<children.length; i++)
                    {
                        //Calculate values for single leafs
                        if(!processAddedLeafs((TreeMapNode)children[i], true))
                        {
                            needsUpdate = true;
                            break;
                        }
                    }
                    break;
                    
                // A removed leaf that supplied the current min or max takes its bound with it, so
                // the range must be rebuilt.
                case TreeChangeEvent.CHILDREN_REMOVED:
                    for(int i=0; i<children.length; i++)
                    {
                        //Calculate values for single leafs
                        if(!processRemovedLeafs((TreeMapNode)children[i]))
                        {
                            needsUpdate = true;
                            break;
                        }
                    }
                    break;
            }
            
            if(needsUpdate)
                update(currentNode); //update the whole tree when events can invalidate the current range
        }

        //Process the nodes that where added
        protected boolean processAddedLeafs(TreeMapNode node, boolean checkParents)
        {
            //If the node or its parent is the current minimum or maximum node, the range has to be recomputed
            if(checkParents && (node == minNode || node == maxNode || node.getParent() != null && (node.getParent() == minNode || node.getParent() == maxNode)))
                return false;
            
            // Returns false to request a full rescan; the parent check applies at every level of
            // the recursion, not only to the event's children.
            if(!node.isLeaf())
            {
                //If the node is not a leaf. Traverse the tree recursively
                Iterator it = node.getChildren();
                while(it.hasNext())
                    if(!processAddedLeafs((TreeMapNode)it.next(), checkParents))
                        return false;
            }
            else
            {
                //If the node is a leaf, check whether its value modifies the range
                double v = valueProvider.getValue(node);
                // Strict comparisons keep the first leaf seen among equal values; NaN leaves and
                // fixed bounds never set a node.
                if(!Double.isNaN(v) && !isMinFixed() && (minNode == null || v < valueProvider.getValue(minNode)))
                    minNode = node; //If the current node is the new minimun, then store it as the node that provides that value
                if(!Double.isNaN(v) && !isMaxFixed() && (maxNode == null || v > valueProvider.getValue(maxNode)))
                    maxNode = node; //If the current node is the new maximun, then store it as the node that provides that value
            }
            
            return true;
        }
        
        //Process the nodes that where removed; returns false when a removed leaf provided the current min or max
        protected boolean processRemovedLeafs(TreeMapNode node)
        {
            boolean rangeUnchanged = true;
            // A removed inner node is scanned down to its leaves, since only leaves can be min or
            // max nodes.
            if(!node.isLeaf())
            {
                //If the node is not a leaf. Traverse the tree recursively
                Iterator it = node.getChildren();
                while(it.hasNext())
                    if(!processRemovedLeafs((TreeMapNode)it.next()))
                        return false;
            }
            else
                rangeUnchanged = node != minNode && node != maxNode;
                
            return rangeUnchanged;
        }
    }
}
