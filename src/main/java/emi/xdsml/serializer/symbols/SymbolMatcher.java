package emi.xdsml.serializer.symbols;

import com.google.common.collect.Iterators;

import emi.xdsml.serializer.identifiers.Identifiers;
import emi.xdsml.serializer.loader.ModelLoader;
import emi.xdsml.serializer.metamodel.utils.ResourceManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

public class SymbolMatcher {

	private final ModelLoader modelLoader;

	private final ResourceManager metamodelManager;

	private final ResourceManager modelManager;

	private final Map<String, EClass> cacheMap;

	private final Identifiers identifiers;

	public SymbolMatcher(final String emiModel, final String emiHome, final String languageName) {
		modelLoader = new ModelLoader();
		String lowerLanguageName = languageName.toLowerCase();
		String languagePath = (emiHome + "/emi-" + lowerLanguageName);
		final File metamodelDir = new File((languagePath + "-c/metamodels/"));
		List<String> xmiMetamodelFiles = IterableExtensions.<String>toList(IterableExtensions.<String, String>map(IterableExtensions.<String>filter(((Iterable<String>)Conversions.doWrapArray(metamodelDir.list())), it -> it.endsWith(".ecore")), it -> {
			StringConcatenation _builder = new StringConcatenation();
			String _absolutePath = metamodelDir.getAbsolutePath();
			_builder.append(_absolutePath);
			_builder.append("/");
			_builder.append(it);
			return new String(_builder.toString());
		}));
		List<Resource> metamodelResources = ListExtensions.<String, Resource>map(xmiMetamodelFiles, it -> modelLoader.loadAndRegister(it));
		metamodelManager = new ResourceManager(metamodelResources);
		final File modelDir = new File((emiModel + "/models/"));
		List<String> xmiModelFiles = IterableExtensions.<String>toList(IterableExtensions.<String, String>map(IterableExtensions.<String>filter(((Iterable<String>)Conversions.doWrapArray(modelDir.list())), it -> it.endsWith(".xmi")), it -> {
			StringConcatenation _builder = new StringConcatenation();
			String _absolutePath = modelDir.getAbsolutePath();
			_builder.append(_absolutePath);
			_builder.append("/");
			_builder.append(it);
			return new String(_builder.toString());
		}));
		List<Resource> resources = ListExtensions.<String, Resource>map(xmiModelFiles, it -> modelLoader.load(it));
		modelManager = new ResourceManager(resources);
		cacheMap = new HashMap<String, EClass>();
		Identifiers _identifiers = new Identifiers(this.metamodelManager, this.modelManager);
		identifiers = _identifiers;
	}

	public EObject searchSymbol(final String eClassName, final int id) {
		EObject result = null;
		EClass eClass = this.cacheMap.get(eClassName);
		boolean _equals = (eClass == null);
		if (_equals) {
			eClass = IterableExtensions.<EClass>findFirst(this.metamodelManager.<EClass>getList(it -> IteratorExtensions.<EClass>toList(Iterators.<EClass>filter(it.getAllContents(), EClass.class))), it -> it.getName().contentEquals(eClassName));
			this.cacheMap.put(eClassName, eClass);
		}
		List<EObject> _get = this.identifiers.getIdMap().get(eClass);
		EObject symbol = null;
		boolean _and = false;
		boolean _notEquals = (_get != null);
		if (!_notEquals) {
			_and = false;
		} else {
			_and = (id < ((Object[])Conversions.unwrapArray(_get, Object.class)).length);
		}
		if (_and) {
			symbol = _get.get(id);
		} else {
			symbol = null;
		}
		result = symbol;
		return result;
	}

	// Accessor used by the separately compiled closure classes
	static ModelLoader access$0(final SymbolMatcher symbolMatcher) {
		return symbolMatcher.modelLoader;
	}
}
