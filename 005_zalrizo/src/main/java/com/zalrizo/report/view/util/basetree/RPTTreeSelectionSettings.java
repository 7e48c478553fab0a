package com.zalrizo.report.view.util.basetree;

/**
 * Holds the settings of one level selection and has no setters. To change a value, for example
 * turning follow updates off, a new instance must be built. The substring is kept as given, and
 * selectOnLevel trims it, so it must not be null when applied.
 */
public class RPTTreeSelectionSettings
{
    private int levelIndex_;
    private String nodeNameSubstring_;
    private boolean isMatchCase_;
    private boolean isFollowUpdates_;
    private boolean isLookIntoSelectedSubtrees_;

    /**
     * Creates an instance of tree selection settings for future remembering.
     * 
     * @param selectedLevel
     *            level in the tree selection of nodes on which was restricted
     * @param selectionNodeNameSubstring
     *            specified user input for the substring of names to select
     * @param selectionMatchCase
     *            whether a search for member names is case-sensitive or not
     * @param followSelection
     *            whether selection management support should be maintained for a
     *            tree after new nodes are added to it
     * @param lookIntoSelectedSubtrees
     *            determines if selection should look into subtrees from previous
     *            selection pattern
     */
    public RPTTreeSelectionSettings(int selectedLevel,
        String selectionNodeNameSubstring, boolean selectionMatchCase,
        boolean followSelection, boolean lookIntoSelectedSubtrees)
    {
        levelIndex_ = selectedLevel;
        // Kept as the raw user input. Trimming and wildcard wrapping happen only when the
        // selection is applied.
        nodeNameSubstring_ = selectionNodeNameSubstring;
        isMatchCase_ = selectionMatchCase;
        isFollowUpdates_ = followSelection;
        isLookIntoSelectedSubtrees_ = lookIntoSelectedSubtrees;
    }

    /**
     * Returns level of tree nodes which was selected.
     * 
     * @return value of selection level saved in instance of this class
     */
    public int getLevelIndex()
    {
        return levelIndex_;
    }

    /**
     * Returns substring which was chosen as part of selection pattern.
     * 
     * @return value of substring to which nodes must compare to be selected
     */
    public String getSubstringToLookFor()
    {
        return nodeNameSubstring_;
    }

    /**
     * Returns the case-sensitiveness of the substring mode.
     * 
     * @return value of case-sensitiveness of substring mode
     */
    public boolean isMatchCase()
    {
        return isMatchCase_;
    }

    /**
     * Returns whether the look into selected subtrees checkbox option has been
     * checked.
     * 
     * @return <code>true</code> if option is checked, <code>false</code>
     *         otherwise.
     */
    public boolean isSelectedSubtreesChecked()
    {
        return isLookIntoSelectedSubtrees_;
    }

    /**
     * Returns whether the follow updates checkbox option has been checked.
     * 
     * @return <code>true</code> if option is checked, <code>false</code>
     *         otherwise.
     */
    public boolean isFollowUpdates()
    {
        return isFollowUpdates_;
    }
}
