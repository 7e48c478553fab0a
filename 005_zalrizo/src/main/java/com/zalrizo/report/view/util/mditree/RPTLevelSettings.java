/*
 * Holds the settings for one level of tree selection sub-views: the per-view settings array, which
 * view is active, the tab placement, tab wrapping and the names of hidden views. The one-argument
 * constructor picks index 0 as active, or -1 for an empty array, and uses bottom tab placement,
 * wrapping on and an empty hidden list. clone copies each sub-view settings entry, while the
 * hidden-views list is shared with the copy.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

public class RPTLevelSettings implements IRPTLevelSettings {

    protected IRPTTreeSelectionViewSettings[]   settings_;
    protected int                               activeViewIndex_;
    protected int                               tabPlacement_;
    private boolean tabWrapping;
    
    private List<String> hiddenViews;
    
    public RPTLevelSettings(IRPTTreeSelectionViewSettings[] settings)
    {
        // settings must not be null, since its length is read. Example: three entries give active
        // index 0; an empty array gives -1.
        this(settings, settings.length > 0 ? 0 : -1, SwingConstants.BOTTOM, true);
    }

    public RPTLevelSettings(IRPTTreeSelectionViewSettings[] settings, int activeViewIndex, int tabPlacement, boolean tabWrapping)
    {
        this.settings_ = settings;
        this.activeViewIndex_ = activeViewIndex;
        this.tabPlacement_ = tabPlacement;
        this.tabWrapping = tabWrapping;
        this.hiddenViews = new ArrayList<String>();
    }

    /**
     * The hidden-views list is stored as given, so later changes by the caller show up here.
     */
    public RPTLevelSettings(IRPTTreeSelectionViewSettings[] settings, int activeViewIndex, int tabPlacement, boolean tabWrapping, List<String> hiddenViews)
    {
        this.settings_ = settings;
        this.activeViewIndex_ = activeViewIndex;
        this.tabPlacement_ = tabPlacement;
        this.tabWrapping = tabWrapping;
        this.hiddenViews = hiddenViews;
    }

    public int getSubViewCount()
    {
        return settings_.length;
    }

    public IRPTTreeSelectionViewSettings    getSubViewSettingsAt(int index)
    {
        // The index is not checked here; an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return settings_[index];
    }

    public void setSubViewSettingsAt(int index, IRPTTreeSelectionViewSettings settings)
    {
        settings_[index] = settings;
    }

    public void addSubViewSettings(IRPTTreeSelectionViewSettings settings)
    {
        // settings_ is reassigned to the united result rather than written in place.
        settings_ = UtilityFunctions.uniteArrays(settings_, new IRPTTreeSelectionViewSettings[]{settings});
    }
    
    public List<String> getHiddenViews()
    {
        return hiddenViews;
    }
    
    public void setHiddenViews(List<String> hiddenViews)
    {
        this.hiddenViews = hiddenViews;
    }
    
    public int getActiveViewIndex()
    {
        return activeViewIndex_;
    }

    public int getTabPlacement()
    {
        return tabPlacement_;
    }
    
    public boolean useTabWrapping()
    {
        return tabWrapping;
    }

    /**
     * A CloneNotSupportedException is rethrown as an InternalError that keeps the exception as its
     * cause.
     */
    public Object   clone()
    {
        RPTLevelSettings            cloned;
        try 
        {
            cloned = (RPTLevelSettings)super.clone();
        }
        catch (CloneNotSupportedException ex) 
        {
            InternalError   error = new InternalError(ex.getMessage());
            
            error.initCause(ex);
            
            throw error;
        }

        // Each entry is cloned through its own clone method, so the copy and the original do not
        // share sub-view settings objects; activeViewIndex_, tabPlacement_ and tabWrapping are
        // copied by super.clone.
        IRPTTreeSelectionViewSettings[]        newSettings = new IRPTTreeSelectionViewSettings[settings_.length];

        for (int i = 0; i != settings_.length; ++i)
            newSettings[i] = (IRPTTreeSelectionViewSettings)settings_[i].clone();

        cloned.settings_ = newSettings;
        
        return cloned;
    }
    
    
}
