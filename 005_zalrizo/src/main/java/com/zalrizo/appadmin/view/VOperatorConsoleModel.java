package com.zalrizo.appadmin.view;

import com.zalrizo.appadmin.IAppAdmin;
import com.zalrizo.util.GlobalSystem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

/**
 * This is the model that controls the operator console console. all
 * execution and queries of the console and its properties will reside in this
 * module
 */
public class VOperatorConsoleModel implements IVOperatorConsoleModel
{
	
  //one K in bytes
  private final int BYTES_PER_KB = 1024;
  
  /**
   * Static, so it is shared by all instances and all command threads; SimpleDateFormat is not
   * thread-safe, hence the synchronized block around format.
   */
  private static final DateFormat timestampFormat = new SimpleDateFormat("MMM d HH:mm:ss.SSS z");	
  private Set affectedOperators = new HashSet();
  private EventListenerList listenerList = new EventListenerList();
  private Document outputLog;
  private IAppAdmin appAdmin = null;
  private static String executionMessage = "Execution of command...";
  private VOperatorConsolePreferences preferences = new VOperatorConsolePreferences();
  
  //the number of bytes that each character consumes.
  private int bytesPerChar = 2;
  
  /**
   * Creates a Operator Console Model
   */
  public VOperatorConsoleModel(IAppAdmin appAdmin)
  {
	this.appAdmin = appAdmin;  
	outputLog = new PlainDocument();
	// Every new model sets the time zone again on the shared formatter.
	timestampFormat.setTimeZone(GlobalSystem.getLocalTimeZone());
  }
  
  
  /**
   * clears the output log
   */
  public void clearOutputLog()
  {
	try 
	{
	  outputLog.remove(0, outputLog.getLength());
	}
	catch (BadLocationException e) 
	{
	  e.printStackTrace();
	}	
  }
  
  /**
   * add an affected operator to this console
   * @param operatorHandle the operator handle to add to the list of affected ops
   */
  public void addAffectedOperator(String operatorHandle)
  {
    // A handle already in the set is not added twice, but listeners are still notified.
    affectedOperators.add(operatorHandle);
    fireAffectedOperatorsChanged();
  } 
  
  /**
   * get list of affected operators
   * @return the operator handles to return
   */
  public String[] getAffectedOperators()
  {
    // Taken from a HashSet, so the order of handles is unspecified.
    return (String[])affectedOperators.toArray(new String[0]);
  } 
  
  /**
   * remove an affected operator from this console
   * @param operatorHandle the operator handle to remove.
   */
  public void removeAffectedOperator(String operatorHandle)
  {
    affectedOperators.remove(operatorHandle);
    fireAffectedOperatorsChanged();
  } 
  
  /**
   * removes all affected operators from this console
   */
  public void removeAllAffectedOperators()
  {
    affectedOperators.clear();
    fireAffectedOperatorsChanged();
  } 
  
