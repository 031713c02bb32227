package emi.xdsml.serializer.metamodel;

import emi.xdsml.serializer.metamodel.utils.SerializerExtensions;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

/**
 * Each concrete metaclass has a table of the offsets of its serialized fields, in the order of its property serializers;
 * each object holds its class id and that table, so that feature k of any object is read through it.
 */
public class OffsetsTableStrategy implements IStrategy {
  private final MetamodelTable table;
  
  public OffsetsTableStrategy(final MetamodelTable table) {
    this.table = table;
  }
  
  @Override
  public String addFieldsInitializers(final EObject e) {
    final Metaclass metaclass = this.table.getMetaclasses().get(e.eClass());
    return ".classId = " + metaclass.getId() + ", .offsets = " + offsetsName(e.eClass()) + ",";
  }
  
  /**
   * The offsets tables of the concrete metaclasses, for model.c.
   */
  public String serializeOffsetsTables() {
    final StringConcatenation _builder = new StringConcatenation();
    for (final Metaclass metaclass : this.table.getMetaclasses().values()) {
      final EClass eClass = metaclass.getEClass();
      if (!eClass.isAbstract()) {
        final String type = SerializerExtensions.prefix(eClass.getName());
        _builder.append("const uint16_t " + offsetsName(eClass) + "[] = { ");
        _builder.append(IterableExtensions.join(ListExtensions.map(metaclass.getSerializedAttributes(),
          it -> "offsetof(" + type + ", " + it.getFeature().getName() + ")"), ", "));
        _builder.append(" };");
        _builder.newLine();
      }
    }
    return _builder.toString();
  }
  
  private static String offsetsName(final EClass eClass) {
    return SerializerExtensions.prefix(eClass.getName() + "_offsets");
  }
}
