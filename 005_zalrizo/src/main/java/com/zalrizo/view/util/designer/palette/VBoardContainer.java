/*
 * Shows a VBoard on a unit grid and can place a temporary VBoard container over it. The outer
 * panel holds an inner panel under a UnitLayout. The main board is pinned at unit (0,0) and spans
 * as many whole units as the panel's pixel size fits. That span is recomputed whenever the inner
 * panel is resized. A temporary container is installed, moved through its layout constraints and
 * uninstalled, after which the main board is laid out again.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.view.util.designer.layout.UnitLayout;
import com.zalrizo.view.util.designer.layout.UnitLayoutConstraints;
import com.zalrizo.view.util.designer.layout.UnitPanelParams;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

public class VBoardContainer extends JPanel
{
	private static final long serialVersionUID = 1L;
	private VBoard board;
	private VBoard topBoard;
	/**
	 * Set and cleared together with topBoard: non-null only between installTemporaryContainerOnTop
	 * and uninstallTemporaryContainerOnTop.
	 */
	private VBoardContainer temporaryContainer;
	private int unitsWide;
	private int unitsHigh;
	private JPanel innerPanel;

	public VBoardContainer(VBoard board)
	{
		this.board = board;
		initialize();
	}

	/**
	 * Called on the temporary container when it is uninstalled: it empties the inner panel, zeroes
	 * the board's size and removes the inner panel.
	 */
	void uninitialize()
	{
		innerPanel.removeAll();
		board.setSize(0, 0);
		removeAll();
	}
	
	private void initialize()
	{
		updateUnitsCount();
		
		Dimension unitSizePixels = board.getUnitSizePixels();
		// The grid gets one unit more on each axis than the current fit. A panel still being
		// constructed has width 0, so this is a 1x1 grid with the board spanning 0 units until the
		// first resize.
		UnitPanelParams params = new UnitPanelParams(unitsWide + 1, unitsHigh + 1, unitSizePixels, board.getFont());
		
		innerPanel = new JPanel();
		innerPanel.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				relayout();
			}
		});
		setLayout(new BorderLayout());
		add(innerPanel, BorderLayout.CENTER);
		
		innerPanel.setLayout(new UnitLayout(params));
		innerPanel.add(board, new UnitLayoutConstraints(0.0, 0.0, unitsWide, unitsHigh));
		
		revalidate();
		repaint();
	}
	
	private void relayout()
	{
		Dimension unitSizePixels = board.getUnitSizePixels();
		// Integer division keeps whole units only: 250 px with 20 px units gives 12. These locals
		// shadow the fields, which keep the values from the last updateUnitsCount.
		int unitsWide = getWidth() / unitSizePixels.width;
		int unitsHigh = getHeight() / unitSizePixels.height;

		UnitPanelParams params = new UnitPanelParams(unitsWide, unitsHigh, unitSizePixels, board.getFont());
		
		((UnitLayout)innerPanel.getLayout()).setPanelParams(params);
		((UnitLayout)innerPanel.getLayout()).setComponentConstraints(board, new UnitLayoutConstraints(0.0, 0.0, unitsWide, unitsHigh));
		innerPanel.doLayout();
		board.calculateSizeInUnits();
		innerPanel.repaint();
	}

	private void updateUnitsCount()
	{
		Dimension unitSizePixels = board.getUnitSizePixels();
		unitsWide = getWidth() / unitSizePixels.width;
		unitsHigh = getHeight() / unitSizePixels.height;
	}

	void installTemporaryContainerOnTop(VBoard board, double ltXInUnits, double ltYInUnits, double wInUnits, double hInUnits)
	{
		topBoard = board;
		temporaryContainer = new VBoardContainer(board);
		int borderWidthInUnits = board.getBorderWidthInUnits();
		// Index 0 puts the container first in child order, which Swing paints last, so it appears
		// above the board. The border is added on both sides: 10 units with a 1-unit border take
		// 12.
		innerPanel.add(temporaryContainer, new UnitLayoutConstraints(ltXInUnits, ltYInUnits, wInUnits + 2 * borderWidthInUnits, hInUnits + 2 * borderWidthInUnits), 0);
		
		revalidate();
		repaint();
	}

	VBoard getActiveBoardOnTop()
	{
		return topBoard;
	}

	void updateActiveBoardOnTopPlacement(double ltXInUnits, double ltYInUnits, double wInUnits, double hInUnits)
	{
		int borderWidthInUnits = topBoard.getBorderWidthInUnits();
		((UnitLayout)innerPanel.getLayout()).setComponentConstraints(temporaryContainer, new UnitLayoutConstraints(ltXInUnits, ltYInUnits, wInUnits + 2 * borderWidthInUnits, hInUnits + 2 * borderWidthInUnits));
		innerPanel.doLayout();
	}

	boolean uninstallTemporaryContainerOnTop()
	{
		if (temporaryContainer != null)
		{
			innerPanel.remove(temporaryContainer);
			temporaryContainer.uninitialize();
			topBoard = null;
			temporaryContainer = null;
			
			updateUnitsCount();
			// Re-adds the board with a span recomputed from the current panel size.
			innerPanel.add(board, new UnitLayoutConstraints(0.0, 0.0, unitsWide, unitsHigh));
			
			revalidate();
			repaint();
			return true;
		}
		else
			return false;
	}
}
