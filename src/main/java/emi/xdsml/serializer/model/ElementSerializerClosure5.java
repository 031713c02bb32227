package emi.xdsml.serializer.model;

import emi.xdsml.serializer.metamodel.Metaclass;
import emi.xdsml.serializer.metamodel.propertyserializer.PropertySerializer;
import emi.xdsml.serializer.metamodel.utils.SerializerExtensions;

import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;

class ElementSerializerClosure5 implements Function<Resource, String> {
  final ElementSerializer serializer;
  
  ElementSerializerClosure5(final ElementSerializer serializer) {
    this.serializer = serializer;
  }
  
  @Override
  public String apply(final Resource resource) {
    final Functions.Function1<EObject, Boolean> _function = new Functions.Function1<EObject, Boolean>() {
      @Override
      public Boolean apply(final EObject element) {
        boolean _xblockexpression = false;
        {
          List<PropertySerializer> ps = null;
          Object _get = ElementSerializer.access$0(serializer).getMetaclasses().get(element.eClass());
          final Metaclass metaclass = ((Metaclass) _get);
          if ((metaclass != null)) {
            ps = metaclass.getAllAttributes();
          }
          _xblockexpression = ((ps != null) && (!metaclass.isOnlyInline()));
        }
        return Boolean.valueOf(_xblockexpression);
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
