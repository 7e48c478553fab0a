/*
 * Event object that describes a change in the message tree: the group node affected, the child
 * nodes involved and an integer sorting mode, with the source kept by EventObject. The shorter
 * constructors chain to the four-argument one and fill in a null parent, an empty child array or
 * sorting mode 0.
 */
package com.zalrizo.eltrader.view.engine.tree.message.event;

import com.zalrizo.eltrader.view.engine.tree.message.node.BaseGroupNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseNode;

import java.util.EventObject;

public class ELTMessageTreeEvent extends EventObject {
	
    private static final long serialVersionUID = 1L;
    /**
     * Null when the event is built through the one-argument or sorting-mode constructor.
     */
    private BaseGroupNode parentNode;
    /**
     * The array reference passed in is stored and returned by getChildrenNodes as is, so later
     * changes to that array show up in the event.
     */
    private BaseNode[] childrenNodes;
    private int sortingMode;

    public ELTMessageTreeEvent(Object source) {
        this(source, null, new BaseNode[0]);
    }

    public ELTMessageTreeEvent(Object source, BaseGroupNode parentNode, BaseNode[] childrenNodes) {
        this(source, parentNode, childrenNodes, 0);
    }

    public ELTMessageTreeEvent(Object source, int sortingMode) {
        this(source, null, new BaseNode[0], sortingMode);
    }

    public ELTMessageTreeEvent(Object source, BaseGroupNode parentNode, BaseNode[] childrenNodes, int sortingMode) {
        super(source);

        this.parentNode = parentNode;
        this.childrenNodes = childrenNodes;
        this.sortingMode = sortingMode;
    }

    public BaseGroupNode getParentNode() {
        return parentNode;
    }

    public BaseNode[] getChildrenNodes() {
        return childrenNodes;
    }

    public int getSortingMode() {
        return sortingMode;
    }

    public String toString() {
        StringBuffer stringRepresentation = new StringBuffer();

        stringRepresentation.append(this.getClass().getName()).append(" :");
        stringRepresentation.append("parent node = ").append(getParentNode());

        // Only callers passing null to the longer constructors reach the skip; the short
        // constructors supply an empty array, which prints as "children = [ ]".
        if (childrenNodes != null) {
            stringRepresentation.append(" children = [ ");

            for (int i = 0; i < childrenNodes.length; i++) {
                stringRepresentation.append(childrenNodes[i]).append(" ");
            }

            stringRepresentation.append("]");
        }

        stringRepresentation.append("sorting mode = ").append(getSortingMode());

        return stringRepresentation.toString();
    }
}
