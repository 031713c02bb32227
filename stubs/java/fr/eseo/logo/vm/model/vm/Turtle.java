/*
 * Stand-in for the Logo language's generated Turtle interface of its runtime data metamodel (another product).
 */
package fr.eseo.logo.vm.model.vm;

import org.eclipse.emf.ecore.EObject;

public interface Turtle extends EObject {
}
