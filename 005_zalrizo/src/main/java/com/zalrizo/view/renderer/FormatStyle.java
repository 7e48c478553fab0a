/*
 * Holds one cell-rendering style: foreground and background colors, blinking colors, interval and
 * timeout, the zebra-override flag, font, alignment and optional row-rule and selection-row-rule
 * settings. Styles are read and written either as prefixed Configurator properties or as
 * attributes of one XMLData element. Only values that differ from the parent schema's defaults or
 * from the fields-metadata renderer settings found by description are written. Load fills absent
 * values back in from those same sources, so a save followed by a load restores the style.
 * cloneForScale and cloneWithChanges build new instances, and cloneWithChanges returns this when
 * nothing applies.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.Objects;
import java.util.Vector;

/**
 * Other code sees the style through IFormatStyle, whose getFont here may return a scaled font
 * rather than the stored base font.
 */
public class FormatStyle implements IFormatStyle {
	
	/*
	 * Constants which should be used for loading and saving.
	 */
	protected static final String COLOR_FORE_TAG = "fore";	
	protected static final String COLOR_BACK_TAG = "back";	
	/**
	 * The five blinking tags are written as a group: if any single blinking value differs from its
	 * default, save writes all five.
	 */
	protected static final String BLINKING_COLOR_FORE_TAG = "bl_fore";
	protected static final String BLINKING_COLOR_BACK_TAG = "bl_back";
	protected static final String BLINKING_INTERVAL_TAG = "bl_interval";
	protected static final String BLINKING_TIMEOUT_TAG = "bl_timeout";
	protected static final String OVERRIDE_ZEBRA_WITH_BLINKING_TAG = "overrideZebraWithBl"; 
	protected static final String FONT_TAG = "font";
	protected static final String ALIGNMENT_TAG = "alignment";
	protected static final String ADVANCED_COLUMNS_TAG = "advancedColumn";
	protected static final String ROW_RULE_TAG = "rowRule";
	protected static final String SELECTION_ROW_RULE_TAG = "selectionRowRule";
	
	/**
	 * Colors may be null; the default checks and equals compare them with Objects.equals, which
	 * treats two nulls as equal.
	 */
	protected Color foregroundColor_;
    protected Color backgroundColor_;
    protected Color blinkingForegroundColor_;
    protected Color blinkingBackgroundColor_;
    /**
     * Interval and timeout are stored exactly as given; no range check is made here or in load.
     */
    protected long blinkingInterval_;
    protected int blinkingTimeout_;
    /**
     * Private, unlike its siblings, and assigned through the protected setter, which the main
     * constructor also calls.
     */
    private boolean overrideZebraWithBlinking;
    /**
     * The base, unscaled font. It is the value compared by equals and isDefaultFont and the value
     * written by both save methods.
     */
    protected Font font_;
    protected int alignment_;  
    /**
     * Null means the style has no row rule; isDefaultState then may hold, and save writes nothing
     * for it.
     */
    protected RowRuleElementSettings rowRuleSettings_;
    protected SelectionRowRuleElementSettings selectionRowRuleSettings_;

    /**
     * Set only by cloneForScale when the scale is not 1. It shadows font_ in getFont but is left
     * out of equals, toString and persistence.
     */
    private Font scaledFont;
    
    /**
     * Convenience form with no row rules; blinking defaults come from the next constructor.
     */
    public FormatStyle(Color foregroundColor, Color backgroundColor, Font font, int alignment)
    {
    	this(foregroundColor, backgroundColor, font, alignment, null, null);
    }
    
    /**
     * Blinking colors come from the DefaultFieldsMetaDataRendererSettings constants, interval and
     * timeout are 0 and the zebra override is true.
     */
    public FormatStyle(Color foregroundColor, Color backgroundColor, Font font, int alignment, RowRuleElementSettings rowRuleSettings, SelectionRowRuleElementSettings selectionRowRuleSettings)
    {
    	this(foregroundColor, backgroundColor, DefaultFieldsMetaDataRendererSettings.DEFAULT_BLINKING_FOREGROUND_COLOR, DefaultFieldsMetaDataRendererSettings.DEFAULT_BLINKING_BACKGROUND_COLOR, 0, 0, true, font, alignment, rowRuleSettings, selectionRowRuleSettings);
    }