  /**
   * executes a command on the set of affected operators
   * @param commandText the command text
   */
  public void executeCommand(final String commandText)
  {
	//clear the output log before executing the command if configured so
	try 
	{
	  if (preferences.isCleanLogBeforeExecution())
		outputLog.remove(0, outputLog.getLength());
	}
	catch (BadLocationException e) 
	{
	  GlobalSystem.getLogFacility().error().write(e);
	}
	
	//the consoleLogSize is in KB, so we have to extract the number of characters
	//that this represents
	
	final int maxSizeInBytes = preferences.getConsoleLogSize() * BYTES_PER_KB;
	// With the default 1000 KB: 1000 * 1024 = 1,024,000 bytes, / 2 = 512,000 characters.
	final int maxCharacters = maxSizeInBytes / bytesPerChar;	
	
	// Each operator runs on its own thread, so a slow operator does not hold up the others, and
	// outputs may arrive in any order.
	for (final Iterator iter = affectedOperators.iterator(); iter.hasNext(); )
	{
	  final String handle = (String)iter.next();
	  
	  //run the command for each operator on its own thread
	  new Thread( new Runnable()
		{
		  public void run()
		  {
		    StringBuilder commandOutput = new StringBuilder();
		    
		    //guard timestampFormat since it is a static resource that is not synchronized
		    synchronized(timestampFormat)
		    {
		      commandOutput.append("Command executed: " + commandText + "\n" + 
								   "on operator: " + handle + "\n" +
								   "at: " +timestampFormat.format(new Date()) + 
								   "\nCommand output:\n"
			                      );
		    }
			try
			{
			  // Any exception text becomes that operator's output, so a failure still shows in the
			  // log and the thread still posts its text.
			  commandOutput.append(
			    appAdmin.getComponentOperator(handle).executeCommand(
					  GlobalSystem.getUserTicket(),
					  commandText));
			}
			catch (Exception e)
			{
			  commandOutput.append(e.toString());
			}
			commandOutput.append('\n');
			
			//insert string in a UI event
			SwingUtilities.invokeLater(new Runnable()
			  {
			    public void run()
			    {
			      //we're in document outputLog here - synchronize on them!
			      synchronized (outputLog)
			      {
				    try
					{
				      //append or prepend?
				      int insertOffset = preferences.isReverseCommandOutput()?
				                          0 : outputLog.getLength();
				      // The offset is never below 0; it is kept at 0 or more.
				      if (insertOffset < 0)
				    	insertOffset = 0;
				      outputLog.insertString(insertOffset,
				    		  commandOutput.toString(), null);
				      
				      //Document.getLength() is # of characters, multiply by bytes
				      //per char for actual size in bytes
				      int bytesDiff = (outputLog.getLength() * bytesPerChar) -
				      				   maxSizeInBytes;
				      System.out.println("b=" + bytesDiff);
				      // A log size of 0 or less turns trimming off. When trimming, exactly
				      // maxCharacters stay: in reverse mode the tail past them goes, otherwise the
				      // head. For example, 512,010 characters with the default lose 10.
				      if (bytesDiff > 0 && maxSizeInBytes > 0)
				      {
				        int removeOffset = preferences.isReverseCommandOutput()?
				        					maxCharacters : 0;
				    	outputLog.remove(removeOffset,
				    			outputLog.getLength() - maxCharacters);
				      }
				      // The console is notified only after the insert and any trim, so it sees the
				      // final content.
				      commandOutputListener.changedUpdate(createChangeEvent());
					}
					catch (BadLocationException e)
					{
					  //we need to write failures here.
					  GlobalSystem.getLogFacility().error().write(e);
					}
			      }
			    }  
			  });
		}
	  }).start();
	}
  } 
  
  /**
   * Adds a IVAppAdminDataListener to the model. The listener will receive
   * change events if the data model of this is changed.
   * @param listener the app admin model data listener to add
   */
  public void addAppAdminDataListener(IVAppAdminDataListener listener)
  {
   listenerList.add(IVAppAdminDataListener.class, listener);	
   // A new listener is notified at once, so it starts from the current affected set; every other
   // registered listener is notified as well.
   fireAffectedOperatorsChanged();
  } 
  
  /**
   * removes an App admin data model listener from this model
   * @param listener the data model listener to remove from the model
   */
  public void removeAppAdminDataListener(IVAppAdminDataListener listener)
  {
	 listenerList.remove(IVAppAdminDataListener.class, listener); 	
  }
  
  /**
   * fires the updates to the list of affected operators
   */
  public void fireAffectedOperatorsChanged()
  {
	Object[] listeners = listenerList.getListenerList();
	
    //from listener list logic
	for (int i = listeners.length - 2; i >= 0; i -=2)
    {
      if (listeners[i] == IVAppAdminDataListener.class)
      {
    	((IVAppAdminDataListener)listeners[i + 1]).affectedOperatorsChanged();
      }
    }	
  }
  
  /**
   * set command operation use wait cursor status
   */
  private void showWaitStatus(String message)
  {
	  //Update status bar
	  VAppAdminView.getInstance().getMainFrame().setWaitStatus(message);
  }

  /**
   * set command operation as completed, and show ready cursor status
   */
  private void showReadyStatus()
  {
	  VAppAdminView.getInstance().getMainFrame().setReadyStatus();
  }  
  
  /**
   * creates a change event object for the output log
   */
  private DocumentEvent  createChangeEvent()
  {
    // This event only signals a change to the console listener; its offset and length are always 0
    // and it carries no element changes.
    return new DocumentEvent()
    {
      public int getOffset()
      {
        return 0;
      }

      public int getLength()
      {
        return 0;
      }

      public Document getDocument()
      {
        return outputLog;
      }

      public EventType getType()
      {
        return EventType.CHANGE;
      }

      public ElementChange getChange(Element elem)
      {
        return null;
      }
    };  	  
  } 
  
  public int getAffectedOperatorCount()
  {
    return affectedOperators.size();
  }
  
  public Document getOutputLog()
  {
	return outputLog;  
  }
  
  /**
   * returns console preferences
   * @return console preferences
   */
  public VOperatorConsolePreferences getPreferences()
  {
    return preferences;
  }
  
  /**
   * command output document listener
   */
  private DocumentListener commandOutputListener;
  /**
   * Only one listener is kept; a later call replaces the earlier one.
   */
  public void addCommandOutputListener(DocumentListener l)
  {
    this.commandOutputListener = l;  
  }
  
  
}
