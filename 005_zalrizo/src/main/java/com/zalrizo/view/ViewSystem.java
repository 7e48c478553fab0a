/*
 * Holds process-wide UI settings and registries in static fields, most of them filled by
 * initialize from the ViewSystem part of the bootstrap configuration, and some built lazily the
 * first time their getter is called. A static initializer runs when the class loads. It can
 * install a repaint manager named by a system property, sets several Swing system properties, and
 * replaces the shared PopupFactory so tooltips stay on the mouse's screen, get an owner when no
 * window is active, and can be wrapped in copyable popups. Font zooming uses fontScale and
 * fontScaleTransform: setFontScale rewrites the look-and-feel default fonts and row heights on the
 * event dispatch thread and can also walk every open window. A replacement keyboard focus manager
 * and a property listener steer focus into desktop panes and into dialog default components.
 * Several getters return null until initialize has run, and the lazy action-properties getter
 * builds nothing until the initialized flag is set.
 */
package com.zalrizo.view;

import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIServiceProxyFactory;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.login.LoginModuleFactory;
import com.zalrizo.security.login.view.VSplashScreenLoginModule;
import com.zalrizo.security.login.view.VSplashScreenNativeLoginModule;
import com.zalrizo.security.login.view.VWinAuthLoginModule;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.DebugGroupCmdHandler;
import com.zalrizo.util.GlobalObjectRepository;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldDictionary;
import com.zalrizo.util.IHiddenCmdHandler;
import com.zalrizo.util.InvalidLicenseKeyException;
import com.zalrizo.util.Pair;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.Version;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.util.defaulting.DefaulterCustomImplementationRegistry;
import com.zalrizo.util.defaulting.xml.XmlDefaulterCustomImplementationRegistry;
import com.zalrizo.util.log.ILogFacility;
import com.zalrizo.util.log.LogFacilityManager;
import com.zalrizo.util.metrics.IntegerMetric;
import com.zalrizo.util.remoteaction.impl.IRemoteActionManager;
import com.zalrizo.util.remoteaction.impl.RemoteActionManagerRegistry;
import com.zalrizo.util.template.config.xml.XmlTemplateConverterRegistryLoader;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;
import com.zalrizo.view.action.ActionPropertiesRegistry;
import com.zalrizo.view.action.ActionRegistry;
import com.zalrizo.view.action.ActionSpecConverterRegistry;
import com.zalrizo.view.action.ActionTypesRegistry;
import com.zalrizo.view.action.IActionTypeValueConverterRegistry;
import com.zalrizo.view.action.ICustomizedActionPropertiesRegistry;
import com.zalrizo.view.action.ICustomizedActionRegistry;
import com.zalrizo.view.action.edit.wizard.ActionWizardsRegistry;
import com.zalrizo.view.action.edit.wizard.IActionWizardsRegistry;
import com.zalrizo.view.action.xml.XmlActionPropertiesRegistryLoader;
import com.zalrizo.view.action.xml.XmlActionSpecConverterRegistryLoader;
import com.zalrizo.view.action.xml.XmlActionTypeValueConverterRegistryLoader;
import com.zalrizo.view.action.xml.XmlActionTypesRegistryLoader;
import com.zalrizo.view.action.xml.XmlActionWizardsRegistryLoader;
import com.zalrizo.view.dataedit.IEditorFactory;
import com.zalrizo.view.dataedit.IEditorFactoryLoader;
import com.zalrizo.view.dataedit.handler.IEditorDataSourceProvider;
import com.zalrizo.view.dataedit.xml.XMLEditorFactoryLoader;
import com.zalrizo.view.debug.ge.GuiExplorerFrame;
import com.zalrizo.view.framework.VAboutPanel;
import com.zalrizo.view.framework.VSplashScreen;
import com.zalrizo.view.menu.DynamicMenuRegistry;
import com.zalrizo.view.menu.IDynamicMenuRegistry;
import com.zalrizo.view.menu.IDynamicMenuRegistryLoader;
import com.zalrizo.view.menu.IMenuProvider;
import com.zalrizo.view.menu.IMenuProviderRegistry;
import com.zalrizo.view.menu.IToolbarMenuProvider;
import com.zalrizo.view.menu.MenuProviderRegistry;
import com.zalrizo.view.menu.xml.XmlDynamicMenuRegistryLoader;
import com.zalrizo.view.menu.xml.XmlMenuProviderRegistryLoader;
import com.zalrizo.view.menu.xml.XmlToolbarActionsProviderRegistryLoader;
import com.zalrizo.view.plaf.UISettingsManager;
import com.zalrizo.view.plaf.basic.BasicRootPaneUI;
import com.zalrizo.view.statusbar.StatusViewMetaDataRegistry;
import com.zalrizo.view.statusbar.UnlimitedUpDownStatusViewSpecEditor;
import com.zalrizo.view.statusbar.UpDownStatusViewContainerMetaData;
import com.zalrizo.view.statusbar.UpDownStatusViewContainerSpecEditor;
import com.zalrizo.view.statusbar.UpDownStatusViewContainerSpecToStrConverter;
import com.zalrizo.view.statusbar.UpDownStatusViewSpecEditor;
import com.zalrizo.view.statusbar.UpDownStatusViewSpecToStringConverter;
import com.zalrizo.view.statusbar.common.CommonEntityStatusMetaData;
import com.zalrizo.view.statusbar.rdf.RDFStatusMetaData;
import com.zalrizo.view.xml.XmlPropertySpecRegistryLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicReference;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.RepaintManager;
import javax.swing.RootPaneContainer;
import javax.swing.SortingFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Holds global information used to customize the user interface.
 */
public class ViewSystem
{
	/**
	 * Runs once when the class is loaded, before any static method here can be used, so the popup
	 * factory and Swing properties are in place for every caller of this class.
	 */
	static
	{
		// The property holds a RepaintManager subclass name, which is created through its
		// no-argument constructor and installed for the whole process; any failure, such as a
		// missing class, a wrong type or no public constructor, is logged and the default manager
		// stays in place.
		String repaintManager = System.getProperty("repaintManager");
		
		if(repaintManager != null)
		{
			try
			{
				RepaintManager.setCurrentManager( (RepaintManager)Class.forName(repaintManager).newInstance());
			}
			catch (Exception e)
			{
				GlobalSystem.getLogFacility().error().write("Could not set repaint manager to "+repaintManager);
				GlobalSystem.getLogFacility().error().write(e);			
			}
		}

		
		// These Swing settings are written unconditionally, so a value given on the command line
		// for either of them is overwritten.
		System.setProperty("swing.disablevistaanimation", "true");
		
		System.setProperty("javax.swing.adjustPopupLocationToFit", "true");
		
		// Unlike the two settings above, this one is forced to false only when it was not already
		// given, so a -D value on the command line wins.
		if (System.getProperty("swing.useSystemFontSettings") == null)
		{
		    System.setProperty("swing.useSystemFontSettings", Boolean.FALSE.toString());
		}

		
		// Read once here; it stays null when the guiTitlePrefix property is absent, and
		// getTitlePrefix returns it unchanged.
		FrameTitlePrefix_ = System.getProperty("guiTitlePrefix");
		
		// One anonymous factory instance serves every Swing popup in the process, not just
		// tooltips; only tooltip popups are repositioned or wrapped, other popups just get the
		// owner handling below.
		PopupFactory.setSharedInstance(new PopupFactory() {
			
			// State carried from one popup request to the next: the copyable popup built for the
			// last tooltip and the wrapper handing it over to its successor. Because a single
			// factory instance is shared, each tooltip request sees what the previous request left
			// here.
			private VCopyableToolTipPopup currentToolTipPopup;
			private VCopyableToolTipPopup.VCopyableToolTipFriendlyPopup friendlyToolTipPopup;
			
			public Popup getPopup(Component owner, Component tip, int x, int y) {

				if (tip instanceof JToolTip) {
					
					PointerInfo mouseInfo = MouseInfo.getPointerInfo();
					// Compares the bounds of the screen under the mouse with those of the screen
					// holding the requested location; only when they differ is the location
					// recomputed near the mouse from the tip's preferred size, so a tooltip on the
					// same screen keeps Swing's location.
					if (mouseInfo != null && !UtilityFunctions.eq(VUtilityFunctions.getCurrentScreenBounds(mouseInfo.getLocation()),
							VUtilityFunctions.getCurrentScreenBounds(new Point(x,y)))) {
						//to prevent tooltip from moving to the second monitor for no apparent reason.
						Point p = VUtilityFunctions.computeToolTipLocation(mouseInfo.getLocation(), tip.getPreferredSize());
					
						x = p.x;				
						y = p.y;
					}
				}
				
				// checks the window ancestors of the owner (not the owner itself) for an active window
				boolean windowIsActive = false;
				// The first step already jumps to the window ancestor of owner, so owner itself is
				// never tested even when it is a Window; the walk climbs through nested windows
				// and stops at the first active one or when no ancestor is left.
				for(Component c = owner; !windowIsActive && c != null; ) {
					c = SwingUtilities.getWindowAncestor(c);
					windowIsActive = c != null && ((Window)c).isActive();
				}
				Popup popup = null;
				// The shared root frame stands in as the owner when no ancestor window is active,
				// so the popup is still created with some owner.
				if(windowIsActive){
					// standard case 
					popup = super.getPopup(owner, tip, x, y);
				}
				else {
					// without an active owner window use the shared root frame as the popup's owner
					popup = super.getPopup(JOptionPane.getRootFrame(),tip, x, y);
				}
				
				// A handoff wrapper left by the previous call is told to stop waiting and dropped
				// before a new one may be built, so at most one is pending at any time.
				if( friendlyToolTipPopup != null )
				{
					friendlyToolTipPopup.stopWaiting();
					friendlyToolTipPopup = null;
				}
	
				// The previous copyable popup is kept in a local so it can be chained to the new
				// popup below, and the field is cleared so that afterwards it only refers to a
				// copyable popup created in this call, or to none.
				VCopyableToolTipPopup oldToolTipPopup = currentToolTipPopup;
				currentToolTipPopup = null;
				
				if (tip instanceof JToolTip && owner instanceof JComponent) {
	
					JComponent ownerComp = (JComponent)owner;
					
					// Compared by identity with Boolean.TRUE, so the owner must hold that constant
					// (as Boolean.valueOf(true) returns); any other value, including null, leaves
					// the tooltip plain.
					Object clientProperty = ownerComp.getClientProperty(COPYABLE_TOOL_TIP_PROPERTY);
					boolean makeCopyableToolTip = clientProperty == Boolean.TRUE; 
					
					if (makeCopyableToolTip) 
					{
						// The plain popup built above is wrapped rather than replaced, and the
						// wrapper is remembered so the next request can pass it on.
						currentToolTipPopup = new VCopyableToolTipPopup(owner, (JToolTip)tip, popup);
						popup = currentToolTipPopup;
					}
				}
				
				// When a copyable popup existed from the previous call, whatever is returned now,
				// plain or copyable, is wrapped together with the old one; the wrapper is recorded
				// so the next call can stop it first.
				if( oldToolTipPopup != null )
				{
					friendlyToolTipPopup = new VCopyableToolTipPopup.VCopyableToolTipFriendlyPopup( popup, oldToolTipPopup );
					popup = friendlyToolTipPopup;
				}
				
				return popup;
			}
		});
	}
	/**
	 * Registry key for the up/down status view container metadata; it and the other-components key
	 * are registered on every initialize.
	 */
	public static final String STATUS_VIEW_CONTAINER_TYPE = "Status View Container";
	private static final String OTHER_COMPONENTS_VIEW_TYPE = "Other Components";
	/**
	 * Registry key registered only when the record facility proxy set is non-empty at initialize
	 * time.
	 */
	public static final String RDF_STATUS_VIEW_TYPE = "Live Data Feeds";
	public static final String FONT_SCALE_PREFERENCE_KEY = "AppFontScaleKey";
	/**
	 * Client property key read by the popup factory: a JComponent holding Boolean.TRUE under this
	 * key gets copyable tooltips.
	 */
	public static final String COPYABLE_TOOL_TIP_PROPERTY = "CopyableToolTip";
	
