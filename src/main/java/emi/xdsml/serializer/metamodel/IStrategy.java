package emi.xdsml.serializer.metamodel;

import org.eclipse.emf.ecore.EObject;

/**
 * How the serialized objects are linked to their metaclass, for the interpreter to read their features.
 */
public interface IStrategy {
  /**
   * The initializers of the fields that every object holds before its features, each followed by a comma.
   */
  String addFieldsInitializers(EObject e);
}
