/*
 * Coordinates the internal frames of one VDesktopPane: adding, activating and closing them,
 * arranging them in grid, strip or cascade layouts, and mirroring them as check-box items in an
 * optional Window menu. registerWindowsMenu records how many items the menu already holds; every
 * item after that count belongs to this class and is rebuilt from the desktop's frames by
 * rebuildOpenedFrameList after adds, closes and the all-windows dialog. Menu items are matched to
 * frames by exact title text, and refreshOpenedFrameList restores that match after renames by
 * parsing each item's leading frame number. Each layout first normalizes frames and ends by
 * calling resetSmartResizing on the desktop.
 */
package com.zalrizo.view;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * This class is responsible for managing the internal frames among the desktop that is associated with it.
 */
public class VInternalFramesManager
{
	protected static final String	DESKTOP_PROPERTIES			= "desktop";

	protected VDesktopPane			desktop;
	protected JMenu					windowMenu;
	/**
	 * Count of fixed items in the Window menu that come before the frame list; set by
	 * registerWindowsMenu and used as the start index for clearing and refreshing.
	 */
	protected int					auxMenuWindowItemCount;
	/**
	 * At most this many frames get their own menu item; when there are more, the moreWindow item
	 * is appended.
	 */
	protected int					MAX_WINDOW_NUMBER_IN_MENU	= 9;
	protected JMenuItem				moreWindow;

