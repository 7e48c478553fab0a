/*
 * Prints, previews and exports AWT components as images. The print overloads narrow down to one
 * method: the component is wrapped in a PrintableComponent with a scale, and a PrinterJob is set
 * up that runs on the Swing event thread. The preview builds a PrintableComponent and opens it in
 * a modal VPrintPreviewDialog when the component sits in a Dialog, and otherwise in a
 * VPrintPreviewFrame. Export lists the registered ImageIO writers in a file chooser, renders the
 * component into a BufferedImage, and writes it either to the directory store or to a plain file.
 */
package com.zalrizo.view.print;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToObjectHashMap;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VStorableFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageWriterSpi;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

/**
 * Class contains printing utility functions
 **/
public class PrintingUtil {

	/**
	 * The icons are loaded once, when the class initializes, and the getters below hand out these
	 * same shared instances.
	 */
	private static final ImageIcon printIcon16x16 = VUtilityFunctions.loadImageIcon(PrintingUtil.class,"images/Print16.png",16,16);
	private static final ImageIcon printPreviewIcon16x16 = VUtilityFunctions.loadImageIcon(PrintingUtil.class,"images/PrintPreview16.png",16,16);

	private static final ImageIcon printIcon20x20 = VUtilityFunctions.loadImageIcon(PrintingUtil.class,"images/Print.png",20,20);
	private static final ImageIcon printPreviewIcon20x20 = VUtilityFunctions.loadImageIcon(PrintingUtil.class,"images/PrintPreview.png",20,20);

	public static void print(Window parent, Component target, boolean showDiginf) {
		print(parent, target, 1.0, showDiginf);
	}

	public static void print(Window parent, Component target, double scale, boolean showDialog) {
		print(parent, target, scale, scale, showDialog);
	}

	public static void print(Window parent, Component target, double scaleX, double scaleY, boolean showDialog) {
		try {
			// Any PrinterException thrown while wrapping the component is shown to the user and
			// logged, so callers of this overload never see it.
			print(parent, (Printable) new PrintableComponent(target, scaleX,scaleY), showDialog);
		} catch (PrinterException e) {
			JOptionPane.showMessageDialog(parent, e.getMessage(), "Print Error", JOptionPane.ERROR_MESSAGE);
			GlobalSystem.getLogFacility().error().write(new Object[]{"Printing error: ", e});
		}
	}

	public static void print(Window parent, PrintableComponent component, PageFormat pageFormat, int pageIndex) {
		// The scale the component computes for this page format and page index is applied to both
		// axes, and the job runs with no print dialog.
		double scale = component.getAutoScale(pageFormat, pageIndex);
		print(parent, component, scale, false);
	}

	public static void print(Window parent, PrintableComponent component, int pageIndex) {
		PrinterJob prnJob = PrinterJob.getPrinterJob(); 
		// The printer's default page format is what the auto scale is computed against.
		PageFormat pageFormat = prnJob.defaultPage();
		print(parent, component, pageFormat, pageIndex);
	}

	public static void print(Window parent, Printable component, boolean showDialog) {
		print(parent, component, null, showDialog);
	}


	public static void print(final Window parent, Printable component, PageFormat pageFormat, boolean showDialog) {
		final PrinterJob prnJob = PrinterJob.getPrinterJob(); 
		// With no job available, a warning is shown and nothing is printed.
		if(prnJob == null){
			JOptionPane.showMessageDialog(parent, "Cannot access printer", "Warning", JOptionPane.WARNING_MESSAGE);
			return;
		}
		boolean printDialogSucceed = true;
		// A null page format lets the job use its own default format for the printable.
		if (pageFormat != null) {
			prnJob.setPrintable(component, pageFormat);
		} else {
			prnJob.setPrintable(component);
		}

		if (showDialog) { 
			// if the parent is a VStorableFrame - store all options
			if (parent instanceof VStorableFrame) {
				((VStorableFrame) parent).storeAllOptions();
			}

			// printDialog returns false when the user cancels, and then nothing is printed.
			boolean ok = prnJob.printDialog();

			if (parent != null) {
				// After the print dialog closes, the parent window is shown again.
				parent.setVisible(true);
			}

			if (!ok) {
				printDialogSucceed = false;
			}
		}

		if (printDialogSucceed) {
			// The job runs later on the event dispatch thread, so this method returns before
			// printing starts. Failures are therefore reported from inside the Runnable, not to
			// the caller.
			SwingUtilities.invokeLater(new Runnable() {
				// Will be executed in swing thread as a late action 
				public void run() { 
					try {
						prnJob.print(); 
					} catch (PrinterAbortException pae) {
						JOptionPane.showMessageDialog(
								parent, "Printing aborted.",
								"Warning", JOptionPane.WARNING_MESSAGE);
					} catch (PrinterException e1) {
						JOptionPane.showMessageDialog(parent, e1.getMessage(), "Print Error",
								JOptionPane.ERROR_MESSAGE);
						GlobalSystem.getLogFacility().error().write(new Object[]{"Printing error: ", e1});
					}	
				} 
			});
		}
	}