    /**
     * Full blinking setup but no row-rule or selection-row-rule settings.
     */
    public FormatStyle(Color foregroundColor, Color backgroundColor, Color blinkingForegroundColor, Color blinkingBackgroundColor, long blinkingInterval, int blinkingTimeout, boolean overrideZebraWithBlinking, Font font, int alignment) {
    	this(foregroundColor, backgroundColor, blinkingForegroundColor, blinkingBackgroundColor, blinkingInterval, blinkingTimeout, overrideZebraWithBlinking, font, alignment, null, null);
    }
    
	/**
	 * Every other public constructor ends here. The argument objects are stored as passed, so
	 * callers share the Color, Font and settings instances with the style.
	 */
	public FormatStyle(Color foregroundColor, Color backgroundColor, Color blinkingForegroundColor, Color blinkingBackgroundColor, long blinkingInterval, int blinkingTimeout, boolean overrideZebraWithBlinking, Font font, int alignment, RowRuleElementSettings rowRuleSettings, SelectionRowRuleElementSettings selectionRowRuleSettings) {
		foregroundColor_ = foregroundColor;
		backgroundColor_ = backgroundColor;
		blinkingForegroundColor_ = blinkingForegroundColor;
		blinkingBackgroundColor_ = blinkingBackgroundColor;
		blinkingInterval_ = blinkingInterval;
		blinkingTimeout_ = blinkingTimeout;
		setOverrideZebraWithBlinking(overrideZebraWithBlinking);
		font_ = font;
		alignment_ = alignment;
		rowRuleSettings_ = rowRuleSettings;
		selectionRowRuleSettings_ = selectionRowRuleSettings;
	}
	
	/**
	 * Leaves every field at its Java default (null, 0, false) for subclasses to fill in.
	 */
	protected FormatStyle() {

	}
	
	@Override
	public Color getForegroundColor() {
		return foregroundColor_;
	}
	
	@Override
	public Color getBackgroundColor() {
		return backgroundColor_;
	}
	
	/**
	 * A clone from cloneForScale returns its derived font here. Plain instances return font_.
	 */
	@Override
	public Font getFont() {
		return scaledFont != null ? scaledFont : font_;
	}
	
	@Override
	public int getAlignment() {
		return alignment_;
	}

	public long getBlinkingInterval() {
		return blinkingInterval_;
	}

	public int getBlinkingTimeout() {
		return blinkingTimeout_;
	}

	public boolean getOverrideZebraWithBlinking() {
		return overrideZebraWithBlinking;
	}

	protected void setOverrideZebraWithBlinking(boolean overrideZebraWithBlinking) {
		this.overrideZebraWithBlinking = overrideZebraWithBlinking;
	}

	public Color getBlinkingForegroundColor() {
		return blinkingForegroundColor_;
	}

	public Color getBlinkingBackgroundColor() {
		return blinkingBackgroundColor_;
	}

	@Override
    public RowRuleElementSettings getRowRuleSettings() {
    	return rowRuleSettings_;
    }
    
    @Override
    public SelectionRowRuleElementSettings getSelectionRowRuleSettings() {
		return selectionRowRuleSettings_;
	}
    
	/**
	 * Null-tolerant: a null style color matches a null schema default.
	 */
	public boolean isDefaultForegroundColor(IRendererSchema parentSchema)
	{
		return Objects.equals(getForegroundColor(), parentSchema.getDefaultForegroundColor());
	}
	
	public boolean isDefaultBackgroundColor(IRendererSchema parentSchema)
	{
		return Objects.equals(getBackgroundColor(), parentSchema.getDefaultBackgroundColor());
	}
	
