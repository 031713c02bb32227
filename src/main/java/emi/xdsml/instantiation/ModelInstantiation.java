package emi.xdsml.instantiation;

import emi.xdsml.serializer.metamodel.utils.ResourceManager;

import java.io.File;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

/**
 * This class is instantiating the runtime objects from a model.
 */
@SuppressWarnings("all")
public class ModelInstantiation {
  /**
   * Creates the runtime model resource ("runtime-model.xmi") in the resource set of the parsed model,
   * fills it with the runtime objects produced by the given {@link Instantiation} and adds it
   * to the resources of the {@link ResourceManager}.
   */
  public Resource instantiate(final Instantiation context, final ResourceManager manager) {
    try {
      // The runtime resource joins the resource set of the first managed resource. With no managed
      // resources, head returns null and this line throws.
      final ResourceSet rs = IterableExtensions.<Resource>head(manager.getResources()).getResourceSet();
      // The relative name is resolved against the working directory, so every call targets the
      // same file there.
      Resource r = rs.createResource(URI.createFileURI(new File("runtime-model.xmi").getCanonicalPath()));
      final List<EObject> runtimeObjects = context.instantiate(manager);
      r.getContents().addAll(runtimeObjects);
      manager.getResources().add(r);
      return r;
    } catch (Throwable _e) {
      // Checked exceptions such as IOException from getCanonicalPath pass through undeclared.
      throw Exceptions.sneakyThrow(_e);
    }
  }
}
