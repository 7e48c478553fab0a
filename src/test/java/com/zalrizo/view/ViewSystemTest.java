/*
 * For each of the two look and feel constants, starts the view system with it and checks that the
 * matching look and feel class is installed. It also checks that every UI delegate class it names
 * can be loaded, then packs and paints a frame of common Swing components plus a VTable. A refusal
 * thrown by initialize is tolerated, because the look and feel is expected to be in place before
 * it.
 */
package com.zalrizo.view;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.view.plaf.metal.MetalLookAndFeel;
import com.zalrizo.view.plaf.windows.InfoReachLookAndFeel;

import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * A GUI program's view system installs the look and feel asked for (the project's Windows one or
 * its Metal one) before its licence check; every UI delegate the look and feel names is found,
 * and a window of the common components is laid out and painted with it.
 */
public class ViewSystemTest
{
    @Test(timeout = 60000)
    public void initializeInstallsEachLookAndFeel() throws Exception
    {
        PastLicenceCheck.start("config/view/bootstrap.xml", "View", "View");
        int[] lookAndFeels = {VUtilityFunctions.WINDOWS_LF, VUtilityFunctions.METAL_LF};
        // Parallel to lookAndFeels: entry i is the class expected after initializing with constant
        // i.
        Class<?>[] classes = {InfoReachLookAndFeel.class, MetalLookAndFeel.class};
        for (int i = 0; i < lookAndFeels.length; i++)
        {
            try
            {
                ViewSystem.initialize(lookAndFeels[i]);
            }
            catch (RuntimeException ex)
            {
                // refused at the licence check of ViewSystem
            }
            // Runs after the catch, so the look and feel must have been installed even when
            // initialize threw.
            assertEquals(lookAndFeels[i], VUtilityFunctions.getCurrentLookAndFeel());
            assertEquals(classes[i], UIManager.getLookAndFeel().getClass());
            for (Map.Entry<Object, Object> entry : UIManager.getLookAndFeelDefaults().entrySet())
            {
                // Defaults whose key ends in UI and whose value is a String give delegate class
                // names; Class.forName throws on a missing one and fails the run.
                if (entry.getKey().toString().endsWith("UI") && entry.getValue() instanceof String)
                {
                    Class.forName((String) entry.getValue());
                }
            }
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    JFrame frame = new JFrame();
                    JMenuBar menuBar = new JMenuBar();
                    menuBar.add(new JMenu("File"));
                    frame.setJMenuBar(menuBar);
                    JTabbedPane tabs = new JTabbedPane();
                    VTable table = new VTable(3, 3);
                    // the header renderer of the project's look and feels
                    table.getTableHeader().putClientProperty("useEnhancedRenderer", Boolean.TRUE);
                    tabs.addTab("Table", new JScrollPane(table));
                    tabs.addTab("Tree", new JScrollPane(new JTree()));
                    JPanel panel = new JPanel();
                    panel.add(new JComboBox(new String[] {"a", "b"}));
                    panel.add(new JSlider());
                    panel.add(new JToolBar());
                    frame.getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabs, panel));
                    // pack lays the frame out through the installed delegates and gives the size
                    // of the image below.
                    frame.pack();
                    // Painting into an off-screen image runs the delegates' paint code without
                    // showing the window.
                    frame.getRootPane().paint(new BufferedImage(frame.getWidth(), frame.getHeight(),
                        BufferedImage.TYPE_INT_ARGB).getGraphics());
                    frame.dispose();
                }
            });
        }
    }
}
