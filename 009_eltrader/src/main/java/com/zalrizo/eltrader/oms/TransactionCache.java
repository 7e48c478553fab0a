package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.oms.event.MessageChangedEvent;
import com.zalrizo.eltrader.oms.event.NodeAddedEvent;
import com.zalrizo.eltrader.oms.event.NodeChangedEvent;
import com.zalrizo.eltrader.oms.event.NodeRemovedEvent;
import com.zalrizo.eltrader.oms.event.TransactionBuilderChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionChangedEvent;
import com.zalrizo.eltrader.oms.event.TreeChangedEvent;
import com.zalrizo.eltrader.oms.field.AggregatedField;
import com.zalrizo.eltrader.oms.field.ConstantField;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldFactory;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldsMetaData;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.util.Event;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
Keeps transaction builders per transaction type together with the
primary tree fields specification of each type
*/
public class TransactionCache {

    /**
     * The load factor is 1.0, so the builder map rehashes only after its fifth entry.
     */
    TransactionCache(int initialBuilderCapacity){
        builders_ = new HashMap(5, 1.0f);
        initialBuilderCapacity_ = initialBuilderCapacity;
        primaryTreeFieldsMap_ = new HashMap(1, 1.0f);
    }
    /**
     * Registering a type again replaces both its builder and its field spec. A class that cannot
     * be instantiated makes createBuilder return null, and this method then throws
     * IllegalArgumentException.
     */
    public void registerTransactionType(int transactionType, String fullyQualifiedBuilderClassName){

        ITransactionBuilder builder = createBuilder(fullyQualifiedBuilderClassName);
        if ( builder != null ){
            Integer typeInteger = new Integer(transactionType );
            builders_.put( typeInteger, builder);

            /*create instances of predefined primary tree fields*/
            List primaryTreeFields = null;
            int [] predefinedPrimaryTreeFields = builder.getPredefinedFields();
            // A null or empty predefined list leaves every level without shared fields.
            if ( predefinedPrimaryTreeFields != null && predefinedPrimaryTreeFields.length > 0){
                primaryTreeFields = new ArrayList();
                for (int i = 0; i < predefinedPrimaryTreeFields.length; i++) {
                    primaryTreeFields.add(OMSBusinessFieldFactory.create(predefinedPrimaryTreeFields[i]));
                }
            }

            TreeFieldsSpec primaryTreeFieldSpec = new TreeFieldsSpec();
            // There is one vector per level for each field category, indexed by position in
            // getTransactionLevelIds().
            int levelNumber = builder.getTransactionLevelIds().length;
            /*make conatiners for primary tree fields*/
            primaryTreeFieldSpec.treeFields_ = new Vector[levelNumber];
            primaryTreeFieldSpec.computedFields_ = new Vector[levelNumber];
            primaryTreeFieldSpec.aggregatedFields_ = new Vector[levelNumber];
            primaryTreeFieldSpec.constantFields_ = new Vector[levelNumber];
            for (int i = 0; i < levelNumber; i++) {
                primaryTreeFieldSpec.treeFields_[i] = new Vector();
                if ( primaryTreeFields != null ){
                    // Every level holds the same field instances, not copies.
                    primaryTreeFieldSpec.treeFields_[i].addAll(primaryTreeFields);
                }
                primaryTreeFieldSpec.computedFields_[i] = new Vector();
                primaryTreeFieldSpec.aggregatedFields_[i] = new Vector();
                primaryTreeFieldSpec.constantFields_[i] = new Vector();
            }


            /*get level id's and names*/
            primaryTreeFieldSpec.levelIds_ = builder.getTransactionLevelIds();
            primaryTreeFieldSpec.levelNames_ = new String[levelNumber];
            for (int i = 0; i < levelNumber; i++) {
                // These names are the first keys tried when updatePrimaryTreeFields reads a report
                // spec.
                primaryTreeFieldSpec.levelNames_[i] = OMSUtilityFunctions.convertLevel(primaryTreeFieldSpec.levelIds_[i]);
            }

            /*collect primary tree fields*/
            primaryTreeFieldsMap_.put(typeInteger, primaryTreeFieldSpec );

            // With no predefined fields the category vectors stay empty until attachFields adds
            // some.
            if (primaryTreeFields != null ){
                initializeParticularFields( primaryTreeFieldSpec );
            }
        }else {
            throw new IllegalArgumentException("Unproper builder class: " + fullyQualifiedBuilderClassName);
        }
    }