	private static VFrame getParentVFrame(Component component) {
		Frame parentFrame = VUtilityFunctions.getParentFrame(component);
		// Returns null when the frame found for the component is not a VFrame, and the preview
		// code then skips the status messages.
		return parentFrame instanceof VFrame ? (VFrame)parentFrame : null;
	}

	private static Window getAncestorWindow(Component component) {
		// A component that is itself a Window is returned as is, because the ancestor search would
		// only look above it.
		if (Window.class.isInstance(component)) {
			return (Window)component;
		}

		return (Window)SwingUtilities.getAncestorOfClass(Window.class, component);
	}

	// print preview 
	public static void showPrintPreview(Component component) {
		showPrintPreview(component, false);
	}


	public static void showPrintPreview(Component component, boolean fixedScale) {
		PrintableComponent target = null;
		VFrame parentFrame = getParentVFrame(component);

		if (parentFrame != null) {
			// The wait status stays in place until setReadyStatus at the end of the method. Both
			// failure paths are caught, so that end is still reached.
			parentFrame.setWaitStatus("Creating preview image...", true);
		} 

		try{
			target = new PrintableComponent(component, fixedScale);
		} catch (PrinterException e) {
			JOptionPane.showMessageDialog(component, e.getMessage(), "Print Error", JOptionPane.ERROR_MESSAGE);
			GlobalSystem.getLogFacility().error().write(new Object[]{"Printing error: ", e});
		} catch (OutOfMemoryError e) {
			JOptionPane.showMessageDialog(component, "Insufficient memory to create preview image.\n" + 
					"Try to decrease scale, enlarge heap size or contact\n" +
			"system administrator.");
		}

		if (target != null) {
			Window parentWindow = getAncestorWindow(component);

			// Inside a Dialog, the preview is a modal dialog owned by that dialog. Otherwise it
			// opens as a separate frame.
			if(parentWindow instanceof Dialog){
				VPrintPreviewDialog dlg = new VPrintPreviewDialog(target, (Dialog)parentWindow);
				dlg.setModal(true);
				dlg.pack();
				dlg.centering();
				dlg.setVisible(true);
			} else {
				VPrintPreviewFrame frame = new VPrintPreviewFrame(target);
				frame.setVisible(true);
			}
		}

		if (parentFrame != null) {
			parentFrame.setReadyStatus();
		}
	}

	// save methods
	public static void saveToFile(Component target, String resourcePath, String formatName) {
		saveToFile(target, 1.0, 1.0, resourcePath, formatName);
	}

