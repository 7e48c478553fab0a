/*
 * Swing table model that mirrors the reports known to one report manager. Each row is an Object[]
 * of report name and UserTicket[] users, shown as two columns. Rows live only in reportRows, which
 * changes only inside Runnables that processEvent posts to the Swing event thread. A manager state
 * event replaces all rows. Register, unregister and information-updated events add, remove or
 * replace one row and fire the matching table event. startListening must run before any rows
 * arrive. addReport, removeReport and getReport go straight to the manager; the table changes only
 * when the manager's events come back.
 */
package com.zalrizo.report.view.framework;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportManagerEvent;
import com.zalrizo.report.RPTReportManagerStateEvent;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class RPTDefaultReportList extends AbstractTableModel implements IRPTEventListener, IRPTReportList
{
   private static final long serialVersionUID = 1L;
   
   private IRPTReportManager reportManager;
   
   // Each element is an Object[] of {<Report Name>, <UserTicket>[]} whose index corresponds to the 
   // index of a column. Column 0 is for Report Names and Column 1 is for Users.
   
   private List reportRows= new ArrayList();

   
   public RPTDefaultReportList( IRPTReportManager rptMgr )
   {
      // Rejecting null here lets every later call use reportManager without a check.
      if( rptMgr == null )
         throw new IllegalArgumentException( "Manager cannot be null" );
      
      reportManager= rptMgr;
   }
   
   public void startListening()
   {
      try
      {
         // The model subscribes using the default RPTCompleteStateQuery instance. A failure is
         // only logged, so the caller carries on and the table simply receives no events.
         reportManager.addListener( this, RPTCompleteStateQuery.getDefaultInstance() );
      }
      catch( RPTException accExc )
      {
         GlobalSystem.getLogFacility().error().write( accExc );
      }
   }
   
   public void stopListening()
   {
      try
      {
         // As with subscribing, a failure to unsubscribe is logged and not passed on.
         reportManager.removeListener( this );
      }
      catch( RPTException accExc )
      {
         GlobalSystem.getLogFacility().error().write( accExc );
      }
   }
   
   // METHODS ============================================================================
   //=====================================================================================
   
   public synchronized int getReportCount()
   {
      return reportRows.size();
   }
   
	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.framework.IRPTReportList
	 */
	public synchronized String[] getReportNames()
   {
	   String[] reportNames= new String[reportRows.size()];
      for (int i = 0; i < reportNames.length; i++) 
         reportNames[i] = (String)((Object[])reportRows.get(i))[0];
      return reportNames;
	}

   /**
    * @param index index of the report whose name will be retrieved.
    * @return the name of the report or null if index invalid.
    */
   public synchronized String getReportName( int index )
   {
      String reportName= null;
      // An index outside 0..size-1 gives null instead of an exception.
      if( index >= 0 && index < reportRows.size() )
         reportName= (String)((Object[])reportRows.get(index))[0];
      return reportName;
   }
   
	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.framework.IRPTReportList
	 */
	public IRPTReport getReport( String name )
   {
	   try
      {
         // On RPTAccessException only the message is logged and null is returned.
         return reportManager.getReport( name );
      }
      catch (RPTAccessException e)
      {
         GlobalSystem.getLogFacility().error().write( e.getMessage() );
      }
      return null;
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.framework.IRPTReportList
	 */
	public void addReport( IRPTReportSpec reportSpec )
   {
      try
      {
         // The created report is not kept here; a row appears only once processEvent handles the
         // registration event. Both failure types are printed and swallowed, so the caller cannot
         // tell that creation failed.
         reportManager.createReport( reportSpec );
      }
      catch( RPTReportCreationException e )
      {
         e.printStackTrace();
      }
      catch( RPTReportRegistrationException e )
      {
         e.printStackTrace();
      }
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.report.view.framework.IRPTReportList
	 */
	public void removeReport( String reportName )
   throws RPTReportRegistrationException
   {
      try
      {
         // The registration catch comes first, so those failures reach the caller. Any other
         // RPTException, including one thrown by the getReport lookup, is only logged.
         RPTUtilityFunctions.unregisterAndDisconnectReport( reportManager,
                                                            reportManager.getReport( reportName )
                                                          );
      }
      catch( RPTReportRegistrationException regExc )
      {
         throw regExc;
      }
      catch( RPTException rptExc )
      {
         GlobalSystem.getLogFacility().error().write( rptExc );
      }
	}
   
   // OVERRIDES/IMPLEMENTS ===============================================================
   //=====================================================================================

   //-- AbstractTableModel implementation ------------------------------------------------
	
   /* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public synchronized int getColumnCount()
   {
		// Fixed at two, matching the two-element row arrays.
		return 2;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public synchronized int getRowCount()
   {
		return reportRows.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public synchronized Object getValueAt( int rowIndex, int columnIndex )
   {
		// There is no bounds check. A bad row makes the list throw IndexOutOfBoundsException, and
		// a column above 1 makes the array throw ArrayIndexOutOfBoundsException.
		return ((Object[])reportRows.get( rowIndex ))[columnIndex];
	}
    
   public String getColumnName( int columnIndex ) 
   {
      // Indexes other than 0 and 1 fall back to AbstractTableModel's spreadsheet-style names.
      if( columnIndex == 0 )
         return "Report"; 
      else if( columnIndex == 1 )
         return "Users";
      else
         return super.getColumnName(columnIndex);
   }
	
   //-------------------------------------------------------------------------------------
   
   /**
    * @param reportName the name of the report.
    * @return the index of the specified report in the internal arrays or
    *         -1 no value found.
    */
   protected int getReportIndex( String reportName )
   {
      int foundIndex= -1;
      // This is a linear scan and the first exact match wins; reportName must not be null because
      // equals is called on it.
      for( int i= 0; i < reportRows.size(); i++ )
	   {
         if( reportName.equals( ((Object[])reportRows.get(i))[0] ) )
         {
            foundIndex= i;
            break;
         }
      }
      return foundIndex;
   }
   
	//-- RPTIEventListener implementation -------------------------------------------------
   
    /**
	 * @see com.zalrizo.report.IRPTEventListener
	 */
	public void processEvent( final RPTEvent event )
   {
      // The event is associated to a report manager
      if( event instanceof RPTReportManagerEvent )
      {
         // Each change is posted with invokeLater, so rows are changed and table events fired on
         // the event thread that reads the model. Event types other than the two handled here are
         // ignored.
         SwingUtilities.invokeLater(
            new Runnable()
            {
               public void run()
               {
                  RPTReportManagerEvent rptEvent= (RPTReportManagerEvent)event; 
                  if( rptEvent.getAction() == RPTReportManagerEvent.ACTION_REPORT_REGISTERED )
                  {
                     // No need to have two entries for the same report
                     if( getReportIndex( rptEvent.getReportName() ) < 0 )
                     {
                        reportRows.add( new Object[] { rptEvent.getReportName(), rptEvent.getUsers() } );
                     }
                     // No matter whether it is added or not, should fire the event
                     int insertedRowIndex= getRowCount() - 1;
                     // With 3 rows and a new name, the row is appended at index 3 and rows 3..3
                     // are reported as inserted.
                     fireTableRowsInserted( insertedRowIndex, insertedRowIndex );
                  }
                  else if( rptEvent.getAction() == RPTReportManagerEvent.ACTION_REPORT_UNREGISTERED )
                  {
                     int reportIndex= getReportIndex( rptEvent.getReportName() );
	                  if( reportIndex >= 0 )
	                  {
	                     // The row is removed before firing, using the same index, and an unknown
	                     // name changes nothing.
	                     reportRows.remove( reportIndex );
	                     fireTableRowsDeleted( reportIndex, reportIndex );
	                  }
                  }
                  else if( rptEvent.getAction() == RPTReportManagerEvent.ACTION_REPORT_INFORMATION_UPDATED )
                  {
                     int reportIndex= getReportIndex( rptEvent.getReportName() );
	                  if( reportIndex >= 0 )
	                  {
	                     // The whole row is replaced with the event's name and users, so the
	                     // report keeps its position in the table.
	                     reportRows.set( reportIndex,
	                                     new Object[]{ rptEvent.getReportName(), rptEvent.getUsers() }
	                                   );
	                  }
	                  fireTableRowsUpdated( reportIndex, reportIndex );
                  }
               }
            }
         );
         
      }
      else if( event instanceof RPTReportManagerStateEvent )
      {
         SwingUtilities.invokeLater(
            new Runnable()
            {
               public void run()
               {
                  // The full state replaces all rows in the order of getReportInfos, and
                  // fireTableDataChanged is used because any row may differ.
                  reportRows.clear();
                  RPTReportManagerStateEvent rptEvent= (RPTReportManagerStateEvent)event;
                  RPTReportManagerStateEvent.RPTReportUsersInfo[] reportInfos= rptEvent.getReportInfos();
                  for( int ii= 0; ii < reportInfos.length; ii++ )
                  {
                     // On the just-cleared list, inserting at ii is the same as appending.
                     reportRows.add( ii, 
                                     new Object[] { reportInfos[ii].reportName_, reportInfos[ii].users_ }
                                   );
                  }
                  fireTableDataChanged();
               }
            }
         );
      }
   }
   
   //-- IRPTReportList implementation-----------------------------------------------------
   
   public UserTicket[] getReportUsers( String reportName )
   {
      // This returns the users array stored in the first row whose name matches, or null when no
      // row has that name.
      UserTicket[] users= null;
      
      int nRows= reportRows.size();
      Object[] rowInfo;
      for( int ii= 0; ii < nRows; ii++ )
      {
         rowInfo= (Object[])reportRows.get( ii );
         if( reportName.equals( rowInfo[0] ) )
         {
            users= (UserTicket[])rowInfo[1];
            break;
         }
      }
      
      return users;
   }
}
