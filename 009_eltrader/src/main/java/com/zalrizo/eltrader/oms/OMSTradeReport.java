package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.event.BusinessFieldsChangedEvent;
import com.zalrizo.eltrader.oms.event.NodeAddedEvent;
import com.zalrizo.eltrader.oms.event.NodeChangedEvent;
import com.zalrizo.eltrader.oms.event.NodeRemovedEvent;
import com.zalrizo.eltrader.oms.event.NodesChangedEvent;
import com.zalrizo.eltrader.oms.event.NodesReportChangedEvent;
import com.zalrizo.eltrader.oms.event.TreeChangedEvent;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldsMetaData;
import com.zalrizo.util.Event;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 *
 * A trade report is constructed retrieving data from the specified trade tree
 * for the specified list of fields for those trade entities (nodes) that matches the specified
 * restrictions and remembered in the specified tree. Field list and restrictions may be dynamically changed be invoking
 * modifyFields(Hashtable fieldSpecs) and modifyRestrictions(Hashtable restrSpecs) methods.
 * Result may be in one of the two styles: NODES_STYLE (for unsorted list of the nodes) and TREE_STYLE (for the sorted trade tree).
 * Trade report is updated to keep its contents consistent with the contents of the related trade tree.
 * OMSTradeReportTree is a filtered view on the trade tree where OMSTradeReportNodes play role of
 * wrappers for the trade tree nodes.
 *
 */
