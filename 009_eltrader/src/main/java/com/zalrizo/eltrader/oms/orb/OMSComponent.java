/*
 * Serves OMS requests arriving over CORBA or from local callers: it creates, looks up and removes
 * trade reports, forwards messages, and edits executions, trades and messages through the
 * process-wide OMSystem message dictionary. Reports live in tradeReports_ and their trees in
 * tradeTrees_; creation and removal lock on tradeReports_. In central mode each report-level call
 * is first routed through getComponentForTradeReport, which maps the report name to a registered
 * remote component (exact name, then prefix mask, then a pool pick) and forwards the call unless
 * the answer is this object. Nearly every entry point refuses callers that came in through the
 * CORBA skeleton while GlobalSystem reports the process as not ready; isCorbaCall detects such
 * callers by inspecting the stack.
 */
package com.zalrizo.eltrader.oms.orb;

import com.zalrizo.corba.Orb;
import com.zalrizo.corba.OrbObjectLocator;
import com.zalrizo.corba.OrbObjectLocatorException;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.OMSTradeTree;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.orb.OrbException;
import com.zalrizo.orb.OrbUserTicket;
import com.zalrizo.orb.Severity;
import com.zalrizo.orb.util.ObjectReferenceAgent;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Extends the generated skeleton base; isCorbaCall relies on that base class name appearing on the
 * stack of any remotely dispatched call.
 */
public class OMSComponent extends _IOMSComponentImplBase
{
   // CONSTRUCTORS
   
   public OMSComponent(String name)
   {
      super(name);
      // The servant is connected to the ORB before any central-mode state exists, so a remote call
      // could in principle arrive while the maps below are still null.
      Orb.getORB().connect(this);
      
      // The component registry, routing maps and masks are only created in central mode; in any
      // other mode they stay null, so every method that touches them must check isCentralMode
      // first.
      if (OMSystem.isCentralMode())
      {
         components_ = new HashMap(13);
         dedicatedComponents_ = new HashSet(7);
         componentsAgent_ = new ObjectReferenceAgent();
         reportToComponentMap_ = new HashMap(31);
         reportNameMasks_ = new ArrayList(7);
         
         // The dedicated list names components that are reserved for specific reports and are
         // passed over when a report is placed by pool selection.
         String[] dedicatedComponentNames = OMSystem.config().getPropertyArrayValue("dedicatedOMSComponents", true, (String[])null);
         Configurator reportNames = OMSystem.config().getPropertyConfiguratorValue("reportToOMSComponentMap", null);
         
         if (null != dedicatedComponentNames)
            for (int i = dedicatedComponentNames.length - 1; i >= 0; --i) 
               dedicatedComponents_.add(dedicatedComponentNames[i]);
            
         // Each entry maps a report name to a component name, and it is kept only if that
         // component is listed as dedicated; every other entry is logged as an error and dropped.
         if (null != reportNames)
         {
            for (Iterator i = reportNames.keys(); i.hasNext(); /**/)
            {
               String reportName = (String)i.next();
               String componentName = reportNames.getPropertyStringValue(reportName, null);
               
               if (null != componentName  &&  dedicatedComponents_.contains(componentName))
               {
                  OMSystem.getLogFacility().debug().
                     write(this, 2, new Object[]{"reserving report '", reportName, "' for ", componentName});

                  // a trailing '*' turns the report name into a prefix mask
                  if (reportName.lastIndexOf('*') > 0)
                  {
                     reportName = reportName.substring(0, reportName.lastIndexOf('*'));
                     reportNameMasks_.add(reportName);
                  }

                  // Masks and exact names share this map, so a mask's component is found by
                  // looking up the stripped prefix itself.
                  reportToComponentMap_.put(reportName, componentName);
               }
               else OMSystem.getLogFacility().error().
                  write(this, new Object[]{"failed to reserve report '", reportName, "' for ", componentName});
            }
         }
      }
   }
   
   // PUBLIC
   
