package emi.xdsml.serializer.model;

import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

class MainClosure3 implements Function<Resource, List<EObject>> {
	@Override
	public List<EObject> apply(Resource it) {
		return IterableExtensions.toList(it.getContents());
	}
}
