package emi.xdsml.serializer.metamodel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

/**
 * The metaclass of each class of a metamodel subset.
 */
public class MetamodelTable {
  private final MetamodelSubset subset;
  
  private final Map<EClass, Metaclass> metaclasses = new LinkedHashMap<EClass, Metaclass>();
  
  public MetamodelTable(final MetamodelSubset subset) {
    this.subset = subset;
  }
  
  /**
   * Builds the metaclasses. A class is only-inline when it is referred to, and only by single-valued containments.
   */
  public void generate() {
    final List<EClass> eClasses = this.subset.getEClasses();
    for (int id = 0; id < eClasses.size(); id++) {
      final EClass eClass = eClasses.get(id);
      final Iterable<EReference> references = IterableExtensions.filter(this.subset.getEReferences(),
        it -> it.getEReferenceType().isSuperTypeOf(eClass));
      final boolean onlyInline = !IterableExtensions.isEmpty(references)
        && IterableExtensions.forall(references, it -> it.isContainment() && !it.isMany());
      this.metaclasses.put(eClass, new Metaclass(eClass, id, onlyInline));
    }
  }
  
  public Map<EClass, Metaclass> getMetaclasses() {
    return this.metaclasses;
  }
}
