/*
 * Picks a concrete serializer at run time for a parameter whose declared type is broad. The
 * constructor loads the class pairs from the configuration resource and builds each listed
 * serializer with its no-argument constructor; initialize passes each one the shared tag provider.
 * Writing emits a class-name field and then delegates. Reading uses the class-name field to select
 * the delegate that receives the following fields.
 */
package com.zalrizo.protocol.fast.service.serializer;

import com.zalrizo.protocol.fast.api.FastFieldType;
import com.zalrizo.protocol.fast.api.IFastMessage;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.List;

/**
 * Serializer of a parameter whose class varies: the configuration resource lists
 * &lt;Serializer parameterClass serializerClass&gt; elements, and a value is written as its class
 * name followed by the fields of the serializer of the first listed class it is an instance of.
 */
public class FastServiceVirtualParameterSerializer implements IFastServiceParameterSerializer<Object> {
  private final List<Class<?>> parameterClasses = new ArrayList<Class<?>>();
  private final List<IFastServiceParameterSerializer<Object>> serializers = new ArrayList<IFastServiceParameterSerializer<Object>>();
  private int classTag;
  private IFastServiceParameterSerializer<Object> current;

  @SuppressWarnings("unchecked")
  public FastServiceVirtualParameterSerializer(String configurationResource) throws Exception {
    XMLData configuration = new XMLData(configurationResource);
    XMLData[] entries = configuration.getChildrenByTagName("Serializer");
    for (int i = 0; i < entries.length; i++) {
      // Class.forName fails the construction for any class that cannot be loaded; both lists stay
      // in resource order and index-aligned.
      parameterClasses.add(Class.forName(entries[i].getAttributeStringValue("parameterClass")));
      serializers.add((IFastServiceParameterSerializer<Object>) Class.forName(
        entries[i].getAttributeStringValue("serializerClass")).getDeclaredConstructor().newInstance());
    }
  }

  @SuppressWarnings("unchecked")
  public void initialize(Class<Object> parameterClass, IFastServiceTagProvider tagProvider) {
    classTag = tagProvider.getTag("ParameterClass", FastFieldType.ASCII);
    for (int i = 0; i < serializers.size(); i++) {
      // Each delegate receives its own listed class. Since the tag provider gives equal tags for
      // equal names, delegates share tags for same-named fields.
      serializers.get(i).initialize((Class<Object>) parameterClasses.get(i), tagProvider);
    }
  }

  public void serialize(IFastMessage message, Object value) {
    // A null value writes no fields, so no class field arrives and deserialize gives null.
    if (value == null) {
      return;
    }
    for (int i = 0; i < serializers.size(); i++) {
      // The first listed class the value is an instance of wins, so a subclass must be listed
      // before its superclass. With Number listed before Integer, an Integer goes through the
      // Number serializer.
      if (parameterClasses.get(i).isInstance(value)) {
        message.setStringValueByFieldTag(classTag, parameterClasses.get(i).getName());
        serializers.get(i).serialize(message, value);
        return;
      }
    }
    // Thrown when no listed class matches the value.
    throw new IllegalArgumentException("No serializer for " + value.getClass().getName());
  }

  public void prepare() {
    current = null;
    for (IFastServiceParameterSerializer<Object> serializer : serializers) {
      // Every delegate is reset, since any of them may be selected by the next message.
      serializer.prepare();
    }
  }

  public boolean processTag(IFastMessage message, int indexOfSubMessage, int tag) {
    if (tag == classTag) {
      String className = message.getStringValueAt(indexOfSubMessage);
      for (int i = 0; i < parameterClasses.size(); i++) {
        if (parameterClasses.get(i).getName().equals(className)) {
          current = serializers.get(i);
        }
      }
      // The class field is always consumed; a name not in the list leaves the current delegate as
      // it was.
      return true;
    }
    // Fields arriving before any recognized class field are refused.
    return current != null && current.processTag(message, indexOfSubMessage, tag);
  }

  public Object deserialize() {
    return current != null ? current.deserialize() : null;
  }
}
