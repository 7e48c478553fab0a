/*
 * Swing action that lets a user edit a custom layout configuration in a modal dialog and apply the
 * result. When fired, it checks the permission if one is set and requires fields metadata. It then
 * prepares a tabbed layout editor and loads the existing configuration when the resource exists.
 * On Save it writes the configuration back to the resource if one is set. It then, through the
 * change handler if one is set, builds a new editor panel from the edited config and rules,
 * carries the old panel's field values over and installs it. The setters configure resource,
 * metadata and handler before the action fires.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class EditCustomLayoutAction<E extends VEditorPanel> extends AbstractAction {

    private static final long serialVersionUID = 723677607109838940L;
    private static final String editLayoutTitle = "Edit Layout";
    /**
     * Loaded once when the class initializes and shared by every instance of the action.
     */
    private static final ImageIcon editIcon = VUtilityFunctions.loadImageIcon(EditCustomLayoutAction.class, "images/EditConfig.png", 16, 16); //$NON-NLS-1$



    private String permissionName;
    private String layoutConfigResource;
    private IFieldsMetaData fieldsMetaData;
    private ILayoutConfigChangeHandler<E> layoutConfigChangeHandler;

    /**
     * Leaves resource and metadata null; metadata must be set through the setter before the action
     * fires, or actionPerformed only shows a configuration error.
     */
    public EditCustomLayoutAction(String permissionName) {
        this(permissionName, null, null);
    }

    public EditCustomLayoutAction(String permissionName, String layoutConfigResource, IFieldsMetaData fieldsMetaData) {
        super(editLayoutTitle + "..." , editIcon);
        this.permissionName = permissionName;
        setLayoutConfigResource(layoutConfigResource);
        setFieldsMetaData(fieldsMetaData);
    }

    public void setLayoutConfigResource(String layoutConfigResource) {
        this.layoutConfigResource = layoutConfigResource;
    }

    public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        this.fieldsMetaData = fieldsMetaData;
    }

    public void setLayoutConfigChangeHandler(ILayoutConfigChangeHandler<E> layoutConfigChangeHandler) {
        this.layoutConfigChangeHandler = layoutConfigChangeHandler;
    }

    /**
     * Asks the security service whether the current user ticket and process type hold the named
     * permission, with a freshly created execution parameter container.
     */
    public static boolean canModifyLayoutsInPlace(String permissionName) {
        if (SecurityService.checkPermission(
                GlobalSystem.getUserTicket(),
                GlobalSystem.getProcessType(),
                permissionName, ActionPermission.createExecutionParameterContainer())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A null permission name skips the check entirely, so the editor opens without any
        // permission test.
        if ((permissionName != null)
                && !canModifyLayoutsInPlace(permissionName)) {
            JOptionPane.showMessageDialog(VFrame.getTopmostFrame(),
                    "Layout editing denied for the current user",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The editor is created through the overridable factory before the metadata check, so a
        // subclass's factory runs even when the action then stops on missing metadata.
        VTabbedCustomLayoutEditor editor = createTabbedCustomLayoutEditor();
        if (fieldsMetaData == null) {
            JOptionPane.showMessageDialog(VFrame.getTopmostFrame(),
                    "Action is not configured properly. Fields metadata are not specified.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        editor.initialize();
        editor.setFieldsMetaData(fieldsMetaData);

        try {
            // A missing or null resource is not an error: the editor keeps its initial state. A
            // DefaulterException from loading and a ResourceLoaderException from the existence
            // check or the load are both shown, logged and end the action before the dialog opens.
            if ((layoutConfigResource != null) && ResourceLoader.doesResourceExist(layoutConfigResource)) {
                try {
                    editor.loadLayoutEditorConfig(layoutConfigResource);
                } catch (DefaulterException ex) {
                    JOptionPane.showMessageDialog(editor, "Cannot load layout configuration");
                    GlobalSystem.getLogFacility().error().write(ex);
                    return;
                }
            }

        } catch (ResourceLoaderException ex) {
            JOptionPane.showMessageDialog(editor, "Cannot load layout configuration: " + ex.getMessage());
            GlobalSystem.getLogFacility().error().write(ex);
            return;
        }

        // With resource "layouts/a.xml" the title reads Edit Layout "layouts/a.xml"; with a null
        // resource it reads Edit Layout "null".
        String title = editLayoutTitle + " \"" + layoutConfigResource + "\"";
        // Anonymous dialog subclass whose only change is relabelling the OK button as Save, done
        // after super.prepare() so that label is the one that stays.
        final VDialog dialog = new VOKCancelContainerDialog(null, title, true, editor) {

            private static final long serialVersionUID = 487586516189343283L;

            @Override
            protected void prepare() {
                super.prepare();
                okButton_.setText("Save");
            }
        };
        dialog.setIconImage(ViewSystem.getApplicationLogoImage());

        // Any result other than OK, such as cancel or closing the window, skips saving and the
        // handler and goes straight to dispose.
        if (dialog.showModal() == JOptionPane.OK_OPTION) {
            if (layoutConfigResource != null) {
                try {
                    editor.saveLayoutEditorConfig(layoutConfigResource);
                } catch (ResourceLoaderException ex) {
                    JOptionPane.showMessageDialog(editor, "Cannot save layout configuration");
                    GlobalSystem.getLogFacility().error().write(ex);
                    return;
                }
            }

            if (layoutConfigChangeHandler != null) {
                VEditorPanel newEditor;
                // The old editor is read before the new one is built so its data can be copied
                // across afterwards.
                VEditorPanel oldEditor = layoutConfigChangeHandler.getOldEditor();
                try {
                    // Any exception from the handler is reported and logged, and the old panel is
                    // left in place because placeEditorInContainer is never reached.
                    newEditor = layoutConfigChangeHandler.createNewEditor(
                            editor.getLayoutConfig(), editor.getLayoutRules());
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(editor, "Cannot create a new layout panel");
                    GlobalSystem.getLogFacility().error().write(ex);
                    return;
                }

                // Each field value from the old panel's data is set on the new panel through its
                // handler helper, so entered values survive the layout change; with no old editor
                // the new panel gets no copied values.
                if (oldEditor != null) {
                    Map<String, Object> data = oldEditor.getData();
                    for (String fldId : data.keySet()) {
                        newEditor.getEditorHandlerHelper().setValue(fldId, data.get(fldId));
                    }
                }

                ((ILayoutConfigChangeHandler) layoutConfigChangeHandler).placeEditorInContainer(newEditor);
            }
        }
        dialog.dispose();
    }

    /**
     * Factory hook; subclasses can override it to supply a different tabbed layout editor.
     */
    protected VTabbedCustomLayoutEditor createTabbedCustomLayoutEditor() {
        return new VTabbedCustomLayoutEditor();
    }

    /**
     * Callback used after a successful save: createNewEditor builds a panel from the edited layout
     * config and rules and may throw any exception, getOldEditor supplies the panel whose data is
     * copied, and placeEditorInContainer installs the new panel.
     */
    public interface ILayoutConfigChangeHandler<E extends VEditorPanel> {

        E createNewEditor(CustomLayoutEditorConfig editorConfig, IEditorHandlerConfiguration cfg) throws Exception;

        void placeEditorInContainer(E newEditor);

        E getOldEditor();

    }

}
