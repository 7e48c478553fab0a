/*
 * Holds, in a buffer tree, the pending change for one report tree node: an action code, plus
 * either a full record (add or move) or a record update (change or remove), plus a Long
 * identifier. setAction merges successive actions into one. Add and move rebuild the full record,
 * and a change is folded into the record or into a merged update. A remove keeps only an empty
 * update, or detaches the node if the consumer was never told about it, which
 * supposedToBeInConsumer_ tracks. writeExternal and readExternal use one order: level, action,
 * payload, id. clone and setRecordContexts walk the whole subtree.
 */
package com.zalrizo.report.buffered.tree;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTDefaultRecordUpdate;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordExternalizationHelper;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.event.RPTTreeEventContext;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.IDebugStringProvider;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.TreeNode;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * Buffered tree node holding either a full record or a record update
 * together with the pending action for it.
 */
public class RPTBufferedNode extends TreeNode implements Cloneable, IDebugStringProvider
{
	private static final long serialVersionUID = -2214474871670877241L;
	/**
	 * Action codes are written and read as shorts by writeExternal and readExternal.
	 */
	public static final int ACTION_SUBTREE_ADDED = 0;
	public static final int ACTION_SUBTREE_CHANGED = 1;
	public static final int ACTION_SUBTREE_REMOVED = 2;
	public static final int ACTION_NONE = 3;
	public static final int ACTION_SUBTREE_MOVED = 4;
	
	/**
	 * Used to build a removal update that carries no field values.
	 */
	private static final int[] EMPTY_INT_ARRAY = new int[0];
	private static final double[] EMPTY_DOUBLE_ARRAY = new double[0];	
	private static final String[] EMPTY_STRING_ARRAY = new String[0];
	
	/**
	 * Starts as NONE, so an add is reported as ADDED, and a change creates a fresh update.
	 */
	private transient int action_ = ACTION_NONE;
	private transient IRPTRecord record_;
	private transient RPTDefaultRecordUpdate recordUpdate_;
	private transient Long id_;

	private transient RPTNode sourceRecord_;
	/**
	 * Whether the consumer is expected to already know this node. It is cleared when the node is
	 * created as an add or re-added after being reset to NONE.
	 */
	private transient boolean supposedToBeInConsumer_  = true;
	public transient IntArrayList actions_;

	/** Used for deserialization; the state is filled by readExternal. */
	protected RPTBufferedNode()
	{
	}
	
	/**
	 * The node serves as both record source and update. For an add, the node must be non-null.
	 * Example: new RPTBufferedNode(n, ACTION_SUBTREE_CHANGED) copies n into a new update, and the
	 * consumer stays expected to know the node.
	 */
	public RPTBufferedNode(RPTNode node, int action)
	{
		setAction(action, node, node);
		if (node != null)
		{
			setSourceRecord(node);
		}
		supposedToBeInConsumer_ = (action != ACTION_SUBTREE_ADDED);
	} 
	
	public int getAction() { return action_; }
	
	public IRPTRecord getRecord() { return record_; }
	
	public IRPTRecordUpdate getRecordUpdate() { return recordUpdate_; }
	
	public Object getIdentifier() { return id_; }
	
	public void setSourceRecord(RPTNode node)
	{
		setSourceRecord(node, true);
	}
	
	public void setSourceRecord(RPTNode node, boolean alsoSetId)
	{
		sourceRecord_ = node;
		if (node != null && alsoSetId)
		{
			// The node's identifier must be a Long; any other type throws ClassCastException.
			id_ = (Long) node.getIdentifier();
		}
	}
	
	public RPTNode getSourceRecord() { return sourceRecord_; }
	
	
	public void setAction(int newAction, 
			RPTNode node) {
		setAction(newAction,  node, node);
	}
	