	/**
	 * Constructor with the desktop that is being managed as a parameter.
	 */
	public VInternalFramesManager( VDesktopPane desktop )
	{
		this.desktop = desktop;

		// Created once and appended again by rebuildOpenedFrameList whenever the frame count
		// exceeds the menu limit.
		this.moreWindow = MenuUtilities.createMenuItem( "More window..." );//$NON-NLS-1$
		this.moreWindow.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				allWindowsActionPerformed( e );
			}
		} );
	}

	/**
	 * Get an array of <code>VInternalFrame</code> objects containing the frames that are currently opened in the desktop
	 * associated with this internal frames manager.
	 */
	public VInternalFrame[] getAllOpenedFrames()
	{
		// The result keeps the desktop's order and length; a position whose component is not a
		// VInternalFrame stays null.
		JInternalFrame[] aux = this.desktop.getAllFrames();
		int lengthAux = aux.length;
		VInternalFrame[] auxVi = new VInternalFrame[lengthAux];

		for (int i = 0; i < lengthAux; i++)
		{
			if (aux[i] instanceof VInternalFrame)
				auxVi[i] = (VInternalFrame)aux[i];
		}

		return auxVi;
	}

	/**
	 * Returns the selected frame, if one exists, among the frames associated with the desktop and null otherwise.
	 */
	public VInternalFrame getSelectedFrame()
	{
		VInternalFrame[] opened = getAllOpenedFrames();

		for (int i = 0; i < opened.length; i++)
		{
			// Returns the first selected frame in desktop order.
			if (opened[i].isSelected())
				return opened[i];
		}

		return null;
	}

	/**
	 * Relate this internal frames manager with the given window menu.
	 */
	public void registerWindowsMenu( JMenu windowMenu )
	{
		this.windowMenu = windowMenu;
		// Items present at registration are treated as fixed; only items added later are cleared
		// and rebuilt.
		this.auxMenuWindowItemCount = this.windowMenu.getItemCount();
	}

	/**
	 * Tiles the frames in a grid, computing the number of columns and lines from the desktop size.
	 */
	public void tileWindows()
	{
		// Sizes below 50 pixels are raised to 50, so the grid arithmetic still works on a desktop
		// that is hidden or not yet laid out.
		int width = this.desktop.getWidth();
		if (width < 50) 
			width = 50;

		int height = this.desktop.getHeight();
		if (height < 50) 
			height = 50;

		// The number of desktop components is the number of cells the grid must fill; an empty
		// desktop returns at once.
		int frameCount = this.desktop.getComponentCount();
		if (frameCount == 0)
			return;

		int nbrColumns;
		int nbrLines;
		// Each target cell is a square with area width*height/frameCount: for 800x600 with 5
		// frames that is 96000 per frame and a side of about 309.8.
		double squareTotal = width * height;
		double squareView = (float)squareTotal / frameCount;
		double squareSide = Math.sqrt( squareView );

		// Compares the pixels left over on each axis after whole squares (side rounded to 310) to
		// choose which axis gets a rounded count and which a floored one; here 800 % 310 = 180 is
		// not above 600 % 310 = 290, so the else branch runs.
		if (width % Math.round( squareSide ) > height % Math.round( squareSide ))
		{
			nbrColumns = (int)Math.round( width / squareSide );
			nbrLines = (int)Math.floor( height / squareSide );

			// Switches to floored columns and rounded lines when that grid has more cells yet
			// still no more cells than frames.
			if (Math.floor( width / squareSide ) * Math.round( height / squareSide ) <= frameCount)
			{
				if (nbrColumns * nbrLines < Math.floor( width / squareSide ) * Math.round( height / squareSide ))
				{
					nbrColumns = (int)Math.floor( width / squareSide );
					nbrLines = (int)Math.round( height / squareSide );
				}
			}
		}
		else
		{
			// Columns are floored and lines rounded: 800/309.8 gives 2 columns and 600/309.8 gives
			// 2 lines, so 4 cells for 5 frames.
			nbrColumns = (int)Math.floor( width / squareSide );
			nbrLines = (int)Math.round( height / squareSide );

			if (Math.round( width / squareSide ) * Math.floor( height / squareSide ) <= frameCount)
			{
				if (nbrColumns * nbrLines < Math.floor( width / squareSide ) * Math.round( height / squareSide ))
				{
					nbrColumns = (int)Math.round( width / squareSide );
					nbrLines = (int)Math.floor( height / squareSide );
				}
			}
		}

		// A desktop much narrower or shorter than one square yields zero on one axis; all frames
		// then go into a single column or a single line.
		if (nbrColumns == 0)
		{
			nbrColumns = 1;
			nbrLines = frameCount;
		}
		else if (nbrLines == 0)
		{
			nbrColumns = frameCount;
			nbrLines = 1;
		}

		int lastColumn = nbrColumns;
		int lastLine = nbrLines;

		// With more cells than frames, the surplus is taken from the last line (lastColumn cells)
		// when the horizontal remainder is smaller, otherwise from the last column (lastLine
		// cells).
		if (nbrColumns * nbrLines > frameCount)
		{
			if (width % Math.round( squareSide ) < height % Math.round( squareSide ))
			{
				lastColumn = nbrColumns - (nbrColumns * nbrLines - frameCount);
			}
			else
			{
				lastLine = nbrLines - (nbrColumns * nbrLines - frameCount);
			}
		}

		// With fewer cells than frames, the last line or column takes the extra frames; in the
		// example 180 is not above 290, so lastLine = 2 + 1 = 3 and the right-hand column holds
		// three frames.
		if (nbrColumns * nbrLines < frameCount)
		{
			if (width % Math.round( squareSide ) > height % Math.round( squareSide ))
			{
				lastColumn = nbrColumns + (frameCount - nbrColumns * nbrLines);
			}
			else
			{
				lastLine = nbrLines + (frameCount - nbrColumns * nbrLines);
			}
		}

		// Regular cells divide the desktop evenly, while cells in the irregular line or column
		// divide it by lastColumn or lastLine; the example gives 400x300 main cells and 400x200
		// cells in the right column.
		int squareMainSizeW = width / nbrColumns;
		int squareExtraSizeW = width / lastColumn;
		int squareMainSizeH = height / nbrLines;
		int squareExtraSizeH = height / lastLine;

		// The regular pass leaves out the last column when lastLine differs and the last line when
		// lastColumn differs; in the example loopLimit1 = 1 and loopLimit2 = 2, so two frames go
		// to (0,0) and (0,300).
		int loopLimit1 = lastLine != nbrLines ? nbrColumns - 1 : nbrColumns;
		int loopLimit2 = lastColumn != nbrColumns ? nbrLines - 1 : nbrLines;

		int viewCount = 0;
		VInternalFrame[] views = this.getAllOpenedFrames();

		for (int index1 = 0; index1 < loopLimit2; index1++)
		{
			for (int index2 = 0; index2 < loopLimit1; index2++)
			{
				normalizeFrame( views[viewCount] );
				views[viewCount].setBounds( index2 * squareMainSizeW, index1 * squareMainSizeH, squareMainSizeW,
						squareMainSizeH );
				viewCount++;
			}
		}

		int index3 = 0, index4 = 0, index3Limit, index4Limit;

		// Fills the irregular line or column along the bottom or right edge; in the example index4
		// = 1, index3 = 0, index4Limit = 3 and index3Limit = 2, so the remaining three frames go
		// to x = 400 at y = 0, 200 and 400, each 400x200.
		if (nbrColumns != lastColumn || nbrLines != lastLine)
		{
			if ((nbrColumns != lastColumn))
			{
				index3 = nbrLines - 1;
				index3Limit = lastColumn;
			}
			else
			{
				index4 = nbrColumns - 1;
				index3Limit = nbrColumns;
			}

			if (nbrLines != lastLine)
			{
				index4 = nbrColumns - 1;
				index4Limit = lastLine;
			}
			else
			{
				index3 = nbrLines - 1;
				index4Limit = nbrLines;
			}

			for (int index5 = index3; index5 < index4Limit; index5++)
			{
				for (int index6 = index4; index6 < index3Limit; index6++)
				{
					normalizeFrame( views[viewCount] );
					views[viewCount].setBounds( index6 * squareExtraSizeW, index5 * squareExtraSizeH, squareExtraSizeW,
							squareExtraSizeH );
					viewCount++;
				}
			}
		}

		this.desktop.resetSmartResizing();
	}

	/**
	 * Arranges the views horizontally or vertically in a simple manner.
	 */
	public void tileWindowsHorizontallyOrVertically( boolean horizontal )
	{
		VInternalFrame frames[] = this.getAllOpenedFrames();

		int count = frames.length;

		int width = this.desktop.getWidth();
		if (width < 50) 
			width = 50;

		int height = this.desktop.getHeight();
		if (height < 50) 
			height = 50;

		// Checked after the size clamp; an empty desktop leaves nothing to place, and returning
		// here avoids dividing by zero.
		if (count == 0) 
			return;

		// size of each frame
		int frameWidth = horizontal ? width : width / count;
		int frameHeight = horizontal ? height / count : height;

		int x = 0;
		int y = 0;

		// When horizontal is true the frames are stacked top to bottom, otherwise they are placed
		// left to right; the last frame takes the remaining space so integer division leaves no
		// gap, for example height 500 with 3 frames gives 166, 166 and 168.
		for (int i = 0, c = frames.length; i < c; i++)
		{
			normalizeFrame( frames[i] );
			frames[i].setBounds( x, y, i != c - 1 ? frameWidth : (horizontal ? frameWidth : width - x),
					i != c - 1 ? frameHeight : (horizontal ? height - y : frameHeight) );
			x += horizontal ? 0 : frameWidth;
			y += horizontal ? frameHeight : 0;
		}

		this.desktop.resetSmartResizing();
	}

	/**
	 * Arranges the frames diagonally one on top of the other.
	 */
	public void cascadeWindows()
	{
		JFrame parentFrame = (JFrame)VUtilityFunctions.getParentFrame( this.desktop );
		Dimension pSize = this.desktop.getSize();
		// The size is raised to at least 50 in each dimension, and every frame gets three quarters
		// of it.
		if (pSize.width < 50 || pSize.height < 50) 
			pSize = new Dimension( pSize.width < 50 ? 50 : pSize.width, pSize.height < 50 ? 50 : pSize.height );
		final int increment = 20;
		VInternalFrame[] frames = this.getAllOpenedFrames();

		for (int i = 0; i < frames.length; i++)
		{
			normalizeFrame( frames[i] );

			// Offsets step by 20 pixels and wrap every 10 frames, so frame index 12 sits at
			// (40,40) like index 2.
			int xLocation = increment * (i % 10);
			int yLocation = xLocation;
			frames[i].setBounds( xLocation, yLocation, pSize.width / 4 * 3, pSize.height / 4 * 3 );
			// Raising each frame in array order leaves the last one on top, and that frame is
			// activated below.
			frames[i].toFront();
		}

		this.desktop.resetSmartResizing();
		if (frames.length > 0)
		{
			this.desktop.getDesktopManager().activateFrame( frames[frames.length - 1] );
		}
	}

	/**
	 * In the case the internal frame is in the desktop and displayed in a condensed or maximized view, the internal
	 * frame is brought back to its normal size.
	 */
	protected void normalizeFrame( VInternalFrame frame )
	{
		// Brings the frame back to its normal state so the bounds set by the layout methods apply
		// to a normal, visible frame; a veto on either change is ignored and the frame keeps that
		// state.
		if (frame.isMaximum())
		{
			try
			{
				frame.setMaximum( false );
			}
			catch (PropertyVetoException pve)
			{
				// change was vetoed -- leave the frame as it is
			}
		}

		if (frame.isIcon())
		{
			try
			{
				frame.setIcon( false );
			}
			catch (PropertyVetoException pve)
			{
				// change was vetoed -- leave the frame as it is
			}
		}
	}

	/**
	 * Closes the internal frame and notifies to the container of the event.
	 */
	public void closeChildFrame( VInternalFrame internalFrame )
	{
		// The desktop manager is asked to close the frame even if close was vetoed, and the menu
		// is then rebuilt from the frames still on the desktop.
		internalFrame.close();
		this.desktop.getDesktopManager().closeFrame( internalFrame );
		this.rebuildOpenedFrameList();
	}

	/**
	 * Closes all the internal frames within the desktop.
	 */
	public void closeAllChildFrames()
	{
		// Works on a snapshot taken before any frame closes, so removals do not disturb the loop.
		VInternalFrame[] frames = getAllOpenedFrames();

		for (int i = 0; i < frames.length; i++)
		{
			closeChildFrame( frames[i] );
		}

		this.desktop.repaint();
	}

	/**
	 * Adds to the window menu a new item for the given internal frame.
	 */
	protected void registerChildFrameInMenu( VInternalFrame frame )
	{
		if (this.windowMenu != null)
		{
			// These listeners keep the item's check state in step with frame activation and remove
			// the item when the frame closes; a new listener is added on every call, and each
			// rebuild calls this method for every listed frame.
			frame.addInternalFrameListener( new InternalFrameAdapter()
			{
				public void internalFrameActivated( InternalFrameEvent e )
				{
					childFrameActivated( e );
				}

				public void internalFrameDeactivated( InternalFrameEvent e )
				{
					childFrameDeactivated( e );
				}

				public void internalFrameClosed( InternalFrameEvent e )
				{
					childFrameClosed( e );
				}
			} );

			this.windowMenu.getItemCount();
			// The item label is the frame's title at this moment, and lookups in both directions
			// compare that exact text.
			JCheckBoxMenuItem windowItem = MenuUtilities.createCheckBoxMenuItem( frame.getTitle(), true );
			this.windowMenu.add( windowItem );
			windowItem.setState( frame.isSelected() );

			windowItem.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					// Clicking a checked item unchecks it, so the check is forced back on before
					// the frame is activated.
					JCheckBoxMenuItem cb = (JCheckBoxMenuItem)e.getSource();
					cb.setState( true );

					VInternalFrame frame = getChildFrameCorrespondsToMenuItem( cb );

					// An iconified frame is restored first; a veto is logged and activation still
					// goes ahead.
					if (frame.isIcon())
					{
						try
						{
							frame.setIcon( false );
						}
						catch (java.beans.PropertyVetoException ex)
						{
							GlobalSystem.getLogFacility().error().write(ex.getMessage());
						}
					}

					VInternalFramesManager.this.desktop.getDesktopManager().activateFrame( frame );
				}
			} );
		}
	}

	/**
	 * Opens a dialog box with a list of the windows, then rebuilds the window menu.
	 */
	protected void allWindowsActionPerformed( ActionEvent e )
	{
		JFrame jFrame = (JFrame)VUtilityFunctions.getParentFrame( this.desktop );
		ShowAllWindowsDialog dlgWindows = new ShowAllWindowsDialog( jFrame, "Windows",//$NON-NLS-1$
				true, this.desktop );
		dlgWindows.setVisible( true );
		// The menu is rebuilt after setVisible returns, so it shows any change made through the
		// dialog.
		rebuildOpenedFrameList();
	}

	/**
	 * Inserts the specified frame component in the default layer of this desktop, rebuilds the window menu and,
	 * if requested, activates the frame.
	 */
	public void addChildFrameToDesktop( VInternalFrame frame, boolean activate )
	{
		// The menu is rebuilt before activation so that the new item already exists when the
		// activation listener looks it up.
		this.desktop.add( frame, JLayeredPane.DEFAULT_LAYER );
		this.rebuildOpenedFrameList();

		if (activate) 
			activateChildFrame( frame );
	}

	/**
	 * Activates the internal frame with the given title. Deselects every frame of the desktop and brings to front
	 * and selects the ones whose title matches.
	 */
	public void activateChildFrame( String frameName )
	{
		VInternalFrame[] frames = getAllOpenedFrames();

		for (int i = 0, c = frames.length; i < c; i++)
		{
			// Every frame is deselected, then each frame whose title matches exactly is raised and
			// selected; if several match, the last one processed ends up in front.
			frames[i].deselect();

			if (frames[i].getTitle().equals( frameName ))
			{
				frames[i].toFront();
				frames[i].select();
			}
		}
	}

	/**
	 * Activates the internal frame by bringing it to front and selecting it.
	 */
	public void activateChildFrame( VInternalFrame frame )
	{
		frame.toFront();
		frame.select();
	}

	// --------------------------------- Events and Listener Methods ---------------------------------- //

	protected void childFrameActivated( InternalFrameEvent e )
	{
		JMenuItem activatedFrameItem = getMenuItemCorrespondsToChildFrame( (VInternalFrame)e.getSource() );

		if (activatedFrameItem != null) 
			activatedFrameItem.setSelected( true );
	}

	protected void childFrameDeactivated( InternalFrameEvent e )
	{
		JMenuItem activatedFrameItem = getMenuItemCorrespondsToChildFrame( (VInternalFrame)e.getSource() );

		if (activatedFrameItem != null) 
			activatedFrameItem.setSelected( false );
	}

	protected void childFrameClosed( InternalFrameEvent e )
	{
		JMenuItem activatedFrameItem = getMenuItemCorrespondsToChildFrame( (VInternalFrame)e.getSource() );

		// Only the item whose text still equals the frame's title is removed.
		if (activatedFrameItem != null) 
			this.windowMenu.remove( activatedFrameItem );

		VInternalFrame[] opened = getAllOpenedFrames();

		// Once the last frame closes, numbering restarts and the next frame is titled "1. ".
		if (opened == null || opened.length == 0)
		{
			VInternalFrame.resetFrameCount();
		}
	}

	// --------------------------------- Protected Methods ---------------------------------- //

	/**
	 * Returns the internal frame that is related to a particular item in the Windows menu.
	 */
	protected VInternalFrame getChildFrameCorrespondsToMenuItem( JMenuItem item )
	{
		String title = item.getText();
		VInternalFrame[] opened = getAllOpenedFrames();

		for (int i = 0, c = opened.length; i < c; i++)
		{
			// Returns the first frame in desktop order whose title equals the item text, or null
			// when no title matches it any more.
			if (opened[i].getTitle().equals( title )) return opened[i];
		}

		return null;
	}

	/**
	 * Returns the item in the Windows menu that is related to an internal frame.
	 */
	protected JMenuItem getMenuItemCorrespondsToChildFrame( VInternalFrame frame )
	{
		int nbr = this.windowMenu.getItemCount();

		for (int i = 0; i < nbr; i++)
		{
			// Separators and other components that are not menu items are skipped; the fixed items
			// before auxMenuWindowItemCount are searched too, and the first exact text match wins.
			if (this.windowMenu.getMenuComponent( i ) instanceof JMenuItem)
			{
				JMenuItem item = (JMenuItem)this.windowMenu.getMenuComponent( i );
				if (item.getText().equals( frame.getTitle() )) return item;
			}
		}

		return null;
	}

	/**
	 * Removes all the list elements in the window menu relative to the components within the desktop.
	 */
	protected void clearOpenedFrameList()
	{
		int nbr = this.windowMenu.getItemCount();

		for (int i = this.auxMenuWindowItemCount; i < nbr; i++)
		{
			// Always removes at the same index, because each removal moves the next item into it;
			// with 3 fixed items and 8 in total, index 3 is removed five times.
			this.windowMenu.remove( this.auxMenuWindowItemCount );
		}
	}

	/**
	 * Refresh the containing opened frame list.
	 */
	protected void rebuildOpenedFrameList()
	{
		if (this.windowMenu != null)
		{
			clearOpenedFrameList();

			VInternalFrame[] opened = getAllOpenedFrames();
			int len = opened.length;

			// Only the first MAX_WINDOW_NUMBER_IN_MENU frames in desktop order are listed; with 12
			// frames, 9 items are added plus "More window...".
			for (int i = 0; i < Math.min( len, this.MAX_WINDOW_NUMBER_IN_MENU ); i++)
			{
				registerChildFrameInMenu( opened[i] );
			}

			if (len > this.MAX_WINDOW_NUMBER_IN_MENU)
			{
				this.windowMenu.add( this.moreWindow );
			}
		}
	}

	/**
	 * Simply refresh the title of opened frame list.
	 * 
	 * This method refreshes the current list, displaying the new name of the (maybe renamed) views in the Windows
	 * menu.
	 */
	public void refreshOpenedFrameList()
	{
		Component contList[] = this.windowMenu.getMenuComponents();
		int contCount = this.windowMenu.getMenuComponentCount();

		for (int i = this.auxMenuWindowItemCount; i < contCount; i++)
		{
			if (contList[i] instanceof JMenuItem)
			{
				String lab = ((JMenuItem)contList[i]).getText();
				int dotPos = lab.indexOf( "." );
				int spacePos = lab.indexOf( " " );
				// The number ends at the first dot or space, whichever comes first, so "12.
				// Report" yields 12.
				int limitPos = dotPos == -1 ? spacePos : (spacePos == -1 ? dotPos : Math.min( dotPos, spacePos ));

				if (limitPos != -1)
				{
					int frameNumber;
					try
					{
						frameNumber = Integer.parseInt( lab.substring( 0, limitPos ) );
					}
					catch (NumberFormatException nfe)
					{
						// Labels without a leading number are left as they are.
						continue;
					}
					VInternalFrame frame = getFrameByWindowNumber( frameNumber );
					// The item text becomes the frame's current title, which restores the exact
					// match the lookup methods rely on.
					if (frame != null) 
						((JMenuItem)contList[i]).setText( frame.getTitle() );
				}
			}
		}
	}

	/**
	 * Find a view by the its number for this desktop.
	 */
	public VInternalFrame getFrameByWindowNumber( int windowNumber )
	{
		VInternalFrame views[] = getAllOpenedFrames();
		int time = views.length;

		// Returns the first open frame with that number; after a count reset two open frames can
		// share a number.
		for (int index = 0; index < time; index++)
			if (views[index].getFrameNumber() == windowNumber)
				return views[index];

		return null;
	}
}