public class OMSTradeReport extends Observable implements Observer
   {
   /**
    * Creates new OMSTradeReport report based on a source data without restrictions.
    * The first param is trade query or a trade tree, that is the data source of the report.
    * The second param is the field specification what is a template for report nodes.
    * @param tradeSrc  an OMSTradeQuery or an OMSTradeTree what is the source of report's data
    * @param fieldSpecs a Hashtable what is the template for report's nodes
    * @param reportId an unique string identifier of the report instance
    * @param reportStyle an int what code the report kind
    */
   public OMSTradeReport(Object tradeSrc, Hashtable fieldSpecs, String reportId, int reportStyle)
      {
      // Delegates with no restrictions and no parameters; the report style is passed through
      // unchanged.
      this(tradeSrc, fieldSpecs, null, null, reportId, reportStyle);
      }

   /**
    * Partially parameterized constructor with a restriction specification.
    * The report is always created in the tree style.
    * @param tradeSrc  an OMSTradeQuery or an OMSTradeTree what is the source of report's data
    * @param fieldSpecs a Hashtable what is the template for report's nodes
    * @param restrSpecs a Hashtable what is the restriction specification for the report's nodes
    * @param reportId an unique string identifier of the report instance
    * @param reportStyle ignored
    */
   public OMSTradeReport(Object tradeSrc, Hashtable fieldSpecs, Hashtable restrSpecs, String reportId, int reportStyle)
      {
      // The style argument is replaced by 1 (tree style), so a report built here can never be a
      // nodes-style report.
      this(tradeSrc, fieldSpecs, restrSpecs, null, reportId, 1);
      }

   /**
    * Complete constructor.
    * Creates a new instance of OMSTradeReport over a trade source
    * (either OMSTradeQuery either OMSTradeTree) and remembers the specifications.
    * @param tradeSrc  an OMSTradeQuery or an OMSTradeTree what is the source of report's data
    * @param fieldSpecs a Hashtable what is the template for report's nodes
    * @param restrSpecs a Hashtable what is the restriction specification for the report's nodes
    * @param params an parameters for parameterized fields
    * @param reportId an unique string identifier of the report instance
    * @param reportStyle an int what code the report kind
    */
   public OMSTradeReport(Object tradeSrc, Hashtable fieldSpecs,
                         Hashtable restrSpecs, Hashtable params,
                         String reportId, int reportStyle) throws IllegalArgumentException
      {
      // The source decides which of tq_ and tradeTree_ is set directly; the other is taken from it
      // and may be null. A query's tree may not exist until execute() runs the query.
      if (tradeSrc instanceof OMSTradeQuery)
         {
         tq_ = (OMSTradeQuery) tradeSrc;
         tradeTree_ = tq_.tradeTree();  //not executed yet
         //it's OK if we do not have it
         }
      else if (tradeSrc instanceof OMSTradeTree)
         {
         tradeTree_ = (OMSTradeTree) tradeSrc;
         // With a tree source and no query, test() accepts any levels, and the methods that read
         // tq_ depend on the tree returning one.
         tq_ = tradeTree_.tradeQuery();
         //It's OK if we do not have it. !!!
         }
      else
         {
         // Any other source is rejected before any field is assigned.
         throw new IllegalArgumentException("Bad first parameter in OMSTradeReport constructor");
         }
      reportStyle_ = reportStyle;
      reportId_ = reportId;
      parameters_ = params;
      fieldSpecs_ = fieldSpecs;
      if (null != fieldSpecs && fieldSpecs.size() > 0)
         union_ = unionFields(fieldSpecs);
      restrSpecs_ = restrSpecs;
      }

    /**
     * Takes effect only in later builds, because buildTreeReport() hands these properties to each
     * new report tree. Until this is called, null is passed.
     */
    public void enableReportTreeIndex(OMSTreeIndexProperties prop)
        {
        reportTreeIndexProperties_ = prop;
        }

   /**
    * Executes a report: creates a report data structure (report tree or report hashtable).
    * @param updateResult flag what, if true, causes the report to add itself as an observer to its tree.
    * @exception SQLException if SQL exception occurs
    */
   public Object execute(boolean updateResult) throws SQLException
      {
      return execute(updateResult, false);
      }

   /**
    * Executes a report: creates a report data structure (report tree or report hashtable).
    * @param updateResult flag what, if true, causes the report to add itself as an observer to its tree.
    * @param isTopPriority indicates if the calculations according to this query are of high priority (e.g. for real-time user interface)
    * @exception SQLException if SQL exception occurs
    */
   public Object execute(boolean updateResult, boolean isTopPriority) throws SQLException
      {
      // A report that is already updating returns its current result, so a repeated call neither
      // rebuilds nor registers itself with the tree a second time.
      if (running_)
         return result();
      // A null or empty field specification can never produce a report.
      if (null == fieldSpecs_ || 0 == fieldSpecs_.size())
         throw new IllegalArgumentException("No fields specified in OMSTradeReport");
      // The tree is obtained lazily from the query, with the same update and priority flags.
      if (null == tradeTree_)
         {
         if (null == tq_)
            throw new IllegalArgumentException("No trade tree specified in OMSysReport"); //it could not be executed and, hence, used in OMSTradeReport
         try {
            tradeTree_ = tq_.execute(updateResult, isTopPriority);
            }
         catch (IllegalArgumentException e)
            {
            // An IllegalArgumentException from the query is logged and turned into a null result.
            // An SQLException still propagates to the caller.
            OMSystem.getLogFacility().error().write(this, e);
            return null;
            }
         }
      // Checks the levels only for tree style and only when a query is known.
      if (!test(fieldSpecs_, reportStyle_))
         throw new IllegalArgumentException("Bad field specification in OMSTradeReport " + reportId());
      // Style 2 is refused here, so execute() never builds or updates a nodes-style report.
      if (2 == reportStyle_) //the NODES result style are not supported
         throw new IllegalArgumentException("NODES_STYLE reports are not supported by this OMS version" + reportId());
      // Fields are attached, with immediate calculation, before the report tree is built, so the
      // nodes duplicated below already carry them.
      tradeTree_.attachFields(fieldSpecs_, this, CALC_NOW);
      Object result = buildReport();
      // A null build, for example from an unknown style, returns before the report registers with
      // the tree.
      if (null == result)
         return null;
      // The report registers as an observer only after a successful build. running_ is what allows
      // addObserver() and stopUpdatingResult().
      if (updateResult)
         {
         tradeTree_.addObserver(this);
         running_ = true;
         }
      return result;
      }

   /**
    * Stops dynamic updating the report contents.
    */
   public void stopUpdatingResult()
      {
      // Only undoes what execute(true) set up. A report executed without updates is left attached.
      if (running_)
         {
         tradeTree_.deleteObserver(this);
         tradeTree_.detachFields(fieldSpecs_, this);
         }
      running_ = false;
      }

   /**
    * Mirrors a source-tree change into the report and forwards it to this report's observers. Only
    * events from the report's own tree are accepted; other events are ignored.
    */
   public void update(Observable tt, Object event)
      {
      if (!tt.equals(tradeTree_))
         throw new IllegalArgumentException("Bad call of OMSTradeReport.update(): illegal observable");
      if (!(event instanceof TreeChangedEvent))
         {
         return;
         }
      Event resultEvent = null;
      if (2 == reportStyle_)
         {
         resultEvent = updateNodesReport((TreeChangedEvent) event);
         if (null != resultEvent)
            {
            setChanged();
            // The forwarded event is recorded as its own triggering event.
            resultEvent.setTriggeringEvent(resultEvent);
            notifyObservers(resultEvent);
            }
         }
      else if (1 == reportStyle_)
         {
         resultEvent = updateTreeReport((TreeChangedEvent) event);
         // An added twig is announced one node at a time. The walk starts at getNodeAdded() and
         // follows next() until null, and every event shares the same tree and parent.
         if (resultEvent instanceof NodeAddedEvent) //notify for each added node.
            {
            NodeAddedEvent eventAG = (NodeAddedEvent)resultEvent;
            Node n;
            NodeAddedEvent out = null;
            for (n = ((TreeChangedEvent)eventAG).getNodeAdded();
                 n != null;
                 n = n.next())
               {
               out = new NodeAddedEvent( ((TreeChangedEvent)eventAG).getTree(),
                                         n,
                                         ((TreeChangedEvent)eventAG).getNodeParent()
                                         );

               setChanged();
               out.setTriggeringEvent(out);
               notifyObservers(out);
               }
            // Returns so the combined event is not sent again after its parts.
            return;
            }
         // Removals are announced the same way, one event per node in the removed chain.
         if (resultEvent instanceof NodeRemovedEvent) //notify for each removed node.
            {
            NodeRemovedEvent eventRG = (NodeRemovedEvent)resultEvent;
            Node n;
            NodeRemovedEvent out = null;
            for (n = ((TreeChangedEvent)eventRG).getNodeRemoved();
                 n != null;
                 n = n.next())
               {
               out = new NodeRemovedEvent( ((TreeChangedEvent)eventRG).getTree(),
                                           n,
                                           ((TreeChangedEvent)eventRG).getNodeParent()
                                           );

               setChanged();
               out.setTriggeringEvent(out);
               notifyObservers(out);
               }
            return;
            }
         if (null != resultEvent)  //notify for any other change.
            {
            setChanged();
            resultEvent.setTriggeringEvent(resultEvent);
            notifyObservers(resultEvent);
            }
         }
      }

   /**
    * Unlike update(), this method does not split added or removed twigs, and it records the
    * source-tree event as the triggering event.
    */
   public void updateOld(Observable tt, Object event)
      {
      if (!tt.equals(tradeTree_))
         throw new IllegalArgumentException("Bad call of OMSTradeReport.update(): illegal observable");
      if (!(event instanceof TreeChangedEvent))
         {
         return;
         }
      Event resultEvent = null;
      if (2 == reportStyle_)
         {
         resultEvent = updateNodesReport((TreeChangedEvent) event);
         }
      else if (1 == reportStyle_)
         {
         resultEvent = updateTreeReport((TreeChangedEvent) event);
         }
      if (null != resultEvent)
         {
         setChanged();
         resultEvent.setTriggeringEvent((Event)event);
         notifyObservers(resultEvent);
         }
      }

   /**
    * Translates a source-tree event into a report-tree event. The source node's ancestors are
    * re-duplicated first, so the report path exists before a twig is added under it or removed
    * from it.
    */
   private TreeChangedEvent updateTreeReport(TreeChangedEvent event)
      {
      if (event instanceof NodesChangedEvent)
         {
         Vector srcNodesChanged = ((NodesChangedEvent) event).getNodes();
         if (null != srcNodesChanged && srcNodesChanged.size() > 0)
            {
            // Several changed source nodes can resolve to the same report node, so each report
            // node is listed only once.
            Vector changedRptNodes = new Vector(srcNodesChanged.size());
            Node srcNodeChanged = null;
            Node rptNode = null;
            TreeChangedEvent updEvent = null;
            Vector srcAncestors = null;
            for (Enumeration en = srcNodesChanged.elements(); en.hasMoreElements(); )
               {
               srcNodeChanged = (Node) en.nextElement();
               srcAncestors = tradeTree_.getAncestors(srcNodeChanged);
               updEvent = reportTree_.duplUpdateAncestors(srcAncestors, duplicator_);
               if (updEvent != null)
                  {
                  rptNode = updEvent.getNodeChanged();
                  if (!changedRptNodes.contains(rptNode))
                     changedRptNodes.addElement(rptNode);
                  }
               }
            // Returned even when no report node changed, in which case the vector is empty.
            return new NodesChangedEvent(reportTree_, changedRptNodes);
            }
         else
            {
            // A NodesChangedEvent with no nodes produces no report event.
            return null;
            }
         }
      // Every single-node event needs a changed node; without one there is nothing to mirror.
      Node teChanged = event.getNodeChanged();
      if (null == teChanged)
         {
         return null;
         }
      Vector srcAncestors = tradeTree_.getAncestors(teChanged);
      TreeChangedEvent updEvent = reportTree_.duplUpdateAncestors(srcAncestors, duplicator_);
      if (null == updEvent)
         {
         return null;
         }
      // For a plain change, updating the ancestors is the whole result.
      if (event instanceof NodeChangedEvent)
         {
         return updEvent;
         }
      // The deepest report node updated becomes the attach point for the added or removed twig.
      Node lastUpdated = updEvent.getNodeChanged();
      if (event instanceof NodeAddedEvent)
         {
         Node teAdded = event.getNodeAdded();
         if (null == teAdded)
            {
            return null;
            }
         TreeChangedEvent addEvent = reportTree_.duplAddTwig(teAdded, lastUpdated, duplicator_);
         if (addEvent instanceof NodeChangedEvent &&
             ((NodeChangedEvent) addEvent).getNodeChanged() == null)
            {
            NodeChangedEvent ece = (NodeChangedEvent) addEvent;
            }
         return addEvent;
         }
      else if (event instanceof NodeRemovedEvent)
         {
         Node srcRemoved = event.getNodeRemoved();
         if (null == srcRemoved)
            {
            return null;
            }
         TreeChangedEvent remEvent = reportTree_.duplRemoveTwig(srcRemoved, lastUpdated, duplicator_);
         if (remEvent instanceof NodeChangedEvent &&
             ((NodeChangedEvent) remEvent).getNodeChanged() == null)
            {
            NodeChangedEvent ece = (NodeChangedEvent) remEvent;
            }
         return remEvent;
         }
      else
         {
         return null;
         }
      }

   /**
    * Keeps the nodes-style map in step with the tree. Keys are name paths, and removal and update
    * are matched by string prefix, so a key also matches any other path that begins with the same
    * characters.
    */
   private NodesReportChangedEvent updateNodesReport(TreeChangedEvent event)
      {
      Node nodeParent = event.getNodeParent();
      // Events with no parent node are ignored.
      if (null == nodeParent)
         return null;

      Vector removed = null;
      int size = nodesRepr_.size();
      // An empty map would otherwise size the new table with zero capacity.
      if (0 == size)
         size = 10;
      Hashtable updated = new Hashtable(size, 1);

      Node nodeRemoved = event.getNodeRemoved();
      // Matching paths are collected first and removed afterwards, so the key enumeration is not
      // altered while it runs. Descendants of the removed node go too.
      if (null != nodeRemoved && 0 < nodesRepr_.size()) //find all nodes to remove them
         {
         removed = new Vector(nodesRepr_.size(), 1);
         String pathToRemoved = tradeTree_.getNamePath(nodeRemoved);
         for (Enumeration en = nodesRepr_.keys(); en.hasMoreElements(); )
            {
            String path = (String) en.nextElement();
            if (path.startsWith(pathToRemoved))
               removed.addElement(path);
            }
         for (Enumeration en1 = removed.elements(); en1.hasMoreElements(); )
            {
            String path = (String) en1.nextElement();
            nodesRepr_.remove(path);
            }
         }

      Node nodeAdded = event.getNodeAdded();
      if (null != nodeAdded)
         {
         String pathToAdded = tradeTree_.getNamePath(nodeAdded);
         // Every specified path under the added node gets fresh values. Paths whose node is not
         // present in the tree are skipped.
         for (Enumeration en = fieldSpecs_.keys(); en.hasMoreElements(); )
            {
            String path = (String) en.nextElement();
            if (path.startsWith(pathToAdded))
               {
               TradeEntity te = (TradeEntity) tradeTree_.getNode(path);
               if (null == te)
                  continue;
               // The value array follows the tag array index for index.
               int [] tags = (int []) fieldSpecs_.get(path);//to be parameterized by the OMS field id
               ELTValue[] values = new ELTValue[tags.length];
               for (int i = 0; i < tags.length; i++)
                  values[i] = getValue(te, tags[i]);
               nodesRepr_.put(path, values);
               updated.put(path, values);
               }
            }
         }

      Node nodeChanged = event.getNodeChanged();
      // Every stored path that is a prefix of the changed node's path, meaning the node itself and
      // its ancestors, is recalculated. The arrays are rewritten in place, so nodesRepr_ and the
      // event share the same arrays.
      String pathToChanged = tradeTree_.getNamePath(nodeChanged);
      for (Enumeration en = nodesRepr_.keys(); en.hasMoreElements(); )
         {
         String path = (String) en.nextElement();
         if (pathToChanged.startsWith(path)) //the nearest ancestor found
            {
            int [] tags = (int []) fieldSpecs_.get(path);
            ELTValue[] values = (ELTValue[]) nodesRepr_.get(path);
            TradeEntity te = (TradeEntity) tradeTree_.getNode(path);
            for (int i = 0; i < tags.length; i++)
               values[i] = getValue(te, tags[i]);
            updated.put(path, values);
            }
         }
      // removed stays null when nothing was removed.
      return new NodesReportChangedEvent(this, updated, removed);
      }

   /**
    * Worker method. Manages the building of report result
    * depending of the reporting style.
    */
   Object buildReport()
      {
      // Style codes: 2 builds the nodes map and 1 builds the tree. Any other value yields null.
      if (2 == reportStyle_)
         {
         return buildNodesReport();
         }
      if (1 == reportStyle_)
         {
         return buildTreeReport();
         }
      //Unknown report style: no data to process.
      return null;
      }


   private synchronized Hashtable buildNodesReport()
      {
      // The map is rebuilt from scratch and holds only paths that currently exist in the tree.
      nodesRepr_ = new Hashtable(fieldSpecs_.size(), 1);
      for (Enumeration en = fieldSpecs_.keys(); en.hasMoreElements(); )
         {
         String path = (String) en.nextElement();
         TradeEntity te = (TradeEntity) tradeTree_.getNode(path);
         if (null == te)
            continue;
         int [] tags = (int []) fieldSpecs_.get(path);
         ELTValue[] values = new ELTValue[tags.length];
         for (int i = 0; i < tags.length; i++)
            values[i] = getValue(te, tags[i]);
         nodesRepr_.put(path, values);
         }
      return nodesRepr_;
      }

   /**
    * Builds a tree data structure.
    */

   private synchronized OMSTradeReportTree buildTreeReport()
      {
      // Each call replaces reportTree_ with a new tree. The root is a report node without a source
      // entity.
      OMSTradeReportNode root = new OMSTradeReportNode();
      reportTree_ = new OMSTradeReportTree(root);
      reportTree_.enableTreeIndex(reportTreeIndexProperties_);
      // The duplicator chooses which source nodes are copied; see needDuplication().
      reportTree_.duplAddSubtree(tradeTree_.root(), root, duplicator_);
      countObservers();
      return reportTree_;
      }

   /**
    * Changes the report parameters.
    * Parameterized fields are not supported, so this method always fails.
    * @throws IllegalStateException always.
    */
   public void modifyParameters(Object params)
      {
      throw new IllegalStateException("Parametrized fields are not supported in the level-depended model yet");
      }

   /**
    * Changes the list of field specifications.
    * This method is invoked by a report client when they want to change collumn set
    * or, in other words, report's column set.
    * @param newFieldSpecs new field specifications
    */
   public void modifyFields(Hashtable newFieldSpecs)
      {
      // A null or empty specification leaves the current fields untouched.
      if (newFieldSpecs == null || newFieldSpecs.size() == 0) //do not updates
         {
         return;
         }
      // Both differences are taken against the old specification before it is replaced. getXor()
      // always returns a map, possibly empty, so the block below always runs.
      Hashtable obsoleteFields = getObsoleteFields(newFieldSpecs, fieldSpecs_);
      Hashtable addedFields = getAddedFields(newFieldSpecs, fieldSpecs_);
      fieldSpecs_ = newFieldSpecs;
      union_ = unionFields(newFieldSpecs);

      if (obsoleteFields != null || addedFields != null)
         {
         // Obsolete fields are detached before new ones are attached. The tree is then rebuilt,
         // because the nodes' columns changed.
         tradeTree_.detachFields(obsoleteFields, this);
         tradeTree_.attachFields(addedFields, this, CALC_NOW);
         buildTreeReport();
         setChanged();
         BusinessFieldsChangedEvent resultEvent = new BusinessFieldsChangedEvent(reportTree_, addedFields, obsoleteFields);
         resultEvent.setTriggeringEvent(resultEvent);
         notifyObservers(resultEvent);
         }
      }

   /**
    * Changes the list of restrictions.
    * This method is invoked by a report client when they want to select
    * new subset of TradeEntities from the report data source.
    * @param newRestrSpecs new restriction specifications
    */
   public void modifyRestrictions(Hashtable newRestrSpecs)
      {
      // Both differences iterate newRestrSpecs, so it may not be null here; a null restrSpecs_
      // counts as no restrictions.
      Hashtable undesirableNodes = getObsoleteNodes(newRestrSpecs);
      Hashtable desirableNodes = getNodesToAdd(newRestrSpecs);
      // Set before the rebuild, because matches() reads restrSpecs_ while the tree is duplicated.
      restrSpecs_ = newRestrSpecs;
      if (undesirableNodes.size() > 0)
         {;
         }
      if (desirableNodes.size() > 0)
         {;
         }
      buildTreeReport();
      setChanged();
      notifyObservers(new TreeChangedEvent(reportTree_));
      }

   /**
    * Adds observer to notifications about report changes.
    */
   public void addObserver(Observer observer)
      {
      // Observers are accepted only after execute(true) has succeeded.
      if (running_)
         super.addObserver(observer);
      else
         throw new IllegalStateException("The report is not registered for updates.");
      }

   /**
    * Gets array of values of selected fields.
    * The field order of the array is equal to the order of the field specification
    * for the node's level.
    */
   public ELTValue[] getValues(TradeEntity node)
      {
      // Fields are looked up by the node's level name. A level without a specification gives null
      // rather than an empty array.
      int [] tags = (int []) fieldSpecs_.get(node.levelName());
      if (null == tags)
         return null;
      ELTValue [] evalues = new ELTValue[tags.length];
      ELTValue eval = null;
      for (int i = 0; i < tags.length; i++)
         evalues[i] = getValue(node, tags[i]);
      return evalues;
      }

   /**
    * Returns list of fields for the specified trade entity.
    */
   public int[] fields(String teName)
      {
      return (int []) fieldSpecs_.get(teName);
      }

   /**
    * Returns id of the report.
    */
   public String reportId()
      {
      return reportId_;
      }

   /**
    * Returns result of report execution.
    */
   public Object result()
      {
      // The result kind follows the style: a Hashtable for style 2, otherwise the report tree.
      if (reportStyle_ == 2)
         return nodesRepr_;
      return reportTree_;
      }

   /**
    * Gets the ordered array of levelIds includable in the report.
    * This array depends of the grouping clause of the corresponding
    * query and the "deepest" level is listed first.
    */
   public int [] levelIds()
      {
      // The report's levels are kept in the tree's grouping order. For example, grouping ids {10,
      // 20, 30} with fields for the levels of 10 and 30 give {10, 30}. The array is filled from
      // the end, so if the specification has more keys than matching levels, the unfilled slots
      // stay 0 at the front.
      int [] treeLevelIds = tradeTree_.groupingClause().getSpecifiedLevelIds();
      int [] reportLevelIds = new int[fieldSpecs_.size()];
      int j = reportLevelIds.length;
      for (int i = treeLevelIds.length - 1; i >= 0; i--)
         if (null != fields(OMS.tradeEntityName(treeLevelIds[i])))
            reportLevelIds[--j] = treeLevelIds[i];
      return reportLevelIds;
      }

   /**
    * Gets report parameters for dependent fields.
    */
   public Object parameters()
      {
      return parameters_;
      }

   /**
    * Returns total number of fields listed in all field specifications.
    */
   int totalNumberOfFields()
      {
      return union_.size();
      }

   /**
    * Returns trade tree which is the source of the report.
    */
   public final OMSTradeTree tradeTree()
      {
      return tradeTree_;
      }

   /**
    * Returns corresponding data in string format as required for the nodes style of reports
    */
   public String nodesResultToString()
      {
      // Each line holds a path and then tag=value pairs. A missing value prints as ???, and paths
      // with no tags or no values are skipped.
      Hashtable ht = nodesRepr_;
      String s = "nodes report ";
      for (Enumeration en = ht.keys(); en.hasMoreElements(); )
         {
         String key = (String) en.nextElement();
         int [] tags = (int []) fieldSpecs_.get(key);
         if (null == tags)
            continue;
         ELTValue[] values = (ELTValue[])ht.get(key);
         if (null == values)
            continue;
         s += "\n" + key + "\t\t";
         for (int i=0; i<values.length; i++)
            {
            s += "\t" + tags[i] + "=";
            if (null == values[i])
               s += "???";
            else
               s += values[i].stringValue();
            }
         }
      return s;
      }

   /**
    * Returns array of portfolio IDs.
    */
   public int[] portfolioIds()
      {
      return tq_.sysQuery().portfolioIds();
      }

   /**
    * Returns array of recursive flags.
    */
   public boolean[] recursiveFlags()
      {
      return tq_.sysQuery().recursiveFlags();
      }

   /**
    * Returns group clause of the underlying trade query.
    */
   public OMSGroupingClause groupingClause()
      {
      return tq_.groupingClause();
      }

   /**
    * Returns underlying sys query.
    */
   public final OMSysQuery sysQuery()
      {
      return tq_.sysQuery();
      }

   //---------------------------------------------------------
   // Private methods

   /**
    * Collects the distinct field tag keys of all field specifications.
    */
   private Vector unionFields(Hashtable fieldSpecs)
      {
      if (null == fieldSpecs || fieldSpecs.size() <= 0)
         throw new IllegalArgumentException("Bad call of OMSTradeReport.unionFields()");
      Vector union = new Vector(10, 5);
      for (Enumeration en = fieldSpecs.elements(); en.hasMoreElements(); )
         {
         int [] tags = (int []) en.nextElement();
         Integer intObj;
         for (int i = 0; i < tags.length; i++)
            {
            // The union holds field tag keys rather than raw tags, so tags with the same key count
            // once.
            intObj = ELT.getFieldTagKey(tags[i]);
            if (!union.contains(intObj))
               union.addElement(intObj);
            }
         }
      return union;
      }

   /**
    * Gets the vector of all fields from all field specifications.
    * The vector contains integer OMSField keys.
    */
   Vector allFields()
      {
      return union_;
      }

   /**
    * Just gets value of the specified field from the specified node.
    * Parameterized fields are read for this report's id.
    * @param te  TradeEntiry to get value from
    * @param tag field tag of the value
    */
   private ELTValue getValue(TradeEntity te, int tag)
      {
      // A null entity yields a null value.
      if (null == te)
         return null;
      ELTValue eval = null;
      // Parameterized fields are read under this report's id, so each report sees its own value.
      if(OMSBusinessFieldsMetaData.isParameterized(tag))
         eval = te.getValue(tag, reportId());
      else
         eval = te.getValue(tag);
      return eval;
      }

   /**
    * For tree style reports checks that every level of the field specifications
    * is one of the levels of the underlying trade query.
    * @param fieldSpecs field specification to be tested
    * @param reportStyle intended style of the report
    */
   private boolean test(Hashtable fieldSpecs, int reportStyle)
      {
      // Only tree style is checked.
      if (1 != reportStyle) //only TREE_STYLE is checked
         return true;
      if (null == tq_)
         return true; //We cannot fail our test!
      String [] levelNames = tq_.elementNames();
      int levelCount = levelNames.length;
      boolean found;
      for (Enumeration en = fieldSpecs.keys(); en.hasMoreElements(); )
         {
         String levelName = (String) en.nextElement();
         found = false;
         // Level names are compared without regard to case.
         for (int i = 0; i < levelCount && !found; i++) //no Integer wrappers are used
            if (levelName.equalsIgnoreCase(levelNames[i]))
               found = true;
         if (!found)
            return false;
         }
      return true;
      }

   /**
    * Checks if the specified tradeEntity matches the restrictions.
    */
   private boolean matches(TradeEntity te)
      {
      // A level with no restriction admits all of its nodes. A listed level admits only the names
      // in its array, compared without regard to case, and an empty array admits none.
      if (null == restrSpecs_)
         return true;
      String kindName = te.levelName();
      if (!restrSpecs_.containsKey(kindName))
         return true;
      String [] ids = (String []) restrSpecs_.get(kindName);
      String teName = te.name();
      boolean found = false;
      for (int i = ids.length - 1; i >= 0 && !found; i--) //no Integer wrappers are used
         if (teName.equalsIgnoreCase(ids[i]))
            found = true;
      return found;
      }

   /**
    * For each level, returns the tags of the first specification that are absent from the second.
    * A level missing from the second is copied whole; a level with nothing left is omitted; when
    * no tag is shared, the original array is reused. For example, {A:[1,2,3]} against {A:[2]}
    * gives {A:[1,3]}.
    */
   static Hashtable getXor(Hashtable fieldSpecs1, Hashtable fieldSpecs2)
      {
      Hashtable xorFields = new Hashtable(fieldSpecs1.size(), 1);
      for (Enumeration levelIds = fieldSpecs1.keys(); levelIds.hasMoreElements(); )
         {
         String Id = (String) levelIds.nextElement();
         if (!fieldSpecs2.containsKey(Id))
            {
            xorFields.put(Id, fieldSpecs1.get(Id));
            continue;
            }
         int [] tags1 = (int []) fieldSpecs1.get(Id);
         int [] tags2 = (int []) fieldSpecs2.get(Id);
         // Sized for the worst case, then trimmed to count.
         int [] tagsXor = new int[tags1.length];//max possible number of new fields
         for (int n = 0; n < tagsXor.length; n++)
            tagsXor[n] = 0;
         int count = 0;
         boolean found = false;
         for (int i = 0; i < tags1.length; i++)
            {
            found = false;
            for (int j = 0; j < tags2.length && !found; j++)
               if (tags2[j] == tags1[i])
                  found = true;
            if (!found)
               tagsXor[count++] = tags1[i];
            }
         if (count == 0)
            continue;
         if (count == tags1.length)
            {
            xorFields.put(Id, tags1);
            continue;
            }
         int [] out = new int[count];
         for (int k = 0; k < count; k++)
            out[k] = tagsXor[k];
         xorFields.put(Id, out);
         }
      return xorFields;
      }

   /**
    * Gets obsolete field specifications to further detach report from.
    */
   private static Hashtable getObsoleteFields(Hashtable newFieldSpecs, Hashtable oldFieldSpecs)
      {
      return getXor(oldFieldSpecs, newFieldSpecs);
      }

   /**
    * Gets added field specifications to attach new report to.
    */
   private static Hashtable getAddedFields(Hashtable newFieldSpecs, Hashtable oldFieldSpecs)
      {
      return getXor(newFieldSpecs, oldFieldSpecs);
      }

   /**
    * Produces the same result as getXor(oldFieldSpecs, newFieldSpecs).
    */
   private static Hashtable getObsoleteFieldsByScan(Hashtable newFieldSpecs, Hashtable oldFieldSpecs)
      {
      Hashtable obsoleteFields = new Hashtable(oldFieldSpecs.size(), 1);
      for (Enumeration levelIds = oldFieldSpecs.keys(); levelIds.hasMoreElements(); )
         {
         String Id = (String) levelIds.nextElement();
         if (!newFieldSpecs.containsKey(Id))
            {
            obsoleteFields.put(Id, oldFieldSpecs.get(Id));
            continue;
            }
         int [] oldTags = (int []) oldFieldSpecs.get(Id);
         int [] newTags = (int []) newFieldSpecs.get(Id);
         int [] obsolete = new int[oldTags.length];
         for (int n = 0; n < obsolete.length; n++)
            obsolete[n] = 0;
         int count = 0;
         boolean found = false;
         for (int i = 0; i < oldTags.length; i++)
            {
            found = false;
            for (int j = 0; j < newTags.length && !found; j++)
               if (newTags[j] == oldTags[i])
                  found = true;
            if (!found)
               obsolete[count++] = oldTags[i];
            }
         if (count == 0)
            continue;
         if (count == oldTags.length)
            {
            obsoleteFields.put(Id, oldTags);
            continue;
            }
         int [] out = new int[count];
         for (int k = 0; k < count; k++)
            out[k] = obsolete[k];
         obsoleteFields.put(Id, out);
         }
      return obsoleteFields;
      }

   /**
    * Compares at the level of the flattened union of field keys, ignoring which level a field
    * belongs to.
    */
   private Vector getObsoleteFieldsOld(Hashtable newFieldSpecs)
      {
      Vector obsoleteFields = new Vector(union_.size(), 1);
      Vector newUnion = unionFields(newFieldSpecs);
      for (Enumeration en = union_.elements(); en.hasMoreElements(); )
         {
         Integer intObj = (Integer) en.nextElement();
         if (!newUnion.contains(intObj))
            obsoleteFields.addElement(intObj);
         }
      return obsoleteFields;
      }

   private Vector getAddedFieldsOld(Hashtable newFieldSpecs)
      {
      Vector addedFields = new Vector(union_.size(), 1);
      Vector newUnion = unionFields(newFieldSpecs);
      for (Enumeration en = newUnion.elements(); en.hasMoreElements(); )
        {
        Integer intObj = (Integer) en.nextElement();
        if (!union_.contains(intObj))
          addedFields.addElement(intObj);
        }
      return addedFields;
      }

   /**
    * For each level, returns the names that the new restrictions drop. A level absent from the new
    * restrictions is returned whole.
    */
   private Hashtable getObsoleteNodes(Hashtable newRestrSpecs)
      {
      Hashtable obsoleteNodes = new Hashtable(1, 1);
      if (null == restrSpecs_)
         return obsoleteNodes;
      for (Enumeration en = restrSpecs_.keys(); en.hasMoreElements(); )
        {
        String key = (String) en.nextElement();
        if (!newRestrSpecs.containsKey(key))
           obsoleteNodes.put(key, restrSpecs_.get(key));
        else
           {
           Object [] obs = xor((String [])restrSpecs_.get(key), (String [])newRestrSpecs.get(key));
           if (0 < obs.length)
              obsoleteNodes.put(key, obs);
           }
        }
      return obsoleteNodes;
      }

   /**
    * For each level, returns the names that the new restrictions introduce. A level absent from
    * the current restrictions is returned whole.
    */
   private Hashtable getNodesToAdd(Hashtable newRestrSpecs)
      {
      Hashtable addedNodes = new Hashtable(1, 1);
      for (Enumeration en = newRestrSpecs.keys(); en.hasMoreElements(); )
        {
        String key = (String) en.nextElement();
        if (null == restrSpecs_ || !restrSpecs_.containsKey(key))
           addedNodes.put(key, newRestrSpecs.get(key));
        else
           {
           Object [] added = xor((String [])newRestrSpecs.get(key), (String [])restrSpecs_.get(key));
           if (0 < added.length)
              addedNodes.put(key, added);
           }
        }
      return addedNodes;
      }

   /**
    * Returns all parameterized fields from all field specifications.
    */
   private Vector getParameterizedFields()
      {
      Vector parameterizedFields = new Vector(2, 1);
      for (Enumeration en = union_.elements(); en.hasMoreElements(); )
        {
        Integer intObj = (Integer) en.nextElement();
        if (OMSBusinessFieldsMetaData.getFieldMetaData(intObj.intValue()).isParameterized())
           parameterizedFields.addElement(intObj);
        }
      return parameterizedFields;
      }

   /**
    * Returns the elements of arr1 that are not contained in arr2.
    */
   private static int[] xor(int[] arr1, int[] arr2)
      {
      // Order of arr1 is kept. For example, {1,2,3} against {2} gives {1,3}.
      int[] out = new int[arr1.length];
      int k = 0, l = arr2.length;
      boolean found;
      for (int i = 0, iMax = arr1.length; i < iMax; i++)
         {
         found = false;
         for (int j = 0, jMax = arr2.length; j < l && !found; j++)
            if (arr1[i] == arr2[j])
                found = true;
          if (!found)
             out[k++] = arr1[i];
         }
      int[] trunc = new int[k];
      for (int i = 0; i < k; i++)
         trunc[i] = out[i];
      return trunc;
      }

   private static Object[] xor(Object[] arr1, Object[] arr2)
      {
      Object[] out = new Object[arr1.length];
      int k = 0, l = arr2.length;
      boolean found;
      for (int i = 0, iMax = arr1.length; i < iMax; i++)
         {
         found = false;
         for (int j = 0, jMax = arr2.length; j < l && !found; j++)
            if (arr1[i].equals(arr2[j]))
               found = true;
         if (!found)
            out[k++] = arr1[i];
        }
      Object[] trunc = new Object[k];
      for (int i = 0; i < k; i++)
         trunc[i] = out[i];
      return trunc;
      }

   //---------------------------------------------------------
   // Fields

   private String reportId_ = "unknown";
   private int reportStyle_;
   private Object parameters_;
   private Hashtable fieldSpecs_; //level name -> array of field tags
   private Hashtable restrSpecs_; //level name -> array of allowed node names
   private OMSTradeTree tradeTree_; //source tree of the report
   private OMSTradeQuery tq_;
   private OMSTradeReportTree reportTree_;
   /**
    * Path -> values in the order of that path's tags; used only in nodes style.
    */
   private Hashtable nodesRepr_;
   private Vector union_; //union of fields listed in fieldSpecs_
   private Hashtable nodes_; //obsolete
   private boolean running_ = false;

   OMSTreeIndexProperties reportTreeIndexProperties_ = null;

   /**
    * One duplicator per report. It is an inner class so it can read fieldSpecs_ and matches() of
    * this report.
    */
   private TradeReportDuplicator duplicator_ = new TradeReportDuplicator();
   public IOMSTreeDuplicator duplicator()
      {
      return duplicator_;
      }

   /**
    * Passed to attachFields() to ask for immediate calculation.
    */
   private static final boolean CALC_NOW = true;

   class TradeReportDuplicator implements IOMSTreeDuplicator
       {
       private Hashtable srcNode2dupNode_ = null;

       public TradeReportDuplicator()
          {
          }

       /**
        * A report node caches string forms of its values, and they are dropped whenever the source
        * changes. Sources that are not trade entities are ignored.
        */
       public void updateNode(Node src, Node trg)
         {
         if (!(src instanceof TradeEntity))
            {
            return;
            }
         ((OMSTradeReportNode)trg).invalidateStringValues();
         }

       /**
        * Source nodes that are not trade entities get an empty report node, so the tree structure
        * is still copied.
        */
       public Node duplicateNode(Node te)
          {
          OMSTradeReportNode dn = null;
          if (!(te instanceof TradeEntity))
             {
             dn = new OMSTradeReportNode();
             }
          else
             {
             dn = new OMSTradeReportNode(OMSTradeReport.this, (TradeEntity)te);
             }
          return dn;
          }

       /**
        * A node is copied only if it is a trade entity, its level has fields in the specification,
        * and it passes the restrictions.
        */
       public boolean needDuplication(Node n)
         {
         if (!(n instanceof TradeEntity))
            {
            return false;
            }
         TradeEntity te = (TradeEntity) n;
         if (null == fieldSpecs_.get(te.levelName()))
            {
            return false;
            }
         if (!matches(te))
            {
            return false;
            }
         return true;
         }

       public Node getDuplicatedNode(Node src)
          {
          return (Node)srcNode2dupNode_.get(src);
          }

       public Node putDuplicatedNode(Node src, Node dupl)
          {
          return (Node)srcNode2dupNode_.put(src, dupl);
          }
       }
   }
