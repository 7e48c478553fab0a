/*
 * Shows a print preview of a PrintableComponent inside a host window, with a toolbar for printing,
 * saving to an image file, printer setup, page format, zoom, scale and fit-to-pages, plus a status
 * bar. The constructor builds the controls and restores the saved scale; restoreAllOptions then
 * applies the stored page format and zoom and builds the scroll pane and page images, which zoom
 * changes later work on. A preview run renders each page of the target into an image at the
 * current scale and places the images in a grid container, reporting progress to listeners and
 * checking a cancel flag between pages. Zoom only resizes the existing images, while scale,
 * fit-to-pages and page format changes render all pages again. The combo box editors hold whatever
 * text the user typed, and currentZoom_, currentScale_ and currentPages_ hold the last accepted
 * values used to undo invalid entries.
 */
package com.zalrizo.view.print;

import com.zalrizo.util.ExecutionPercentageChangedEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEventListener;
import com.zalrizo.util.IRunnableProgressNotifier;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToObjectHashMap;
import com.zalrizo.view.PopupMenuSupport;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VRisePopupButton;
import com.zalrizo.view.VStatusPanel;
import com.zalrizo.view.VStyledButton;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageWriterSpi;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;

/**
 * Zoom sets the on-screen size of the page images, while scale is passed to the target's setScale,
 * so it changes the rendered content and the page count; both are percentages.
 */
public class VPrintPreviewPanel extends JPanel {

    /**
     * Both defaults also serve as the divisor that turns a percent into a factor, e.g. a scale of
     * 75 gives 75 / 100.0 = 0.75.
     */
    protected static final int DEFAULT_ZOOM = 100;
    protected static final int DEFAULT_SCALE = 100;

    /**
     * Editor text that getCurrentScale treats as a request to compute the scale from the page
     * format and the target's printable size, instead of parsing a number.
     */
    protected static final String AUTO_SCALE = "Auto";
    /**
     * Inclusive bounds checked by getCurrentZoom and checkScale; values outside them raise a
     * warning while the panel is visible and are rejected.
     */
    protected static final int MINIMAL_ZOOM = 1;
    protected static final int MINIMAL_SCALE = 1;
    protected static final int MAXIMAL_ZOOM = 500;
    protected static final int MAXIMAL_SCALE = 500;
	private static final long serialVersionUID = 1L;
    
    /**
     * This class controls background preview pages creation and
     * updates progress.
     */
    class PreviewPanelCreationProcess implements IRunnableProgressNotifier {

        /**
         * Adding a listener that is already present has no effect, so each listener is notified at
         * most once per event.
         */
        public void addExecutionPercentageChangesListener(IEventListener listener) {
            if(! listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        
        /**
         * Removing a listener that was never added does nothing.
         */
        public void removeExecutionPercentageChangesListener(IEventListener listener) {
            if(listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
        
        /**
         * Notifies listeners in the order they were added; the size is read once before the loop.
         */
        public void fireExecutionPercentageChangedEvent(ExecutionPercentageChangedEvent event) {
            int size = listeners.size();
            for(int i = 0; i < size; i++) {
                ((IEventListener) listeners.get(i)).onEvent(event);
            }
        }
        
        /**
         * Raw list of IEventListener objects; elements are cast on each fire.
         */
        private ArrayList listeners = new ArrayList();
        /**
         * Set by run after a fatal error and by createPreviewPanel when the wait dialog returns
         * anything but YES; run checks it before each page.
         */
        private boolean canceled;

        protected boolean isPreviewCreationCanceled() {
            return canceled;
        }
        
        protected void setPreviewCreationCanceled(boolean value) {
            canceled = value;
        }
        
        /**
         * Rebuilds the preview from scratch: drops the old container, records the page size,
         * resolves zoom and scale, applies the scale to the target, then renders pages one by one
         * until the target reports no more pages, the cancel flag is set or an error occurs. Pages
         * rendered before a stop stay in the new container, which is then installed in the scroll
         * pane and counted in the status bar.
         */
        public void run() {
            // Clears any earlier cancel so the loop can start.
            setPreviewCreationCanceled(false);
            // On the first run there is no old container to remove.
            if (previewPanel_ != null) {
                viewScrollPane_.remove(previewPanel_);
            }

            previewPanel_ = new PreviewContainer();
            // Page size is taken in the format's current orientation and truncated from points to
            // int; zoomAction reuses wPage_ and hPage_.
            orientation_ = pageFormat_.getOrientation();
            wPage_ = (int)pageFormat_.getWidth();
            hPage_ = (int)pageFormat_.getHeight();
            
            // Reads the zoom editor, which validates the text and falls back to the last accepted
            // zoom; writing the value back normalises the text to a form like 75%.
            int zoom = getCurrentZoom();
            if(zoom == -1) {
                zoom = DEFAULT_ZOOM;
            }
            setCurrentZoom(zoom);
            
            // Display size of each page; for a 612 by 792 page at zoom 75, integer division gives
            // 612*75/100 = 459 by 594.
            int w = (wPage_*zoom/DEFAULT_ZOOM);
            int h = (hPage_*zoom/DEFAULT_ZOOM);
            
            // A non-positive result, such as -1 from Auto when there is no target, falls back to
            // 100.
            int scale = getCurrentScale(); 
            if (scale <= 0) {
                scale = DEFAULT_SCALE;
            }
            setCurrentScale(scale);
            
            double scaleToApply = scale / (double)DEFAULT_SCALE;
            // Remembered so pagesAction can skip a rebuild when the fit-to-pages scale is already
            // in effect.
            lastAppliedScale_ = scaleToApply;

            // The scale is set before the page count is requested, so the count is taken at the
            // scale being rendered.
            target_.setScale(scaleToApply, scaleToApply);
            
            int pageCount = target_.getPageCount(pageFormat_);
            
            // Preview pages are created in several steps. 
            // This allows ensure about catching possible
            // error when creating particular page but still 
            // use created ones.
            int page = 0;
            // Percentage and page index feed only the progress events.
            int percentage = 0;
            
            // The start message is sent only when the target reports pages; with a count of zero
            // no start message appears.
            if(pageCount > 0) {
                fireExecutionPercentageChangedEvent(new ExecutionPercentageChangedEvent(this, 
                        percentage, "Creating page " + (page + 1) + " of " + pageCount + "..."));
            }
            
            try {
                while (!isPreviewCreationCanceled()) {
                    // Each page is drawn at full page size into its own indexed-color image,
                    // filled white first so untouched areas stay white; PagePreview later scales
                    // it to the zoom size.
                    BufferedImage img = new BufferedImage(wPage_, hPage_,
                            BufferedImage.TYPE_BYTE_INDEXED);
                    Graphics2D g = img.createGraphics();
                    g.setColor(Color.white);
                    g.fillRect(0, 0, wPage_, hPage_);
                    int result = target_.print(g, pageFormat_, page);
                    // NO_SUCH_PAGE is the normal end of the loop and is reported as 100 percent.
                    if (result == Printable.NO_SUCH_PAGE) {
                        fireExecutionPercentageChangedEvent(new ExecutionPercentageChangedEvent(this, 
                                100, "Creation of preview finished..."));
                        break;
                    }
                    
                    // Integer.MAX_VALUE is treated as the too-large-scale result: pages already
                    // made are discarded, the error is shown and the run counts as canceled.
                    if(result == Integer.MAX_VALUE) {
                        previewPanel_.removeAll();
                        VMessagingFacility.showErrorMessageEDT(VPrintPreviewPanel.this, 
                            "Preview couldn't be created because of\n" +
                            "too large scale. Try to decrease scale."); 
                        setPreviewCreationCanceled(true);
                        break;
                    }
                    
                    // The image is rendered at page size but shown at w by h, so a later zoom
                    // change needs no new rendering.
                    PagePreview pagePreview = new PagePreview(w, h, img);
                    previewPanel_.add(pagePreview);
                    page++;
                    // Progress after finishing a page, e.g. page 3 of 8 gives round(37.5) = 38;
                    // the message names the page about to be rendered.
                    percentage = (int)Math.round((page / (double)pageCount) * 100);
                    fireExecutionPercentageChangedEvent(new ExecutionPercentageChangedEvent(this, 
                            percentage, "Creating page " + (page + 1) + " of " + pageCount + "..."));
                }
            } catch (PrinterException pe) {
                // A printing failure ends the loop but keeps the pages already rendered; the
                // message goes through showErrorMessageEDT and is also logged.
                VMessagingFacility.showErrorMessageEDT(VPrintPreviewPanel.this, pe.getMessage()); 
                GlobalSystem.getLogFacility().error().write(new Object[] {"Printing error: ", pe });
                
            } catch (OutOfMemoryError oome) {
                // On running out of memory, all rendered images are dropped and a full collection
                // is requested before the dialog is queued on the event thread.
                previewPanel_.removeAll();
                UtilityFunctions.runFullGarbageCollection();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(VPrintPreviewPanel.this, 
                                "Insufficient memory to complete preview creation.\n" +
                                "Try to decrease scale, enlarge heap size or contact\n" +
                                "system administrator.\n\n" +
                                "Anyway, you can cancel preview creation after first\n" +
                                "several pages to look at preview images and then print\n" +
                                "as usual. It will print whole document.",
                                "Error", JOptionPane.ERROR_MESSAGE); 
                    }
                });
                setPreviewCreationCanceled(true);
            }
            // Installed even after a failure or cancel, so the user sees whatever pages exist.
            viewScrollPane_.setViewportView(previewPanel_);
            StringBuffer pageStatus = new StringBuffer();
            int componentCount = previewPanel_.getComponentCount();
            // Status text such as 1 page, 3 pages or 0 pages, with (canceled) appended directly,
            // e.g. 4 pages(canceled).
            pageStatus.append("" + previewPanel_.getComponentCount() + " page");
            if(! (componentCount == 1)) {
                pageStatus.append("s");
            }
            if(isPreviewCreationCanceled()) {
                pageStatus.append("(canceled)");
            }
            statusBar_.setRightText(pageStatus.toString());
            // Revalidates the whole host window so the scroll pane picks up the new view size.
            parentWindow_.validate();
        }
    }
    
