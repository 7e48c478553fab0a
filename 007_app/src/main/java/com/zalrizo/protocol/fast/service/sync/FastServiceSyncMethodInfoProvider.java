/*
 * Maps each method of a service interface to a MethodInfo that turns call arguments into a request
 * message and a received request back into arguments. The constructor walks the methods in sorted
 * order, gives field tags through getTag and sets up a serializer for each parameter that has no
 * Field tag. Each serializer gets this provider, so it draws its own tags from the same counter.
 * The calling side uses createRequest and the receiving side uses readArguments, both reached by
 * method name through getMethodInfo. Tags 1 and 2 are reserved, so field tags start at 3.
 */
package com.zalrizo.protocol.fast.service.sync;

import com.zalrizo.protocol.fast.api.FastFieldType;
import com.zalrizo.protocol.fast.api.FastMessage;
import com.zalrizo.protocol.fast.api.IFastMessage;
import com.zalrizo.protocol.fast.service.FastServiceAnnotations;
import com.zalrizo.protocol.fast.service.serializer.IFastServiceParameterSerializer;
import com.zalrizo.protocol.fast.service.serializer.IFastServiceTagProvider;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * How the methods of a service interface travel as messages. A request is the method name field,
 * then the fields of each parameter; a reply is the result field of a method with a
 * {@link FastServiceAnnotations.Field} name, or an error field. A String parameter with a Field
 * name is one field; a parameter with a {@link FastServiceAnnotations.Serializer} goes through
 * it; any other through the default serializer. Tags are given in the order of the sorted
 * methods, so both sides of a call agree on them.
 */
abstract class FastServiceSyncMethodInfoProvider implements IFastServiceTagProvider {
  /**
   * Reserved tag of the method name field that every request starts with.
   */
  static final int METHOD_TAG = 1;
  /**
   * Reserved tag of the error field of a reply; tags handed out by getTag start just above it.
   */
  static final int ERROR_TAG = 2;

  /**
   * Field name to tag, shared by the Field annotations and by every serializer initialized with
   * this provider, so one name always keeps one tag.
   */
  private final Map<String, Integer> tags = new HashMap<String, Integer>();
  /**
   * Method name to description; when methods share a name, the one sorting last replaces the
   * earlier entries.
   */
  private final Map<String, MethodInfo> methods = new HashMap<String, MethodInfo>();

  @SuppressWarnings({"unchecked", "rawtypes"})
  FastServiceSyncMethodInfoProvider(Class<?> serviceInterface, IFastServiceParameterSerializer defaultSerializer) {
    // getMethods gives no fixed order, so the array is sorted by the full signature text before
    // any tag is handed out, because a tag depends on when its name is first asked for.
    Method[] interfaceMethods = serviceInterface.getMethods();
    Arrays.sort(interfaceMethods, new Comparator<Method>() {
      public int compare(Method m1, Method m2) {
        return m1.toString().compareTo(m2.toString());
      }
    });
    for (Method method : interfaceMethods) {
      MethodInfo info = new MethodInfo();
      info.method = method;
      FastServiceAnnotations.Field result = method.getAnnotation(FastServiceAnnotations.Field.class);
      // -1 marks a method whose result is not read from a reply; a real tag is never below 3.
      info.resultTag = result != null ? getTag(result.value(), FastFieldType.ASCII) : -1;
      Class<?>[] parameterTypes = method.getParameterTypes();
      Annotation[][] annotations = method.getParameterAnnotations();
      info.fieldTags = new int[parameterTypes.length];
      info.serializers = new IFastServiceParameterSerializer[parameterTypes.length];
      for (int i = 0; i < parameterTypes.length; i++) {
        // Starts as -1 (no field); a Field annotation gives a tag and a Serializer annotation
        // gives a serializer.
        info.fieldTags[i] = -1;
        for (Annotation annotation : annotations[i]) {
          if (annotation instanceof FastServiceAnnotations.Field) {
            info.fieldTags[i] = getTag(((FastServiceAnnotations.Field) annotation).value(), FastFieldType.ASCII);
          }
          else if (annotation instanceof FastServiceAnnotations.Serializer) {
            info.serializers[i] = createSerializer((FastServiceAnnotations.Serializer) annotation);
          }
        }
        // A parameter with neither annotation uses the default serializer; a Field parameter gets
        // none and travels as a plain String.
        if (info.fieldTags[i] < 0 && info.serializers[i] == null) {
          info.serializers[i] = defaultSerializer;
        }
        if (info.serializers[i] != null) {
          // Runs during construction, so any tags the serializer asks for are numbered right after
          // those already given to earlier methods and parameters.
          info.serializers[i].initialize((Class) parameterTypes[i], this);
        }
      }
      methods.put(method.getName(), info);
    }
  }

