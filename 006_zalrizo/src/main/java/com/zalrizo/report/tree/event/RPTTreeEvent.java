package com.zalrizo.report.tree.event;

import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTEventExternalizationHelper;
import com.zalrizo.report.fields.processor.IRPTFieldProcessorRule;
import com.zalrizo.report.fields.processor.IRPTFieldProcessorRuleContainer;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTDefaultRecordUpdate;
import com.zalrizo.report.record.RPTRecordExternalizationHelper;
import com.zalrizo.report.tree.IRPTNodeContext;
import com.zalrizo.report.tree.IRPTNodeUpdate;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTNodeUpdate;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeLevelData;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IDebugStringProvider;
import com.zalrizo.util.IteratorUtils;
import com.zalrizo.util.UtilityFunctions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StreamCorruptedException;
import java.util.Iterator;

/**
 * <tt>RPTTreeEvent</tt> provides information about updates
 * that happened to the report tree.
 * 
 * <p>
 * <tt>RPTTreeEvent</tt> can describe the following types of events: 
 * <ul>
 * <li>sub-tree added;</li>
 * <li>sub-tree removed;</li>
 * <li>sub-tree changed;</li>
 * <li>sub-tree moved;</li>
 * <li>node updated.</li>
 * </ul>
 * <p>
 * <tt>RPTTreeEvent</tt> also implements writing/reading
 * of the changed node and record data.
 *
 * @see RPTNode
 * @see RPTNodeUpdate
 * 
 */
public class RPTTreeEvent extends RPTEvent {
    /**
     * The fields are transient; the event's state goes through writeExternal and readExternal.
     */
    static final long serialVersionUID = 6768575311472847732L;
    public static final int EVENT_SUBTREE_ADDED     = 0;
    public static final int EVENT_SUBTREE_REMOVED   = 1;
    public static final int EVENT_SUBTREE_CHANGED   = 2;
    public static final int EVENT_SUBTREE_MOVED     = 3;
    public static final int EVENT_NODE_UPDATED      = 4;
    
    /**
     * Shared by every event whose subtree root has an empty path.
     */
    private static final IRPTNodeUpdate[] EMPTY_PARENT_UPDATES = new IRPTNodeUpdate[0];
    
    /**
     * Action code. 
     * @serial
     */
    private transient int action_;
    
    /**
     * Updates of the nodes on the path to the parent of the subtree root.
     * @serial
     */
    private transient IRPTNodeUpdate[] parentNodeUpdates_;
    
    /**
     * Node which hit event.
     * @serial
     */
    private transient IRPTNodeUpdate subtreeRootUpdate_;

    /**
     * Array of indices from root to the parent of the node which hit event.
     */
    private transient int[] pathIndicesToParent_;
    
    /**
     * Index of the subtree root in the parent.
     */
    private transient int subtreeIndexInParent_;
    
    /**
     * If set defines the level below which the children
     * of the subtree are not written.
     */
    private transient Object lastLevelId_;
    
    /**
     * Just a stub for Externalizable
     */
    public RPTTreeEvent() {
    }
    
    /**
     * Constructs new <tt>RPTTreeEvent</tt>.
     *
     * @param source The Object that originated the event 
     * @param subtreeRoot root of the subtree which hit event
     */
    public RPTTreeEvent(RPTTreeElement source, int action, RPTNode subtreeRoot, Object lastLevelId) {
        super(source);
        // Element 0 of the path is skipped: a path of 4 nodes yields 3 parent updates, elements 1
        // to 3.
        RPTNode[] path = (RPTNode[])subtreeRoot.getPath();
        IRPTNodeUpdate[] parents;
        if (path.length > 0) {
            parents = new RPTNode[path.length - 1];
            System.arraycopy(path, 1, parents, 0, parents.length);
        } else {
            parents = EMPTY_PARENT_UPDATES;
        }
        RPTNode subtreeParent = (RPTNode)subtreeRoot.getParent();
        // A subtree root with no parent gets an empty index path.
        int[] indices = subtreeParent != null ? subtreeParent.getPathIndices() : EmptyArrays.INT_ARRAY;
        initialize(source.getTreeEventContext(), action, parents, 
                subtreeRoot, indices, subtreeRoot.getIndexInParent(), lastLevelId);
    }
    
    /**
     * Constructs new <tt>RPTTreeEvent</tt>.
     *
     * @param source The Object that originated the event 
     * @param context The context for the tree
     */
    public RPTTreeEvent(
                    Object source, RPTTreeEventContext context, 
                    int action, IRPTNodeUpdate[] parentNodeUpdates, 
                    IRPTNodeUpdate subtreeRootUpdate, int[] pathIndicesToParent,
                    int subtreeIndexInParent, Object lastLevelId) {
        super(source);
        initialize(context, action, parentNodeUpdates, subtreeRootUpdate, 
            pathIndicesToParent, subtreeIndexInParent, lastLevelId);
    }
    