  /**
   * Shows one rendered page image scaled to a requested size, on white, inside a black matte
   * border that is 1 px on top and left and 2 px on bottom and right.
   */
  static class PagePreview extends JPanel {
	private static final long serialVersionUID = 1L;
	
    /**
     * w_ and h_ are the display size without the border; tw_ and th_ track the image's current
     * displayed size, which setScaledSize uses to compute the next step.
     */
    protected int w_;
    protected int h_;
    protected Image source_;
    protected AffineTransform transform_;
    protected int tw_;
    protected int th_;

    /**
     * run passes BufferedImage instances, whose width and height are available at once, so tw_ and
     * th_ start at the full page size.
     */
    public PagePreview(int w, int h, Image source) {
      source_ = source;
      tw_ = source_.getWidth(this);
      th_ = source_.getHeight(this);
      transform_ = new AffineTransform();
      setScaledSize(w, h);
      setBackground(Color.white);
      setBorder(new MatteBorder(1, 1, 2, 2, Color.black));
    }

    /**
     * The transform is scaled relative to the previous call rather than reset: each call
     * multiplies it by the new size over the tracked size, then updates the tracked size. Example:
     * a 612-wide image shown at 612, then at 306 (factor 0.5), then at 1224 (factor 4) ends with a
     * total factor of 2, i.e. 1224 / 612.
     */
    public void setScaledSize(int w, int h) {
      w_ = w;
      h_ = h;
      double scaleX = (double)w_/(double)tw_;
      double scaleY = (double)h_/(double)th_;
      transform_.scale(scaleX, scaleY);
      // The compound assignment narrows the product back to int, so the tracked size is truncated.
      tw_ *= scaleX;
      th_ *= scaleY;
      repaint();
    }

    /**
     * The border insets add 3 px in each direction, so a 459 by 594 page asks for 462 by 597.
     */
    public Dimension getPreferredSize() {
      Insets ins = getInsets();
      return new Dimension(w_+ins.left+ins.right,
          h_+ins.top+ins.bottom);
    }

    /**
     * Minimum and maximum both equal the preferred size, so layouts never stretch a page.
     */
    public Dimension getMaximumSize() {
      return getPreferredSize();
    }

    public Dimension getMinimumSize() {
      return getPreferredSize();
    }

    /**
     * Paints the background, then the image through the scale transform, then the border on top;
     * no children are painted.
     */
    public void paint(Graphics g) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      ((Graphics2D)g).drawImage(source_, transform_, null);
      paintBorder(g);
    }
  }