    public TreeFieldsSpec getPrimaryTreeFields( int transactionType){
        return (TreeFieldsSpec)primaryTreeFieldsMap_.get(new Integer(transactionType));
    }

    /**
     * Each category is rebuilt from treeFields_, and each helper clears its target first, so
     * running this again gives the same result.
     */
    private void initializeParticularFields(TreeFieldsSpec primaryTreeFieldSpec) {
        Vector[] treeFields = primaryTreeFieldSpec.treeFields_;
        for (int i = 0; i < treeFields.length; i++) {
            getComputedFields(treeFields[i], primaryTreeFieldSpec.computedFields_[i]);
        }
        for (int i = 0; i < treeFields.length; i++) {
            getAggregatedFields(treeFields[i],primaryTreeFieldSpec.aggregatedFields_[i]);
        }
        for (int i = 0; i < treeFields.length; i++) {
            getConstantFields(treeFields[i],primaryTreeFieldSpec.constantFields_[i]);
        }
    }
    /**
     *  This is internal method to extract all aggregated fields into separate Vector
     */
    static void getAggregatedFields(Vector treeFields, Vector aggregatedFields){
        aggregatedFields.clear();
        for (Iterator it = treeFields.iterator(); it.hasNext();) {
            Object field = it.next();
            if (field instanceof AggregatedField) {
                aggregatedFields.add(field);
            }
        }
    }
    /**
     * This is internal method to extract all constant fields into separate Vector
     */
    static void getConstantFields(Vector treeFields, Vector constantFields){
        constantFields.clear();
        for (Iterator it = treeFields.iterator(); it.hasNext();) {
            Object field = it.next();
            if (field instanceof ConstantField) {
                constantFields.add(field);
            }
        }
    }
    /**
     * This is internal method to extract all non-constant fields into separate Vector
     */
    static void getComputedFields(Vector treeFields, Vector computedFields) {
        computedFields.clear();
        for (Iterator it = treeFields.iterator(); it.hasNext();) {
            Object field = it.next();
            // Computed means anything that is not a ConstantField, so aggregated fields appear
            // here as well as in aggregatedFields_.
            if (!(field instanceof ConstantField)) {
                computedFields.add(field);
            }
        }
    }


    /**
     * The arrays are paired by index. A shorter transactionTypes throws
     * ArrayIndexOutOfBoundsException; extra types beyond the class names are ignored.
     */
    void registerTransactionTypes(int[] transactionTypes, String[] fullyQualifiedBuilderClassNames){
        for (int i = 0; i < fullyQualifiedBuilderClassNames.length; i++) {
            registerTransactionType(transactionTypes[i], fullyQualifiedBuilderClassNames[i]);
        }
    }
    /**
     *  verify whether a builder is registered for a given transaction type
     *  @param  transType - transaction type to look for
     **/
    public boolean isTransactionTypeRegistered( int transType )
    {
        //  check by transType
        return builders_.containsKey(new Integer(transType));
    }
    /**
    Validates that the node is a transaction of a registered type
    @param trans - node to be checked
    */
    public boolean isValidTransaction(Node trans){
        // A null argument also fails this test and gives false.
        if( !(trans instanceof ITransactionNode) ) return false;
        int transType = ((ITransactionNode)trans).getType();  // selecting by transaction type
        return isTransactionTypeRegistered(transType);
    }
    Iterator builders() {
        if (builders_ == null) {
            return null;
        } else {
            return builders_.values().iterator();
        }
    }
    ITransactionBuilder getTransactionBuilder(int transactionType) {
        return (ITransactionBuilder) builders_.get(new Integer(transactionType));
    }
    /**
     * The list capacity is estimated from the builder of type 9013 times the builder count. If
     * that type is unregistered the default list capacity is used; any other NullPointerException
     * gives null.
     */
    Iterator getAllTransactionNodes() {
        try {
            ITransactionBuilder tb = getTransactionBuilder(9013);
            ArrayList transList = (tb == null) ? new ArrayList() : new ArrayList(tb.size()*builders_.size());
            ITransactionBuilder builder;
            for (Iterator it = builders_.values().iterator(); it.hasNext();) {
                builder = (ITransactionBuilder) it.next();
                for (Iterator it1 = builder.getTransactionNodes(); it1.hasNext();) {
                    transList.add(it1.next());
                }
            }
            return transList.iterator();
        } catch (NullPointerException ex ) {
            return null;
        }
    }
    /**
     * An unregistered type gives null through the caught NullPointerException; a
     * NullPointerException raised inside the builder is also turned into null.
     */
    ITransactionNode getTransactionNode(int transactionType, String transactionId ){
        try {
            return getTransactionBuilder(transactionType).getTransactionNode(transactionId);
        } catch (NullPointerException ex ) {
            return null;
        }
    };
    Iterator getTransactionNodes(int transactionType ){
        try {
            return getTransactionBuilder(transactionType).getTransactionNodes();
        } catch (NullPointerException ex ) {
            return null;
        }
    };
    Event processEventXX(Event event) {
        return null;
    }