	/**
	 * Merges the new action into the pending one. Examples: ADDED then CHANGED stays ADDED with
	 * the record's fields updated; ADDED then MOVED stays ADDED; CHANGED twice merges both
	 * updates; REMOVED then CHANGED throws.
	 */
	public void setAction(int newAction,
			RPTNode node, IRPTRecordUpdate update)
	{
		switch (newAction)
		{
			case ACTION_NONE:
			{
				action_ = ACTION_NONE;
				record_ = null;
				recordUpdate_ = null;
				break;
			}
			case ACTION_SUBTREE_ADDED:
			{
				if (action_ == ACTION_NONE)
				{
					// A node that was reset to "none" is sent as newly added,
					// so the consumer is not expected to know it.
					supposedToBeInConsumer_ = false;
				}
				action_ = newAction;
				// Builds a new record from the node each time, replacing any earlier record or
				// update.
				record_ = new RPTDefaultRecord(node.getGroupValue(), node);
				recordUpdate_ = null;
				setSourceRecord(node);
				break; 
			}
			case ACTION_SUBTREE_MOVED:
			{
				// A pending add stays an add
				if (action_ != ACTION_SUBTREE_ADDED)
				{
					action_ = newAction;
				}
				record_ = new RPTDefaultRecord(node.getGroupValue(), node);
				recordUpdate_ = null;
				setSourceRecord(node);
				break; 
			}
			case ACTION_SUBTREE_CHANGED:
			{
				// Changing removed node is illegal operation. 
				if (action_ == ACTION_SUBTREE_REMOVED)
				{
					throw new IllegalStateException("Removed node cannot be changed");
				}
				else 
				{
					// A pending add or move keeps its action
					if (!(action_ == ACTION_SUBTREE_ADDED || action_ == ACTION_SUBTREE_MOVED))
					{
						action_ = newAction;
					}
				}
				// After an add or move a record exists, so the change is written into its fields.
				// Otherwise the first change copies the update, and later ones are merged into it.
				if (record_ != null)
				{
					((RPTDefaultRecord) record_).updateFieldValues(update);
				}
				else if (recordUpdate_ == null)
				{
					recordUpdate_ = new RPTDefaultRecordUpdate(update);
					if (update.getIdentifier() instanceof Long)
					{
						id_ = (Long) update.getIdentifier();
					}
				}
				else
				{
					recordUpdate_.merge(update);
				}
				break;
			}
			case ACTION_SUBTREE_REMOVED:
			{
				// A node the consumer doesn't know is just dropped from the buffer,
				// unless its parent is being removed as well
				if (supposedToBeInConsumer_ 
						|| parent_ != null && ((RPTBufferedNode)parent_).action_ == ACTION_SUBTREE_REMOVED)
				{
					action_ = newAction;
					if (update.getIdentifier() instanceof Long)
					{
						id_ = (Long) update.getIdentifier();
					}
					// The removal update carries only the identifier and context, with no field
					// values.
					recordUpdate_ = new RPTDefaultRecordUpdate(
							update.getIdentifier(), 
							EMPTY_INT_ARRAY, EMPTY_INT_ARRAY, EMPTY_DOUBLE_ARRAY, 
							EMPTY_STRING_ARRAY, update.getRecordContext());
					record_ = null;
				}
				else
				{
					removeFromParent();
				}
				break; 
			}
			default:
			{
				throw new IllegalStateException("Unknown action type");
			}
		}
	}
	
	protected void setRecordContexts(RPTTreeEventContext eventContext)
	{
		// A node at level L uses the context at index L - 1.
		if (record_ instanceof RPTDefaultRecord)
		{
			 ((RPTDefaultRecord) record_).setRecordContext(
					 (RPTRecordContext) eventContext.getLevelContextAt(getLevel() - 1));
		}
		else if (recordUpdate_ != null && eventContext.getLevelCount() >= getLevel())
		{
			recordUpdate_.setRecordContext(eventContext.getLevelContextAt(getLevel() - 1));
		}
		for (int i = 0, count = getChildCount(); i < count; i++)
		{
			RPTBufferedNode child = (RPTBufferedNode) getChildAt(i);
			// Recurses over the subtree, skipping null child slots.
			if (child != null) child.setRecordContexts(eventContext);
		}
	}
	