	/**
	 * Compares font_, not getFont, so a scaled clone still counts as default when its base font
	 * matches. font_ must be non-null, since equals is called on it.
	 */
	public boolean isDefaultFont(IRendererSchema parentSchema)
	{
		Font defaultFont = parentSchema.getDefaultFont();
		return font_.equals(defaultFont);
	}
	
	public boolean isDefaultAlignment(IRendererSchema parentSchema)
	{
		int defaultAlignment = parentSchema.getDefaultAlignment();
		return getAlignment() == defaultAlignment;
	}
	
	/**
	 * All five blinking values must match the settings' defaults for this to be true.
	 */
	public boolean isDefaultBlinking(IFieldsMetaDataRendererSettings fieldsMetaDataRendererSettings) {
		return getBlinkingInterval() == fieldsMetaDataRendererSettings.getDefaultBlinkingInterval()
				&& getBlinkingTimeout() == fieldsMetaDataRendererSettings.getDefaultBlinkingTimeout()
				&& getOverrideZebraWithBlinking() == fieldsMetaDataRendererSettings.getDefaultOverrideZebraSettings()
				&& Objects.equals(getBlinkingForegroundColor(), fieldsMetaDataRendererSettings.getDefaultBlinkingForeground())
				&& Objects.equals(getBlinkingBackgroundColor(), fieldsMetaDataRendererSettings.getDefaultBlinkingBackground());
	}

	/**
	 * Besides matching every schema and blinking default, the style must carry neither kind of
	 * row-rule settings.
	 */
	public boolean isDefaultState(IFieldsMetaDataRendererSettings fieldsMetaDataRendererSettings, IRendererSchema parentSchema) {
		return isDefaultForegroundColor(parentSchema) && isDefaultBackgroundColor(parentSchema) 
				&& isDefaultFont(parentSchema) && isDefaultAlignment(parentSchema) 
				&& isDefaultBlinking(fieldsMetaDataRendererSettings) 
				&& rowRuleSettings_ == null && selectionRowRuleSettings_ == null; 
	}
	
    /**
     * Compares every persisted field. scaledFont is excluded, so clones of one style at scales 1
     * and 2 are equal. Rule settings match when both are null or both are non-null and equal.
     */
    @Override
    public boolean equals(Object object) {
    	return object instanceof FormatStyle && 
    			(   Objects.equals(this.foregroundColor_, ((FormatStyle)object).foregroundColor_)
 				 && Objects.equals(this.backgroundColor_, ((FormatStyle)object).backgroundColor_)
				 && this.blinkingInterval_ == ((FormatStyle)object).blinkingInterval_
				 && this.blinkingTimeout_ == ((FormatStyle)object).blinkingTimeout_
				 && this.overrideZebraWithBlinking == ((FormatStyle)object).overrideZebraWithBlinking
				 && Objects.equals(this.blinkingForegroundColor_, ((FormatStyle)object).blinkingForegroundColor_)
				 && Objects.equals(this.blinkingBackgroundColor_, ((FormatStyle)object).blinkingBackgroundColor_)
				 && this.font_.equals(((FormatStyle)object).font_)
				 && this.alignment_ == ((FormatStyle)object).alignment_
				 && ((this.rowRuleSettings_ == null && ((FormatStyle)object).rowRuleSettings_ == null)
						 || ((this.rowRuleSettings_ != null && ((FormatStyle)object).rowRuleSettings_ != null) 
								 && this.rowRuleSettings_.equals((((FormatStyle)object).rowRuleSettings_))))
				 && ((this.selectionRowRuleSettings_ == null && ((FormatStyle)object).selectionRowRuleSettings_ == null)
						 || ((this.selectionRowRuleSettings_ != null && ((FormatStyle)object).selectionRowRuleSettings_ != null) 
	   								 && this.selectionRowRuleSettings_.equals((((FormatStyle)object).selectionRowRuleSettings_)))));
    }
    
