package emi.xdsml.serializer.model;

import java.util.function.Function;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;

class ElementSerializerClosure6 implements Function<Resource, String> {
  final ElementSerializer serializer;
  
  ElementSerializerClosure6(final ElementSerializer serializer) {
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
    return IteratorExtensions.join(IteratorExtensions.<String>filter(IteratorExtensions.<EObject, String>map(resource.getAllContents(), _function), _function_1));
  }
}
