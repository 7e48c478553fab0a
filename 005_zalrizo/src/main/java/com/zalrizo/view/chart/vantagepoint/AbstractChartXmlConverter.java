/*
 * Converts a chart's property objects to XML and back by passing each call to an ordered list of
 * section converters: general settings, legend, axes, point labels, tracking, statistics, series
 * and curves. A concrete subclass fills the list in prepareConverters, which the constructor
 * calls, and both directions then run the converters in registration order against the same chart
 * and XML node. When writing, each converter reads one area of IChartProperties and adds
 * attributes or a child element to the shared target. When reading, each converter looks up its
 * own tagged element, builds property objects with fallbacks for missing attributes, and sets them
 * on the chart. The nested base class holds the shared attribute names and the color and font
 * decoding helpers.
 */
package com.zalrizo.view.chart.vantagepoint;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.chart.AxesProperties;
import com.zalrizo.view.chart.AxisGridProperties;
import com.zalrizo.view.chart.AxisLabelProperties;
import com.zalrizo.view.chart.AxisProperties;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.CurveProperties;
import com.zalrizo.view.chart.CurvesProperties;
import com.zalrizo.view.chart.IAxesProperties;
import com.zalrizo.view.chart.IAxisGridProperties;
import com.zalrizo.view.chart.IAxisLabelProperties;
import com.zalrizo.view.chart.IAxisProperties;
import com.zalrizo.view.chart.IAxisScaleProperties;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.ICurveProperties;
import com.zalrizo.view.chart.ICurvesProperties;
import com.zalrizo.view.chart.ILegendProperties;
import com.zalrizo.view.chart.IPointLabelProperties;
import com.zalrizo.view.chart.IPointLegendProperties;
import com.zalrizo.view.chart.ISeriesLabelProperties;
import com.zalrizo.view.chart.ISeriesProperties;
import com.zalrizo.view.chart.ISeriesesProperties;
import com.zalrizo.view.chart.ITextNoteProperties;
import com.zalrizo.view.chart.ITextNotesProperties;
import com.zalrizo.view.chart.IToolPanelProperties;
import com.zalrizo.view.chart.ITrackingProperties;
import com.zalrizo.view.chart.LegendProperties;
import com.zalrizo.view.chart.PointLabelProperties;
import com.zalrizo.view.chart.PointLegendProperties;
import com.zalrizo.view.chart.SeriesLabelProperties;
import com.zalrizo.view.chart.SeriesProperties;
import com.zalrizo.view.chart.SeriesStyle;
import com.zalrizo.view.chart.SeriesesProperties;
import com.zalrizo.view.chart.TextNoteProperties;
import com.zalrizo.view.chart.TextNotesProperties;
import com.zalrizo.view.chart.ToolPanelProperties;
import com.zalrizo.view.chart.TrackingProperties;
import com.zalrizo.view.chart.axis.AxisScaleCreatorRegistry;
import com.zalrizo.view.chart.axis.AxisType;
import com.zalrizo.view.chart.curve.CurveCreatorRegistry;
import com.zalrizo.view.chart.curve.ICurveCreator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Converter implementation which delegates actual task to internal converters
 */
public abstract class AbstractChartXmlConverter implements IChartXmlConverter {
	/**
	 * Section converters in registration order. This order sets the order of the child elements
	 * written and the order in which setters are applied to the chart on reading.
	 */
	private final List<IChartXmlConverter> converters = new ArrayList<>();
		
	/**
	 * Initialize converters
	 */
	public AbstractChartXmlConverter() {
		// This runs from the base constructor, so a subclass's override executes before that
		// subclass's own field initializers and constructor body. It must therefore register
		// converters without relying on the subclass's instance fields.
		prepareConverters();
	}
	
	@Override
	public void convertProperties(IChartProperties target, XMLData source) {
		// Every converter gets the same source node and picks out its own section. Most converters
		// leave the chart untouched when their section is absent, so order matters only where two
		// converters set the same property.
		for(IChartXmlConverter converter : converters) {
			converter.convertProperties(target, source);
		}
	}

	@Override
	public void convertProperties(XMLData target, IChartProperties source, int curveCount) {
		// All converters append to one target, so the sections appear in the output in
		// registration order. curveCount is passed through unchanged to each converter.
		for(IChartXmlConverter converter : converters) {
			converter.convertProperties(target, source, curveCount);
		}	
	}
	
	/**
	 * Initialize internal converters
	 */
	protected abstract void prepareConverters();
	
	/**
	 * Register converter
	 * @param converter converter to be used for conversion
	 */
	protected void registerConverter(IChartXmlConverter converter) {
		// Nothing checks for duplicates; registering the same converter twice writes and reads its
		// section twice.
		converters.add(converter);
	}
	
	/**
	 * Basic abstract converter implementation. Defines internal tags and some routine methods
	 */
	protected static abstract class AbstactPropertiesConverter implements IChartXmlConverter {
		/**
		 * Shared fallback font: a 12 point plain dialog font passed through ViewSystem.adjustFont.
		 * It is built once when the class loads and reused by several converters whenever a font
		 * attribute is missing or does not decode.
		 */
		protected static final Font DEFAULT_FONT = ViewSystem.adjustFont(new Font(Font.DIALOG, Font.PLAIN, 12));		
				
		/**
		 * Attribute names shared by the section converters. These strings are the stored format,
		 * and readers and writers use the same constants, so changing one breaks the reading of
		 * documents already saved.
		 */
		protected static final String IS_VISIBLE_ATTR = "isVisible";
		protected static final String FONT_ATTR = "font";
		protected static final String LABEL_FONT_ATTR = "labelFont";
		protected static final String POSITION_ATTR = "position";
		protected static final String BACKGROUND_COLOR_ATTR = "backColor";
		protected static final String FORE_COLOR_ATTR = "foreColor";
		protected static final String COLOR_ATTR = "color";
		protected static final String TICK_COLOR_ATTR = "tickColor";
		protected static final String LABEL_COLOR_ATTR = "labelColor";
		protected static final String FORMAT_ATTR = "format";
		
		/**
		 * Only a null string yields the default. Any other text, including an empty one, goes to
		 * VColorUtilities.stringToColor, and that result is returned unchecked, so the default is
		 * never used as a fallback for text that fails to parse.
		 */
		protected static Color decodeColor(final String inStr, final Color inDefaultColor) {
		    if (inStr == null) {
		        return inDefaultColor;
		    }
		    
		    return VColorUtilities.stringToColor(inStr);
		}
		
		/**
		 * Unlike decodeColor, the input goes to stringToFont even when it is null, and the default
		 * is used whenever that call returns null. This covers both a missing attribute and text
		 * that does not parse.
		 */
		protected static Font decodeFont(final String inStr, final Font inDefaultFont) {
			Font f = VUtilityFunctions.stringToFont(inStr);
			return f == null ? inDefaultFont : f;
		}		
	}
	
