package com.zalrizo.view.chart.treemap.impl;

import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.mutabletypes.MutableFloat;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A Paint class that colors rectangle surfaces to give them a soft light effect.
 *
 * @see #getInstance(Rectangle, Color, float, float)
 */
class SpotlightPaint implements Paint, PaintContext {

	static final float DEFAULT_BRIGHTNESS = 1.0f;


	static final float DEFAULT_DENSITY = 0.5f;

	/**
	 * One instance serves every caller, so each getInstance call reconfigures the Paint that
	 * earlier callers hold.
	 */
	static SpotlightPaint Instance_;
	private Color color = null;
	private float brightness = DEFAULT_BRIGHTNESS;
	private float density;

	/**
	 * Configure the singleton instance of <code>SpotlightPaint</code>
	 * with specific parameters, and return it.
	 * <p>
	 * Note that using this method to obtain an instance of <code>Paint</code>
	 * requires that subsequent use of the returned value must occur before the
	 * next invocation of this method.
	 * @param bounds  A <code>Rectangle</code> object that specifies the bounds of
	 *                the custom graphics operation.
	 * @param color   A color to paint with. 
	 * @param brightness A value from 0 to 1 that ranks the light source intensity. 
	 * @param density A value from 0 to 1 that ranks the density intensity, 
	 *                will have a power computation with the attenuation factor.
	 * 
	 * @return Instance of this class specified with certain target bounds to 
	 *         fill in, certain color and brightness.
	 */
	public static SpotlightPaint getInstance(final Rectangle bounds, final Color color, final float brightness, final float density) {
		if(Instance_==null) {
			Instance_ = new SpotlightPaint();
		}
		Instance_.configure(bounds, color, brightness, density);
		return Instance_;
	}

	/**
	 * Configure the light source.
	 * @param bounds    Area that the light will shine on.
	 * @param color    Color that the light source will be.
	 * @param brightness A value from 0 to 1 that ranks the light source intensity.
	 * @param density A value from 0 to 1 that ranks the density intensity, will
	 *                have a power computation with the attenuation factor.
	 */
	private void configure(final Rectangle bounds, final Color color, final float brightness, final float density) {
		// maps the bounds onto normalized coordinates of a square with side 2
		final float w = 2;
		final float h = 2;
		// With nx = fx2*px - fx, px running from bounds.x to bounds.x+width maps onto -2..2, with
		// 0 at the center. A zero width or height makes these factors infinite.
		fx2 = 2f * w / bounds.width;
		fx = w * (bounds.x + bounds.x + bounds.width) / bounds.width;
		fy2 = 2f * h / bounds.height;
		fy = h * (bounds.y + bounds.y + bounds.height) / bounds.height;
		this.color = color;
		this.brightness = brightness;
		this.density = density;
	}

	public PaintContext createContext(final ColorModel cm, final Rectangle deviceBounds,
			final Rectangle2D userBounds, final AffineTransform xform, final RenderingHints hints) {
		// only the translation of the transform is used
		tX = (int) xform.getTranslateX();
		tY = (int) xform.getTranslateY();
		return this;
	}

	public int getTransparency() {
		return color.getTransparency();
	}

	public void dispose() {}

	public ColorModel getColorModel() {
		// Default ARGB model, matching the bit layout that packColor writes.
		return ColorModel.getRGBdefault();
	}

	/**
	 * Scratch state shared by every getRaster call on the singleton.
	 */
	double nx, ny, delta;

	int brightnessFactor, i, j, indexer;

	int[] data;

	int tX, tY;

	/**
	 * The returned raster may come from the shared cache, so it is overwritten by the next request
	 * of the same size.
	 */
	public Raster getRaster(final int x, final int y, final int w, final int h) {
		raster = rasterFor(w, h);

		// Removes the transform's translation to get user-space pixel positions. These locals
		// shadow the fields.
		final int tX = x - this.tX;
		final int tY = y - this.tY;

		final int[] pixels = ((DataBufferInt) raster.getDataBuffer()).getBankData()[0];
		final int cr = color.getRed();
		final int cg = color.getGreen();
		final int cb = color.getBlue();
		indexer = 0;
		for(j = 0; j < h; j++) {
			ny = fy2 * (tY + j) - fy;
			final double nysq = ny * ny;
			final double LMLz = ny * LY + LZ;
			for( i = 0; i < w; i++) {
				nx = fx2 * (tX + i) - fx;
				// With density 0.5 the divisor is the length of (nx, ny, 1), so delta is the
				// cosine between that vector and the light direction. Other densities change how
				// fast brightness falls off toward the edges.
				delta = (nx * LX + LMLz) / pow((float)(nx*nx + nysq + 1), 1f - density);

				// Points facing away from the light get no added brightness.
				if(delta < 0d) {
					delta = 0d;
				}
				// Full brightness with delta 1 gives a factor of 215.
				brightnessFactor = (int)(215 * delta * brightness);

				pixels[indexer++] = packColor(VColorUtilities.brightness(cr, brightnessFactor),
						VColorUtilities.brightness(cg, brightnessFactor),
						VColorUtilities.brightness(cb, brightnessFactor),
						color.getAlpha()
						);
			}
		}
		return raster;
	}