  /**
   * Returns the tag of a field name and gives a new name the next free number; the type argument
   * is not used, and synchronized guards the HashMap.
   */
  public synchronized int getTag(String fieldName, FastFieldType type) {
    Integer tag = tags.get(fieldName);
    if (tag == null) {
      // With ERROR_TAG 2 and an empty map the first name gets 2 + 1 + 0 = 3; after five names the
      // next one gets 8.
      tag = Integer.valueOf(ERROR_TAG + 1 + tags.size());
      tags.put(fieldName, tag);
    }
    return tag.intValue();
  }

  /**
   * Returns null for a name that is not a method of the interface.
   */
  MethodInfo getMethodInfo(String methodName) {
    return methods.get(methodName);
  }

  @SuppressWarnings("rawtypes")
  private static IFastServiceParameterSerializer createSerializer(FastServiceAnnotations.Serializer annotation) {
    // The constructor taking the configuration String is preferred; a serializer class without one
    // must have a no-argument constructor.
    try {
      try {
        return annotation.value().getConstructor(String.class).newInstance(annotation.configuration());
      }
      catch (NoSuchMethodException e) {
        return annotation.value().getDeclaredConstructor().newInstance();
      }
    }
    catch (Exception e) {
      // Any failure, including one thrown by the serializer's own constructor, becomes an
      // IllegalStateException, so a bad annotation stops construction of the provider.
      throw new IllegalStateException("Cannot create serializer " + annotation.value().getName() + ": " + e, e);
    }
  }

  /**
   * Wire layout of one method: its Method, its result tag (-1 if none), a field tag for each
   * parameter (-1 if none) and a serializer for each parameter (null for a plain field).
   */
  static class MethodInfo {
    Method method;
    int resultTag;
    int[] fieldTags;
    @SuppressWarnings("rawtypes")
    IFastServiceParameterSerializer[] serializers;

    @SuppressWarnings("unchecked")
    FastMessage createRequest(Object[] arguments) {
      FastMessage request = new FastMessage();
      request.setStringValueByFieldTag(METHOD_TAG, method.getName());
      for (int i = 0; i < fieldTags.length; i++) {
        if (fieldTags[i] >= 0) {
          // A Field parameter must hold a String; any other value fails with ClassCastException
          // here.
          request.setStringValueByFieldTag(fieldTags[i], (String) arguments[i]);
        }
        else {
          // The serializer adds its own fields to the request.
          serializers[i].serialize(request, arguments[i]);
        }
      }
      return request;
    }

    /**
     * Rebuilds the arguments of a request; serializers are used by one call at a time.
     */
    synchronized Object[] readArguments(IFastMessage request) {
      Object[] arguments = new Object[fieldTags.length];
      // prepare is called on every serializer before any field is offered to it.
      for (int i = 0; i < serializers.length; i++) {
        if (serializers[i] != null) {
          serializers[i].prepare();
        }
      }
      // Fields are taken in message order; a field no parameter matches, such as the method name
      // under tag 1, is ignored unless a serializer accepts it.
      for (int field = 0; field < request.getFieldCount(); field++) {
        int tag = request.getFieldTagAt(field);
        // A field goes to the first parameter, in parameter order, whose Field tag equals it or
        // whose serializer accepts it; later parameters never see it.
        for (int i = 0; i < fieldTags.length; i++) {
          if (fieldTags[i] == tag) {
            arguments[i] = request.getStringValueAt(field);
            break;
          }
          else if (serializers[i] != null && serializers[i].processTag(request, field, tag)) {
            break;
          }
        }
      }
      // Serializer parameters get their value only after all fields were offered, so one value can
      // be built from many fields; a Field parameter whose field is absent stays null.
      for (int i = 0; i < serializers.length; i++) {
        if (serializers[i] != null) {
          arguments[i] = serializers[i].deserialize();
        }
      }
      return arguments;
    }
  }
}