	public static void saveToFile(Component target, double scaleX, double scaleY, String resourcePath, String formatName) {

		// The image size is the component size times the scale, truncated. For example, a 400x300
		// component at 0.5 gives 200x150.
		int arwidth  = (int)(target.getWidth() * scaleX);      
		int arheight = (int)(target.getHeight() * scaleY);

		// if there is table and a table header is visible -- increase 
		// image size in order to show header
		if (target instanceof JTable) {
			JTableHeader tableHeader = ((JTable) target).getTableHeader();

			if (tableHeader.isShowing()) {
				// A visible table header adds its scaled height. With a 20-pixel header at scale
				// 0.5, the 200x150 image becomes 200x160.
				arheight += (int)(tableHeader.getHeight() * scaleY);
			}
		}

		// The image uses the indexed byte type, so colours are mapped to its palette.
		BufferedImage bimage = new BufferedImage(arwidth, arheight, BufferedImage.TYPE_BYTE_INDEXED);

		Graphics g = bimage.createGraphics();
		((Graphics2D)g).scale(scaleX, scaleY);

		// if there is table and a table header is visible -- paint table 
		// header first, then right below it the table image
		if (target instanceof JTable) {
			JTableHeader tableHeader = ((JTable) target).getTableHeader();

			if (tableHeader.isShowing()) {
				int tblHeaderHeight = tableHeader.getHeight();

				tableHeader.print(g);    			

				// The shift uses the unscaled header height because the Graphics is already
				// scaled. The table rows then start right below the header.
				g.translate(0, +tblHeaderHeight);
			}
		}

		target.paint(g);    	

		try {
			if (resourcePath.startsWith("directory")) {
				String key = resourcePath.substring("directory://".length());

				ByteArrayOutputStream bfo = new  ByteArrayOutputStream(); 
				// ImageIO.write returns false when no writer exists for formatName, and an error
				// is shown in that case.
				if (ImageIO.write(bimage, formatName, bfo)) {
					try {
						DefaultDirectoryResource resource = new DefaultDirectoryResource(bfo.toByteArray());
						SimpleDirectoryAccess.storeResource(key, resource); 
					} catch (DirectoryException e) {
						// Directory storage failures are shown to the user and written to the
						// debug log.
						GlobalSystem.getLogFacility().debug().write(e);
						JOptionPane.showMessageDialog(target, "Unable to save image \"" + key + "\"", "Error", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					JOptionPane.showMessageDialog(target, "Unable to save image \"" + key + "\"", "Error", JOptionPane.ERROR_MESSAGE);
				}
			} else {
				if (resourcePath.startsWith("file")) {
					resourcePath = resourcePath.substring("file://".length());
				}

				File imgFile = new File(resourcePath);
				// If no writer accepts the format, the file that may have been created is deleted
				// before the error appears.
				if (!ImageIO.write(bimage, formatName, imgFile)) {
					imgFile.delete();
					JOptionPane.showMessageDialog(target, "Unable to save image \"" + resourcePath + "\"", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(target, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	// export component to file
	public static void exportToFile(Component target) {
		VCompoundBrowser fileChooser = new VCompoundBrowser();
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.removeAcceptAllFilter();

		ObjectToObjectHashMap extList = new ObjectToObjectHashMap();
		// Every registered image writer, in registry order, adds one "*.ext" filter for its first
		// suffix. Its first upper-cased suffix is mapped to its first format name.
		Iterator providers = IIORegistry.getDefaultInstance().getServiceProviders(javax.imageio.spi.ImageWriterSpi.class, true);

		while (providers.hasNext()) {
			ImageWriterSpi imageWriter = (ImageWriterSpi)providers.next();

			String[] fileSuffixes = imageWriter.getFileSuffixes();
			String formatName = imageWriter.getFormatNames()[0];

			String ext = fileSuffixes[0];
			extList.put(ext.toUpperCase(), formatName);

			String pattern = "*." + ext;
			fileChooser.addChoosableFileFilter(pattern, pattern);
		}

		// store last used filter
		fileChooser.setPersistsLastUsedFilter(true);

		int retValue = fileChooser.showSaveDialog(target);

		if(retValue == JFileChooser.APPROVE_OPTION){ 
			String resourcePath = fileChooser.getSelectedResourcePath();

			// The chosen path's extension is upper-cased for the lookup, so "a.png" and "a.PNG"
			// resolve to the same format.
			String imgFormat = (String)extList.get(UtilityFunctions.getFileExt(resourcePath).toUpperCase()); 

			if (imgFormat == null) {
				// just take the first one
				imgFormat = (String) ((ObjectToObjectHashMap.Entry) (Object) extList.getFirstEntry()).getKey();
			}

			// Only an approved chooser result reaches the save step.
			saveToFile(target, resourcePath, imgFormat);
		}
	}

	public static Icon getPrintIcon16x16() {
		return printIcon16x16;
	}

	public static Icon getPrintIcon20x20() {
		return printIcon20x20;
	}

	public static Icon getPrintPreviewIcon16x16() {
		return printPreviewIcon16x16;
	}

	public static Icon getPrintPreviewIcon20x20() {
		return printPreviewIcon20x20;
	}
}