    /**
     * Prints font_, so any scaled font does not show up here.
     */
    @Override
    public String toString() {
		return "foreground: " + VColorUtilities.colorToString(foregroundColor_) + "; " +
				"background: " + VColorUtilities.colorToString(backgroundColor_) + "; " +
				"blForeground: " + VColorUtilities.colorToString(blinkingForegroundColor_) + "; " +
				"blBackground: " + VColorUtilities.colorToString(blinkingBackgroundColor_) + "; " +
				"blInterval: " + blinkingInterval_ + "; " +
				"blTimout: " + blinkingTimeout_ + "; " +
				"overrideZebraWithBl: " + overrideZebraWithBlinking + "; " +
				"font: " + font_ + "; " +
				"alignment: " + alignment_ + "; " +
				"rowRuleSettings: " + rowRuleSettings_ + "; " +
				"selectionRowRuleSettings: " + selectionRowRuleSettings_;
	}
    
    /**
     * Scales from font_, not from any existing scaledFont, so scaling never compounds. For
     * example, a 12-point base at scale 1.5 gives an 18.0-point derived font. At scale 1,
     * scaledFont stays null and getFont returns font_.
     */
    FormatStyle cloneForScale(double scale) {
		FormatStyle clone = new FormatStyle(foregroundColor_, backgroundColor_, blinkingForegroundColor_, blinkingBackgroundColor_,
				blinkingInterval_, blinkingTimeout_, overrideZebraWithBlinking, font_, alignment_, rowRuleSettings_, selectionRowRuleSettings_);
		if (scale != 1) {
			clone.scaledFont = scaleFont(font_, scale);
		}
    	return clone;
    }
    
    /**
     * Starts from the current values, where getFont may be a scaled font. Each property is
     * replaced when its change flag is set and either no only-if condition is set or the current
     * value equals the only-if value. Returns this when nothing applied, otherwise a new style
     * that keeps blinking and rule settings and has no scaledFont.
     */
    FormatStyle cloneWithChanges(IFormatStyleChanges changes)
	{
    	Color foreground = getForegroundColor();
    	Color background = getBackgroundColor();
    	Font font = getFont();
    	int alignment = getAlignment();
		boolean changed = false;

		// The single source of new font values, used both for a full-font replacement and for the
		// separate name, size and style changes.
		Font changedFont = changes.getFont();
		
		// determine if shall change any of colors, alignment and font
		boolean changeForegroundOnlyIf = changes.isChangeForegroundColorOnlyIf();
		boolean changeBackgroundOnlyIf = changes.isChangeBackgroundColorOnlyIf();
		boolean changeAlignmentOnlyIf = changes.isChangeAlignmentOnlyIf();
		boolean changeFullFontOnlyIf = changes.isChangeFullFontOnlyIf();
		boolean changeFontNameOnlyIf = changes.isChangeFontNameOnlyIf();
		boolean changeFontSizeOnlyIf = changes.isChangeFontSizeOnlyIf();
		boolean changeFontStyleOnlyIf = changes.isChangeFontStyleOnlyIf();
		
		// Reference font for the per-property conditions: name, size or style change only when the
		// current one matches this font's value.
		Font dependantOnFont = changes.getChangeFontOnlyIfValue();
		
		if (changes.isChangeForegroundColor())
    	{
			// For example, with only-if set to red, a red foreground is replaced and a blue one is
			// kept.
			if (!changeForegroundOnlyIf || (changeForegroundOnlyIf && this.getForegroundColor().equals(changes.getChangeForegroundColorOnlyIfValue()))) {
    			foreground = changes.getForegroundColor();
				changed = true;
    		}
    	}

		if (changes.isChangeBackgroundColor()) {
    		if (!changeBackgroundOnlyIf || (changeBackgroundOnlyIf && this.getBackgroundColor().equals(changes.getChangeBackgroundColorOnlyIfValue()))) {
    			background = changes.getBackgroundColor();
				changed = true;
    		}
    	}
		
		if (changes.isChangeAlignment()) {
    		if (!changeAlignmentOnlyIf || (changeAlignmentOnlyIf && this.getAlignment() == changes.getChangeAlignmentOnlyIfValue())) {
    			alignment = changes.getAlignment();
				changed = true;
    		}
    	}
		
		// The full-font condition compares against the whole current font, including name, style
		// and size together.
		if (changes.isChangeFullFont()) {
			if (!changeFullFontOnlyIf || (changeFullFontOnlyIf && this.getFont().equals(changes.getChangeFullFontOnlyIfValue()))) {
				font = changedFont;
				changed = true;
			}
		}

		// check separate font properties
		String fontName = this.getFont().getName();
		int fontSize = this.getFont().getSize();
		int fontStyle = this.getFont().getStyle();

		boolean fontNameChanged = false;
		boolean fontSizeChanged = false;
		boolean fontStyleChanged = false;
		
		if (changes.isChangeFontName()) {
			if (!changeFontNameOnlyIf || (changeFontNameOnlyIf && fontName.equals(dependantOnFont.getName()))) {
				fontName = changedFont.getName();
				fontNameChanged = true;
			}
		}
		
		if (changes.isChangeFontSize()) {
			// For example, a current size of 12 with only-if size 12 and changedFont size 14 gives
			// 14, while name and style stay those of the current font.
			if (!changeFontSizeOnlyIf || (changeFontSizeOnlyIf && fontSize == dependantOnFont.getSize())) {
				fontSize = changedFont.getSize();
				fontSizeChanged = true;
			}
		}
		
		if (changes.isChangeFontStyle()) {
			if (!changeFontStyleOnlyIf || (changeFontStyleOnlyIf && fontStyle == dependantOnFont.getStyle())) {
				fontStyle = changedFont.getStyle();
				fontStyleChanged = true;
			}
		}
		
		// A single Font is rebuilt from the possibly mixed name, style and size, once for all
		// three property changes.
		if (fontNameChanged || fontSizeChanged || fontStyleChanged) {
			font = new Font(fontName, fontStyle, fontSize);
			changed = true;
		}
			
		// Returning this when nothing changed lets callers detect a no-op by reference comparison.
		return changed ? new FormatStyle(foreground, background, this.blinkingForegroundColor_, 
				this.blinkingBackgroundColor_, blinkingInterval_, blinkingTimeout_, overrideZebraWithBlinking, font, alignment,
				this.rowRuleSettings_, this.selectionRowRuleSettings_) : this;
	}
    