    /**
     * Constructs new <tt>RPTTreeEvent</tt>.
     *
     * @param source The Object that originated the event 
     * @param nodeInfo path information of the subtree root
     */
    public RPTTreeEvent(RPTTreeElement source, int action, EventNodeInfo nodeInfo, Object lastLevelId) {
        super(source);
        initialize(source.getTreeEventContext(), action, nodeInfo.getParentUpdates(),
            nodeInfo.getSubtreeRoot(), nodeInfo.getPathIndicesToParent(), nodeInfo.getIndexInParent(), lastLevelId);
    }
    
    /**
     * Do main part of initialization of the event.
     *
     * @param context new context for the tree
     */
    protected void initialize(
                RPTTreeEventContext context, 
                int action, IRPTNodeUpdate[] parentNodeUpdates, 
                IRPTNodeUpdate subtreeRootUpdate, int[] pathIndicesToParent,
                int subtreeIndexInParent, Object lastLevelId) {
        setAction(action);
        parentNodeUpdates_ = parentNodeUpdates;
        subtreeRootUpdate_ = subtreeRootUpdate;
        pathIndicesToParent_ =pathIndicesToParent;
        subtreeIndexInParent_ = subtreeIndexInParent;
        lastLevelId_ = lastLevelId;
        volatileData_ = true;
        // Must run after the fields are set, because setEventContext walks parentNodeUpdates_ and
        // subtreeRootUpdate_.
        setEventContext(context);
    }
    
    /**
     * Same as getEventContext().
     */
    public RPTTreeEventContext getTreeEventContext() {
        return (RPTTreeEventContext)getEventContext();
    }
    
    /**
     * Test whether this event is empty, i.e.
     * has no changes to report in the
     * subtree root update or, for a changed
     * subtree, in the parent node updates.
     */
    @Override
    public boolean isEmpty() {
        // Stays false without an externalization helper, and for added, removed and moved events,
        // so those are never reported empty.
        boolean empty = false;
        RPTTreeEventExternalizationHelper externalizationHelper =
                (RPTTreeEventExternalizationHelper)getEventExternalizationHelper();
        if (externalizationHelper != null) {
            if (action_ == EVENT_SUBTREE_CHANGED) {
                int i;
                for (i = 0; i < parentNodeUpdates_.length; i++) {
                    if (RPTUtilityFunctions.isAnythingUpdated(
                            parentNodeUpdates_[i],
                            externalizationHelper.getLevelExternalizationHelperAt(i))) {
                        break;
                    }
                }
                // The subtree root sits one level below its last parent, so its level index is the
                // parent count.
                empty = i == parentNodeUpdates_.length && !RPTUtilityFunctions.isAnythingUpdated(subtreeRootUpdate_,
                        externalizationHelper.getLevelExternalizationHelperAt(parentNodeUpdates_.length));
            } else if (action_ == EVENT_NODE_UPDATED) {
                empty = !RPTUtilityFunctions.isAnythingUpdated(subtreeRootUpdate_,
                        externalizationHelper.getLevelExternalizationHelperAt(getSubtreeRootLevel()));
            }
        }
        return empty;
    }

    /**
     * Checks the validity and sets the 
     * value of the action.
     */
    protected void setAction(int action) {
        // Valid actions are 0 to 4; any other value throws IllegalArgumentException.
        switch(action) {
            case EVENT_SUBTREE_ADDED:
            case EVENT_SUBTREE_REMOVED:
            case EVENT_SUBTREE_CHANGED:
            case EVENT_SUBTREE_MOVED:
            case EVENT_NODE_UPDATED:
                action_ = action;
                break;
            default:
                throw new IllegalArgumentException("Wrong action " + action);
        }
    }

    /**
     * Returns action of the event.
     */
    public int getAction() {
        return action_;
    }
    
    /**
     * Returns updates of the nodes leading to the parent
     * of the subtree root.
     *
     * @return nodes leading to the parent of the
     *   subtree change
     */
    public IRPTNodeUpdate[] getParentNodeUpdates() {
        return parentNodeUpdates_;
    }

    /**
     * Returns the subtree that was added, moved, or removed.
     *
     * @return sub-tree that was added, moved, or removed or 
     *   null if the event is not of one of these types.
     */
    public RPTNode getSubtreeRoot() {
        int action = getAction();
        // Only the structural actions hold an RPTNode here; for a plain node update the cast would
        // not hold.
        return (action == EVENT_SUBTREE_ADDED || action == EVENT_SUBTREE_MOVED ||
                action == EVENT_SUBTREE_REMOVED) ? (RPTNode)subtreeRootUpdate_ : null;
    }
    
