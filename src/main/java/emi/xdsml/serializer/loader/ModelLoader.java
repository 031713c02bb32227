package emi.xdsml.serializer.loader;

import com.google.common.collect.Iterables;

import java.io.File;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.Resource.Factory.Registry;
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
    ResourceSetImpl _resourceSetImpl = new ResourceSetImpl();
    this.resourceSet = _resourceSetImpl;
    this.registerFactories();
  }
  
  private void registerFactories() {
    Registry _resourceFactoryRegistry = this.resourceSet.getResourceFactoryRegistry();
    Map<String,Object> _extensionToFactoryMap = _resourceFactoryRegistry.getExtensionToFactoryMap();
    EcoreResourceFactoryImpl _ecoreResourceFactoryImpl = new EcoreResourceFactoryImpl();
    _extensionToFactoryMap.put("ecore", _ecoreResourceFactoryImpl);
    Registry _resourceFactoryRegistry_1 = this.resourceSet.getResourceFactoryRegistry();
    Map<String,Object> _extensionToFactoryMap_1 = _resourceFactoryRegistry_1.getExtensionToFactoryMap();
    XMIResourceFactoryImpl _xMIResourceFactoryImpl = new XMIResourceFactoryImpl();
    _extensionToFactoryMap_1.put("xmi", _xMIResourceFactoryImpl);
    Registry _resourceFactoryRegistry_2 = this.resourceSet.getResourceFactoryRegistry();
    Map<String,Object> _extensionToFactoryMap_2 = _resourceFactoryRegistry_2.getExtensionToFactoryMap();
    XMIResourceFactoryImpl _xMIResourceFactoryImpl_1 = new XMIResourceFactoryImpl();
    _extensionToFactoryMap_2.put("*", _xMIResourceFactoryImpl_1);
  }
  
  public Resource loadAndRegister(final String metamodel) {
    Resource _xblockexpression = null;
    {
      final Resource resource = this.load(metamodel);
      final Consumer<EPackage> _function = (EPackage it) -> {
        EPackage.Registry _packageRegistry = this.resourceSet.getPackageRegistry();
        _packageRegistry.put(it.getNsURI(), it);
      };
      Iterables.<EPackage>filter(resource.getContents(), EPackage.class).forEach(_function);
      _xblockexpression = resource;
    }
    return _xblockexpression;
  }
  
  public Resource load(final String model) {
    try {
      Resource _xblockexpression = null;
      {
        URI _createFileURI = URI.createFileURI(new File(model).getCanonicalPath());
        final URI fileURI = _createFileURI;
        String _string = fileURI.toString();
        InputOutput.<String>println(("URI=" + _string));
        Resource _resource = this.resourceSet.getResource(fileURI, true);
        _xblockexpression = _resource;
      }
      return _xblockexpression;
    } catch (Throwable _e) {
      throw Exceptions.sneakyThrow(_e);
    }
  }
}
