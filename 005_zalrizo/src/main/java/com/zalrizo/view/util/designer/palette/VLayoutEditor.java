/*
 * Abstract base for panels that pair a VCustomLayoutEditor with a tool panel; constructing an
 * instance creates neither. initialize builds both, then calls placeComponents, which subclasses
 * implement to arrange them.
 */
package com.zalrizo.view.util.designer.palette;

import javax.swing.JPanel;

public abstract class VLayoutEditor extends JPanel {

    private static final long serialVersionUID = 1L;

    private VCustomLayoutEditor layoutEditorImpl;
    private JPanel toolPanel;

    /**
     * This method initializes this editor. It must be called after creating the instance by constructor.
     */
    public final void initialize() {
        prepare();
        placeComponents();
    }

    /**
     * The editor is created and initialized before the tool panel receives it. An override that
     * skips this leaves both getters returning null.
     */
    protected void prepare() {
        layoutEditorImpl = createEditorImpl();
        layoutEditorImpl.initialize();
        toolPanel = createToolPanel(layoutEditorImpl);
    }

    /**
     * The default editor uses SimpleComponentIdGenerator and a vertical palette.
     */
    protected VCustomLayoutEditor createEditorImpl() {
        VCustomLayoutEditor editorImpl = new VCustomLayoutEditor(new SimpleComponentIdGenerator()) {

            @Override
            protected VPalette createPaletteImpl() {
                return new VPalette(VPalette.Orientation.VERTICAL);
            }

        };
        return editorImpl;
    }

    protected JPanel createToolPanel(VCustomLayoutEditor editableLayout) {
        return new VCustomLayoutToolPanel(editableLayout);
    }

    /**
     * Runs after prepare, so both getters return the built objects.
     */
    protected abstract void placeComponents();

    protected final VCustomLayoutEditor getLayoutEditorImpl() {
        return layoutEditorImpl;
    }

    protected final JPanel getToolPanel() {
        return toolPanel;
    }

}
