/*
 * Holds a mutable pair of double offsets along X and Y. They can be set outright, added to step by
 * step with the inc methods, and cleared back to zero.
 */
package com.zalrizo.view.util.designer;

public class Delta {
    private double deltaX;
    private double deltaY;

    public Delta() {
        reset();
    }

    /**
     * Copies both offsets from the given instance, so later changes to either object leave the
     * other untouched.
     */
    public Delta(Delta value) {
        setX(value.getX());
        setY(value.getY());
    }

    public Delta(double deltaX, double deltaY) {
        setX(deltaX);
        setY(deltaY);
    }

    public double getX() {
        return deltaX;
    }

    public double getY() {
        return deltaY;
    }

    public void setX(double value) {
        deltaX = value;
    }

    public void setY(double value) {
        deltaY = value;
    }

    public void incX(double value) {
        deltaX += value;
    }

    public void incY(double value) {
        deltaY += value;
    }

    /**
     * Uses exact comparison, so a tiny remainder left by repeated incX or incY calls still counts
     * as non-empty.
     */
    public boolean isEmpty() {
        return deltaX == 0 && deltaY == 0;
    }

    public void reset() {
        deltaX = 0;
        deltaY = 0;
    }

}
