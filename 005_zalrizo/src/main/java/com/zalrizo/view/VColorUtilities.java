/*
 * Gathers static colour helpers: per-channel arithmetic clamped to 0..255, interpolation between
 * two colours, icon brightness and transparency filters, display colour-depth checks, and
 * conversion between colours and strings. Two registries, of standard AWT colours and of
 * SystemColor entries, are built once in static blocks as lists of labelled ColorItem objects and
 * then joined into one array. Lookups search these lists by identity, by equality or by label.
 * DerivedColor is a Color whose RGB value is fetched from UIManager on every call, with a fixed
 * fallback.
 */
package com.zalrizo.view;

import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.awt.image.RescaleOp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class VColorUtilities {
	public static final int MAX_COLOR_BRIGHTNESS = 255;

	/**
	 * This is the allowed distance from 128 on each channel for inverse2's mid-grey case.
	 */
	public static final int TOLERANCE = 0x30;

	public static final String DEFAULT_COLOR = "none";

	public static final int HIGH_COLOR_DEPTH_BITS = 16;
	
	public static final int DEEP_COLOR_DEPTH_BITS = 32;



	public static Color createDerivedColor(String name) {
		return new DerivedColor(name);
	}

	public static Color createDerivedColor(String name, Color fallbackColor) {
		return new DerivedColor(name, fallbackColor);
	}

	/**
	 * Interpolates each channel linearly: percentage 0 gives startColor, 1 gives endColor, and
	 * values outside that range are clamped. Example: black to white at 0.5 gives 127.5 per
	 * channel, which rounds to 128.
	 */
	public static Color getColorOfRange(Color startColor, Color endColor, double percentage) {	
		return (new Color(filter(startColor.getRed() + (endColor.getRed() - startColor.getRed()) * percentage),
				filter(startColor.getGreen() + (endColor.getGreen() - startColor.getGreen()) * percentage),
				filter(startColor.getBlue() + (endColor.getBlue() - startColor.getBlue()) * percentage)));
	}

	/**
	 * This integer version takes step index out of resolution and truncates toward zero before
	 * clamping. Example: 0 to 255 with index 1 and resolution 4 gives 255/4 = 63. A resolution of
	 * 0 throws ArithmeticException.
	 */
	public static Color getColorOfSequence(Color startColor, Color endColor, int index, int resolution) {		
		return (new Color(filter(startColor.getRed() + index*(endColor.getRed() - startColor.getRed()) / resolution),
				filter(startColor.getGreen() + index*(endColor.getGreen() - startColor.getGreen()) / resolution),
				filter(startColor.getBlue() + index*(endColor.getBlue() - startColor.getBlue()) / resolution)));
	}


	/**
	 * Walks a grid of s by s by s steps between the two colours, with red changing slowest and
	 * blue fastest. s is the rounded cube root of resolution plus one, and at least 2. Example:
	 * resolution 8 gives s = 3, and index 5 gives red step 5/9 = 0, green step (5 % 9)/3 = 1 and
	 * blue step 5 % 3 = 2.
	 */
	public static Color getColorOfCurveSequence(Color startColor, Color endColor, int index, int resolution) {
		int s = (int)Math.round(Math.pow(resolution, 0.3333333))+1;
		if (s<=1) {
			s=2;
		}

		if (index > Math.pow(s, 3)) {
			// Indexes beyond s cubed wrap around the grid.
			index = (int)(index % Math.pow(s, 3));
		}
		// The channel difference is divided as an int before widening. So black to white with s =
		// 3 has a step of 255/2 = 127, and index 5 from the example gives (0, 127, 254).
		double width = (endColor.getRed() - startColor.getRed()) /(s-1);
		double height = (endColor.getGreen() - startColor.getGreen()) /(s-1);
		double depth = (endColor.getBlue() - startColor.getBlue()) /(s-1);

		double sr = startColor.getRed();
		double sg = startColor.getGreen();
		double sb = startColor.getBlue();

		double r = (sr + width *(index / (s*s)));
		double g = (sg + height * ((index % (s*s)) / s));
		double b = (sb + depth *(index % s));
		return(new Color(filter(r), filter(g), filter(b), MAX_COLOR_BRIGHTNESS));
	}


	public static int linearConversion(int colorValue, double factor, double offset) {
		return filter(factor * colorValue + offset);
	}

	public static Color linearConversion(Color color, double factor, double offset) {
		return (new Color(linearConversion(color.getRed(), factor, offset), linearConversion(color.getGreen(), factor, offset), linearConversion(color.getBlue(), factor, offset)));
	}

	/**
	 * Maps 0..255 onto contrast..255, using factor (255 - c)/255 and offset c. Example: c = 51
	 * gives factor 0.8, so 100 becomes 80 + 51 = 131.
	 */
	public static int contrast(int colorValue, int contrast) {
		float factor = (MAX_COLOR_BRIGHTNESS - contrast) / (float)MAX_COLOR_BRIGHTNESS;
		return linearConversion(colorValue, factor, contrast);
	}

	public static Color contrast(Color color, int contrast) {
		float factor = (MAX_COLOR_BRIGHTNESS - contrast) / (float)MAX_COLOR_BRIGHTNESS;
		return linearConversion(color, factor, contrast);
	}

	public static int brightness(int colorValue, int brightness) {
		return (filter(colorValue + brightness));
	}

	public static Color brightness(Color color, int brightness) {
		return (new Color(brightness(color.getRed(), brightness), brightness(color.getGreen(), brightness), brightness(color.getBlue(), brightness)));
	}

	/**
	 * Each gamma channel acts as a brightness offset of gamma minus 255: 255 leaves the channel
	 * unchanged, and 200 darkens it by 55.
	 */
	public static Color gammaCorrection(Color color, int redGamma, int greenGamma, int blueGamma) {
		return (new Color(brightness(color.getRed(), redGamma - MAX_COLOR_BRIGHTNESS),
				brightness(color.getGreen(), greenGamma - MAX_COLOR_BRIGHTNESS),
				brightness(color.getBlue(), blueGamma - MAX_COLOR_BRIGHTNESS)));
	}

	public static Color gammaCorrection(Color color, Color gamma) {
		return (gammaCorrection(color, gamma.getRed(), gamma.getGreen(), gamma.getBlue()));
	}

	/**
	 * Applies contrast first, then brightness; the Color overload with a gamma argument applies
	 * gammaCorrection before both.
	 */
	public static int colorCorrection(int colorValue, int brightness, int contrast) {
		int c = contrast(colorValue, contrast);
		return (brightness(c, brightness));
	}

	public static Color colorCorrection(Color color, int brightness, int contrast) {
		return (new Color(colorCorrection(color.getRed(), brightness, contrast),
				colorCorrection(color.getGreen(), brightness, contrast),
				colorCorrection(color.getBlue(), brightness, contrast)));
	}

	public static Color colorCorrection(Color color, int brightness, int contrast, Color gamma) {
		return (colorCorrection(gammaCorrection(color, gamma), brightness, contrast));
	}

	public static Color inverse(Color color) {
		return (new Color(MAX_COLOR_BRIGHTNESS - color.getRed(), MAX_COLOR_BRIGHTNESS - color.getGreen(), MAX_COLOR_BRIGHTNESS - color.getBlue(), color.getAlpha()));
	}

	/**
	 * Plain inversion maps mid-grey to mid-grey (128 becomes 127). So when every channel lies
	 * within TOLERANCE of 128, the colour is instead shifted up by 127 and clamped. Example: (128,
	 * 128, 128) becomes (255, 255, 255), while (0, 0, 0) falls through to inverse and also becomes
	 * white.
	 */
	public static Color inverse2(Color color) {
		if (Math.abs(color.getBlue() - 128) <= TOLERANCE && (Math.abs(color.getGreen() - 128) <= TOLERANCE && (Math.abs(color.getRed() - 128) <= TOLERANCE))) {
			return (new Color(filter(127 + color.getRed()), filter(127 + color.getGreen()), filter(127
					+ color.getBlue()), color.getAlpha()));
		} else {
			return (inverse(color));
		}
	}

	/**
	 * Uses luminance weights 0.3, 0.59 and 0.11. The cast truncates before clamping, and alpha is
	 * kept.
	 */
	public static Color toGrayscale(Color color) {
		int b = filter((int)(color.getRed() * 0.3 + color.getGreen() * 0.59 + color.getBlue() * 0.11));
		return (new Color(b, b, b, color.getAlpha()));
	}
	

	/**
	 * Clamping chain: the double is narrowed to float, Math.round(float) gives the nearest int,
	 * and the int overload clamps to 0..255. Example: 255.6 rounds to 256 and clamps to 255, while
	 * -0.4 rounds to 0.
	 */
	static int filter(double i) {
		return (filter((float)i));
	}

	static int filter(float i) {
		return (filter(Math.round(i)));
	}

	static int filter(int i) {
		return ((i > MAX_COLOR_BRIGHTNESS) ? MAX_COLOR_BRIGHTNESS : ((i < 0) ? 0 : i));
	}

	public static ImageIcon rescaleIconBrightness(ImageIcon icon, float factor) {
		return (rescaleIconBrightness(icon, factor, 0));
	}

	/**
	 * The icon is drawn into an ARGB BufferedImage first because RescaleOp works on a
	 * BufferedImage. The image's width and height must already be known for this.
	 */
	public static ImageIcon rescaleIconBrightness(ImageIcon icon, float factor, int offset) {
		Image image = icon.getImage();

		BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bufferedImage.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();

		// The four factors and offsets apply to red, green, blue and alpha, so a factor below 1
		// also lowers the icon's opacity.
		RescaleOp rop = new RescaleOp(new float[]{factor, factor, factor, factor}, new float[]{offset, offset, offset, offset}, null);
		return (new ImageIcon(rop.filter(bufferedImage, bufferedImage)));
	}

	/**
	 * Lowers each pixel's alpha by transparency and clamps it to 0..255. Fully transparent pixels
	 * stay at 0, so a negative amount cannot make them appear. Example: alpha 200 with
	 * transparency 80 becomes 120.
	 */
	public static ImageIcon changeIconTransparency(ImageIcon icon, final int transparency) {
		RGBImageFilter filter = new RGBImageFilter() {
			public int filterRGB(int x, int y, int rgb) {
				int alpha = (rgb >> 24) & 0xFF;
				if (alpha > 0) {
					alpha -= transparency;
					if (alpha > 255 ) {
						alpha = 255;
					} else if ( alpha < 0) {
						alpha = 0;
					}
				}
				// Keeps the RGB bits and puts the new alpha in the top byte.
				return ((rgb & 0xFFFFFF) | (alpha << 24));
			}
		};     

		FilteredImageSource filteredImageSource = new FilteredImageSource(icon.getImage().getSource(), filter);  
		return (new ImageIcon(Toolkit.getDefaultToolkit().createImage(filteredImageSource)));
	}

	public static Color replaceAlpha(Color color, int alpha) {
		return (new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha));
	}

	public static Color replaceAlpha(Color color, float alpha) {
		// The float alpha is clamped to 0..1, scaled and truncated: 0.5 gives 127.
		return (new Color(color.getRed(), color.getGreen(), color.getBlue(), (int)(MAX_COLOR_BRIGHTNESS * (Math.max(0f, Math.min(1f, alpha))))));
	}

	public static int getBrightnessIndex(Color color) {
		// Computes an integer weighted luminance in 0..255 with weights of 299, 587 and 114 per
		// thousand; white gives 255 and black 0.
		return ((color.getRed() * 299 + color.getGreen() * 587 + color.getBlue() * 114) / 1000);
	}

	/**
	 * Reports the default screen's bit depth if it has a single one, otherwise the smallest single
	 * depth among all screens. If every screen reports BIT_DEPTH_MULTI, it returns
	 * HIGH_COLOR_DEPTH_BITS (16).
	 */
	public static int getDisplayColorDepth() {
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();

		//First try the most likely device so we don't enumerate them all
		GraphicsDevice dev = env.getDefaultScreenDevice();
		if (dev != null) {
			int depth = dev.getDisplayMode().getBitDepth();
			// BIT_DEPTH_MULTI means several depths are available, so it gives no single value.
			if (depth != DisplayMode.BIT_DEPTH_MULTI) {
				return (depth);
			}
		}
		//If the default screen's call fails then enumerate all
		//screens checking for the smallest value
		GraphicsDevice[] devices = env.getScreenDevices();
		int min = Integer.MAX_VALUE;
		for (GraphicsDevice device : devices) {
			int depth = device.getDisplayMode().getBitDepth();
			if (depth != DisplayMode.BIT_DEPTH_MULTI) {
				min = Math.min(min, depth);
			}
		}

		return (min != Integer.MAX_VALUE ? min : HIGH_COLOR_DEPTH_BITS);
	}        

	public static boolean isUsingLowColorDepth() {
		// The threshold comes from the system property minHighColorDepthBits and defaults to 32,
		// so a 24-bit display counts as low.
		int minimalHighColorDepth = Integer.getInteger("minHighColorDepthBits", DEEP_COLOR_DEPTH_BITS);
		return (getDisplayColorDepth() < minimalHighColorDepth);
	}

	// static definitions -------------------------------------------------------------------

	public static class ColorItem {
		/**
		 * Mutable so that one custom item can carry whatever colour was last chosen; a null colour
		 * marks the no-colour item.
		 */
		private Color color;
		private String label;

		public ColorItem(Color color, String label) {
			this.color = color;
			this.label = label;
		}

		public final Color getColor() {
			return (color);
		}

		public final void setColor(Color color) {
			this.color = color;
		}

		public final String getLabel() {
			return (label);
		}

		/**
		 * Combo boxes and lists display items through toString, so this returns the label.
		 */
		public String toString() {
			return (label);
		}
	}

	public static ColorItem createCustomColorItem() {
		return (new ColorItem(Color.white, "<Custom>"));
	}

	public static ColorItem createDefaultColorItem() {
		return (new ColorItem(null, "<Do not overwrite>"));
	}

	public static ColorItem[] getBasicColorItems() {
		// Returns a new copy of the standard colours, whereas getColorItems returns the same
		// shared array on every call, so changes to that array reach every caller.
		return (standardColors.toArray(new ColorItem[0]));
	}

	public static ColorItem[] getColorItems() {
		return (allColorItems);
	}

	/**
	 * System colours match by identity only; standard colours match by identity or equals.
	 * Example: new Color(255, 0, 0) finds the standard Red item, but a SystemColor is found among
	 * the system items only when it is the registered instance and useRegisteredColors is true.
	 */
	public static ColorItem getColorItem(Color color, boolean useRegisteredColors) {
		ColorItem colorItem = null;
		if (useRegisteredColors) {
			colorItem = findColorItem(systemColors, color, false);
		}
		return ((colorItem == null ? findColorItem(standardColors, color, true) : colorItem));
	}

	public static ColorItem getDefaultColorItem() {
		// Resolves to the standard Black item.
		return (getColorItem(Color.black, false));
	}

	public static String colorToString(Color color) {
		return (colorToString(color, true));
	}

	/**
	 * The lookup always includes system colours; the flag only chooses the fallback format.
	 * Example: (18, 52, 86) gives 123456 as hex or 18, 52, 86 as decimal.
	 */
	public static String colorToString(Color color, boolean useRegisteredColors) {
		ColorItem colorItem = getColorItem(color, true);
		if (colorItem != null) {
			return (colorItem.getLabel());
		}
		return (useRegisteredColors ? colorToHexString(color) : colorToDecimalString(color));
	}

	public static Color stringToColor(String value) {
		Color color = null;
		// Reverses colorToString. The string none yields null; otherwise hex is tried first, then
		// labels ignoring case in the standard list and then the system list. Anything unknown,
		// including null, becomes Color.black. Example: ff0000 and RED both give red.
		if (value == null || !(value.equals("none"))) {
			try {
				color = hexStringToColor(value);
			} catch (NumberFormatException ex) {
				// hexadecimal conversion failed, maybe a color label...?
				ColorItem item = findColorItemByLabel(standardColors, value);
				if (item == null) {
					item = findColorItemByLabel(systemColors, value);
				}
				if (item == null) {
					color = Color.black;
				} else {
					color = item.getColor();
				}
			}
		}
		return (color);
	}

	/**
	 * SystemColor values compare by identity, so two SystemColors with the same RGB still differ;
	 * other colours compare with equals. Two nulls count as identical, but a single null does not.
	 */
	public static boolean colorsIdendical(Color color1, Color color2) {
		if (color1 == color2) {
			return (true);
		} else if (color1 != null) {
			if (color1 instanceof SystemColor || color2 instanceof SystemColor) {
				return (color1 == color2);
			} else {
				return (color1.equals(color2));
			}
		} else {
			return (false);
		}
	}

	public static String colorToHexString(Color color) {
		if (color == null) {
			return ("none");
		}
		// The mask drops the alpha byte, and the loop pads with leading zeros to six digits.
		String hex = Integer.toHexString(color.getRGB() & 0x00FFFFFF);
		while (hex.length() < 6) {
			hex = "0" + hex;
		}
		return (hex);
	}

	protected static Color hexStringToColor(String hex) {
		// Color(int) ignores any alpha bits, so the result is opaque. A string that cannot be
		// parsed throws NumberFormatException, which stringToColor catches.
		return (new Color(Integer.parseInt(hex, 16)));
	}

	protected static String colorToDecimalString(Color color) {
		return (color.getRed() + ", " + color.getGreen() + ", " + color.getBlue());
	}

	// private -------------------------------------------------------------------

	private static List<ColorItem> standardColors = new ArrayList<ColorItem>();
	static {
		// Static initializers run in textual order, so the list field above is already created
		// when this block fills it.
		loadStandardColors();
	}

	private static List<ColorItem> systemColors = new ArrayList<ColorItem>();
	static {
		loadSystemColors();
	}

	private static ColorItem allColorItems[];
	static {
		// Both lists must already be filled here. Standard colours come first and system colours
		// after them, which is the order the selector panel shows.
		allColorItems = new ColorItem[standardColors.size() + systemColors.size()];
		for (int i = 0; i < standardColors.size(); ++i) {
			allColorItems[i] = standardColors.get(i);
		}
		for (int i = 0; i < systemColors.size(); ++i) {
			allColorItems[standardColors.size() + i] = systemColors.get(i);
		}
	}

	private static void loadStandardColors() {
		addStandardColor(Color.white, "White");
		addStandardColor(Color.black, "Black");
		addStandardColor(Color.blue, "Blue");
		addStandardColor(Color.cyan, "Cyan");
		addStandardColor(Color.darkGray, "Dark Gray");
		addStandardColor(Color.gray, "Gray");
		addStandardColor(Color.green, "Green");
		addStandardColor(Color.lightGray, "Light Gray");
		addStandardColor(Color.magenta, "Magenta");
		addStandardColor(Color.orange, "Orange");
		addStandardColor(Color.pink, "Pink");
		addStandardColor(Color.red, "Red");
		addStandardColor(Color.yellow, "Yellow");
	}

	private static void loadSystemColors() {
		addSystemColor(SystemColor.desktop, "Desktop");
		addSystemColor(SystemColor.activeCaption, "Active Caption");
		addSystemColor(SystemColor.activeCaptionText, "Active Caption Text");
		addSystemColor(SystemColor.activeCaptionBorder, "Active Caption Border");
		addSystemColor(SystemColor.inactiveCaption, "Inactive Caption");
		addSystemColor(SystemColor.inactiveCaptionText, "Inactive Caption Text");
		addSystemColor(SystemColor.activeCaptionBorder, "Active Caption Border");
		addSystemColor(SystemColor.window, "Window");
		addSystemColor(SystemColor.windowBorder, "Window Border");
		addSystemColor(SystemColor.windowText, "Window Text");
		addSystemColor(SystemColor.menu, "Menu");
		addSystemColor(SystemColor.menuText, "Menu Text");
		addSystemColor(SystemColor.text, "Text");
		addSystemColor(SystemColor.textText, "Text Text");
		addSystemColor(SystemColor.textHighlight, "Text Highlight");
		addSystemColor(SystemColor.textHighlightText, "Text Highlight Text");
		addSystemColor(SystemColor.textInactiveText, "Text Inactive Text");
		addSystemColor(SystemColor.control, "Control");
		addSystemColor(SystemColor.controlText, "Control Text");
		addSystemColor(SystemColor.controlHighlight, "Control Highlight");
		addSystemColor(SystemColor.controlLtHighlight, "Control Light Highlight");
		addSystemColor(SystemColor.controlShadow, "Control Shadow");
		addSystemColor(SystemColor.controlDkShadow, "Control Dark Shadow");
		addSystemColor(SystemColor.scrollbar, "Scrollbar");
		addSystemColor(SystemColor.info, "Info");
		addSystemColor(SystemColor.infoText, "Info Text");
	}

	/**
	 * The first match in list order wins. Identity is always tried, and equals only when
	 * matchColorEquality is set. Item colours here are non-null because both registries hold only
	 * constant colours.
	 */
	private static ColorItem findColorItem(List colorItems, Color color, boolean matchColorEquality) {
		for (int i = 0; i < colorItems.size(); ++i) {
			ColorItem item = (ColorItem)colorItems.get(i);
			Color itemColor = item.getColor();
			if (itemColor == color || (matchColorEquality && itemColor.equals(color))) {
				return (item);
			}
		}
		return (null);
	}

	/**
	 * Matches labels ignoring case; a null label matches nothing.
	 */
	private static ColorItem findColorItemByLabel(List colorItems, String label) {
		for (int i = 0; i < colorItems.size(); ++i) {
			ColorItem item = (ColorItem)colorItems.get(i);
			if (item.getLabel().equalsIgnoreCase(label)) {
				return (item);
			}
		}
		return (null);
	}

	private static void addStandardColor(Color color, String label) {
		standardColors.add(new ColorItem(color, label));
	}

	private static void addSystemColor(SystemColor color, String label) {
		systemColors.add(new ColorItem(color, label));
	}

	/**
	 * getRGB looks up uiKey in UIManager on every call, so the colour follows look-and-feel
	 * changes. When the key has no colour, it uses the fallback given at construction, which is
	 * black by default.
	 */
	private static class DerivedColor extends Color {
		private static final long serialVersionUID = 1L;

		private String uiKey;

		DerivedColor(String key) {
			this(key, Color.black);
		}
		DerivedColor(String key, Color fallbackColor) {
			super(fallbackColor.getRGB());
			this.uiKey = key;
		}

		public int getRGB() {
			Color color = UIManager.getColor(uiKey);
			return (color != null ? color.getRGB() : super.getRGB());
		}

		/**
		 * Only another DerivedColor can be equal. Color.equals then compares getRGB, so two
		 * derived colours are equal when their current lookups agree.
		 */
		public boolean equals(Object obj) {
			if (this == obj) {
				return (true);
			}
			if (!(obj instanceof DerivedColor)) {
				return (false);
			}
			return (super.equals(obj));
		}
	}
}