    /**
     * Returns the update of the subtree root
     * regardless of the event type.
     *
     * @return update of the subtree root
     */
    public IRPTNodeUpdate getSubtreeRootUpdate() {
        return subtreeRootUpdate_;
    }
    
    /**
     * @return null if the event type is not EVENT_NODE_UPDATED,
     * otherwise returns object reflecting updated
     * data for the node.
     */
    public IRPTNodeUpdate getNodeUpdate() {
        return action_ == EVENT_NODE_UPDATED ? subtreeRootUpdate_ : null;
    }
    
    /**
     * Returns level for the sub-tree root update. 
     */
    public int getSubtreeRootLevel() {
        // A node update locates its node by the index path to its parent, so its level is that
        // path's length, e.g. indices {0, 3} give level 2; otherwise the level is the parent
        // update count.
        return action_ == EVENT_NODE_UPDATED ? pathIndicesToParent_.length : parentNodeUpdates_.length;
    }
    
    /**
     * Returns position of the subtree in its parent.
     * 
     * @return index of the sub-tree
     */
    public int getSubtreeIndexInParent() {
        return subtreeIndexInParent_;
    }
    
    /**
     * Returns array of indices from root to the parent
     * of the node which hit event.
     * 
     * @return array of indices from root to the parent
     * of the node which hit event
     */
    public int[] getPathIndicesToParent() {
        return pathIndicesToParent_;
    }

    /**
     * Returns a clone of all tree nodes and data attached.
     */
    @Override
    public Object clone() {
        try {
            int action = getAction();
            // Structural events clone the node itself; other events copy the update into a new
            // RPTNodeUpdate. The path indices are cloned while source and context are shared.
            IRPTNodeUpdate subtreeRootUpdate = (action == EVENT_SUBTREE_ADDED || action == EVENT_SUBTREE_MOVED ||
                    action == EVENT_SUBTREE_REMOVED) ? (IRPTNodeUpdate)subtreeRootUpdate_.clone() :
                        new RPTNodeUpdate(subtreeRootUpdate_);
            return new RPTTreeEvent(
                    getSource(), (RPTTreeEventContext)getEventContext(), action, 
                    cloneParents(getParentNodeUpdates()), subtreeRootUpdate, 
                    getPathIndicesToParent().clone(), getSubtreeIndexInParent(), getLastLevelId());
        } catch (Throwable undeclared) {
            // rethrowUnchecked never returns; the throw statement only satisfies the compiler
            // while checked exceptions from clone pass up undeclared.
            throw rethrowUnchecked(undeclared);
        }
    }
    
