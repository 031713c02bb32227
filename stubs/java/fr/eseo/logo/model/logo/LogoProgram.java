/*
 * Stand-in for the Logo language's generated LogoProgram interface (another product).
 */
package fr.eseo.logo.model.logo;

import org.eclipse.emf.ecore.EObject;

public interface LogoProgram extends EObject {
}
