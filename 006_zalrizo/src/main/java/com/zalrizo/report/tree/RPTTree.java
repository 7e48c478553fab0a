/*
 * Builds one level data object per level of the tree spec. It also keeps, for each record source,
 * a map from record or node ids to the tree nodes they feed. Sources are told apart by
 * System.identityHashCode, and each has its own HashMap of id to node; node ids share the same
 * maps as record ids. While mapping is turned off, every mapping method does nothing, and lookups
 * return null or an empty array. The constructor also works out whether any level below the top
 * depends on fields of upper levels.
 */
package com.zalrizo.report.tree;

import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.TreeBase;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.map.IntToObjectHashMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
* Default tree. Extends base tree to support level data. Also maintains records to nodes mapping.
*/
public class RPTTree extends TreeBase
{
  private RPTTreeLevelData[] levelDatas_;
  /**
   * Keyed by a source's identity hash code; each value is a HashMap from record or node id to
   * RPTNode.
   */
  protected IntToObjectHashMap recordSourceHashCodeToRecordIds_ = new IntToObjectHashMap();
  /**
   * When false, every add, remove, clear and lookup of the mapping is skipped.
   */
  private boolean maintainRecordToNodeMapping_ = true;
  /**
   * Set in the constructor if any level from index 1 down has upper field dependencies.
   */
  private boolean needTopDownCalculation_;
  
  boolean debug_;
  
  public RPTTree(RPTTreeElementSpec treeSpec, TreeNode root)
  {
    int count = treeSpec.getLevelCount();
    
    levelDatas_ = new RPTTreeLevelData[count];
    
    // Built from the deepest level upward, because createLevelData reads the next deeper entry.
    // With three levels, index 2 gets null, index 1 gets levelDatas_[2], and index 0 gets
    // levelDatas_[1].
    for(int i = count - 1; i >= 0; i--)
    {
      levelDatas_[i] = createLevelData(treeSpec, i);
    }
    
    // Level 0 is left out of the check.
    for(int i = 1; i < count; i++)
    {
      needTopDownCalculation_ |= levelDatas_[i].hasUpperFieldsDependencies();
    }
    
    setRoot(root);
  }
  
  protected RPTTreeLevelData createLevelData(RPTTreeElementSpec treeSpec, int levelIndex)
  {
    return(new RPTTreeLevelData(treeSpec, levelIndex,
                                levelIndex < treeSpec.getLevelCount() - 1 ? levelDatas_[levelIndex + 1] : null));
  }
  
  protected void addSourceRecordIdToNodeMapping(Object source, Object recordId, RPTNode node)
  {
    if(maintainRecordToNodeMapping_)
    {
      int sourceHashCode = System.identityHashCode(source);
      
      HashMap recordIdToNode = (HashMap)recordSourceHashCodeToRecordIds_.get(sourceHashCode);
      
      if(recordIdToNode == null)
      {
        // The per-source map is created on first use, sized to the nearest prime above 200.
        recordIdToNode = new HashMap(PrimeNumbers.getNearestGreaterPrime(200));
        recordSourceHashCodeToRecordIds_.put(sourceHashCode, recordIdToNode);
      }
      
      // A node that is not a record container maps from a single id, so the entry under its
      // previous id is dropped first; record containers can be reached from several ids.
      if(!(node instanceof IRPTRecordContainer) && node.getSourceRecordId() != null)
        recordIdToNode.remove(node.getSourceRecordId());
      
      recordIdToNode.put(recordId, node);
      // The node remembers its latest id, which removeNodeMapping uses to find its entry.
      node.setSourceRecordId(recordId);
      
      if(debug_)
        System.err.println("!!!AD_TEMP -- ADD -- source = " + source + "; recordId = " + recordId + "; node = " + node);
    }
  }
  
  protected void removeSourceRecordIdToNodeMapping(Object source, Object recordId)
  {
    if(maintainRecordToNodeMapping_)
    {
      int sourceHashCode = System.identityHashCode(source);
      
      HashMap recordIdToNode = (HashMap)recordSourceHashCodeToRecordIds_.get(sourceHashCode);
      
      if(recordIdToNode != null)
      {
        RPTNode node = (RPTNode)recordIdToNode.remove(recordId);
        
        if(node != null)
          node.setSourceRecordId(null);
        
        // An emptied source map is removed, so the source count seen by the one-source fast paths
        // stays exact.
        if(recordIdToNode.isEmpty())
          recordSourceHashCodeToRecordIds_.remove(sourceHashCode);
      }
      
      if(debug_)
        System.err.println("!!!AD_TEMP -- RMV -- source = " + source + "; recordId = " + recordId);
    }
  }
  
  protected void clearSourceRecordIdToNodeMapping(Object source)
  {
    if(maintainRecordToNodeMapping_)
    {
      int sourceHashCode = System.identityHashCode(source);
      
      // Drops every id mapping of that source at once; the nodes keep their stored source record
      // ids.
      recordSourceHashCodeToRecordIds_.remove(sourceHashCode);
    }
  }
  
  protected void clearSourceRecordIdToNodeMappings()
  {
    if(maintainRecordToNodeMapping_)
      recordSourceHashCodeToRecordIds_.clear();
  }
  
  public RPTNode getNodeForSourceRecordId(Object source, Object recordId)
  {
    RPTNode result = null;
    
    if(maintainRecordToNodeMapping_)
    {
      int sourceHashCode = System.identityHashCode(source);
      
      HashMap recordIdToNode = (HashMap)recordSourceHashCodeToRecordIds_.get(sourceHashCode);
      
      if(recordIdToNode != null)
      {
        result = (RPTNode)recordIdToNode.get(recordId);
      }
        
      if(debug_)
        System.err.println("!!!AD_TEMP -- GET -- source = " + source + "; recordId = " + recordId + "; result = " + result);
    }
    
    return(result);
  }
  
