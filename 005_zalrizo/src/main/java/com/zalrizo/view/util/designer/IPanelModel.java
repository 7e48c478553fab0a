package com.zalrizo.view.util.designer;

/**
 * Model for panels that contain components and are using these components as a basis for a visualization model.
 * 
 */
public interface IPanelModel {
    /**
     * @return a component model that is used for drawing components on the panel.
     */
    IComponentModel getComponentModel();
}
