package emi.xdsml.serializer.model;

import emi.xdsml.serializer.metamodel.propertyserializer.PropertySerializer;
import emi.xdsml.serializer.metamodel.utils.SerializerExtensions;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.xbase.lib.Functions;

class ElementSerializerClosure3 implements Functions.Function1<PropertySerializer, Boolean> {
  final ElementSerializer serializer;
  
  private final EObject e;
  
  ElementSerializerClosure3(final ElementSerializer serializer, final EObject object) {
    this.serializer = serializer;
    this.e=object;
  }
  
  @Override
  public Boolean apply(final PropertySerializer it) {
    return Boolean.valueOf(SerializerExtensions.hasToBeSerialized(e.eClass(), it));
  }
}