   public IOMSTradeReport createTradeReport(OMSDTradeReportSpec spec) throws OrbException
   {
      // Only remote callers are refused during startup; the same call made from inside the process
      // goes through, because the stack then lacks the skeleton class.
      if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
          throw new OrbException (Severity.SEVERITY_FATAL, "Process is starting up.", "OMSComponent.createTradeReport");
      }
      // Creates the report as normal priority.
      return createTradeReport(spec, false);
   }
   
   /**
    * Creates the report locally, or in central mode on whichever component the router assigns;
    * duplicate names are rejected under the tradeReports_ lock.
    */
   public IOMSTradeReport createTradeReport(OMSDTradeReportSpec spec, boolean isTopPriority) throws OrbException
   {
      try
      {
         if (OMSystem.isCentralMode())
         {
            IOMSComponent component = getComponentForTradeReport(spec.name);
            if (null == component)
               throw new OrbException(Severity.SEVERITY_WARNING, "Could not get an OMS component for report " + spec.name, "OMSComponent.createTradeReport");
            // Forwarding goes through the one-argument overload on the target, so a top-priority
            // flag is not carried across to another component.
            if (component != this) return component.createTradeReport(spec);
         }
            
         // Holding the lock across the existence check and the put keeps two concurrent creations
         // of the same name from both succeeding.
         synchronized (tradeReports_)
         {
            // In central mode this lookup routes again, but the router returns this object for the
            // name, so the check reads the local table.
            if (null != getTradeReport(spec.name)) 
               throw new OrbException(Severity.SEVERITY_WARNING,
                  "Report with name " + spec.name + " already exists", "OMSComponent.createTradeReport");
                  
            OMSTradeReportServer tradeReportServer = new OMSTradeReportServer(spec, isTopPriority);

            tradeReports_.put(spec.name, tradeReportServer);
            // The report's tree is registered under the report name, which is what lets
            // removeTradeReport later recognise the tree as belonging to this report.
            registerTradeTree(spec.name, tradeReportServer.tradeReport().tradeTree());

            OMSystem.getLogFacility().debug().write(this, 2, new Object[]{"Created trade report: ", spec.name});
            return tradeReportServer;
         }
      }
      catch (Throwable e)
      {
         // Any Throwable other than an OrbException, Errors included, is logged and replaced by a
         // warning-level OrbException that carries only the report name.
         if (e instanceof OrbException) throw (OrbException)e;
         OMSystem.getLogFacility().error().write(this, 0, e);
         throw new OrbException(Severity.SEVERITY_WARNING, "Failed to create trade report " + spec.name, "OMSComponent.createTradeReport");
      }
   }
   
   /**
    * Same routing, locking and duplicate check as createTradeReport, but the report is built from
    * explicit portfolios, grouping and field sets instead of a spec.
    */
   public IOMSTradeReport addTradeReport(String name, int[] portfolios, boolean recursive, OMSDGroupBy[] grouping, OMSDFieldSet[] fields) throws OrbException
   {
      if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
          throw new OrbException (Severity.SEVERITY_FATAL, "Process is starting up.", "OMSComponent.addTradeReport");
      }
      try
      {
         if (OMSystem.isCentralMode())
         {
            IOMSComponent component = getComponentForTradeReport(name);
            if (null == component) throw new OrbException(Severity.SEVERITY_WARNING,
               "Could not get an OMS component for report " + name, "OMSComponent.addTradeReport");
            // The forwarded call goes through the remote component's own startup guard.
            if (component != this) return component.addTradeReport(name, portfolios, recursive, grouping, fields);
         }
            
         synchronized (tradeReports_)
         {
            if (null != getTradeReport(name)) 
               throw new OrbException(Severity.SEVERITY_WARNING,
                  "Report with name " + name + " already exists", "OMSComponent.addTradeReport");
            
            OMSTradeReportServer tradeReportServer = new OMSTradeReportServer(name, portfolios, recursive, grouping, fields);
            
            tradeReports_.put(name, tradeReportServer);
            registerTradeTree(name, tradeReportServer.tradeReport().tradeTree());

            OMSystem.getLogFacility().debug().write(this, 2, new Object[]{"Created trade report: ", name});
            return tradeReportServer;
         }
      }
      catch (Exception e)
      {
         if (e instanceof OrbException) throw (OrbException)e;
         OMSystem.getLogFacility().error().write(this, 0, e);
         throw new OrbException(Severity.SEVERITY_WARNING, "Failed to create trade report " + name, "OMSComponent.addTradeReport");
      }
   }
   
   public IOMSTradeReport addTradeReportToTree(String name, String tradeTreeName, OMSDFieldSet[] fields) throws OrbException
   {
      if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
          throw new OrbException (Severity.SEVERITY_FATAL, "Process is starting up.", "OMSComponent.addTradeReportToTree");
      }
      try
      {
         if (OMSystem.isCentralMode())
         {
            IOMSComponent component = getComponentForTradeReport(name);
            if (null == component) throw new OrbException(Severity.SEVERITY_WARNING,
               "Could not get an OMS component for report " + name, "OMSComponent.addTradeReportToTree");
            if (component != this) return component.addTradeReportToTree(name, tradeTreeName, fields);
         }
            
         synchronized (tradeReports_)
         {
            // The tree must already be registered here, by an earlier report creation or by
            // registerTradeTree; otherwise the call fails with a warning.
            OMSTradeTree tree = (OMSTradeTree)tradeTrees_.get(tradeTreeName);
            if (null == tree) throw new OrbException(Severity.SEVERITY_WARNING,
               "Trade tree with name " + tradeTreeName + " is not available", "OMSComponent.addTradeReportToTree");
            
            // The new report attaches to the existing tree and registers no tree of its own, so
            // removing it later leaves the shared tree in place.
            OMSTradeReportServer tradeReport = new OMSTradeReportServer(name, tree, fields);
            
            tradeReports_.put(name, tradeReport);
            
            OMSystem.getLogFacility().debug().write(this, 2, new Object[]{"Created trade report: ", name});
            return tradeReport;
         }
      }
      catch (Exception e)
      {
         if (e instanceof OrbException) throw (OrbException)e;
         OMSystem.getLogFacility().error().write(this, 0, e);
         throw new OrbException(Severity.SEVERITY_WARNING, 
            "Failed to add trade report " + name + " to tree " + tradeTreeName, "OMSComponent.addTradeReportToTree");
      }
   }
   
   /**
    * Removal has no startup guard, so it also runs during shutdown from uninitialize.
    */
   public void removeTradeReport(String name) throws OrbException
   {
      if (OMSystem.isCentralMode())
      {
         IOMSComponent component = getComponentForTradeReport(name);
         if (null == component) throw new OrbException(Severity.SEVERITY_WARNING,
            "Could not get an OMS component for report " + name, "OMSComponent.removeTradeReport");
         // The remote removal's exceptions propagate unchanged to the caller.
         if (component != this) { component.removeTradeReport(name); return; }
      }
      
      synchronized (tradeReports_)
      {
         // The report is taken out of the table before its teardown, so it stays removed even when
         // uninitialize throws below.
         OMSTradeReportServer tradeReportServer = (OMSTradeReportServer)tradeReports_.remove(name);
         
         if (null == tradeReportServer) throw new OrbException(Severity.SEVERITY_WARNING,
            "Report with name " + name + " does not exist", "OMSComponent.removeTradeReport");
         
         try
         {
            if (null != tradeReportServer.tradeReport())
            {
               OMSTradeTree tree = tradeReportServer.tradeReport().tradeTree();
            
               // The tree is dropped only when it was registered under this report's own name and
               // countObservers reports zero. A tree shared with reports from
               // addTradeReportToTree, which are named differently, stays registered.
               if (tree.name().equals(name) && 0 == tree.countObservers()) unregisterTradeTree(name);
            }

            tradeReportServer.uninitialize();
            OMSystem.getLogFacility().debug().write(this, 2, new Object[]{"Removed trade report: ", name});
         }
         catch (Exception e)
         {
            OMSystem.getLogFacility().error().write(this, 0, e); 
            throw new OrbException(Severity.SEVERITY_WARNING, "Failed to remove trade report " + name, "OMSComponent.removeTradeReport");
         }
      }
   }
   
   /**
    * Hands the destination and field string to the peer; any failure is logged and reported to the
    * caller as a warning-level OrbException.
    */
   public void sendMessage(String transactionDestination, String fieldsString) throws OrbException
   {
      if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
          throw new OrbException (Severity.SEVERITY_FATAL, "Process is starting up.", "OMSComponent.sendMessage");
      }
      try
      {
         OMSystem.getPeer().sendMessage(transactionDestination, fieldsString);
      }
      catch (Exception e)
      {
         OMSystem.getLogFacility().error().write(this, 0, e); 
         throw new OrbException(Severity.SEVERITY_WARNING, "Failed to parse message", "OMSComponent.sendMessage");
      }
   }
   
   /**
    * Same wrapping as sendMessage, but the message goes to the peer's internal posting path.
    */
   public void postInternalMessage(String transactionDestination, String message) throws OrbException
   {
      if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
          throw new OrbException (Severity.SEVERITY_FATAL, "Process is starting up.", "OMSComponent.postInternalMessage");
      }
      try
      {
         OMSystem.getPeer().postInternalMessage(transactionDestination, message);
      }
      catch (Exception e)
      {
         OMSystem.getLogFacility().error().write(this, 0, e); 
         throw new OrbException(Severity.SEVERITY_WARNING, "Failed to parse message", "OMSComponent.postMessage");
      }
   }
   
   /**
    * Called with the report name when a report is created; a second tree registered under the same
    * name replaces the first.
    */
   public void registerTradeTree(String name, OMSTradeTree tradeTree)
   {
      tradeTrees_.put(name, tradeTree);
   }
   
   public void unregisterTradeTree(String name)
   {
      tradeTrees_.remove(name);
   }
   
   /**
    * Removes every hosted report, then disconnects the servant from the ORB.
    */
   public void uninitialize()
   {
      try
      {
         // The lock is re-entrant, so removeTradeReport can take the same monitor again for each
         // name.
         synchronized (tradeReports_)
         {
            for (Enumeration e = tradeReports_.keys(); e.hasMoreElements(); /**/)
               removeTradeReport((String)e.nextElement());
         }
      }
      catch (OrbException e)
      {
         // The first removal that fails ends the loop; the remaining reports are not removed, but
         // the ORB disconnect below still runs.
         OMSystem.getLogFacility().error().write(this, 0, e);
      }
      
      Orb.getORB().disconnect(this);
   }
   
   /**
    * Delegates the move to the message dictionary and returns its result; OrbExceptions pass
    * through and other exceptions become a warning naming the trade and target portfolio.
    */
   public boolean moveTradeToPortfolio(String tradeId, int destPortfolioId) throws OrbException
   {
      if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
          throw new OrbException (Severity.SEVERITY_FATAL, "Process is starting up.", "OMSComponent.moveTradeToPortfolio");
      }
      try
      {
         return OMSystem.messageDictionary().moveTrade(tradeId, destPortfolioId, true);
      }
      catch (Exception e)
      {
         if (e instanceof OrbException) throw (OrbException)e;
         OMSystem.getLogFacility().error().write(this, 0, e);
         throw new OrbException(Severity.SEVERITY_WARNING, "Failed to move trade '" + tradeId + "' to portfolio '" + destPortfolioId + "'", "OMSComponent.moveTradeToPortfolio");
      }
   }
   
   
   /**
    * Looks up a component by name through the ORB and adds it to both the name map and the
    * reference agent. The agent is the pool used for report placement, fan-out and listing.
    */
   public void registerOMSComponent(String name)
   {
      // A remote registration during startup is dropped silently rather than rejected.
      if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
          return;
      }
      if (!OMSystem.isCentralMode())
      {
         OMSystem.getLogFacility().error().write("Cannot register OMS components in non-central mode");
         return;
      }

      try
      {
         // Registration shares this lock with getComponentForTradeReport, so a lookup never sees
         // the name map and the agent half-updated.
         synchronized (componentsAgent_)
         {
            OMSystem.getLogFacility().info().write(1, "registering component: " + name + " ...");
            
            IOMSComponent component;
            
            try
            {
               component = (IOMSComponent)OrbObjectLocator.lookup(IOMSComponentHelper.class, name, Orb.getORB());
            }
            catch (OrbObjectLocatorException ex)
            {
               OMSystem.getLogFacility().error().write(ex);
               // If the lookup fails, nothing is recorded and the error is only logged.
               return;
            }
            
            // Re-registering an existing name replaces the map entry; the older reference is not
            // removed from the agent.
            components_.put(name, component);
            componentsAgent_.register(component);
            
            OMSystem.getLogFacility().info().write(1, "...done registering component");
         }
      }
      catch (Exception e)
      {
         OMSystem.getLogFacility().error().write("...failed to register component - ", e);
      }
   }
   
   /**
    * Returns null for unknown names, for failed routing and for remote calls during startup;
    * callers cannot tell these cases apart.
    */
   public IOMSTradeReport getTradeReport(String name)
   {
      if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
          return null;
      }
      try
      {
         if (OMSystem.isCentralMode())
         {
            IOMSComponent component = getComponentForTradeReport(name);
            if (null == component) throw new OrbException(Severity.SEVERITY_WARNING,
               "Could not get an OMS component for report " + name, "OMSComponent.getTradeReport");
            if (component != this) return component.getTradeReport(name);
         }
         
         // The cast relies on each stored OMSTradeReportServer also being an IOMSTradeReport.
         return (IOMSTradeReport)tradeReports_.get(name);
      }
      catch (Exception e)
      {
         OMSystem.getLogFacility().error().write(this, 0, e); 
         return null;
      }
   }
   
   /**
    * Merges local report names with those of every live remote component, without removing
    * duplicates.
    */
   public String[] getTradeReportList()
   {
      if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
          return null;
      }
      try
      {
         ArrayList allNames = new ArrayList(50);
         
         // Only the key snapshot is taken under the lock; the remote calls below run without
         // holding it.
         synchronized (tradeReports_)
         {
            for (Enumeration e = tradeReports_.keys(); e.hasMoreElements(); /**/)
               allNames.add(e.nextElement());
         }
         
         String[] names;
         
         if (OMSystem.isCentralMode())
         {
            for (Iterator componentsIterator = componentsAgent_.getReferenceCollection().iterator();
                 componentsIterator.hasNext(); /**/)
            {
               IOMSComponent component = (IOMSComponent)componentsIterator.next();
               if (component != this && !component._non_existent())
               {
                  // Each remote component answers from its own table. If any remote call throws,
                  // or returns null so that Arrays.asList fails, the whole result falls back to
                  // the empty array in the catch.
                  names = component.getTradeReportList();
                  allNames.addAll(Arrays.asList(names));
               }
            }
         }
         
         // The merged list is copied into a String array in insertion order: local names first,
         // then each remote component's names in agent order.
         names = new String[allNames.size()];
         
         int i = 0;
         for (Iterator it = allNames.iterator(); it.hasNext(); /**/)
            names[i++] = (String)it.next();
         
         return names;
      }
      catch (Exception e)
      {
         OMSystem.getLogFacility().error().write(this, 0, e); 
         return new String[0];
      }
   }
   
   /**
    * Lists only locally registered tree names; there is no central-mode fan-out here.
    */
   public String[] getTradeTreeList()
   {
      if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
          return null;
      }

      // The array is sized before the enumeration without holding a lock, so it assumes no tree is
      // registered or removed in between.
      String[] names = new String[tradeTrees_.size()];
      
      int i = 0;
      for (Enumeration e = tradeTrees_.keys(); e.hasMoreElements(); /**/)
         names[i++] = (String)e.nextElement();
      
      return names;
   }
   
   /**
    * Returns each message of the execution as an unordered field string, sorted by the messages'
    * natural ordering.
    */
   public String[] getExecutionMessages(String execId) throws OrbException
   {
      if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
          throw new OrbException (Severity.SEVERITY_FATAL, "Process is starting up.", "OMSComponent.getExecutionMessages");
      }
      OMSExecution exec = OMSystem.messageDictionary().getExecution(execId);
      if (null == exec)
         throw new OrbException(Severity.SEVERITY_WARNING, "Unknown execution '" + execId + "'", "OMSComponent.getExecutionMessages");
      
      try
      {
         ELTAppMessage[] messages = new ELTAppMessage[exec.messageCount()];
         String[] messagesStrings = new String[messages.length];

      
         // The array is filled from the end, so the slot count must equal messageCount(). A
         // mismatch throws an index or null error, which the catch turns into a warning.
         int i = messages.length - 1;

         for (Enumeration e = exec.elements(); e.hasMoreElements(); /**/)   
            messages[i--] = (ELTAppMessage)e.nextElement();
         
         // Arrays.sort uses ELTAppMessage's Comparable ordering, which decides the final order;
         // the reverse fill order does not.
         Arrays.sort(messages);
         
         for (i = messagesStrings.length - 1; i >= 0; i--)
            messagesStrings[i] = ((ELTMessage)messages[i]).getFields().stringValueUnordered();

         return messagesStrings;
      }
      catch (Exception e)
      {
         // Unlike the other wrappers here, this one does not log the underlying exception before
         // replacing it.
         throw new OrbException(Severity.SEVERITY_WARNING,
            "Failed to get messages belonging to execution '" + execId + "'", "OMSComponent.getExecutionMessages");
      }
   }
   
   /**
    * Records or overwrites a routing entry without checking that the component is registered. An
    * unknown component name later yields a null lookup, and getComponentForTradeReport then
    * assigns the report from the pool.
    */
   public void registerTradeReport(String reportName, String componentName) throws OrbException
   {
      if (!OMSystem.isCentralMode())
         throw new OrbException(Severity.SEVERITY_WARNING, "Cannot register reports in non-central OMS mode", "OMSComponent.registerTradeReport");
      
      reportToComponentMap_.put(reportName, componentName);
   }

   /**
    * Installs an already-built report server under a name; unlike the creation paths it registers
    * no tree and takes no lock on tradeReports_.
    */
   public void registerTradeReport(String reportName, OMSTradeReportServer tradeReportServer) throws OrbException
   {
      if (!GlobalSystem.isProcessReady() && isCorbaCall())
         throw new OrbException (
               Severity.SEVERITY_FATAL, "Process is starting up.",
               "OMSComponent.registerTradeReport");

      // In central mode this existence check goes through routing and can consult another
      // component's table.
      if (null != getTradeReport(reportName))
         throw new OrbException(Severity.SEVERITY_WARNING, "Report with name "
               + reportName + " already exists", "OMSComponent.createTradeReport");

      tradeReports_.put(reportName, tradeReportServer);

      OMSystem.getLogFacility().debug().write(this, 2, new Object[]{"Created trade report: ", reportName});
   }

   // Finds the component hosting the named report; if none is mapped, picks one from the pool
   // (preferring non-dedicated components) and remembers the choice
   final IOMSComponent getComponentForTradeReport(String name)
   {
      // Holding the agent lock keeps the routing map, the masks and the agent from changing while
      // a name is resolved and possibly assigned.
      synchronized (componentsAgent_)
      {
         IOMSComponent component = null;
         String componentName = (String)reportToComponentMap_.get(name);

         // Masks are checked only when the exact name has no entry, and in list order, so the
         // first configured mask that matches wins.
         if (null == componentName)
         {
            for (Iterator masksIterator = reportNameMasks_.iterator(); masksIterator.hasNext(); /**/)
            {
               String mask = (String)masksIterator.next();

               if (name.startsWith(mask))
               {
                  componentName = (String)reportToComponentMap_.get(mask);
                  if (null != componentName) break;
               }
            }
         }

         if (null != componentName)
         {
            component = (IOMSComponent)components_.get(componentName);

            // A stale reference is dropped from the agent, and its name is mapped to null rather
            // than removed, so the report falls through to a pool pick.
            if (null != component && component._non_existent())
            {
               componentsAgent_.unregister(component);
               components_.put(componentName, null);
               component = null;
            }
         }

         if (null == component)
         {
            // count bounds how many dedicated components may be skipped. With 3 registered and all
            // 3 dedicated, the pre-decrement reaches 0 on the third pick and the loop breaks; a
            // non-dedicated pick breaks at once with count above 0.
            int count = components_.size();

            for (/**/; ; /**/)
            {
               component = (IOMSComponent)componentsAgent_.getReference();

               // Assumes every reference handed out by the agent is a VisiBroker object, because
               // the cast is needed to read its registered name.
               if (!dedicatedComponents_.contains(((com.inprise.vbroker.CORBA.Object)component)._object_name())  ||  0 >= --count) break;
            }

            // When every try landed on a dedicated component, the next reference from the agent is
            // taken regardless of dedication.
            if (0 == count) component = (IOMSComponent)componentsAgent_.getReference();
            
            if (null != component)
            {
               componentName = ((com.inprise.vbroker.CORBA.Object)component)._object_name();
               // The report name itself, not a matching mask, is mapped to the chosen component,
               // so later calls for this report go straight to it.
               reportToComponentMap_.put(name, componentName);
            }
         }

         // Null only when the agent yields no reference, which the callers turn into a "could not
         // get an OMS component" warning.
         return component;
      }
   }
   
    /**
    * Obtains Config data required by each user 
    * to function on the client
    * 
    * @return Returns String containing object passed
    * @param OrbUserTicket userTicket
    * @param String clientType
    * @param String clientName
    */

    public final String getClientConfigData(
        OrbUserTicket userTicket,
        String clientType,
        String clientName)
        throws OrbException {
        // Builds a Configurator for the client by copying selected OMS properties and portfolio
        // data, and returns it as a string.
        if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
            throw new OrbException (Severity.SEVERITY_FATAL, "Process is starting up.", "OMSComponent.getClientConfigData");
        }
        Configurator omsProps = null;
            
        try 
        {
            omsProps = OMSystem.getConfigProperties();
            Configurator clientConfigData = new Configurator();
            
            // The CORBA ticket is converted to the utility UserTicket that the portfolio setup
            // lookup expects.
            UserTicket usrTkt = new UserTicket(userTicket.sessionId, userTicket.userId);

            String[] execBrokerList =
                omsProps.getPropertyArrayValue("execbroker_list", (String[]) null);
            // Each list property is copied only when it exists and is non-empty, so absent keys
            // are left out of the client's configuration rather than set to an empty value.
            if (execBrokerList != null && execBrokerList.length != 0)
            {
                clientConfigData.setPropertyValue("execbroker_list", execBrokerList);
            }

            String[] custodianList =
                omsProps.getPropertyArrayValue("custodian_list", (String[]) null);
            if (custodianList != null && custodianList.length != 0)
            {
                clientConfigData.setPropertyValue("custodian_list", custodianList);
            }

            String[] orderDestinationList =
                omsProps.getPropertyArrayValue("transactionDestinationsExposedToUser", (String[]) null);
            if (orderDestinationList != null && orderDestinationList.length != 0)
            {
                clientConfigData.setPropertyValue("transactionDestinationsExposedToUser", orderDestinationList);
            }

            String[] internalOrderDestinationList =
                omsProps.getPropertyArrayValue("internalTransactionDestinationsExposedToUser", (String[]) null);
            if (internalOrderDestinationList != null && internalOrderDestinationList.length != 0)
            {
                clientConfigData.setPropertyValue("internalTransactionDestinationsExposedToUser", internalOrderDestinationList);
            }

            String[] orderSenderList =
                omsProps.getPropertyArrayValue("order_sender_list", (String[]) null);
            if (orderSenderList != null && orderSenderList.length != 0)
            {
                clientConfigData.setPropertyValue("order_sender_list", orderSenderList);
            }
                
            String[] adjustableOrderFields =
                omsProps.getPropertyArrayValue("adjustableOrderFields", (String[]) null);
            if (adjustableOrderFields != null && adjustableOrderFields.length != 0)
            {
                clientConfigData.setPropertyValue("adjustableOrderFields", adjustableOrderFields);
            }

            // The portfolio hierarchy is always included, under the key spelled exactly as written
            // here.
            clientConfigData.setPropertyValue("PortfolioHierarhy", 
                OMSystem.getPortfolioHierarchyData().stringValue());
            
            // A user without portfolio setup still gets the rest of the configuration; the gap is
            // only logged.
            XMLData pfSetupData = OMSystem.getPortfolioSetupData(usrTkt);
            if (null == pfSetupData)
            {
                OMSystem.getLogFacility().error().write("no portfolio setup could be found for user " + usrTkt.getUserId());
            }
            else
            {
                clientConfigData.setPropertyValue("PortfolioSetup", pfSetupData.stringValue());
            }
            return clientConfigData.toStringValue();
        }
        catch (Exception ex)
        {
            // Any failure, including missing OMS properties, is logged and reported without
            // detail.
            OMSystem.getLogFacility().error().write(ex);
            throw new OrbException (Severity.SEVERITY_WARNING, 
                "Failed to get client configuration data", 
                "OMSComponent.getClientConfigData");
        }
    }
   
    /**
     * Obtains execution messages from last active execution data belonging to a trade.
     * 
     * @return Returns String[] array of messages belonging to the trade's latest active execution
     * @throws OrbException if a message cannot be retrieved
     * @param String tradeId
     */   
   public final String[] getLatestActiveExecutionMessages(String tradeId) throws OrbException
    {
        // Like getExecutionMessages, but the execution is resolved from the trade's latest active
        // execution; an unknown trade and a trade with no active execution each fail before any
        // message is read.
        if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
            throw new OrbException (Severity.SEVERITY_FATAL, "Process is starting up.", "OMSComponent.getLatestActiveExecutionMessages");
        }

        OMSTrade trade = OMSystem.messageDictionary().getTrade(tradeId);
        if (trade == null)
        {
            throw new OrbException(Severity.SEVERITY_WARNING, 
                "Unknown trade '" + tradeId + "'", "OMSComponent.getLatestActiveExecutionMessages");
        }
        OMSExecution exec = trade.getLatestActiveExecution();
        if (exec == null)
        {
            throw new OrbException(Severity.SEVERITY_WARNING, 
                "'" + tradeId + "' contains no active executions ",
                "OMSComponent.getLatestActiveExecutionMessages");
        }
      
        try
        {
            // Same fill-from-the-end then sort sequence as getExecutionMessages, so messageCount()
            // must match the enumeration length.
            ELTAppMessage[] messages = new ELTAppMessage[exec.messageCount()];
            String[] messagesStrings = new String[messages.length];
         
            int i = messages.length - 1;
            for (Enumeration e = exec.elements(); e.hasMoreElements(); /**/)
            {
                messages[i--] = (ELTAppMessage)e.nextElement();
            }
            Arrays.sort(messages);
            for (i = messagesStrings.length - 1; i >= 0; i--)
            {
                messagesStrings[i] = ((ELTMessage)messages[i]).getFields().stringValueUnordered();
            }
            return messagesStrings;
        }
        catch (Exception ex)
        {
            OMSystem.getLogFacility().error().write(ex);
            throw new OrbException(Severity.SEVERITY_WARNING, 
                "Failed to get messages belonging to trade '" + tradeId + "', execution '" + 
                exec.executionId() + "'", "OMSComponent.getLatestActiveExecutionMessages");
        }
    }
    
    /**
     * Retrieves this execution's original request message.
     * @param execId execution whose request message to retrieve
     * @return execution request message
     * @throws OrbException if a message cannot be retrieved
     */
    public final String getExecutionRequestMessage(String execId) throws OrbException
    {
        if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
            throw new OrbException (Severity.SEVERITY_FATAL, "Process is starting up.", "OMSComponent.getExecutionRequestMessage");
        }

        // Returns the execution's order, its originating request, as an unordered field string.
        OMSExecution exec = OMSystem.messageDictionary().getExecution(execId);
        if (null == exec)
            throw new OrbException(Severity.SEVERITY_WARNING, 
                "Unknown execution '" + execId + "'", "OMSComponent.getExecutionRequestMessage");
      
        try
        {
            return ((ELTMessage)exec.order()).getFields().stringValueUnordered();
        }
        catch (Exception ex)
        {
            OMSystem.getLogFacility().error().write(ex);
            throw new OrbException(Severity.SEVERITY_WARNING, 
                "Failed to get request message belonging to execution '" + execId + "'",
                "OMSComponent.getExecutionRequestMessage");
        }
    }
    
    /**
     * Retrieves the original request message of this trade's latest active execution.
     * 
     * @param tradeId trade whose request message to retrieve
     * @return execution request message
     * @throws OrbException if a message cannot be retrieved
     */
    public final String getLatestActiveExecutionRequestMessage(String tradeId) throws OrbException
    {
        if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
            throw new OrbException (Severity.SEVERITY_FATAL, "Process is starting up.", "OMSComponent.getLatestActiveExecutionRequestMessage");
        }

        // Resolves the trade's latest active execution and returns its order as an unordered field
        // string.
        OMSTrade trade = OMSystem.messageDictionary().getTrade(tradeId);
        if (trade == null)
        {
            throw new OrbException(Severity.SEVERITY_WARNING, 
                "Unknown trade '" + tradeId + "'", 
                "OMSComponent.getLatestActiveExecutionRequestMessage");
        }
        OMSExecution exec = trade.getLatestActiveExecution();
        if (exec == null)
        {
            throw new OrbException(Severity.SEVERITY_WARNING, 
                "'" + tradeId + "' contains no active executions ",
                "OMSComponent.getLatestActiveExecutionRequestMessage");
        }
        try
        {
            return ((ELTMessage)exec.order()).getFields().stringValueUnordered();
        }
        catch (IOException ex)
        {
            OMSystem.getLogFacility().error().write(ex);
            throw new OrbException(Severity.SEVERITY_WARNING, 
                "Failed to get latest active request message belonging to trade '" + tradeId 
                + "', execution '" + exec.executionId() + "'",
                "OMSComponent.getLatestActiveExecutionRequestMessage");
        }
    }
   
    /**
     * Returns the executionIds belonging to this trade.
     * 
     * @param tradeId trade whose executionIds to retrieve
     * @return array of this trade's executionIds
     * @throws OrbException if data cannot be retrieved. Reason is
     * included in exception message.
     */
    public final String[] getTradeExecutionIds(String tradeId) throws OrbException
    {
        if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
            throw new OrbException (Severity.SEVERITY_FATAL, "Process is starting up.", "OMSComponent.getTradeExecutionIds");
        }

        // Returns the execution ids of all of the trade's children, in the order of
        // getChildrenIds.
        OMSTrade trade = OMSystem.messageDictionary().getTrade(tradeId);
        if (trade == null)
        {
            throw new OrbException(Severity.SEVERITY_WARNING, 
                "Unknown trade '" + tradeId + "'", "OMSComponent.getTradeExecutionIds");
        }

        int [] executionIds = trade.getChildrenIds();
        String [] execIdStrings =  new String[executionIds.length];
        for (int i = executionIds.length - 1; i >= 0; i--)
        {
            // Every child is assumed to be an OMSExecution; a child of another type throws a
            // ClassCastException, which is not wrapped.
            OMSExecution execution = (OMSExecution)trade.getChild(executionIds[i]);
            execIdStrings[i] = execution.executionId();
        }
        return execIdStrings;
    }
    
    
    /**
     * Causes specified message to be changed and applied to execution.
     * @param messageId id of message to change
     * @param changeCommand indicates how to apply fields belonging to this update,
     * i.e. add field, remove field, change all fields, etc.
     * @param newFields fields to be applied to object, formatted as string
     * @return a String holding updated message's data
     * @throws OrbException if message cannot be updated. The reason is contained in the exception message.
     */
    public String changeMessage(int messageId, int changeCommand, String newFields)
        throws OrbException
    {
        if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
            throw new OrbException (Severity.SEVERITY_FATAL, "Process is starting up.", "OMSComponent.changeMessage");
        }

        try
        {
            // The edit is applied to the local dictionary first, and only its result is returned
            // to the caller.
            ELTFieldGroup retVal = OMSystem.messageDictionary().changeMessage(messageId, changeCommand, ELTFieldGroup.valueOf(newFields));

            // In central mode the same edit is replayed on every other live component, using the
            // original field string, so their dictionaries stay in step. A remote failure aborts
            // the rest of the fan-out after the local change has already been applied.
            if (OMSystem.isCentralMode())
            {
               for (Iterator componentsIterator = componentsAgent_.getReferenceCollection().iterator();
                    componentsIterator.hasNext(); /**/)
               {
                  IOMSComponent component = (IOMSComponent)componentsIterator.next();
                  if (component != this && !component._non_existent())
                  {
                     component.changeMessage(messageId, changeCommand, newFields);
                  }
               }
            }
         
            return retVal.stringValue();
        }
        catch (Exception e)
        {
            if (e instanceof OrbException) throw (OrbException)e;
            OMSystem.getLogFacility().error().write(this, 0, e);
            throw new OrbException(Severity.SEVERITY_WARNING, "Failed to change message "
                + messageId + " [command: " + changeCommand + "; fields: " + newFields + "]", "OMSComponent.changeMessage");
        }
    }
    
    /**
     * Causes specified execution to be changed.
     * @param execId id of execution to change
     * @param changeCommand indicates how to apply fields belonging to this update,
     * i.e. add field, remove field, change all fields, etc.
     * @param newFields fields to be applied to object, formatted as string
     * @return a String array holding the updated data
     * @throws OrbException if execution cannot be updated. The reason is contained in the exception message.
     */
    public String[] changeExecution(String execId, int changeCommand, String newFields)
        throws OrbException
    {
        if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
            throw new OrbException (Severity.SEVERITY_FATAL, "Process is starting up.", "OMSComponent.changeExecution");
        }

        try
        {
            // The local change happens first; its field groups become the returned string array.
            ELTFieldGroup[] retVal = OMSystem.messageDictionary().changeExecution(execId, changeCommand, ELTFieldGroup.valueOf(newFields));
            
            // Same fan-out as changeMessage: each live remote component applies the identical
            // edit, and the first remote OrbException aborts the loop after the local change.
            if (OMSystem.isCentralMode())
            {
               for (Iterator componentsIterator = componentsAgent_.getReferenceCollection().iterator();
                 componentsIterator.hasNext(); /**/)
               {
                 IOMSComponent component = (IOMSComponent)componentsIterator.next();
                  if (component != this && !component._non_existent())
                  {
                     component.changeExecution(execId, changeCommand, newFields);
                  }
               }
            }
            return ELTUtilityFunctions.convertFieldGroupsToStringArray(retVal);
        }
        catch (Exception e)
        {
            if (e instanceof OrbException) throw (OrbException)e;
            OMSystem.getLogFacility().error().write(this, 0, e);
            throw new OrbException(Severity.SEVERITY_WARNING, "Failed to change execution '"
                + execId + "' [command: " + changeCommand + "; fields: " + newFields + "]", "OMSComponent.changeExecution");
        }
    }
    
    /**
     * Causes specified trade to be changed.
     * @param tradeId id of trade to change
     * @param changeCommand indicates how to apply fields belonging to this update,
     * i.e. add field, remove field, change all fields, etc.
     * @param newFields fields to be applied to object, formatted as string
     * @return a String array holding the updated data
     * @throws OrbException if trade cannot be updated. The reason is contained in the exception message.
     */
    public String[] changeTrade(String tradeId, int changeCommand, String newFields)
        throws OrbException
    {
        if (!GlobalSystem.isProcessReady() && isCorbaCall()) {
            throw new OrbException (Severity.SEVERITY_FATAL, "Process is starting up.", "OMSComponent.changeTrade");
        }

        try
        {
            // The trade edit goes only to this process's dictionary; no fan-out to other
            // components happens here.
            ELTFieldGroup[] retVal = OMSystem.messageDictionary().changeTrade(
                tradeId, changeCommand, ELTFieldGroup.valueOf(newFields), true);
            return ELTUtilityFunctions.convertFieldGroupsToStringArray(retVal);
        }
        catch (Exception e)
        {
            if (e instanceof OrbException) throw (OrbException)e;
            OMSystem.getLogFacility().error().write(this, 0, e);
            throw new OrbException(Severity.SEVERITY_WARNING, "Failed to change trade '"
                + tradeId + "' [command: " + changeCommand + "; fields: " + newFields + "]", "OMSComponent.changeTrade");
        }
    }
   
   // PRIVATE
   
   // The call came in over CORBA if the skeleton base class appears on the current stack
   private boolean isCorbaCall()
   {
      // Builds a full stack trace on every call and searches it for the skeleton class name, so
      // nested local calls made while serving a remote request also count as CORBA calls.
      StringWriter writer = new StringWriter();
      (new Exception()).printStackTrace(new PrintWriter(writer));
   
      return -1 != writer.toString().
         indexOf(IMPLBASE_NAME);
   }
   
   /**
    * Report name to OMSTradeReportServer; it also serves as the lock for report creation, removal
    * and listing.
    */
   Hashtable tradeReports_ = new Hashtable(7);
   /**
    * Tree name to OMSTradeTree, normally keyed by the name of the report that created the tree.
    */
   Hashtable tradeTrees_ = new Hashtable(7);
   /**
    * Component name to its IOMSComponent reference, central mode only; entries for dead components
    * are set to null rather than removed.
    */
   HashMap components_;
   /**
    * Pool of live component references used for pool selection, fan-out and listing; also the lock
    * for registration and routing.
    */
   ObjectReferenceAgent componentsAgent_;
   /**
    * Names of components that pool selection skips while any non-dedicated component remains.
    */
   HashSet dedicatedComponents_;
   /**
    * Exact report names and stripped mask prefixes, each mapped to a component name; it gains
    * entries whenever a report is assigned from the pool.
    */
   HashMap reportToComponentMap_;
   /**
    * Prefixes taken from configured names ending in '*', checked in order by
    * getComponentForTradeReport.
    */
   ArrayList reportNameMasks_;
   OMSEventBrokerChannelAssigner eventChannelAssigner_;
   
   /**
    * The fully qualified skeleton class name that isCorbaCall looks for in stack traces.
    */
   private static final String IMPLBASE_NAME = _IOMSComponentImplBase.class.getName();
   
}
