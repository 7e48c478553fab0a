package com.zalrizo.view.cfgedit;

import com.zalrizo.view.cfgedit.editpane.CFGVGenericEditPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.beans.Beans;

import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * 本组件为CFG编辑器的一个子面板<br>
 * 本面板的各状态属性如下: <br>
 * private GridLayout stackedLayout = new GridLayout( 2 , 1 ); <br>
 * 子面板的布局方式.采用GridLayout. <br> 
 * private BorderLayout splitLayout = new BorderLayout(); <br>
 * 子面板的布局方式.采用BorderLayout. <br>
 * private int resizingMode = 0; <br>
 * 可改变大小的模式. 包含以下数值.默认值为 0 <br>
 * static final int MODE_RESIZE_ALL = 0; 缺省的两组件均为 1/2 高度 <br>
 * static final int MODE_RESIZE_KEY = 1; Key Properties 可缩放 <br>
 * static final int MODE_RESIZE_VALUE = 2; Value Properties 可缩放 <br>
 * private Object key = null; <br>
 * 属性编辑对象面板中设定的key. <br>
 * private Object value = null; <br> 
 * 属性编辑对象面板中设定的value. <br>
 * private CFGVGenericEditPanel keyEditPanel; <br> 
 * 属性编辑对象面板中设定的key的编辑面板. <br>
 * private CFGVGenericEditPanel valueEditPanel; <br>
 * 属性编辑对象面板中设定的value的编辑面板. <br>
 */
public class CFGVEntryPropertiesPanel extends JPanel
{
	
	private static final long serialVersionUID = 1L;

	/**
	 * 采用的子面板的可改变大小的模式.
	 */
	private GridLayout stackedLayout = new GridLayout( 2 , 1 );
	/**
	 * 采用的子面板的可改变大小的模式. 
	 */
	private BorderLayout splitLayout = new BorderLayout();
	
	/**
	 * 索引. 设定为各组件均为二分之一高度. 
	 */
	public static final int MODE_RESIZE_ALL = 0;
	/**
	 * 索引. 设定为 Key Properties 高度可以改变. 
	 */	
	public static final int MODE_RESIZE_KEY = 1;
	/**
	 * 索引. 设定为 Value Properties 高度可以改变. 
	 */	
	public static final int MODE_RESIZE_VALUE = 2;
	
	/**
	 * 缺省的高度可改变的子面板的模式.设定为 0 <br> 
	 */
	private int resizingMode = 0;
	
	/**
	 * 属性编辑对象面板中设定的key.
	 */
	private Object key = null;
	/**
	 * 属性编辑对象面板中设定的value. 
	 */
	private Object value = null;
	
	private CompoundBorder keyBorder = 
		new CompoundBorder( new TitledBorder("Key Properties") ,
				new EmptyBorder( 5 , 5 , 5 , 5 ) );
	private CompoundBorder valueBorder = 
		new CompoundBorder( new TitledBorder("Value Properties") ,
				new EmptyBorder( 5 , 5 , 5 , 5 ) );
	
	BorderLayout borderLayout1 = new BorderLayout();
	
	/**
	 * 属性编辑对象面板中设定的key的编辑面板. 
	 */
	private CFGVGenericEditPanel keyEditPanel = new CFGVGenericEditPanel();
	/**
	 * 属性编辑对象面板中设定的value的编辑面板. 
	 */
	private CFGVGenericEditPanel valueEditPanel = new CFGVGenericEditPanel();
	
	JPanel m_MainPanel;
	JPanel m_KeyPanel;
	JPanel m_ValuePanel;
	BorderLayout borderLayout2;
	BorderLayout borderLayout3;
	GridLayout m_InitialLayout;    
    