    /**
     * deriveFont(float) keeps the name and style and only sets the point size. The product is cast
     * to float, so fractional sizes such as 10.5 survive.
     */
    private static Font scaleFont(Font font, double scale) {
		return font.deriveFont((float) (font.getSize() * scale));
	}

	/***************************** static methods ******************************/
	static FormatStyle load(Configurator configurator, RendererSchema parentSchema, 
			String propPrefix, String description)
	{
		// Blinking defaults are looked up per description before reading. Every key is propPrefix
		// plus a tag. Absent color and font strings read as null and fall back to the parent
		// schema, while numeric and boolean keys take their defaults directly from the getter.
		IFieldsMetaDataRendererSettings fieldsMetaDataRendererSettings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(description);
		final Color foreground;
    	final Color background;
    	final Font font;
    	final int alignment;
    	
    	String foregroundValue = configurator.getPropertyStringValue(propPrefix + COLOR_FORE_TAG, null);
    	String backgroundValue = configurator.getPropertyStringValue(propPrefix + COLOR_BACK_TAG, null);
    	String blinkingForegroundValue = configurator.getPropertyStringValue(propPrefix + BLINKING_COLOR_FORE_TAG, null);
    	String blinkingBackgroundValue = configurator.getPropertyStringValue(propPrefix + BLINKING_COLOR_BACK_TAG, null);
    	long blinkingInterval = configurator.getPropertyLongValue(propPrefix + BLINKING_INTERVAL_TAG, fieldsMetaDataRendererSettings.getDefaultBlinkingInterval());
    	int blinkingTimeout = configurator.getPropertyIntValue(propPrefix + BLINKING_TIMEOUT_TAG, fieldsMetaDataRendererSettings.getDefaultBlinkingTimeout());
    	boolean overrideZebraWithBlinking = configurator.getPropertyBooleanValue(propPrefix + OVERRIDE_ZEBRA_WITH_BLINKING_TAG, fieldsMetaDataRendererSettings.getDefaultOverrideZebraSettings());
		String fontValue = configurator.getPropertyStringValue(propPrefix + FONT_TAG, null);
		int alignmentValue = configurator.getPropertyIntValue(propPrefix + ALIGNMENT_TAG, parentSchema.getDefaultAlignment());
		// Row-rule settings are read under their own extended prefixes, so their keys sit beside
		// the style keys without clashing.
		RowRuleElementSettings rowRule = RowRuleElementSettings.load(configurator, propPrefix + ROW_RULE_TAG);
		SelectionRowRuleElementSettings selectionRowRule = SelectionRowRuleElementSettings.load(configurator, propPrefix + SELECTION_ROW_RULE_TAG);
		
    	foreground = foregroundValue != null ? VColorUtilities.stringToColor(foregroundValue)
    										 : parentSchema.getDefaultForegroundColor();
    	background = backgroundValue != null ? VColorUtilities.stringToColor(backgroundValue)
    										 : parentSchema.getDefaultBackgroundColor();
    	
    	Color blinkingForeground = blinkingForegroundValue != null ? VColorUtilities.stringToColor(blinkingForegroundValue)
				 												   : fieldsMetaDataRendererSettings.getDefaultBlinkingForeground();
    	Color blinkingBackground = blinkingBackgroundValue != null ? VColorUtilities.stringToColor(blinkingBackgroundValue)
				 												   : fieldsMetaDataRendererSettings.getDefaultBlinkingBackground();

    	// The stored font string, which may be null, is passed together with the schema's default
    	// font for conversion.
    	font = RendererFieldsMetaDataUtil.convertStringToFont(fontValue, parentSchema.getDefaultFont());
		alignment = alignmentValue;

		return new FormatStyle(foreground, background, 
				blinkingForeground, blinkingBackground,
				blinkingInterval, blinkingTimeout, overrideZebraWithBlinking, font, alignment,
				rowRule, selectionRowRule);
	}

