package com.zalrizo.view.framework;

import com.zalrizo.security.permissions.FileSystemAccess;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.WindowManager;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** This class is a holder of all functionality related to
  * windows of a given frame class. It knows how to manage them and
  * how they should look like when initialized.
  * The methods <code>createNewWindow()</code>, <code>loadWindow()</code>
  * and <code>saveWindow()</code> are used to perform the basic
  * functions on frames. The saving and loading methods already
  * perform their functionality with browsers and management of window history.
 **/
public class FrameManager
{
  /**
   * Shown on the active frame as its wait status during loading, and STATUS_SAVING during saving.
   */
  public static final String STATUS_LOADING = "Loading...";
  public static final String STATUS_SAVING = "Saving...";
  private WindowManager windowManager;
  /**
   * Maximum number of history entries kept, newest first. Entries past this limit are dropped.
   */
  private int windowsHistoryLength = 6;
  private Vector windowHistory = null;
  /**
   * Stored in user preferences under "Path_history_" followed by this value, giving
   * "Path_history_last_opened_windows".
   */
  private static final String lastOpenedWindowsKey =
    "last_opened_windows";

///////////////////////////////////////////////////////////////////////////
  protected FrameManager()
  {
    // The window manager must exist before any window is created. createWindowManager is
    // overridable and runs from this constructor, before subclass field initializers.
    windowManager = createWindowManager();
    // Trims the stored history to the default length of 6, because no other length can be set
    // before construction ends.
    loadHistory();
  }

  protected VSDIFrame createWindowInstance()
  {
      return new VSDIFrame();
  }

  /** Creates a window manager which also reports the active window
    * to the frame manager registry. **/
  protected WindowManager createWindowManager()
  {
      return new WindowManager( null )
      {
          // Forwards every activation to the registry, so registry-wide actions such as tiling see
          // the same active window as this manager.
          protected void setActiveWindow( Window newActiveWindow )
          {
              super.setActiveWindow( newActiveWindow );
              FrameManagerRegistry.getInstance().setActiveWindow
              (
                  newActiveWindow
              );
          }
      };
  }

  public final VSDIFrame createNewWindow()
  {
      VSDIFrame newWindow = createWindowInstance();

      // set when it is created, not loaded !
      prepareWindow( newWindow );
      // The manager registers itself lazily. It only contributes to
      // FrameManagerRegistry.getAllWindows after it has created a window.
      if ( !
             FrameManagerRegistry.getInstance()
             .isFrameManagerRegistered( this )
         )
          FrameManagerRegistry.getInstance().registerFrameManager( this );

      return newWindow;
  }

  /** Gets the class of the windows handled by the frame manager.
    * The default returned class is VSDIFrame.class
   **/
  public Class getFrameClass()
  {
      return VSDIFrame.class;
  }

  protected void prepareWindow( VSDIFrame newWindow )
  {
    // The window is added before the active frame is read. Its bounds are derived from whatever
    // frame the manager then reports as active.
    windowManager.addWindow(newWindow);
    VSDIFrame currentWindow = getActiveFrame();
    Rectangle currentWindowBounds = null;
    if (currentWindow != null)
    {
      final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();
      currentWindowBounds = currentWindow.getBounds();
      // The new window is offset from the active one. For example, bounds (100,50) with a shift of
      // (20,20) give (120,70).
      Dimension MW_SHIFT = windowManager.getDefaultWindowShift();
      currentWindowBounds.x += MW_SHIFT.width;
      currentWindowBounds.y += MW_SHIFT.height;

        // The check uses the width before it is clamped below. With an 800 px wide window at
        // x=300, a shift of 20 and a 1024 px screen, 1120 > 1024, so x wraps to 0.
        if
        ( currentWindowBounds.x + currentWindowBounds.width >
          SCREEN_SIZE.width
        )
          currentWindowBounds.x = 0;
        if
        ( currentWindowBounds.y + currentWindowBounds.height >
          SCREEN_SIZE.height
        )
          currentWindowBounds.y = 0;

        int screenWidth = SCREEN_SIZE.width;
        int width = currentWindowBounds.width;
        if ( width > screenWidth )
          currentWindowBounds.width = screenWidth;
        // screenWidth and width are reused here to hold the screen height and the window height.
        screenWidth = SCREEN_SIZE.height;
        width = currentWindowBounds.height;
        // An oversized height becomes 90% of the screen height, not the full height. A 768 px
        // screen gives 691.
        if ( width > screenWidth )
          currentWindowBounds.height = (int)(0.9 * ((float)screenWidth));
    }
    else
    {
      // With no active frame, the window starts at the origin with the manager's default size.
      newWindow.setLocation( 0, 0 );
        newWindow.setSize( windowManager.getDefaultWindowSize() );
    }

    // The window is shown first and its derived bounds are applied afterwards.
    showFrame( newWindow );
    if ( currentWindowBounds != null )
      newWindow.setBounds( currentWindowBounds );
  }

  protected void showFrame( Frame frame )
  {
    frame.setVisible(true);
  }

/////////////////////////////////////////////////////////////////////////
  public final WindowManager getWindowManager()
  {
      return windowManager;
  }