	/**
	 * 生成属性编辑对象面板类的一个实例
	 */
	public CFGVEntryPropertiesPanel() {
		super();
		try {
			// jbInit creates m_KeyPanel and m_ValuePanel, so the default edit panels, already
			// built by the field initializers, can only be added after it.
			jbInit();
			this.m_KeyPanel.add( keyEditPanel , BorderLayout.CENTER );
			this.m_ValuePanel.add( valueEditPanel , BorderLayout.CENTER );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Component初始化.
	 * @throws java.lang.Exception
	 */
	void jbInit() throws Exception {  
	    m_MainPanel = ( JPanel ) Beans.instantiate ( 
				this.getClass().getClassLoader() , JPanel.class.getName());
		m_KeyPanel = ( JPanel ) Beans.instantiate ( 
				this.getClass().getClassLoader() , JPanel.class.getName());
		m_ValuePanel = ( JPanel ) Beans.instantiate ( 
				this.getClass().getClassLoader() , JPanel.class.getName());
		borderLayout2 = ( BorderLayout ) Beans.instantiate ( 
				this.getClass().getClassLoader() , BorderLayout.class.getName());
		borderLayout3 = ( BorderLayout ) Beans.instantiate ( 
				this.getClass().getClassLoader() , BorderLayout.class.getName());
		m_InitialLayout = ( GridLayout ) Beans.instantiate ( 
				this.getClass().getClassLoader() , GridLayout.class.getName());
		
	    this.setLayout( borderLayout1 );	  
	    m_MainPanel.setLayout( m_InitialLayout );
	    m_KeyPanel.setBorder( keyBorder );
	    m_ValuePanel.setBorder( valueBorder );
	    // A no-argument GridLayout has one row. Two rows with any number of columns puts key above
	    // value, each at half the height.
	    m_InitialLayout.setRows(2);
	    m_ValuePanel.setLayout( borderLayout3 );
	    m_KeyPanel.setLayout( borderLayout2 );
	    this.add(m_MainPanel, BorderLayout.CENTER);
	    m_MainPanel.add(m_KeyPanel, null);
	    m_MainPanel.add(m_ValuePanel, null);
	}	
    
	
	/**
	 * 	本方法用于设定Key对象的编辑面板.如果参数为空,则 Key 对象将不可编辑 
	 * @param panel key对象的编辑面板
	 */
	public void setKeyPropertiesPanel( CFGVGenericEditPanel panel ){
		// The old editor is removed before the field is replaced; otherwise it would stay inside
		// m_KeyPanel with no reference left. Passing null leaves the key area empty.
		if ( null != keyEditPanel ){
			m_KeyPanel.remove( keyEditPanel );
		}
		keyEditPanel = panel;
		if ( null != keyEditPanel ){
			m_KeyPanel.add( keyEditPanel , BorderLayout.CENTER );
		}
	}
    
	/**
	 * 本方法用于获得Key对象的编辑面板.
	 * @return 返回Key对象的编辑面板
	 */
	public CFGVGenericEditPanel getKeyPropertiesPanel(){
		return keyEditPanel;
	}
    
	/**
	 * 本方法用于设定Value对象的编辑面板.如果参数为空,则 Value 对象将不可编辑 
	 * @param panel value对象的编辑面板
	 */
	public void setValuePropertiesPanel( CFGVGenericEditPanel panel ){
		// The old editor is removed before the field is replaced; otherwise it would stay inside
		// m_ValuePanel with no reference left. Passing null leaves the value area empty.
		if ( null != valueEditPanel ){
			m_ValuePanel.remove( valueEditPanel );
		}
		valueEditPanel = panel;
		if ( null != valueEditPanel ){
			m_ValuePanel.add( valueEditPanel , BorderLayout.CENTER );
		}
	}
    
	/**
	 * 本方法用于获得Value对象的编辑面板.
	 * @return 返回Value对象的编辑面板
	 */
	public CFGVGenericEditPanel getValuePropertiesPanel(){
		return valueEditPanel;
	}    
    
	/**
	 * 本方法用于设定Key.
	 * @param key key对象
	 */
	public void setKey( Object key )
	{   
		this.key = key;
		if ( null != keyEditPanel ) this.keyEditPanel.setObject( key );
	}

	/**
	 * 本方法用于设定Value.
	 * @param value value对象
	 */
	public void setValue( Object value ){
		this.value = value;
		if ( null != valueEditPanel ) this.valueEditPanel.setObject( value );
	}
    
	/**
	 * 本方法用于获得Key对象.
	 * @return 返回Key对象
	 */
	public Object getKey(){
		// When an editor is set this reads from it, not the key field, so it returns the object as
		// edited in the panel.
		return null != keyEditPanel ? keyEditPanel.getObject() : key;
	}
   
	/**
	 * 本方法用于获得Value对象.
	 * @return 返回Value对象
	 */	
	public Object getValue(){
		// When an editor is set this reads from it, not the value field, so it returns the object
		// as edited in the panel.
		return null != valueEditPanel ? valueEditPanel.getObject() : value;
	}
   
	/**
	 * 本方法设定MainPanel内部可编辑属性编辑编辑器的排列方式 
	 * @param index 各组件的排列方式.<br>
	 * 取值:CFGVEntryPropertiesPanel.MODE_RESIZE_ALL <br>
	 * CFGVEntryPropertiesPanel.MODE_RESIZE_KEY <br>
	 * CFGVEntryPropertiesPanel.MODE_RESIZE_VALUE <br>
	 */	
	public void setSubPanelResizingMode ( int index ){
		// resizingMode starts at MODE_RESIZE_ALL while jbInit installs m_InitialLayout, an
		// equivalent two-row grid. So asking for MODE_RESIZE_ALL first changes nothing. Both
		// sub-panels are removed and added again so they take the new layout's constraints.
		if ( resizingMode != index ){
			resizingMode = index;
			m_MainPanel.remove( m_KeyPanel );
			m_MainPanel.remove( m_ValuePanel );
			switch ( index ){
				case MODE_RESIZE_ALL:
					m_MainPanel.setLayout( stackedLayout );
					m_MainPanel.add( m_KeyPanel , null );
					m_MainPanel.add( m_ValuePanel , null );
					break;
				case MODE_RESIZE_KEY:
					if ( m_MainPanel.getLayout() != splitLayout ){
						m_MainPanel.setLayout( splitLayout );
					}
					// BorderLayout gives CENTER all leftover height and SOUTH only its preferred
					// height, so the key editor grows and the value editor stays fixed.
					// MODE_RESIZE_VALUE mirrors this with NORTH.
					m_MainPanel.add( m_KeyPanel , BorderLayout.CENTER );
					m_MainPanel.add( m_ValuePanel , BorderLayout.SOUTH );
					break;
				case MODE_RESIZE_VALUE:
					if ( m_MainPanel.getLayout() != splitLayout ){
						m_MainPanel.setLayout( splitLayout );
					}
					m_MainPanel.add( m_KeyPanel , BorderLayout.NORTH );
					m_MainPanel.add( m_ValuePanel , BorderLayout.CENTER );
					break;
				default:
					break;
			}
		}
	}
}
