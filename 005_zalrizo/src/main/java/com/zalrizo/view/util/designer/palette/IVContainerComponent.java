package com.zalrizo.view.util.designer.palette;

/**
 * Allows to distinguish "container" components from other components in the
 * {@link VBoard} board
 */
public interface IVContainerComponent {

}