	public static int packColor(final int r, final int g, final int b, final int a) {
		// Each channel is masked to 8 bits, so out-of-range values wrap instead of spilling into a
		// neighbor.
		return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
	}

	private WritableRaster rasterFor(final int w, final int h) {
		WritableRaster raster;
		// Rasters up to 32x32 are cached per exact size and shared by all calls; larger ones are
		// allocated every time.
		if(w > CACHE_LIMIT || h > CACHE_LIMIT) {
			raster = getColorModel().createCompatibleWritableRaster(w, h);
		} else {
			raster = rasterCache[w][h];
			if(raster == null) {
				raster = getColorModel().createCompatibleWritableRaster(w, h);
				rasterCache[w][h] = raster;
			}
		}
		return raster;
	}

	//lighting direction, relative to the 2D plane
	static final double LX = -0.09759;
	static final double LY = -0.19518;
	static final double LZ = 0.9759;

	public double fx2, fx, fy2, fy;

	private static final int CACHE_LIMIT = 32;

	/**
	 * Sized CACHE_LIMIT + 1 so that widths and heights of exactly 32 are valid indices.
	 */
	private static WritableRaster[][] rasterCache = new WritableRaster[CACHE_LIMIT + 1][CACHE_LIMIT + 1];

	private WritableRaster raster = null;

	/**
	 * A fast approximation of the pow function.
	 */
	static float INV_SHIFT23 = 1.0f / (1 << 23);

	/**
	 * Approximates a^b through the float bit pattern: log2 a, scaled by b, then back to a float.
	 * Meant for positive a; getRaster only passes values of at least 1.
	 */
	static final float pow(float a, float b) {
		// For a power of two this is exact: 4.0f gives 2.
		float x = Float.floatToRawIntBits(a) * INV_SHIFT23 - 127f;
		// Fractional part of x, measured from its floor, feeds the correction term.
		float xf = x - (x >= 0f ? (int)x : ((int)x - 1));
		float y = b * (x + (xf - xf*xf) * 0.346607f);
		float yf = y - (y >= 0 ? (int)y  : ((int)y - 1));
		return Float.intBitsToFloat((int)((y + 127f - (yf - yf*yf) * 0.33971f)*(1 << 23)));
	}

	static final float SHIFT23 = (1 << 23);

	/**
	 * To test the light effect. 
	 */
	public static void main(final String[] args) {
		// Interactive demo: the left slider sets brightness and the right sets density, both
		// mapped from 0..100 to 0..1.
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		final JFrame f = new JFrame("Test");
		final MutableFloat brightnessParam = new MutableFloat(1.0f);
		final MutableFloat scaleParam = new MutableFloat(0.5f);
		final ObjectHolder alphaHolder = new ObjectHolder(new Integer(255));
		f.add(new JComponent(){
			private static final long serialVersionUID = 1L;

			@Override
			public Dimension getPreferredSize() {
				return new Dimension(600, 300);
			}

			@Override
			public void paintComponent(final Graphics g) {
				((Graphics2D)g).setPaint(Color.red);
				g.fillRect(0, 0, getWidth(), getHeight());
				((Graphics2D)g).setPaint(getInstance(
						new Rectangle(0, 0, getWidth(), getHeight()),
						Color.red,
						brightnessParam.getValue(),
						scaleParam.getValue()
						));
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		}, BorderLayout.CENTER);
		final JSlider slider1 = new JSlider(JSlider.VERTICAL, 0, 100, (int)(100 * brightnessParam.getValue()));
		slider1.setPaintLabels(true);
		slider1.setPaintTicks(true);
		slider1.setMinorTickSpacing(5);
		slider1.setMajorTickSpacing(25);
		slider1.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent e) {
				brightnessParam.setValue(slider1.getValue()/100f);
				// Asks for a repaint within 1000 ms.
				f.repaint(1000);
			}
		});
		final JSlider slider2 = new JSlider(JSlider.VERTICAL, 0, 100, 50);
		slider2.setPaintLabels(true);
		slider2.setPaintTicks(true);
		slider2.setMinorTickSpacing(5);
		slider2.setMajorTickSpacing(25);
		slider2.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent e) {
				scaleParam.setValue(slider2.getValue()/100f);
				f.repaint(1000);
			}
		});
		final JPanel sliderPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		sliderPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		sliderPanel.add(slider1);
		sliderPanel.add(slider2);
		f.add(sliderPanel, BorderLayout.EAST);
		f.pack();
		f.setLocationRelativeTo(null);
		f.setVisible(true);
	}

}