  protected void addSourceNodeIdToNodeMapping(Object source, Object nodeId, RPTNode node)
  {
    addSourceRecordIdToNodeMapping(source, nodeId, node);
  }
  
  protected void removeSourceNodeIdToNodeMapping(Object source, Object nodeId)
  {
    removeSourceRecordIdToNodeMapping(source, nodeId);
  }
  
  protected void clearSourceNodeIdToNodeMapping(Object source)
  {
    clearSourceRecordIdToNodeMapping(source);
  }
  
  protected void clearSourceNodeIdToNodeMappings()
  {
    clearSourceRecordIdToNodeMappings();
  }
  
  public RPTNode getNodeForSourceNodeId(Object source, Object nodeId)
  {
    return(getNodeForSourceRecordId(source, nodeId));
  }
  
  /**
   * Children are handled before the node itself, so the whole subtree is covered.
   */
  protected void removeSubtreeMapping(RPTNode node)
  {
    int count = node.getChildCount();
    
    for(int i = 0; i < count; i++)
    {
      removeSubtreeMapping((RPTNode)node.getChildAt(i));
    }
    
    removeNodeMapping(node);
  }
  
  protected void removeNodeMapping(RPTNode node)
  {
    if(maintainRecordToNodeMapping_)
    {
      // fast case - only one source
      
      if(recordSourceHashCodeToRecordIds_.size() == 1)
      {
        // With only one source, the entry is removed by the node's id where it maps to this
        // very node.
        HashMap recordIdToNode = (HashMap)recordSourceHashCodeToRecordIds_.getAnyValue();
        
        // The entry is removed only while the id still maps to this same node instance, so an id
        // already moved to another node keeps its entry.
        if(recordIdToNode.get(node.getSourceRecordId()) == node)
          recordIdToNode.remove(node.getSourceRecordId());
      }
      else      // slow case - many sources
      {
        // Every source map is checked, since the node's id alone does not tell which source it
        // came from.
        Iterator sourceMapIterator = recordSourceHashCodeToRecordIds_.values().iterator();
        
        while(sourceMapIterator.hasNext())
        {
          HashMap recordIdToNode = (HashMap)sourceMapIterator.next();
          
          if(recordIdToNode.get(node.getSourceRecordId()) == node)
            recordIdToNode.remove(node.getSourceRecordId());
        }
      }
    }
  }
  
  public RPTNode[] getTopLevelNodesForSource(Object source) 
  {
    RPTNode[] resultNodes = RPTNode.EMPTY_ARRAY;
    
    if(maintainRecordToNodeMapping_)
    {
      Map nodeMap = null;
      
      int sourceHash = System.identityHashCode(source);
      
      // With a single source, the lone entry's key is compared directly instead of being looked
      // up.
      if(recordSourceHashCodeToRecordIds_.size() == 1)
      {
        IntToObjectHashMap.Entry entry = (IntToObjectHashMap.Entry)recordSourceHashCodeToRecordIds_.getAnyEntry();
        
        if(entry.getKey() == sourceHash)
        {
          nodeMap = (Map)entry.getValue();
        }
      }
      else
      {
        nodeMap = (Map)recordSourceHashCodeToRecordIds_.get(sourceHash);
      }
      
      if(nodeMap != null)
      {
        // Starts with a capacity of a tenth of the mapped node count; many mapped nodes can share
        // one top-level node, and the set drops the duplicates.
        HashSet topLevelNodeCollection = new HashSet(nodeMap.size() / 10);
        
        Iterator nodeIterator = nodeMap.values().iterator();
        
        while(nodeIterator.hasNext())
        {
          TreeNode node = (TreeNode)nodeIterator.next();
          
          // Level 0 is the root and is skipped. Deeper nodes climb to their ancestor at level 1;
          // for example, a level 3 node goes to its parent at level 2 and then adds the node at
          // level 1.
          int level = node.getLevel();
          
          if(level == 1)
          {
            topLevelNodeCollection.add(node);
          }
          else if(level > 0)
          {
            
            while(true)
            {
              node = node.getParent();
              
              if(node.getLevel() == 1)
                break;
            }
            
            topLevelNodeCollection.add(node);
          }
        }
        
        // The empty array gives toArray the RPTNode[] element type.
        resultNodes = (RPTNode[])topLevelNodeCollection.toArray(resultNodes);
      }
    }
    
    return(resultNodes);
  }
  
  public int getLevelDataCount()
  {
    return(levelDatas_.length);
  }
  
  public RPTTreeLevelData getLevelDataAt(int index)
  {
    return(levelDatas_[index]);
  }
  
  /**
  * Marks all fields of every level as non-changed after calculating the tree.
  */
  public void initializeLevelDatasAfterTreeCalculation()
  {
    for(int i = 0; i < levelDatas_.length; i++)
    {
      levelDatas_[i].markAllFieldsNonChanged();
    }
  }
  
  /**
  * Marks all fields of every level as non-changed after calculating the tree.
  */
  public void initializeLevelDatasAfterTreeCalculation(boolean saveChanges)
  {
    // With saveChanges true, the level data receives false, and with false it receives true.
    for(int i = 0; i < levelDatas_.length; i++)
    {
      levelDatas_[i].markAllFieldsNonChanged(!saveChanges);
    }
  }
  
  public void setMaintainRecordToNodeMapping(boolean maintainRecordToNodeMapping)
  {
    // Turning mapping off does not clear mappings already stored.
    maintainRecordToNodeMapping_ = maintainRecordToNodeMapping;
  }
  
  public boolean needTopDownCalculation()
  {
    return(needTopDownCalculation_);
  }
}
