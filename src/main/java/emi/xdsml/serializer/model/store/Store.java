package emi.xdsml.serializer.model.store;

import emi.xdsml.serializer.metamodel.Metaclass;
import emi.xdsml.serializer.metamodel.MetamodelTable;
import emi.xdsml.serializer.metamodel.utils.SerializerExtensions;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;

/**
 * The runtime store: the objects of the runtime model that have a variable of their own, listed with their
 * address and size so that the runtime state can be saved and restored as one.
 */
public class Store {
  private final Resource runtimeModel;
  
  public Store(final Resource runtimeModel) {
    this.runtimeModel = runtimeModel;
  }
  
  /**
   * The store's list and its size, for model.c.
   */
  public String serialize(final MetamodelTable table) {
    final StringConcatenation _builder = new StringConcatenation();
    _builder.append(SerializerExtensions.prefix("StoreEntry ") + SerializerExtensions.prefix("store") + "[] = {");
    _builder.newLine();
    int size = 0;
    for (final EObject e : IteratorExtensions.toIterable(this.runtimeModel.getAllContents())) {
      final Metaclass metaclass = table.getMetaclasses().get(e.eClass());
      if (metaclass != null && !metaclass.isOnlyInline()) {
        final String variable = SerializerExtensions.variableName(e);
        _builder.append("\t{ &" + variable + ", sizeof(" + variable + ") },");
        _builder.newLine();
        size++;
      }
    }
    _builder.append("};");
    _builder.newLine();
    _builder.append("const uint32_t " + SerializerExtensions.prefix("storeSize") + " = " + size + ";");
    _builder.newLine();
    return _builder.toString();
  }
  
  /**
   * The declarations of the store, for model.h.
   */
  public String serializeDeclarations() {
    return "extern " + SerializerExtensions.prefix("StoreEntry ") + SerializerExtensions.prefix("store") + "[];\n"
      + "extern const uint32_t " + SerializerExtensions.prefix("storeSize") + ";\n";
  }
}
