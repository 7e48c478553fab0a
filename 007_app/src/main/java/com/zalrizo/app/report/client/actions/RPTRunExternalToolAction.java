package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.util.CollectedException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.framework.action.OpenResourceAction;
import com.zalrizo.view.framework.action.edit.RPTRunExternalToolActionSpec;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Action that launches an external tool.
 */
public class RPTRunExternalToolAction extends OpenResourceAction
{
  /** Construct this instance.
   * @param properties action properties
   */
  public RPTRunExternalToolAction(IActionProperties properties)
  {
    super(properties);
  }

  /*(non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
   */
  public void actionPerformed(ActionEvent evt)
  {
    // Load resource path
    final RPTRunExternalToolActionSpec spec = (RPTRunExternalToolActionSpec)(Object)getSpec();
    // The spec's resource name is used as the whole command line of the tool.
    final String commandLine = spec.getResourceName();

    // Set status to waiting
    final VFrame activeFrame = VFrame.getTopmostFrame();
    final String statusMsg = "Launching tool '" + commandLine + "'...";
    // The wait status is set on the event thread here. It is reset in the finally block below in
    // both modes.
    activeFrame.setWaitStatus(statusMsg, true);

    // Run the code out of the UI thread
    final boolean waitForTheEnd = spec.isSynchExecution();
    // The same runnable serves both modes; the two modes differ only in how it is launched below.
    Runnable runnable = new Runnable()
    {
      /*(non-Javadoc)
        * @see Runnable#run()
        */
      @Override
      public void run()
      {
        try
        {
          if (waitForTheEnd)
          {
            // Run the tool synchronously
            UtilityFunctions.runExternalTool(commandLine, 0L);
          }
          else
          {
            // Run the tool asynchronously
            UtilityFunctions.runExternalTool(commandLine);
          }
        }
        catch (final CollectedException e)
        {
          // Display the error alert window
          SwingUtilities.invokeLater(new Runnable()
          {
            /*(non-Javadoc)
              * @see Runnable#run()
              */
            @Override
            public void run()
            {
              // This runs on a background thread, so the error dialog is handed to the event
              // thread. The title uses the action's "Name" value.
              VUtilityFunctions.showErrorsWithDetails(RPTActionDataProvider.getInstance().getParentFrame(), "Cannot start tool: " + getValue("Name"), "Error", e.getExceptions());
            }
          });
        }
        finally
        {
          // The finally block returns the frame to ready status after both success and failure,
          // again on the event thread.
          SwingUtilities.invokeLater(new Runnable()
          {
            /*(non-Javadoc)
              * @see Runnable#run()
              */
            @Override
            public void run()
            {
              activeFrame.setReadyStatus();
            }
          });
        }
      }
    };

    // Launch the tool from a background thread
    if (waitForTheEnd)
    {
      // Create the backgound thread and wait for it to finish
      VUtilityFunctions.executeAndWait(activeFrame, runnable, statusMsg);
    }
    else
    {
      // Launch the thread
      final Thread athread = new Thread(runnable);
      // The thread is named after the command line. As a daemon thread, it does not keep the JVM
      // alive on exit.
      athread.setName("'" + commandLine + "' tool running thread");
      athread.setDaemon(true);
      athread.start();
    }
  }

  /*(non-javadoc)
   * @see OpenResourceAction#getSpecClass()
   */
  public Class getSpecClass()
  {
    return RPTRunExternalToolActionSpec.class;
  }
}