	/**
	 * Chart general properties converter
	 */
	public static class GeneralPropertiesConverter extends AbstactPropertiesConverter {
		/**
		 * Element names for the tool panel and for the two text notes (title and footnote), each
		 * written as its own child of the chart node.
		 */
		private static final String TEXT_NOTE_TITLE_TAG = "TextNoteTitle";
		private static final String TEXT_NOTE_FOOTNOTE_TAG = "TextNoteFootnote";
		private static final String TOOL_PANEL_PROPERTIES_TAG = "ToolPanelProperties";
		
		/**
		 * The general flags and the background color are stored as attributes on the chart node
		 * itself rather than in a child element. Keep the attribute strings exactly as they are,
		 * since stored documents use them.
		 */
		private static final String DRAW_POINTS_ATTR = "drawPoints";
		private static final String CONNECT_POINTS_ATTR = "connetPoints";
		private static final String SHOW_ALL_LABELS_ATTR = "showAllLabels";
		private static final String BINDING_ATTR = "binding";
		private static final String X_ATTR = "x";
		private static final String Y_ATTR = "y";
		private static final String MODE_ATTR = "mode";
		/**
		 * VISIBLE_ATTR, TEXT_FORMAT_ATTR, TEXT_FONT_ATTR and TEXT_COLOR_ATTR have the same text as
		 * the inherited IS_VISIBLE_ATTR, FORMAT_ATTR, FONT_ATTR and COLOR_ATTR. The text note
		 * writer uses FORMAT_ATTR while the loader uses TEXT_FORMAT_ATTR, so these values must
		 * stay equal.
		 */
		private static final String VISIBLE_ATTR = "isVisible";
		private static final String ALIGNMENT_ATTR = "alignment";
		private static final String TEXT_FORMAT_ATTR = "format";		
		private static final String TEXT_FONT_ATTR = "font";
		private static final String TEXT_COLOR_ATTR = "color";

		@Override
		public void convertProperties(XMLData target, IChartProperties source, int curveCount) {
	        // Writes the three flags, then adds the tool panel child, sets the background color
	        // attribute, and finally adds the title and footnote children.
	        target.setAttributeValue(DRAW_POINTS_ATTR, source.isDrawPoints());
	        target.setAttributeValue(SHOW_ALL_LABELS_ATTR, source.isLabelsVisible());
	        target.setAttributeValue(CONNECT_POINTS_ATTR, source.isConnectPoints());
	        storeToolPanelProperties(source.getToolPanelProperties(), target);
	        target.setAttributeValue(BACKGROUND_COLOR_ATTR, VColorUtilities.colorToString(source.getBackgroundColor()));
	        storeTextNotesProperties(source.getTextNotesProperties(), target);			
		}

		@Override
		public void convertProperties(IChartProperties target, XMLData source) {
	        // Defaults for missing attributes are linked. drawPoints defaults to true,
	        // connectPoints defaults to true unless the chart type is PLOT, and labelsVisible
	        // defaults to the opposite of drawPoints. For example, a PLOT chart with none of these
	        // attributes gets draw true, connect false and labels false. Because getChartType is
	        // consulted, the chart type must already be set on target before this runs.
	        final boolean drawPoints = source.getAttributeBooleanValue(DRAW_POINTS_ATTR, true);
	        target.setDrawPoints(drawPoints);
	        target.setConnectPoints(source.getAttributeBooleanValue(CONNECT_POINTS_ATTR, ChartType.PLOT != target.getChartType()));
	        target.setLabelsVisible(source.getAttributeBooleanValue(SHOW_ALL_LABELS_ATTR, !drawPoints));
	        // The tool panel and text notes are always replaced. If their elements are missing,
	        // default objects are set, so any earlier values on the chart are dropped.
	        target.setToolPanelProperties(getToolPanelProperties(source));
	        target.setBackgroundColor(decodeColor(source.getAttributeStringValue(BACKGROUND_COLOR_ATTR, null), IChartProperties.DEFAULT_COLOR));
	        target.setTextNotesProperties(getTextNotesProperties(source));			
		}
		
		protected IToolPanelProperties getToolPanelProperties(final XMLData inSource)
		{
			// getDocumentPart yields null when there is no child with this tag; the null check
			// below relies on that.
			final XMLData toolPanelXmlData = inSource.getDocumentPart(TOOL_PANEL_PROPERTIES_TAG);
			// A missing element gives default tool panel properties. Missing attributes give
			// visible, binding 0, location (0,0) and the select mode.
			return toolPanelXmlData == null 
					? new ToolPanelProperties()
					: new ToolPanelProperties(toolPanelXmlData.getAttributeBooleanValue(VISIBLE_ATTR, true),
							toolPanelXmlData.getAttributeIntegerValue(BINDING_ATTR, 0),
							new Point(toolPanelXmlData.getAttributeIntegerValue(X_ATTR, 0), toolPanelXmlData.getAttributeIntegerValue(Y_ATTR, 0)),
							toolPanelXmlData.getAttributeIntegerValue(MODE_ATTR, IToolPanelProperties.SELECT_MODE));
		}		


		/**
		 * The title and footnote are looked up separately, so a document that has only one of them
		 * gets a default object for the other.
		 */
		protected ITextNotesProperties getTextNotesProperties(final XMLData inSource)
		{
			return new TextNotesProperties(loadTextNoteProperties(inSource.getDocumentPart(TEXT_NOTE_TITLE_TAG)), loadTextNoteProperties(inSource
					.getDocumentPart(TEXT_NOTE_FOOTNOTE_TAG)));               

		}


		/**
		 * A missing element yields a default TextNoteProperties. Otherwise the fallbacks are:
		 * hidden (unlike the tool panel, which defaults to visible), centered, a null format,
		 * DEFAULT_FONT and IChartProperties.DEFAULT_COLOR.
		 */
		protected ITextNoteProperties loadTextNoteProperties(final XMLData inSource)
		{
		    return inSource == null
		    		? new TextNoteProperties()
					: new TextNoteProperties(inSource.getAttributeBooleanValue(VISIBLE_ATTR, false),
							inSource.getAttributeIntegerValue(ALIGNMENT_ATTR, ITextNoteProperties.ALIGNMENT_CENTER),
							inSource.getAttributeStringValue(TEXT_FORMAT_ATTR, null),
							decodeFont(inSource.getAttributeStringValue(TEXT_FONT_ATTR, null), DEFAULT_FONT),
							decodeColor(inSource.getAttributeStringValue(TEXT_COLOR_ATTR, null), IChartProperties.DEFAULT_COLOR));
		}
		
