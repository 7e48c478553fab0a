package com.zalrizo.eventsrvc;

import com.zalrizo.util.TreeBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ESTopicTree extends TreeBase
{
    public ESTopicTree()
    {
        // The root has a null name and is never compared against path elements.
        super(new ESTopicTreeNode(null));
    }
    
    /**
     * Missing nodes along the path are created one by one, and size_ counts each new node. Adding
     * the same path again replaces the topic on its last node.
     */
    public final synchronized void addTopic(ESTopic topic)
    {
        // Convert topic to path enumeration that will be used to search tree.
        
        ESTopicPath path = new ESTopicPath(topic);
        
        // Find the first node in the tree or add it if it does not exist.
        
        ESTopicTreeNode parent = (ESTopicTreeNode) getRoot();
        ESTopicTreeNode current = null;
        String pathElement;
        
        int i = 0;
        int size = path.getCount();

        // With an empty path, current stays null and no topic is stored.
        for (; i < size; ++i)
        {
            pathElement = (String) path.getPathComponent(i);
            
            current = parent.getChild(pathElement);
            if (null == current)
            {
                current = new ESTopicTreeNode(pathElement);
                ++size_;
                parent.addChild(current);
            }
            
            parent = current;
        }
        
        // The last tree node in the path will have the topic added.
        
        if (null != current)
            current.setTopic(topic);
    }
    
    public final synchronized void removeTopic(ESTopic topic)
    {    
    }
    
    public final synchronized List collectConcreteTopics(ESTopic topicPath)
    {
        // An empty tree gives null, not an empty list.
        if (isEmpty())
            return null;
        
        List topicList = new ArrayList(getSize());
        
        ESTopicPath path = new ESTopicPath(topicPath);
        EventService.getLogFacility().debug().write("!!!!!!!!!! " + path);
        // Starting at -1 makes the root's children compare against element 0.
        continueToChildren((ESTopicTreeNode) getRoot(),
                           path, 
                           -1,
                           topicList);
                           
        return topicList;
    }
    
    private final void continueToChildren(ESTopicTreeNode current,
                                          ESTopicPath path,
                                          int currentPathIndex,
                                          List topicList)
    {
        if (0 == current.getChildCount())
            return;
            
        // Once the last element is reached, the index stops advancing, so deeper nodes are
        // compared with that same last element. This is how a trailing "*" reaches the whole
        // subtree.
        int nextPathIndex = ((currentPathIndex == (path.getCount() - 1)) ? 
                             currentPathIndex : 
                             currentPathIndex + 1);
        
        Iterator it = current.getChildren();
        
        while(it.hasNext())
        {
            ESTopicTreeNode next = (ESTopicTreeNode) it.next();
            
            collectTopics(next, path, nextPathIndex, topicList);
        }
    }
    
    private final void collectTopics(ESTopicTreeNode current,
                                     ESTopicPath path,
                                     int currentPathIndex,
                                     List topicList)
    {
        String pathElement = (String) path.getPathComponent(currentPathIndex);
        EventService.getLogFacility().debug().write("path[" + currentPathIndex + "]=\"" + pathElement + "\", node=\"" + current.getName() + "\"");
        
        // Check for the possibility of a wild card string in the topic path.
        
        int wildStringWithContinuationIndex = -1;
        int wildStringIndex = -1;
        
        // Check if we have a wild string in next path element.
        // This requires us to expand all leaf node topics that start with the 
        // characters before the '*'. The key is to distinquish between a "trailing
        // wild string" versus a "begin with wild string".
        // For example:
        // topic path = Sports::NBA::Teams::S*, where we can have any of the leaf nodes
        //        having names like 'Suns', 'SuperSonics'.
        // topic path = Sports::NBA::Teams::*, where the * means all members of a lowest
        //        level node, in this case Teams should contain leaf nodes 'Suns',
        //        'Lakers', etc. With out the '*' the topic path should just resolve
        //        to that concrete leaf node of 'Teams'.
        
        if (-1 != (wildStringWithContinuationIndex = pathElement.indexOf("*")))
        {
            // Check for a wild string without leading characters.
            if (0 == wildStringWithContinuationIndex)
            {
                // A leading '*' matches any node name, and anything after it is ignored.
                if (currentPathIndex == (path.getCount() - 1))
                    addTopicToList(current, topicList);
            }
            else
            {
                // Only the text before the first '*' is compared, so "S*x" matches any name
                // starting with "S".
                String pathElementBeginString = pathElement.substring(0, wildStringWithContinuationIndex);
            
                if (false == current.getName().startsWith(pathElementBeginString))
                    return;
                else if (currentPathIndex == (path.getCount() - 1))
                    addTopicToList(current, topicList);
            }    
        }
        else
        {
            // Only a node matched by the last path element adds its topic; matched ancestors
            // that hold topics are passed over.
            if (false == pathElement.equals(current.getName()))
                return;
            else if (currentPathIndex == (path.getCount() - 1))
                addTopicToList(current, topicList);
        }
        
        // If this is the last element in the search criteria then 
        // we have a match and should add any topics to the list otherwise 
        // continue on to check children. In the case of the wild string
        // with continuation, the index was still found in the array so 
        // we don't check to the end of the path list, we continue on to
        // children and more than likely find an end point. If there is 
        // no such string present then we must check to the end of the path
        // and if so try again on the children.
        
        if (currentPathIndex == (path.getCount() - 1) && (-1 == wildStringWithContinuationIndex))
        {
            // An exact match on the last element ends the descent here.
            return;
        }
        else
        {
            // A wildcard element keeps descending even at the last index, reusing that index for
            // the children.
            continueToChildren(current, path, currentPathIndex, topicList);
        }
    }
    
    private static final void addTopicToList(ESTopicTreeNode current,
                                             List topicList)
    {
        ESTopic topic = current.getTopic();
        
        // Nodes created only as intermediate path steps hold no topic and add nothing.
        if (null != topic)
            topicList.add(topic);
    }
}