    /**
     * A transaction with no tree gets a new one. The node must be a TradeEntity, and the whole
     * tree is recalculated after each addition.
     */
    Tree addTransaction(ITransactionNode trans) {
        OMSTradeTree transTree = (OMSTradeTree)trans.getTree();
        if( transTree == null ){
            transTree = createTransTree(trans);
        }
        transTree.addChild(transTree.root(), (TradeEntity)trans );
        transTree.calculateTree();
        return transTree;
    }
    private Event onTransactionChangedXX(TransactionChangedEvent event){
        ITransactionNode trans = ((TransactionBuilderChangedEvent)event).getTransactionNode();
        Event transTreeEvent = null;
        Event outputEvent = event;  // echo event
        OMSTradeTree transTree = (OMSTradeTree)trans.getTree();
        if( transTree == null ){
            return null;
        } else {
            Event[] treeEvents = transTree.onTransactionChanged(event);
            if( null != treeEvents && !transTree.noFieldsAttached()) {
                for (int i = 0; i < treeEvents.length ; i++) {
                    transTree.calculateOnEvent(treeEvents[i]);
                }
                return outputEvent;
            }
            return event;
        }
    }
    /**
     * This returns null when the transaction has no tree. Recalculation runs only when fields are
     * attached, but the events are converted either way: one output per tree event, in the same
     * order.
     */
    Event[] onTransactionBuilderChanged(ITransactionNode transToUpdate, TransactionBuilderChangedEvent event)
    {
        OMSTradeTree transTree = (OMSTradeTree) transToUpdate.getTree();
        ITransactionNode trans = event.getTransactionNode();
        Event outputEvent = null;
        if (transTree == null) {
            return null;
        } else {
            Event[] treeEvents = transTree.onTransactionEvent(event);
            if (treeEvents == null) {
                return new Event[0];
            }
            if( null != treeEvents && !transTree.noFieldsAttached() ){
                for (int i = 0; i < treeEvents.length; i++) {
                    transTree.calculateOnEvent(treeEvents[i]);
                }
            }
            Event[] e = new Event[treeEvents.length];
            for (int i = 0; i < treeEvents.length; i++) {
                e[i] = convertTransTreeToBuilderEvent(transToUpdate, (TreeChangedEvent) treeEvents[i]);
            }
            return e;
        }
    }