		/**
		 * Always writes a ToolPanelProperties element with visibility, binding, location and mode,
		 * which the reader maps back to the same constructor arguments.
		 */
		protected void storeToolPanelProperties(final IToolPanelProperties inToolPanelProp, final XMLData target)
		{
			final XMLData toolPanelData = XMLData.newInstance(TOOL_PANEL_PROPERTIES_TAG);
			toolPanelData.setAttributeValue(VISIBLE_ATTR, inToolPanelProp.isVisible());
			toolPanelData.setAttributeValue(BINDING_ATTR, inToolPanelProp.getBinding());
			final Point point = inToolPanelProp.getLocation();
			// Point stores int coordinates and getX and getY return them as doubles, so the int
			// casts lose nothing.
			toolPanelData.setAttributeValue(X_ATTR, (int) point.getX());
			toolPanelData.setAttributeValue(Y_ATTR, (int) point.getY());
			toolPanelData.setAttributeValue(MODE_ATTR, inToolPanelProp.getMode());
			target.addData(toolPanelData);			
		}

		/**
		 * Each note is written into a new, empty XMLData whose root element
		 * storeTextNotePropertiesToXML creates and names, and is then added to the chart node. The
		 * reader finds the notes by these root names.
		 */
		protected void storeTextNotesProperties(final ITextNotesProperties inTextNotesProp, final XMLData target)
		{
		    final XMLData titleTopData = new XMLData();
		    storeTextNotePropertiesToXML(TEXT_NOTE_TITLE_TAG, inTextNotesProp.getTitleProperties(), titleTopData);
		    target.addData(titleTopData);

		    final XMLData footnoteTopData = new XMLData();
		    storeTextNotePropertiesToXML(TEXT_NOTE_FOOTNOTE_TAG, inTextNotesProp.getFootnoteProperties(), footnoteTopData);
		    target.addData(footnoteTopData);
		}

		protected void storeTextNotePropertiesToXML(final String inRootName, final ITextNoteProperties inTextNoteProp, final XMLData target)
		{
		    // The root element is installed first because the attribute calls that follow are made
		    // on target itself and belong on that element.
		    target.setDocumentRoot(target.createNewElement(inRootName));
		    target.setAttributeValue(VISIBLE_ATTR, inTextNoteProp.isVisible());
		    target.setAttributeValue(ALIGNMENT_ATTR, inTextNoteProp.getAlignment());
		    // This writes under FORMAT_ATTR, while loadTextNoteProperties reads TEXT_FORMAT_ATTR;
		    // both are "format", so the round trip matches.
		    target.setAttributeValue(FORMAT_ATTR, inTextNoteProp.getFormat());
		    target.setAttributeValue(TEXT_FONT_ATTR, VUtilityFunctions.fontToString(inTextNoteProp.getFont()));
		    target.setAttributeValue(TEXT_COLOR_ATTR, VColorUtilities.colorToString(inTextNoteProp.getForegroundColor()));
		}		
	}
	
	/**
	 * Legend properties converter
	 */
	public static class LegendPropertiesConverter extends AbstactPropertiesConverter {
		/**
		 * The legend is one LegendProperties element holding a nested PointLegend element. The
		 * point legend's style is stored as two boolean attributes rather than by name.
		 */
		private static final String LEGEND_PROPERTIES_TAG = "LegendProperties";
		private static final String POINT_LEGEND_TAG = "PointLegend";
		private static final String STYLES_VISIBLE_ATTR = "isStylesVisible";
		
		/**
		 * Stored attribute names, used unchanged by both the writer and the reader. Keep them
		 * exactly as they are so saved documents still load.
		 */
		private static final String SHOW_ALL_FIELDS_ATTR = "showAllFileds";
		private static final String USE_CUSTOM_FORMAT_ATTR = "useCustomFormat";		
		private static final String CUSTOM_FORMAT_ATTR = "customFormat";
		private static final String TIMESTAMP_FORMAT_ATTR = "timestampFormat";
		private static final String PX_FIELDS_FORMAT_ATTR = "pxFieldsFormat";
		private static final String QTY_FIELDS_FORMAT_ATTR = "qtyFieldsFormat";
		
		@Override
		public void convertProperties(XMLData target, IChartProperties source, int curveCount) {
			final ILegendProperties legendProp = source.getLegendProperties();
			// With no legend properties, no element is written. On reading, an absent element
			// leaves the chart's legend as it was.
			if(legendProp != null) {
				final XMLData legendXmlData = XMLData.newInstance(LEGEND_PROPERTIES_TAG);
				legendXmlData.setAttributeValue(FONT_ATTR, VUtilityFunctions.fontToString(legendProp.getFont()));
				legendXmlData.setAttributeValue(POSITION_ATTR, legendProp.getPosition());
				legendXmlData.setAttributeValue(IS_VISIBLE_ATTR, legendProp.isVisible());
				legendXmlData.setAttributeValue(STYLES_VISIBLE_ATTR, legendProp.isStylesVisible());
				legendXmlData.setAttributeValue(BACKGROUND_COLOR_ATTR, VColorUtilities.colorToString(legendProp.getBackgroundColor()));
				legendXmlData.setAttributeValue(FORE_COLOR_ATTR, VColorUtilities.colorToString(legendProp.getForegroundColor()));
				// The point legend is nested inside the legend element, and the reader looks for
				// it there rather than on the chart node.
				legendXmlData.addData(convertPropertiesToXml(legendProp.getPointLegendProperties()));
				target.addData(legendXmlData);
			}
		}

		

		/**
		 * The style enum is encoded as two flags: CUSTOM gives useCustomFormat true and
		 * showAllFields false, ALL_FIELDS gives false and true, and any other style gives false
		 * and false. The reader turns false and false into VISIBLE_FIELDS, so any style other than
		 * CUSTOM or ALL_FIELDS comes back as VISIBLE_FIELDS.
		 */
		protected XMLData convertPropertiesToXml(final IPointLegendProperties inPointLegendProp)
		{
		    final XMLData target = XMLData.newInstance(POINT_LEGEND_TAG);
		    target.setAttributeValue(IS_VISIBLE_ATTR, inPointLegendProp.isVisible());

			final boolean useCustomFormat;
			final boolean showAllFields;
			if(inPointLegendProp.getStyle() == IPointLegendProperties.Style.CUSTOM) {
				useCustomFormat = true;
				showAllFields = false;
			} else {
				useCustomFormat = false;
				showAllFields = (inPointLegendProp.getStyle() == IPointLegendProperties.Style.ALL_FIELDS);
			}
			target.setAttributeValue(SHOW_ALL_FIELDS_ATTR, showAllFields);
			target.setAttributeValue(USE_CUSTOM_FORMAT_ATTR, useCustomFormat);
			// All four format strings are written whatever the style, so switching style and back
			// keeps the custom and field formats.
			target.setAttributeValue(CUSTOM_FORMAT_ATTR, inPointLegendProp.getCustomFormat());
			target.setAttributeValue(TIMESTAMP_FORMAT_ATTR, inPointLegendProp.getTimestampFormat());
			target.setAttributeValue(PX_FIELDS_FORMAT_ATTR, inPointLegendProp.getPxFieldsFormat());
			target.setAttributeValue(QTY_FIELDS_FORMAT_ATTR, inPointLegendProp.getQtyFieldsFormat());
		    return target;
		}




