/*
 * Records the current mouse position and the positions of the last press and release, each in
 * pixels and in units. Setters store raw values, and getters subtract the border offsets set
 * through setBorderAdjustments. Because the offset is applied at read time, changing the offsets
 * later also changes every position already stored. The active button and pressed flag are stored
 * as given, without any adjustment.
 */
package com.zalrizo.view.util.designer.palette;

class MouseStateInfo {

	private int rawMouseXPixels;
	private int rawMouseYPixels;
	private double rawMouseXUnits;
	private double rawMouseYUnits;

	/**
	 * Stays false until setMousePressed is called; nothing in this class derives it from the
	 * recorded press or release positions.
	 */
	private boolean mousePressed = false;

	private int pressedXPixels;
	private int pressedYPixels;
	private double pressedXUnits;
	private double pressedYUnits;

	private int releasedXPixels;
	private int releasedYPixels;
	private double releasedXUnits;
	private double releasedYUnits;

	/**
	 * The same offset is subtracted from both the X and Y axes, one value for unit coordinates and
	 * one for pixel coordinates.
	 */
	private double borderUnitsOffset;
	private int borderPixelsOffset;

	private int mouseActiveButton;

	/**
	 * The offsets only affect what later getter calls return; raw values already stored are left
	 * untouched.
	 */
	void setBorderAdjustments(double borderUnitsOffset, int borderPixelsOffset) {
		this.borderUnitsOffset = borderUnitsOffset;
		this.borderPixelsOffset = borderPixelsOffset;
	}

	int getMouseXPixels() {
		// For example, a raw X of 25 pixels with a pixel border offset of 5 reads back as 20.
		return rawMouseXPixels - borderPixelsOffset;
	}

	void setMouseXPixels(int mouseXPixels) {
		this.rawMouseXPixels = mouseXPixels;
	}

	int getMouseYPixels() {
		return rawMouseYPixels - borderPixelsOffset;
	}

	void setMouseYPixels(int mouseYPixels) {
		this.rawMouseYPixels = mouseYPixels;
	}

	public int getMouseActiveButton() {
		return mouseActiveButton;
	}

	public void setMouseActiveButton(int mouseActiveButton) {
		this.mouseActiveButton = mouseActiveButton;
	}

	double getMouseXUnits() {
		// Unit coordinates use borderUnitsOffset, never the pixel offset, e.g. raw 3.5 units with
		// a 0.5 unit offset gives 3.0.
		return rawMouseXUnits - borderUnitsOffset;
	}

	void setMouseXUnits(double mouseXUnits) {
		this.rawMouseXUnits = mouseXUnits;
	}

	double getMouseYUnits() {
		return rawMouseYUnits - borderUnitsOffset;
	}

	void setMouseYUnits(double mouseYUnits) {
		this.rawMouseYUnits = mouseYUnits;
	}

	boolean isMousePressed() {
		return mousePressed;
	}

	void setMousePressed(boolean mousePressed) {
		this.mousePressed = mousePressed;
	}

	int getMousePressedXPixels() {
		// Press and release positions are kept apart from the current position, so a drag can
		// compare where it started with where the mouse is now.
		return pressedXPixels - borderPixelsOffset;
	}

	void setMousePressedXPixels(int mousePressedXPixels) {
		this.pressedXPixels = mousePressedXPixels;
	}

	int getMousePressedYPixels() {
		return pressedYPixels - borderPixelsOffset;
	}

	void setMousePressedYPixels(int mousePressedYPixels) {
		this.pressedYPixels = mousePressedYPixels;
	}

	double getMousePressedXUnits() {
		return pressedXUnits - borderUnitsOffset;
	}

	void setMousePressedXUnits(double mousePressedXUnits) {
		this.pressedXUnits = mousePressedXUnits;
	}

	double getMousePressedYUnits() {
		return pressedYUnits - borderUnitsOffset;
	}

	void setMousePressedYUnits(double mousePressedYUnits) {
		this.pressedYUnits = mousePressedYUnits;
	}

	int getMouseReleasedXPixels() {
		return releasedXPixels - borderPixelsOffset;
	}

	void setMouseReleasedXPixels(int mouseReleasedXPixels) {
		this.releasedXPixels = mouseReleasedXPixels;
	}

	int getMouseReleasedYPixels() {
		return releasedYPixels - borderPixelsOffset;
	}

	void setMouseReleasedYPixels(int mouseReleasedYPixels) {
		this.releasedYPixels = mouseReleasedYPixels;
	}

	double getMouseReleasedXUnits() {
		return releasedXUnits - borderUnitsOffset;
	}

	void setMouseReleasedXUnits(double mouseReleasedXUnits) {
		this.releasedXUnits = mouseReleasedXUnits;
	}

	double getMouseReleasedYUnits() {
		return releasedYUnits - borderUnitsOffset;
	}

	void setMouseReleasedYUnits(double mouseReleasedYUnits) {
		this.releasedYUnits = mouseReleasedYUnits;
	}
}
