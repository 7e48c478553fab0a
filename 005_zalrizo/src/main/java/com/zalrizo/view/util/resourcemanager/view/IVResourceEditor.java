package com.zalrizo.view.util.resourcemanager.view;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.Pair;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.editors.FieldChangedEventWithFieldName;
import com.zalrizo.view.editors.IFieldChangedListener;

import java.awt.Component;
import java.util.Collection;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Interface of resource manager editor. Resource manager editor can be registered in it for concrete resource presentation. 
 * Methods declared in this interface are invoked by resource manager as necessary.
 * 
 */ 

public interface IVResourceEditor<EditorCfg extends IResourceEditorConfig, State> {

  /**
   * Initializes editor according to {@code EditorCfg}.
   * User data and some metadata are provided separately. Therefore editor initialization can run in several steps  
   * and {@code setData} method should be called before {@code uninitialize} method. 
   * I.e. {@code setData(...)} method must be called only if {@code initialize(...)} is already invoked.
   * <p>
   * <code><font color=#3f7f5f>// initialize editor step-wise:<br></font>
   * <b>final</b> IVResourceEditor<EditorCfg, EditorState> editor = ...; <font color=#3f7f5f>// defined editor type for certain metadata group</font><br>
   * <b>final</b> Pair editorConfigPair = ...; <font color=#3f7f5f>// configuration necessary for editor initializing</font><br>
   * <b>final</b> MetaDataGroup metaDataGroup = ...; <font color=#3f7f5f>// metadata group editor is created for</font><br>
   * 
   * <b>final<font color=#7f0055> Map<String, Map<String, Value>> </font></b>namesToData =<br><font color=#7f0055>new</font> <font color=#000000>HashMap<String, Map<String, Value>> </font>(); 
   * <font color=#3f7f5f>// map of group names to field values (map of field names to its values)</font><br>
   * <font color=#7f0055>for </font>(<b>final</b> String groupName : ...<font color=#3f7f5f>defined set of resources/resource groups names to edit</font>) {<br>
   * &nbsp;&nbsp;<b>final</b> Map<String, Value> vMap = ...; <font color=#3f7f5f>// get field name to field value map for certain resource group</font><br>
   * &nbsp;&nbsp;<font color=#3f7f5f>// editor can be called separately for each resource group<br></font>
   * &nbsp;&nbsp;editor.initialize
   * &nbsp;&nbsp;&nbsp;(&nbsp;editorConfigPair
   * &nbsp;&nbsp;&nbsp;, metaDataGroup
   * &nbsp;&nbsp;&nbsp;); 
   * &nbsp;&nbsp;&nbsp;namesToData.put
   * &nbsp;&nbsp;&nbsp;&nbsp;(&nbsp;groupName + PropertyConstants.RESOURCE_MANAGER_RESOURCE_ID
   * &nbsp;&nbsp;&nbsp;&nbsp;, vMap
   * &nbsp;&nbsp;&nbsp;&nbsp;);<br>
   * &nbsp;&nbsp;editor.setData(namesToData);
   * &nbsp;&nbsp;&nbsp;<font color=#3f7f5f>// only necessary data will be used during editing</font><br>
   * }<br>
   * editor.uninitialize();
   * </code>
   * 
   * @param editorCfg is the configuration of this editor
   * @param groupName is the name of {@code MetaDataGroup}
   */

  void initialize
    ( @Nonnull Pair<EditorCfg, String> editorCfg
    , String groupName
    ); 

  /**
   * Ends the step-wise cycle begun by initialize. Any setData calls belong between initialize and
   * this call.
   */
  void uninitialize(); 

