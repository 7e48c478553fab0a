/*
 * Stands in for a real chart. It stores the model, properties and zoom it is given and performs no
 * charting: zoom, actions, area info and visible points are all empty or no-op. Its viewer is a
 * CardLayout panel with two cards: a bold notice and a scrollable stack trace of the cause.
 * Ctrl+Shift+click on either card switches to the other card.
 */
package com.zalrizo.view.chart;

import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.view.VInformationalTextArea;
import com.zalrizo.view.chart.format.IChartPointFormatProvider;
import com.zalrizo.view.chart.model.IChartDataModel;
import com.zalrizo.view.chart.model.IPointData;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;

import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Fallback for a chart component that is used when a true chart component cannot be instantiated
 */
public final class DummyChart implements IChart {

	/**
	 * Modifiers (CTRL+SHIFT) for click handler for component switching
	 */
	private static final int SWITCH_MODIFIERS = InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;

	// component keys
	private static final String FACADE_COMPONENT_KEY = "FacadeComponent";
	/**
	 * The stack-trace card is added second, so CardLayout shows the notice card first until the
	 * user switches cards.
	 */
	private static final String HIDDEN_COMPONENT_KEY = "HiddenComponent";

	private final IChartDataModel model;
	private IChartProperties chartProperties;
	private ZoomStateData currentZoom;
	private final JComponent viewerComponent;

	/**
	 * This field is initialised before the constructor body runs, which matters because
	 * createChartComponent uses it.
	 */
	private final CardLayout cardLayout = new CardLayout();

	public DummyChart(IChartDataModel model, Throwable cause) {
		this.model = model;
		// cause must not be null, since its stack trace is printed while the component is built.
		this.viewerComponent = createChartComponent(cause);
	}

	@Override
	public IChartDataModel getModel() {
		return model;
	}

	@Override
	public void setSettings(IRPTChartDataInfo dataInfo, IChartProperties properties, IChartPointFormatProvider pointFormatProvider) {
		// Only the properties are kept. The data info and point format provider are ignored.
		this.chartProperties = properties;
	}

	@Override
	public IChartProperties getChartProperties() {
		return chartProperties;
	}

	@Override
	public IChartAreaInfoProvider getAreaInfoProvider() {
		return null;
	}

	@Override
	public void setCurrentZoom(ZoomStateData currentZoom) {
		this.currentZoom = currentZoom;
	}

	@Override
	public ZoomStateData getCurrentZoom() {
		return currentZoom;
	}

	@Override
	public void fullZoomOut() {
		// do nothing
	}

	/**
	 * Leaves the zoom unchanged and returns whatever setCurrentZoom last stored, null if it was
	 * never called.
	 */
	@Override
	public ZoomStateData zoomToSelection() {
		// do nothing
		return currentZoom;
	}

	@Override
	public ActionMap getActions() {
		return null;
	}

	@Override
	public void modelStatusChanged() {
		// do nothing
	}

	@Override
	public Component getViewerComponent() {
		return viewerComponent;
	}

	@Override
	public Iterable<IPointData> getVisiblePoints() {
		// Returns a new empty set on each call, so callers may iterate it safely and find no
		// points.
		return new HashSet<IPointData>();
	}

	@Override
	public void uninitialize() {
	}
	
	/**
	 * Each card gets a listener that targets the other card, which is what lets the two cards
	 * switch back and forth.
	 */
	protected JComponent createChartComponent(Throwable cause) {
		JPanel panel = new JPanel(cardLayout);
		panel.add(createFacadeComponent(), FACADE_COMPONENT_KEY);
		panel.add(createStackTraceComponent(cause), HIDDEN_COMPONENT_KEY);
		return panel;
	}

	private Component createFacadeComponent() {
		JLabel facade = new JLabel("Chart functionality is not supported", SwingConstants.CENTER);
		facade.setOpaque(true);
		Font font = facade.getFont();
		// The label keeps its current font family and becomes bold and 5 points larger, for
		// example 12 becomes 17.
		facade.setFont(font.deriveFont(Font.BOLD, font.getSize() + 5));
		facade.addMouseListener(new SwitchingMouseAdapter(HIDDEN_COMPONENT_KEY));
		return facade;
	}
	
	private Component createStackTraceComponent(Throwable cause) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// The full trace is written into an in-memory string, which then becomes the text area's
		// content.
		cause.printStackTrace(printWriter);
		JTextArea stackTrace = new VInformationalTextArea(writer.toString());
		stackTrace.addMouseListener(new SwitchingMouseAdapter(FACADE_COMPONENT_KEY));
		return new JScrollPane(stackTrace);
	}
	
	private class SwitchingMouseAdapter extends MouseAdapter {

		private final String targetCardName;

		SwitchingMouseAdapter(String targetCardName) {
			this.targetCardName = targetCardName;
		}

		public void mouseClicked(MouseEvent e) {
			// Masking to Ctrl and Shift means both keys must be held. Extra keys such as Alt do
			// not stop the switch.
			int modifiers = e.getModifiersEx() & SWITCH_MODIFIERS;
			if (modifiers == SWITCH_MODIFIERS) {
				// viewerComponent is read at click time, after the constructor has assigned it.
				cardLayout.show(viewerComponent, targetCardName);
			}
		}
	}
}