		@Override
		public void convertProperties(IChartProperties target, XMLData source) {
			final XMLData legendXmlData = source.getDocumentPart(LEGEND_PROPERTIES_TAG);
			if(legendXmlData != null) {
				// Defaults when attributes are missing: visible, north, styles hidden, white
				// background, black foreground and DEFAULT_FONT.
				target.setLegendProperties(new LegendProperties(legendXmlData.getAttributeBooleanValue(IS_VISIBLE_ATTR, true),
						legendXmlData.getAttributeIntegerValue(POSITION_ATTR, ILegendProperties.LEGEND_POSITION_NORTH),
						legendXmlData.getAttributeBooleanValue(STYLES_VISIBLE_ATTR, false), 
						decodeColor(legendXmlData.getAttributeStringValue(BACKGROUND_COLOR_ATTR, null), Color.WHITE),
						decodeColor(legendXmlData.getAttributeStringValue(FORE_COLOR_ATTR, null), Color.BLACK) , 
						decodeFont(legendXmlData.getAttributeStringValue(FONT_ATTR, null), DEFAULT_FONT), 
						convertPropertiesFromXml(legendXmlData.getDocumentPart(POINT_LEGEND_TAG))));
			}			
		}
		
		/**
		 * A missing PointLegend element yields default point legend properties. useCustomFormat
		 * takes priority, so a document with both flags true reads as CUSTOM. Otherwise
		 * showAllFields chooses ALL_FIELDS over VISIBLE_FIELDS. Missing format attributes fall
		 * back to the literal patterns below, and a missing visibility flag means hidden.
		 */
		protected IPointLegendProperties convertPropertiesFromXml(final XMLData inXmlData)
		{
			if (inXmlData == null){
			    return new PointLegendProperties();
			}

			final boolean useCustomFormat = inXmlData.getAttributeBooleanValue(USE_CUSTOM_FORMAT_ATTR, false);
			final boolean showFields = inXmlData.getAttributeBooleanValue(SHOW_ALL_FIELDS_ATTR, false);
			final IPointLegendProperties.Style style;
			if(useCustomFormat) {
				style = IPointLegendProperties.Style.CUSTOM;
			} else {
				style = showFields ? IPointLegendProperties.Style.ALL_FIELDS : IPointLegendProperties.Style.VISIBLE_FIELDS;
			}
			return new PointLegendProperties(inXmlData.getAttributeBooleanValue(IS_VISIBLE_ATTR, false), style,
						                       inXmlData.getAttributeStringValue(TIMESTAMP_FORMAT_ATTR, "HH:mm TZ:'<local>'"),
									               inXmlData.getAttributeStringValue(PX_FIELDS_FORMAT_ATTR, "#0.##"),
									               inXmlData.getAttributeStringValue(QTY_FIELDS_FORMAT_ATTR, "#,###"),
									               inXmlData.getAttributeStringValue(CUSTOM_FORMAT_ATTR, ""));

		}
	}
	
	/**
	 * Converter for Axis properties
	 */
	public static class AxesPropertiesConverter extends AbstactPropertiesConverter {		
		/**
		 * Axes are stored as one AxesProperties element with an AxisProperties child per axis.
		 * Each axis element holds the scale data from the scale registry and, optionally,
		 * GridProperties and LabelProperties children.
		 */
		private static final String AXES_PROPERTIES_TAG = "AxesProperties";
		private static final String AXIS_PROPERTIES_TAG = "AxisProperties";
		private static final String GRID_PROPERTIES_TAG = "GridProperties";
		private static final String LABEL_PROPERTIES_TAG = "LabelProperties";
		
		private static final String ANGLE_ATTR = "angle";
		/**
		 * Two label scale attribute names exist. The reader accepts either, and the writer emits
		 * only LABEL_SCALE_ATTR, so saving again replaces the older name.
		 */
		private static final String LABLE_SCALE_ATTR = "lableScale";
		private static final String LABEL_SCALE_ATTR = "labelScale";
		private static final String INTERSECT_MIN_ATTR = "isIntersectMin";
		
		private static final String LABEL_VISIBLE_ATTR = "isLabelVisible";
		private static final String STEP_VALUE_ATTR = "stepValue";
		private static final String AUTO_SPACING_ATTR = "isAutoSpacing";
		private static final String ORIENTATION_ATTR = "orientation";
		private static final String ONLY_ONE_LABEL_IN_PERIOD_ATTR = "isOnlyOneLabelInPeriod";
		/**
		 * Holds the axis type written with toString and read back with AxisType.valueOf, so the
		 * text stored must be one that valueOf accepts.
		 */
		private static final String AXIS_ATTR = "axis";			

		@Override
		public void convertProperties(XMLData target, IChartProperties source, int curveCount) {
			final IAxesProperties axesProp = source.getAxesProperties();
			if(axesProp != null) {
				final XMLData axesXmlData = XMLData.newInstance(AXES_PROPERTIES_TAG);
				// One child per entry of getAxes(), in that order, each tagged with its axis type.
				for(final AxisType axis : axesProp.getAxes()) {
					axesXmlData.addData(storeAxisProperties(axis, axesProp.getAxisProperties(axis)));
				}
				target.addData(axesXmlData);
			}			
		}		
		
		@Override
		public void convertProperties(IChartProperties target, XMLData source) {
			final XMLData axesXmlData = source.getDocumentPart(AXES_PROPERTIES_TAG);
			if(axesXmlData != null) {
				// The chart receives a new AxesProperties that holds only the axes found in the
				// document, starting from that class's no-argument state rather than from the
				// chart's current axes.
				final AxesProperties axesProp = new AxesProperties();
				ISizedIterator axesXmlDataParts = axesXmlData.getDocumentPartsByTagName(AXIS_PROPERTIES_TAG);
				int axisPosition = 0;
				while(axesXmlDataParts.hasNext()) {
					XMLData axisXmlData = (XMLData)axesXmlDataParts.next();
					String axisAttr = axisXmlData.getAttributeStringValue(AXIS_ATTR, null);
					// Without an axis attribute, the type comes from the element's position among
					// the AxisProperties elements, indexed into the chart type creator's axes. For
					// example, two untagged elements map to getAxes()[0] and getAxes()[1]. The
					// counter advances for tagged elements too, and more elements than creator
					// axes would index past the array.
					AxisType axis = axisAttr == null ? target.getChartType().getCreator().getAxes()[axisPosition].getType() : AxisType.valueOf(axisAttr);
					axisPosition++;
					axesProp.setAxisProperties(axis, parseAxisProperties(axisXmlData));
				}
				target.setAxesProperties(axesProp);
			}
		}

