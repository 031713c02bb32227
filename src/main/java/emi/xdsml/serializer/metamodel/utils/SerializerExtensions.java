package emi.xdsml.serializer.metamodel.utils;

import emi.xdsml.serializer.metamodel.propertyserializer.PropertySerializer;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Names of the C text written for a language: every type and variable carries the language name in upper case as prefix.
 */
public class SerializerExtensions {
  private static String languageName;
  
  /**
   * The resource of the runtime data (RTD) metamodel: its classes change at run time, those of the DSML do not.
   */
  private static Resource rtdResource;
  
  public static void setLanguageName(final String name) {
    SerializerExtensions.languageName = name;
  }
  
  public static void setRtdResource(final Resource resource) {
    SerializerExtensions.rtdResource = resource;
  }
  
  /**
   * The name, prefixed by the language name in upper case: LOGO_name.
   */
  public static String prefix(final String name) {
    return languageName.toUpperCase() + "_" + name;
  }
  
  /**
   * The C type of the instances of a class, const for the DSML classes.
   */
  public static String typeName(final EClass eClass) {
    String _const = isConst(eClass) ? "const " : "";
    return _const + prefix(eClass.getName());
  }
  
  /**
   * The DSML model does not change at run time: the instances of its classes are const.
   */
  public static boolean isConst(final EClass eClass) {
    return eClass.eResource() != rtdResource;
  }
  
  public static String typeName(final EObject e) {
    return typeName(e.eClass());
  }
  
  /**
   * The C variable of an object: its class, its resource and its place in that resource.
   */
  public static String variableName(final EObject e) {
    Resource resource = e.eResource();
    String place = resource.getURI().trimFileExtension().lastSegment() + resource.getURIFragment(e);
    return prefix(e.eClass().getName() + "_" + place.replaceAll("\\W+", "_").replaceAll("_$", ""));
  }
  
  /**
   * Derived, transient and volatile features are not serialized.
   */
  public static boolean hasToBeSerialized(final EClass eClass, final PropertySerializer property) {
    EStructuralFeature feature = property.getFeature();
    return !feature.isDerived() && !feature.isTransient() && !feature.isVolatile();
  }
}
