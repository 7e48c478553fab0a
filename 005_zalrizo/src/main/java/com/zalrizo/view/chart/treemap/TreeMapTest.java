/*
 * Builds a Swing demo of the treemap chart over a fixed two-level tree of regions and countries.
 * TestModel adapts DefaultMutableTreeNode to the chart model, using population as weight and area
 * as value, and RegionInfo and CountryInfo tag each node with its level through ILevelProvider.
 * main wires the chart to colour, highlight and property settings, logs zoom and selection events
 * to standard output, and adds buttons that edit properties in a modal dialog or reset the zoom to
 * the model root.
 */
package com.zalrizo.view.chart.treemap;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.view.ColorGradient;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.treemap.edit.VTreeMapPropertiesEditPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * TreeMap chart example.
 */
public class TreeMapTest {
	
	/**
	 * User object for region nodes; toString supplies the label shown in the chart and in printed
	 * zoom output.
	 */
	private static class RegionInfo implements ILevelProvider {
		String name;
		
		public RegionInfo(String name) {
			this.name = name;
		}
		
		public String getLevel() {
			return "Region";
		}
		
		public String toString() {
			return name;
		}
	}
	
	/**
	 * User object for country leaves; population feeds the weight and area the value in TestModel.
	 */
	private static class CountryInfo implements ILevelProvider {
		String name;
		long population;
		long area;
		
		public CountryInfo(String name, long population, long area) {
			this.name = name;
			this.population = population;
			this.area = area;
		}
		
		public String getLevel() {
			return "Country";
		}
		
		public long getArea() {
			return area;
		}
		
		public long getPopulation() {
			return population;
		}
		
		public String toString() {
			return name;
		}
	}

	private static class TestModel extends AbstractTreeMapModel<DefaultMutableTreeNode> {
		/**
		 * The root carries a plain String, not an ILevelProvider, so getLevelId gives null for it.
		 */
		DefaultMutableTreeNode root_ = new DefaultMutableTreeNode("Root");
		TextFormatter.QuickFormatter formatter_;
		