    /**
     * Clone parent node updates.
     */
    protected IRPTNodeUpdate[] cloneParents(IRPTNodeUpdate[] parents) {
        try {
            int count = parents.length;
            IRPTNodeUpdate[] result = new IRPTNodeUpdate[count];
            // Parents of a moved subtree are whole nodes, so they are cloned as nodes; otherwise
            // each is copied into an RPTNodeUpdate. Null entries stay null.
            if (action_ == EVENT_SUBTREE_MOVED) {
                for (int i = 0; i < count; i++) {
                    result[i] = parents[i] != null ? (IRPTNodeUpdate)parents[i].clone() : null;
                }
            } else {
                for (int i = 0; i < count; i++) {
                    result[i] = parents[i] != null ? new RPTNodeUpdate(parents[i]) : null;
                }
            }
            return result;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }
    
    /**
     * Implementation of the method copying data from
     * the instance into new instance and
     * converting the node update into RPTNodeUpdate.
     * 
     * @return non-volatile copy of the event.
     */
    public RPTTreeEvent getNonVolatileCopy() {
        // Only added and node-updated events are copied; every other action returns this instance.
        RPTTreeEvent result = this;
        if (getAction() == EVENT_SUBTREE_ADDED) {
            // The subtree root is copied shallowly while the path index array is shared with this
            // event.
            result = new RPTTreeEvent(getSource(), getTreeEventContext(), 
                    EVENT_SUBTREE_ADDED, cloneParents(getParentNodeUpdates()), 
                    getSubtreeRoot().getShallowCopy(), getPathIndicesToParent(),
                    getSubtreeIndexInParent(), getLastLevelId());
        } else if (getAction() == EVENT_NODE_UPDATED) {
            // Parent updates and path indices are shared; only the root update is copied.
            result = new RPTTreeEvent(getSource(), getTreeEventContext(), 
                    EVENT_NODE_UPDATED, getParentNodeUpdates(), 
                    new RPTNodeUpdate(getSubtreeRootUpdate()), getPathIndicesToParent(),
                    getSubtreeIndexInParent(), getLastLevelId());

        }
        return result;
    }
    
    //
    // Externalizable interface implementation
    // 
    
    /**
     * Writes object state including updates resulted from source tree element change.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        RPTTreeEventExternalizationHelper treeExternalizationHelper = 
                getTreeEventExternalizationHelper();
        // Layout: action, index in parent, path length and indices, parent count and parents, then
        // subtree or node update. readExternal reads the same fields in the same order. Indices
        // and counts are written as shorts, so only values within -32768..32767 survive.
        out.writeShort(action_);
        out.writeShort(subtreeIndexInParent_);
        out.writeShort(pathIndicesToParent_.length);
        for(int i = 0; i < pathIndicesToParent_.length; i++) {
            out.writeShort(pathIndicesToParent_[i]);
        }
        out.writeShort(parentNodeUpdates_.length);
        for(int i = 0; i < parentNodeUpdates_.length; i++) {
            RPTNode sourceNode;
            // How parents are written depends on the action and must match the switch in
            // readExternal: ids only for node updates, whole nodes for moves, full node updates
            // otherwise.
            switch (action_) {
                case EVENT_NODE_UPDATED :
                    writeNodeUpdateId(out, parentNodeUpdates_[i]);
                    break;
                case EVENT_SUBTREE_MOVED :
                    // For moved subtrees the parents are RPTNode instances, not plain updates.
                    RPTNode node = (RPTNode)parentNodeUpdates_[i];
                    writeNode(out, node, extractRecordExternalizationHelper(
                        treeExternalizationHelper, node.getGrouperIdentifier()));
                    break;
                default:
                    sourceNode = parentNodeUpdates_[i].getSourceNode();
                    writeNodeUpdate(out, parentNodeUpdates_[i], extractRecordExternalizationHelper(
                        treeExternalizationHelper, sourceNode.getGrouperIdentifier()));
                    break;
            }
        }
        // Structural events carry the whole subtree; the others carry a single node update.
        if (action_ == EVENT_SUBTREE_ADDED || action_ == EVENT_SUBTREE_MOVED ||
            action_ == EVENT_SUBTREE_REMOVED) {
            writeSubtree(out, (RPTNode)subtreeRootUpdate_, treeExternalizationHelper);
        } else {
            RPTNode sourceNode = subtreeRootUpdate_.getSourceNode();
            writeNodeUpdate(out, subtreeRootUpdate_, extractRecordExternalizationHelper(
                treeExternalizationHelper, sourceNode.getGrouperIdentifier()));
        }
    }
    
    /**
     * Reads object state to recreate updates resulted from source tree element change.
     */
    @Override
    public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
        super.readExternal(in, reusableBuffer);
        action_ = in.readShort();
        subtreeIndexInParent_ = in.readShort();
        // Array sizes come from readCount, which rejects negative values.
        pathIndicesToParent_ = new int[readCount(in)];
        for(int i = 0; i < pathIndicesToParent_.length; i++) {
            pathIndicesToParent_[i] = in.readShort();
        }
        short parentCount = readCount(in);
        parentNodeUpdates_ = new IRPTNodeUpdate[parentCount];
        for(int i = 0; i < parentCount; i++) {
            switch (action_) {
                case EVENT_NODE_UPDATED :
                    parentNodeUpdates_[i] = readEmptyNodeUpdate(in);
                    break;
                case EVENT_SUBTREE_MOVED :
                    parentNodeUpdates_[i] = readNode(in, reusableBuffer);
                    break;
                default:
                    parentNodeUpdates_[i] = readNodeUpdate(in, reusableBuffer);
                    break;
            }
        }
        if (action_ == EVENT_SUBTREE_ADDED || action_ == EVENT_SUBTREE_MOVED ||
            action_ == EVENT_SUBTREE_REMOVED) {
            subtreeRootUpdate_ = readSubtree(in, reusableBuffer);
        } else {
            subtreeRootUpdate_ = readNodeUpdate(in, reusableBuffer);
        }
        // Set last, since setEventContext walks the parent updates and subtree root just read.
        setEventContext(DUMMY_CONTEXT);
    }

    /**
     * Writes node. Override this method to write custom data for the node.
     * 
     * @param out external representation
     * @param node node to write
     * @param recordExternalizationHelper record externalization helper
     * @throws IOException
     */
    protected void writeNode(ObjectOutput out, RPTNode node, RPTRecordExternalizationHelper recordExternalizationHelper) throws IOException {
        node.writeExternal(out, recordExternalizationHelper);
    }
    
