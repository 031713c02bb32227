/*
 * Stand-in for the Logo language's generated metamodel package (another product): the package is loaded
 * from the logo.ecore shipped with the tool, registered under its nsURI, and its factory creates LogoProgram objects.
 */
package fr.eseo.logo.model.logo;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;

public final class LogoPackage {
  public static final EPackage eINSTANCE = load("logo.ecore", new EFactoryImpl() {
    @Override
    protected EObject basicCreate(final EClass eClass) {
      return "LogoProgram".equals(eClass.getName()) ? new LogoProgramImpl(eClass) : super.basicCreate(eClass);
    }
  });
  
  private LogoPackage() {
  }
  
  /**
   * Loads a metamodel shipped under /metamodels, gives it its factory and registers it under its nsURI.
   */
  public static EPackage load(final String ecore, final EFactory factory) {
    try {
      final URI uri = URI.createURI(LogoPackage.class.getResource("/metamodels/" + ecore).toString());
      final Resource resource = new EcoreResourceFactoryImpl().createResource(uri);
      resource.load(null);
      final EPackage ePackage = (EPackage) resource.getContents().get(0);
      ePackage.setEFactoryInstance(factory);
      EPackage.Registry.INSTANCE.put(ePackage.getNsURI(), ePackage);
      return ePackage;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
  
  private static class LogoProgramImpl extends DynamicEObjectImpl implements LogoProgram {
    LogoProgramImpl(final EClass eClass) {
      super(eClass);
    }
  }
}
