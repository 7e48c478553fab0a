package com.zalrizo.report.tree;

import com.zalrizo.report.RPTDefaultElementStats;
import com.zalrizo.report.util.fields.RPTFieldCalculationStats;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.value.Value;

/**
 * Implementation of execution results statistics for tree elements.
 */
public class RPTTreeElementStats extends RPTDefaultElementStats 
{
    private long nodeCount_;
    private long leafCount_;

    private RPTFieldCalculationStats fieldCalculationStats_;

    public RPTTreeElementStats()
    {
		super();
        nodeCount_ = 0;
        leafCount_ = 0;
        // The overridable factory runs from the constructor, so an override runs before the
        // subclass's own fields are initialised.
        fieldCalculationStats_ = createFieldCalculationStats(); 
    }

	/**
	 * Creates empty statistics for the field calculation times
	 * collected while the tree is built.
	 * @return new object that will be used to store calculation times.
	 */
	protected RPTFieldCalculationStats createFieldCalculationStats()
	{
		return new RPTFieldCalculationStats();
	}
    
    /**
     * Returns total number of the nodes in the result tree.
     * @return total number of the nodes in the result tree.
     */
    public final long getNodeCount()
    {
        return nodeCount_;
    }

    /**
     * Returns number of the leaf nodes in the result tree.
     * @return number of the leaf nodes in the result tree.
     */
    public final long getLeafNodeCount()
    {
        return leafCount_;
    }
    
    /**
     * Adds single node to this statistics.
     * Permitted to be called from derived classes only.
     * @param node node that should be represented by the current statistics. 
     */
    protected final void addNode(RPTNode node)
    {
        ++nodeCount_;
        // A node counts as a leaf according to isLeaf at the time it is added.
        if (node.isLeaf()) 
            ++leafCount_;
    }
    
    /**
     * Goes through the subtree of the specified node and adds
     * all nodes to the statistics.
     * Permitted to be called from derived classes only.
     * @param subtreeRoot root of the subtree that should be represented
     * by the current statistics.
     */
    protected final void addSubtree(RPTNode subtreeRoot)
    {
        // Children are added before their parent; e.g. a root with two leaf children adds 3 nodes
        // and 2 leaves.
        for (int i=0, iSz=subtreeRoot.getChildCount(); i<iSz; i++)
        {
            addSubtree((RPTNode)subtreeRoot.getChildAt(i));
        }
        addNode(subtreeRoot);
    }
    
    /**
     * Resets node count statistics.
     * Permitted to be called from derived classes only.
     */
    protected final void resetNodeCounts()
    {
        // Time statistics are kept separately and are not reset here.
        nodeCount_ = 0;
        leafCount_ = 0;
    }

    
    protected void addFieldCalculatingTime(String fieldName, long time)
    {
        // Times reported while statistics are not being collected are discarded.
        if (shouldCollectStatistics())
            fieldCalculationStats_.addFieldCalculationTime(fieldName, time);
    }

    protected void resetTimeStatistics()
    {
        super.resetTimeStatistics();
        fieldCalculationStats_.reset();
    }

    protected void addInfoFromSpec(RPTTreeElementSpec spec)
    {
        StringBuffer buf = new StringBuffer();
        
        Object[] levels = spec.getGrouperIds();
        // j indexes both the grouper ids and the level specs, because getGrouperIds lists the
        // levels in position order.
        for(int j = 0; j < levels.length; j++)
        {
            IFieldsMetaData metaData = spec.getFieldsMetaData(levels[j]);
            int nNum = 0;
            int nStr = 0;
            Object[] fieldIds = spec.getFieldIdentifiersAt(j);
            for(int i = 0; i < fieldIds.length; i++)
            {
				// Every field id must have metadata for the level; types with a numeric
				// representation count as numeric, and all others count as string fields.
				if(Value.canHaveNumericRepresentation(
					metaData.getFieldMetaDataById(fieldIds[i]).getType()))
                   ++nNum;
                else
                    ++nStr;
            }
            buf.append("On level: ").append(levels[j]).append('\n')
               .append("   Number of numeric fields: ")
               .append(nNum).append('\n')
               .append("   Number of string fields: ")
               .append(nStr).append('\n');
        }
        
        // The text replaces any earlier additional info, with one block per level.
        setAdditionalInfo(buf.toString());
    }      
     
    protected String getAdditionalInfo()
    {
        StringBuffer buf = new StringBuffer();
        buf.append('\n');
        buf.append("Node count: ");
        buf.append(getNodeCount()).append('\n');
        buf.append("Leaf node count: ");
        buf.append(getLeafNodeCount());
        buf.append(super.getAdditionalInfo());
        return buf.toString();
    }
    
    public String getTabSeparatedStatHeader()
    {
        StringBuffer buf = new StringBuffer(super.getTabSeparatedStatHeader());
        // The last character of the superclass header is dropped so that the two columns join the
        // same row, which is then closed with its own newline; the superclass header must not be
        // empty.
        buf.deleteCharAt(buf.length() - 1);
        buf.append("Node count\t");
        buf.append("Leaf node count\t");
        buf.append("\n");
        return buf.toString();
    }
    
    public String getTabSeparatedStatData()
    {
        StringBuffer buf = new StringBuffer(super.getTabSeparatedStatData());
        // The last character of the superclass data is dropped so that the counts join the same
        // row, in the same column order as the header.
        buf.deleteCharAt(buf.length() - 1);        
        
        buf.append(getNodeCount() + "\t");
        buf.append(getLeafNodeCount() + "\n");
        return buf.toString();
    }
    
    protected String getTimeStatisticsInfo()
    {
        // Per-field calculation times are appended only in extended time statistics mode.
        return isExtendedTimeStatsMode() ?
            super.getTimeStatisticsInfo() + fieldCalculationStats_.getTimeStatisticsInfo() :
            super.getTimeStatisticsInfo();
    }     
}
