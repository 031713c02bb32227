/*
 * Stand-in for the Logo language's generated factory of its runtime data (vm) metamodel (another product).
 */
package fr.eseo.logo.vm.model.vm;

import fr.eseo.logo.model.logo.LogoProgram;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates runtime data objects by class name, as typed dynamic objects.
 */
public class VmFactory extends EFactoryImpl {
  public static final VmFactory eINSTANCE = new VmFactory();
  
  public Turtle createTurtle() {
    return (Turtle) create((EClass) VmPackage.eINSTANCE.getEClassifier("Turtle"));
  }
  
  public InterpreterRuntimeContext createInterpreterRuntimeContext() {
    return (InterpreterRuntimeContext) create((EClass) VmPackage.eINSTANCE.getEClassifier("InterpreterRuntimeContext"));
  }
  
  @Override
  protected EObject basicCreate(final EClass eClass) {
    switch (eClass.getName()) {
      case "Turtle":
        return new TurtleImpl(eClass);
      case "InterpreterRuntimeContext":
        return new InterpreterRuntimeContextImpl(eClass);
      default:
        // Unknown classes get plain dynamic objects in this stub, unlike generated EMF factories,
        // which throw IllegalArgumentException.
        return super.basicCreate(eClass);
    }
  }
  
  private static class TurtleImpl extends DynamicEObjectImpl implements Turtle {
    TurtleImpl(final EClass eClass) {
      super(eClass);
    }
  }
  
  private static class InterpreterRuntimeContextImpl extends DynamicEObjectImpl implements InterpreterRuntimeContext {
    InterpreterRuntimeContextImpl(final EClass eClass) {
      super(eClass);
    }
    
    @Override
    public void setTurtle(final Turtle turtle) {
      eSet(eClass().getEStructuralFeature("turtle"), turtle);
    }
    
    @Override
    public void setProgram(final LogoProgram program) {
      eSet(eClass().getEStructuralFeature("program"), program);
    }
  }
}