		public TestModel() {
			DefaultMutableTreeNode node;
			
			// Each region node is attached to the root before its countries are added; the whole
			// tree is built here in the constructor.
			node = new DefaultMutableTreeNode(new RegionInfo("Europe"));
			root_.add(node);
			node.add(new DefaultMutableTreeNode(new CountryInfo("Russia", 142893540L, 16995800L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Germany", 82422299L, 349223L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("France", 60876136L, 545630L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("United Kingdom", 60609153L, 241590L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Italy", 58133509L, 294020L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Ukraine", 46710816L, 603700L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Spain", 40397842L, 499542L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Poland", 38536869L, 304465L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Romania", 22303552L, 230340L)));
			
			node = new DefaultMutableTreeNode(new RegionInfo("Asia"));
			root_.add(node);
			node.add(new DefaultMutableTreeNode(new CountryInfo("India", 1095351995L, 2973190L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Indonesia", 245452739L, 1826440L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Pakistan", 165803560L, 778720L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Bangladesh", 147365352L, 133910L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Japan", 127463611L, 374744L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Philippines", 89468677L, 298170L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Vietnam", 84402966L, 325360L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Turkey", 70413958L, 325360L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Iran", 68688433L, 1636000L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Thailand", 64631595L, 511770L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Korea, South", 48846823L, 98190L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Burma", 47382633L, 657740L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Afghanistan", 31056997L, 647500L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Nepal", 28287147L, 143181L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Uzbekistan", 27307134L, 425400L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Saudi Arabia", 27019731L, 1960582L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Iraq", 26783383L, 432162L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Malaysia", 24385858L, 328550L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Korea, North", 23113019L, 120410L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Taiwan", 23036087L, 32260L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("China", 1313973713L, 9326410L)));
			
			node = new DefaultMutableTreeNode(new RegionInfo("Africa"));
			root_.add(node);
			node.add(new DefaultMutableTreeNode(new CountryInfo("Nigeria", 131859731L, 910768L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Egypt", 78887007L, 995450L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Ethiopia", 74777981L, 1119683L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Congo, Democratic Republic of the", 62660551L, 2267600L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("South Africa", 44187637L, 1219912L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Sudan", 41236378L, 2376000L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Tanzania", 37445392L, 886037L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Kenya", 34707817L, 569250L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Morocco", 33241259L, 446300L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Algeria", 32930091L, 2381740L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Uganda", 28195754L, 199710L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Ghana", 22409572L, 230940L)));
			
			node = new DefaultMutableTreeNode(new RegionInfo("North America"));
			root_.add(node);
			node.add(new DefaultMutableTreeNode(new CountryInfo("United States", 298444215L, 9161923L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Mexico", 107449525L, 1923040L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Canada", 33098932L, 9093507L)));
			
			node = new DefaultMutableTreeNode(new RegionInfo("South America"));
			root_.add(node);
			node.add(new DefaultMutableTreeNode(new CountryInfo("Brazil", 188078227L, 8456510L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Colombia", 43593035L, 1038700L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Argentina", 39921833L, 2736690L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Peru", 28302603L, 1280000L)));
			node.add(new DefaultMutableTreeNode(new CountryInfo("Venezuela", 25730435L, 882050L)));
			
			// Placeholders pop and area are resolved by name through the IValueProvider passed in
			// getLegend; the :N suffix and the br tag are handed to TextFormatter as written.
			formatter_ = new TextFormatter().createQuickFormatter("Population: $(pop:N)<br>Area: $(area:N) sq km");
		}

		public DefaultMutableTreeNode getRoot() {
			return root_;
		}

		public int getChildCount(DefaultMutableTreeNode node) {
			return node.getChildCount();
		}

		public DefaultMutableTreeNode getChild(DefaultMutableTreeNode node, int i) {
			// The cast holds because every node in this tree is a DefaultMutableTreeNode created
			// in the constructor.
			return (DefaultMutableTreeNode) node.getChildAt(i);
		}

		public boolean isLeaf(DefaultMutableTreeNode node) {
			return node.isLeaf();
		}

		public Object getLevelId(DefaultMutableTreeNode node) {
			// Returns Region or Country for tagged nodes and null for the String-valued root.
			return (node.getUserObject() instanceof ILevelProvider ? ((ILevelProvider) node.getUserObject()).getLevel() : null);
		}

		public boolean isWeightingEnabled(Object key) {
			// Weighting is on for every key, whatever is passed.
			return true;
		}

		public double getWeight(DefaultMutableTreeNode node) {
			// Population as a double; the cast needs a CountryInfo user object, so region and root
			// nodes would throw ClassCastException here.
			return ((CountryInfo) node.getUserObject()).getPopulation();
		}

		public double getValue(DefaultMutableTreeNode node) {
			// Area in square kilometres, matching the legend text; it has the same CountryInfo
			// precondition as getWeight.
			return ((CountryInfo) node.getUserObject()).getArea();
		}

		public double getValue2(DefaultMutableTreeNode node) {
			// Reuses area, so both value channels carry the same number for every country.
			return getValue(node);
		}

		public String getLabel(DefaultMutableTreeNode node) {
			return node.getUserObject().toString();
		}

		public String getLegend(final DefaultMutableTreeNode node) {
			// A fresh provider per call captures this node, so each legend is formatted from its
			// own country; for India it supplies 1095351995 for pop and 2973190 for area.
			return formatter_.format(new IValueProvider() {
				public Object getValue(Object key) {
					if ("pop".equals(key)) {
						return ((CountryInfo) node.getUserObject()).getPopulation();
					}
					else if ("area".equals(key)) {
						return ((CountryInfo) node.getUserObject()).getArea();
					}
					else {
						// Any other placeholder key resolves to null.
						return null;
					}
				}
			});
		}
	}
	
	private interface ILevelProvider {
		public String getLevel();
	}
	
	public static void main(String[] args) {
		// The look and feel is set before any component is created, so the chart and buttons are
		// built with it.
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		// create new TreeMap chart
		final ITreeMap treeMap = new TreeMapChart(new TestModel());
		// setup and apply color scheme
		treeMap.setColorScheme(new TreeMapColorScheme(new ColorGradient(Color.green, Color.darkGray)));
		// setup and apply highlight scheme
		treeMap.setHighlightScheme(new TreeMapHighlightScheme(new BrightnessGradient(0.7f, 0.7f), 1));
		// setup and apply chart properties
		treeMap.setTreeMapProperties(new TreeMapProperties());
		// add some listeners
		treeMap.addStateListener(new ITreeMapStateListener() {
			// Both event codes are handled; any other action value is ignored.
			public void stateChanged(TreeMapStateEvent event) {
				if (event.getAction() == TreeMapStateEvent.ZOOM_CHANGED) {
					// The displayed root is a DefaultMutableTreeNode, whose toString shows its
					// user object, for example Europe or Root.
					System.out.println("New zoom: " + treeMap.getCurrentZoom().getDisplayedRoot());
				}
				else if (event.getAction() == TreeMapStateEvent.SELECTION_CHANGED) {
					// Wraps the selection array in a list so its elements print instead of the
					// array identity.
					System.out.println("New selection: " + Arrays.asList(treeMap.getSelectionController().getSelection()));
				}
			}
		});
		// create main window
		final JFrame frame = new JFrame("TreeMap demo: population/area by country by region");
		// Initial window size is 900 by 600 pixels; the chart component fills the centre of the
		// frame's default BorderLayout and the button panel sits at WEST.
		frame.setSize(900, 600);
		// add treemap to main window
		frame.add(treeMap.getViewerComponent());
		/*
		 * Buttons to modify treemap state
		 */
		// properties editor
		JButton propButton = new JButton("Properties...");
		propButton.addActionListener(new ActionListener() {
			// Opens a modal editor seeded with the chart's current properties and the level names
			// Region and Country, which match the level ids TestModel reports; only OK applies the
			// edited result, so Cancel leaves the chart as it was.
			public void actionPerformed(ActionEvent e) {
				// create panel with properties editor
				VTreeMapPropertiesEditPanel editPanel = new VTreeMapPropertiesEditPanel(new String[]{"Region", "Country"});
				// view properties in it
				editPanel.setProperties(treeMap.getTreeMapProperties());
				// show dialog and change properties if needed
				if (new VOKCancelContainerDialog(frame, "Edit Properties", true, editPanel).showModal() == JOptionPane.OK_OPTION) {
					// apply properties
					ITreeMapProperties properties = editPanel.getProperties();
					// Region labels are forced visible whatever was chosen in the dialog; this
					// depends on the edited properties holding an entry under the Region key.
					properties.getLabelProperties("Region").setVisible(true);
					treeMap.setTreeMapProperties(properties);
				}
			}
		});
		// full zoom out button
		JButton zoomButton = new JButton("Full Zoom Out");
		zoomButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new zoom whose displayed root is the model root shows the whole tree again,
				// from any zoom depth.
				treeMap.setCurrentZoom(new TreeMapZoom(treeMap.getModel().getRoot()));
			}
		});
		// panel layouting buttons
		JPanel panel = new JPanel(new GridBagLayout());
		// Row 0 with weighty 0 keeps the properties button at its preferred height; both buttons
		// stretch to the panel width through weightx 1 and HORIZONTAL fill.
		panel.add(propButton, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		// Row 1 takes all extra vertical space with weighty 1, and NORTH anchoring keeps the zoom
		// button directly under the first one instead of centred in the leftover height.
		panel.add(zoomButton, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		frame.add(panel, BorderLayout.WEST);
		// pop up main window
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// DISPOSE_ON_CLOSE releases the frame when it is closed, so the JVM can exit once no other
		// windows or non-daemon threads remain.
		frame.setVisible(true);
	}
}
