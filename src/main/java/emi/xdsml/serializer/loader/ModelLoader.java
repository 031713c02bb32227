/*
 * Loads EMF models from file paths into one shared resource set with Ecore and XMI parsers
 * registered; loadAndRegister also adds each top-level EPackage to that set's package registry, so
 * metamodels must be loaded this way before their instance models.
 */
package emi.xdsml.serializer.loader;

import com.google.common.collect.Iterables;

import java.io.File;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.InputOutput;

@SuppressWarnings("all")
public class ModelLoader {
  private final ResourceSet resourceSet;
  
  public ModelLoader() {
    this.resourceSet = new ResourceSetImpl();
    this.registerFactories();
  }
  
  private void registerFactories() {
    Map<String,Object> extensionToFactoryMap = this.resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap();
    extensionToFactoryMap.put("ecore", new EcoreResourceFactoryImpl());
    extensionToFactoryMap.put("xmi", new XMIResourceFactoryImpl());
    // The "*" entry makes any other file extension parse as XMI.
    extensionToFactoryMap.put("*", new XMIResourceFactoryImpl());
  }
  
  public Resource loadAndRegister(final String metamodel) {
    final Resource resource = this.load(metamodel);
    final Consumer<EPackage> _function = (EPackage it) -> {
      // Keyed by nsURI, so a later package with the same nsURI replaces the earlier one.
      this.resourceSet.getPackageRegistry().put(it.getNsURI(), it);
    };
    // Only top-level contents are scanned, so nested subpackages are not registered.
    Iterables.<EPackage>filter(resource.getContents(), EPackage.class).forEach(_function);
    return resource;
  }
  
  public Resource load(final String model) {
    try {
      // The canonical path makes relative and ".." forms of one file map to the same URI.
      final URI fileURI = URI.createFileURI(new File(model).getCanonicalPath());
      InputOutput.<String>println(("URI=" + fileURI.toString()));
      return this.resourceSet.getResource(fileURI, true);
    } catch (Throwable _e) {
      // Rethrows checked exceptions such as IOException without wrapping them.
      throw Exceptions.sneakyThrow(_e);
    }
  }
}