  /** Retrieves the active desktop frame instance, if any. **/
  public final VSDIFrame getActiveFrame()
  {
      // Assumes every window of the manager is a VSDIFrame. Any other type throws
      // ClassCastException.
      return (VSDIFrame)windowManager.getActiveWindow();
  }

  /** Saves the currently active frame. **/
  public void saveWindow( VSDIFrame window )
  {
    saveWindow( window, true );
  }

  /** Saves the currently active frame.
    * @param addToHistory Specifies if the window is supposed to be
    * added to the history list. This parameter is particularly useful
    * when a procedure needs to automatically save a workspace window
    * for which updating the history values could be a problem. In such
    * case it must be specified non-true.
   **/
  public void saveWindow( VSDIFrame window, boolean addToHistory )
  {
    // A null window is ignored without any status change.
    if ( window != null )
    {
        // Called before every check below, so it also runs when the save is redirected to Save As
        // or refused as read-only.
        window.onWindowSaving();
      VSDIFrame activeWindow = getActiveFrame();
      if ( activeWindow != null )
        activeWindow.setWaitStatus( STATUS_SAVING, true );
      // A window without a file name goes to Save As instead. saveWindowAs restores the ready
      // status itself.
      if ( !window.isFileNameDefined() )
      {
        saveWindowAs( window, addToHistory );
        return;
      }
      // A read-only target shows an error and nothing is written.
      if ( VUtilityFunctions.isReadOnlyFile( window.getFileName() ) )
      {
        JOptionPane.showMessageDialog( window,
          "Can't save window.\n" + window.getFileName() + " is read-only.",
          "Error", JOptionPane.ERROR_MESSAGE );
        if ( activeWindow != null )
          activeWindow.setReadyStatus();
        return;
      }

      window.save();
      // History is updated only if the window has a file name after saving and the caller asked
      // for it.
      if ( window.isFileNameDefined() && addToHistory )
        addWindowToHistory( window.getFileName() );
      if ( activeWindow != null )
        activeWindow.setReadyStatus();
    }
  }
  /** Saves active frame, but asks user for a file
    * name, using "Save as..." dialog.
   **/
  public void saveWindowAs( VSDIFrame window )
  {
    saveWindowAs( window, true );
  }

  /** Saves active frame, but asks user for a file
    * name, using "Save as..." dialog.
    * @see saveWindow(VSDIFrame, boolean)
   **/
  public void saveWindowAs( VSDIFrame window, boolean addToHistory )
  {
    if ( window != null )
    {
      VSDIFrame activeWindow = getActiveFrame();

      VCompoundBrowser fileBrowser = new VCompoundBrowser();
      fileBrowser.setEntityType
      (
          com.zalrizo.security.permissions.FileSystemAccess.EntityType.window
      );
      fileBrowser.setDialogTitle( "Window Saving" );
      fileBrowser.addChoosableFileFilter
        ( "*.win", "Window files (*.win)" );
      fileBrowser.setDefaultExtension( "win" );

      // The dialog is parented to the window being saved, not the active one.
      int buttonPressed = fileBrowser.showSaveDialog( window );
      if (buttonPressed == JFileChooser.APPROVE_OPTION)
      {
        String fName = fileBrowser.getSelectedName();
        if ( activeWindow != null )
          activeWindow.setWaitStatus( STATUS_SAVING, true );
        window.save( fName );
        if ( window.isFileNameDefined() && addToHistory )
          addWindowToHistory( window.getFileName() );
        window.validate();
      }
      // The ready status is restored whether the dialog was approved or cancelled.
      if ( activeWindow != null )
        activeWindow.setReadyStatus();
    }
  }

  /** Saves all managed and opened windows. **/
  public void saveAllWindows()
  {
    VSDIFrame activeWindow = getActiveFrame();
    if ( activeWindow != null )
      activeWindow.setWaitStatus( STATUS_SAVING, true );
    // Windows without a file name each open their own Save As dialog. Every saved window is added
    // to the history.
    Window[] windows = windowManager.getWindows();
    for ( int i = 0; i < windows.length; ++i )
      saveWindow( (VSDIFrame)windows[i] );
    if ( activeWindow != null )
      activeWindow.setReadyStatus();
  }

/////////////////////////////////////////////////////////////////////////
  public VSDIFrame loadWindow()
  {
    // Stays null if the dialog is cancelled.
    VSDIFrame result = null;

    VSDIFrame activeWindow = getActiveFrame();
    if ( activeWindow != null )
      activeWindow.setWaitStatus( STATUS_LOADING, true );

    VCompoundBrowser fileBrowser = new VCompoundBrowser();
    fileBrowser.setEntityType
    (
        com.zalrizo.security.permissions.FileSystemAccess.EntityType.window
    );
    fileBrowser.setDialogTitle( "Window Loading" );
    fileBrowser.addChoosableFileFilter
      ( "*.win", "Window settings files (*.win)" );
    fileBrowser.setDefaultExtension( "win" );

    // The parent is null when there is no active frame.
    int buttonPressed = fileBrowser.showOpenDialog( activeWindow );
    if (buttonPressed == JFileChooser.APPROVE_OPTION)
    {
        if ( activeWindow != null )
        {
            activeWindow.setWaitStatus( STATUS_LOADING, true );
            activeWindow.toFront();
        }
        // Delegates to loadWindowFrom, which also adds the file to the history.
        result = loadWindowFrom( fileBrowser.getSelectedName() );
    }
      if ( activeWindow != null )
        activeWindow.setReadyStatus();
      return result;
  }