    /**
     * Reads node. Override this method to read custom data of the node.
     *
     * @param in external representation
     * @throws IOException
     * @throws ClassNotFoundException
     */
    protected RPTNode readNode(ObjectInput in, StringBuilder reusableBuffer) 
                throws IOException, ClassNotFoundException {
        // Override together with writeNode; both must agree on the layout.
        RPTNode node = new RPTNode();
        node.readExternal(in, reusableBuffer);
        return node;
    }

    
    /**
     * Writes the id of the node update.
     * 
     * @param out external representation
     * @param nodeUpdate node update whose id is written
     * 
     * @return false if the id is null, true otherwise
     */
    static boolean writeNodeUpdateId(ObjectOutput out, IRPTNodeUpdate nodeUpdate) throws IOException {
        boolean result = true;
        Object id = nodeUpdate.getIdentifier();
        // Format: a boolean tag, then either a long (true) or a serialized object (false).
        if (id instanceof Long) {
            out.writeBoolean(true);
            out.writeLong(((Long)id).longValue());
        } else if (id != null){
            out.writeBoolean(false);
            out.writeObject(id);
        } else {
            // null is encoded as Long.MAX_VALUE
            out.writeBoolean(true);
            out.writeLong(Long.MAX_VALUE);
            result = false;
        }
        return result;
    }

    /**
     * Reads node update id stored before regular node update. 
     * 
     * @param in external representation
     * @return object containing id for the node update,
     * or null if a null id was stored
     */
    static Object readNodeUpdateId(ObjectInput in) throws IOException, ClassNotFoundException {
        Object result;
        if (in.readBoolean()) {
            long l = in.readLong();
            // A Long id equal to Long.MAX_VALUE shares the null marker and so reads back as null.
            if (l == Long.MAX_VALUE) {
                return null;
            }
            result = new Long(l);
        } else {
            result = in.readObject();
        }
        return result;
    }
    
    /**
     * Writes node update.
     * 
     * @param out external representation
     * @param nodeUpdate node update to write
     * @param recordExternalizationHelper record externalization helper
     * @throws IOException
     */
    static void writeNodeUpdate(ObjectOutput out, IRPTNodeUpdate nodeUpdate, RPTRecordExternalizationHelper recordExternalizationHelper) 
        throws IOException {
        // A null id writes only the id marker and nothing else follows, matching readNodeUpdate,
        // which returns null right after the id.
        if (writeNodeUpdateId(out, nodeUpdate)) {
            IRPTRecordContext limitedRecordContext = 
                recordExternalizationHelper != null ? recordExternalizationHelper.getLimitedRecordContext() : null;
            IRPTFieldProcessorRule rule = limitedRecordContext instanceof IRPTFieldProcessorRuleContainer ?
                ((IRPTFieldProcessorRuleContainer)limitedRecordContext).getFieldProcessorRule() : null;
            if (rule != null) {
                // The rule is brought up to date with this update's record context before any
                // adjusted value is asked for below.
                rule.updateForContext(nodeUpdate.getRecordContext());
            }
            int numericFieldCount = nodeUpdate.getUpdatedNumericFieldCount();
            int stringFieldCount = nodeUpdate.getUpdatedStringFieldCount();
            int fieldCount = numericFieldCount + stringFieldCount;
            int[] fieldIndices = null;
            // Fields are limited only when a helper is present: each record index is mapped to its
            // limited index, and a negative result drops the field, so its kind's count is lowered
            // before the counts are written. Example: 3 numeric and 2 string fields with one
            // numeric mapping to -1 give counts 2 and 2 and four entries.
            if (recordExternalizationHelper != null && fieldCount > 0) {
                fieldIndices = new int[fieldCount];
                for(int i = 0; i < fieldCount; i++) {
                    fieldIndices[i] = recordExternalizationHelper.getCachedLimitedFieldIndex(
                        nodeUpdate.getUpdatedFieldIndexInRecord(i));
                    if (fieldIndices[i] < 0) {
                        if (nodeUpdate.isUpdatedFieldNumericAt(i)) {
                            numericFieldCount--;
                        } else {
                            stringFieldCount--;
                        }
                    }
                }
            }
            // The counts must equal the number of entries written below, because readNodeUpdate
            // sizes its arrays from them and reads exactly that many entries.
            out.writeShort(numericFieldCount);
            out.writeShort(stringFieldCount);
            for(int i = 0; i < fieldCount; i++) {
                if (fieldIndices == null || fieldIndices[i] >= 0) {
                    boolean isFieldNumeric = nodeUpdate.isUpdatedFieldNumericAt(i);
                    out.writeBoolean(isFieldNumeric);
                    int updatedIndex = fieldIndices == null ? nodeUpdate.getUpdatedFieldIndexInRecord(i) : fieldIndices[i];
                    out.writeInt(updatedIndex);
                    if (isFieldNumeric) {
                        // Adjusted values are looked up by the record's own field index, while the
                        // index written is the limited one when a helper is present.
                        out.writeDouble(
                            rule != null ? 
                            rule.getAdjustedNumericFieldValue(nodeUpdate.getSourceNode(), nodeUpdate.getUpdatedFieldIndexInRecord(i)) :
                            nodeUpdate.getUpdatedNumericFieldValueAt(i));
                    } else {
                        UtilityFunctions.writeString(out, rule != null ? 
                            rule.getAdjustedStringFieldValue(nodeUpdate.getSourceNode(), nodeUpdate.getUpdatedFieldIndexInRecord(i)) : 
                                nodeUpdate.getUpdatedStringFieldValueAt(i));
                    }
                }
            }
        }
    }
    