  /**
   * Sets data to edit. Data means map of namespaced group's names to map of namespaced field names and typed(i.e. with type information included) Default values.
   * <p>
   * When editor is called step-wise (see {@code initialize} method), it is necessary to do some optimization:
   * <p>
   * After {@code setData(...)} method passed map is reused 
   * (first, map of group names to sub-map of field names to Default values is expected,
   * then it can be reused again as map of group names to data and so on).
   * Therefore initializing editor step-wise, it is recommend to copy only necessary fields and groups
   * to the map passed in {@code setData(...)} method.
   * <p>
   * Passed data should be filtered by editor, e.g. by this filter could be fields order used in current resource editor.
   * 
   * @param data is {@code Map} of namespaced group names to {@code Map} 
   * of namespaced field names and objects. I. e. data for more than one resource manager 
   * can be passed with this method (metadata should always correspond: group list and and corresponding fields)
   */

  void setData(@Nonnull Map<String, Map<String, Value>> data);

  /**
   * Sets editor to edit state. As a result some editor controls become enabled etc.
   */

  void startEditing();

  /**
   * Finishes editing. Now editor knows what states editing can be possible in and enables or disables editing 
   * according to this pass prefix and suffix of field namespaced name.  
   * 
   * @param prefix is {@code CharSequence} object and to be passed in is editor icon prefix (with this icon prefix know 
   * which editing state icon must be shown in, according to knowing editing state)
   * @param suffix is {@code CharSequence} object and to be passed in is editor icon suffix. With this icon suffix know 
   * which icon is associated to this editor icon prefix  
   */

  < B extends Appendable & CharSequence > void finishEditing(@Nonnull B prefix, @Nonnull B suffix);

  /**
   * This method can be called when editor itself controls an editor too. E.g. editor controller calls this method 
   * if it enabled or enabled editor controls which must be disabled because of editing states set by {@code finishEditing} method. 
   * Editor can register these controls itself. 
   * 
   * @param eObj is input event object
   */

  void invokeFieldValueChanged(FieldChangedEventWithFieldName eObj);

  /**
   * Returns {@code Map} of namespaced group names to {@code Map} of namespaced field names and {@code Value} objects. 
   * 
   * @return {@code Map} of namespaced group names to {@code Map} of namespaced field names and {@code Value} objects 
   * (with changed values) to output.
   */

  @Nonnull 
  Map<String, Map<String, Value>> getData();



  /**
   * Returns a helper object to perform other necessary operation.
   * 
   * @return a helper object to perform other necessary operation
   */

  @Nonnull 
  public IEditorHandlerHelper getEditorHandlerHelper ();
  
  /**
   * Sets data provider to the handler which contains the data of all visible fields.
   * 
   * @param compoundCurrentDataProvider {@code IValueProvider<String, Object>} is visible data provider
   */

  void setCompoundCurrentDataProvider(@Nonnull IValueProvider<String, Object> compoundCurrentDataProvider);

  /**
   * Invoked on editor configuring by resource manager.
   * //TODO Do we really need this method?
   * Sets default object which global scope fields default values can be obtained from.
   * 
   * @param globalDefaulter is {@code IDefaulterHelper} object which global scope fields can be changed in to
   */

  void setGlobalLevelDefaulterHelper(@Nonnull IDefaulterHelper globalDefaulter);

  /**
   * Registers a listener that is told about changes to field values in this editor.
   */
  void addFieldChangedListener(IFieldChangedListener listener);

  /**
   * The AWT component that holds this editor's controls. It is declared never null.
   */
  @Nonnull
	public Component getEditorComponent();
	
	/**
	 * Returns names of fields this editor is enabled to handle.
	 * 
	 * @return names of fields this editor is enabled to handle
	 */
	
	@Nonnull
	public Collection<String> getUsedFieldNames();
    
	/**
	 * Returns new instance of {@code EditorState} object to store editor state in.
	 * 
	 * @return new instance of {@code EditorState} object to store editor state in.
	 */
	
	@Nonnull
	State getEditorState();
	
	/**
	 * Sets editor state taken from {@code EditorState} object.
	 * 
	 * @param state are editor state to restore current editor to
	 */
	
	void setEditorState(@Nullable State state);

	/**
	 * Returns current initialized editor configuration (see {@code initialize} method).
	 * 
	 * @return current initialized editor configuration
	 */
	
	@Nonnull
	EditorCfg getCurrentConfig();
}
