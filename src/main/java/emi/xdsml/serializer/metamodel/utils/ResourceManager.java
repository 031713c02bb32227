package emi.xdsml.serializer.metamodel.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Holds a list of resources (the metamodels or the models) and gives what is taken from all of them, in order.
 */
public class ResourceManager {
  private final List<Resource> resources;
  
  public ResourceManager(final List<Resource> resources) {
    this.resources = new ArrayList<Resource>(resources);
  }
  
  /**
   * The resources, which can be added to (the runtime model is).
   */
  public List<Resource> getResources() {
    return this.resources;
  }
  
  /**
   * The lists given by the function for each resource, joined in order.
   */
  public <T> List<T> getList(final Function<Resource, List<T>> function) {
    final List<T> result = new ArrayList<T>();
    for (final Resource resource : this.resources) {
      result.addAll(function.apply(resource));
    }
    return result;
  }
  
  /**
   * One result of the function for each resource.
   */
  public <T> List<T> map(final Function<Resource, T> function) {
    final List<T> result = new ArrayList<T>();
    for (final Resource resource : this.resources) {
      result.add(function.apply(resource));
    }
    return result;
  }
}
