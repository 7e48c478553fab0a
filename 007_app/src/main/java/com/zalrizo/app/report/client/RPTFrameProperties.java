/*
 * Holds a window's layout: normal bounds, frame state, tool panel group settings and favorites bar
 * settings. It converts them to and from an XMLData element named WindowProperties. The XML
 * constructor reads attributes with defaults and toXml writes them back, so both must use the same
 * attribute and child names. The favorites bar is stored as two children: one with its visibility
 * and width, one with its spec.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ToolPanelContainerGroup;

import java.awt.Rectangle;

public class RPTFrameProperties
{
    public static final String ELEMENT_WINDOW_PROPERTIES = "WindowProperties"; //$NON-NLS-1$

    protected final static String ATTRIBUTE_STATE = "FrameState"; //$NON-NLS-1$
    protected final static String ATTRIBUTE_POSX = "PosX"; //$NON-NLS-1$
    protected final static String ATTRIBUTE_POSY = "PosY"; //$NON-NLS-1$
    protected final static String ATTRIBUTE_HEIGHT = "Height"; //$NON-NLS-1$
    protected final static String ATTRIBUTE_WIDTH = "Width"; //$NON-NLS-1$

    protected final static String ATTRIBUTE_VISIBLE = "Visible";

    private final static String ELEMENT_FAVORITES_BAR_PROPERTIES = "FavoritesBar";

    /**
     * Returned directly by getNormalBounds, not copied, so callers share this Rectangle.
     */
    protected Rectangle normalBounds_;
    protected int frameState_;
    protected ToolPanelContainerGroup.ContainerGroupProperties toolPanelContainerGroupSettings_;
    protected FavoritesBarProperties favoritesBarProperties_;

    public RPTFrameProperties(Rectangle bounds, int frameState, ToolPanelContainerGroup.ContainerGroupProperties storage, FavoritesBarProperties favoritesBarProperties)
    {
        normalBounds_ = bounds;
        frameState_ = frameState;
        toolPanelContainerGroupSettings_ = storage;
        favoritesBarProperties_ = favoritesBarProperties;
    }

    public RPTFrameProperties(XMLData data)
    {
        // Missing attributes give an 800 by 600 rectangle at 0,0.
        int posx = data.getAttributeIntegerValue(ATTRIBUTE_POSX, 0);
        int posy = data.getAttributeIntegerValue(ATTRIBUTE_POSY, 0);
        int height = data.getAttributeIntegerValue(ATTRIBUTE_HEIGHT, 600);
        int width = data.getAttributeIntegerValue(ATTRIBUTE_WIDTH, 800);
        normalBounds_ = new Rectangle(posx, posy, width, height);

        // State defaults to 0 when the attribute is absent.
        frameState_ = data.getAttributeIntegerValue(ATTRIBUTE_STATE, 0);

        // Tool panel settings are read from the same element, not from a child.
        toolPanelContainerGroupSettings_ = new ToolPanelContainerGroup.ContainerGroupProperties(data);

        // Without a FavoritesBar child the bar reads as hidden with width 0; its width uses the
        // same Width attribute name as the window.
        int favoritesBarWidth = 0;
        boolean favoritesBarVisible = false;
        XMLData childElement = data.getDocumentPart(ELEMENT_FAVORITES_BAR_PROPERTIES);
        if (childElement != null)
        {
            favoritesBarWidth = childElement.getAttributeIntegerValue(ATTRIBUTE_WIDTH, favoritesBarWidth);
            favoritesBarVisible = childElement.getAttributeBooleanValue(ATTRIBUTE_VISIBLE, favoritesBarVisible);
        }
        // A FavoritesBarProperties is always built here, even without a FavoritesBar child; the
        // FavoritesBarSettings part is passed on as found.
        favoritesBarProperties_ = new FavoritesBarProperties(favoritesBarVisible, favoritesBarWidth, data.getDocumentPart(FavoritesBarProperties.ELEMENT_FAVORITES_BAR));
    }

    public XMLData toXml()
    {
        XMLData data = new XMLData();
        // Writes the same root name that the XML constructor's element is expected to carry.
        data.setDocumentRoot(data.createNewElement(ELEMENT_WINDOW_PROPERTIES));

        // store frame boundaries
        data.setAttributeValue(ATTRIBUTE_STATE, frameState_);
        // The stored bounds are the normal bounds exactly as the constructors received them.
        data.setAttributeValue(ATTRIBUTE_POSX, normalBounds_.x);
        data.setAttributeValue(ATTRIBUTE_POSY, normalBounds_.y);
        data.setAttributeValue(ATTRIBUTE_HEIGHT, normalBounds_.height);
        data.setAttributeValue(ATTRIBUTE_WIDTH, normalBounds_.width);

        // Tool panel settings go onto the root itself, matching the constructor's read from the
        // same element.
        ToolPanelContainerGroup.storeSettingsToXML(toolPanelContainerGroupSettings_, data);

        // store Favorites bar properties
        if (favoritesBarProperties_ != null)
        {
            // Skipped only when favoritesBarProperties_ is null, which the XML constructor never
            // leaves.
            XMLData childElement = new XMLData();
            childElement.setDocumentRoot(childElement.createNewElement(ELEMENT_FAVORITES_BAR_PROPERTIES));
            childElement.setAttributeValue(ATTRIBUTE_VISIBLE, favoritesBarProperties_.isFavoritesBarVisible());
            childElement.setAttributeValue(ATTRIBUTE_WIDTH, favoritesBarProperties_.getFavoritesBarWidth());
            // Both children are added under WindowProperties as siblings, matching the
            // getDocumentPart reads in the XML constructor.
            data.addData(childElement);

            data.addData(favoritesBarProperties_.getFavoritesBarSpec());
        }

        return data;
    }

    public Rectangle getNormalBounds()
    {
        return normalBounds_;
    }

    public int getFrameState()
    {
        return frameState_;
    }

    public ToolPanelContainerGroup.ContainerGroupProperties getToolPanelContainerGroupSettings()
    {
        return toolPanelContainerGroupSettings_;
    }

    public FavoritesBarProperties getFavoritesBarProperties()
    {
        return favoritesBarProperties_;
    }

    /**
     * Holder of the favorites bar's visibility, width and spec XML, with no setters after
     * construction.
     */
    public static class FavoritesBarProperties
    {
        public final static String ELEMENT_FAVORITES_BAR = "FavoritesBarSettings";

        private boolean favoritesBarVisible;
        private int favoritesBarWidth;
        private XMLData favoritesBarSpec;

        public FavoritesBarProperties(boolean favoritesBarVisible, int favoritesBarWidth, XMLData favoritesBarSpec)
        {
            this.favoritesBarVisible = favoritesBarVisible;
            this.favoritesBarWidth = favoritesBarWidth;
            this.favoritesBarSpec = favoritesBarSpec;
        }

        public boolean isFavoritesBarVisible()
        {
            return favoritesBarVisible;
        }

        public int getFavoritesBarWidth()
        {
            return favoritesBarWidth;
        }

        public XMLData getFavoritesBarSpec()
        {
            return favoritesBarSpec;
        }
    }
}