  public VSDIFrame loadWindowFrom( String fName )
  {
    return loadWindowFrom( fName, true );
  }

  /** @param addToHistory Specifies if the loaded window
    * is supposed to be added to the menu of history entries
    * It is necessary to be able to set to true this parameter
    * when the window being loaded from the file is to be
    * treated as the personal window.
   **/
  public VSDIFrame loadWindowFrom( String fName,
    boolean addToHistory )
  {
    VSDIFrame activeWindow = getActiveFrame();
    if ( activeWindow != null )
      activeWindow.setWaitStatus( STATUS_LOADING, true );

    VSDIFrame window = null;
    // A null or blank name returns null without opening or changing any window.
    if ( (fName != null) && (fName.trim().length() > 0) )
    {
      // The active frame is reused only if it has no file yet. Otherwise the file goes to a newly
      // created, already visible window.
      window = needCreateNewWindow( activeWindow )  ?
          createNewWindow() : activeWindow;
      if ( window != null )
      {
        try
        {
          if ( window instanceof VSDIFrame )
          {
            window.load( fName );
            window.showFrameContent();
          }

          if ( window.isFileNameDefined() && addToHistory )
            addWindowToHistory( window.getFileName() );
        }
        catch ( BadConfigFileException ex )
        {
          // On a bad file, a freshly created window is disposed and a reused active frame is kept.
          if ( needCreateNewWindow( activeWindow ) )
            window.dispose();
          JOptionPane.showMessageDialog( activeWindow,
            "Wrong file format\n couldn't open a window", "Error",
            JOptionPane.ERROR_MESSAGE );
        }
      }
      else // wrong file format
      {
        JOptionPane.showMessageDialog( activeWindow,
          "Wrong file format\n couldn't open a window", "Error",
          JOptionPane.ERROR_MESSAGE );
        window = null;
      }
    }

    if ( activeWindow != null )
      activeWindow.setReadyStatus();
    return window;
  }

/////////////////////////////////////////////////////////////////////////
  private void saveHistory()
  {
    String histKey = "Path_history_" + lastOpenedWindowsKey;
    // Removed before the put, so a null history clears the stored entry.
    UserPreferences.getInstance().remove(histKey);
    if (windowHistory != null)
      UserPreferences.getInstance().put(histKey, windowHistory);
  }

  private void loadHistory()
  {
    // The stored value must be a Vector. A missing entry starts an empty history.
    windowHistory = (Vector)
        UserPreferences.getInstance().get("Path_history_" + lastOpenedWindowsKey);
    if (windowHistory == null)
      windowHistory = new Vector();
    updateHistory();
  }

  public final
  void
  setWindowsHistoryLength( int newWindowsHistoryLength )
  {
    // Shrinking drops the oldest entries at once and saves the result, and growing does not bring
    // them back. A length of 0 empties the history.
    windowsHistoryLength = newWindowsHistoryLength;
    updateHistory();
    saveHistory();
  }

  public final
  int
  getWindowsHistoryLength()
  {
    return windowsHistoryLength;
  }

  protected void addWindowToHistory( String fName )
  {
    if ( windowHistory == null )
      windowHistory = new Vector();
    // Removing first keeps names unique and moves a repeated name to the front. For example, [a,
    // b, c] plus b gives [b, a, c].
    windowHistory.removeElement( fName );
    windowHistory.insertElementAt( fName, 0 );
    updateHistory();
    saveHistory();
  }

  protected void removeWindowFromHistory( String fName )
  {
    if ( windowHistory != null )
    {
      windowHistory.removeElement( fName );
      updateHistory();
      saveHistory();
    }
  }

  protected void updateHistory()
  {
    // Trims from the end, where the oldest entries are.
    while ( windowHistory.size() > windowsHistoryLength )
      windowHistory.removeElementAt( windowHistory.size() - 1 );
  }

  public String[] getWindowsHistory()
  {
    // Returns a copy ordered newest first. Changing the array leaves the history untouched.
    String[] wHist = new String[windowHistory.size()];
    windowHistory.copyInto( wHist );
    return wHist;
  }

/////////////////////////////////////////////////////////////////////////

  /** In case the current window already contains file for loading or
    * being saved, a new window to put the new one will be created.
    * Otherwise (saving app frame into an empty frame) the same one is used.
   **/
  protected boolean needCreateNewWindow( VSDIFrame window )
  {
    // With no frame to reuse, a new one is always needed.
    if (window == null)
      return true;
    // put the window into an existing frame or to a new one?
    return window.isFileNameDefined();
  }

///////////////////////////////////////////////////////////////////////////
}