    /**
     * Reads node update id from stream and creates
     * a node update without field changes.
     * 
     * @param in external representation
     * @throws IOException
     */
    protected IRPTNodeUpdate readEmptyNodeUpdate(ObjectInput in) 
        throws IOException, ClassNotFoundException {
        // Only the id is read, matching the id-only parents written for node-updated events; the
        // field arrays stay empty.
        return new RPTNodeUpdate(
                readNodeUpdateId(in),
                EmptyArrays.INT_ARRAY, EmptyArrays.INT_ARRAY, 
                EmptyArrays.DOUBLE_ARRAY, EmptyArrays.STRING_ARRAY, 
                null);                    
    }
   
    /**
     * Reads node update from stream.
     * 
     * @param in external representation
     * 
     * @return node update read from the external representation,
     * or null if a null id was stored
     */
    static IRPTNodeUpdate readNodeUpdate(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
        IRPTNodeUpdate result = null;
        Object identifier = readNodeUpdateId(in);
        if (identifier == null) {
            result = null;
        } else {
            short numericFieldCount = readCount(in);
            short stringFieldCount = readCount(in);
            double[] doubleValues = new double[numericFieldCount];
            String[] stringValues = new String[stringFieldCount];
            int[] changedNumFieldIndices = new int[numericFieldCount];
            int[] changedStrFieldIndices = new int[stringFieldCount];
            int numericFieldIndex = 0;
            int stringFieldIndex = 0;
            // Numeric and string entries may come in any order; reading stops once the total of
            // both counts is reached.
            while(numericFieldIndex + stringFieldIndex < 
                    changedNumFieldIndices.length + changedStrFieldIndices.length) {
                boolean isFieldNumeric = in.readBoolean();
                int fieldIndexInRecord = in.readInt();
                // An entry of a kind whose count is already used up means counts and entries
                // disagree; failing here keeps the arrays from being overrun.
                if (isFieldNumeric ? numericFieldIndex >= changedNumFieldIndices.length
                        : stringFieldIndex >= changedStrFieldIndices.length) {
                    throw new StreamCorruptedException("Field count mismatch in node update");
                }
                if (isFieldNumeric) {
                    changedNumFieldIndices[numericFieldIndex] = fieldIndexInRecord;
                    doubleValues[numericFieldIndex] = in.readDouble();
                    numericFieldIndex++;
                } else {
                    changedStrFieldIndices[stringFieldIndex] = fieldIndexInRecord;
                    stringValues[stringFieldIndex] = UtilityFunctions.readString(in, reusableBuffer);
                    stringFieldIndex++;
                }
            }
            // The record context is left null; setEventContext supplies it afterward.
            result = new RPTNodeUpdate(
                identifier,
                changedNumFieldIndices, changedStrFieldIndices, 
                doubleValues, stringValues, 
                null);
        }
        return result;
    }

    /**
     * Reads a count stored as short and verifies it is not negative.
     */
    private static short readCount(ObjectInput in) throws IOException {
        // A negative count would otherwise surface as NegativeArraySizeException; as a short the
        // largest count is 32767.
        short count = in.readShort();
        if (count < 0) {
            throw new StreamCorruptedException("Negative count " + count);
        }
        return count;
    }

    /**
     * Writes subtree.
     * 
     * @param out external representation
     * @param node root of the subtree to be written
     * @throws IOException
     */
    protected void writeSubtree(ObjectOutput out, RPTNode node, RPTTreeEventExternalizationHelper treeExternalizationHelper) throws IOException {
        RPTRecordExternalizationHelper recordExternalizationHelper = extractRecordExternalizationHelper(
            treeExternalizationHelper, node.getGrouperIdentifier());
        writeNode(out, node, recordExternalizationHelper);
        // Children are cut off at the last level, either the one named by lastLevelId_ or the one
        // the helper marks; a child count of 0 is then written, so the reader attaches none.
        boolean isLastLevel = lastLevelId_ != null ? lastLevelId_.equals(node.getGrouperIdentifier()) : false;
        isLastLevel |= isLastLevelContext(treeExternalizationHelper, recordExternalizationHelper);
        int childCount = isLastLevel ? 0 : node.getChildCount();
        // Pre-order layout: node, child count, then each child subtree; readSubtree reads it back
        // in the same order.
        out.writeShort(childCount);
        for(int i = 0; i < childCount; i++) {
            writeSubtree(out, (RPTNode)node.getChildAt(i), treeExternalizationHelper);
        }
    }
    
