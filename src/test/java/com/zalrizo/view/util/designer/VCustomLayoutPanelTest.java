/*
 * Runs a custom layout panel from a layout file through its designer and back. The test writes a
 * layout with one label. The label's text property has a Groovy script producing "Qty 5" over its
 * static text "Qty". The file holds the layout followed by empty editor rules. The panel loads the
 * file and must show the script's text. The editLayout action is fired off the test thread, and
 * the test waits for the designer dialog. There it presses Save, then polls until the panel's
 * first child is replaced. The rebuilt panel must show the script's text again, and the saved file
 * must still hold the script. Every wait polls every 100 ms for up to 20 seconds.
 */
package com.zalrizo.view.util.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.defaulting.rules.EditorHandlerConfiguration;
import com.zalrizo.util.defaulting.xml.XMLEditorHandlerConfigurationConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.util.designer.palette.ComponentModel;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig;
import com.zalrizo.view.util.designer.palette.EditorComponentMetaDataHolder;
import com.zalrizo.view.util.designer.palette.ScriptValue;
import com.zalrizo.view.util.designer.palette.VTabbedCustomLayoutEditor;
import com.zalrizo.view.util.designer.layout.UnitPanelParams;
import com.zalrizo.view.util.designer.props.ScriptPropertyMetaData;
import com.zalrizo.view.util.designer.specificprops.TextPropertyMetaData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A panel of a custom layout, whose label takes its text from a Groovy script of the layout; its
 * Edit Layout action opens the layout designer on the layout, and Save stores the layout and
 * rebuilds the panel, the script run again.
 */
public class VCustomLayoutPanelTest
{
    /**
     * TemporaryFolder gives a fresh directory for the layout file and removes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 60000)
    public void designerSavesLayoutAndItsScriptRunsAgain() throws Exception
    {
        // Starts the process from the view bootstrap config, past the licence check.
        PastLicenceCheck.start("config/view/bootstrap.xml", "View", "View");
        try
        {
            ViewSystem.initialize(VUtilityFunctions.METAL_LF);
        }
        catch (RuntimeException ex)
        {
            // refused at the licence check of ViewSystem
        }
        ScriptValue script = new ScriptValue();
        // The script evaluates to "Qty 5"; seeing that text proves the script ran, not the static
        // text "Qty" set below.
        script.addScript(TextPropertyMetaData.NAME, ScriptValue.GROOVY, "'Qty ' + (2 + 3)");
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(TextPropertyMetaData.NAME, "Qty");
        properties.put(ScriptPropertyMetaData.NAME, script);
        // Left, Top, Width and Height place the label within the layout's grid.
        properties.put("Left", 0.0);
        properties.put("Top", 0.0);
        properties.put("Width", 10.0);
        properties.put("Height", 1.0);
        Map<String, IComponentInfo> components = new HashMap<String, IComponentInfo>();
        components.put("qtyLabel", ComponentModel.createComponentInfo("qtyLabel", "Label", properties));
        File layout = new File(folder.getRoot(), "layout.xml");
        // as the layout designer saves it: the layout, then the (here empty) editor rules
        XMLData data = XMLComponentDataConverter.configToXML(new CustomLayoutEditorConfig(new ComponentModel(components),
            new EditorComponentMetaDataHolder(), new UnitPanelParams(10, 2, new Dimension(20, 20), new Font("Dialog", Font.PLAIN, 12)),
            null, Collections.<String> emptySet()));
        // The editor rules are added after the layout, in the same XML document.
        data.addData(XMLEditorHandlerConfigurationConverter.getSharedInstance().convertToXMLData(new EditorHandlerConfiguration()));
        Files.write(layout.toPath(), data.stringValue(true).getBytes());
        final VCustomLayoutPanel panel = new VCustomLayoutPanel();
        panel.setFieldsMetaData(BaseFieldsMetaData.EMPTY_FIELDS_META_DATA);
        panel.setLayoutConfigResource("file://" + layout.getPath());
        // The first child is kept so a rebuild can be detected later as a different component in
        // that slot.
        Component oldEditor = panel.getComponent(0);
        // Before any edit, the script must already have set the label's text.
        assertEquals("Qty 5", find(panel, JTextComponent.class, null).getText());

        // Edit Layout opens the designer on the layout; Save stores it and rebuilds the panel
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // invokeLater returns at once, so the test thread can go on to wait for the dialog
                // even if the action blocks while the dialog is open.
                panel.getActionMap().get("editLayout").actionPerformed(null);
            }
        });
        final VDialog dialog = waitForDialog();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VTabbedCustomLayoutEditor designer = find(dialog, VTabbedCustomLayoutEditor.class, null);
                // The designer must have loaded the single qtyLabel component from the file.
                assertEquals("[qtyLabel]", designer.getLayoutConfig().getComponentModel().getAllComponentIds().toString());
                // Pressing Save stores the layout and triggers the panel's rebuild.
                find(dialog, JButton.class, "Save").doClick();
            }
        });
        // Polls until the panel's first child is no longer the one recorded before the edit.
        for (long end = System.currentTimeMillis() + 20000; panel.getComponent(0) == oldEditor && System.currentTimeMillis() < end; Thread.sleep(100))
        {
        }
        assertTrue(panel.getComponent(0) != oldEditor);
        // The rebuilt panel ran the script again.
        assertEquals("Qty 5", find(panel, JTextComponent.class, null).getText());
        // The saved file must still carry the script text.
        assertTrue(new String(Files.readAllBytes(layout.toPath())).contains("'Qty ' + (2 + 3)"));
    }

    /**
     * Returns the first showing VDialog and fails with an AssertionError if none appears within 20
     * seconds.
     */
    private static VDialog waitForDialog() throws InterruptedException
    {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100))
        {
            for (Window window : Window.getWindows())
            {
                if (window instanceof VDialog && window.isShowing())
                {
                    return (VDialog) window;
                }
            }
        }
        throw new AssertionError("no designer shown");
    }

    /**
     * Finds the first component of the given type in a depth-first walk. A non-null text is
     * matched against the button's label, so text must be null unless the type is JButton, since
     * the match casts to JButton.
     */
    private static <T extends Component> T find(Container container, Class<T> type, String text)
    {
        for (Component component : container.getComponents())
        {
            if (type.isInstance(component) && (text == null || text.equals(((JButton) component).getText())))
            {
                return type.cast(component);
            }
            T found = component instanceof Container ? find((Container) component, type, text) : null;
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }
}
