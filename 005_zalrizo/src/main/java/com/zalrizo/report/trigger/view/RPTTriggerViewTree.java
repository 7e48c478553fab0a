/*
 * Builds a tree of trigger firings and tells listeners which part of it changed. processEvent
 * hands group events to RPTUtilityFunctions and turns each RPTEntityTriggerEvent into a path from
 * the root, grouped by trigger description, then matched entity, then firing info. Each level's
 * node is found by group value or created, and the leaf is always created. TriggerNode keeps a
 * node's group value and its field values, typed by a record context. The nodes from the root down
 * to the first one created go out in an RPTTriggerTreeEvent to the registered listeners;
 * wasNodeAdded_ is written by addNode and read right after each call, so those calls must not
 * interleave.
 */
package com.zalrizo.report.trigger.view;

import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.trigger.RPTEntityTriggerEvent;
import com.zalrizo.report.util.IRPTNodeData;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.TreeBase;
import com.zalrizo.util.TreeNode;
import com.zalrizo.util.value.Value;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class RPTTriggerViewTree extends TreeBase implements IRPTEventSource, IRPTEventListener {

    /**
     * Written by every addNode call: true when that call created a node, false when it reused an
     * existing child.
     */
    private boolean wasNodeAdded_ = false;
    /**
     * Registered listeners, each held at most once; fireNodeChanged calls them in registration
     * order.
     */
    protected Vector listeners_ = new Vector(10);

    /**
     * One name per level below the root; entry i becomes the grouper id of nodes at depth i+1.
     */
    protected String[] levelNames_;
    /**
     * Row i names the fields for depth i+1 and pairs index by index with the value row
     * processTriggerEvent builds for that depth, so a row must not be longer than its value row.
     */
    protected String[][] fieldNames_;

    protected TriggerNode root_;

    protected static final String ROOT_NAME = "Triggers";

    public RPTTriggerViewTree(String[] levelNames, String[][] fieldNames) {
        levelNames_ = levelNames;
        fieldNames_ = fieldNames;
        prepare();
    }

    /**
     * Installs a new empty root through setRoot in place of the current one.
     */
    public void prepare() {
        root_ = createRootNode();
        setRoot( root_ );
    }

    /**
     * updateSpec is ignored; adding a listener that is already registered does nothing.
     */
    public void addListener(IRPTEventListener listener, IRPTStateQuery updateSpec) {
        synchronized( listeners_ ) {
            if( !listeners_.contains( listener ) ) {
                listeners_.addElement( listener );
            }
        }
    }

    public void removeListener(IRPTEventListener listener) {
        listeners_.removeElement( listener );
    }

    public void requestState(IRPTEventListener listener, IRPTStateQuery updateSpec) {
    }

    public IRPTEventContext getEventContext() {
        throw new UnsupportedOperationException( "Not yet implemented" );
    }

    /**
     * Group events are handled by RPTUtilityFunctions with this tree passed in, trigger events
     * extend the tree, and any other event type is ignored.
     */
    public void processEvent(RPTEvent event) {
        if( event instanceof RPTGroupEvent ) {
            RPTUtilityFunctions.processGroupEvent( this, ( RPTGroupEvent )event );
        } else if( event instanceof RPTEntityTriggerEvent ) {
            processTriggerEvent( (RPTEntityTriggerEvent)event );
        }
    }

    /**
     * With addFlag false, the first child of parent whose group value equals groupValue is reused.
     * When none matches, or when addFlag is true, a new node with the given fields is appended, so
     * duplicate group values among siblings arise only through addFlag. groupValue must not be
     * null when addFlag is false and parent has children.
     */
    protected TriggerNode addNode(TreeNode parent, Object id, Object groupValue, Object[] fieldIds, Object[] fieldValues, boolean addFlag)    {
        TriggerNode node = null;

        if( !addFlag ) {
            for( int i = 0; i < parent.getChildCount(); i++ ) {
                TriggerNode currentNode = ( TriggerNode )parent.getChildAt( i );
                if( groupValue.equals( currentNode.getGroupValue() ) ) {
                    node = currentNode;
                    wasNodeAdded_ = false;
                    break;
                }
            }
        }

        if( node == null || addFlag ) {
            node = new TriggerNode( id, groupValue, fieldIds, fieldValues );

            parent.addChild( node );
            wasNodeAdded_ = true;
        }

        return node;
    }

    protected TriggerNode createRootNode()
    {
        // The root has an empty id, the fixed display name as its group value, and no fields.
        return new TriggerNode( "", ROOT_NAME, new Object[0], new Object[0] );
    }

    private void processTriggerEvent(RPTEntityTriggerEvent event)
    {
        // The code assumes exactly three levels: groupers, fieldValues and the copy from nodes[3]
        // into nodes[2] all depend on it.
        Object[] groupers = new Object[]{ event.getTriggerDescription(), new Value( event.getMatchedEntityDescription(), Value.typeAlphaNumeric ),
                new Value( event.getFiringInfo(), Value.typeAlphaNumeric ) };

        Object[] levelFieldValues = new Object[]{ new Value( event.getFiringInfo(), Value.typeAlphaNumeric ), getTime( event.timeFired() ) };
        // The trigger level gets no field values; the entity and firing levels both get the firing
        // info and the fire time.
        Object[][] fieldValues = new Object[][]{  new Object[0], levelFieldValues, levelFieldValues };

        TreeNode[] nodes = new TreeNode[ levelNames_.length + 1 ];
        nodes[0] = root_;
        int existingNodesCount = 0;

        for( int i = 1; i < levelNames_.length + 1; i++ )
        {
            // Only the last level passes addFlag true, so every firing gets its own leaf even when
            // its firing info repeats.
            nodes[i] = addNode( nodes[i-1], levelNames_[i-1], groupers[i-1], fieldNames_[i-1], fieldValues[i-1], i == levelNames_.length );
            // This records the length of the path from the root to the first node created.
            // Example: the trigger node exists and the entity node is new at i = 2, giving 3
            // (root, trigger, entity). If both exist, the new leaf at i = 3 gives 4. The leaf is
            // always new, so the value is never zero.
            if( wasNodeAdded_ && existingNodesCount == 0 )
                existingNodesCount = i + 1;
        }

        // copy the field values of the newest leaf into its parent node
        for( int i = 0; i < fieldNames_[2].length; i++ )
        {
            String fieldId = fieldNames_[2][i];
            ( ( TriggerNode )nodes[2] ).setField( fieldId, ( ( TriggerNode )nodes[3] ).getFieldValue( fieldId ) );
        }

        // Listeners get the nodes from the root down to the first one created, not the nodes below
        // it.
        TreeNode[] eventNodes = new TreeNode[existingNodesCount];
        System.arraycopy( nodes, 0, eventNodes, 0, eventNodes.length );

        fireNodeChanged( eventNodes );
    }

    public void fireNodeChanged(TreeNode[] eventNodes)
    {
        RPTTriggerTreeEvent fireEvent = new RPTTriggerTreeEvent( this, eventNodes );

        // The listener count is read once, before the loop starts.
        for( int i = 0, count = listeners_.size(); i < count; i++ )
            ( ( IRPTEventListener )listeners_.elementAt( i ) ).processEvent( fireEvent );
    }

    /**
     * A zero time gives an empty time Value instead of a date at the epoch.
     */
    protected Value getTime( long time ) {
        Value result = new Value( Value.typeTime );

        if( time != 0 )
            result.setValue( new Date( time ) );

        return result;
    }

    /**
     * A tree node identified by its group value. Its named field values sit in a map, and their
     * types are fixed in a record context built once in the constructor.
     */
    protected static class TriggerNode extends TreeNode implements IRPTNodeData {

        private Object id_;
        private Object groupValue_;

        private HashMap fields_;
        private IRPTRecordContext context_;

        public TriggerNode(Object id, Object groupValue, Object[] fieldIds, Object[] fieldValues) {
            id_ = id;
            groupValue_ = groupValue;

            fields_ = new HashMap( fieldIds.length );
            int[] types = new int[ fieldIds.length ];

            for( int i = 0; i < fieldIds.length; i++ ) {
                fields_.put( fieldIds[i], fieldValues[i] );
                // Every field value must be a Value because its type feeds the record context; any
                // other object makes the constructor throw IllegalStateException.
                if(! ( fieldValues[i] instanceof Value ) ) {
                    throw new IllegalStateException();
                }

                types[i] = ( ( Value ) fieldValues[i] ).type();
            }

            // The context keeps the constructor's id order and types; setField changes neither,
            // and the indexed getters resolve through it.
            context_ = new RPTRecordContext( fieldIds, types );

        }

        public void setField(Object fieldId, Object value) {
            fields_.put( fieldId, value );
        }

        public Object getGrouperIdentifier() {
            return id_;
        }

        public Object getGroupValue() {
            return groupValue_;
        }

        /**
         * Order follows the HashMap and can differ from the record context order used by the
         * indexed getters.
         */
        public Object[] getFieldIdentifiers() {
            return fields_.keySet().toArray();
        }

        public String toString() {
            Object identifier = getIdentifier();
            return identifier != null ? identifier.toString() : "";
        }

        /**
         * Nodes are identified by group value, not by id_.
         */
        public Object getIdentifier() {
            return getGroupValue();
        }

        public Object getFieldValue(Object fieldId) {
            return fields_.get( fieldId );
        }

        public boolean containsField(Object fieldId) {
            return fields_.keySet().contains( fieldId );
        }

        public String getStringFieldValueAt(int index) {
            return fields_.get( getRecordContext().getFieldIdentifierAt( index ) ).toString();
        }

        public double getNumericFieldValueAt(int index) {
            // Assumes the field holds a Value, which the constructor checks but setField does not.
            return ( ( Value ) fields_.get( getRecordContext().getFieldIdentifierAt( index ) ) ).doubleValue();
        }

        public IRPTRecordContext getRecordContext() {
            return context_;
        }

        /**
         * Makes a shallow copy with its own field map, so setField on the copy leaves the original
         * alone, while the record context and the values themselves are shared. If cloning is
         * refused, the exception is logged and null is returned.
         */
        public Object clone() {
            TriggerNode cloned = null;
            try {
                cloned = (TriggerNode)super.clone();
                cloned.fields_ = (HashMap)fields_.clone();
            }
            catch( CloneNotSupportedException ex ) {
                GlobalSystem.getLogFacility().error().write( ex );
            }
            return cloned;
        }

    }

}