		/**
		 * Reads the axis-level attributes first, then the scale, then the optional label and grid
		 * children, and combines them into one AxisProperties. Fallbacks: visible, not
		 * intersecting the minimum, a black line and black label color, a null tick color, hidden
		 * labels, an empty format and DEFAULT_FONT.
		 */
		private AxisProperties parseAxisProperties(final XMLData inAxisXmlData) throws NumberFormatException
		{
		    final boolean visible = inAxisXmlData.getAttributeBooleanValue(IS_VISIBLE_ATTR, true);
		    final boolean intersectMin = inAxisXmlData.getAttributeBooleanValue(INTERSECT_MIN_ATTR, false);
		    final Color color = decodeColor(inAxisXmlData.getAttributeStringValue(COLOR_ATTR, null), Color.black);
		    final Color tickColor = decodeColor(inAxisXmlData.getAttributeStringValue(TICK_COLOR_ATTR, null), null);
		    final boolean labelVisible = inAxisXmlData.getAttributeBooleanValue(LABEL_VISIBLE_ATTR, false);
		    final String labelFormat = inAxisXmlData.getAttributeStringValue(FORMAT_ATTR, "");
		    final Color labelColor = decodeColor(inAxisXmlData.getAttributeStringValue(LABEL_COLOR_ATTR, null), Color.black);
		    final Font labelFont = decodeFont(inAxisXmlData.getAttributeStringValue(LABEL_FONT_ATTR, null), DEFAULT_FONT);

                    // Scale properties are decoded by the scale registry from the whole axis
                    // element. This is the counterpart of convertAxisScalePropertiesToXml in
                    // storeAxisProperties.
                    final IAxisScaleProperties axisScalePropreties = AxisScaleCreatorRegistry.getInstance().convertXmlToAxisScaleProperties(inAxisXmlData);
                    final XMLData axisLabelXmlData = inAxisXmlData.getDocumentPart(LABEL_PROPERTIES_TAG);
                    final AxisLabelProperties axisLabelProperties;
                    if (axisLabelXmlData != null){
                        double labelScale;
                        // older documents carry the misspelled scale attribute
                        if (axisLabelXmlData.isAttributeSet(LABLE_SCALE_ATTR)){
                            // The older attribute is read as a long and widened to double. When
                            // both attributes are present, the older one wins because it is
                            // checked first.
                            labelScale = axisLabelXmlData.getAttributeLongValue(LABLE_SCALE_ATTR);
                        }
                        else{
                            labelScale = axisLabelXmlData.getAttributeDoubleValue(LABEL_SCALE_ATTR, IAxisLabelProperties.LABEL_SCALE_DEFAULT);
                        }
                    	// Defaults: visible, left to right, black, DEFAULT_FONT, angle 0, empty
                    	// format, not one label per period.
                    	axisLabelProperties = new AxisLabelProperties(axisLabelXmlData.getAttributeBooleanValue(IS_VISIBLE_ATTR, true), 
                    			axisLabelXmlData.getAttributeIntValue(ORIENTATION_ATTR, IAxisLabelProperties.LEFT_TO_RIGHT),
                    			decodeColor(axisLabelXmlData.getAttributeStringValue(COLOR_ATTR, null), Color.black),
                    			decodeFont(axisLabelXmlData.getAttributeStringValue(FONT_ATTR, null), DEFAULT_FONT),
                    			axisLabelXmlData.getAttributeIntValue(ANGLE_ATTR, 0),
                    			labelScale,
                                axisLabelXmlData.getAttributeStringValue(FORMAT_ATTR, ""),
                    			axisLabelXmlData.getAttributeBooleanValue(ONLY_ONE_LABEL_IN_PERIOD_ATTR, false));
                    }
                    else{
                    	// Without a LabelProperties child, the label settings come from
                    	// AxisLabelProperties' no-argument constructor instead of the fallbacks
                    	// above.
                    	axisLabelProperties = new AxisLabelProperties();
                    }
                    
                    final AxisGridProperties axisGridProperties;		    
                    final XMLData axisGridXmlData = inAxisXmlData.getDocumentPart(GRID_PROPERTIES_TAG);
                    if (axisGridXmlData != null){
                    	// Grid fallbacks: hidden, black, auto spacing on and a step of 0.0. A
                    	// missing GridProperties child gives the no-argument defaults instead.
                    	axisGridProperties = new AxisGridProperties(axisGridXmlData.getAttributeBooleanValue(IS_VISIBLE_ATTR, false),
                    			decodeColor(axisGridXmlData.getAttributeStringValue(COLOR_ATTR, null), Color.black), 
                    			axisGridXmlData.getAttributeBooleanValue(AUTO_SPACING_ATTR, true),
                    			axisGridXmlData.getAttributeDoubleValue(STEP_VALUE_ATTR, 0.0));
                    	
                    }
                    else{
                    	axisGridProperties = new AxisGridProperties();
                    }
		    return new AxisProperties(visible, axisScalePropreties, color, tickColor, labelVisible, labelFormat, labelFont, 
					labelColor, intersectMin, axisLabelProperties, axisGridProperties);
		}
		
		
		
