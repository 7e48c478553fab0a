/*
 * Starts the view system and then, on the Swing event thread, opens a layout designer on a saved
 * layout that names "qty" and "discontinued" as required fields. The designer is built with
 * BaseFieldsMetaData.EMPTY_FIELDS_META_DATA, and "discontinued" is known to the layout only
 * through a check-box binding. After setConfig, the designer's config is read back and must list
 * only "qty" as required. The result moves from the event thread to the test thread through a
 * one-slot array.
 */
package com.zalrizo.view.util.designer.palette;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.util.designer.IComponentInfo;
import com.zalrizo.view.util.designer.editorpanel.FieldEditorPart;
import com.zalrizo.view.util.designer.editorpanel.GroupEditorComponentMetaData;
import com.zalrizo.view.util.designer.editorpanel.IFieldEditorPart;
import com.zalrizo.view.util.designer.layout.UnitPanelParams;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The layout designer opened on a saved layout keeps the layout's required fields, less those of
 * the fields it drops because the current metadata does not know them.
 */
public class VCustomLayoutMetadataEditorTest
{
    @Test
    public void loadedLayoutKeepsTheRequiredFieldsItStillHas() throws Exception
    {
        PastLicenceCheck.start("config/view/bootstrap.xml", "View", "View");
        try
        {
            // Initialization may throw. The test catches the RuntimeException and carries on, so
            // the designer below is built whether or not the view system started.
            ViewSystem.initialize(VUtilityFunctions.METAL_LF);
        }
        catch (RuntimeException ex)
        {
            // refused at the licence check of ViewSystem
        }
        // the layout binds a field "discontinued" that the metadata no longer has
        Map<String, IComponentInfo> components = new HashMap<String, IComponentInfo>();
        // The layout holds only the check box, and no component exists for "qty".
        components.put("discontinuedBox", new ComponentInfo(null, "discontinuedBox", Collections.<String, Object> emptyMap()));
        final EditorComponentMetaDataHolder bindings = new EditorComponentMetaDataHolder();
        // Binds the field "discontinued" to a "Check Box" group whose single part is the
        // discontinuedBox component.
        bindings.registerComponentMetaData("discontinued", new GroupEditorComponentMetaData("discontinued", "Check Box", null,
            new IFieldEditorPart[] {new FieldEditorPart("discontinuedBox")}));
        // The last argument lists the required fields "qty" and "discontinued". The panel
        // parameters and the null argument play no part in what is asserted.
        final CustomLayoutEditorConfig layout = new CustomLayoutEditorConfig(new ComponentModel(components), bindings,
            new UnitPanelParams(10, 2, new Dimension(20, 20), new Font("Dialog", Font.PLAIN, 12)), null,
            Arrays.asList("qty", "discontinued"));
        // Filled on the event thread and read only after invokeAndWait has returned.
        final Object[] required = new Object[1];
        // The designer is a Swing component, so it is created and configured on the event dispatch
        // thread, and the test waits for that work to finish.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                VCustomLayoutMetadataEditor designer = new VCustomLayoutMetadataEditor(BaseFieldsMetaData.EMPTY_FIELDS_META_DATA);
                designer.initialize();
                designer.setConfig(layout, false);
                required[0] = designer.getConfig().getRequiredFields();
            }
        });
        // Collections.singleton compares as a Set, so this passes only when getRequiredFields
        // returns a Set holding just "qty", whatever its implementation. "qty" stays even though
        // the layout has no component for it.
        assertEquals(Collections.singleton("qty"), required[0]);
    }
}