	public void addAllChildrenTo(ArrayList list)
	{
		// Adds direct children only, not deeper descendants.
		for (int i = 0, count = getChildCount(); i < count; i++)
		{
			list.add(getChildAt(i));
		}
	}
	   
    // Clones this node together with its children
    public Object clone() 
    {
        try 
        {
            RPTBufferedNode newNode = (RPTBufferedNode) super.clone();

            int size = getChildCount();
            // children_ is replaced by a new list, so the clone does not share the original's
            // child list. Each child is cloned recursively.
            if (children_ != null)
            {
            	newNode.children_ = new ArrayList(size);
                for (int i = 0, count = size; i < count; i++) 
                {
                    RPTBufferedNode childNode = (RPTBufferedNode)children_.get(i);
                    newNode.addChild((RPTBufferedNode) childNode.clone());
                }
            }

            return newNode;
        } 
        catch (CloneNotSupportedException ex) 
        {
            // Should not happen
            throw new InternalError(ex.getMessage());
        }
    }

	public String toString(int requestedDetailsLevel) 
	{
		StringBuilder buffer = new StringBuilder();
		for (int i = 0, l = getLevel(); i < l; i++) 
		{
			buffer.append('\t');
		}
		String levelToString = buffer.toString();

		Object id = null;
		if (record_ != null) 
		{
			id = ((record_ instanceof RPTNode) ?  
					((RPTNode) record_).getGroupValue(): 
					record_.getIdentifier()) + " ("+id_+")"; 
		} 
		else if (recordUpdate_ != null)
		{
			id = recordUpdate_.getIdentifier();
		}
		
		// Letters a, m and c stand for added, moved and changed; any other code prints as r.
		String action =
			(action_ == ACTION_SUBTREE_ADDED) ? "a": (action_== ACTION_SUBTREE_MOVED ? "m":
				(action_ == ACTION_SUBTREE_CHANGED ? "c" : "r"));

		buffer.append((id != null) ? (id.toString() + "  *" + action): 
				"<node data is NULL>");
		
		if (MIN_DETAILS_LEVEL != requestedDetailsLevel)
		{
			// Added or moved nodes show their record; all others show their update, which may be
			// null.
			Object data = (action_ != ACTION_SUBTREE_ADDED && action_ != ACTION_SUBTREE_MOVED)
				? recordUpdate_ : record_;
			buffer.append(" data=");	
			if (data instanceof IDebugStringProvider)
			{
				buffer.append(((IDebugStringProvider) data).toString(
					requestedDetailsLevel));
			}
			else
			{
				buffer.append(data);
			}
		}
		
		buffer.append('\n');
		
		// Each child prints its own subtree, so the output is the whole subtree, one node per
		// line, indented by level.
		for (int i = 0, count = getChildCount(); i < count; i++) 
		{
			RPTBufferedNode child = (RPTBufferedNode) getChildAt(i);
			buffer.append(child.toString(requestedDetailsLevel));
		}
		return buffer.toString();
	}
	
	public String toString() 
	{
		StringBuilder buffer = new StringBuilder();
		for (int i = 0, l = getLevel(); i < l; i++) 
		{
			buffer.append('\t');
		}
		String levelToString = buffer.toString();

		Object id = null;
		if (record_ != null) 
		{
			id = (record_ instanceof RPTNode) ?  
					""+((RPTNode) record_).getGroupValue(): 
					record_.getIdentifier() + "\t" + id_; 
		} 
		else if (recordUpdate_ != null)
		{
			id = recordUpdate_.getIdentifier();
		}
		
		String action =
			(action_ == ACTION_SUBTREE_ADDED) ? "a": (action_== ACTION_SUBTREE_MOVED ? "m":
				(action_ == ACTION_SUBTREE_CHANGED ? "c" : "r"));

		buffer.append((id != null) ? (id.toString() + "  *" + action): "<node data is NULL>").append('\n');
		
		// Prints only identifiers and actions, with no data; null child slots print as an indented
		// NULL line.
		for (int i = 0, count = getChildCount(); i < count; i++) 
		{
			TreeNode child = getChildAt(i);
			if (child != null)
			{
				buffer.append(child.toString());
			}
			else
			{
				buffer.append(levelToString).append("\tNULL\n");
			}
		}
		return buffer.toString();
	}