		/**
		 * Writes the mirror of parseAxisProperties. The axis type and axis-level attributes go on
		 * the element, followed by the scale child from the registry, a grid child and a label
		 * child. The reader finds the children by tag name.
		 */
		private XMLData storeAxisProperties(final AxisType inAxis, final IAxisProperties inAxisProp)
		{
		    final XMLData axisXmlData = XMLData.newInstance(AXIS_PROPERTIES_TAG);
			axisXmlData.setAttributeValue(AXIS_ATTR, inAxis.toString());
		    axisXmlData.setAttributeValue(IS_VISIBLE_ATTR, inAxisProp.isVisible());
		    axisXmlData.setAttributeValue(INTERSECT_MIN_ATTR, inAxisProp.isIntersectMin());
		    axisXmlData.setAttributeValue(COLOR_ATTR, VColorUtilities.colorToString(inAxisProp.getColor()));
		    axisXmlData.setAttributeValue(TICK_COLOR_ATTR, VColorUtilities.colorToString(inAxisProp.getTickColor()));
		    axisXmlData.setAttributeValue(LABEL_VISIBLE_ATTR, inAxisProp.isLabelVisible());
		    axisXmlData.setAttributeValue(FORMAT_ATTR, inAxisProp.getLabelFormat());
		    axisXmlData.setAttributeValue(LABEL_FONT_ATTR, VUtilityFunctions.fontToString(inAxisProp.getLabelFont()));
		    axisXmlData.setAttributeValue(LABEL_COLOR_ATTR, VColorUtilities.colorToString(inAxisProp.getLabelColor()));
		    // The scale registry produces the scale's XML from the scale properties; it is added
		    // as a child of this axis element.
		    axisXmlData.addData(AxisScaleCreatorRegistry.getInstance().convertAxisScalePropertiesToXml(inAxisProp.getScaleProperties()));
		    
		    final XMLData axisGridXmlData = XMLData.newInstance(GRID_PROPERTIES_TAG);
		    final IAxisGridProperties axisGridProp = inAxisProp.getGridPoperties();
		    axisGridXmlData.setAttributeValue(COLOR_ATTR, VColorUtilities.colorToString(axisGridProp.getColor()));
		    axisGridXmlData.setAttributeValue(STEP_VALUE_ATTR, axisGridProp.getStepValue());
		    axisGridXmlData.setAttributeValue(AUTO_SPACING_ATTR, axisGridProp.isAutoSpacing());
		    axisGridXmlData.setAttributeValue(IS_VISIBLE_ATTR, axisGridProp.isVisible());
		    axisXmlData.addData(axisGridXmlData);
		    
		    final XMLData axisLabelXmlData = XMLData.newInstance(LABEL_PROPERTIES_TAG);
		    final IAxisLabelProperties axisLabelProperties = inAxisProp.getLabelPoperties();		    
		    axisLabelXmlData.setAttributeValue(COLOR_ATTR, VColorUtilities.colorToString(axisLabelProperties.getColor()));
		    axisLabelXmlData.setAttributeValue(FONT_ATTR, VUtilityFunctions.fontToString(axisLabelProperties.getFont()));
		    axisLabelXmlData.setAttributeValue(ORIENTATION_ATTR, axisLabelProperties.getOrientation());
		    axisLabelXmlData.setAttributeValue(IS_VISIBLE_ATTR, axisLabelProperties.isVisible());
		    axisLabelXmlData.setAttributeValue(ANGLE_ATTR, axisLabelProperties.getAngle());
		    // Only the new attribute name is written, so a document read with the older name is
		    // stored with the new one from then on.
		    axisLabelXmlData.setAttributeValue(LABEL_SCALE_ATTR, axisLabelProperties.getLabelScale());
		    axisLabelXmlData.setAttributeValue(FORMAT_ATTR, axisLabelProperties.getFormat());
		    axisLabelXmlData.setAttributeValue(ONLY_ONE_LABEL_IN_PERIOD_ATTR, axisLabelProperties.isOnlyOneLabelInPeriod());		    
		    axisXmlData.addData(axisLabelXmlData);
		    
		    return axisXmlData;
		}		
	}
	
	/**
	 * Stores the point label font, the label line flag and the format in one PointLabelProperties
	 * element; on reading, the chart is changed only when that element exists.
	 */
	public static class PointLabelsPropertiesConverter extends AbstactPropertiesConverter
	{		
		private static final String POINT_LABEL_PROPERTIES_TAG = "PointLabelProperties";
		private static final String LABEL_LINES_VISIBLE_ATTR = "isLabelLinesVisible";
		
		@Override
		public void convertProperties(XMLData target, IChartProperties source, int curveCount) {
			final IPointLabelProperties pointLabelProp = source.getPointLabelProperties();
			if(pointLabelProp != null) {
				final XMLData labelXmlData = XMLData.newInstance(POINT_LABEL_PROPERTIES_TAG);
				labelXmlData.setAttributeValue(FONT_ATTR, VUtilityFunctions.fontToString(pointLabelProp.getFont()));
				labelXmlData.setAttributeValue(LABEL_LINES_VISIBLE_ATTR, pointLabelProp.isLabelLinesVisible());
				labelXmlData.setAttributeValue(FORMAT_ATTR, pointLabelProp.getFormat());
				target.addData(labelXmlData);
			}			
		}
		
		@Override
		public void convertProperties(IChartProperties target, XMLData source) {
			final XMLData labelXmlData = source.getDocumentPart(POINT_LABEL_PROPERTIES_TAG);
			if(labelXmlData != null) {
				final String fontDescription = labelXmlData.getAttributeStringValue(FONT_ATTR, null);
				// The fallback here is a 10 point dialog font built on each call, not the shared
				// 12 point DEFAULT_FONT.
				final Font defaultFont = ViewSystem.adjustFont(new Font(Font.DIALOG, Font.PLAIN, 10));
				final boolean linesVisible = labelXmlData.getAttributeBooleanValue(LABEL_LINES_VISIBLE_ATTR, true);
				final String format = labelXmlData.getAttributeStringValue(FORMAT_ATTR, "");
			    target.setPointLabelProperties(new PointLabelProperties(decodeFont(fontDescription, defaultFont), linesVisible, format));
			}			
		}		
	}

	/**
	 * The attribute layout belongs to ITrackingProperties.toXMLData and the
	 * TrackingProperties(XMLData) constructor; this converter only chooses the element name and
	 * skips absent data.
	 */
	public static class CoordinateTrackingPropertiesConverter extends AbstactPropertiesConverter
	{		
		private static final String TRACKING_PROPERTIES_TAG = "TrackingProperties";
		
		@Override
		public void convertProperties(XMLData target, IChartProperties source, int curveCount) {
			final ITrackingProperties trackingProperties = source.getTrackingProperties();
			if(trackingProperties != null) {
				final XMLData trackingXmlData = XMLData.newInstance(TRACKING_PROPERTIES_TAG);
				trackingProperties.toXMLData(trackingXmlData);
				target.addData(trackingXmlData);
		    }
			
		}
		
		@Override
		public void convertProperties(IChartProperties target, XMLData source) {
			final XMLData trackingXmlData = source.getDocumentPart(TRACKING_PROPERTIES_TAG);
			if(trackingXmlData != null) {
				target.setTrackingProperties(new TrackingProperties(trackingXmlData));
			}			
		}		
	}
	
	
	
	/**
	 * Statistics use the same tracking properties type as coordinate tracking, saved under their
	 * own element name so that the two sections stay separate.
	 */
	public static class SummaryPropertiesConverter extends AbstactPropertiesConverter
	{
		private static final String STATISTICS_PROPERTIES_TAG = "StatisticsProperties";
		
		@Override
		public void convertProperties(XMLData target, IChartProperties source, int curveCount) {
			final ITrackingProperties statisticsProperties = source.getStatisticsProperties();
			if(statisticsProperties != null) {
				final XMLData statisticsXmlData = XMLData.newInstance(STATISTICS_PROPERTIES_TAG);
				statisticsProperties.toXMLData(statisticsXmlData);
				target.addData(statisticsXmlData);
		    }			
		}
		
		@Override
		public void convertProperties(IChartProperties target, XMLData source) {
			final XMLData statisticsXmlData = source.getDocumentPart(STATISTICS_PROPERTIES_TAG);
			if(statisticsXmlData != null) {
				target.setStatisticsProperties(new TrackingProperties(statisticsXmlData));
			}		
			
		}
		
		
		
		
	}		
	
