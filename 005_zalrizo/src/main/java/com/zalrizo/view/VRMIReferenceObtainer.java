/*
 * Connects to an RMI server through the inherited connect while giving Swing feedback: a
 * background thread makes the real attempt and the caller waits up to five seconds before showing
 * a modal Exit/Cancel dialog. Cancel interrupts the attempt, starts a 30-second
 * ConnectionBlockingTool countdown and retries. Exit, or closing the dialog while the attempt is
 * still pending, halts the JVM. The shared dialog field marks an attempt in progress, so
 * concurrent callers wait on it instead of starting another. setSystemIsDown makes later calls
 * fail and wakes waiting ones.
 */
package com.zalrizo.view;

import com.zalrizo.rmi.IConnectAlgorithm;
import com.zalrizo.rmi.RMIReferenceObtainer;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.CollectedException;
import com.zalrizo.util.GlobalSystem;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class VRMIReferenceObtainer extends RMIReferenceObtainer
{
	/**
	 * Length of the countdown started after Cancel, during which new calls wait in
	 * awaitConnectionAllowed.
	 */
	private static final int BLOCKING_SECONDS = 30;

	/**
	 * How long connect waits for the background attempt before showing the dialog.
	 */
	private static final int WAIT_MILLIS = 5000;

	private static final String EXIT_TEXT = "Exit";

	private static final String CANCEL_TEXT = "Cancel";

	/**
	 * Result of the latest background attempt: reset to false when it starts and written under the
	 * dialog's lock when it ends.
	 */
	private boolean connected;

	/**
	 * The shown code never clears this once setSystemIsDown sets it, so every later connect fails.
	 */
	private boolean systemDown;

	private boolean systemDownWarningShown = false;

	private Thread connectThread;

	private ConnectionBlockingTool blockingTool;

	@Override
	public void connect(final IConnectAlgorithm algorithm) throws CannotConnectException
	{
		awaitConnectionAllowed();

		throwIfSystemDown();

		// A non-null dialog means another call's attempt is pending, so this call waits for that
		// outcome instead of starting its own.
		JDialog currentDialog = this.dialog;
		// an interrupted wait falls through to a new connection attempt
		waitForConnection:
		if (currentDialog != null)
		{
			synchronized (currentDialog)
			{
				try
				{
					// Stops when the attempt succeeds or its thread clears the dialog; the check
					// inside lets setSystemIsDown's notifyAll end the wait with an exception.
					while (!connected && this.dialog == currentDialog)
					{
						throwIfSystemDown();
						currentDialog.wait();
					}
				}
				catch (InterruptedException ex)
				{
					GlobalSystem.getLogFacility().error().write(ex);
					break waitForConnection;
				}
			}
			if (!connected)
			{
				throw new CannotConnectException("Cannot connect");
			}
			return;
		}

		// Collects failures from event-thread hand-offs, the attempt and the waits; they become
		// the cause only if the call ends unconnected.
		final CollectedException ce = new CollectedException();
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				// Built on the event thread, as Swing requires; the dialog is created here but not
				// shown yet.
				optionPane = new JOptionPane("Trying to connect to server. To terminate click Exit.", JOptionPane.WARNING_MESSAGE,
						JOptionPane.DEFAULT_OPTION, null, new Object[] { EXIT_TEXT, CANCEL_TEXT });
				dialog = optionPane.createDialog(getParentWindow(), "Warning");
			}
		};
		if (EventQueue.isDispatchThread())
		{
			r.run();
		}
		else
		{
			try
			{
				SwingUtilities.invokeAndWait(r);
			}
			catch (Exception ex)
			{
				ce.addException(ex);
			}
		}

		r = new Runnable()
		{
			@Override
			public void run()
			{
				connected = false;
				boolean succeeded = false;
				try
				{
					VRMIReferenceObtainer.super.connect(algorithm);
					succeeded = true;
				}
				catch (CannotConnectException ex)
				{
					ce.addException(ex);
				}

				JDialog d = null;
				// The result is published and the dialog cleared under one lock, so waiters see
				// connected set before the dialog disappears; disposal happens outside the lock.
				synchronized (dialog)
				{
					connected = succeeded;
					dialog.notifyAll();
					d = dialog;
					dialog = null;
				}

				d.dispose();
			}
		};
		connectThread = new Thread(r, "VRMIReferenceObtainer thread");
		connectThread.start();

		try
		{
			if (dialog != null)
			{
				synchronized (dialog)
				{
					dialog.wait(WAIT_MILLIS);
				}
			}
			else
			{
				Thread.sleep(WAIT_MILLIS);
			}
		}
		catch (InterruptedException ex)
		{
			ce.addException(ex);
		}

		if (!connected)
		{
			throwIfSystemDown();

			r = new Runnable()
			{
				@Override
				public void run()
				{
					JDialog d = dialog;
					if (d != null)
					{
						// Shown modally, so this blocks until Exit, Cancel, window close, or
						// disposal by the attempt thread when it finishes.
						d.setModal(true);
						d.setVisible(true);
						d.dispose();
					}
				}
			};
			if (SwingUtilities.isEventDispatchThread())
			{
				r.run();
			}
			else
			{
				try
				{
					SwingUtilities.invokeAndWait(r);
				}
				catch (Exception ex)
				{
					ce.addException(ex);
				}
			}

			// The retry first blocks in awaitConnectionAllowed while the countdown runs.
			if (CANCEL_TEXT.equals(optionPane.getValue()))
			{
				connectThread.interrupt();
				blockingTool = new ConnectionBlockingTool(BLOCKING_SECONDS);
				blockingTool.start();
				connect(algorithm);
			}

			throwIfSystemDown();

			// A dialog still set after the modal call returned means the user left it with the
			// attempt pending; halt exits without running shutdown hooks.
			if (!connected && dialog != null)
			{
				Runtime.getRuntime().halt(0);
			}
		}

		// With nothing recorded, an unconnected call returns normally instead of throwing.
		if (!connected && ce.getExceptions().length > 0)
		{
			throw new CannotConnectException(ce.getMessage(), ce);
		}
	}

	public void setSystemIsDown()
	{
		boolean wasSystemDown = systemDown;
		systemDown = true;

		JDialog d = dialog;
		if (d != null)
		{
			synchronized (d)
			{
				d.notifyAll();
				dialog = null;
			}
			d.dispose();
		}

		Thread t = connectThread;
		if (t != null)
		{
			t.interrupt();
		}

		// The tool's interrupt override also stops its countdown and disposes its warning dialog.
		t = blockingTool;
		if (t != null)
		{
			t.interrupt();
		}

		if (!wasSystemDown)
		{
			showSystemDownWarning();
		}
	}

	/**
	 * The wait ends when the tool thread terminates, because Java notifies a Thread's monitor as
	 * it exits, or on an interrupt, which is ignored.
	 */
	private void awaitConnectionAllowed() throws CannotConnectException
	{
		if (blockingTool != null && blockingTool.shouldBlockConnection())
		{
			synchronized (blockingTool)
			{
				try
				{
					blockingTool.wait();
				}
				catch (InterruptedException ex)
				{
					// nothing
				}
			}
		}
	}

	private void throwIfSystemDown() throws CannotConnectException
	{
		if (systemDown)
		{
			showSystemDownWarning();
			throw new CannotConnectException("System is down");
		}
	}

	private void showSystemDownWarning()
	{
		if (!systemDownWarningShown)
		{
			systemDownWarningShown = true;

			Runnable r = new Runnable()
			{
				@Override
				public void run()
				{
					JOptionPane.showConfirmDialog(getParentWindow(), "System is down. Application must be restarted.", "Warning",
							JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
				}
			};

			if (SwingUtilities.isEventDispatchThread())
			{
				r.run();
			}
			else
			{
				SwingUtilities.invokeLater(r);
			}
		}
	}

	private Window getParentWindow()
	{
		Window w = VFrame.getTopmostFrame();
		if (w != null)
		{
			w = findModalWindow(w);
		}
		return w;
	}

	/**
	 * Depth-first over owned windows: returns the first modal dialog found; otherwise the result
	 * for the last owned window, or w itself when it owns none.
	 */
	private Window findModalWindow(Window w)
	{
		Window child = w;
		Window[] children = w.getOwnedWindows();
		for (int i = 0; i < children.length; i++)
		{
			child = findModalWindow(children[i]);
			if (child instanceof Dialog && ((Dialog) child).isModal()) {
				break;
			}
		}
		return child;
	}

	private volatile JOptionPane optionPane;

	private volatile JDialog dialog;

	/**
	 * Counts down while an unavailable warning is shown, then clicks that warning's Close button
	 * to dismiss it.
	 */
	class ConnectionBlockingTool extends Thread
	{
		private static final String CLOSE_TEXT = "Close";

		private JDialog dialog;

		private int elapsedSeconds;

		private int timeoutSeconds;

		private boolean running;

		public ConnectionBlockingTool(int timeoutSeconds)
		{
			this.timeoutSeconds = timeoutSeconds;
			elapsedSeconds = 0;
		}

		@Override
		public synchronized void start()
		{
			running = true;
			super.start();
		}

		@Override
		public void interrupt()
		{
			running = false;
			super.interrupt();

			if (dialog != null)
			{
				dialog.dispose();
				dialog = null;
			}
		}

		@Override
		public void run()
		{
			// Each pass sleeps one second and refreshes the label, and an interrupted sleep still
			// counts as a second; the loop ends on timeout or once the shown dialog is hidden.
			while (elapsedSeconds < timeoutSeconds && (dialog == null || dialog.isVisible()))
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException ex)
				{
				}
				elapsedSeconds++;
				JButton button = findCloseButton();
				if (button != null)
				{
					button.setText(buildCloseLabel());
				}
			}
			running = false;
			JButton button = findCloseButton();
			if (button != null)
			{
				// Clicking closes the pane, so the modal setVisible in shouldBlockConnection
				// returns.
				button.doClick();
			}
		}

		public boolean shouldBlockConnection()
		{
			if (running)
			{
				// Every call while running queues a runnable, but only one that finds dialog unset
				// builds and shows it, so the caller never blocks here.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						if (dialog == null)
						{
							JOptionPane pane = new JOptionPane("System is currently unavailable. Please try again in "
									+ timeoutSeconds + " seconds.", JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
									new Object[] { buildCloseLabel() });
							dialog = pane.createDialog(getParentWindow(), "Warning");
							dialog.setVisible(true);
							dialog.dispose();
							synchronized (this)
							{
								notifyAll();
							}
						}
					}
				});
			}
			return running;
		}

		private String buildCloseLabel()
		{
			String s = CLOSE_TEXT;
			// Always true since elapsedSeconds starts at 0; e.g. timeout 30 and elapsed 12 give
			// "Close (18)".
			if (elapsedSeconds >= 0)
			{
				int display = timeoutSeconds - elapsedSeconds;
				s += " (" + display + ")";
			}
			return s;
		}

		private JButton findCloseButton()
		{
			// Null until the warning dialog exists.
			return dialog != null ? (JButton) VUtilityFunctions.getComponentByName(dialog, "OptionPane.button") : null;
		}
	}

}
