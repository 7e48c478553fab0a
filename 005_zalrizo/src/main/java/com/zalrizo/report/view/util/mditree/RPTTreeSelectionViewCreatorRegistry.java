/*
 * Process-wide registry that maps identifiers to tree selection view creators. A single instance
 * is installed by initialize and cleared by uninitialize. initialize throws IllegalStateException
 * if an instance is already set, so uninitialize must run between repeated initializations.
 * Registering a creator under an identifier that is already present replaces the earlier creator.
 */
package com.zalrizo.report.view.util.mditree;

import java.util.HashMap;

public class RPTTreeSelectionViewCreatorRegistry
{
  static public void initialize()
  {
    initialize(new RPTTreeSelectionViewCreatorRegistry());
  }

  static public void initialize(RPTTreeSelectionViewCreatorRegistry registry)
  {
    if (isInitialized())
      throw new IllegalStateException("Already initialized");

    RPTTreeSelectionViewCreatorRegistry.instance = registry;
  }

  static public boolean isInitialized()
  {
    return (getInstance() != null);
  }

  static public RPTTreeSelectionViewCreatorRegistry getInstance()
  {
    return instance;
  }

  static public void uninitialize()
  {
    instance = null;
  }

  static private RPTTreeSelectionViewCreatorRegistry instance;

  //================================================== RPTTreeSelectionViewCreatorRegistry Implementation =======================
  private HashMap creators = new HashMap(11);

  public int getRegisteredTreeSelectionViewCreatorCount()
  {
    return creators.size();
  }

  public void registerTreeSelectionViewCreator(IRPTTreeSelectionViewCreator treeSelectionViewCreator)
  {
    creators.put(treeSelectionViewCreator.getIdentifier(), treeSelectionViewCreator);
  }

  public void unregisterTreeSelectionViewCreator(IRPTTreeSelectionViewCreator treeSelectionViewCreator)
  {
    // Removal goes by identifier, so it drops whatever creator is registered under that id, not
    // necessarily this instance.
    unregisterTreeSelectionViewCreator(treeSelectionViewCreator.getIdentifier());
  }

  public void unregisterTreeSelectionViewCreator(Object viewId)
  {
    creators.remove(viewId);
  }

  public boolean isTreeSelectionViewCreatorRegistered(IRPTTreeSelectionViewCreator treeSelectionViewCreator)
  {
    // Also checks by identifier only, not whether this exact creator object is stored.
    return creators.containsKey(treeSelectionViewCreator.getIdentifier());
  }

  public Object[] getTreeSelectionViewCreatorKeys()
  {
    // The array is sized to the key count and filled in HashMap iteration order, which is
    // unspecified.
    Object[] viewIdentifiers = new Object[creators.size()];
    creators.keySet().toArray(viewIdentifiers);
    return viewIdentifiers;
  }

  public IRPTTreeSelectionViewCreator getTreeSelectionViewCreator(Object viewId)
  {
    // Returns null for an unknown id.
    return (IRPTTreeSelectionViewCreator)creators.get(viewId);
  }

  public RPTTreeSelectionViewCreatorRegistry()
  {
  }
}
