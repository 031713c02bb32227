package emi.xdsml.serializer.model;

import emi.xdsml.serializer.loader.ModelLoader;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.xbase.lib.Functions;

class MainClosure2 implements Functions.Function1<String, Resource> {
	private final ModelLoader loader;

	MainClosure2(ModelLoader loader) {
		this.loader = loader;
	}

	@Override
	public Resource apply(String it) {
		return loader.load(it);
	}
}