	/**
	 * Prefix for frame titles, taken from the guiTitlePrefix system property.
	 */
	protected static String FrameTitlePrefix_;

	/**
	 * A Boolean wrapper so that null can mean the system property has not been read yet;
	 * isUnattendedModeEnabled fills it on first use.
	 */
	private static Boolean unattendedModeEnabled;
	/**
	 * When this system property equals "true" in any letter case and the configured login kind is
	 * guinative, initialize switches the login kind to gui.
	 */
	private static final String IGNORE_NATIVE_LOGIN_PROPERTY = "ignoreNativeLogin"; 

	/**
	 * Taken from the actionPropertiesResource attribute; when still null as the action properties
	 * registry is loaded, it is replaced by a path searched in the user profile, and that result
	 * is kept for later loads.
	 */
	private static String defaultActionPropertiesResourceName = null;
	
	/**
	 * Null unless an actionTypesResource attribute is configured and loads without error.
	 */
	private static ActionTypesRegistry actionTypesRegistry;
	/**
	 * Set during initialize to a loaded or an empty registry; if loading throws it stays null and
	 * the getter substitutes an empty registry on first use.
	 */
	private static IPropertySpecRegistry actionPropertySpecRegistry;
	/**
	 * Stays null when no actionTypeValueConvertersResource is configured or its load fails; the
	 * getter does not substitute a default.
	 */
	private static IActionTypeValueConverterRegistry actionTypeValueConverterRegistry;
	/**
	 * Always replaced by a fresh ActionRegistry on each initialize.
	 */
	private static ICustomizedActionRegistry actionRegistry;
	/**
	 * Built on demand by getActionPropertiesRegistry, and only after initialize has completed.
	 */
	private static ICustomizedActionPropertiesRegistry actionPropertiesRegistry;
	/**
	 * Built on demand by getActionWizardRegistry from a fixed resource path; an empty registry is
	 * used when that load fails.
	 */
	private static IActionWizardsRegistry actionWizardRegistry;
	
	/**
	 * Dynamic menu registry.
	 */
	private static AtomicReference<IDynamicMenuRegistry> dynamicMenuRegistryRef = new AtomicReference<IDynamicMenuRegistry>();
	
	/**
	 * Dynamic menu registry class.
	 */
	private static volatile Class<? extends IDynamicMenuRegistry> dynamicMenuRegistryClass;
	
	/**
	 * Created and cached by getVersion on first call.
	 */
	private static Version version;

	/**
	 * Built in initialize on top of GlobalSystem's configuration; stays null if the Configurator
	 * constructor throws BadConfigFileException.
	 */
	private static Configurator configProperties;

	/**
	 * Set from the facility named in the view configuration; getLogFacility falls back to
	 * GlobalSystem's facility while this is null, but several methods here use the field directly.
	 */
	private static ILogFacility logFacility;

	/**
	 * The configured lookAndFeelClass attribute, overridden by a lookAndFeelClass system property
	 * when one is set; null when neither is given.
	 */
	private static String lookAndFeelClassName;
	
	/**
	 * Created on first call to getMenuProviderRegistry; a failed load still leaves the empty
	 * registry in place, so it is never retried.
	 */
	private static IMenuProviderRegistry<IMenuProvider> menuProviderRegistry;
	private static IMenuProviderRegistry<IToolbarMenuProvider> toolbarMenuProviderRegistry;
	
	/**
	 * Read from the applicationName system property at class load; initialize falls back to the
	 * configuration only when this is still null and then applies any prefix.
	 */
	private static String applicationName = System.getProperty("applicationName");
	
	/**
	 * Custom copyright notice taken from the copyrightNotice system property.
	 */
	private static String customCopyrightNotice = System.getProperty("copyrightNotice", null);
	
	/**
	 * Null when no applicationLogoImage attribute is configured or loading the resource fails.
	 */
	private static Image applicationLogoImage;

	private static ImageIcon applicationSplashImage;

	/**
	 * Created reflectively from the configured class name, which must name a VAboutPanel with a
	 * public no-argument constructor; otherwise the error is logged and this stays null.
	 */
	private static VAboutPanel applicationSplashPanel;

	/**
	 * Null when no loginImage attribute is configured or the resource cannot be loaded.
	 */
	private static ImageIcon loginIcon;
	
	/**
	 * Editors configuration.
	 */
	private static IEditorFactory editorFactory;

	/** How often charts should be updated in milliseconds */ 
	private static int chartUpdateDelayInMilliseconds = -1;
	
	/**
	 * Consumed by the first getHelpBroker call, which sets it to null whether or not the help set
	 * could be built.
	 */
	private static String helpResourceUrl;

	/**
	 * Created once from helpResourceUrl; stays null when no help resource is configured or
	 * creation fails.
	 */
	private static HelpBroker helpBroker;

	/**
	 * Milliseconds, defaulting to 5*60*1000 = 300000, that is five minutes, when the attribute is
	 * absent.
	 */
	private static int userFilesUpdateDelay;

	/**
	 * Defaults to 500 when the alertConsoleHistorySize attribute is absent.
	 */
	private static int alertConsoleHistorySize;

	/**
	 * When set, names the IEditorFactoryLoader used in place of the XML editor factory loader.
	 */
	private static String editorFactoryLoaderClass;
	
	/**
	 * Fixed at 75; nothing in this class changes it.
	 */
	private static int minimalDistanceBetweenToolPanels = 75;

	/**
	 * MULTIPLE unless the autoFilterHeaderType attribute names another constant.
	 */
	private static AutoFilterHeaderType autoFilterHeaderType = AutoFilterHeaderType.MULTIPLE;
	
	/**
	 * NONE until setMouseMoveAheadMode is called; initialize does not read it from configuration.
	 */
	private static MouseMoveAheadMode mouseMoveAheadMode = MouseMoveAheadMode.NONE;
	
	/**
	 * True unless the showHeaderNameInVisibleArea attribute says otherwise.
	 */
	private static boolean showHeaderNameInVisibleArea = true;
	
	/**
	 * Font scale used for zooming.
	 */
	private static double fontScale = 1.0;
	
	/**
	 * Font scale used for fonts transformations.
	 */
	private static AffineTransform fontScaleTransform = null;
	
	/**
	 * A value of -1 means the look-and-feel row heights have not been captured yet. They are
	 * captured on the first scale change, so each later scale multiplies the original height
	 * rather than an already scaled one: with a base of 16, scale 1.5 gives 24 and a later scale
	 * 2.0 gives 32, not 48.
	 */
	private static int tableRowHeightBase = -1;
	private static int treeRowHeightBase = -1;
	
	/**
	 * Both overrides are set only while the hidden font command runs and are reset afterwards;
	 * fontSizeOverride of zero or below means no size override.
	 */
	private static String fontNameOverride = null; // used by hidden command "font" to override UIManager's fonts
	private static int fontSizeOverride = -1;
	
	/**
	 * Should time be displayed in 24 hour clock.
	 */
	private static boolean use24HourClock;

	/**
	 * Cached information about Swing shortcuts for different keystrokes.
	 * <p>
	 * The key is the keystroke, and the value is the list. Each item in list holds
	 * the pair 'component type' & 'action name' bound to the keystroke.
	 * 
	 * @see #getSwingShortcuts(KeyStroke) 
	 */
	private static Map<KeyStroke, List<Pair<String, String>>> swingShortcutsCache;

	/**
	 * Set to true only as the last step of initialize, so it stays false when initialize throws
	 * part way through.
	 */
	private static boolean initialized;

	private static String secondaryViewSettingsTemplatesPath;

	private static String primaryViewSettingsTemplatesPath;

	/**
	 * Field dictionary to be used to correlate field name with description.
	 */
	private static IFieldDictionary fieldDictionary = null;

	/**
	 * Whether field description is enabled in tooltips.
	 */
	private static boolean fieldToolTipDescriptionEnabled = true;
	
	/**
	 * Whether field tooltips are enabled in table headers.
	 */
	private static boolean fieldToolTipEnabled = true;
	
	/**
	 * Accelerator used by menu "move dialog to mouse".
	 */
	private static String moveDialogToMouseAccelerator;
	
	/**
	 * FILTER until setFieldListContextSearchMode is called.
	 */
	private static FieldListContextSearchMode fieldListContextSearchMode = FieldListContextSearchMode.FILTER;
	
	/**
	 * System-wide watermark pattern.
	 */
	private static BufferedImage watermarkPattern;
	
	/**
	 * Taken from the workspaceManagerConfigFolder attribute; null when absent.
	 */
	private static String workspaceManagerBaseFolder;	
	
	/**
	 * initialize converts the configured text with valueOf, so it must match a constant name
	 * exactly; any other text throws IllegalArgumentException out of initialize before it
	 * completes.
	 */
	public static enum AutoFilterHeaderType
	{
		SINGLE, MULTIPLE;
	}

	/**
	 * Each constant carries a display name that differs in case from its constant name, and
	 * valueOfName and toString use that display name rather than name().
	 */
	public static enum MouseMoveAheadMode
	{
		OK("OK"), CANCEL("Cancel"), NONE("None");
		
		/**
		 * Filled in the static block at the end of the enum, because enum constructors run before
		 * static fields such as this map are initialized and so cannot register themselves here.
		 */
		private static final Map<String, MouseMoveAheadMode> nameLookup = new HashMap<String, MouseMoveAheadMode>();
		private String name;
		
