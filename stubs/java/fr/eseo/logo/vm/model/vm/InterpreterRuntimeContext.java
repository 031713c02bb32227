/*
 * Stand-in for the Logo language's generated InterpreterRuntimeContext interface of its runtime data metamodel
 * (another product).
 */
package fr.eseo.logo.vm.model.vm;

import fr.eseo.logo.model.logo.LogoProgram;

import org.eclipse.emf.ecore.EObject;

public interface InterpreterRuntimeContext extends EObject {
  void setTurtle(Turtle turtle);
  
  void setProgram(LogoProgram program);
}
