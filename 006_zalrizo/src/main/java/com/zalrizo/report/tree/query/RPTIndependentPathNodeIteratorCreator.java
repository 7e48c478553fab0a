/*
 * Stores group-value paths and, for each tree element passed in, resolves them against that
 * element's root into a node array wrapped in an RPTDefaultNodeIterator. Paths with no matching
 * node are dropped. Equality and hashing depend only on the contents of the paths, so creators
 * built from distinct but equal arrays compare equal. The main method prints equality in both
 * directions between two subtree-set queries whose creators wrap equal paths.
 */
package com.zalrizo.report.tree.query;

import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

import java.util.ArrayList;
import java.util.Arrays;

public class RPTIndependentPathNodeIteratorCreator implements IRPTNodeIteratorCreator
{
    private Object[][] groupValuePaths_;

    public RPTIndependentPathNodeIteratorCreator(Object[][] groupValuePaths)
    {
        if (groupValuePaths == null) {
            throw new IllegalArgumentException("Group value path array cannot be null");
        }
        groupValuePaths_ = groupValuePaths;
    }

    public IRPTNodeIterator createIterator(RPTTreeElement treeElement) 
    {
        // The node set is resolved again on every call, so each iterator reflects the tree as it
        // stands when created.
        return new RPTDefaultNodeIterator(createNodeSet(treeElement, groupValuePaths_));
    }
    
    protected RPTNode[] createNodeSet(RPTTreeElement treeElement, Object[][] groupValuePaths)
    {
        RPTNode root = treeElement.getRoot();
        int count = groupValuePaths.length;
        ArrayList nodes = new ArrayList(count);         
        for (int i = 0; i < count; i++) {
            Object[] nodePath = groupValuePaths[i];
            RPTNode node = root.getNode(nodePath);
            if (node != null) {
                nodes.add(node);
            }
        }
        RPTNode[] nodesArray = new RPTNode[nodes.size()];
        nodes.toArray(nodesArray);
        return nodesArray;
    }
    
    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() 
    {
        // Element hashes are summed, so order does not matter: paths {a,b} and {b,a} hash alike.
        // Equal paths always give equal sums, which keeps this consistent with equals.
        int hashCode = 0;
        for (int i = 0; i < groupValuePaths_.length; i++) {
            // Null paths are skipped, but a null element inside a path throws NullPointerException
            // here.
            if (groupValuePaths_[i] != null) {
                for (int j = 0; j < groupValuePaths_[i].length; j++) {
                    hashCode += groupValuePaths_[i][j].hashCode();
                }
            }
        }
        // XOR with the class hash folds the creator's type into the result.
        return getClass().hashCode() ^ hashCode;
    }
        
    public boolean equals(Object obj) 
    {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RPTIndependentPathNodeIteratorCreator)) {
            return false;
        }
        Object[][] me = groupValuePaths_;
        Object[][] them = ((RPTIndependentPathNodeIteratorCreator)obj).groupValuePaths_;
        if (me == them) return true;
        if (me == null || them == null) return false;
        int length = me.length;
        if (them.length != length) return false;
        for (int i = 0; i < length; i++) {
            // Arrays.equals compares each path element by element and treats two null paths as
            // equal, matching hashCode's skipping of them.
            if (!Arrays.equals(me[i], them[i])) {
                return false;
            }
        }
        return true;
    }    
    //TEST
   	public static void main(String[] args)
   	{
   		Object[][] grValPaths0 = new Object[][]{
            new Object[] { "1111", "2222" }, 
            new Object[] { "1111", "2222", "3333" } };
   		Object[][] grValPaths1 = new Object[][]{
			new Object[] { "1111", "2222" }, 
			new Object[] { "1111", "2222", "3333" } };
   		IRPTNodeAcceptor acceptor = new IRPTNodeAcceptor() 
			{
				public boolean acceptNode(RPTNode node) 
				{
					return true;
				}	    			
			};
   		// Both queries share an always-true acceptor and equal path contents and differ only in
   		// creator class, so the output shows whether equality holds across those classes.
   		RPTSubtreeSetStateQuery obj1 = new RPTSubtreeSetStateQuery(
				new RPTSelectiveNodeIteratorCreator(
					new RPTRootNodeIteratorCreator(grValPaths0),
					acceptor), null);
		RPTSubtreeSetStateQuery obj2 = new RPTSubtreeSetStateQuery(
				new RPTSelectiveNodeIteratorCreator(
					new RPTIndependentPathNodeIteratorCreator(grValPaths1),
					acceptor), null);		
	   	System.out.println("!!! VH_TEMP:" + "obj2 == obj1 is " + obj2.equals(obj1));
   		System.out.println("!!! VH_TEMP:" + "obj1 == obj2 is " + obj1.equals(obj2));

   	}
   	//END-TEST    
}