  /**
   * Lays page previews out in a grid whose column count follows the parent's width, with 16 px
   * horizontal and 10 px vertical gaps around and between cells; every cell takes the preferred
   * size of the first child.
   */
  static class PreviewContainer extends JPanel {
	private static final long serialVersionUID = 1L;
    protected int H_GAP = 16;
    protected int V_GAP = 10;

    /**
     * Columns are max((parent width - 16) / (cell width + 16), 1) and rows are rounded up.
     * Example: parent width 1000, cells 309 by 399 and 7 pages give 984 / 325 = 3 columns and 3
     * rows, so 991 by 1237 plus insets.
     */
    public Dimension getPreferredSize() {
      int w = H_GAP;
      int h = V_GAP;
      int n = getComponentCount();
      if (n == 0) {
        return new Dimension(w, h);
      }
      Component c = getComponent(0);
      Dimension d = c.getPreferredSize();
      int cw = d.width;
      int ch = d.height;

      // Needs a parent; inside the scroll pane this is the viewport, so the grid wraps to the
      // visible width.
      int nCol = Math.max((getParent().getSize().width-H_GAP)/(cw+H_GAP), 1);

      int nRow = n/nCol;
      if (nRow * nCol < n) {
        nRow++;
      }

      w = (cw+H_GAP)*nCol + H_GAP;
      h = (ch+V_GAP)*nRow + V_GAP;

      Insets ins = getInsets();
      return new Dimension(w+ins.left+ins.right, h+ins.top+ins.bottom);
    }

    public Dimension getMaximumSize() {
      return getPreferredSize();
    }

    public Dimension getMinimumSize() {
      return getPreferredSize();
    }

    /**
     * Places children row by row with the same column formula as getPreferredSize, so the bounds
     * match the reported size; it returns once every child is placed, leaving the last row partly
     * filled.
     */
    public void doLayout() {
      Insets ins = getInsets();
      int x = ins.left + H_GAP;
      int y = ins.top + V_GAP;

      int n = getComponentCount();
      if (n == 0) {
        return;
      }
      Component c = getComponent(0);
      Dimension d = c.getPreferredSize();
      int cw = d.width;
      int ch = d.height;

      int nCol = Math.max((getParent().getSize().width-H_GAP)/(cw+H_GAP), 1);

      int nRow = n/nCol;
      if (nRow * nCol < n) {
        nRow++;
      }

      int index = 0;
      for (int k = 0; k < nRow; k++) {
        for (int m = 0; m < nCol; m++) {
          if (index >= n) {
            return;
          }
          c = getComponent(index++);
          c.setBounds(x, y, cw, ch);
          x += cw+H_GAP;
        }
        y += ch+V_GAP;
        x = ins.left + H_GAP;
      }
    }  
  }

    
    /**
     * Center status text written by setReadyStatus.
     */
    protected final String STATUS_READY = "Ready";
    protected final String STATUS_PRINT = "Printing...";
    
    /**
     * Preference keys are built by concatenation, e.g. PrinterPrintPreviewScale for the saved
     * scale.
     */
    protected static String REG_PRINTER = "Printer";
    protected static String REG_PRINT_PREVIEW = "PrintPreview";
    protected static String REG_ORIENTATION = "Orientation";
    protected static String REG_HEIGHT = "Height";
    protected static String REG_WIDTH = "Width";
    protected static String REG_IMAGEABLE_HEIGHT = "ImageableHeight";
    protected static String REG_IMAGEABLE_WIDTH = "ImageableWidth";
    protected static String REG_IMAGEABLE_X = "ImageableX";
    protected static String REG_IMAGEABLE_Y = "ImageableY";
    protected static String REG_SCALE = "Scale";
    protected static String REG_ZOOM = "Zoom";
    
    protected static final String INVALID_NUMBER_MESSAGE = "This is not a valid number.";
    /**
     * Highest entry in the fit-to-pages list, which offers 1 through 20; larger counts can still
     * be typed into the editable combo box.
     */
    protected static final int PAGES_TO_FIT_MAX = 20;

    /**
     * Source of the page count, rendering, scaling and printable size; dispose sets it to null.
     */
    protected PrintableComponent target_;
    /**
     * Grid of PagePreview children; replaced on each preview run and resized in place by
     * zoomAction.
     */
    protected PreviewContainer previewPanel_;

    /**
     * Page size in points at the last preview run, in the format's orientation at that time.
     */
    protected int wPage_;
    protected int hPage_;

    /**
     * Last accepted values; the combo editors can hold different, unchecked text until it is
     * parsed.
     */
    protected int currentScale_;
    protected int currentZoom_;
    /**
     * Decides whether the save menu items are enabled; setCurrentPages stores only positive
     * counts.
     */
    protected int currentPages_;
    protected int orientation_;

    /**
     * Scale factor behind the current preview, set by run as scale / 100 and by pagesAction as the
     * raw fit factor.
     */
    protected double lastAppliedScale_; 
    
    /**
     * Shared by the preview, print, setup, save and option storage code; pageFormatAction replaces
     * it and the option methods change it in place.
     */
    PageFormat pageFormat_;
    /**
     * Host window: it gets status messages, owns the wait dialogs, is revalidated after preview
     * runs and is hidden and disposed by Close.
     */
    Window parentWindow_;
    JScrollPane viewScrollPane_;

    ToolPanelContainerGroup printPreviewToolPanelGroup_;
    VToolPanelContainer northPanelContainer_;
    VToolPanelContainer southPanelContainer_;
    
	// Printing toolbar items 
	VToolPanel printToolPanel_;
    VRiseButton printButton_;
    
    // Save to file button drop-down menu.
    VSavePopupButton saveToFileButton_;
    /**
     * File button whose drop-down menu offers Save and Save As.
     */
    private class VSavePopupButton extends VRisePopupButton {
		private static final long serialVersionUID = 1L;

		public VSavePopupButton(){
            setMargin(new Insets(2, 3, 2, 3));
		}
		