	static void save(Configurator configurator, Vector<String> keys, RendererSchema parentSchema, String propertyPrefix, 
			FormatStyle formatStyle, String description)
	{
		// Mirror of the Configurator load. Each written key is also appended to keys, so the
		// caller gets the exact list of properties this style set. Default-valued properties are
		// skipped, and load restores them from the same defaults.
		IFieldsMetaDataRendererSettings fieldsMetaDataRendererSettings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(description);
		if(!formatStyle.isDefaultForegroundColor(parentSchema))
    	{
			keys.addElement(propertyPrefix + COLOR_FORE_TAG);
			configurator.setPropertyValue(propertyPrefix + COLOR_FORE_TAG, VColorUtilities.colorToString(formatStyle.getForegroundColor()));
    	}
    	if(!formatStyle.isDefaultBackgroundColor(parentSchema))
    	{
			keys.addElement(propertyPrefix + COLOR_BACK_TAG);
			configurator.setPropertyValue(propertyPrefix + COLOR_BACK_TAG, VColorUtilities.colorToString(formatStyle.getBackgroundColor()));
    	}
    	// Any blinking difference writes all five blinking keys, including the ones that still
    	// equal their defaults.
    	if(!formatStyle.isDefaultBlinking(fieldsMetaDataRendererSettings)) {
			keys.addElement(propertyPrefix + BLINKING_COLOR_FORE_TAG);
			configurator.setPropertyValue(propertyPrefix + BLINKING_COLOR_FORE_TAG, VColorUtilities.colorToString(formatStyle.getBlinkingForegroundColor()));
			keys.addElement(propertyPrefix + BLINKING_COLOR_BACK_TAG);
			configurator.setPropertyValue(propertyPrefix + BLINKING_COLOR_BACK_TAG, VColorUtilities.colorToString(formatStyle.getBlinkingBackgroundColor()));
			keys.addElement(propertyPrefix + BLINKING_INTERVAL_TAG);
			configurator.setPropertyValue(propertyPrefix + BLINKING_INTERVAL_TAG, formatStyle.getBlinkingInterval());
			keys.addElement(propertyPrefix + BLINKING_TIMEOUT_TAG);
			configurator.setPropertyValue(propertyPrefix + BLINKING_TIMEOUT_TAG, formatStyle.getBlinkingTimeout());
			keys.addElement(propertyPrefix + OVERRIDE_ZEBRA_WITH_BLINKING_TAG);
			configurator.setPropertyValue(propertyPrefix + OVERRIDE_ZEBRA_WITH_BLINKING_TAG, formatStyle.getOverrideZebraWithBlinking());
		}
    	if(!formatStyle.isDefaultFont(parentSchema))
    	{
    		keys.addElement(propertyPrefix + FONT_TAG);
    		// Persists font_, so a scale applied for display never reaches the configuration.
    		configurator.setPropertyValue(propertyPrefix + FONT_TAG, RendererFieldsMetaDataUtil.convertFontToString(formatStyle.font_));
    	}
    	if(!formatStyle.isDefaultAlignment(parentSchema))
    	{
    		keys.addElement(propertyPrefix + ALIGNMENT_TAG);
    		configurator.setPropertyValue(propertyPrefix + ALIGNMENT_TAG, formatStyle.getAlignment());
    	}
    	// Each rule writes through its own save under its own prefix. The keys vector is passed on
    	// so those keys are recorded too.
    	RowRuleElementSettings rowRuleSettings = formatStyle.getRowRuleSettings();
        if (rowRuleSettings != null) 
        	RowRuleElementSettings.save(rowRuleSettings, configurator, keys, propertyPrefix + ROW_RULE_TAG);
    	SelectionRowRuleElementSettings selectionRowRuleSettings = formatStyle.getSelectionRowRuleSettings();
        if (selectionRowRuleSettings != null) 
        	SelectionRowRuleElementSettings.save(selectionRowRuleSettings, configurator, keys, propertyPrefix + SELECTION_ROW_RULE_TAG);
    }
	
