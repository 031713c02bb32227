package emi.xdsml.serializer.metamodel.propertyserializer;

import com.google.common.primitives.Primitives;

import emi.xdsml.serializer.metamodel.IStrategy;
import emi.xdsml.serializer.metamodel.Metaclass;
import emi.xdsml.serializer.metamodel.MetamodelTable;
import emi.xdsml.serializer.metamodel.utils.SerializerExtensions;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

/**
 * Serializes one structural feature of a class into C: a designated initializer of the object's struct,
 * and, for a many-valued feature, the array that it points to.
 */
public class PropertySerializer {
  /**
   * C types of the attributes' instance classes, for the arrays of many-valued attributes.
   */
  private static final Map<String, String> C_TYPES = Map.of("boolean", "bool", "byte", "int8_t", "short", "int16_t",
    "int", "int32_t", "long", "int64_t", "float", "float", "double", "double", "String", "const char *");
  
  private final EStructuralFeature feature;
  
  public PropertySerializer(final EStructuralFeature feature) {
    this.feature = feature;
  }
  
  public EStructuralFeature getFeature() {
    return this.feature;
  }
  
  /**
   * What must stand before the object's variable: the array of a many-valued feature, or, for a contained
   * object written inline, the arrays of that object.
   */
  public String before(final EObject e, final MetamodelTable table, final IStrategy strategy) {
    final Object value = e.eGet(this.feature);
    if (this.feature.isMany()) {
      final List<?> values = (List<?>) value;
      if (values.isEmpty()) {
        return "";
      }
      String _const = SerializerExtensions.isConst(e.eClass()) ? " const " : " ";
      String _items = IterableExtensions.join(ListExtensions.map(values, it -> this.valueOf(it)), ", ");
      return "static " + this.itemType() + _const + this.arrayName(e) + "[] = { " + _items + " };\n";
    }
    if (this.isInline(table) && value != null) {
      final EObject child = (EObject) value;
      return IterableExtensions.join(ListExtensions.map(serialized(child, table), it -> it.before(child, table, strategy)));
    }
    return "";
  }
  
  /**
   * The designated initializer of the feature: a value, the address of the referred object, a count and an array,
   * or, for a single containment of an only-inline class, the contained object itself.
   * @param inline true when e is itself written inside its container's initializer: the nested object stays on one line.
   */
  public String inside(final EObject e, final MetamodelTable table, final IStrategy strategy, final boolean inline) {
    final String designator = "." + this.feature.getName() + " = ";
    final Object value = e.eGet(this.feature);
    if (this.feature.isMany()) {
      int count = ((List<?>) value).size();
      return designator + "{ .count = " + count + ", .items = " + (count == 0 ? "NULL" : this.arrayName(e)) + " }";
    }
    if (this.isInline(table)) {
      if (value == null) {
        return designator + "{ 0 }";
      }
      final EObject child = (EObject) value;
      final List<String> fields = ListExtensions.map(serialized(child, table), it -> it.inside(child, table, strategy, true));
      if (inline) {
        return designator + "{ " + strategy.addFieldsInitializers(child) + " " + IterableExtensions.join(fields, ", ") + " }";
      }
      return designator + "{\n\t" + strategy.addFieldsInitializers(child) + "\n\t" + IterableExtensions.join(fields, ",\n\t") + "\n}";
    }
    return designator + this.valueOf(value);
  }
  
  /**
   * A single containment of a class whose objects are only written inside their container.
   */
  private boolean isInline(final MetamodelTable table) {
    if (!(this.feature instanceof EReference) || !((EReference) this.feature).isContainment() || this.feature.isMany()) {
      return false;
    }
    final Metaclass metaclass = table.getMetaclasses().get(((EReference) this.feature).getEReferenceType());
    return metaclass != null && metaclass.isOnlyInline();
  }
  
  private static List<PropertySerializer> serialized(final EObject e, final MetamodelTable table) {
    return table.getMetaclasses().get(e.eClass()).getSerializedAttributes();
  }
  
  private String arrayName(final EObject e) {
    return SerializerExtensions.variableName(e) + "_" + this.feature.getName();
  }
  
  private String itemType() {
    if (this.feature instanceof EReference) {
      return SerializerExtensions.typeName(((EReference) this.feature).getEReferenceType()) + " *";
    }
    final Class<?> instanceClass = this.feature.getEType().getInstanceClass();
    return C_TYPES.getOrDefault(instanceClass == null ? "" : Primitives.unwrap(instanceClass).getSimpleName(), "int32_t");
  }
  
  private String valueOf(final Object value) {
    if (value == null) {
      return "NULL";
    }
    if (this.feature instanceof EReference) {
      return "(" + this.itemType() + ") &" + SerializerExtensions.variableName((EObject) value);
    }
    if (value instanceof String) {
      return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
    if (value instanceof Enumerator) {
      return String.valueOf(((Enumerator) value).getValue());
    }
    return String.valueOf(value);
  }
}