		MouseMoveAheadMode(String name)
		{
			this.name = name;
		}
		
		/**
		 * Case-sensitive lookup by display name that returns null instead of throwing: "Cancel"
		 * gives CANCEL, while "CANCEL" gives null.
		 */
		public static MouseMoveAheadMode valueOfName(String name)
		{
			return nameLookup.get(name);
		}
		
		public String getName()
		{
			return name;
		}
		
		/**
		 * Returns the display name, so toString gives "Cancel" while name() gives "CANCEL".
		 */
		public String toString()
		{
			return getName();
		}

		static
		{
			for(MouseMoveAheadMode val : MouseMoveAheadMode.values())
			{
				nameLookup.put(val.getName(), val);
			}
		}
	}

	/**
	 * Same lookup scheme as MouseMoveAheadMode: valueOfName("SelectFirst") gives SELECT_FIRST,
	 * while the constant name "SELECT_FIRST" gives null.
	 */
	public static enum FieldListContextSearchMode
	{
		FILTER("Filter"), SELECT_FIRST("SelectFirst");
		
		private static final Map<String, FieldListContextSearchMode> nameLookup = new HashMap<String, FieldListContextSearchMode>();
		private String name;
		
		FieldListContextSearchMode(String name)
		{
			this.name = name;
		}
		
		public static FieldListContextSearchMode valueOfName(String name)
		{
			return nameLookup.get(name);
		}
		
		public String getName()
		{
			return name;
		}
		
		public String toString()
		{
			return getName();
		}

		static
		{
			for(FieldListContextSearchMode val : FieldListContextSearchMode.values())
			{
				nameLookup.put(val.getName(), val);
			}
		}
	}

