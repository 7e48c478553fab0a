/*
 * Generates action identifiers not yet present in the action registry, built from an action's type
 * name and its "Name" property. getInstance lazily creates one shared instance, which captures the
 * ViewSystem registries at that moment. The static overload takes an explicit identifier array
 * instead.
 */
package com.zalrizo.view.action.edit;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionTypesRegistry;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionRegistry;

public class UniqueActionIdentifierProvider
{
   private static UniqueActionIdentifierProvider instance;

   private IActionRegistry actionRegistry;
   private ActionTypesRegistry actionTypesRegistry;

   private UniqueActionIdentifierProvider()
   {
      this.actionRegistry = ViewSystem.getActionRegistry();
      this.actionTypesRegistry = ViewSystem.getActionTypesRegistry();
   }

   /**
    * Created on the first call; later calls return the same instance with the registries captured
    * then.
    */
   public static UniqueActionIdentifierProvider getInstance()
   {
      if (instance == null) {
         instance = new UniqueActionIdentifierProvider();
      }
      return instance;
   }

   /**
    * Keeps any non-blank existing identifier; only a null or whitespace-only one triggers
    * generation.
    */
   public Object generateActionIdentifier(IAction action)
   {
      if (action == null) {
         throw new IllegalArgumentException("Action cannot be null");
      }
      Object id = action.getIdentifier();
      if ((id == null) || (id.toString().trim().length() == 0))
      {
         final IActionProperties prefs = action.getProperties();
         id = generateActionIdentifier(getActionTypeName(action), (String)prefs.getProperty("Name"));
      }
      return id;
   }

   public Object generateActionIdentifier(String actionTypeName, String actionName)
   {
      return generateActionIdentifier(
         actionTypeName, actionName, this.actionRegistry.getActionIdentifiers());
   }

   /**
    * Removes every non-letter, non-digit character from type name plus action name. It then
    * appends the lowest copy number from 1 upward that is not in idArray. For example, "Folder"
    * and "My Tools!" give "FolderMyTools1", or "FolderMyTools2" if that is taken. A null name is
    * appended as the text "null".
    */
   public static Object generateActionIdentifier(
      String actionTypeName, String actionName, Object[] idArray)
   {
      StringBuffer actionId = new StringBuffer();
      actionId.append(actionTypeName);
      actionId.append(actionName);

      int i=0;
      while (i < actionId.length())
      {
         if (Character.isLetterOrDigit(actionId.charAt(i))) {
            i++;
         } else {
            // i is not advanced after a deletion, because the next character has shifted into
            // position i.
            actionId.delete(i, i+1);
         }
      }
      int prefixLength = actionId.length();
      int copyNumber = 1;

      actionId.append(copyNumber);
      while (UtilityFunctions.indexOfInArray(actionId.toString(), idArray) >= 0)
      {
         // Cuts back to the cleaned prefix, so only the number changes between attempts.
         actionId.delete(prefixLength, actionId.length());
         copyNumber++;
         actionId.append(copyNumber);
      }
      return actionId.toString();
   }

   /**
    * Returns an empty string when there is no types registry or it has no type for the action's
    * class, so the identifier is then built from the name alone.
    */
   private String getActionTypeName(IAction action)
   {
      String result = "";
      if (this.actionTypesRegistry != null)
      {
         final String typeName = this.actionTypesRegistry.getTypeByActionClass(action.getClass());
         if (typeName != null) {
            result = typeName;
         }
      }
      return result;
   }
}