    /**
     * An added node maps to (parent, added); a changed node to (changed); a removed node to
     * (parent, removed). Any other event type yields null.
     */
    TransactionBuilderChangedEvent convertTransTreeToBuilderEvent(ITransactionNode trans, TreeChangedEvent oEvent)
    {
        TransactionBuilderChangedEvent ev = null;
        ITransactionBuilder builder = trans.getTransactionBuilder();
        Node added = oEvent.getNodeAdded();
        Node parent = oEvent.getNodeParent();
        Node changed = oEvent.getNodeChanged();
        Node removed = oEvent.getNodeRemoved();

        if (oEvent instanceof NodeAddedEvent) {
            ev = new TransactionChangedEvent(builder, trans,
                                             (TradeEntity)parent,
                                             (TradeEntity)added, (TradeEntity)null);
        } else if (oEvent instanceof NodeChangedEvent) {
            ev = new TransactionChangedEvent(builder, trans,
                                             (TradeEntity) changed, (TradeEntity)null, (TradeEntity)null);
        } else if (oEvent instanceof NodeRemovedEvent) {
            ev = new TransactionChangedEvent(builder, trans,
                                             (TradeEntity)parent, (TradeEntity)null,
                                             (TradeEntity)removed);
        };
        return ev;
    }

    /**
     * Any failure is rethrown as OMSRuntimeException naming the transaction id. The tree takes the
     * transaction id as its name.
     */
    private OMSTradeTree createTransTree(ITransactionNode trans){
        try {
            ITransactionBuilder transBuilder = trans.getTransactionBuilder();
            OMSTradeTree transTree = new OMSTradeTree(transBuilder);
            transTree.setName(trans.getId());
            return transTree;
        } catch (Exception ex) {
            throw new OMSRuntimeException( "Failed to create tree for transaction " + trans.getId(), this);
        }
    }
    /**
    *  Detaches certain  fields under the specified trade entities
    *  Fields to be detached should be specified per each level and sent
    *   as a hashtable:
    *     [ field Id ; fieldSpec[] ]
    *  @param fieldSpec - Hashtable of fields to be deleted: keys are Integer, values are
    *  int[] -arrays
    **/
    void detachFields( ITransactionNode trans, Hashtable fieldSpec ){
        // The transaction must already have a tree; a null tree throws NullPointerException.
        OMSTradeTree transTree = (OMSTradeTree)trans.getTree();
        transTree.detachFields(fieldSpec);
    }
    /**
     * The primary spec is updated first so later transactions start with the new fields. Only the
     * added fields are then pushed to existing trees, and each of those transactions must already
     * have a tree.
     */
    void attachFields(int transType, Hashtable reportSpec, boolean calcNow ){
        Vector[] addedFields = updatePrimaryTreeFields(transType,reportSpec);
        if( !OMSTradeTree.isEmpty(addedFields) ) {
            ITransactionBuilder builder = getTransactionBuilder(transType);
            ITransactionNode trans;
            for (Iterator it = builder.getTransactionNodes(); it.hasNext(); ) {
                trans = (ITransactionNode) it.next();
                OMSTradeTree transTree = (OMSTradeTree)trans.getTree();
                transTree.onPrimaryFieldsChanged(addedFields, calcNow);
            };
        }
    }
    /**
     * update primary tree fields (and compute new fields) according report specification (level fields)
     * This method computes new fields as sum old and new primary tree fields.
     * @param transType
     * @param reportSpec
     * @return new fields
     */
    private Vector[] updatePrimaryTreeFields(int transType, Hashtable reportSpec) {
        // An unregistered type gives a null spec, and the next line throws NullPointerException.
        TreeFieldsSpec primaryTreeFieldSpec = getPrimaryTreeFields(transType);
        /*save added fields for different level tree fields*/
        Vector[] addedFields = new Vector[primaryTreeFieldSpec.treeFields_.length];
        for (int i = 0; i < primaryTreeFieldSpec.treeFields_.length; i++) {
            addedFields[i] = new Vector();
        }
        int[] levelFields;
        Vector levelFieldsExt;
        for (int i = 0; i < primaryTreeFieldSpec.levelIds_.length; i++) {
            // The level name is tried before the Integer level id, so if both keys are present the
            // name wins.
            levelFields = (int[]) reportSpec.get(primaryTreeFieldSpec.levelNames_[i] );
            /*if level fields isn't found by level name then try to find them by level id*/
            if ( levelFields == null ) {
                levelFields = (int[]) reportSpec.get(new Integer(primaryTreeFieldSpec.levelIds_[i] ));
            }
            if (null != levelFields) {
                // The capacity equals the field count and grows by half plus one: 6 fields give
                // capacity 6, growing by 4.
                levelFieldsExt = new Vector(levelFields.length, levelFields.length / 2 + 1);

                OMSBusinessFieldsMetaData.copyExtended( levelFieldsExt, levelFields);
                /*
                 * merge at current level and at lower levels
                */
                OMSTradeTree.mergeFields(primaryTreeFieldSpec.treeFields_[i], levelFieldsExt, addedFields[i]);
                // A field requested at level i is merged into level i and every deeper level, so a
                // level-0 field reaches all levels.
                for (int l = i + 1; l < primaryTreeFieldSpec.treeFields_.length; l++) {
                    OMSTradeTree.mergeFields(primaryTreeFieldSpec.treeFields_[l], levelFieldsExt, addedFields[l]);
                }
            }
        }
        /*sort all tree fields and added fields at every level*/
        for (int i = 0; i < primaryTreeFieldSpec.treeFields_.length; i++) {
            // Both lists are sorted, so the added fields reach the trees in the same order as the
            // spec.
            OMSBusinessFieldsMetaData.sortFields( primaryTreeFieldSpec.treeFields_[i] );
            OMSBusinessFieldsMetaData.sortFields(addedFields[i]);
        }
        /*
         * make initialization of particular fields, so we can process transaction, which
         * is created before report attach
        */
        if( !OMSTradeTree.isEmpty( addedFields ) ) {
            initializeParticularFields( primaryTreeFieldSpec );
        }
        return addedFields;
    }

