package emi.xdsml.serializer.model;

import emi.xdsml.serializer.metamodel.propertyserializer.PropertySerializer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.xbase.lib.Functions;

class ElementSerializerClosure4 implements Functions.Function1<PropertySerializer, CharSequence> {
  final ElementSerializer serializer;
  
  private final EObject e;
  
  ElementSerializerClosure4(final ElementSerializer serializer, final EObject object) {
    this.serializer = serializer;
    this.e=object;
  }
  
  @Override
  public CharSequence apply(final PropertySerializer it) {
    return it.inside(e, ElementSerializer.access$0(serializer), ElementSerializer.access$1(serializer), false);
  }
}
