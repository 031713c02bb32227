package emi.xdsml.instantiation;

import emi.xdsml.serializer.metamodel.utils.ResourceManager;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Instantiation interface of a model
 */
public interface Instantiation {
	
	/**
	 * Returns the required input metamodels to execute the model
	 * @return The list of input metamodel {@link Resource}
	 */
	List<Resource> getMetamodels();
	
	/**
	 * Instantiate the runtime objects. This step is generating concrete specific runtime objects necessary to start the execution.
	 * For instance it may assign interpreters to the task depending on what is available.
	 * 
	 * @param modelManager The {@link ResourceManager} of the task holding all instantiated metamodel resources
	 * @return The list of {@link EObject} to be serialized into the runtime data metamodel instance file 
	 */
	List<EObject> instantiate(ResourceManager modelManager);
}