    /**
    *  Detaches certain  fields under the specified trade entities of a trade tree
    *  which is built on top of specified transaction builder
    *  Fields to be detached should be specified per each level and sent
    *   as a hashtable:
    *     [ field Id ; fieldSpec[] ]
    *  @param fieldSpec - Hashtable of fields to be deleted: keys are Integer, values are
    *  int[] -arrays
    **/
    void detachFields( int transactionType, Hashtable fieldSpec ){

    }
    void calculate(int transactionType ){

    }
    private Event onMessageChanged(MessageChangedEvent event){
        return null;
    }
    /**Generation of transaction builder object from of a specific transaction class
     * type chosen by its transaction builder class name
     * @param className - transaction builder class name to be taken into work
     * @param nodeCapacity - not used
     * @return processing result: transBuilder of the matching class generated;
     * null in case of exception
     */
    public ITransactionBuilder createBuilder(String className, int nodeCapacity) {
        // This needs a public no-arg constructor, and nodeCapacity is ignored. Reflection failures
        // return null, but a class that does not implement ITransactionBuilder throws
        // ClassCastException, which is not caught.
        try {
            Class xtClass = Class.forName(className);
            Constructor xtConstructor = xtClass.getConstructor(null);
            Object xtObject = xtConstructor.newInstance((Object[])null);
            return (ITransactionBuilder) xtObject;
        } catch (ClassNotFoundException ex) {
        } catch (NoSuchMethodException ex) {
        } catch (InvocationTargetException ex) {
        } catch (InstantiationException ex) {
        } catch (IllegalAccessException ex) {
        }
        return null;
    }
    /**Generation of a transaction builder object chosen by its class name
     * @param className - transaction builder class name to be taken into work
     * @return processing result: transBuilder of the matching class generated;
     * null in case of exception
     */
    public ITransactionBuilder createBuilder(String className) {
        // The 7 is passed on but has no effect.
        return createBuilder(className, 7);
    }

    private HashMap builders_ = null; // built transaction builders per transaction type
    /**
     * The constructor always overwrites this default of 31.
     */
    private int initialBuilderCapacity_ = 31;
    private Map primaryTreeFieldsMap_;

    /**
     * All arrays are indexed by level position, parallel to levelIds_.
     */
    public class TreeFieldsSpec {
        public Vector[] treeFields_ ;
        public Vector[] computedFields_ ;
        public Vector[] aggregatedFields_ ;
        public Vector[] constantFields_;
        public int[] levelIds_;
        public String[] levelNames_;
    }
}
