package com.zalrizo.view;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.UserPreferences;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.Scrollable;
import javax.swing.UIManager;

/**
 * Swing component featuring a vertical list of expandable panels.
 * <p>
 * Additionally, if a history key is set, {@link VExpandablePanelList} stores the expanding
 * state of its panels on {@link #removeNotify()} and restores it on {@link #addNotify()}.
 */
public class VExpandablePanelList extends JScrollPane 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Used as a Font style for deriveFont(int), which replaces the style rather than adding to it.
	 */
	private static final int DEFAULT_FONT_MODIFIER = Font.BOLD;
	
	/**
	 * The size of scroll when arrow is clicked.
	 */
	private static final int UNIT_INCREMENT = 5;
	/**
	 * The size of scroll when scroll pane is clicked.
	 */
	private static final int BLOCK_INCREMENT = 50;
	private static Icon EXPANDED_ICON 		= new ArrowIcon( 6, 5 );
	private static Icon COLLAPSED_ICON 		= new ArrowIcon( 6, 3 );

	protected ViewportView container_;
	/**
	 * IF true, then only one component can be in expanded state at a time.
	 * When any other component becomes expanded, the currently expanded component
	 * becomes collapsed.
	 */
	private boolean exposeOnlyLast;
	
	/**
	 * If this property is set, then when this instance is attached to window,
	 * the state of the panel will be restored; when it is detached from window,
	 * the state of panel will be saved.
	 */
	private String historyKey;
	
	private int buttonFontModifier = DEFAULT_FONT_MODIFIER;

	/**
	 * Listeners notified when a panel is expanded or collapsed.
	 */
	private List<IObjectChangeListener> expansionListeners = 
		new ArrayList<IObjectChangeListener>();
	
	private boolean controlComponentsAlwaysEnabled;


	/**
	 * Constructs this component with {@link #exposeOnlyLast} set to <code>true</code>.
	 * @see #VExpandablePanelList()
	 */
	public VExpandablePanelList() 
	{
		this( true );
	}

	/**
	 * Constructs a new instance with specified {@link #exposeOnlyLast} property.
	 * @param exposeOnlyLast set {@link #exposeOnlyLast}
	 * @see #setExposeOnlyLast(boolean)
	 */
	public VExpandablePanelList(boolean exposeOnlyLast)
	{
		// JScrollPane's constructor has already called updateUI before this point, so updateUI
		// must not rely on container_ or other fields of this class.
		prepare();
		
		setExposeOnlyLast( exposeOnlyLast );
	}

	/**
	 * Prepares layout of component. Additional components and/or layout may
	 * configure instance via the same method. But they should call it in super class.
	 */
	protected void prepare() 
	{
		container_ = new ViewportView() ;
		container_.setLayout( new BoxLayout( container_, BoxLayout.Y_AXIS ) );
		
		setViewportView( container_ );
	}
	
	/** {@inheritDoc} */
	public void updateUI()
	{
		super.updateUI();
		// The look-and-feel border sits outside and 5 pixels of padding inside. It is rebuilt on
		// every look-and-feel change so the padding survives.
		setBorder( BorderFactory.createCompoundBorder(
			UIManager.getBorder( "ScrollPane.border" ), 
			BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) 
		) );
	}

	/**
	 * 
	 * @param exposeOnlyLast set to true when only one component
	 * can be expanded at a time.
	 */
	public void setExposeOnlyLast(boolean exposeOnlyLast) 
	{
		this.exposeOnlyLast = exposeOnlyLast;
	}

	/**
	 * 
	 * @return <code>true</code> when only one component
	 * can be expanded at a time.
	 * @see #setExposeOnlyLast(boolean)
	 */
	public boolean getExposeOnlyLast() 
	{
		return exposeOnlyLast;
	}
	
	/**
	 * 
	 * @param historyKey property to identify restorable settings
	 * of panel; the same argument must be provided to
	 * {@link #restoreExpanding(String)} method.
	 * @see #getHistoryKey()
	 */
	public void setHistoryKey(String historyKey) 
	{
		this.historyKey = historyKey;
	}
	
	/**
	 * 
	 * @return settings preservation key
	 * @see #setHistoryKey(String)
	 */
	public String getHistoryKey() 
	{
		return historyKey;
	}

	/**
	 * Register listener for expanding/collapsing of panels.
	 * @param listener listener for expansion events.
	 * @see #removeExpansionEventListener(IObjectChangeListener)
	 */
	public void addExpansionEventListener(IObjectChangeListener listener)
	{
		expansionListeners.add( listener );
	}

	/**
	 * 
	 * @param listener listener for expansion events.
	 * @see #addExpansionEventListener(IObjectChangeListener)
	 */
	public void removeExpansionEventListener(IObjectChangeListener listener)
	{
		expansionListeners.remove( listener );
	}
	
	/**
	 * Programmatically open/close panel with specified title.
	 * @param title title of the panel to open/close.
	 * @param expanded whether panel should be revealed.
	 */
	public void setExpanded( String title, boolean expanded )
	{
		for(int i = 0; i < container_.getComponentCount(); i++)
		{
			Component c = container_.getComponent( i );
			if( c instanceof ControlComponent && ((ControlComponent) c ).getText().equals( title ) )
			{
				((ControlComponent) c ).setExpanded( expanded );
				break;
			}
		}
	}
	

	/**
	 * Adds new panel with {@link #EXPANDED_ICON} and {@link #COLLAPSED_ICON}.
	 * New panel is laid out with a left-aligned flow layout.
	 * 
	 * @param title displayed in title of expandable panel.
	 * @param component added panel itself.
	 */
	public void addPanel(String title, JComponent component) 
	{
		addPanel( title, component, false );
	}

	/**
	 * Adds new panel with {@link #EXPANDED_ICON} and {@link #COLLAPSED_ICON}.
	 * @param title displayed in title of expandable panel.
	 * @param component added panel itself.
	 * @param usesBorders when <code>true</code>, the panel is laid out with a border layout,
	 * otherwise with a left-aligned flow layout.
	 */
	public void addPanel(String title, JComponent component, boolean usesBorders)
	{
		insertPanel( title, component, usesBorders, -1 );
	}

	public void insertPanel(String title, JComponent component, boolean usesBorders, int index) 
	{
		// Each panel occupies two children of container_: its header at an even index and its body
		// at the next odd one. Panel index 1 puts the header at 2 and the body at 3; -1 becomes -2
		// and appends.
		index *= 2;
		
		JPanel p;
		if( usesBorders )
		{
			p = new JPanel( new BorderLayout() );
		}
		else 
		{
			p = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
		}
		
		// Indents the body 10 pixels under its header and leaves 5 pixels below and to the right.
		p.setBorder( BorderFactory.createEmptyBorder( 0, 10, 5, 5 ) );
		p.add( component );

		ControlComponent b = createControlComponent( title, p, buttonFontModifier );
		
		b.setBorder( BorderFactory.createEmptyBorder( 0, 0, 5, 0 ) );
		// The header must be inserted before the body so that index + 1 lands directly after it.
		container_.add( b, index < 0? -1 : index );
		container_.add( p, index < 0? -1 : index + 1 );

		//Auto-expand first panel
		if( container_.getComponentCount() == 2 )
		{
			// Runs only when the first panel is added. Passing false skips fireExpandStateChanged,
			// so the exposeOnlyLast logic does not run for this expansion.
			b.applyExpanded( true, false );
		}
		
		revalidate();
		repaint();
	}


 
	public void removePanel(JComponent component) {
		// Steps over header/body pairs. The body wrapper is assumed to be a JPanel whose first
		// child is the component given to insertPanel.
		for( int i = 0, to = getChildComponentCount(); i < to; i += 2)
		{
			Component c = ( (JPanel) container_.getComponent( i + 1 ) ).getComponent( 0 );
			if( c == component )
			{
				container_.remove( i + 1);
				container_.remove( i );
				
				revalidate();
				repaint();
				break;
			}
		}
	}

	public boolean containsPanel(JComponent component) {
		for( int i = 0, to = getChildComponentCount(); i < to; i += 2)
		{
			Component c = ( (JPanel) container_.getComponent( i + 1 ) ).getComponent( 0 );
			if( c == component )
			{
				return true;
			}
		}
		return false;
	}

	public boolean isPanelExpanded(JComponent component) {
		for( int i = 0, to = getChildComponentCount(); i < to; i += 2)
		{
			Component c = ( (JPanel) container_.getComponent( i + 1 ) ).getComponent( 0 );
			if( c == component )
			{
				return ( (ControlComponent) container_.getComponent( i ) ).isExpanded(); 
			}
		}
		// Callers must pass a component that was added as a panel.
		throw new IllegalArgumentException( "No such panel: " + component );
	}

	/**
	 * Removes all panels -- both control components and controlled ones.
	 */
	public void removeAllPanels()
	{
		// Removes one header/body pair per loop. It does not revalidate or repaint.
		while( container_.getComponentCount() >= 2 )
		{
			container_.remove( 0 );
			container_.remove( 0 );
		}
	}

	private int getChildComponentCount()
	{
		int count = container_.getComponentCount();
		// Every panel adds two children, so an odd count means the pairing is broken. An empty
		// list returns 0.
		if( count > 0 && ( count % 2 ) != 0 )
		{
			throw new IllegalStateException( "Panel is in inconsistent state: component count = " + count );
		}
		return count;
	}

	protected ControlComponent createControlComponent(String title, Component component, int buttonFontModifier) {
		return new ControlComponent ( title, component, buttonFontModifier ) {
			private static final long serialVersionUID = 1L;
			
			@Override
			protected void fireExpandStateChanged( VExpandablePanelList.ControlComponent button ) {
				onControlExpanded( button );
			}
			
			@Override
			protected AbstractButton createButton(String title) {
				return new ControlComponentHyperlinkButton( title );
			}
			
			@Override
			protected void notifyExpansionListeners()
			{
				for(Iterator<IObjectChangeListener> 
					li = expansionListeners.iterator(); 
					li.hasNext();)
				{
					IObjectChangeListener l = li.next();
					// Listeners receive true for both expanding and collapsing.
					l.dataChanged( true );
				}
			}
		};
	}

	public int getPanelCount() {
		return container_.getComponentCount() / 2;
	}

	public JComponent getPanelAt(int index) {
		// Returns the wrapper JPanel created in insertPanel, not the component that was passed in.
		return (JComponent) container_.getComponent( index * 2 + 1 );
	}
	
	protected ControlComponent getControlAt(int index) {
		return (ControlComponent) container_.getComponent( index * 2 );
	}

	public void setExtraIndicator(String title, Icon icon)
	{
		for(int i = 0; i < container_.getComponentCount(); i++)
		{
			Component c = container_.getComponent( i );
			// Panels are matched by header text, and only the first panel with a matching title is
			// changed.
			if( c instanceof ControlComponent && ((ControlComponent) c ).getText().equals( title ) )
			{
				((ControlComponent) c ).putClientProperty( "extraIcon", icon );
				break;
			}
		}
	}

	/**
	 * Runs after any state change made by a click or setExpanded, collapse included. With
	 * exposeOnlyLast, expanding a panel collapses every other expanded panel. Passing false prevents this
	 * callback from re-entering for those panels.
	 */
	private void onControlExpanded(ControlComponent button) {
		if( exposeOnlyLast && button.isExpanded() )
		{
			for(int i = 0; i < container_.getComponentCount(); i++)
			{
				Component c = container_.getComponent( i );
				if( c instanceof ControlComponent )
				{
					if( c != button && ((ControlComponent) c ).isExpanded() )
					{
						((ControlComponent) c ).applyExpanded( false, false );
					}
				}
			}
		}
		revalidate();
		repaint();
	}

	/**
	 * Calls {@link #restoreExpanding(String)} with {@link #historyKey}.
	 */
	public void addNotify()
	{
		// Restores after the superclass has attached the component, so the restored state is part
		// of the first layout.
		super.addNotify();
		if( historyKey != null )
		{
			restoreExpanding( historyKey );
		}
	}
	
	/**
	 * Calls {@link #storeExpanding(String)} with {@link #historyKey}.
	 */
	public void removeNotify()
	{
		// Saves while the children are still attached, before the superclass detaches them.
		if( historyKey != null )
		{
			storeExpanding( historyKey );
		}
		super.removeNotify();
	}

	/**
	 * 
	 * @param settingsIdentifier identifier of settings, the same identifier
	 * must be used to {@link #restoreExpanding(String)} opened panels.
	 */
	public void storeExpanding(String settingsIdentifier)
	{
		Map<String, Boolean> expandingMap = new HashMap<String, Boolean>();
		for(int i = 0; i < container_.getComponentCount(); i++)
		{
			Component c = container_.getComponent( i );
			if( c instanceof ControlComponent )
			{
				// Keys are header titles, so panels that share a title store only the last one's
				// state.
				expandingMap.put(
					((ControlComponent) c ).getText(), 
					((ControlComponent) c ).isExpanded()
				);
			}
		}
		// For example, history key "search" is stored under "search_expanding".
		UserPreferences.getInstance().put( settingsIdentifier + "_expanding", expandingMap );
	}

	
	/**
	 * 
	 * @param settingsIdentifier identifier of settings, the same identifier
	 * must be used to {@link #storeExpanding(String)} opened panels.
	 */
	@SuppressWarnings("unchecked")
	public void restoreExpanding(String settingsIdentifier) 
	{
		Map<String, Boolean> expandingMap = (Map<String, Boolean>) UserPreferences.getInstance().get( settingsIdentifier + "_expanding" );
		if( expandingMap != null )
		{
			for(int i = 0; i < container_.getComponentCount(); i++)
			{
				Component c = container_.getComponent( i );
				if( c instanceof ControlComponent )
				{
					((ControlComponent) c ).applyExpanded( 
						Boolean.TRUE.equals( expandingMap.get( 
							((ControlComponent) c ).getText() ) ), 
						false 
					);
				}
			}
		}
		revalidate();
		repaint();
	}
	
	public int getButtonFontModifier() {
		return buttonFontModifier;
	}

	public void setButtonFontModifier(int buttonFontModifier) {
		this.buttonFontModifier = buttonFontModifier;
		// apply changes to existing control components
		for(int i = 0; i < container_.getComponentCount(); i++)
		{
			Component c = container_.getComponent( i );
			if( c instanceof ControlComponent)
			{
				ControlComponent cc = (ControlComponent) c;
				// deriveFont(int) replaces the style, so Font.PLAIN removes bold from existing
				// headers.
				cc.setButtonFont( cc.getButtonFont().deriveFont( buttonFontModifier ) );
			}
		}
	}
	
	/**
	 * 
	 * @param alwaysEnabled when <code>true</code>, the button component
	 * for each control component will always be enabled, despite of 
	 * enabling state of it controller panel.
	 */
	public void setControlComponentsAlwaysEnabled(boolean alwaysEnabled)
	{
		controlComponentsAlwaysEnabled = alwaysEnabled;
		if( controlComponentsAlwaysEnabled )
		{
			for(int i = 0, to = getPanelCount(); i < to; ++i)
			{
				getControlAt( i ).button_.setEnabled( true );
			}
		} 
		else 
		{
			for(int i = 0, to = getPanelCount(); i < to; ++i)
			{
				// Uses the enabled state of the body wrapper returned by getPanelAt.
				boolean enabled = getPanelAt( i ).isEnabled();
				getControlAt( i ).button_.setEnabled( enabled );
			}
		}
	}
	
	/**
	 * Button that serves as header of an expanding panel, used to control
	 * expanding state of a panel. 
	 */
	public static abstract class ControlComponent extends JPanel
	{
		private static final long serialVersionUID = 1L;
		
		protected AbstractButton button_;
		protected Component controlledComponent_;
		
		public ControlComponent(String title, Component controlledComponent)
		{
			this( title, controlledComponent, Font.BOLD );
		}
		
		public ControlComponent(String title, Component controlledComponent, int buttonFontModifier)
		{
			// createButton is called from this constructor, so overrides run before any field of
			// the subclass is initialized.
			button_ = createButton( title );
			setLayout( new BorderLayout() );
			add( button_, BorderLayout.WEST );
			
			controlledComponent_ = controlledComponent;
			button_.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e ) 
				{
					setExpanded( !isExpanded() );
					updateIcon();
				}
			} );
			// Passing false skips fireExpandStateChanged, so a new header does not change the
			// state of other panels.
			applyExpanded( false, false );
			button_.setFont( getFont().deriveFont( buttonFontModifier ) );
		}
		
		protected abstract AbstractButton createButton(String title);

		public boolean isExpanded()
		{
			// There is no separate flag: the expanded state is the visibility of the controlled
			// component, so setVisible on it elsewhere changes it too.
			return controlledComponent_.isVisible();
		}
		
		public void setExpanded( boolean expanded )
		{
			applyExpanded( expanded, true );
		}
		
		private void applyExpanded( boolean expanded, boolean notify )
		{
			controlledComponent_.setVisible( expanded );
			updateIcon();
			// Expansion listeners are notified even when notify is false. Only
			// fireExpandStateChanged depends on that flag.
			notifyExpansionListeners();
			if( notify )
				fireExpandStateChanged( this );
		}


		private void updateIcon() 
		{
			button_.setIcon( isExpanded() ? EXPANDED_ICON : COLLAPSED_ICON );
		}
		
		/**
		 * This method doesn't do anything.
		 */
		public void setEnabled(boolean enabled)
		{
		}
		
		public String getText()
		{
			return button_.getText();
		}
		
		public void setText(String text)
		{
			button_.setText( text );
		}

		/**
		 * Notifies listeners about control component expanding/collapsing.
		 * Default implementation does nothing. Callback is called after
		 * ControlComponent changes expanded/ collapsed state, but before
		 * {@link #fireExpandStateChanged(ControlComponent)} is called.
		 */
		protected void notifyExpansionListeners() 
		{
			
		}

		protected void fireExpandStateChanged(ControlComponent button) {
			// default implementation does nothing
		}
		
		public void setButtonFont(Font font) {
			button_.setFont( font );
		}
		
		public Font getButtonFont() {
			return button_.getFont();
		}
	}

	private class ControlComponentHyperlinkButton extends VHyperlink
	{
		private static final long serialVersionUID = -1594894622418892296L;

		public ControlComponentHyperlinkButton(String title) 
		{
			super( title );
			// Calls the inherited setter directly so the button starts enabled whatever the flag
			// is.
			super.setEnabled( true );
		}
		
		@Override
		public void setEnabled(boolean enabled)
		{
			// While controlComponentsAlwaysEnabled is true, enable and disable requests are
			// ignored.
			if( !controlComponentsAlwaysEnabled )
				super.setEnabled( enabled );
		}
		
		@Override
		public void setCursor( Cursor bearCursor )
		{
			Container top = getTopLevelAncestor();
			if( top != null && findComponentAt(getX(), getY()) != this )
			{
				top.setCursor( bearCursor );
			}
			super.setCursor( bearCursor );
		}
	}

	protected static class ViewportView extends JPanel implements Scrollable
	{

		private static final long serialVersionUID = 1L;

		public Dimension getPreferredScrollableViewportSize() 
		{
			return getPreferredSize();
		}

		public int getScrollableUnitIncrement(
			Rectangle visibleRect,
			int orientation, 
			int direction) 
		{
			return UNIT_INCREMENT;
		}

		public int getScrollableBlockIncrement(
			Rectangle visibleRect,
			int orientation, 
			int direction) 
		{
			return BLOCK_INCREMENT;
		}

		public boolean getScrollableTracksViewportWidth() 
		{
			// Panels stretch to the viewport width, so there is no horizontal scrolling.
			return true;
		}

		public boolean getScrollableTracksViewportHeight() 
		{
			// Height follows the content, so a tall list scrolls vertically.
			return false;
		}
	}
	
	/**
	 * Shows a test dialog to test some features of list.
	 * @param args not relevant.
	 */
	public static void main(String[] args) 
	{
		VUtilityFunctions.setOwnLookAndFeel( VUtilityFunctions.WINDOWS_LF );
		
		JPanel p1 = new JPanel( new GridLayout( 2, 1 ) );
		p1.add( new JCheckBox( "My checkbox 1" ) );
		p1.add( new JCheckBox( "My checkbox 2" ) );
		
		JPanel p2 = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
		p2.add( new JLabel( "Custom option: " ) );
		p2.add( new VComboBox( new String[] {"First", "Second"} ) );
		
		VExpandablePanelList panelList = new VExpandablePanelList( false );
		panelList.addPanel( "General", p1 );
		panelList.addPanel( "Second", p2 );
		
		JScrollPane treeScroll = new JScrollPane( new JTree() );
		treeScroll.setPreferredSize( new Dimension( Integer.MAX_VALUE, 150 ) );
		panelList.addPanel( "Extra", treeScroll, true );
		
		VOKCancelContainerDialog dlg = VOKCancelContainerDialog.createDialog(
			null, "Test", true, 
			panelList
		);
		dlg.setMinimumSize( new Dimension( 300, 300 ) );
		dlg.showModal();
	}

	

}