    public void readExternal(ObjectInput in) 
    	throws IOException, ClassNotFoundException
    {
    	this.readExternal(in, new StringBuilder());
    }

    public void readExternal(ObjectInput in, StringBuilder reusableBuffer) 
    	throws IOException, ClassNotFoundException
    {
    	// Fields are read in the order writeExternal writes them. A NONE action has no payload
    	// between the action and the id.
    	level_ = in.readShort();
    	action_ = in.readShort();
    	
    	if (action_ == ACTION_SUBTREE_ADDED || action_ == ACTION_SUBTREE_MOVED)
    	{
    		RPTDefaultRecord record = new RPTDefaultRecord();
    		record.readExternal(in, reusableBuffer);
    		record_ = record;
    	}
    	else if (action_ != ACTION_NONE)
    	{
    		recordUpdate_ = RPTUtilityFunctions.readRecordUpdate(in, reusableBuffer);
    	}
    	// The id is always read, so a root written without an id comes back as Long.MAX_VALUE.
    	id_ = new Long(in.readLong());
    }
	
	public void writeExternal(ObjectOutput out) 
    	throws IOException
    {
		writeExternal(out, null);
    }

	/**
	 * The helper is passed to the record or update writer; the public overload passes null.
	 */
	protected void writeExternal(ObjectOutput out, RPTRecordExternalizationHelper recordExternalizationHelper) 
    	throws IOException
    {
    	out.writeShort(level_);
    	out.writeShort(action_);

    	if ((action_ == ACTION_SUBTREE_ADDED || action_ == ACTION_SUBTREE_MOVED))
    	{
                ((RPTDefaultRecord)record_).writeExternal( out, recordExternalizationHelper );
    	}
    	else if (action_ != ACTION_NONE)
    	{
    		RPTUtilityFunctions.writeRecordUpdate(out, recordUpdate_, recordExternalizationHelper);
    	}

    	// A root without an id writes Long.MAX_VALUE so the reader still finds a long here; a
    	// non-root node without an id throws.
    	if (id_ != null)
    	{
    		out.writeLong(id_.longValue());
    	}
    	else if (!isRoot())
    	{
    		throw new IllegalStateException("RPTBufferedNode identifier is null.");
    	}
    	else
    	{
    		out.writeLong(Long.MAX_VALUE);
    	}
    }	

    @SuppressWarnings("unused")
	private void checkIntegrity()
    {
    	assert0(this.isRoot() || id_ != null, "Null ID");
    	switch (action_)
    	{
    		case ACTION_SUBTREE_ADDED:
    		case ACTION_SUBTREE_MOVED:
    			assert0(record_ != null && recordUpdate_ == null, "addOrMove\t" + action_ + "\t" + (record_ != null) + "\t" + (recordUpdate_ == null));
    			break;
    		case ACTION_SUBTREE_CHANGED:
    		case ACTION_SUBTREE_REMOVED:
    			assert0(record_ == null && recordUpdate_ != null, "changeOrRemove\t" + action_ + "\t" + (record_ == null) + "\t" + (recordUpdate_ != null));
    			break;
    		case ACTION_NONE:
				assert0(record_ == null && recordUpdate_ == null, "none\t" + (record_ == null) + "\t" + (recordUpdate_ == null));
    			break;
    		default:
    			assert0(false, "Incorrect action " + action_);
    	}
    	assert0(this.isRoot() || !actions_.isEmpty(), "Empty actioins history");
    }
    /**
     * Throws directly, so these checks do not depend on Java assertions being enabled.
     */
    private void assert0(boolean test, String failMsg)
    {
    	if (!test) throw new IllegalStateException(failMsg);
    }
}
