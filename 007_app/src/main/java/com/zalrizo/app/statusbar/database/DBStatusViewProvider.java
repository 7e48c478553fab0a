/*
 * Feeds database connection status events from DBAlertEventNotifier into the generic up/down
 * status view machinery. All currently failing connections are reported as one component, whose
 * name is an HTML list of their descriptions. Each incoming event becomes a ChainEvent, and
 * successive events for the same process handle and database alias are linked through
 * previousEvent; only the newest event in a chain is marked as its end. For a successful connect,
 * the down checks look at the event it follows in its chain, and removing an event also removes
 * every earlier event in that chain. Scheduling is not supported: the timer task and per-object
 * component names throw.
 */
package com.zalrizo.app.statusbar.database;

import com.zalrizo.util.IEventListener;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.data.failoverdb.SQLFailoverAlertEvent;
import com.zalrizo.view.alert.Alert;
import com.zalrizo.view.statusbar.BaseUpDownStatusViewProvider;
import com.zalrizo.view.statusbar.UpDownStatusViewEvent;
import com.zalrizo.view.statusbar.VBaseStatusView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class DBStatusViewProvider extends BaseUpDownStatusViewProvider<DBAlertEventNotifier.SQLConnectionStatusEvent> implements
        IEventListener<DBAlertEventNotifier.SQLConnectionStatusEvent>
{
    public DBStatusViewProvider(VBaseStatusView<?, UpDownStatusViewEvent, ?, ?> view, HandlingMode mode)
    {
        super((VBaseStatusView) view, mode);
    }

    protected void startListening(String[] processHandles)
    {
        // Registers with the shared notifier, which at once replays every stored problem to this
        // provider; null handles observe all processes.
        DBAlertEventNotifier.getInstance().addListener(this, processHandles);
    }

    protected void stopListeningImpl()
    {
        DBAlertEventNotifier.getInstance().removeListener(this);
    }

    @Override
    protected DBAssistant getAssistant()
    {
        return (DBAssistant) super.getAssistant();
    }

    @Override
    protected String[] getObservedComponentNames(DBAlertEventNotifier.SQLConnectionStatusEvent e)
    {
        // The event argument is ignored; the single name lists the description of each chain end
        // that is currently down.
        return new String[] { buildHtmlList(getAssistant().getComponentNames()) };
    }

    @Override
    protected boolean isDownValue(DBAlertEventNotifier.SQLConnectionStatusEvent e)
    {
        // Any kind other than CONNECT_SUCCESS counts as a down value.
        return e.getProblem() != SQLFailoverAlertEvent.Kind.CONNECT_SUCCESS;
    }

    protected Assistant createAssistant()
    {
        return new DBAssistant();
    }

    /**
     * Joins the names into one HTML label, each followed by <br>. For example, [a, b] gives
     * <html>a<br>b<br></html>, and an empty list gives the empty string.
     */
    private String buildHtmlList(List<String> listToHtmlList)
    {
        String name = "";
        if (listToHtmlList.size() != 0)
        {
            name = "<html>";
            for (String listName : listToHtmlList)
            {
                name += listName + "<br>";
            }
            name += "</html>";
        }
        return name;
    }

    protected class DBAssistant extends Assistant<ChainEvent>
    {
        protected DBAssistant()
        {
            super();
        }

        protected TimerTask createTimerTask()
        {
            throw new UnsupportedOperationException("DB status view provider cannot support schedule");
        }

        @Override
        protected Alert composeAlert(ChainEvent e, boolean maximizeAlert)
        {
            return new Alert(e.description, maximizeAlert ? Alert.NOTIFICATION_ALERT_SPEC : Alert.EXCEPTION_ALERT_SPEC);
        }

        protected List<String> getComponentNames()
        {
            List<String> processes = new ArrayList<String>();
            // Only chain ends are listed, so a connection that has reported several events appears
            // once, under the description of its newest event.
            Iterable<ChainEvent> downObjects = this.getDownScheduledObjects();
            if (downObjects != null)
            {
                for (ChainEvent evt : downObjects)
                {
                    if (evt.isLastSimilarEvent)
                    {
                        processes.add(evt.description);
                    }
                }
            }
            return processes;
        }

        @Override
        protected String[] getComponentNames(DBAlertEventNotifier.SQLConnectionStatusEvent e)
        {
            return new String[] { buildHtmlList(this.getComponentNames()) };
        }

        @Override
        protected String[] getComponentNamesByScheduledObject(ChainEvent scheduledObject)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        protected boolean isScheduledObjectDown(ChainEvent o)
        {
            // A problem event is judged by the base rule. A successful connect counts as down only
            // when it follows an earlier event in a chain.
            return this.hasProblem(o) ? super.isScheduledObjectDown(o) : o.previousEvent != null;
        }

        @Override
        protected boolean isDownScheduledObjectInExpectedValue(ChainEvent o)
        {
            // For a successful connect, the check is made on the event it follows, which is the
            // one that holds the problem.
            return super.isDownScheduledObjectInExpectedValue(this.hasProblem(o) ? o : o.previousEvent);
        }

        @Override
        protected boolean removeScheduledObjectImpl(ChainEvent scheduledObject)
        {
            boolean result = false;
            // Removes the given event and then each earlier one along previousEvent, returning
            // true if any removal succeeded. Example: problem P1, then P2 chained behind it, then
            // success S chained behind P2; removing S also removes P2 and P1.
            do
            {
                result |= super.removeScheduledObjectImpl(scheduledObject);
            }
            while ((scheduledObject = scheduledObject.previousEvent) != null);
            return result;
        }

        private boolean hasProblem(ChainEvent o)
        {
            return o.problem != SQLFailoverAlertEvent.Kind.CONNECT_SUCCESS;
        }

        @Override
        protected ChainEvent getScheduledObject(DBAlertEventNotifier.SQLConnectionStatusEvent e)
        {
            // ChainEvent equality compares alias, process handle and problem kind but not
            // description, so a repeat of an event that is already down yields null.
            ChainEvent evt = new ChainEvent(e.getDbAlias(), e.getProcessHandle(), e.getDescription(), e.getProblem());
            List<ChainEvent> scheduledObjects = this.getDownScheduledObjects();
            if (scheduledObjects != null)
            {
                if (scheduledObjects.contains(evt))
                {
                    return null;
                }
                // Otherwise the new event is appended behind the first down event that ends a
                // chain for the same alias and process. The loop stops at the first match, so each
                // chain keeps a single end.
                for (ChainEvent chainedEvent : scheduledObjects)
                {
                    if (chainedEvent.tryToAddToChain(evt))
                    {
                        break;
                    }
                }
            }
            return evt;
        }
    }

    /**
     * Node in a chain of events for one connection; isLastSimilarEvent starts true and is cleared
     * once a newer event for the same connection is linked behind it.
     */
    private static class ChainEvent
    {
        private SQLFailoverAlertEvent.Kind problem;
        private String  description;
        private String  dbAlias;
        private String  processHandle;
        private boolean isLastSimilarEvent;
        private ChainEvent previousEvent;

        private ChainEvent(String dbAlias, String processHandle, String description, SQLFailoverAlertEvent.Kind problem)
        {
            this.problem = problem;
            this.dbAlias = dbAlias;
            this.processHandle = processHandle;
            this.isLastSimilarEvent = true;
            this.description = description;
        }

        @Override
        public int hashCode()
        {
            // The hash uses the same three fields as equals and leaves out the description and the
            // chain links, so chaining an event does not change its hash.
            final int prime = 31;
            int result = 1;
            result = prime * result + dbAlias.hashCode();
            result = prime * result + processHandle.hashCode();
            result = prime * result + problem.hashCode();
            return result;
        }

        public boolean tryToAddToChain(ChainEvent cEvt)
        {
            // Only the current end of a chain accepts a follower, and the problem kind is not
            // compared, so a success can follow a problem for the same connection.
            if (this.isLastSimilarEvent && this.dbAlias.equals(cEvt.dbAlias) && this.processHandle.equals(cEvt.processHandle))
            {
                cEvt.isLastSimilarEvent = true;
                cEvt.previousEvent = this;
                this.isLastSimilarEvent = false;
                return true;
            }
            return false;
        }

        @Override
        public boolean equals(Object obj)
        {
            return obj == this
                    || obj instanceof ChainEvent && UtilityFunctions.eq(this.dbAlias, ((ChainEvent) obj).dbAlias) && UtilityFunctions.eq(this.processHandle, ((ChainEvent) obj).processHandle)
                    && (this.problem == ((ChainEvent) obj).problem);
        }

        @Override
        public String toString()
        {
            return super.toString() + "[dbAlias_:" + this.dbAlias + ";processHandle_:" + this.processHandle + ";problem_" + this.problem + ";description_:" + this.description
                    + ";isLastSimilarEvent_:" + this.isLastSimilarEvent + "]";
        }
    }
}
