/*
 * Makes an icon from a blank in-memory image, so an icon is available without any image resource.
 */
package com.zalrizo.view;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Icon whose image is made in memory, not loaded from a resource: a transparent image of the given
 * size, 16 x 16 by default. It stands in for an icon at design time.
 */
public class VMemoryIcon extends ImageIcon {

    private static final long serialVersionUID = 1L;

    public VMemoryIcon() {
        this(16, 16);
    }

    public VMemoryIcon(int width, int height) {
        // A new ARGB image starts with every pixel fully transparent; a width or height below one
        // makes the BufferedImage constructor throw.
        super(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }
}
