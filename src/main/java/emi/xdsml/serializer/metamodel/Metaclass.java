package emi.xdsml.serializer.metamodel;

import emi.xdsml.serializer.metamodel.propertyserializer.PropertySerializer;
import emi.xdsml.serializer.metamodel.utils.SerializerExtensions;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

/**
 * A class of the metamodels as the serializer writes it: its id and one property serializer for each of its features.
 */
public class Metaclass {
  private final EClass eClass;
  
  private final int id;
  
  private final boolean onlyInline;
  
  private final List<PropertySerializer> allAttributes;
  
  public Metaclass(final EClass eClass, final int id, final boolean onlyInline) {
    this.eClass = eClass;
    this.id = id;
    this.onlyInline = onlyInline;
    this.allAttributes = IterableExtensions.toList(ListExtensions.map(eClass.getEAllStructuralFeatures(), it -> new PropertySerializer(it)));
  }
  
  public EClass getEClass() {
    return this.eClass;
  }
  
  public int getId() {
    return this.id;
  }
  
  /**
   * The objects of an only-inline class have no variable of their own: they are written inside their container.
   */
  public boolean isOnlyInline() {
    return this.onlyInline;
  }
  
  /**
   * The property serializers of all the features of the class, inherited ones first.
   */
  public List<PropertySerializer> getAllAttributes() {
    return this.allAttributes;
  }
  
  /**
   * The property serializers of the features that are written, in the same order: the fields of the offsets table.
   */
  public List<PropertySerializer> getSerializedAttributes() {
    return IterableExtensions.toList(IterableExtensions.filter(this.allAttributes, it -> SerializerExtensions.hasToBeSerialized(this.eClass, it)));
  }
}