	/**
	 * Converts various set of series properties
	 */
	public static class SeriesPropertiesConverter extends AbstactPropertiesConverter
	{		
		/**
		 * Series are stored as a SeriesList element with one Series child per series, and each
		 * child holds a nested SeriesLabelProperties element.
		 */
		private static final String SERIES_LIST_TAG = "SeriesList";
		private static final String SERIES_TAG = "Series";
		private static final String SERIES_LABEL_PROPERTIES_TAG = "SeriesLabelProperties";
		
		private static final String STYLE_ATTR = "style";
		private static final String SERIES_COLOR_ATTR = "color";
		private static final String LINE_STYLE_ATTR = "lineStyle";
		private static final String LINE_THICKNESS_ATTR = "lineThickness";
		private static final String DOT_STYLE_ATTR = "dotStyle";
		private static final String DOT_SIZE_ATTR = "dotSize";
		private static final String DOT_COLOR_ATTR = "dotColor";
		private static final String DOT_LABEL_COLOR_ATTR = "dotLabelColor";
		
		private static final String VISIBILITY_ATTR = "visibility";
		private static final String SERIES_LABEL_POSITION_ATTR = "position";
		private static final String SERIES_LABEL_FORMAT_ATTR = "format";
		private static final String SERIES_LABEL_FONT_ATTR = "font";
		private static final String SERIES_FOREGROUND_COLOR_ATTR = "foregroundColor";
		private static final String SERIES_BACKGROUND_COLOR_ATTR = "backgroundColor";
		
		@Override
		public void convertProperties(XMLData target, IChartProperties source, int curveCount) {
			final ISeriesesProperties seriesesProperties = source.getSeriesesProperties();
			if(seriesesProperties != null) {
				final XMLData seriesesXmlData = XMLData.newInstance(SERIES_LIST_TAG);
				final int seriesesCount = seriesesProperties.getSeriesesCount();
				// Series are written in index order, and the reader rebuilds them in the same
				// document order.
				for(int i = 0; i < seriesesCount; ++i) {
					final XMLData seriesPropXmlData = XMLData.newInstance(SERIES_TAG);
					convertProperties(seriesPropXmlData, seriesesProperties.getSeriesPropertiesAt(i));
					seriesesXmlData.addData(seriesPropXmlData);
				}
				target.addData(seriesesXmlData);
			}			
		}

		
		
		@Override
		public void convertProperties(IChartProperties target, XMLData source) {
			final XMLData seriesesXmlData = source.getDocumentPart(SERIES_LIST_TAG);
			if(seriesesXmlData != null) {
				// Each series is stored under a key built from its position, "dummyKey" plus the
				// index, so three elements give dummyKey0 to dummyKey2. No key is read from the
				// document, keys never collide, and OrderedMap keeps the document order.
				final OrderedMap seriesMap = new OrderedMap();
				final ISizedIterator seriesXmlDataParts = seriesesXmlData.getDocumentPartsByTagName(SERIES_TAG);
				int index = 0;
				while (seriesXmlDataParts.hasNext()){
					final SeriesProperties seriesProperties = new SeriesProperties();
					final XMLData seriesPropXmlData = (XMLData)seriesXmlDataParts.next();
					convertProperties(seriesProperties, seriesPropXmlData);
					seriesMap.add("dummyKey" + index, seriesProperties);
					++index;
				}
				target.setSeriesesProperties(new SeriesesProperties(seriesMap));
			}			
		}	
		
		/**
		 * An overload of the interface method with the parameter types swapped; Java picks it by
		 * the static type of the second argument. The dot label color is written only when set, so
		 * a null color stays null after a round trip.
		 */
		protected void convertProperties(final XMLData target, ISeriesProperties sourceProperties) 
		{				
			// The style is written with toString and read with SeriesStyle.valueOfName, so these
			// two must agree on the text.
			target.setAttributeValue(STYLE_ATTR, sourceProperties.getStyle().toString());
			target.setAttributeValue(SERIES_COLOR_ATTR, VColorUtilities.colorToString(sourceProperties.getColor()));
			
			target.setAttributeValue(LINE_STYLE_ATTR, sourceProperties.getLineStyle());
			target.setAttributeValue(LINE_THICKNESS_ATTR, sourceProperties.getLineThickness());
			
			target.setAttributeValue(DOT_STYLE_ATTR, sourceProperties.getDotStyle());
			target.setAttributeValue(DOT_SIZE_ATTR, sourceProperties.getDotSize());
			
			target.setAttributeValue(DOT_COLOR_ATTR, VColorUtilities.colorToString(sourceProperties.getDotColor()));
			
			if (sourceProperties.getDotLabelColor() != null){
				target.setAttributeValue(DOT_LABEL_COLOR_ATTR, VColorUtilities.colorToString(sourceProperties.getDotLabelColor()));
			}

			storeLabelProperties(target, sourceProperties.getLabelProperties());
		}

		protected void convertProperties(ISeriesProperties target, XMLData sourceXmlProperties) 
		{
			// A missing style falls back to BAR through its toString form, which goes through the
			// same valueOfName path as a stored value.
			target.setStyle(SeriesStyle.valueOfName(sourceXmlProperties.getAttributeStringValue(STYLE_ATTR, SeriesStyle.BAR.toString())));
			// The fallback passed is an empty string rather than null, so a missing color
			// attribute still goes to stringToColor and the null default is not reached; the same
			// applies to the dot color below.
			target.setColor(decodeColor(sourceXmlProperties.getAttributeStringValue(SERIES_COLOR_ATTR, ""), null));

			target.setLineStyle(sourceXmlProperties.getAttributeIntegerValue(LINE_STYLE_ATTR));
			target.setLineThickness(sourceXmlProperties.getAttributeIntegerValue(LINE_THICKNESS_ATTR));
			
			target.setDotStyle(sourceXmlProperties.getAttributeIntegerValue(DOT_STYLE_ATTR));
			target.setDotSize(sourceXmlProperties.getAttributeIntegerValue(DOT_SIZE_ATTR));

			target.setDotColor(decodeColor(sourceXmlProperties.getAttributeStringValue(DOT_COLOR_ATTR, ""), null));
			// Here the fallback is null, so a missing dot label color stays null, which matches
			// the writer leaving the attribute out when the color is null.
			target.setDotLabelColor(decodeColor(sourceXmlProperties.getAttributeStringValue(DOT_LABEL_COLOR_ATTR, null), null));
			
			target.setLabelProperties(parseLabelProperties(sourceXmlProperties));
		}
		
