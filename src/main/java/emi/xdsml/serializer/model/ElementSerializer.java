/*
 * Turns the objects of the managed EMF resources into C declarations and definitions. Only an
 * object whose eClass maps to a metaclass in the table, has a non-null attribute list and is not
 * inline-only is emitted. toC builds one definition from the metaclass's property serializers:
 * each property's "before" text first, then the strategy's field initializers, then each
 * property's "inside" text inside the braces. serializeDeclarations and serialize run the same
 * per-resource walk over all contents through the resource manager. The nested static classes are
 * named function objects that repeat those lambdas and read the outer instance's table and
 * strategy.
 */
package emi.xdsml.serializer.model;

import emi.xdsml.serializer.metamodel.IStrategy;
import emi.xdsml.serializer.metamodel.Metaclass;
import emi.xdsml.serializer.metamodel.MetamodelTable;
import emi.xdsml.serializer.metamodel.propertyserializer.PropertySerializer;
import emi.xdsml.serializer.metamodel.utils.ResourceManager;
import emi.xdsml.serializer.metamodel.utils.SerializerExtensions;

import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;

public class ElementSerializer {
  /**
   * Supplies the resources to walk; its map applies a function to each resource and yields the
   * per-resource strings that are then joined.
   */
  private final ResourceManager resourcesManager;
  
  /**
   * Passed to every property serializer and asked for the field initializers that open each
   * definition body.
   */
  private final IStrategy strategy;
  
  /**
   * Maps an EClass to its Metaclass; an object whose class has no entry produces no declaration
   * and no definition.
   */
  private final MetamodelTable table;
  
  public ElementSerializer(final ResourceManager rm, final MetamodelTable table, final IStrategy strategy) {
    this.resourcesManager = rm;
    this.table = table;
    this.strategy = strategy;
  }
  
  /**
   * Returns null instead of text when the object is skipped (no metaclass, null attributes, or
   * inline-only); serialize depends on that null to drop the element. Otherwise the result looks
   * like "before-text\nType name = {\n\tinitializers\n\tprop1,\n\tprop2\n};\n".
   */
  public String toC(final EObject e) {
    List<PropertySerializer> propertySerializers = null;
    final Metaclass metaclass = this.table.getMetaclasses().get(e.eClass());
    if ((metaclass != null)) {
      propertySerializers = metaclass.getAllAttributes();
    }
    String _xifexpression = null;
    // metaclass is non-null whenever propertySerializers is, because the list is only assigned
    // after the null check; the short-circuit keeps isOnlyInline from running on a null metaclass.
    if (((propertySerializers != null) && 
      (!metaclass.isOnlyInline()))) {
      StringConcatenation _builder = new StringConcatenation();
      // The same predicate is used again for the inside pass, so the before and inside fragments
      // cover the same set of properties.
      final Functions.Function1<PropertySerializer, Boolean> _function = (PropertySerializer it) -> {
        return Boolean.valueOf(SerializerExtensions.hasToBeSerialized(e.eClass(), it));
      };
      final Functions.Function1<PropertySerializer, CharSequence> _function_1 = (PropertySerializer it) -> {
        return it.before(e, this.table, this.strategy);
      };
      // Fragments are joined with no separator. newLineIfNotEmpty then adds a newline only when
      // something was written, so an object with no before text gets no blank line.
      String _join = IterableExtensions.join(IterableExtensions.<PropertySerializer, CharSequence>map(IterableExtensions.<PropertySerializer>filter(propertySerializers, _function), _function_1));
      _builder.append(_join);
      _builder.newLineIfNotEmpty();
      String _typeName = SerializerExtensions.typeName(e);
      _builder.append(_typeName);
      _builder.append(" ");
      String _variableName = SerializerExtensions.variableName(e);
      _builder.append(_variableName);
      _builder.append(" = {");
      _builder.newLineIfNotEmpty();
      _builder.append("\t");
      String _addFieldsInitializers = this.strategy.addFieldsInitializers(e);
      // Appending with the "\t" indentation prefixes every line of a multi-line initializer with a
      // tab, not just the first one.
      _builder.append(_addFieldsInitializers, "\t");
      _builder.newLineIfNotEmpty();
      _builder.append("\t");
      final Functions.Function1<PropertySerializer, Boolean> _function_2 = (PropertySerializer it) -> {
        return Boolean.valueOf(SerializerExtensions.hasToBeSerialized(e.eClass(), it));
      };
      final Functions.Function1<PropertySerializer, CharSequence> _function_3 = (PropertySerializer it) -> {
        return it.inside(e, this.table, this.strategy, false);
      };
      // Entries are separated by ",\n", and the indented append puts a tab after each newline. Two
      // properties yielding "a" and "b" become "\ta,\n\tb".
      String _join_1 = IterableExtensions.join(IterableExtensions.<PropertySerializer, CharSequence>map(IterableExtensions.<PropertySerializer>filter(propertySerializers, _function_2), _function_3), ",\n");
      _builder.append(_join_1, "\t");
      _builder.newLineIfNotEmpty();
      _builder.append("};");
      _builder.newLine();
      _xifexpression = _builder.toString();
    }
    return _xifexpression;
  }
  