	static FormatStyle load(XMLData xmlData, RendererSchema parentSchema, String description) {
		// Same fallbacks as the Configurator load, but with unprefixed attribute names on the
		// given element. Row rules are read from this same element.
		IFieldsMetaDataRendererSettings fieldsMetaDataRendererSettings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(description);
		final Color foreground;
    	final Color background;
    	final Font font;
    	final int alignment;
    	
    	// Schema defaults are fetched once up front and serve as fallbacks for absent attributes.
    	Color parentForeground = parentSchema.getDefaultForegroundColor();
    	Color parentBackground = parentSchema.getDefaultBackgroundColor();
    	int parentAlignment = parentSchema.getDefaultAlignment();
    	Font parentFont = parentSchema.getDefaultFont();

    	String foregroundValue = xmlData.getAttributeStringValue(COLOR_FORE_TAG, null);
    	String backgroundValue = xmlData.getAttributeStringValue(COLOR_BACK_TAG, null);
    	String blinkingForegroundValue = xmlData.getAttributeStringValue(BLINKING_COLOR_FORE_TAG, null);
    	String blinkingBackgroundValue = xmlData.getAttributeStringValue(BLINKING_COLOR_BACK_TAG, null);
    	long blinkingInterval = xmlData.getAttributeLongValue(BLINKING_INTERVAL_TAG, fieldsMetaDataRendererSettings.getDefaultBlinkingInterval());
    	int blinkingTimeout = xmlData.getAttributeIntegerValue(BLINKING_TIMEOUT_TAG, fieldsMetaDataRendererSettings.getDefaultBlinkingTimeout());
    	boolean overrideZebraWithBlinking = xmlData.getAttributeBooleanValue(OVERRIDE_ZEBRA_WITH_BLINKING_TAG, fieldsMetaDataRendererSettings.getDefaultOverrideZebraSettings());
		String fontValue = xmlData.getAttributeStringValue(FONT_TAG, null);
		int alignmentValue = xmlData.getAttributeIntegerValue(ALIGNMENT_TAG, parentAlignment);
		RowRuleElementSettings rowRule = RowRuleElementSettings.load(xmlData);
		SelectionRowRuleElementSettings selectionRowRule = SelectionRowRuleElementSettings.load(xmlData);
		
    	foreground = foregroundValue != null ? VColorUtilities.stringToColor(foregroundValue) : parentForeground;
    	background = backgroundValue != null ? VColorUtilities.stringToColor(backgroundValue) : parentBackground;
    	Color blinkingForeground = blinkingForegroundValue != null ? VColorUtilities.stringToColor(blinkingForegroundValue) : fieldsMetaDataRendererSettings.getDefaultBlinkingForeground();
    	Color blinkingBackground = blinkingBackgroundValue != null ? VColorUtilities.stringToColor(blinkingBackgroundValue) : fieldsMetaDataRendererSettings.getDefaultBlinkingBackground();

    	font = RendererFieldsMetaDataUtil.convertStringToFont(fontValue, parentFont);
		alignment = alignmentValue;

		return new FormatStyle(foreground, background, 
				blinkingForeground, blinkingBackground,
				blinkingInterval, blinkingTimeout, overrideZebraWithBlinking, font, alignment,
				rowRule, selectionRowRule);
	}
	