		/**
		 * Without a SeriesLabelProperties child, the default label properties are used. Otherwise
		 * fonts fall back to DEFAULT_FONT, the foreground to white and the background to black,
		 * the opposite of the legend's white background and black foreground.
		 */
		private ISeriesLabelProperties parseLabelProperties(final XMLData inXmlDoc)
		{
			final ISeriesLabelProperties labelProp;        	
			final XMLData labelPropXml = inXmlDoc.getDocumentPart(SERIES_LABEL_PROPERTIES_TAG);
			if (labelPropXml == null){
			    labelProp = new SeriesLabelProperties();
			}
			else{
			    labelProp = new SeriesLabelProperties(labelPropXml.getAttributeBooleanValue(VISIBILITY_ATTR), 
			                        labelPropXml.getAttributeIntegerValue(SERIES_LABEL_POSITION_ATTR), 
			                        labelPropXml.getAttributeStringValue(SERIES_LABEL_FORMAT_ATTR, ""), 
			                        decodeFont(labelPropXml.getAttributeStringValue(SERIES_LABEL_FONT_ATTR), DEFAULT_FONT), 
			                        decodeColor(labelPropXml.getAttributeStringValue(SERIES_FOREGROUND_COLOR_ATTR), Color.white), 
					                        decodeColor(labelPropXml.getAttributeStringValue(SERIES_BACKGROUND_COLOR_ATTR), Color.black));	
			}

			return labelProp;
		}
		
		/**
		 * The label text from getLabel is stored under the format attribute, and
		 * parseLabelProperties reads it back from the same attribute as the label format.
		 */
		private void storeLabelProperties(final XMLData target, final ISeriesLabelProperties inGivenProp)
		{
			final XMLData labelXmlData = XMLData.newInstance(SERIES_LABEL_PROPERTIES_TAG); 
			
			labelXmlData.setAttributeValue(VISIBILITY_ATTR, inGivenProp.isVisible());
			labelXmlData.setAttributeValue(SERIES_LABEL_POSITION_ATTR, inGivenProp.getPosition());
			labelXmlData.setAttributeValue(SERIES_LABEL_FORMAT_ATTR, inGivenProp.getLabel());
			labelXmlData.setAttributeValue(SERIES_LABEL_FONT_ATTR, VUtilityFunctions.fontToString(inGivenProp.getFont()));
			labelXmlData.setAttributeValue(SERIES_FOREGROUND_COLOR_ATTR, VColorUtilities.colorToString(inGivenProp.getForegroundColor()));
			labelXmlData.setAttributeValue(SERIES_BACKGROUND_COLOR_ATTR, VColorUtilities.colorToString(inGivenProp.getBackgroundColor()));
			
			target.addData(labelXmlData);
		}
	}	

	
	/**
	 * Curves properties converter
	 */
	public static class CurvesPropertiesConverter extends AbstactPropertiesConverter
	{		
		/**
		 * Curves are stored as a CurvesProperties element with one CurveProperties child per
		 * curve. Each child carries the curve's identifier, name, color and thickness, plus curve
		 * data produced by that curve type's creator.
		 */
		private static final String CURVES_PROPERTIES_TAG = "CurvesProperties";
		private static final String CURVE_PROPERTIES_TAG = "CurveProperties";
		
		
		private static final String CURVE_ID_ATTR = "curveId";
		private static final String CURVE_NAME_ATTR = "curveName";
		private static final String THICKNESS_ATTR = "thickness";
			
		
		@Override
		public void convertProperties(XMLData target, IChartProperties source, int curveCount) {
			final ICurvesProperties curvesProp = source.getCurvesProperties();
			if(curvesProp != null) {
				final XMLData curvesXmlData = XMLData.newInstance(CURVES_PROPERTIES_TAG);

				// The curve identifier is stored as text, but here the creator is looked up with
				// the identifier object, while the reader looks it up with the stored string. The
				// registry must resolve both forms to the same creator.
				for(int i = 0; i < curvesProp.getCurvesCount(); ++i) {
					final XMLData curveXmlData = XMLData.newInstance(CURVE_PROPERTIES_TAG);
					final ICurveProperties curveProp = curvesProp.getCurvePropertiesAt(i);
					Object id = curveProp.getCurve().getIdentifier();
					curveXmlData.setAttributeValue(CURVE_ID_ATTR, id.toString());
					curveXmlData.setAttributeValue(CURVE_NAME_ATTR, curveProp.getName());
					curveXmlData.setAttributeValue(COLOR_ATTR, VColorUtilities.colorToString(curveProp.getColor()));
					curveXmlData.setAttributeValue(THICKNESS_ATTR, curveProp.getThickness());
					final ICurveCreator curveCreator = CurveCreatorRegistry.getInstance().getCurveCreator(id);
					// Without a registered creator, the element is written with attributes only.
					// On reading, such a curve is then dropped because no creator is found.
					if(curveCreator != null) {
						curveXmlData.addData(XMLData.valueOf(curveCreator.getStringConverter().curveToString(curveProp.getCurve())));
					}
					curvesXmlData.addData(curveXmlData);
				}

				target.addData(curvesXmlData);
			}  
		}
		
		@Override
		public void convertProperties(IChartProperties target, XMLData source) {
			final XMLData curvesXmlData = source.getDocumentPart(CURVES_PROPERTIES_TAG);
			if(curvesXmlData != null) {
				ISizedIterator curvesXmlDataIt = curvesXmlData.getDocumentPartsByTagName(CURVE_PROPERTIES_TAG);
				List<ICurveProperties> curveProps = new ArrayList<>();
				while(curvesXmlDataIt.hasNext()) {
					XMLData curveXmlData = (XMLData)curvesXmlDataIt.next();
					String id = curveXmlData.getAttributeStringValue(CURVE_ID_ATTR, null);
					// Elements without a curveId, or whose identifier has no registered creator,
					// are skipped silently and do not appear in the result.
					if(id != null){
						final ICurveCreator creator = CurveCreatorRegistry.getInstance().getCurveCreator(id);
						if(creator != null) {
							// The whole CurveProperties element, rendered as a string, is given to
							// the creator's stringToCurve, not only the nested child the writer
							// added. Fallbacks: the name defaults to the id, the color to black
							// and the thickness to 1.
							curveProps.add(new CurveProperties(creator.getStringConverter().stringToCurve(curveXmlData.stringValue(false, false)),
									curveXmlData.getAttributeStringValue(CURVE_NAME_ATTR, id),
									decodeColor(curveXmlData.getAttributeStringValue(COLOR_ATTR, null), Color.black),
									curveXmlData.getAttributeIntValue(THICKNESS_ATTR, 1)));
						}						
					}  
				}
				
				// Every element in the list is a CurveProperties, so copying into a
				// CurveProperties array cannot fail. If the element is present but no curve
				// survives, the chart gets an empty CurvesProperties.
				target.setCurvesProperties(new CurvesProperties(curveProps.toArray(new CurveProperties[curveProps.size()])));
			}
			
		}
		
		
		
		
		
	}	
}