    /**
     * Reads subtree.
     * 
     * @param in external representation
     * @throws IOException
     * @throws ClassNotFoundException
     */
    protected RPTNode readSubtree(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
        RPTNode node = readNode(in, reusableBuffer);
        // Read with readShort directly, so a negative count reads as no children.
        int childCount = in.readShort();
        for(int i = 0; i < childCount; i++) {
            RPTNode child = readSubtree(in, reusableBuffer);
            node.addChild(child);
        }
        return node;
    }
    
    /**
     * Returns event externalization helper known to be
     * for this event.
     */
    protected RPTTreeEventExternalizationHelper getTreeEventExternalizationHelper() {
        // A null helper is allowed and passed through; any other helper type throws
        // IllegalStateException.
        RPTEventExternalizationHelper externalizationHelper = getEventExternalizationHelper();
        if (externalizationHelper != null && !(externalizationHelper instanceof RPTTreeEventExternalizationHelper)) {
            throw new IllegalStateException("While limiting tree event data cannot use " +
                "context different from " + RPTTreeEventContext.class);
        }
        return (RPTTreeEventExternalizationHelper)externalizationHelper;
    }

    /**
     * Sets the event context and assigns the level contexts
     * to the parent node updates and the subtree.
     */
    @Override
    public void setEventContext(IRPTEventContext context) {
        // Only a tree context assigns level contexts; any other context goes straight to the
        // superclass.
        if (context instanceof RPTTreeEventContext) {
            RPTTreeEventContext treeContext = (RPTTreeEventContext)context;
            // Parent i receives level context i.
            for(int i = 0; i < parentNodeUpdates_.length; i++) {
                if (parentNodeUpdates_[i] instanceof RPTDefaultRecordUpdate) {
                    ((RPTDefaultRecordUpdate)parentNodeUpdates_[i]).setRecordContext(treeContext.getLevelContextAt(i));
                } else if (parentNodeUpdates_[i] instanceof RPTNode) {
                    RPTTreeLevelData levelData = (RPTTreeLevelData)treeContext.getLevelContextAt(i);
                    // setLevelData is skipped when the node already holds this level data.
                    if (((RPTNode)parentNodeUpdates_[i]).getLevelData() != levelData) {
                        ((RPTNode)parentNodeUpdates_[i]).setLevelData(levelData);
                    }
                }
            }
            if (action_ == EVENT_NODE_UPDATED) {
                // For node updates the level comes from the path indices; otherwise from the
                // parent update count. A root update that is not an RPTNode must be an
                // RPTDefaultRecordUpdate for the cast to hold.
                RPTTreeLevelData levelData = (RPTTreeLevelData)treeContext.getLevelContextAt(getSubtreeRootLevel());
                if (subtreeRootUpdate_ instanceof RPTNode) {
                    if (((RPTNode)subtreeRootUpdate_).getLevelData() != levelData) {
                        ((RPTNode)subtreeRootUpdate_).setLevelData(levelData);
                    }
                } else {
                    ((RPTDefaultRecordUpdate)subtreeRootUpdate_).setRecordContext(levelData);
                }
            } else if(subtreeRootUpdate_ instanceof RPTNode) {
                setContextForSubtree((RPTNode)subtreeRootUpdate_, treeContext, parentNodeUpdates_.length);
            } else {
                ((RPTDefaultRecordUpdate)subtreeRootUpdate_).setRecordContext(treeContext.getLevelContextAt(parentNodeUpdates_.length));
            }
        }
        super.setEventContext(context);
    }
    
    /**
     * Sets <tt>RPTTreeLevelData</tt> for the subtree.
     *
     * @param root root node of the subtree
     * @param context tree event context
     * @param index level of the subtree root
     */
    protected void setContextForSubtree(
                    RPTNode root, RPTTreeEventContext context, int index) {
        RPTTreeLevelData levelData = (RPTTreeLevelData)context.getLevelContextAt(index);
        if (root.getLevelData() != levelData) {
            root.setLevelData(levelData);
        }
        for(int i = 0; i < root.getChildCount(); i++) {
            RPTNode child = (RPTNode)root.getChildAt(i);
            // Each child sits one level deeper: a root at level 2 gives its children level 3.
            setContextForSubtree(child, context, index + 1);
        }
    }
    