	static void save(XMLData xmlData, IRendererSchema parentSchema, FormatStyle formatStyle, String description) {
		// XML mirror of the Configurator save: attributes at their defaults are left out, and
		// there is no key list to maintain.
		IFieldsMetaDataRendererSettings fieldsMetaDataRendererSettings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(description);
		if (!formatStyle.isDefaultForegroundColor(parentSchema)) {
			xmlData.setAttributeValue(COLOR_FORE_TAG, VColorUtilities.colorToString(formatStyle.getForegroundColor()));
		}
    	if (!formatStyle.isDefaultBackgroundColor(parentSchema)) {
    		xmlData.setAttributeValue(COLOR_BACK_TAG, VColorUtilities.colorToString(formatStyle.getBackgroundColor()));
    	}
    	
    	// As in the property save, all five blinking attributes are written together once any one
    	// of them differs.
    	if(!formatStyle.isDefaultBlinking(fieldsMetaDataRendererSettings)) {
			xmlData.setAttributeValue(BLINKING_COLOR_FORE_TAG, VColorUtilities.colorToString(formatStyle.getBlinkingForegroundColor()));
			xmlData.setAttributeValue(BLINKING_COLOR_BACK_TAG, VColorUtilities.colorToString(formatStyle.getBlinkingBackgroundColor()));
			xmlData.setAttributeValue(BLINKING_INTERVAL_TAG, formatStyle.getBlinkingInterval());
			xmlData.setAttributeValue(BLINKING_TIMEOUT_TAG, formatStyle.getBlinkingTimeout());
			xmlData.setAttributeValue(OVERRIDE_ZEBRA_WITH_BLINKING_TAG, formatStyle.getOverrideZebraWithBlinking());
		}
    	
    	if (!formatStyle.isDefaultFont(parentSchema)) {
    		// font_ is written here, so a scaled display font is never stored in XML.
    		xmlData.setAttributeValue(FONT_TAG, RendererFieldsMetaDataUtil.convertFontToString(formatStyle.font_));
    	}
    	if (!formatStyle.isDefaultAlignment(parentSchema)) {
    		xmlData.setAttributeValue(ALIGNMENT_TAG, formatStyle.getAlignment());
    	}
    	
    	// Rule settings write into the same element as the style attributes, matching how the XML
    	// load reads them.
    	RowRuleElementSettings rowRuleSettings = formatStyle.getRowRuleSettings();
        if (rowRuleSettings != null) {
        	RowRuleElementSettings.save(rowRuleSettings, xmlData);
        }
        SelectionRowRuleElementSettings selectionRowRuleSettings = formatStyle.getSelectionRowRuleSettings();
        if (selectionRowRuleSettings != null) {
        	SelectionRowRuleElementSettings.save(selectionRowRuleSettings, xmlData);
        }
	}

}