    	/**
    	 * Creates popup menu support interface for button.
         * @see com.zalrizo.view.VRisePopupButton#createPopupMenuSupport(boolean)
         */
        protected PopupMenuSupport createPopupMenuSupport(boolean stable) {
            // The menu items are created once and reused; each time the menu opens it is cleared
            // and refilled, so the enabled state reflects the current page count.
            return new ButtonPopupMenuSupport(this, stable) {
            	
            	/**
            	 * Prepares popup menu.
            	 * @see com.zalrizo.view.VRisePopupButton.ButtonPopupMenuSupport#preparePopupMenu()
            	 */
                protected void preparePopupMenu() {
                    JPopupMenu popupMenu = getPopupMenu();
                    popupMenu.removeAll();
                    
                    if(saveMenuItem_ == null) {
                        saveMenuItem_ = MenuUtilities.createMenuItem("Save");
                        saveMenuItem_.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                // This flag is cleared only here, so the first Save opens the
                                // dialog even if Save As has already chosen a file; later Saves go
                                // through saveAction.
                                if(saveAsPending) {
                                    saveAsPending = false;
                                    saveAsAction(true);
                                } else {
                                    saveAction();
                                }
                            }
                        });
                    } 
                    
                    // Saving is offered only once a positive page count is known.
                    saveMenuItem_.setEnabled(currentPages_ > 0);
                    popupMenu.add(saveMenuItem_);   
                    
