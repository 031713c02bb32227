package emi.xdsml.serializer.metamodel;

import com.google.common.collect.Iterators;

import emi.xdsml.serializer.identifiers.Identifiers;
import emi.xdsml.serializer.metamodel.utils.ResourceManager;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;

/**
 * The part of the metamodels that the serializer writes: their classes, in the order of their identifiers,
 * and the references between them.
 */
public class MetamodelSubset {
  private final List<EClass> eClasses;
  
  private final List<EReference> eReferences;
  
  public MetamodelSubset(final ResourceManager metamodels, final Identifiers identifiers) {
    this.eClasses = identifiers.getClasses();
    this.eReferences = metamodels.getList(it -> IteratorExtensions.toList(Iterators.filter(it.getAllContents(), EReference.class)));
  }
  
  public List<EClass> getEClasses() {
    return this.eClasses;
  }
  
  public List<EReference> getEReferences() {
    return this.eReferences;
  }
}