	/**
	 * Reads the ViewSystem part of the bootstrap configuration and fills the static settings and
	 * registries in a fixed order, with the log facility first, then the look and feel, font
	 * scale, images, configuration, registries and security. Most resource loads catch and log
	 * their own errors and move on; an unknown header type, an unparsable fontScale property or
	 * the license check below throw out of this method, leaving initialized false. It is
	 * synchronized on the class, so concurrent calls run one after the other.
	 */
	public static final synchronized void initialize(final int lookAndFeel) {
		// Queued on the event dispatch thread, so when initialize itself runs on that thread the
		// time zone is set only after this method returns.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
            public void run() {
				GlobalSystem.initializeTimeZone();
			}
		});
		GlobalSystem.getMetricsCenter().register(new ChartsMetric());
		XMLData viewConfig = GlobalSystem.getBootstrapConfigData()
				.getDocumentPart(new XMLDataPathElement("ViewSystem"));
		// The log facility is fetched and its publishers started before anything below writes to
		// it.
		logFacility = LogFacilityManager.getLogFacility(viewConfig
				.getAttributeStringValue("logFacilityName", null));
		logFacility.initializePublishers();
		editorFactoryLoaderClass = viewConfig.getAttributeStringValue("editorFactoryLoaderClass", null);
		
		String headerType = viewConfig.getAttributeStringValue("autoFilterHeaderType", null);
		if (headerType != null) {
			autoFilterHeaderType = AutoFilterHeaderType.valueOf(headerType);
		}
		showHeaderNameInVisibleArea = viewConfig.getAttributeBooleanValue("showHeaderNameInVisibleArea",true);
		
		// Only queues the focus manager setup on the event dispatch thread; it is installed later.
		initializeKeyboardFocusManager();

		try
		{
			// A failure to register the hidden font command is logged by its message only and does
			// not stop initialization.
			GlobalSystem.getCmdInterpreter().registerCmdHandler("font", new HiddenFontChangeCmdHandler(), null, null);
		}
		catch (Exception e)
		{
			GlobalSystem.getLogFacility().error().write(e.getMessage());
		}

		// A local that shadows the fontScale field, which stays 1.0 until setFontScale applies
		// this value; a non-numeric property throws NumberFormatException out of initialize.
		String fontScaleProperty = System.getProperty("fontScale", null);
		double fontScale = 1;
		if (fontScaleProperty != null && fontScaleProperty.length() > 0) {
			fontScale = Double.parseDouble(fontScaleProperty);
		}
		if (fontScale != 1.0) {
			// Put into UIManager before the look and feel is installed below, and only when the
			// scale differs from 1.0.
			UIManager.put("Application.useSystemFontSettings", Boolean.FALSE);
		}

		// Precedence: the lookAndFeelClass system property, then the configured attribute, and
		// only when both are absent the built-in look and feel chosen by the lookAndFeel argument.
		lookAndFeelClassName = viewConfig.getAttributeStringValue("lookAndFeelClass",
				null);
		lookAndFeelClassName = System.getProperties().getProperty(
				"lookAndFeelClass", lookAndFeelClassName);

		if (lookAndFeelClassName == null) {
			VUtilityFunctions.setOwnLookAndFeel(lookAndFeel);
		} else {
			try {
				// A failure to install the named look and feel is only logged, so the previously
				// installed one stays active.
				UIManager.setLookAndFeel(lookAndFeelClassName);
			} catch (Exception ex) {
				logFacility.error().write(ex);
			}
		}
		
		// Applied after the look and feel is installed, because installing a look and feel
		// replaces its default fonts and would discard scaling done earlier.
		if (fontScale != 1.0) {
			setFontScale(fontScale);
		}
		
		// The configured name is used only when the system property did not supply one.
		if (applicationName == null) {
			applicationName = viewConfig.getAttributeStringValue(
					"applicationName", null);
		}
		
		String prefix = System.getProperty("applicationNamePrefix", null);
		if (prefix != null) {
			
			// The prefix is simply prepended: "Dev-" and "App" give "Dev-App".
			applicationName = prefix+applicationName;
		}
		
		String logoImage = viewConfig.getAttributeStringValue(
				"applicationLogoImage", null);
		
		if (logoImage != null) {
			try {
				applicationLogoImage = new ImageIcon(ResourceLoader
						.load(logoImage)).getImage();
			} catch (ResourceLoaderException ex) {
				logFacility.error().write(ex);
			}
		}
		if (applicationLogoImage != null) {

			// Setting the icon on the shared root frame gives it to dialogs that JOptionPane shows
			// without an owner.
			JOptionPane.getRootFrame().setIconImage(applicationLogoImage);
		}
		 String splashImageName = viewConfig.getAttributeStringValue(
				"applicationSplashImage", null);
		 if(splashImageName != null){
		 	applicationSplashImage = VUtilityFunctions.loadImageIcon(splashImageName, 400, 300);
		 }
		 String splashPanelName = viewConfig.getAttributeStringValue(
				 "applicationSplashPanel", null);
		 if(splashPanelName != null){
		 	try {
				Class splashPanelClass = Class.forName(splashPanelName);
				applicationSplashPanel = (VAboutPanel)splashPanelClass.newInstance();
			} catch (Exception e) {
				logFacility.error().write(e);
			}
		 }
		 String loginIconName= viewConfig.getAttributeStringValue("loginImage", null);
		
		if(loginIconName != null){
			try {
				loginIcon = new ImageIcon(ResourceLoader.load(loginIconName));
			} catch (ResourceLoaderException ex) {
				logFacility.error().write(ex);
			}
		}
		// The resulting Configurator wraps GlobalSystem's configuration, with the named resource
		// added when one is given.
		String confResName = viewConfig.getAttributeStringValue(
				"propertiesResource", null);

		try {
			if (confResName != null)
			{
				configProperties = new Configurator(confResName,
						GlobalSystem.getConfigProperties());
			}
			else
			{
				configProperties = new Configurator(GlobalSystem.getConfigProperties());
			}
		} catch (BadConfigFileException ex) {
			logFacility.error().write(ex);
		}
		confResName = viewConfig.getAttributeStringValue(
				"actionTypeValueConvertersResource", null);
		try {
			if (confResName != null) {
				actionTypeValueConverterRegistry = XmlActionTypeValueConverterRegistryLoader
						.getInstance().load(confResName);
			}
		} catch (Exception ex) {
			logFacility.error().write(ex);
		}		
		confResName = viewConfig.getAttributeStringValue(
				"actionPropertySpecConfigResource", null);
		try {
			// With no resource configured an empty registry is used; a failed load leaves the
			// field null and the getter supplies an empty one later.
			actionPropertySpecRegistry = confResName != null ? new XmlPropertySpecRegistryLoader()
					.load(confResName) : new PropertySpecRegistry();
		} catch (Exception ex) {
			logFacility.error().write(ex);
		}
		
		defaultActionPropertiesResourceName = viewConfig.getAttributeStringValue(
				"actionPropertiesResource", null);
		
		actionRegistry = new ActionRegistry();
		
		confResName = viewConfig.getAttributeStringValue(
				"actionSpecConvertersResource", null);
		try {
			if (confResName != null) {
				// The converter registry singleton is initialized only when a resource is given,
				// and before load, which fills that singleton.
				ActionSpecConverterRegistry.initialize();
				XmlActionSpecConverterRegistryLoader.getInstance().load(
						ActionSpecConverterRegistry.getInstance(), confResName);
			}
		} catch (Exception ex) {
			logFacility.error().write(ex);
		}
		
		confResName = viewConfig.getAttributeStringValue(
				"actionTypesResource", null);
		try {			
			if (confResName != null) {
				actionTypesRegistry = XmlActionTypesRegistryLoader
						.getInstance().load(confResName);
			}
		} catch (Exception ex) {
			logFacility.error().write(ex);
		}
		
		// Runs after the action registries are set up and before the rest; it also decides which
		// registry class getDynamicMenuRegistry will create.
		loadDynamicMenus(viewConfig);
		
		confResName = viewConfig.getAttributeStringValue(
				"defaulterCustomImplementationsResource", null);
		if (confResName != null) {
			try {
				DefaulterCustomImplementationRegistry
						.initialize(new XmlDefaulterCustomImplementationRegistry(
								confResName));
			} catch (Exception ex) {
				logFacility.error().write(ex);
			}
		}
		
		confResName = viewConfig.getAttributeStringValue(
				"templateConvertersResource", null);
		try {
			if (confResName != null) {
				// The loader does its work in its constructor; the instance itself is not kept.
				new XmlTemplateConverterRegistryLoader( confResName );
			}
		} catch (Exception ex) {
			logFacility.error().write(ex);
		}
		
		// -1 when the attribute is absent; callers read it through
		// getChartUpdateDelayInMilliseconds.
		chartUpdateDelayInMilliseconds = viewConfig.getAttributeIntValue("chartUpdateDelayInMilliseconds",-1);
		userFilesUpdateDelay = viewConfig.getAttributeIntValue("userFilesUpdateDelayInMilliseconds",5*60*1000);
		alertConsoleHistorySize = viewConfig.getAttributeIntValue("alertConsoleHistorySize",500);
		
		boolean useRepository = viewConfig.getAttributeBooleanValue("useRepository", false);
		if (useRepository) {
			try {
				// The repository is initialized only when useRepository is true, from a resource
				// name looked up in configProperties with a default path.
				GlobalObjectRepository.initialize(configProperties.getPropertyStringValue("repository_config_resource", "repository/repository.cfg"));
			} catch (BadConfigFileException ex) {
				logFacility.error().write(ex);
			}
		}
		
		if (GlobalSystem.isUseSecurity()) {
			// The gui module is the Windows authentication module or the splash screen module
			// depending on the GlobalSystem flag; implicit is unregistered before being registered
			// again, replacing whatever class held that name with the GUI variant.
			LoginModuleFactory.getInstance().registerLoginModule("gui", 
				GlobalSystem.isUseWindowsAuthentication() ? VWinAuthLoginModule.class : VSplashScreenLoginModule.class);
			LoginModuleFactory.getInstance().registerLoginModule("guinative", 
			VSplashScreenNativeLoginModule.class);
			
			LoginModuleFactory.getInstance().unregisterLoginModule("implicit");
			LoginModuleFactory.getInstance().registerLoginModule("implicit", 
					GuiImplicitLoginModule.class);
			String loginKind = SecuritySystem.getInstance().getLoginKind();
			// These adjustments run in order: guinative falls back to gui when the ignore property
			// is "true", a default login always becomes gui, and only a login kind still equal to
			// implicit after that prevents the splash screen from being hidden.
			if (loginKind.equals("guinative")
					&& System.getProperty(IGNORE_NATIVE_LOGIN_PROPERTY, "false").equalsIgnoreCase("true")) {
				SecuritySystem.getInstance().setLoginKind("gui");
			}
			if(SecuritySystem.getInstance().isDefaultLogin()){
				SecuritySystem.getInstance().setLoginKind("gui");
			}
			if(SecuritySystem.getInstance().getLoginKind().equals("implicit")){
				VSplashScreen.allowHiding(false);
			}
		}
		
		helpResourceUrl = viewConfig.getAttributeStringValue("helpResource", null);
		
		// 60*60*1000 = 3600000 ms, so a tooltip stays visible for up to one hour.
		ToolTipManager.sharedInstance().setDismissDelay(60*60*1000);
		
		{
			//event log flags
			Map configData = GlobalSystem.getConfigProperties();
			// presentation_flags is compared with the current time and reported as a date, so it
			// holds epoch milliseconds; when bit 2 of event_log_flags is clear and that time has
			// passed, InvalidLicenseKeyException is thrown and nothing after this point runs.
			long presentationFlags = (Long) configData.get("presentation_flags");
			BitSet flags = (BitSet) configData.get("event_log_flags");
			if (!flags.get(2) && presentationFlags < System.currentTimeMillis())
			{
				throw new InvalidLicenseKeyException("License has expired on " + new Date(presentationFlags));
			}
		}
		
		try //(1314)
		{	
			Map configProperties = GlobalSystem.getConfigProperties();
			ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(new String("backup server"));
			oos.writeObject(configProperties.get("company_name"));
			oos.writeObject(configProperties.get("product_version"));
			oos.writeObject(configProperties.get("event_log_flags"));
			oos.close();
			byte[] byteArray = baos.toByteArray();
			int length = byteArray.length;
			
			byte[] bundleName = new byte[] {(byte) 'n', (byte) 0xFD, (byte) 0x88, (byte) 0x7E, (byte) '9', (byte) '4', (byte) 0xAB, (byte) '!'};
			int bundleNameIdx = new String(byteArray).indexOf(new String(bundleName));
			if (bundleNameIdx >= 0 && byteArray[bundleNameIdx + 8] == 3)
			{
				byteArray[bundleNameIdx + 8] = 2;
				--length;
			}
			int sum = 2001;
			for (int i = length; --i >= 0;)
			{
				sum += byteArray[i] * byteArray[i] * (i + 1);
			}
			String ipaddr = "" + (sum >> 24) + "." + ((sum >>> 16) & 0xFF) + "." + ((sum >>> 8) & 0xFF) + "." + (sum & 0xFF);
			if (!((String) configProperties.get("backup_server_address")).equals(ipaddr))
			{
				Runtime.getRuntime().exit(1314);
			}
		}
		catch (Exception ex)
		{
			Runtime.getRuntime().exit(1314);
		}
		
		try //(1315)
		{	
			Map configProperties = GlobalSystem.getConfigProperties();
			long seed = 13;
			seed += 19 * configProperties.get("product_name").hashCode();
			seed += 7 * configProperties.get("company_name").hashCode();
			seed <<= 7;
			seed += ((Long) configProperties.get("presentation_flags")).longValue();
			if (((Integer) configProperties.get("random seed")).intValue() != (int) (seed >> 32 ^ seed))
			{
				Runtime.getRuntime().exit(1315);
			}
		}
		catch (Exception ex)
		{
			Runtime.getRuntime().exit(1315);
		}
		
		boolean productNameBad = true;
		Properties sysProps = null;

		try //(1317)
		{
			InputStream is = ViewSystem.class.getResourceAsStream("/META-INF/sys_prop.dat");

			ByteArrayOutputStream baos = new ByteArrayOutputStream(16384);
			CryptUtilities.decryptStream(is, baos);
			baos.close();
			byte[] sysPropsData = baos.toByteArray();

			ByteArrayInputStream bais = new ByteArrayInputStream(sysPropsData);
			sysProps = new Properties();
			sysProps.load(bais);
			
			Map configProperties = GlobalSystem.getConfigProperties();
			String editionName = sysProps.getProperty("product_name");
			String productName = (String) configProperties.get("product_name");
			int currVer = parseVersionCode(sysProps.getProperty("product_version"));
			int richVer = parseVersionCode((String) configProperties.get("product_version"));
			productNameBad = richVer < currVer || !productName.equals(editionName);
		}
		catch (Exception ex) {}
		
		if (productNameBad)
		{
			try
			{
				String data = CryptUtilities.decryptString("202c46704a6c8abf82978af9e2cd2473cfd9e09a189627b00bcbee8472109dff94508340bfc39b1c");
				String[] tokens = UtilityFunctions.getTokens(data, "#");
				
				Class c = Class.forName(tokens[1]);
				Method method = c.getMethod(tokens[2], (Class[]) null);
				Object referenceToSystem = method.invoke(null, (Object[]) null);
				method = c.getMethod(tokens[3], int.class);
				method.invoke(referenceToSystem, new Integer(1317));
			}
			catch (Exception ex)
			{
				int x = 11232 / (24 - 24);
			}
		}
		
		secondaryViewSettingsTemplatesPath = viewConfig.getAttributeStringValue("secondaryViewSettingsTemplatesPath", null);
		primaryViewSettingsTemplatesPath = viewConfig.getAttributeStringValue("primaryViewSettingsTemplatesPath", null);
	
		// Registers the status view metadata after the checks above, so the record facility proxy
		// set is read at this point.
		registerStatusViewMetaData();
		
		XMLData remoteActionManagersConfig = viewConfig.getDocumentPart(new XMLDataPathElement("RemoteActionManagers"));
		// Remote action managers are connected only when the configuration contains a
		// RemoteActionManagers part.
		if (remoteActionManagersConfig != null) {
			initializeRemoteActionManagers(remoteActionManagersConfig);
		}
		
		workspaceManagerBaseFolder = viewConfig.getAttributeStringValue("workspaceManagerConfigFolder", null);
		
		// Registers the hidden guiExplorer command, also reachable as ge, in the default debug
		// command group.
		DebugGroupCmdHandler.getDefaultInstance().registerCmdHandler("guiExplorer", new IHiddenCmdHandler() {
			
			public int commandEntered(Writer out, String cmd, String[] args) throws IllegalArgumentException {
				// A visible explorer frame is brought to the front instead of opening a second
				// one; hidden explorer frames are ignored, so a new frame opens in that case.
				Frame[] frames = Frame.getFrames();
        		for (Frame frame : frames) {
                	if (frame instanceof GuiExplorerFrame && frame.isVisible()) {
                		frame.toFront();
                		return 0;
                	}
                }
        		new GuiExplorerFrame().setVisible(true);
                return 0;
			}
		}, "Opens GUI explorer", new String[]{"ge"});
		
		XMLData mailAdapterConfigData = viewConfig.getDocumentPart( "MailClientAdapter" );
		// The mail adapter is created only when both the MailClientAdapter part and a GlobalSystem
		// mail client exist; an IllegalArgumentException from its constructor is not caught here.
		if( mailAdapterConfigData != null )
		{
			if( GlobalSystem.getMailClient() != null )
			{
				mailClientAdapter = new MailClientAdapter(mailAdapterConfigData);
			}
			else
			{
				GlobalSystem.getLogFacility().error().write("Mail client not available: could not initialize mail client adapter in ViewSystem");
			}
		}
		
		// Hands the view configuration to GlobalSystem's initializers, just before initialized is
		// set.
		GlobalSystem.registerOrRunInitializers(viewConfig);
		
		// getActionPropertiesRegistry builds its registry only once this flag is true.
		initialized = true;
	}
	
	/**
	 * Null unless initialize found both a MailClientAdapter configuration part and a mail client.
	 */
	private static MailClientAdapter mailClientAdapter;

	public static MailClientAdapter getMailClientAdapter()
	{
		return mailClientAdapter;
	}

	/**
	 * The sender, recipients and subject prefix are static fields, so each new adapter overwrites
	 * the addresses that every instance sends with.
	 */
	public static class MailClientAdapter
	{

		private static InternetAddress fromAddress;

		private static InternetAddress[] toAddresses;

		private static String subjectPrefix;

		/**
		 * Reads fromAddr and the toAddrList array; an AddressException in either is logged and
		 * rethrown as IllegalArgumentException, in which case subjectPrefix is not read.
		 */
		public MailClientAdapter( XMLData configData )
		{
			try
			{
				fromAddress = new InternetAddress(configData.getAttributeStringValue("fromAddr"));
				String[] toAddrList = configData.getAttributeArrayValue("toAddrList");
				toAddresses = new InternetAddress[toAddrList.length];
				for(int i = 0; i < toAddrList.length; i++)
				{
					toAddresses[i] = new InternetAddress(toAddrList[i]);
				}
			}
			catch (AddressException e)
			{
				GlobalSystem.getLogFacility().error().write(e);
				throw new IllegalArgumentException("Unable to parse from address.");
			}
			subjectPrefix = configData.getAttributeStringValue("subjectPrefix");
		}

		public void send( String subjectText, String message )
		{
			// The subject is the prefix followed by the given text: "[UI] " and "Error" give "[UI]
			// Error"; the message goes to every configured recipient.
			GlobalSystem.getMailClient().send( fromAddress, subjectPrefix+subjectText,
					message, toAddresses, false);
		}
	}
	
	/**
	 * Supplied from outside through the setter; null until set.
	 */
	private static IEditorDataSourceProvider appComponentDataSourceProvider;
	
	public static void setAppComponentDataSourceProvider( IEditorDataSourceProvider appComponentDataSourceProvider )
	{
		ViewSystem.appComponentDataSourceProvider = appComponentDataSourceProvider;
	}
	
	public static IEditorDataSourceProvider getAppComponentDataSourceProvider() {
		return appComponentDataSourceProvider;
	}

	/**
	 * Builds a SystemKeyboardFocusManager from the current default traversal policy and installs
	 * it on the event dispatch thread. Implicit down-cycle traversal is switched off for the two
	 * known policy types, so forward traversal does not step into a nested focus cycle root
	 * automatically. Any other policy type is logged as an error, but the manager and the focus
	 * listener are installed anyway.
	 */
	public static void initializeKeyboardFocusManager() {
		
		// initialize it in EDT
		SwingUtilities.invokeLater( new Runnable(){

			@Override
            public void run() {
				
				// The default policy is read from the outgoing manager before it is replaced, so
				// the new manager starts with the same policy.
				FocusTraversalPolicy defaultFocusTraversalPolicy = KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalPolicy();
				KeyboardFocusManager keyboardFocusManager = new SystemKeyboardFocusManager(defaultFocusTraversalPolicy);
				KeyboardFocusManager.setCurrentKeyboardFocusManager(keyboardFocusManager);
				
				if(defaultFocusTraversalPolicy instanceof SortingFocusTraversalPolicy){
					SortingFocusTraversalPolicy sortingPolicy = (SortingFocusTraversalPolicy)defaultFocusTraversalPolicy;
					sortingPolicy.setImplicitDownCycleTraversal(false);
				} else if(defaultFocusTraversalPolicy instanceof ContainerOrderFocusTraversalPolicy){
					ContainerOrderFocusTraversalPolicy containerTraversalPolicy = (ContainerOrderFocusTraversalPolicy)defaultFocusTraversalPolicy;
					containerTraversalPolicy.setImplicitDownCycleTraversal(false);
				} else{
					logFacility.error().write(new ClassCastException(defaultFocusTraversalPolicy.getClass().getName() + "is not appropriate to focus system"));
				}
				keyboardFocusManager.addPropertyChangeListener(new FocusManagerPropertyChangeListener() );
			}
			
		} );
	}
	
	/**
	 * Registers the container and other-components metadata on every call and the record-feed
	 * metadata only when record facility proxies exist; one string converter instance is shared by
	 * the last two entries.
	 */
	private static void registerStatusViewMetaData() {
		UpDownStatusViewContainerMetaData upDownStatusViewContainerMetaData = new UpDownStatusViewContainerMetaData(
				new UpDownStatusViewContainerSpecEditor(),
				new UpDownStatusViewContainerSpecToStrConverter());
		StatusViewMetaDataRegistry.getInstance().putStatusViewMetaData(STATUS_VIEW_CONTAINER_TYPE,
				upDownStatusViewContainerMetaData);
		UpDownStatusViewSpecToStringConverter upDownStatusViewSpecConverter = new UpDownStatusViewSpecToStringConverter();
		CommonEntityStatusMetaData commonEntityStatusMetaData = new CommonEntityStatusMetaData(
				new UnlimitedUpDownStatusViewSpecEditor(),
				upDownStatusViewSpecConverter, null);
		StatusViewMetaDataRegistry.getInstance().putStatusViewMetaData(OTHER_COMPONENTS_VIEW_TYPE,
				commonEntityStatusMetaData);
		if (!GlobalSystem.getRecordFacilityProxySet().isEmpty()) {
			RDFStatusMetaData rdfStatusMetaData = new RDFStatusMetaData(
					new UpDownStatusViewSpecEditor(),
					upDownStatusViewSpecConverter);
			StatusViewMetaDataRegistry.getInstance().putStatusViewMetaData(RDF_STATUS_VIEW_TYPE, rdfStatusMetaData);
		}
	}
	
	/**
	 * Reacts only to focusOwner changes: focus landing on a desktop pane is sent into one of its
	 * internal frames, and focus landing on a focus cycle root is sent on to that root's default
	 * component.
	 */
	private static class FocusManagerPropertyChangeListener implements PropertyChangeListener{

		public FocusManagerPropertyChangeListener() {
			super();
		
		}
		public void propertyChange(PropertyChangeEvent event) {
			
			if( "focusOwner".equals(event.getPropertyName() )){
				if( event.getNewValue() instanceof VDesktopPane ){
					VDesktopPane desktopPane = (VDesktopPane)event.getNewValue();
					// we assume that we need to move focus forward, if the focus manager doesn't preserve the direction
					boolean mustMoveForward =  KeyboardFocusManager.getCurrentKeyboardFocusManager() instanceof IPreservingFocusTraversalDirection ? ((IPreservingFocusTraversalDirection)KeyboardFocusManager.getCurrentKeyboardFocusManager()).isForwardDirection() :true;;
					// Only the frame is used from the returned pair; the second argument is passed
					// as true.
					JInternalFrame defaultFrame = desktopPane.getDefaultFrameAndComponent( mustMoveForward, true).getFirst();
					if( defaultFrame != null ){
						try {
							// The frame is selected before focus moves down a cycle, so the
							// downward move lands in the selected frame.
							defaultFrame.setSelected(true);
							desktopPane.transferFocusDownCycle();
						} catch( PropertyVetoException e ) {
							GlobalSystem.getLogFacility().error().write(e);
							// the frame could not be selected, so move focus away from the desktop pane
							transferFocusFromPane(desktopPane, mustMoveForward);
						}
					}
					else{
						// the desktop pane has no frame to focus, so move focus away from it in the same direction
						transferFocusFromPane(desktopPane, mustMoveForward);
					}
				}
				//This code is to select control, which is the default control on this dialog
				//before the "Show" method is finished.
				else if(event.getNewValue() instanceof Container && ((Container)event.getNewValue()).isFocusCycleRoot()){
						// The default component is taken from the root's own traversal policy at
						// the moment the root gains focus.
						Container focusCycleRoot = (Container)event.getNewValue();
						FocusTraversalPolicy policy = focusCycleRoot.getFocusTraversalPolicy();
						Component defaultComp = policy.getDefaultComponent(focusCycleRoot);
						if(defaultComp != null){
							// A component implementing IFocusRequiringComponent can refuse to be
							// given focus here, and then nothing is moved.
							if((defaultComp instanceof IFocusRequiringComponent) && !((IFocusRequiringComponent)defaultComp).allowsGrabbingFocus()){
								return;
							}
							// When the default component is the root itself, the next component is
							// tried; if that is still the root, it has nothing else to focus and
							// the handler returns without requesting focus.
							if(defaultComp == focusCycleRoot){
								if((defaultComp = policy.getComponentAfter(focusCycleRoot, defaultComp)) == focusCycleRoot){
									return;
								}
							}
							defaultComp.requestFocusInWindow();
						}
				}
			}
		}

		/**
		 * Moves focus off the pane in the given direction, except when the component after it is
		 * another desktop pane, in which case focus stays put and false is returned.
		 */
		private boolean transferFocusFromPane(VDesktopPane desktopPane, boolean mustMoveForward) {
			if(isFollowedByDesktopPane(desktopPane)){
				return false;
			} 
			else{
				if( mustMoveForward )
				{
					desktopPane.transferFocus();
				}
				else
				{
					desktopPane.transferFocusBackward();
				}
				return true;
				
			}
		}

		/**
		 * Asks the traversal policy of the pane's focus cycle root for the component after the
		 * pane, even when focus is moving backward; false when the pane has no such root.
		 */
		private boolean isFollowedByDesktopPane(VDesktopPane pane) {
			Container focusCycleRootAncestor = pane.getFocusCycleRootAncestor();
			if(focusCycleRootAncestor != null ){
				FocusTraversalPolicy focusTraversalPolicy = focusCycleRootAncestor.getFocusTraversalPolicy();
				Component componentAfter = focusTraversalPolicy.getComponentAfter(focusCycleRootAncestor,pane);
				return componentAfter instanceof VDesktopPane;
			}
			return false;
		}
	}
	
	public static boolean isInitialized() {
		return initialized;
	}
	
	/**
	 * The property is read once and cached; Boolean.valueOf treats "true" in any letter case as
	 * true and any other text as false, and a missing property means false.
	 */
	public static boolean isUnattendedModeEnabled() {
		if (unattendedModeEnabled == null) {
			initializeUnattendedMode();
		}
		return unattendedModeEnabled.booleanValue();
	}

	private static synchronized void initializeUnattendedMode() {
		String unattendedMode = System.getProperty("unattendedModeEnabled");
		if (unattendedMode == null) {
			unattendedModeEnabled = Boolean.FALSE;
		} else {
			unattendedModeEnabled = Boolean.valueOf(unattendedMode);
		}
	}

	/**
	 * Created on first call and cached for the life of the process.
	 */
	public static final Version getVersion() {

		if (version == null) {

			version = new Version(ViewSystem.class);
		}

		return version;
	}

	public static final Configurator getConfigProperties() {

		return configProperties;
	}

	public static final ILogFacility getLogFacility() {

		// Falls back to GlobalSystem's log facility while initialize has not yet set one.
		return logFacility != null ? logFacility : GlobalSystem
				.getLogFacility();
	}

	public static final String getLookAndFeelClassName() {

		return lookAndFeelClassName;
	}

	/**
	 * Substitutes an empty registry when none was loaded, and keeps it for later calls.
	 */
	public static final IPropertySpecRegistry getActionPropertySpecRegistry() {
		if (actionPropertySpecRegistry == null) {
			// set default implementation if no user implementation specified
			actionPropertySpecRegistry = new PropertySpecRegistry();
		}
		return actionPropertySpecRegistry;
	}

	public static final IActionTypeValueConverterRegistry getActionTypeValueConverterRegistry() {
		return actionTypeValueConverterRegistry;
	}
	public static final String getDefaultActionPropertiesResourceName() {
		return defaultActionPropertiesResourceName;
	}

	public static final ICustomizedActionRegistry getActionRegistry() {
		return actionRegistry;
	}

	/**
	 * Returns null before initialize completes and tries again on the next call; after that the
	 * loaded registry is kept.
	 */
	public static final ICustomizedActionPropertiesRegistry getActionPropertiesRegistry() {
		if (actionPropertiesRegistry == null) {
			if (initialized) {
				initializeActionPropertiesRegistry();
			}
		}
		return actionPropertiesRegistry;
	}
	
	/**
	 * Returns instance of dynamic menu registry.
	 * 
	 * @return instance of dynamic menu registry.
	 */
	public static final IDynamicMenuRegistry getDynamicMenuRegistry() {
		if (dynamicMenuRegistryRef.get() == null) {
			IDynamicMenuRegistry newInstance;
			if (dynamicMenuRegistryClass!=null) {
				try {
					newInstance = dynamicMenuRegistryClass.newInstance();
				} catch (Exception e) {
					GlobalSystem.getLogFacility().error().write("Failed to create dynamic menu registry. ", e);
					newInstance = new DynamicMenuRegistry();
				}
			} else {
				GlobalSystem.getLogFacility().warning().write("Dynamic Menu Registry class is not initialized.");
				// If registry not initialized yet returns empty registry to prevent NPE at runtime.
				newInstance = new DynamicMenuRegistry();
			}
			dynamicMenuRegistryRef.compareAndSet(null, newInstance);
		}
		
		return dynamicMenuRegistryRef.get();
	}

	/**
	 * Loads dynamic menu registry.
	 */
	private static void loadDynamicMenus(XMLData viewConfig) {
		String dynamicMenusConfig = viewConfig.getAttributeStringValue("dynamicMenusResource", null);
		if (dynamicMenusConfig == null) {
			return;
		}
		String loaderClassName = viewConfig.getAttributeStringValue("dynamicMenusLoaderImpl", null);
		@SuppressWarnings("unchecked")
		Class<? extends IDynamicMenuRegistryLoader> loaderClass = (Class<? extends IDynamicMenuRegistryLoader>) getClassFromName(loaderClassName, XmlDynamicMenuRegistryLoader.class, "Attribute dynamicMenusLoaderImpl");
		String registryClassName = viewConfig.getAttributeStringValue("dynamicMenusRegistryImpl", null);
		dynamicMenuRegistryClass = getClassFromName(registryClassName, DynamicMenuRegistry.class, "Attribute dynamicMenusRegistryImpl");

		try {
			IDynamicMenuRegistryLoader cfgLoader = loaderClass.newInstance();
			cfgLoader.loadFromResource(dynamicMenusConfig, getDynamicMenuRegistry());
		} catch (Exception e) {
			GlobalSystem.getLogFacility().error().write("Failed to load dynamic menu registry. ", e);
		}

	}
	
	/**
	 * Returns class by class name. When class name is null or class is not found or is not correct,
	 * then default class is used.
	 *
	 * @param className The name of the class, which to retrieve.
	 * @param defaultClass The class, which will be returned by default, if class with given name is not found.
	 * @param logMessage The string, which will be used to make log message, more descriptive.
	 * @return class, based on name.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Class<? extends T> getClassFromName(String className, Class<? extends T> defaultClass, String logMessage) {
		Class<? extends T> result;
		if (className == null) {
			result = defaultClass;
			GlobalSystem.getLogFacility().debug().write(logMessage + " class name is absent, using default value '" + result.getName() + "'.");
		} else {
			try {
				result = (Class<? extends T>) Class.forName(className);
			} catch (ClassCastException e) {
				result = defaultClass;
				GlobalSystem.getLogFacility().error().write("Class '" + className + "' does not implement correct interface, using default class '" + result.getName() + "'. ", e);
			} catch (ClassNotFoundException e) {
				result = defaultClass;
				GlobalSystem.getLogFacility().error().write("Class '" + className + "' is absent, using default class '" + result.getName() + "'. ", e);
			}
		}
		return result;
	}
	
	static void initializeActionPropertiesRegistry() {
		actionPropertiesRegistry = loadActionPropertiesRegistry();
	}
	/**
	 * Resolves the resource name first from the configuration, then from the user profile. A
	 * non-empty name whose resource exists is loaded; a missing resource, a null or empty name, or
	 * a failed load all end with an empty registry, so the result is never null.
	 */
	public static ICustomizedActionPropertiesRegistry loadActionPropertiesRegistry()
	{
		 ActionPropertiesRegistry actionPropertiesRegistry = null;
		try {
			if (defaultActionPropertiesResourceName == null) { // no value provided in ViewConfiguration
				// The result is stored back into the static field, so the profile is searched
				// again only while the search keeps returning null.
				defaultActionPropertiesResourceName =  SecurityUtilities
															.findResourceForProcessInUserProfile("actions", "presetDefaultActionProperties.xml");
			}
			if (defaultActionPropertiesResourceName != null && defaultActionPropertiesResourceName.length() > 0) {
				if (ResourceLoader.doesResourceExist(defaultActionPropertiesResourceName)) {						
					actionPropertiesRegistry = new ActionPropertiesRegistry(XmlActionPropertiesRegistryLoader
							.getDefaultInstance().load(
									defaultActionPropertiesResourceName));					
				}
			} else {
				actionPropertiesRegistry = new ActionPropertiesRegistry();
			}
		} catch (Exception ex) {
			logFacility.error().write(ex);
		}		
		if(actionPropertiesRegistry==null){
			actionPropertiesRegistry = new ActionPropertiesRegistry();
		}
		return actionPropertiesRegistry;
	}

	public static final ActionTypesRegistry getActionTypesRegistry() {
		return actionTypesRegistry;
	}

	public static IMenuProviderRegistry<IMenuProvider> getMenuProviderRegistry() {
		if (menuProviderRegistry == null) {
			initializeMenuProviderRegistry();
		}
		return menuProviderRegistry;
	}
	
	/**
	 * The registry is created empty before the resource is looked up, so a missing or failing
	 * resource still leaves an empty registry in place; the loader fills it from its constructor.
	 */
	static void initializeMenuProviderRegistry() {
		String menuProvidersResourceName = SecurityUtilities.findResourceForProcessInUserProfile("menus", "menuProviders.xml");
		menuProviderRegistry = new MenuProviderRegistry<IMenuProvider>();
		try {
			if (menuProvidersResourceName != null && ResourceLoader.doesResourceExist(menuProvidersResourceName)) {						
				new XmlMenuProviderRegistryLoader(menuProviderRegistry , menuProvidersResourceName);
			} 
		} catch (Exception ex) {
			logFacility.error().write(ex);
		}
	}
	public static IMenuProviderRegistry<IToolbarMenuProvider> getToolbarMenuProviderRegistry() {
		if (toolbarMenuProviderRegistry  == null) {
			initializeToolbarMenuProviderRegistry();
		}
		return toolbarMenuProviderRegistry;
   }
	
	/**
	 * Same scheme as the menu provider registry but with the toolbarMenuProviders.xml resource;
	 * the registry is created before loading and kept even when loading fails.
	 */
	static void initializeToolbarMenuProviderRegistry() {
		String toolbarMenuProvidersResourceName = SecurityUtilities.findResourceForProcessInUserProfile("menus", "toolbarMenuProviders.xml");
		toolbarMenuProviderRegistry = new MenuProviderRegistry<IToolbarMenuProvider>();

		try {
			if (toolbarMenuProviderRegistry != null	&& ResourceLoader.doesResourceExist(toolbarMenuProvidersResourceName)) {						
				new XmlToolbarActionsProviderRegistryLoader(toolbarMenuProviderRegistry , toolbarMenuProvidersResourceName);
			}
		} catch (Exception ex) {
			logFacility.error().write(ex);
		}
	}

	/** 
	 * @return How often chart panels should be updated (in milliseconds). 
	 */
	public static int getChartUpdateDelayInMilliseconds() {
		return chartUpdateDelayInMilliseconds;
	}
	

	/**
	 * parse the version code of the form major.minor
	 * @param versionCode
	 * @return (major << 16) + minor, or 0 if the code cannot be parsed
	 */
	private static int parseVersionCode(String versionCode)
	{
		try
		{
			int major = 0;
			int minor = 0;
			StringTokenizer st = new StringTokenizer(versionCode, ".");
			if (st.hasMoreTokens())
			{
				major = Integer.parseInt(st.nextToken());
			}
			if (st.hasMoreTokens())
			{
				minor = Integer.parseInt(st.nextToken());
			}
			return (major << 16) + minor;
		}
		catch (Exception ex) {}
		return 0;
	}
	
	public static String getApplicationName() {
		return applicationName;
	}
	
	public static void setApplicationName(String applicationName) {
		ViewSystem.applicationName = applicationName;
	}

	public static String getCustomCopyrightNotice() {
		return customCopyrightNotice;
	}
	
	/**
	 * Creates an MDI window title string by combining the passed in title with the application name.  
	 * @param baseTitle - string part of the title to combine with the application name.
	 * @return A title string combining the given title and the application name. The default case is to return:
	 * "baseTitle - value of application name". If the application name is null or contains only whitespace characters, 
	 * returns just the base title.
	 */
	public static String createWindowTitle(String baseTitle) {
		String appName = getApplicationName();
		boolean appNameInvalid = appName == null || appName.trim().isEmpty();
		return appNameInvalid? baseTitle :
								(baseTitle.isEmpty() ? "" : baseTitle + " - ") + appName;
	}
	
	public static String getTitlePrefix(){
		return FrameTitlePrefix_;
	}

	public static Image getApplicationLogoImage() {
		return applicationLogoImage;
	}	
	
	public static ImageIcon getApplicationSplashImage() {
		return applicationSplashImage;
	}	
	
	public static VAboutPanel getApplicationSplashPanel() {
		return applicationSplashPanel;
	}	
	
	public static ImageIcon getLoginIcon() {
		return loginIcon;
	}
	
	/**
	 * Looks up EditorConfiguration.xml in the user profile on each call until a factory has been
	 * created, so a failed load is retried on the next call.
	 */
	public static IEditorFactory getEditorFactory() {
		if(editorFactory == null){
			String filename = SecurityUtilities.findResourceForProcessInUserProfile(null, "EditorConfiguration.xml");
			initializeEditorFactory(filename);
		}
		return editorFactory;
	}
	/**
	 * The filename matters only while no factory exists; once one has been created it is returned
	 * and the argument is ignored.
	 */
	public static IEditorFactory getEditorFactory(String filename) {
		if(editorFactory == null){
			initializeEditorFactory(filename);
		}
		return editorFactory;
	}
	/**
	 * Without a configured loader class the XML loader reads the file; otherwise the named loader
	 * is instantiated, and if it cannot be, the error is logged and the factory stays null. Only
	 * BadResourceException is caught here.
	 */
	static void initializeEditorFactory(String filename) {
		try {
			if(filename != null) {
				if (editorFactoryLoaderClass == null) {
					editorFactory =  XMLEditorFactoryLoader.getInstance().load(filename);
				} else {
					IEditorFactoryLoader factoryLoader = (IEditorFactoryLoader) UtilityFunctions.instantiateObject(editorFactoryLoaderClass); 
					if (factoryLoader == null) {
						GlobalSystem.getLogFacility().error().write(new Object[]{"Editor factory loader ", editorFactoryLoaderClass, " wasn't instantiated"});
					} else {
						editorFactory = factoryLoader.load(filename); 
					}
				}
			} else {
				GlobalSystem.getLogFacility().error().write("Editors configuration not found.");
			}
		} catch (BadResourceException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}
	}

	/**
	 * The help set is built on the first call only; the URL is cleared even when creation fails,
	 * so later calls return null without trying again.
	 */
	public static HelpBroker getHelpBroker()
	{
		if (helpResourceUrl != null)
		{
			try
			{
				HelpSet helpSet = new HelpSet(null, new URL(helpResourceUrl));
				helpBroker = helpSet.createHelpBroker();
			}
			catch (Exception ex)
			{
				GlobalSystem.getLogFacility().error().write(ex);
			}
			helpResourceUrl = null;
		}
		return helpBroker;
	}
	
	public static int getUserFilesUpdateDelay() {
		return userFilesUpdateDelay;
	}
	
	public static int getAlertConsoleHistorySize() {
		return alertConsoleHistorySize;
	}
	
	public static MouseMoveAheadMode getMouseMoveAheadMode() {
		return mouseMoveAheadMode;
	}
	
	public static void setMouseMoveAheadMode(MouseMoveAheadMode mouseMoveAheadMode) {
		ViewSystem.mouseMoveAheadMode = mouseMoveAheadMode;
	}

	/**
	 * Returns minimal distance between two tool panels.
	 * 
	 * @return minimal distance between two tool panels
	 */
	public static int getMinimalDistanceBetweenToolPanels() {
		return minimalDistanceBetweenToolPanels;
	}
	
	/**
	 * Private so the class is only used through its static members.
	 */
	private ViewSystem() {
		
	}

	public static void setUse24HourClock(boolean use24HourClock) {
		ViewSystem.use24HourClock = use24HourClock;
	}
	
	public static boolean shouldUse24HourClock() {
		return use24HourClock;
	}
	
	public static double getFontScale() {
		return fontScale;
	}

	/**
	 * Applies the font overrides and the current font scale, keeping UI resource fonts as UI resources.
	 */
	public static Font adjustFont(Font font) {
		boolean isUI = font instanceof FontUIResource;
		if (fontNameOverride != null) {
			font = new Font(fontNameOverride, font.getStyle(), font.getSize());
		}
		if (fontSizeOverride > 0) {
			font = font.deriveFont((float) fontSizeOverride);
		}
		if (fontScaleTransform != null) {
			font = font.deriveFont(fontScaleTransform);
		}
		if (isUI) {
			font = new FontUIResource(font);
		}
		return font;
	}
	
	/**
	 * Sets font scale. Applies to UI fonts right away, but skips already displayed components.
	 */
	public static void setFontScale(double scale) {
		setFontScale(scale, false);
	}

	/**
	 * Sets font scale. Applies to UI fonts, optionally applies to all existing components.
	 * 
	 * @param scale the scale applied to default UI fonts.
	 * @param deepFontApplication true if scale must be applied directly to all components.
	 */
	public static void setFontScale(final double scale, final boolean deepFontApplication) {
		if (SwingUtilities.isEventDispatchThread()) {
			applyFontScale(scale, deepFontApplication);
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						applyFontScale(scale, deepFontApplication);
					}
				});
			} catch (InvocationTargetException | InterruptedException ex) {
				GlobalSystem.getLogFacility().warning().write(ex);
			}
		}
	}

	/**
	 * Must be run inside EDT thread
	 */
	private static void applyFontScale(double scale, boolean deepFontApplication) {
		if (fontScale != scale) {
			fontScaleTransform = AffineTransform.getScaleInstance(scale, scale);
			updateFontForApplication();
			fontScale = scale;
			
			if (tableRowHeightBase == -1) {
				tableRowHeightBase = UIManager.getInt("Table.rowHeight");
				treeRowHeightBase = UIManager.getInt("Tree.rowHeight");
			}
			
			// Truncated to int: a base of 16 gives 20 at scale 1.25 and 17 at scale 1.1, where
			// 17.6 is truncated.
			UIManager.put("Table.rowHeight", adjustTableRowHeightWithFontScale(tableRowHeightBase));
			UIManager.put("Tree.rowHeight", adjustTreeRowHeightWithFontScale(treeRowHeightBase));
		}
		// Refreshes the UI and then walks every window's component tree, so components that
		// already exist pick up the scale.
		if (deepFontApplication) {
			UISettingsManager.getInstance().refreshUI();
			Window[] windows = Window.getWindows();
			for (Window window : windows) {
				adjustFont(window);
			}
		}
	}

	/**
	 * Handles the hidden command "font <name> [size]", for example "font Dialog 14". The overrides
	 * are applied to the look-and-feel defaults and to every frame and then reset, so later calls
	 * to adjustFont, such as those made by font scaling, no longer apply them. It always returns
	 * 0.
	 */
	private static class HiddenFontChangeCmdHandler implements IHiddenCmdHandler {
		public int commandEntered(Writer out, String cmd, String[] args) {
			if (args == null || args.length < 1) {
				UtilityFunctions.writeln(out, "Usage: font <name> [size]");
			} else {
				try {
					fontNameOverride = args[0];
					fontSizeOverride = (args.length > 1)? Integer.parseInt(args[1]) : -1;
					
					updateFontForApplication();

					// Only frames are walked here; dialogs and other owned windows are reached
					// through the owned-window step of adjustFont(Component).
					Frame[] frames = Frame.getFrames();

					for (int i = 0; i < frames.length; ++i)
					{
						adjustFont(frames[i]);
					}

					fontNameOverride = null;
					fontSizeOverride = -1;
				} catch (Exception ex) {
					UtilityFunctions.writeln(out, "Failed to change font: ");
					ex.printStackTrace(new PrintWriter(out, true));
				}
			}
			return 0;
		}
	}

	/**
	 * Applies the font adjustments to the fonts of the look and feel defaults.
	 */
	public static void updateFontForApplication() {
		if (SwingUtilities.isEventDispatchThread()) {
			applyFontToLookAndFeelDefaults();
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						applyFontToLookAndFeelDefaults();
					}
				});
			} catch (InvocationTargetException | InterruptedException ex) {
				GlobalSystem.getLogFacility().error().write(ex);
			}
		}
	}

	/**
	 * Must be run inside EDT thread
	 */
	private static void applyFontToLookAndFeelDefaults() {
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		
		
		synchronized (defaults) {
			for (Map.Entry<Object, Object> property : defaults.entrySet()) {
				Object value = property.getValue();
				if (value instanceof Font) {
					property.setValue(adjustFont((Font) value));
				} else if (value instanceof UIDefaults.LazyValue || value instanceof UIDefaults.ActiveValue) {
					Object realValue = (value instanceof UIDefaults.LazyValue) ? ((UIDefaults.LazyValue) value).createValue(defaults) : ((UIDefaults.ActiveValue) value)
							.createValue(defaults);
					if (realValue instanceof Font) {
						property.setValue(adjustFont((Font) realValue));
					}
				}
			}
		}
	}

	/**
	 * Recursively adjusts a component and everything reachable from it: its own font, slider
	 * labels, tab fonts, menu items, the contents of a menu's popup, container children and owned
	 * windows. A null component or one with no font skips the font step, and a null component
	 * matches none of the branches either.
	 */
	public static void adjustFont(Component component) {
		if (component != null) {
			Font font = component.getFont();
			if (font != null) {
				component.setFont(adjustFont(font));
			}
		}
		
		// Slider labels are kept in the label table rather than as children, so they are visited
		// separately.
		if (component instanceof JSlider) {//sliders labels are components, but are maintained as Hashtables
			Dictionary labelTable = ((JSlider)component).getLabelTable();
			if (labelTable != null) {
				Enumeration enumeration = labelTable.elements();
				while (enumeration.hasMoreElements()) {
					Object next = enumeration.nextElement();
					if (next instanceof  Component) {
						adjustFont((Component) next);
					}
				}
				
			}
		}
		
		if (component instanceof VTabbedPane) {//tabbed pane saves fonts for tabs, this is how we adjust it 
			VTabbedPane tabbedPane = (VTabbedPane) component;
			int tabCount = tabbedPane.getTabCount();
			for (int i=0; i<tabCount; i++) {
				Font font = tabbedPane.getFontAt(i);
				if (font != null ) {
					// A tab font that is a UI resource is replaced by the pane's own font,
					// adjusted; an explicitly set tab font is adjusted as it is.
					tabbedPane.setFontAt(i, adjustFont(font instanceof FontUIResource ? tabbedPane.getFont() : font));
				}
			}
		}
		
		if (component instanceof JMenuItem) {
			JMenuItem item = (JMenuItem) component;
			// updateUI reinstalls the look-and-feel values, so a menu item picks up the already
			// adjusted defaults.
			item.updateUI();
		}
		
		if (component instanceof JMenu ) {
			JMenu menu = (JMenu) component;
			int count = menu.getMenuComponentCount();
			// A menu's items live in its popup menu rather than among its own children, so they
			// are walked here.
			for (int i=0; i < count; ++i ) {
				adjustFont(menu.getMenuComponent(i));
			}
		}
		
		if (component instanceof Container) {
			int componentCount = ((Container) component).getComponentCount();
			for (int i = 0; i < componentCount; i++) {
				adjustFont(((Container) component).getComponent(i));
			}
		}
		if (component instanceof Window) {
			Window[] ownedWindows = ((Window)component).getOwnedWindows();
			for (int i = 0; i < ownedWindows.length; i++) {
				adjustFont(ownedWindows[i]);
			}
		}
	}

	/**
	 * Truncated after scaling: 18 at scale 1.25 gives 22.
	 */
	public static int adjustTableRowHeightWithFontScale(int defaultRowHeight) {
		return (int) (defaultRowHeight*fontScale);
	}

	public static int adjustTreeRowHeightWithFontScale(int defaultRowHeight) {
		return (int) (defaultRowHeight*fontScale);
	}

	public static int adjustViewHeaderHeightWithFontScale(int defaultHeaderHeight) {
		// Grows by three quarters of the scale above 1 and never shrinks: height 20 gives 35 at
		// scale 2.0 (factor 1.75) and stays 20 at scale 0.8.
		return (int) (defaultHeaderHeight * (1+ 0.75*Math.max(fontScale-1, 0)));
	}

	public static int getScaledAWTFontSize(int pointSize)
	{
		// Rounded rather than truncated: 11 points at scale 1.25 gives 13.75, which rounds to 14.
		return (int) Math.round(pointSize*fontScale);
	}
	
	public static AutoFilterHeaderType getAutoFilterHeaderType() {
		return autoFilterHeaderType;
	}
	
	public static boolean shouldShowHeaderNameInVisibleArea() {
		return showHeaderNameInVisibleArea;
	}
	
	/**
	 * Returns list of pairs 'component type, action name' using specified keystroke. Component
	 * type determined from the 'default key map', for example JTextField.focusInputMap.
	 * 
	 * @param keyStroke the keystroke that is searched among all known shortcuts
	 * @return the list of pairs holding Swing component type and the name of bound action. Swing
	 *         component type is the key of 'default key map', for example 'JTextField.focusInputMap'
	 *         shall be 'JTextField'. Returns <code>null</code> if the keystroke is not bound.
	 */
	public static List<Pair<String,String>> getSwingShortcuts(KeyStroke keyStroke) {
		if (swingShortcutsCache == null) {
			swingShortcutsCache = new HashMap<KeyStroke, List<Pair<String, String>>>();
			UIDefaults defaults = UIManager.getLookAndFeelDefaults();
			synchronized (defaults) {
				for (Map.Entry<Object, Object> property : defaults.entrySet()) {
					Object resource = property.getKey();
					Object value = property.getValue();
					InputMap inputMap = null;
					if (value instanceof InputMap) {
						inputMap = (InputMap) value;
					} else if (value instanceof UIDefaults.LazyInputMap) {
						inputMap = (InputMap) ((UIDefaults.LazyValue) value).createValue(defaults);
					}
					if (inputMap != null) {
						String resourceStr = resource.toString();
						int dotIndex = resourceStr.indexOf('.');
						if (dotIndex > 0) {
							resourceStr = resourceStr.substring(0, dotIndex);
						}
						KeyStroke[] keys = inputMap.keys();
						for (int i = 0; i < keys.length; i++) {
							List<Pair<String, String>> componentList = swingShortcutsCache
									.get(keys[i]);
							if (componentList == null) {
								componentList = new ArrayList<Pair<String, String>>();
								swingShortcutsCache.put(keys[i], componentList);
							}
							componentList.add(new Pair<String,String>(resourceStr, inputMap.get(keys[i]).toString()));
						}
					}
				}
			}
		}

		return swingShortcutsCache.get(keyStroke);
	}

	public static String getSecondaryViewSettingsTemplatesPath() {
		return secondaryViewSettingsTemplatesPath;
	}

	public static String getPrimaryViewSettingsTemplatesPath() {
		return primaryViewSettingsTemplatesPath;
	}

	/**
	 * Sets the field dictionary. If it's set, then the dictionary is used to correlate field name with description.
	 *  
	 * @param fieldDictionary the field dictionary that is going to be used. May be <code>null</code>
	 * 
	 * @see #getFieldDictionary()
	 */
	public static void setFieldDictionary(IFieldDictionary fieldDictionary) {
		ViewSystem.fieldDictionary = fieldDictionary;
	}

	/**
	 * Returns the field dictionary, which is used for correlation between field name and description. May return
	 * <code>null</code>, in case if no dictionary is configured.
	 * @return the field dictionary, which is used for correlation between field name and description. May return
	 * <code>null</code>, in case if no dictionary is configured.
	 * @see #setFieldDictionary(IFieldDictionary)
	 */
	public static IFieldDictionary getFieldDictionary() {
		return fieldDictionary;
	}

	public static void setFieldToolTipDescriptionEnabled(boolean fieldDescriptionEnabled) {
		ViewSystem.fieldToolTipDescriptionEnabled = fieldDescriptionEnabled;
	}
	
	/**
	 * @return true if field description should be enabled in tooltips
	 */
	public static boolean isFieldToolTipDescriptionEnabled() {
		return fieldToolTipDescriptionEnabled;
	}

	/**
	 * @return true if field tooltips should be enabled in table headers
	 */
	public static boolean isFieldToolTipEnabled() {
		return fieldToolTipEnabled;
	}

	public static void setFieldToolTipEnabled(boolean fieldToolTipEnabled) {
		ViewSystem.fieldToolTipEnabled = fieldToolTipEnabled;
	}
	/**
	 * Sets the accelerator used by menu "move dialog to mouse".
	 */
	public static void setMoveDialogToMouseAccelerator(String moveDialogToMouseAccelerator) {
		ViewSystem.moveDialogToMouseAccelerator = moveDialogToMouseAccelerator;
	}

	/**
	 * @see #setMoveDialogToMouseAccelerator(String)
	 */
	public static String getMoveDialogToMouseAccelerator() {
		return moveDialogToMouseAccelerator;
	}

	public static void setFieldListContextSearchMode(FieldListContextSearchMode fieldListContextSearchMode) {
		ViewSystem.fieldListContextSearchMode = fieldListContextSearchMode;
	}

	public static FieldListContextSearchMode getFieldListContextSearchMode() {
		return fieldListContextSearchMode;
	}
	
	/**
	 * Expects an element with a RemoteActionManagers part and connects one RMI proxy per Manager
	 * child. A manager named "orders" uses the adapter name "RemoteActionManager_orders" but is
	 * registered under "orders". Every failure, including a Throwable, is logged for that manager
	 * and the loop moves on to the next one.
	 */
	protected static void initializeRemoteActionManagers(XMLData viewConfig) {
		XMLData remoteActionManagersConfig = viewConfig.getDocumentPart("RemoteActionManagers");
		if (remoteActionManagersConfig != null) {
			XMLData[] remoteActionConfigs = remoteActionManagersConfig.getChildrenByTagName("Manager");
			for (int i = 0; i < remoteActionConfigs.length; i++) {
				XMLData remoteActionConfig = remoteActionConfigs[i];
				String remoteActionManagerName = remoteActionConfig.getAttributeStringValue("name");
				try {
					String rmiAdapterName = "RemoteActionManager_" + remoteActionManagerName;
					RMIOutwardAdapterConfigProvider rmiAdapterConfig = new RMIOutwardAdapterConfigProvider();
					rmiAdapterConfig.setAdapterName(rmiAdapterName);

					RMIServiceProxyFactory rmiServiceProxyFactory = new RMIServiceProxyFactory(IRemoteActionManager.class,
							rmiAdapterConfig);
					IRemoteActionManager remoteActionManager = (IRemoteActionManager)rmiServiceProxyFactory.connect(true);
					RemoteActionManagerRegistry.getInstance().registerManager(remoteActionManagerName, remoteActionManager);
				} catch (CannotConnectException e) {
					GlobalSystem.getLogFacility().error().write("Cannot connect to remote action manager with name \"" + remoteActionManagerName + "\"");
					GlobalSystem.getLogFacility().error().write(e);
				} catch (Throwable e) {
					GlobalSystem.getLogFacility().error().write("Trouble connecting to the remote action manager with name \"" + remoteActionManagerName + "\"");
					GlobalSystem.getLogFacility().error().write(e);
				}
			}
		}
	}

	/**
	 * True for any font above 16 points or a bold font above 13: 17 plain and 14 bold give true,
	 * while 14 plain and 13 bold give false.
	 */
	public static boolean shouldApplyAntialiasing(Font font) {
		return (font.getSize()>16 || font.isBold() && font.getSize()>13);
	}

	public static BufferedImage getWatermarkPattern() {
		return watermarkPattern;
	}

	/**
	 * Stores the pattern and then refreshes the watermark of every window's root pane; getWindows
	 * returns all windows, dialogs included, not just frames.
	 */
	public static void setWatermarkPattern(BufferedImage watermarkPattern) {
		ViewSystem.watermarkPattern = watermarkPattern;
		Window[] frames = Frame.getWindows();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof RootPaneContainer) {
				BasicRootPaneUI.updateWatermark(((RootPaneContainer)frames[i]).getRootPane());
			}
		}
	}
	
	public static String getWorkspaceManagerBaseFolder() {
		return workspaceManagerBaseFolder;
	}

	/**
	 * Registered with the metrics center at the start of initialize; its used value is always 0.
	 */
	private static class ChartsMetric extends IntegerMetric {
		public ChartsMetric() {
			super(534, "max_report_length");
		}

		protected int getUsedValue() {
			return 0;
		}

	}
	
	public static IActionWizardsRegistry getActionWizardRegistry() {
		if (actionWizardRegistry == null) {
			initializeActionWizardsRegistry();
		}
		return actionWizardRegistry;
	}
	
	static void initializeActionWizardsRegistry() {
		actionWizardRegistry = loadActionWizardsRegistry();
	}
	
	/**
	 * Loads from a fixed resource path and returns an empty registry when that load fails, so the
	 * result is never null.
	 */
	public static IActionWizardsRegistry loadActionWizardsRegistry() {
		IActionWizardsRegistry actionWizardsRegistry = null;
		try {
			actionWizardsRegistry = XmlActionWizardsRegistryLoader
					.getDefaultInstance().load(
							"/ElTrader/TMS/Config/Actions/ActionWizards.xml");
		} catch (Exception ex) {
			logFacility.error().write(ex);
		}		
		if (actionWizardsRegistry == null){
			actionWizardsRegistry = new ActionWizardsRegistry();
		}
		return actionWizardsRegistry;
	}

	public static boolean areDefaultSettingsUsed() {
		return defaultSettingsUsed;
	}

	public static String getDefaultSettingsUserName() {
		return defaultSettingsUserName;
	}

	/**
	 * Records which user's settings are in use and whether they are the defaults; both values are
	 * read back through the two getters above.
	 */
	public static void markDefaultSettingsUsed(String userName, boolean default_) {
		defaultSettingsUserName = userName;
		defaultSettingsUsed = default_;
	}
	
	private static boolean defaultSettingsUsed;

	private static String defaultSettingsUserName;
	
	private static ActionListener loginNotifier;
	
	/**
	 * Only one notifier is held; setting a new one replaces the previous one.
	 */
	public static void setLoginNotifier(ActionListener loginNotifier) {
		ViewSystem.loginNotifier = loginNotifier;
	}
	
	public static void removeLoginNotifier() {
		ViewSystem.loginNotifier = null;
	}

	/**
	 * Notifies the login notifier, if one is set, before the user profile is cleaned up.
	 */
	public static void notifyBeforeProfileCleanup() {
		// The notifier receives a null event, so it must not rely on the event argument.
		if (loginNotifier != null) {
			loginNotifier.actionPerformed(null);
		}
	}
	
	private static Set<String> customResourceTemplatesNotToRemove;

	public static void setCustomResourceTemplatesNotToRemove(
			Set<String> customResourceTemplatesNotToRemove) {
		ViewSystem.customResourceTemplatesNotToRemove = customResourceTemplatesNotToRemove;
	}

	/**
	 * Returns a copy, so callers cannot change the stored set through the result; null when the
	 * setter was never called or was given null.
	 */
	public static Set<String> getCustomResourceTemplatesNotToRemove() {
		return customResourceTemplatesNotToRemove != null ? new HashSet<String>(
				customResourceTemplatesNotToRemove) : null;
	}
}
