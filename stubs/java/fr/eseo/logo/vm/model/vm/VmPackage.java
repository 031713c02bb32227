/*
 * Stand-in for the Logo language's generated runtime data (vm) metamodel package (another product): loaded from the
 * vm.ecore shipped with the tool, whose references to the Logo classes resolve through the registered Logo package.
 */
package fr.eseo.logo.vm.model.vm;

import fr.eseo.logo.model.logo.LogoPackage;

import org.eclipse.emf.ecore.EPackage;

public final class VmPackage {
  public static final EPackage eINSTANCE = LogoPackage.load("vm.ecore", VmFactory.eINSTANCE);
  
  private VmPackage() {
  }
}
