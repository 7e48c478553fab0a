package com.zalrizo.view.plaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.plaf.metal.MetalLookAndFeel;
import com.zalrizo.view.plaf.windows.InfoReachLookAndFeel;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * The application's own look and feels install and draw: the Windows one (on the stand-in of the
 * JDK's Windows look and feel) without falling back to Metal, and the Metal one.
 */
public class LookAndFeelTest {

    @Test(timeout = 60000)
    public void windowsAndMetalLookAndFeelsInstallAndPaint() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                assertEquals(VUtilityFunctions.WINDOWS_LF, VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF));
                assertTrue(UIManager.getLookAndFeel() instanceof InfoReachLookAndFeel);
                assertTrue(new JButton().getUI() instanceof com.zalrizo.view.plaf.windows.WindowsButtonUI);
                paint(createScreen());

                assertEquals(VUtilityFunctions.METAL_LF, VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF));
                assertTrue(UIManager.getLookAndFeel() instanceof MetalLookAndFeel);
                paint(createScreen());
            }
        });
    }

    private static JComponent createScreen() {
        JTabbedPane tabs = new JTabbedPane();
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(new JTable(new Object[][] {{"a", 1}, {"b", 2}}, new Object[] {"Name", "Count"})),
                BorderLayout.CENTER);
        panel.add(new JComboBox(new Object[] {"one", "two"}), BorderLayout.NORTH);
        panel.add(new JButton("OK"), BorderLayout.SOUTH);
        tabs.addTab("Table", panel);
        tabs.addTab("Tree", new JScrollPane(new JTree()));
        return tabs;
    }

    private static void paint(JComponent component) {
        component.setSize(400, 300);
        component.doLayout();
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
        component.paint(image.getGraphics());
    }
}
