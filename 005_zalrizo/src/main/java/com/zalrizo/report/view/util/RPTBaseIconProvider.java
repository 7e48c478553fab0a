/*
 * Abstract icon provider base whose only content is a set of shared small mark icons, loaded once
 * when the class initializes from image resources located through this class, for use by
 * subclasses and other code.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.view.IIconProvider;
import com.zalrizo.view.VUtilityFunctions;

import javax.swing.Icon;

public abstract class RPTBaseIconProvider<E> implements IIconProvider<E> {

	public static final Icon BLUE_MARK = VUtilityFunctions.loadSmallIcon(RPTBaseIconProvider.class, "images/FieldMarkBlue.png");
	public static final Icon GRAY_MARK = VUtilityFunctions.loadSmallIcon(RPTBaseIconProvider.class, "images/FieldMarkGray.png");
	public static final Icon GREEN_MARK = VUtilityFunctions.loadSmallIcon(RPTBaseIconProvider.class, "images/FieldMarkGreen.png");
	public static final Icon GRAY_CIRCLE = VUtilityFunctions.loadSmallIcon(RPTBaseIconProvider.class, "images/GrayCircleMark.png");
	public static final Icon ACTION_MARK = VUtilityFunctions.loadSmallIcon(RPTBaseIconProvider.class, "images/ActionMark.png");
}
