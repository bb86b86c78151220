/*
 * Defines twelve static extension constants, each tying a ProtoBuf message type to the type of
 * value it carries, and registerAllExtensions passes every one of them to a caller's f_2 registry.
 * The static block assigns all twelve final fields. Java runs that block before
 * registerAllExtensions can execute, so the method never sees an unassigned constant. Eleven
 * constants use MESSAGE as their FieldType and packageFragmentAnnotation uses INT32. They differ
 * otherwise by factory (j or k), by containing default instance, and by an integer argument
 * between 150 and 153.
 */
package app.valmero;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.WireFormat;
import kotlin.reflect.jvm.internal.impl.protobuf.f_2;

public final class ProtoBufAnnotationRegistry {
   /**
    * Ten constants carry List<ProtoBuf.Annotation>, compileTimeValue carries a single
    * Argument.Value, and packageFragmentAnnotation carries an Integer.
    */
   public static final GeneratedMessageLite.f_2<ProtoBuf.Class, List<ProtoBuf.Annotation>> classAnnotation;
   public static final GeneratedMessageLite.f_2<ProtoBuf.Constructor, List<ProtoBuf.Annotation>> constructorAnnotation;
   public static final GeneratedMessageLite.f_2<ProtoBuf.Property, ProtoBuf.Annotation.Argument.Value> compileTimeValue;
   public static final GeneratedMessageLite.f_2<ProtoBuf.EnumEntry, List<ProtoBuf.Annotation>> enumEntryAnnotation;
   public static final GeneratedMessageLite.f_2<ProtoBuf.Function, List<ProtoBuf.Annotation>> functionAnnotation;
   public static final GeneratedMessageLite.f_2<ProtoBuf.Package, Integer> packageFragmentAnnotation;
   public static final GeneratedMessageLite.f_2<ProtoBuf.ValueParameter, List<ProtoBuf.Annotation>> parameterAnnotation;
   public static final GeneratedMessageLite.f_2<ProtoBuf.Property, List<ProtoBuf.Annotation>> propertyAnnotation;
   public static final GeneratedMessageLite.f_2<ProtoBuf.Property, List<ProtoBuf.Annotation>> propertyGetterAnnotation;
   public static final GeneratedMessageLite.f_2<ProtoBuf.Property, List<ProtoBuf.Annotation>> propertySetterAnnotation;
   public static final GeneratedMessageLite.f_2<ProtoBuf.Type, List<ProtoBuf.Annotation>> typeAnnotation;
   public static final GeneratedMessageLite.f_2<ProtoBuf.TypeParameter, List<ProtoBuf.Annotation>> typeParameterAnnotation;

   static {
      // This is the only constant built with INT32 and Integer.class. It is assigned before the
      // local type is set to MESSAGE, which every later line reuses.
      packageFragmentAnnotation = GeneratedMessageLite.k(ProtoBuf.Package.N(), 0, null, null, 151, WireFormat.FieldType.INT32, Integer.class);
      WireFormat.FieldType type = WireFormat.FieldType.MESSAGE;
      // List-valued constants all go through j with a false flag and ProtoBuf.Annotation.class;
      // most pass 150 as the integer argument.
      classAnnotation = GeneratedMessageLite.j(ProtoBuf.Class.w0(), ProtoBuf.Annotation.z(), null, 150, type, false, ProtoBuf.Annotation.class);
      constructorAnnotation = GeneratedMessageLite.j(ProtoBuf.Constructor.J(), ProtoBuf.Annotation.z(), null, 150, type, false, ProtoBuf.Annotation.class);
      functionAnnotation = GeneratedMessageLite.j(ProtoBuf.Function.X(), ProtoBuf.Annotation.z(), null, 150, type, false, ProtoBuf.Annotation.class);
      // These three constants share ProtoBuf.Property and differ only by the integer argument: 150
      // for propertyAnnotation, 152 for the getter and 153 for the setter. compileTimeValue, also
      // on Property, uses 151.
      propertyAnnotation = GeneratedMessageLite.j(ProtoBuf.Property.V(), ProtoBuf.Annotation.z(), null, 150, type, false, ProtoBuf.Annotation.class);
      propertyGetterAnnotation = GeneratedMessageLite.j(ProtoBuf.Property.V(), ProtoBuf.Annotation.z(), null, 152, type, false, ProtoBuf.Annotation.class);
      propertySetterAnnotation = GeneratedMessageLite.j(ProtoBuf.Property.V(), ProtoBuf.Annotation.z(), null, 153, type, false, ProtoBuf.Annotation.class);
      // The only MESSAGE constant built with k, passing Value.O() twice and 151 as the integer
      // argument.
      compileTimeValue = GeneratedMessageLite.k(ProtoBuf.Property.V(), ProtoBuf.Annotation.Argument.Value.O(), ProtoBuf.Annotation.Argument.Value.O(), null, 151, type, ProtoBuf.Annotation.Argument.Value.class);
      enumEntryAnnotation = GeneratedMessageLite.j(ProtoBuf.EnumEntry.F(), ProtoBuf.Annotation.z(), null, 150, type, false, ProtoBuf.Annotation.class);
      parameterAnnotation = GeneratedMessageLite.j(ProtoBuf.ValueParameter.K(), ProtoBuf.Annotation.z(), null, 150, type, false, ProtoBuf.Annotation.class);
      typeAnnotation = GeneratedMessageLite.j(ProtoBuf.Type.c0(), ProtoBuf.Annotation.z(), null, 150, type, false, ProtoBuf.Annotation.class);
      typeParameterAnnotation = GeneratedMessageLite.j(ProtoBuf.TypeParameter.N(), ProtoBuf.Annotation.z(), null, 150, type, false, ProtoBuf.Annotation.class);
   }

   /**
    * Passes each of the twelve constants to registry.a once, in an order that differs from
    * declaration order and starts with packageFragmentAnnotation.
    */
   public static void registerAllExtensions(f_2 registry) {
      registry.a(packageFragmentAnnotation);
      registry.a(classAnnotation);
      registry.a(constructorAnnotation);
      registry.a(functionAnnotation);
      registry.a(propertyAnnotation);
      registry.a(propertyGetterAnnotation);
      registry.a(propertySetterAnnotation);
      registry.a(compileTimeValue);
      registry.a(enumEntryAnnotation);
      registry.a(parameterAnnotation);
      registry.a(typeAnnotation);
      registry.a(typeParameterAnnotation);
   }
}