  /**
   * Uses the same selection test as toC, so each object that gets a definition also gets a
   * matching "extern Type name;" line.
   */
  public String serializeDeclarations() {
    StringConcatenation _builder = new StringConcatenation();
    final Function<Resource, String> _function = (Resource resource) -> {
      final Functions.Function1<EObject, Boolean> _function_1 = (EObject element) -> {
        List<PropertySerializer> ps = null;
        final Metaclass metaclass = this.table.getMetaclasses().get(element.eClass());
        if ((metaclass != null)) {
          ps = metaclass.getAllAttributes();
        }
        return Boolean.valueOf(((ps != null) && (!metaclass.isOnlyInline())));
      };
      final Functions.Function1<EObject, String> _function_2 = (EObject element) -> {
        StringConcatenation _builder_1 = new StringConcatenation();
        _builder_1.append("extern ");
        String _typeName = SerializerExtensions.typeName(element);
        _builder_1.append(_typeName);
        _builder_1.append(" ");
        String _variableName = SerializerExtensions.variableName(element);
        _builder_1.append(_variableName);
        _builder_1.append(";");
        _builder_1.newLineIfNotEmpty();
        return _builder_1.toString();
      };
      // getAllContents iterates every descendant of the resource, not just its roots. The lines
      // are joined without a separator because each one already ends in a newline.
      return IteratorExtensions.join(IteratorExtensions.<EObject, String>map(IteratorExtensions.<EObject>filter(resource.getAllContents(), _function_1), _function_2));
    };
    // Each resource's block of extern lines is concatenated directly after the previous one.
    String _join = IterableExtensions.join(this.resourcesManager.map(_function));
    _builder.append(_join);
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
  
  /**
   * Emits every definition that toC produces, in the same resource and content order as
   * serializeDeclarations.
   */
  public String serialize() {
    StringConcatenation _builder = new StringConcatenation();
    final Function<Resource, String> _function = (Resource resource) -> {
      final Functions.Function1<EObject, String> _function_1 = (EObject element) -> {
        return this.toC(element);
      };
      // Removes the null results that toC returns for skipped objects, so only real definitions
      // are joined.
      final Functions.Function1<String, Boolean> _function_2 = (String it) -> {
        return Boolean.valueOf((it != null));
      };
      return IteratorExtensions.join(IteratorExtensions.<String>filter(IteratorExtensions.<EObject, String>map(resource.getAllContents(), _function_1), _function_2));
    };
    String _join = IterableExtensions.join(this.resourcesManager.map(_function));
    _builder.append(_join);
    _builder.newLineIfNotEmpty();
    return _builder.toString();
  }
  
  /**
   * Named form of the predicate in toC: it keeps a property only if hasToBeSerialized accepts it
   * for the object's eClass.
   */
  static class BeforeFilter implements Functions.Function1<PropertySerializer, Boolean> {
    final ElementSerializer serializer;
  
    private final EObject e;
  
    BeforeFilter(final ElementSerializer serializer, final EObject object) {
      this.serializer = serializer;
      this.e=object;
    }
  
    @Override
    public Boolean apply(final PropertySerializer it) {
      return Boolean.valueOf(SerializerExtensions.hasToBeSerialized(e.eClass(), it));
    }
  }
  
  /**
   * Produces a property's "before" text from the outer instance's table and strategy, the same way
   * the lambda in toC does.
   */
  static class BeforeSerializer implements Functions.Function1<PropertySerializer, CharSequence> {
    final ElementSerializer serializer;
  
    private final EObject e;
  
    BeforeSerializer(final ElementSerializer serializer, final EObject object) {
      this.serializer = serializer;
      this.e=object;
    }
  
    @Override
    public CharSequence apply(final PropertySerializer it) {
      return it.before(e, serializer.table, serializer.strategy);
    }
  }
  
  /**
   * Uses the same test as BeforeFilter, so the inside pass covers exactly the properties the
   * before pass used.
   */
  static class InsideFilter implements Functions.Function1<PropertySerializer, Boolean> {
    final ElementSerializer serializer;
  
    private final EObject e;
  
    InsideFilter(final ElementSerializer serializer, final EObject object) {
      this.serializer = serializer;
      this.e=object;
    }
  
    @Override
    public Boolean apply(final PropertySerializer it) {
      return Boolean.valueOf(SerializerExtensions.hasToBeSerialized(e.eClass(), it));
    }
  }
  
  /**
   * Produces a property's "inside" text with false as the last argument, matching the call in toC.
   */
  static class InsideSerializer implements Functions.Function1<PropertySerializer, CharSequence> {
    final ElementSerializer serializer;
  
    private final EObject e;
  
    InsideSerializer(final ElementSerializer serializer, final EObject object) {
      this.serializer = serializer;
      this.e=object;
    }
  
    @Override
    public CharSequence apply(final PropertySerializer it) {
      return it.inside(e, serializer.table, serializer.strategy, false);
    }
  }
  
  /**
   * Per-resource function equivalent to the lambda in serializeDeclarations; its result is one
   * extern line per selected object.
   */
  static class DeclarationsSerializer implements Function<Resource, String> {
    final ElementSerializer serializer;
  
    DeclarationsSerializer(final ElementSerializer serializer) {
      this.serializer = serializer;
    }
  
    @Override
    public String apply(final Resource resource) {
      final Functions.Function1<EObject, Boolean> _function = new Functions.Function1<EObject, Boolean>() {
        @Override
        public Boolean apply(final EObject element) {
          List<PropertySerializer> ps = null;
          final Metaclass metaclass = serializer.table.getMetaclasses().get(element.eClass());
          if ((metaclass != null)) {
            ps = metaclass.getAllAttributes();
          }
          // The short-circuit guards the isOnlyInline call, since ps is non-null only when
          // metaclass was found.
          return Boolean.valueOf(((ps != null) && (!metaclass.isOnlyInline())));
        }
      };
      final Functions.Function1<EObject, String> _function_1 = new Functions.Function1<EObject, String>() {
        @Override
        public String apply(final EObject element) {
          StringConcatenation _builder = new StringConcatenation();
          _builder.append("extern ");
          String _typeName = SerializerExtensions.typeName(element);
          _builder.append(_typeName);
          _builder.append(" ");
          String _variableName = SerializerExtensions.variableName(element);
          _builder.append(_variableName);
          _builder.append(";");
          _builder.newLineIfNotEmpty();
          return _builder.toString();
        }
      };
      return IteratorExtensions.join(IteratorExtensions.<EObject, String>map(IteratorExtensions.<EObject>filter(resource.getAllContents(), _function), _function_1));
    }
  }
  
  /**
   * Per-resource function equivalent to the lambda in serialize; it delegates each object to the
   * outer toC.
   */
  static class DefinitionsSerializer implements Function<Resource, String> {
    final ElementSerializer serializer;
  
    DefinitionsSerializer(final ElementSerializer serializer) {
      this.serializer = serializer;
    }
  
    @Override
    public String apply(final Resource resource) {
      final Functions.Function1<EObject, String> _function = new Functions.Function1<EObject, String>() {
        @Override
        public String apply(final EObject element) {
          return serializer.toC(element);
        }
      };
      final Functions.Function1<String, Boolean> _function_1 = new Functions.Function1<String, Boolean>() {
        @Override
        public Boolean apply(final String it) {
          return Boolean.valueOf((it != null));
        }
      };
      // Definitions are mapped, filtered for null and joined lazily over the contents iterator.
      return IteratorExtensions.join(IteratorExtensions.<String>filter(IteratorExtensions.<EObject, String>map(resource.getAllContents(), _function), _function_1));
    }
  }
}