    /**
     * Returns <tt>RPTRecordExternalizationHelper</tt> from
     * the <tt>RPTTreeEventExternalizationHelper</tt>,
     * or null if there is no tree externalization helper.
     */
    static RPTRecordExternalizationHelper extractRecordExternalizationHelper(
            RPTTreeEventExternalizationHelper treeExternalizationHelper,
            Object levelIdentifier) {
        return treeExternalizationHelper != null ? 
                treeExternalizationHelper.getLevelExternalizationHelper(
                levelIdentifier) :
                null;
    }
    
    /**
     * Verifies if this context is limited to be the last level context.
     */ 
    private boolean isLastLevelContext(
            RPTTreeEventExternalizationHelper treeExternalizationHelper,
            RPTRecordExternalizationHelper recordExternalizationHelper) {
        // False when either helper is absent; otherwise the limited record context is taken as an
        // IRPTNodeContext to get its level identifier.
        return treeExternalizationHelper != null && recordExternalizationHelper != null ? 
            treeExternalizationHelper.isLastLevel(
                ((IRPTNodeContext)recordExternalizationHelper.getLimitedRecordContext()).getLevelIdentifier()) : 
            false;
    }

    /**
     * Returns identifier for the level which is the last one.
     * Returns null if no last level is set.
     */
    public Object getLastLevelId() {
        return lastLevelId_;
    }
    
    /**
     * Return a string representation given detail level.
     */
    @Override
    public String toString(int requestedDetailsLevel) {
        StringBuffer result = new StringBuffer();
        result.append(UtilityFunctions.getObjectClassName(this));
        result.append("[ action=");
        result.append(getAction());
        result.append(" nodeId=");
        // subtreeRootUpdate_ must be non-null here.
        result.append(subtreeRootUpdate_.getIdentifier());
        // MIN_DETAILS_LEVEL prints only action and node id; any other level appends every parent
        // followed by a comma, then the subtree root.
        if (MIN_DETAILS_LEVEL != requestedDetailsLevel) {
            result.append(" nodeUpdates=[");

            for(int i = 0; parentNodeUpdates_ != null && i < parentNodeUpdates_.length; i++) {
                if (parentNodeUpdates_[i] instanceof IDebugStringProvider) {
                    result.append(((IDebugStringProvider)parentNodeUpdates_[i]).toString(requestedDetailsLevel));
                } else {
                    result.append(String.valueOf(parentNodeUpdates_[i])); 
                }                
                result.append(",");
            }
            if (subtreeRootUpdate_ instanceof IDebugStringProvider) {
                result.append(((IDebugStringProvider)subtreeRootUpdate_).toString(requestedDetailsLevel));
            } else {
                result.append(String.valueOf(subtreeRootUpdate_));
            }            
            result.append("]");
        }
        result.append("]");
        return result.toString();
    }

    /**
     * Rethrows the given throwable without declaring checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so any throwable, checked ones included, leaves here unchanged.
        throw (T) thrown;
    }

    /**
     * Path data of a subtree root, in the form the RPTTreeEvent(RPTTreeElement, int,
     * EventNodeInfo, Object) constructor accepts.
     */
    public static class EventNodeInfo {
        private RPTNode subtreeRoot_;
        private IRPTNodeUpdate[] parentNodeUpdates_;
        private int indexInParent_;
        private int[] pathIndicesToParent_;

        /**
         * Computes the same parent updates and path indices as the RPTTreeEvent(RPTTreeElement,
         * int, RPTNode, Object) constructor.
         */
        public EventNodeInfo(RPTNode subtreeRoot) {
            RPTNode[] path = (RPTNode[])subtreeRoot.getPath();
            IRPTNodeUpdate[] parents;
            if (path.length > 0) {
                parents = new RPTNode[path.length - 1];
                System.arraycopy(path, 1, parents, 0, parents.length);
            } else {
                parents = EMPTY_PARENT_UPDATES;
            }
            parentNodeUpdates_ = parents;
            RPTNode subtreeParent = (RPTNode)subtreeRoot.getParent();
            pathIndicesToParent_ = subtreeParent != null ? subtreeParent.getPathIndices() : EmptyArrays.INT_ARRAY;
            indexInParent_ = subtreeRoot.getIndexInParent();
            subtreeRoot_ = subtreeRoot;
        }
        
        
        public Iterator getPathIterator() {
            return IteratorUtils.createObjectIterator(parentNodeUpdates_);
        }
        
        public RPTNode getSubtreeRoot() {
            return subtreeRoot_;
        }
        
        /**
         * Returns the held array itself, not a copy; getPathIndicesToParent does the same.
         */
        public IRPTNodeUpdate[] getParentUpdates() {
            return parentNodeUpdates_;
        }
        
        public int getIndexInParent() {
            return indexInParent_;
        }
        
        public int[] getPathIndicesToParent() {
            return pathIndicesToParent_;
        }
    }
}