                    if(saveAsMenuItem_ == null) {
                        saveAsMenuItem_ = MenuUtilities.createMenuItem("Save As...");
                        saveAsMenuItem_.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                saveAsAction(true);
                            }
                        });
                    }
                    
                    saveAsMenuItem_.setEnabled(currentPages_ > 0);
                    popupMenu.add(saveAsMenuItem_);
                }
            };
        }
    }
    
    JMenuItem saveMenuItem_;
    JMenuItem saveAsMenuItem_;

    VRiseButton closeButton_;
    
    // Configuration toolbar items.
    VRiseButton setupButton_;
	VRiseButton formatButton_;
	JLabel scaleLabel_;
    VComboBox<String> scaleComboBox_;
    JLabel zoomLabel_;
    VComboBox<String> zoomComboBox_;
    JLabel pagesLabel_;
    VComboBox<String> pagesComboBox_;
        
    VStatusPanel statusBar_;
    JPanel southPanel_;
    
    /** Binding key for this panel. */
    String toolPanelBindingKey_;
    /** Arrangement key for this panel. */
    String toolPanelArrangementKey_;

    /**
     * Path and writer format from the last confirmed save dialog; saveAction reuses them without
     * asking.
     */
    String selectedResourceName_ = null;
    String resourceImageType_ = "";
    /**
     * True until the first click on Save.
     */
    private boolean saveAsPending = true;
    
    /**
     * Order matters: the page format comes before the controls because the pages combo asks the
     * target for a page count, the status bar comes before the toolbar because the toolbar adds
     * into southPanel_, and the controls come before restoreScale, which writes into the scale
     * editor. No preview is built here; restoreAllOptions does that.
     */
    public VPrintPreviewPanel(PrintableComponent target, Window parentWindow) {
        target_ = target;
        parentWindow_ = parentWindow;
        createPageFormat();
        createStatusBar();
        createToolbarControls();
        createToolbar();
        restoreScale();
    }
    
    /**
     * Reads the page count again for the current format; a non-positive count keeps the previous
     * value.
     */
    protected void restorePageCount() {
        setCurrentPages(target_.getPageCount(pageFormat_));
    }
    
    /**
     * Integer.MIN_VALUE from getInt is treated as no stored value and gives 100.
     */
    protected void restoreScale() {
        int scale = UserPreferences.getInstance().getInt(REG_PRINTER + REG_PRINT_PREVIEW + REG_SCALE);
        if(scale == Integer.MIN_VALUE) {
            scale = DEFAULT_SCALE;
        }
        setCurrentScale(scale);
    }

    /**
     * Builds the buttons and three editable combo boxes; the zoom and scale combos react both to
     * action events and, for preset values, to focus loss.
     */
    protected void createToolbarControls() {
        // Print
        printButton_ = new VRiseButton("Print");
        printButton_.setStyle(VStyledButton.ButtonStyle.DEFAULT);
        printButton_.setTooltip("Print");
        printButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              printAction();
            }
        });
        
        // Save to file
        saveToFileButton_ = new VSavePopupButton();
        saveToFileButton_.setStyle(VStyledButton.ButtonStyle.DEFAULT);
        saveToFileButton_.setText("File");
        saveToFileButton_.setTextShowed(true);
        
        // Printer setup
        setupButton_ = new VRiseButton("Setup");
        setupButton_.setStyle(VStyledButton.ButtonStyle.DEFAULT);
        setupButton_.setTooltip("Printer setup");
        setupButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              printerSetupAction();
            }
        });
        
        // Page format
        formatButton_ = new VRiseButton("Format");
        formatButton_.setStyle(VStyledButton.ButtonStyle.DEFAULT);
        formatButton_.setTooltip("Page format");
        formatButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // After the format dialog the page count is read again for the possibly new
                // format.
                pageFormatAction();
                restorePageCount();
            }
        });
        
        // Close
        closeButton_ = new VRiseButton("Close");
        closeButton_.setStyle(VStyledButton.ButtonStyle.DEFAULT);
        closeButton_.setTooltip("Close preview");
        closeButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              // Close hides the host window and then disposes it.
              parentWindow_.setVisible(false);
              parentWindow_.dispose();
            }
        });
        
        // Preset zooms; any whole number from 1 to 500 can be typed.
        String[] zooms = { "200%", "150%", "100%", "75%", "50%", "25%", "10%" };
        zoomComboBox_ = new VComboBox<>(zooms);
        zoomComboBox_.setEditable(true);
        zoomComboBox_.setNullSelectionAllowed(false);
        zoomComboBox_.setSelectedItem("100%");
        zoomComboBox_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              zoomAction();
            }
        });
        
        // Leaving the editor applies the zoom only when the text matches a preset, either as typed
        // or with % appended, e.g. 50 becomes 50% and matches; other text waits for an action
        // event.
        zoomComboBox_.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent event) {
                List zoomList = Arrays.asList(zooms);
                boolean performAction = false;
                if(zoomList.indexOf(zoomComboBox_.getEditor().getItem()) != -1) {
                    performAction = true;
                }
                else if(zoomList.indexOf(zoomComboBox_.getEditor().getItem().toString() + "%") != -1) {
                    performAction = true;
                }
                if(performAction) {
                    zoomAction();
                }
            }
        });
        
        // Resize drop-down list to fit its content.
        setColumnsToLongestItem(zoomComboBox_);
        
        // The column count follows the longest preset, 4 for 200%, and the height is then reduced
        // by 2 px.
        Dimension size = new Dimension(zoomComboBox_.getPreferredSize().width, zoomComboBox_.getPreferredSize().height-2); 
        zoomComboBox_.setPreferredSize(size);
        zoomLabel_ = new JLabel("Zoom: ");
        zoomLabel_.setLabelFor(zoomComboBox_);

        // Preset scales only go down from 100%; larger values up to 500 can be typed, and
        // getCurrentScale also handles Auto.
        String[] scales = { "100%", "90%", "80%", "70%", "60%", "50%", "40%" };
        scaleComboBox_ = new VComboBox<>(scales);
        scaleComboBox_.setEditable(true);
        scaleComboBox_.setNullSelectionAllowed(false);
        scaleComboBox_.setSelectedItem("100%");
        scaleComboBox_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              scaleAction();
            }
        });
        
        // Same focus rule as the zoom editor: only text matching a preset, with or without a
        // trailing %, triggers scaleAction.
        scaleComboBox_.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent event) {
                List scaleList = Arrays.asList(scales);
                boolean performAction = false;
                if(scaleList.indexOf(scaleComboBox_.getEditor().getItem()) != -1) {
                    performAction = true;
                }
                else if(scaleList.indexOf(scaleComboBox_.getEditor().getItem().toString() + "%") != -1) {
                    performAction = true;
                }
                if(performAction) {
                    scaleAction();
                }
            }
        });

        // Resize drop-down list to fit its content.
        setColumnsToLongestItem(scaleComboBox_);
        
        size = new Dimension(scaleComboBox_.getPreferredSize().width, scaleComboBox_.getPreferredSize().height-2);
        scaleComboBox_.setPreferredSize(size);
        scaleLabel_ = new JLabel("Scale: ");
        scaleLabel_.setLabelFor(scaleComboBox_);

        // Fills the list with 1 through 20 as strings.
        String[] pagesLst = new String[PAGES_TO_FIT_MAX];
        for (int k = 1; k <= pagesLst.length; k++) {
            String s = ""+k;
            pagesLst[k-1] = s;
        }
        
        pagesComboBox_ = new VComboBox<>(pagesLst);
        pagesComboBox_.setEditable(true);
        pagesComboBox_.setNullSelectionAllowed(false);
        // Shows the target's page count for the default format, which need not be one of the
        // presets.
        pagesComboBox_.setSelectedItem("" + target_.getPageCount(pageFormat_));
        pagesComboBox_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              pagesAction();
            }
        });
        
        // Resize drop-down list to fit its content.
        setColumnsToLongestItem(pagesComboBox_);
        
        // The longest entry is 20, so the editor gets 2 columns and the height is reduced by 2 px.
        size = new Dimension(pagesComboBox_.getPreferredSize().width, pagesComboBox_.getPreferredSize().height-2);
        pagesComboBox_.setPreferredSize(size);
        pagesLabel_ = new JLabel("Fit to pages: ");
        pagesLabel_.setLabelFor(pagesComboBox_);
    }
    
    /**
     * The north container holds the single Print tool panel, expanded across the width; the south
     * container sits above the status bar and gets no panels here.
     */
    protected void createToolbar() {
        // Create main tool panel container group.
        printPreviewToolPanelGroup_ = new ToolPanelContainerGroup();
        
        // Create containers to arrange tool panels in the north and south panels.
        northPanelContainer_ = new VToolPanelContainer(SwingConstants.HORIZONTAL);
        southPanelContainer_ = new VToolPanelContainer(SwingConstants.HORIZONTAL);
        printPreviewToolPanelGroup_.addContainer(northPanelContainer_);
        printPreviewToolPanelGroup_.addContainer(southPanelContainer_);
        
        printToolPanel_ = new VToolPanel("Print");
        Dimension toolbarItemSeparatorSize = new Dimension(5, 0);
        printToolPanel_.add(printButton_);
        printToolPanel_.add(saveToFileButton_);
        printToolPanel_.add(setupButton_);
        printToolPanel_.add(formatButton_);
        printToolPanel_.addSeparator(toolbarItemSeparatorSize);
        printToolPanel_.add(zoomLabel_);
        printToolPanel_.add(zoomComboBox_);
        printToolPanel_.addSeparator(toolbarItemSeparatorSize);
        printToolPanel_.add(scaleLabel_);
        printToolPanel_.add(scaleComboBox_);
        printToolPanel_.addSeparator(toolbarItemSeparatorSize);
        printToolPanel_.add(pagesLabel_);
        printToolPanel_.add(pagesComboBox_);
        printToolPanel_.addSeparator(toolbarItemSeparatorSize);
        printToolPanel_.add(closeButton_);
        printToolPanel_.setMargin(new Insets(2, 0, 2, 0));
        
        printPreviewToolPanelGroup_.addToolPanel(printToolPanel_);
        
        northPanelContainer_.setToolPanelArrangement(new String[] {"Windows"});
        
        northPanelContainer_.expandPanels();
        
        add(northPanelContainer_, BorderLayout.NORTH);
        southPanel_.add(southPanelContainer_, BorderLayout.NORTH);
    }

    /**
     * Creates status bar.
     */
    protected void createStatusBar()
    {
        // Sets the panel's BorderLayout, which createToolbar and createViewer rely on for NORTH
        // and CENTER.
        setLayout(new BorderLayout());
        southPanel_ = new JPanel(new BorderLayout());
        statusBar_ = new VStatusPanel();
        southPanel_.add(statusBar_, BorderLayout.SOUTH);
          
        add(southPanel_, BorderLayout.SOUTH);
    }
    
    /**
     * Mirrors the message to a VFrame host, if the host is one, and to the center of the status
     * bar.
     */
    public void setWaitStatus(String s, boolean isCentered)
    {
        if(parentWindow_ instanceof VFrame) {
            ((VFrame) parentWindow_).setWaitStatus(s, isCentered);
        }
        
        statusBar_.setCenterText(s);
    }
    
    /**
     * Resets the VFrame host, if any, and shows STATUS_READY in the status bar.
     */
    public void setReadyStatus()
    {
        if(parentWindow_ instanceof VFrame) {
            ((VFrame) parentWindow_).setReadyStatus();
        }
        
        statusBar_.setCenterText(STATUS_READY);
    }
    
    protected void createPageFormat()
    {
        // Starts from the default page of the default printer job; restoreAllOptions may replace
        // its paper and orientation.
        pageFormat_ = PrinterJob.getPrinterJob().defaultPage();
    }
    
    /**
     * The scroll pane is created once; each call rebuilds the preview inside it.
     */
    protected void createViewer() {
        if(viewScrollPane_ == null) {
            viewScrollPane_ = new JScrollPane();
            add(viewScrollPane_, BorderLayout.CENTER);
        }
        
        createPreviewPanel();
    }
    
    /**
     * Runs the creation process under a wait dialog; any answer but YES sets the cancel flag,
     * which the process reads before each page.
     */
    protected void createPreviewPanel() {
        try {
            PreviewPanelCreationProcess previewPanelCreationProcess = new PreviewPanelCreationProcess();
            int chosenOption = VUtilityFunctions.executeAndWait(parentWindow_, previewPanelCreationProcess, 
                    "Please wait while creating preview...");
            if(chosenOption != JOptionPane.YES_OPTION) {
                previewPanelCreationProcess.setPreviewCreationCanceled(true);
            }
        } catch(OutOfMemoryError oome) {
            // OutOfMemoryError will be caught in PreviewPanelCreationProcess.
        }
    }
    
    /**
     * The value is stored first so that getCurrentZoom can fall back to it; the editor shows it
     * with a % sign.
     */
    protected void setCurrentZoom(int zoom) {
        currentZoom_ = zoom;
        zoomComboBox_.getEditor().setItem("" + zoom + "%");
    }
    
    /**
     * Parses the editor text after stripping one trailing % and spaces, e.g. '75 %' gives 75. A
     * non-number or a value outside 1 to 500 shows a warning only while visible, resets the editor
     * to currentZoom_ and returns that value.
     */
    protected int getCurrentZoom() {
        String sZoom = zoomComboBox_.getEditor().getItem().toString();
        if (sZoom.endsWith("%")) {
            sZoom = sZoom.substring(0, sZoom.length()-1);
        }
        
        sZoom = sZoom.trim();
        
        boolean error = false;
        String errorMessage = "";
        
        int zoom = currentZoom_;
        
        try {
            zoom = Integer.parseInt(sZoom);
            if (zoom < MINIMAL_ZOOM || zoom > MAXIMAL_ZOOM) {
                error = true;
                errorMessage = "The number must be between " + MINIMAL_ZOOM + " and " + MAXIMAL_ZOOM + ".";
            }
        } catch (NumberFormatException ex) {
            error = true;
            errorMessage = INVALID_NUMBER_MESSAGE;
        }

        if(error) {
            if(isVisible()) {
                JOptionPane.showMessageDialog(this, errorMessage, "Invalid Zoom",
                    JOptionPane.WARNING_MESSAGE);
            }
            setCurrentZoom(currentZoom_);
            zoom = currentZoom_;
        }
        
        return zoom;
    }

    /**
     * Does nothing while hidden, for invalid input or when the zoom is unchanged; otherwise every
     * page is resized from the stored page size, e.g. 612 wide at 150 becomes 918, with no new
     * rendering.
     */
    void zoomAction() {
        if (!isVisible()) {
            return;
        }
        
        int newZoom = getCurrentZoom();

        if (newZoom <= 0 || newZoom == currentZoom_) {
            return;
       }

        setCurrentZoom(newZoom);

        final int w = (wPage_*newZoom/DEFAULT_ZOOM);
        final int h = (hPage_*newZoom/DEFAULT_ZOOM);
        
        Runnable zoomApplier = new Runnable() {
            public void run() {
                Component[] comps = previewPanel_.getComponents();
                for (int k = 0; k < comps.length; k++) {
                    if (!(comps[k] instanceof PagePreview)) {
                        continue;
                    }
                    ((PagePreview)comps[k]).setScaledSize(w, h);
                }
                previewPanel_.doLayout();
                // The preview's parent is the viewport and its grandparent the scroll pane, which
                // is validated so the scrollbars follow the new grid size.
                previewPanel_.getParent().getParent().validate();
            }
        };
        
        VUtilityFunctions.executeAndWait(parentWindow_, zoomApplier, "Please wait while applying new zoom...");
    }

    /**
     * Stores the accepted scale and shows it as text with a % sign.
     */
    protected void setCurrentScale(int scale) {
        currentScale_ = scale;
        scaleComboBox_.getEditor().setItem("" + scale + "%");
    }
    
    /**
     * Auto computes the largest percent that fits the printable content into the imageable area,
     * capped at 100 and then lowered by one: imageable 468 by 648 over printable 936 by 1080 gives
     * min(0.5, 0.6) = 0.5, so min(100, 50) - 1 = 49. Other text is parsed like the zoom, and
     * invalid values restore currentScale_.
     */
    protected int getCurrentScale() {
        String scaleString = scaleComboBox_.getEditor().getItem().toString();
        
        // Stays -1 for Auto when there is no target; callers treat non-positive values as no
        // scale.
        int scale = -1;
        
        if(scaleString.equals(AUTO_SCALE)) {
            if(target_ != null) {
                int printerWidth = target_.getPrintableWidth();
                int printerHeight = target_.getPrintableHeight();
                scale = Math.min(DEFAULT_SCALE, (int) Math.round((DEFAULT_SCALE * Math.min(pageFormat_.getImageableWidth() / printerWidth,
                    pageFormat_.getImageableHeight() / printerHeight)))) - 1;
            }
        } else {
            if (scaleString.endsWith("%")) {
                scaleString = scaleString.substring(0, scaleString.length()-1);
            }
            scaleString = scaleString.trim();
            
            boolean error = false;
            String errorMessage = "";
            
            try {
                scale = Integer.parseInt(scaleString);
                error = !checkScale(scale);
            } catch (NumberFormatException e) {
                error = true;
                // A non-number warns here; an out-of-range number warns inside checkScale.
                if(isVisible()) {
                    JOptionPane.showMessageDialog(this, INVALID_NUMBER_MESSAGE, "Invalid Scale",
                            JOptionPane.WARNING_MESSAGE);
                }
            }
            if(error) {
                setCurrentScale(currentScale_);
                scale = currentScale_;
            }
        }
        
        return scale;
    }
    
    /**
     * Range check that shows a warning dialog while visible as a side effect; callers act only on
     * the returned boolean.
     */
    protected boolean checkScale(int scale) {
        boolean ok = scale >= MINIMAL_SCALE && scale <= MAXIMAL_SCALE;
        
        if(!ok && isVisible()) {
            JOptionPane.showMessageDialog(this, "The number must be between " + 
                    MINIMAL_SCALE + " and " + MAXIMAL_SCALE + ".",
                    "Invalid Scale", JOptionPane.WARNING_MESSAGE);
        }
        return ok;
    }

    /**
     * A changed valid scale renders all pages again and then reads the page count again, which run
     * has taken at the new scale.
     */
    void scaleAction() {
        if (!isVisible()) {
            return;
        }
        
        int newScale = getCurrentScale();
        
        if (newScale <= 0 || newScale == currentScale_) {
            return;
        }
        
        setCurrentScale(newScale);
        createPreviewPanel();
        setCurrentPages(target_.getPageCount(pageFormat_));
    }
    
    /**
     * A non-positive count keeps the old value but still rewrites the editor, replacing whatever
     * was typed.
     */
    protected void setCurrentPages(int pageCount) {
        if(pageCount > 0) {
            currentPages_ = pageCount;
        }
        pagesComboBox_.getEditor().setItem("" + currentPages_);
    }
    
    /**
     * Parses the editor text without trimming; invalid or non-positive input warns while visible,
     * reloads the count from the target and returns it.
     */
    protected int getCurrentPages() {
        int count = currentPages_;
        boolean error = false;
        try {
            count = Integer.parseInt(pagesComboBox_.getEditor().getItem().toString());
        }
        catch (NumberFormatException e) {
            error = true;
        }
        if(error || count <= 0) {
            if (isVisible()) {
                JOptionPane.showMessageDialog(this, INVALID_NUMBER_MESSAGE, "Invalid Page Count",
                        JOptionPane.WARNING_MESSAGE);
            }
            restorePageCount();
            count = currentPages_;
        }
        return count;
    }

    /**
     * Turns a requested page count into a scale through the target, e.g. a factor of 0.4567
     * becomes 45 percent by truncation. A result out of range stops here after checkScale's
     * warning.
     */
    void pagesAction() {
        if (target_ == null || !isVisible()) {
            return;
        }

        int pageCount = getCurrentPages();
        
        double realScale = target_.getAutoScale(pageFormat_, pageCount);

        int newScale = (int) (realScale * 100);
        
        if (!checkScale(newScale)) {
            return;
        }

        // Avoid useless attempts of creating preview with the 
        // [almost] most fitting scale (which is about to be applied):
        if (Math.abs(realScale - lastAppliedScale_) <= 0.0001) {
            return;
        }

        // Recorded before the new rendering so a repeated request for the same count returns
        // early; run later overwrites it with the percent-based factor, 0.45 in the example.
        lastAppliedScale_ = realScale;
        
        setCurrentScale(newScale);
        
        // The new rendering is posted to the event queue instead of running inside this action
        // listener.
        SwingUtilities.invokeLater(new Runnable(){
           public void run() {
                createPreviewPanel();
            }
        });
    }

    /**
     * printAction and printerSetupAction differ only in the final argument passed to
     * PrintingUtil.print.
     */
    void printAction() {
        PrintingUtil.print(parentWindow_, target_, pageFormat_, false);
    }

    /**
     * Saves without a dialog when a file was chosen before; otherwise it opens the dialog.
     */
    void saveAction() {
        if (selectedResourceName_ != null && resourceImageType_ != null) {
            saveAsAction(false);
        } else {
            saveAsAction(true);
        }
    }
    
    /**
     * With the dialog, a filter is offered for each installed ImageIO writer and the format is
     * picked from the chosen file's extension; without it, the last path and format are reused.
     * Either way the source component is saved at the current scale, resolved as in the preview
     * run.
     */
    void saveAsAction(boolean useDialog) {
        
        if(useDialog) {
            VCompoundBrowser chooser = new VCompoundBrowser();

            chooser.setMultiSelectionEnabled(false); // Disable multi-selection
            chooser.removeAcceptAllFilter(); // Disable "All file filter" 
            
            ObjectToObjectHashMap formats = new ObjectToObjectHashMap();
            Iterator iterator = IIORegistry.getDefaultInstance().getServiceProviders(ImageWriterSpi.class, true);
            while(iterator.hasNext()) {
                ImageWriterSpi provider = (ImageWriterSpi) iterator.next();
                // Only the first suffix and first format name of each provider are used; the map
                // key is the suffix in upper case, and a suffix seen twice keeps the later format
                // name.
                String fileExt = provider.getFileSuffixes()[0];
                String formatName = provider.getFormatNames()[0];
                
                formats.put(fileExt.toUpperCase(), formatName);
                String label = "*." + fileExt;
                chooser.addChoosableFileFilter(label, label);
            }
            
            chooser.setPersistsLastUsedFilter(true);
            
            // Any result other than 0 counts as a cancel and leaves the earlier file choice
            // unchanged.
            if(chooser.showSaveDialog(this) != 0) {
                return;
            }
    
            saveMenuItem_.setEnabled(true);
            
            selectedResourceName_ = chooser.getSelectedResourcePath();

            // The lookup ignores case because both the stored key and the file extension are
            // upper-cased.
            resourceImageType_ = (String) formats.get(UtilityFunctions.getFileExt(selectedResourceName_).toUpperCase());
            
            if(resourceImageType_ == null) {
                // Falls back to the map's first entry when the extension matches no writer.
                resourceImageType_ = (String) ((ObjectToObjectHashMap.Entry) formats.getFirstEntry()).getKey();
            }
        }

        // Resolves the scale like the preview run: a non-positive value becomes 100, and e.g. 80
        // gives a factor of 0.8 in both directions.
        int scale = getCurrentScale();
        if (scale <= 0) {
            scale = DEFAULT_SCALE;
        }
        
        setCurrentScale(scale);
        double scaleToApply = scale / (double)DEFAULT_SCALE;

        PrintingUtil.saveToFile(target_.getSourceComponent(), scaleToApply, scaleToApply, selectedResourceName_, resourceImageType_);
    }
    
    void printerSetupAction() {
        PrintingUtil.print(parentWindow_, target_, pageFormat_, true);
    }

    /**
     * pageDialog returns the given format when the user cancels, so the comparison finds no change
     * and nothing is rendered again; any difference in orientation, size or imageable area adopts
     * the new format and rebuilds the preview.
     */
    void pageFormatAction() {
        PageFormat newPF = PrinterJob.getPrinterJob().pageDialog(pageFormat_);
      
        if (newPF.getOrientation() != pageFormat_.getOrientation() || newPF.getHeight() != pageFormat_.getHeight() || 
                newPF.getWidth() != pageFormat_.getWidth() || newPF.getImageableHeight() != pageFormat_.getImageableHeight() ||
                newPF.getImageableWidth() != pageFormat_.getImageableWidth() || newPF.getImageableX() != pageFormat_.getImageableX() 
                || newPF.getImageableY() != pageFormat_.getImageableY()) {
            pageFormat_ = newPF;
            createPreviewPanel();
        }
        
        // Brings the host window back to the front after the modal dialog.
        parentWindow_.toFront();
    }

    /**
     * Store all data into view's options.
     */
    public void storeAllOptions() {
        // Orientation is saved first and put back at the end, so the live format ends as it began;
        // keys look like PrinterPrintPreviewWidth.
        int orientation = pageFormat_.getOrientation();
        
        String appInfo = REG_PRINTER + REG_PRINT_PREVIEW;
        UserPreferences.getInstance().putInt(appInfo + REG_ORIENTATION, pageFormat_.getOrientation());
        // Always save page dimensions in portrait mode.
        PageFormat pf = pageFormat_;
        // pf is the same object as pageFormat_, so the page format itself is switched to portrait
        // while the sizes are written; the saved orientation is restored afterwards.
        pf.setOrientation(PageFormat.PORTRAIT);
        UserPreferences.getInstance().putDouble(appInfo + REG_WIDTH, pageFormat_.getWidth());
        UserPreferences.getInstance().putDouble(appInfo + REG_HEIGHT, pageFormat_.getHeight());
        UserPreferences.getInstance().putDouble(appInfo + REG_IMAGEABLE_X, pageFormat_.getImageableX());
        UserPreferences.getInstance().putDouble(appInfo + REG_IMAGEABLE_Y, pageFormat_.getImageableY());
        UserPreferences.getInstance().putDouble(appInfo + REG_IMAGEABLE_WIDTH, pageFormat_.getImageableWidth());
        UserPreferences.getInstance().putDouble(appInfo + REG_IMAGEABLE_HEIGHT, pageFormat_.getImageableHeight());
        

        // Scale and zoom are stored only when positive; parsing them may show warnings while
        // visible.
        int scale = getCurrentScale();
        
        if(scale > 0) {
            UserPreferences.getInstance().putInt(appInfo + REG_SCALE, scale);
        }
        
        int zoom = getCurrentZoom();
        
        if(zoom > 0) {
            UserPreferences.getInstance().putInt(appInfo  + REG_ZOOM, zoom);
        }
        
        pageFormat_.setOrientation(orientation);
    }
    
    /**
     * Restore all data from view's options.
     */
    public void restoreAllOptions() {
        // Each group of settings is applied only when all of its keys are stored.
        String appInfo = REG_PRINTER + REG_PRINT_PREVIEW;
        
        if(UserPreferences.getInstance().containsPersistent(appInfo + REG_ORIENTATION)) {
            pageFormat_.setOrientation(UserPreferences.getInstance().getInt(appInfo + REG_ORIENTATION));
        }
        
        // A new Paper is US Letter with one-inch margins, so missing keys leave those values in
        // place of the printer's default page.
        Paper paper = new Paper();
        if(UserPreferences.getInstance().containsPersistent(appInfo + REG_HEIGHT) 
                && UserPreferences.getInstance().containsPersistent(appInfo + REG_WIDTH)) {
            paper.setSize(UserPreferences.getInstance().getDouble(appInfo + REG_WIDTH), 
                    UserPreferences.getInstance().getDouble(appInfo + REG_HEIGHT));
        }
        
        if(UserPreferences.getInstance().containsPersistent(appInfo + REG_IMAGEABLE_HEIGHT)
                && UserPreferences.getInstance().containsPersistent(appInfo + REG_IMAGEABLE_WIDTH)
                && UserPreferences.getInstance().containsPersistent(appInfo + REG_IMAGEABLE_X)
                && UserPreferences.getInstance().containsPersistent(appInfo + REG_IMAGEABLE_Y)) {
            paper.setImageableArea(UserPreferences.getInstance().getDouble(appInfo + REG_IMAGEABLE_X), 
                    UserPreferences.getInstance().getDouble(appInfo + REG_IMAGEABLE_Y), 
                    UserPreferences.getInstance().getDouble(appInfo + REG_IMAGEABLE_WIDTH), 
                    UserPreferences.getInstance().getDouble(appInfo + REG_IMAGEABLE_HEIGHT));
        }
        
        // Only the paper changes here; the orientation set above is kept.
        pageFormat_.setPaper(paper);
        
        // A missing zoom reads as Integer.MIN_VALUE and becomes 100; the scale was already
        // restored in the constructor.
        int zoom = UserPreferences.getInstance().getInt(appInfo + REG_ZOOM);
        if(zoom == Integer.MIN_VALUE) {
            zoom = DEFAULT_ZOOM;
        }
        setCurrentZoom(zoom);
        
        // Create viewer.
        createViewer();
        
        // The page count is read after the preview run, which has set the target's scale.
        restorePageCount();
        setReadyStatus();
    }
    
    /**
     * Drops the page images and the target; pagesAction and the Auto scale branch check the target
     * for null.
     */
    public void dispose() {
        previewPanel_.removeAll();
        target_ = null;
    }
    
    /**
     * This method will resize drop-down list to fit its content.
     * @param comboBox Combo box to be resized.
     */
    private static void setColumnsToLongestItem(JComboBox<String> comboBox) {
        // The cast expects the combo box's default text-field editor.
        JTextField editor = (JTextField) comboBox.getEditor().getEditorComponent();
        editor.setColumns(getLongestItemLength(comboBox));
    }
    
    /**
     * Counts the longest item length of the combo box.
     * @param comboBox Combo box to process.
     * @return the longest item length.
     */
    private static int getLongestItemLength(JComboBox<String> comboBox) {
        // An empty combo box gives 0.
        int longest = 0;
        
        for(int i = 0, n = comboBox.getItemCount(); i < n; i++) {
            int length = comboBox.getItemAt(i).length();
            if(length > longest) {
                longest = length;
            }
        }
        
        return longest;
    }
}
