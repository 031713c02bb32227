/*
 * Supplies the Logo and VM metamodel resources and builds the one runtime object needed to run a
 * Logo program: an interpreter context that holds a new turtle and a program. getMetamodels takes
 * each package's resource from its generated singleton. instantiate gathers the LogoProgram
 * objects from the manager's resources through a function passed to getList and attaches the first
 * one to the interpreter.
 */
package emi.xdsml.instantiation.logo;

import com.google.common.collect.Iterators;

import emi.xdsml.instantiation.Instantiation;
import emi.xdsml.serializer.metamodel.utils.ResourceManager;

import fr.eseo.logo.model.logo.LogoPackage;
import fr.eseo.logo.model.logo.LogoProgram;
import fr.eseo.logo.vm.model.vm.InterpreterRuntimeContext;
import fr.eseo.logo.vm.model.vm.Turtle;
import fr.eseo.logo.vm.model.vm.VmFactory;
import fr.eseo.logo.vm.model.vm.VmPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;

@SuppressWarnings("all")
public class LogoInstantiation implements Instantiation {
  /**
   * Use generated singleton.
   */
  @Override
  public List<Resource> getMetamodels() {
    final Resource logoResource = LogoPackage.eINSTANCE.eResource();
    final Resource vmResource = VmPackage.eINSTANCE.eResource();
    // The Logo metamodel comes first, then the VM one; callers get a read-only list.
    return Collections.<Resource>unmodifiableList(CollectionLiterals.<Resource>newArrayList(logoResource, vmResource));
  }
  
  /**
   * Example of instantiation. Creates the interpreter runtime context with a new turtle
   * and the first Logo program found in the model resources.
   */
  @Override
  public List<EObject> instantiate(final ResourceManager context) {
    final List<EObject> runtimeObjects = new ArrayList<EObject>();
    final Turtle turtle = VmFactory.eINSTANCE.createTurtle();
    final InterpreterRuntimeContext interpreter = VmFactory.eINSTANCE.createInterpreterRuntimeContext();
    interpreter.setTurtle(turtle);
    final Function<Resource, List<LogoProgram>> _function = new Function<Resource, List<LogoProgram>>() {
      @Override
      public List<LogoProgram> apply(final Resource it) {
        // getAllContents walks the whole content tree of a resource, not just its roots, so a
        // program nested anywhere is found.
        return IteratorExtensions.<LogoProgram>toList(Iterators.<LogoProgram>filter(it.getAllContents(), LogoProgram.class));
      }
    };
    // If no resource contains a LogoProgram, head returns null and the interpreter is left without
    // a program.
    interpreter.setProgram(IterableExtensions.<LogoProgram>head(context.<LogoProgram>getList(_function)));
    // Only the interpreter is returned; the turtle is reached through it rather than being a
    // separate root object.
    runtimeObjects.add(interpreter);
    return runtimeObjects;
  }
}
