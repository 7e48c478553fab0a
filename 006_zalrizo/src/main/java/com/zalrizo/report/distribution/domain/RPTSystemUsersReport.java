/*
 * Keeps an in-memory, append-only log of user and report actions as table records and publishes
 * each change as a record event. Alongside the log it tracks who is attached to each registered
 * report. setTransaction is the single writer: it appends or closes records by transaction type
 * and updates the per-report ReportListenersInfo in registeredReportsMap_. That tracking is read
 * back through getTimeInSecondsTheReportWasNotUsed, getRegisteredReportNames, getReportOwner and
 * getUsersOfReport, and createFullStateEventFlow replays the whole log. The record layout and
 * event context are static and built on first use, so all instances share them.
 */
package com.zalrizo.report.distribution.domain;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.RPTAbstractReport;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordHolder;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.value.Value;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RPTSystemUsersReport extends RPTAbstractReport 
	implements IRPTRecordHolder
{
	/**
	 * Shared record layout; the *_FIELD_INDEX constants address its fields by position.
	 */
	private static RPTRecordContext RecordContext_ = null;
	private static IRPTEventContext EventContext_;
	/**
	 * Records are only appended or updated in place, never removed, so the list grows with every
	 * logged action.
	 */
	private List recordsList_ = new ArrayList();
	
	/**
	 * Tracks one registered report's listeners and when the report last became listener-free. A
	 * listener is a UserTicket for a listening user or the subject object of a connected report.
	 */
	private static class ReportListenersInfo  
	{
		private List listeners_;
		/**
		 * Null while the report has listeners; otherwise the time of registration or of losing its
		 * last listener.
		 */
		private Date timeWhenLastListenerWasRemoved_; 
		
		protected ReportListenersInfo()
		{
			super();
			listeners_ = new ArrayList();
			timeWhenLastListenerWasRemoved_ = null;
		}
		
		protected void onListenerAdded(Object listener)
		{
			// An equal listener is not added twice, but every add, duplicate or not, clears the
			// idle time.
			if(getListenerIndex(listener) == -1)
				listeners_.add(listener);
			timeWhenLastListenerWasRemoved_ = null;
		}
		
		/**
		 * Starts the idle clock at registration, so a report nobody ever listens to still ages.
		 */
		protected void onReportRegistred()
		{
			timeWhenLastListenerWasRemoved_ = new Date();
		}
		
		protected void onListenerRemoved(Object listener)
		{
			int listenerIndex = getListenerIndex(listener);
			if(listenerIndex != -1)
			{
				listeners_.remove(listenerIndex);
				// The idle clock restarts only when the last listener leaves; removing a listener
				// that isn't present changes nothing.
				if(listeners_.size() == 0)
					timeWhenLastListenerWasRemoved_ = new Date();   
			}
		}

		private int getListenerIndex(Object listener)
		{
			int index = -1;
			for (int i = 0; i < listeners_.size(); i++) {
				// Null-safe equals comparison; the first matching position is returned, or -1 if
				// none matches.
				if(listener == null ? listeners_.get(i) == null : listener.equals(listeners_.get(i)))
				{
					index = i;
					break;
				}
			}
			return index;
		}
	}

	private Map registeredReportsMap_ = new HashMap(11);
	//MAP <reportName>-><reportListenersInfo>
	
	private static final int USER_FIELD_INDEX = 0; 
	/**
	 * These positions, with USER_FIELD_INDEX 0 above, must match the fieldNames order in
	 * getRecordContext: Host 1, Action 2, Report 3, Time 4, End Time 5, Report Location 6,
	 * SessionId 7. The ninth field, Source Report, has no index and is never written.
	 */
	private static final int HOST_FIELD_INDEX = 1; 
	private static final int ACTION_TYPE_FIELD_INDEX = 2; 
	private static final int REPORT_FIELD_INDEX = 3;
	private static final int START_TIME_FIELD_INDEX = 4;
	private static final int END_TIME_FIELD_INDEX = 5;
	private static final int REPORT_LOCATION_FIELD_INDEX = 6;
	private static final int SESSION_ID_FIELD_INDEX = 7;

	public static final String NAME = "System Usage Report"; 

	private static final String USER_NAME = "User";
	private static final String HOST = "Host";
	private static final String SESSION_ID = "SessionId";
	private static final String REPORT_NAME = "Report";
	private static final String SOURCE_REPORT_NAME = "Source Report";
	
	private static final String START_TIME_NAME = "Time";
	private static final String END_TIME_NAME = "End Time";
	private static final String REPORT_LOCATION_NAME = "Report Location";
	
	private static final String ACTION_TYPE_NAME = "Action";
	private static final String ACTION_TYPE_LISTEN = "Listen";
	private static final String ACTION_TYPE_REGISTERED = "Registered";
	private static final String ACTION_TYPE_UNREGISTERED = "Unregistered";
	private static final String ACTION_TYPE_CONNECTED = "Connected";
	private static final String ACTION_TYPE_DISCONNECTED = "Disconnected";

	private IRPTElementSpec reportSpec_ = null;
	private static final String METADATA_NAME = "System usage table report fields";
	
	private static RPTRecordContext getRecordContext()
	{
		if(RecordContext_ == null)
		{
			// Both time fields hold milliseconds as numbers; setTransaction treats a NaN End Time
			// as a Listen record that is still open.
			Object[] fieldNames = {USER_NAME, HOST, ACTION_TYPE_NAME, REPORT_NAME, START_TIME_NAME,
				END_TIME_NAME, REPORT_LOCATION_NAME, SESSION_ID, SOURCE_REPORT_NAME};
			int[] fieldTypes = {Value.typeAlphaNumeric, Value.typeAlphaNumeric, Value.typeAlphaNumeric, Value.typeAlphaNumeric, Value.typeTime, Value.typeTime, Value.typeAlphaNumeric, Value.typeAlphaNumeric, Value.typeAlphaNumeric};
			RecordContext_= new RPTRecordContext(fieldNames, fieldTypes);
		}
		return RecordContext_;
	}

	private static IRPTEventContext getStaticEventContext()
	{
		if(EventContext_ == null)
			EventContext_ = new RPTRecordEventContext(getRecordContext());
		return EventContext_;
	}
	
	public IRPTEventContext getEventContext()
	{
		return getStaticEventContext();
	}

RPTSystemUsersReport() 
{
	super();
	// One table element whose seven columns follow their own display order; SessionId and Source
	// Report exist in records but are not shown.
	reportSpec_ = new RPTChainReportSpec(NAME, 
		new IRPTElementSpec[]{
			new RPTTableElementSpec(new Object[]{
				REPORT_NAME, USER_NAME, HOST, ACTION_TYPE_NAME, REPORT_LOCATION_NAME, START_TIME_NAME,
							END_TIME_NAME}, METADATA_NAME, null)
					}
				);
}

	public void wasRegisteredOnManager(String managerName)
	{
		super.wasRegisteredOnManager(managerName);
	}
	
public IRPTElementSpec getSpec()
 {
	return reportSpec_;
}

public boolean setSpec(IRPTElementSpec spec)
{
	// Always refuses, so the spec built in the constructor stays fixed.
	return false;
}

public java.lang.String getName() 
{
	return NAME;
}

protected void processCustomEvent(RPTEvent event) 
{
	//System users report should get only his own events
}

protected RPTStateEvent[] createFullStateEventFlow(
		RPTCompleteStateQuery stateQuery) {
			// Replays every record as an insert, in log order, inside one state event, so a new
			// subscriber can rebuild the full table.
			RPTEvent[] events = new RPTEvent[recordsList_.size()];
			for(int i = 0; i < recordsList_.size(); i++)
			{
				events[i] = new RPTRecordEvent(this, getEventContext(), RPTRecordEvent.EVENT_RECORD_INSERTED, 
									(IRPTRecord) recordsList_.get(i), false);
				events[i].setEventContext(getEventContext());
			}
			return new RPTStateEvent[]{new RPTStateEvent(this, events, stateQuery, false)};
		}

	protected synchronized void setTransaction(RPTUserTransaction transaction)
	{
		// A null user becomes an empty session id, the same value createRecordFromTransaction
		// writes, so such records still match here. Types outside the six known codes fall through
		// every branch below and are ignored.
		String sessionId = transaction.getUser() != null ? transaction.getUser().getSessionId() : "";
		if(transaction.getType() == RPTUserTransaction.STOP_LISTENING_REPORT)
		{
			String reportName = (String) transaction.getSubject();
			// Closes only the first open Listen record for this session and report. If none exists
			// nothing happens, listener removal included. Example: session s1 starts listening to
			// R at t1, giving a record with NaN end; stopping at t2 sets its end to t2 and removes
			// s1's ticket from R's listeners.
			for (int i = 0; i < recordsList_.size(); i++) {
				  RPTDefaultRecord record= (RPTDefaultRecord) recordsList_.get(i);
				  String recordSessionId = record.getStringFieldValueAt(SESSION_ID_FIELD_INDEX);
				  String recordReportName = record.getStringFieldValueAt(REPORT_FIELD_INDEX);
				  double recordEndTime = record.getNumericFieldValueAt(END_TIME_FIELD_INDEX);
				  String recordActionType = record.getStringFieldValueAt(ACTION_TYPE_FIELD_INDEX);
				  if(recordSessionId.equals(sessionId)  && recordReportName.equals(reportName) 
						  && Double.isNaN(recordEndTime) && recordActionType.equals(ACTION_TYPE_LISTEN))
				  {
					  record.setNumericFieldValueAt(transaction.getTime().getTime(), END_TIME_FIELD_INDEX);
					  ReportListenersInfo listenersInfo = (ReportListenersInfo) 
					  	registeredReportsMap_.get(transaction.getSubject());
					  // A report missing from the map, never registered or already unregistered,
					  // still has its record closed.
					  if(listenersInfo != null)
						listenersInfo.onListenerRemoved(transaction.getUser());
					  fireRPTEvent(new RPTRecordEvent(this, getEventContext(), RPTRecordEvent.EVENT_RECORD_CHANGED, 
								record, false));
					  break;
				  }
			}
		}
		else
		if(transaction.getType() == RPTUserTransaction.START_LISTENING_REPORT)
		{
			String reportName = (String) transaction.getSubject();
			// A second start for the same session and report while its Listen record is open adds
			// neither a record nor a listener.
			boolean alreadyUpdated = false;
			for (int i = 0; i < recordsList_.size(); i++) {
				IRPTRecord record= (IRPTRecord) recordsList_.get(i);
				if(record.getStringFieldValueAt(SESSION_ID_FIELD_INDEX).equals(sessionId) &&
					record.getStringFieldValueAt(REPORT_FIELD_INDEX).equals(reportName)					  && 
					Double.isNaN(record.getNumericFieldValueAt(END_TIME_FIELD_INDEX))     &&
					record.getStringFieldValueAt(ACTION_TYPE_FIELD_INDEX).equals(ACTION_TYPE_LISTEN) 
					)
				{
					alreadyUpdated = true;
					break;
				}
			}
			if (!alreadyUpdated){
				ReportListenersInfo listenersInfo = (ReportListenersInfo) 
				  	registeredReportsMap_.get(transaction.getSubject());
				  // An unregistered report name still gets a Listen record, only without listener
				  // tracking.
				  if(listenersInfo != null)
					listenersInfo.onListenerAdded(transaction.getUser());
				IRPTRecord record = createRecordFromTransaction(transaction); 
				recordsList_.add(record);
				fireRPTEvent(new RPTRecordEvent(this, getEventContext(), RPTRecordEvent.EVENT_RECORD_INSERTED, 
											record, false));
			}
		}
		else
		if(transaction.getType() == RPTUserTransaction.REPORT_IS_REGISTERED)
		{
				IRPTRecord record = createRecordFromTransaction(transaction); 
				recordsList_.add(record);
				// A new info replaces any earlier one for the name, so registering again drops the
				// old listeners and restarts the idle clock.
				ReportListenersInfo listenersInfo = new ReportListenersInfo(); 
				registeredReportsMap_.put(transaction.getSubject(), listenersInfo);
				listenersInfo.onReportRegistred();
				fireRPTEvent(new RPTRecordEvent(this, getEventContext(), RPTRecordEvent.EVENT_RECORD_INSERTED, 
					record, false));
		}
		else
		if(transaction.getType() == RPTUserTransaction.REPORT_IS_UNREGISTERED)
		{
			String reportName = (String) transaction.getSubject();
		    // Every open Listen record for the report is closed, across all sessions, with one
		    // change event each.
		    for (int i = 0; i < recordsList_.size(); i++) {
				RPTDefaultRecord record = (RPTDefaultRecord) recordsList_.get(i);
				if(record.getStringFieldValueAt(REPORT_FIELD_INDEX).equals(reportName) && 
					record.getStringFieldValueAt(ACTION_TYPE_FIELD_INDEX).equals(ACTION_TYPE_LISTEN) && 
					Double.isNaN(record.getNumericFieldValueAt(END_TIME_FIELD_INDEX)))
				{
					record.setNumericFieldValueAt(transaction.getTime().getTime(), END_TIME_FIELD_INDEX);
					fireRPTEvent(new RPTRecordEvent(this, getEventContext(), RPTRecordEvent.EVENT_RECORD_CHANGED, 
								record, false));
				}
			}
			//the unregistered report no longer listens to any other registered report
			registeredReportsMap_.remove(transaction.getSubject());
			// Removal compares by equals against the subject objects that CONNECT_REPORTS added.
			Iterator listenersInfosIterator = registeredReportsMap_.values().iterator();
			while(listenersInfosIterator.hasNext())
			{
				ReportListenersInfo listenerInfo = (ReportListenersInfo) listenersInfosIterator.next();
				 listenerInfo.onListenerRemoved(transaction.getSubject());
			}
			//create a new record for removing the report 
			IRPTRecord record = createRecordFromTransaction(transaction); 
			recordsList_.add(record);
			fireRPTEvent(new RPTRecordEvent(this, getEventContext(), RPTRecordEvent.EVENT_RECORD_INSERTED, 
										record, false));
		}
		else
		if( transaction.getType() == RPTUserTransaction.CONNECT_REPORTS
			|| transaction.getType() == RPTUserTransaction.DISCONNECT_REPORTS)
		{
			// The second subject is the report being listened to, and the subject is the listener
			// added to or removed from it. The record is logged under the subject even when the
			// second subject is not registered.
			ReportListenersInfo listenersInfo = (ReportListenersInfo) 
				registeredReportsMap_.get(transaction.getSecondSubject());
			if(listenersInfo != null){
				if(transaction.getType() == RPTUserTransaction.CONNECT_REPORTS)
					listenersInfo.onListenerAdded(transaction.getSubject());
				else
					listenersInfo.onListenerRemoved(transaction.getSubject());
			}
			IRPTRecord record = createRecordFromTransaction(transaction); 
			recordsList_.add(record);
			fireRPTEvent(new RPTRecordEvent(this, getEventContext(), RPTRecordEvent.EVENT_RECORD_INSERTED, 
										record, false));
		}
	}

	private IRPTRecord createRecordFromTransaction(RPTUserTransaction transaction) 
	{
		// Missing user details become empty strings.
		String userName = transaction.getUser() != null ? transaction.getUser().getUserId() : "";
		String host = transaction.getUser() != null ? transaction.getUser().getHostId() : "";
		String sessionId = transaction.getUser() != null ? transaction.getUser().getSessionId() : "";
		double startTime = transaction.getTime().getTime();
		String reportName = (String) transaction.getSubject();
		// Listen is the default, which covers both START_LISTENING_REPORT and
		// STOP_LISTENING_REPORT.
		String actionType = ACTION_TYPE_LISTEN;
		if(transaction.getType() == RPTUserTransaction.REPORT_IS_REGISTERED)
			actionType = ACTION_TYPE_REGISTERED;
		else
		if(transaction.getType() == RPTUserTransaction.REPORT_IS_UNREGISTERED)
			actionType = ACTION_TYPE_UNREGISTERED;
		else
		if(transaction.getType() == RPTUserTransaction.CONNECT_REPORTS)
			actionType = ACTION_TYPE_CONNECTED;
		else
		if(transaction.getType() == RPTUserTransaction.DISCONNECT_REPORTS)
			actionType = ACTION_TYPE_DISCONNECTED;
			
		// The key joins session, numeric type code, report name and the Date's text with "::".
		RPTDefaultRecord record = new RPTDefaultRecord(sessionId + "::"+ transaction.getType() + "::" + reportName + "::" + transaction.getTime(),
														getRecordContext());
			record.setStringFieldValueAt(userName, USER_FIELD_INDEX);
			record.setStringFieldValueAt(host, HOST_FIELD_INDEX);
			record.setStringFieldValueAt(actionType, ACTION_TYPE_FIELD_INDEX);
			record.setStringFieldValueAt(reportName, REPORT_FIELD_INDEX);
			// End Time stays unset here; a STOP_LISTENING_REPORT or REPORT_IS_UNREGISTERED
			// transaction fills it for Listen records.
			record.setNumericFieldValueAt(startTime, START_TIME_FIELD_INDEX);
			//report location field holds the process identifier
			record.setStringFieldValueAt(transaction.getProcessIdentifier(), REPORT_LOCATION_FIELD_INDEX);
			record.setStringFieldValueAt(sessionId, SESSION_ID_FIELD_INDEX);
		return record;
	}

	protected synchronized long getTimeInSecondsTheReportWasNotUsed(String reportName)
	{
		long result = 0 ;
		ReportListenersInfo listenersInfo = (ReportListenersInfo) registeredReportsMap_.get(reportName);
		if(listenersInfo != null && listenersInfo.timeWhenLastListenerWasRemoved_ != null){
			Date currentTime = new Date();
			// Whole seconds, truncated: idle since 10:00:00.000 and now 10:01:30.500 gives 90500 /
			// 1000 = 90. The method returns 0 for unknown reports and while any listener is
			// attached.
			result = (currentTime.getTime() - listenersInfo.timeWhenLastListenerWasRemoved_.getTime())/1000;
		}
		return result;
	}
	
	protected synchronized String[] getRegisteredReportNames()
	{
		String[] names = new String[registeredReportsMap_.size()];
		// A snapshot array that later registrations do not change.
		registeredReportsMap_.keySet().toArray(names);
		return names;
	}
	
	protected synchronized String getReportOwner(String reportName)
	{
		// Scans from the oldest record and returns the user of the first Registered record for the
		// name, or null. Records are never removed, so after a re-registration this is still the
		// earliest registrar.
		String result = null;
		Iterator recordsIterator = recordsList_.iterator();
		while(recordsIterator.hasNext())
		{
			IRPTRecord record = (IRPTRecord) recordsIterator.next();
			String report = record.getStringFieldValueAt(REPORT_FIELD_INDEX);
			String action = record.getStringFieldValueAt(ACTION_TYPE_FIELD_INDEX);
			if(
				report.equals(reportName) &&
				ACTION_TYPE_REGISTERED.equals(action)
			   )
			{
				result = record.getStringFieldValueAt(USER_FIELD_INDEX);
				break;
			}
		}
		return result;
	}

	protected synchronized UserTicket[] getUsersOfReport(String reportName)
	{
		// Null when the report isn't registered; an empty array when only connected reports or
		// nobody listen, since the instanceof check keeps UserTicket entries only.
		UserTicket[] result = null;
		ReportListenersInfo reportInfo =  (ReportListenersInfo) registeredReportsMap_.get(reportName);
		if(reportInfo != null && reportInfo.listeners_ != null)
		{
			ArrayList usersList = new ArrayList();
			for(int i = 0; i < reportInfo.listeners_.size(); i++)
			{
				if(reportInfo.listeners_.get(i) instanceof UserTicket)
					usersList.add(reportInfo.listeners_.get(i));
			}
			result = new UserTicket[usersList.size()];
			usersList.toArray(result);
		}
		return result;
	}
	
	protected void fireRPTEvent(RPTEvent e)
	{
		// Puts the shared static context on every record event before it is published.
		if(e instanceof RPTRecordEvent)
			e.setEventContext(getEventContext());
		super.fireRPTEvent(e);
	}

	public int getRecordCount() 
	{
		return recordsList_.size();
	}
	
	public IRPTRecord getRecord(int i) 
	{
		// Indexes follow log order; an out-of-range index throws from the list.
		return (IRPTRecord) recordsList_.get(i);
	}
}
