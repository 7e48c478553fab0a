/*
 * Single-message tree editor whose shorter constructors default both flags to true, which expands
 * or collapses nodes on one click and names its columns "Message Fields" and "Values".
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.tree;

public class ELTVSingleMessageEditorTreePanel
        extends ELTVMessageEditorTreePanel {
    private static final long serialVersionUID = 1L;
    private static final int DEFAULT_TOGGLE_CLICK_COUNT = 1;
    private static final String[] COLUMN_NAMES = new String[] {"Message Fields", "Values"};

    public ELTVSingleMessageEditorTreePanel() {
        this(true);
    }

    public ELTVSingleMessageEditorTreePanel(boolean isMainViewForApp) {
        this(isMainViewForApp, true);
    }

    public ELTVSingleMessageEditorTreePanel(boolean isMainViewForApp,
                                            boolean isPopulateEmptyGroupFieldsMode) {
        super(isMainViewForApp, isPopulateEmptyGroupFieldsMode);
        // A count of 1 replaces JTree's default of two clicks for expanding or collapsing a node.
        getTree().setToggleClickCount(DEFAULT_TOGGLE_CLICK_COUNT);
    }

    @Override
    protected String[] getColumnNames() {
        return COLUMN_NAMES;
    }
}
