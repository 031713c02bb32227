/*
 * Loads an EMI language's .ecore metamodels and a model folder's .xmi models, then resolves a
 * symbol given as an EClass name plus a numeric index. The constructor scans two directories,
 * builds an absolute path for each matching file, loads it through one ModelLoader and wraps the
 * results in two ResourceManagers, which together feed an Identifiers instance. searchSymbol finds
 * the EClass by name across the metamodels, caches it per instance, and picks the object at the
 * given index from the Identifiers map for that class. The nested static classes hold the same
 * filter, path, load and match steps as named function objects.
 */
package emi.xdsml.serializer.symbols;

import com.google.common.collect.Iterators;

import emi.xdsml.serializer.identifiers.Identifiers;
import emi.xdsml.serializer.loader.ModelLoader;
import emi.xdsml.serializer.metamodel.utils.ResourceManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

public class SymbolMatcher {

	/**
	 * Shared by both loading passes, so metamodels and models go through the same loader instance.
	 */
	private final ModelLoader modelLoader;

	private final ResourceManager metamodelManager;

	private final ResourceManager modelManager;

	/**
	 * Maps a class name to the EClass found for it, so the walk over all metamodel contents is not
	 * repeated for a name already found; it is a plain HashMap with no synchronization.
	 */
	private final Map<String, EClass> cacheMap;

	private final Identifiers identifiers;

	public SymbolMatcher(final String emiModel, final String emiHome, final String languageName) {
		modelLoader = new ModelLoader();
		String lowerLanguageName = languageName.toLowerCase();
		// Example: emiHome "/opt" and languageName "Foo" give "/opt/emi-foo", so metamodels are
		// read from /opt/emi-foo-c/metamodels/; emiModel "m" makes models come from m/models/.
		String languagePath = (emiHome + "/emi-" + lowerLanguageName);
		final File metamodelDir = new File((languagePath + "-c/metamodels/"));
		// Keeps only names ending in .ecore, then prefixes each with the directory's absolute path
		// and a slash; the order follows File.list, which is unsorted.
		List<String> xmiMetamodelFiles = IterableExtensions.<String>toList(IterableExtensions.<String, String>map(IterableExtensions.<String>filter(((Iterable<String>)Conversions.doWrapArray(metamodelDir.list())), it -> it.endsWith(".ecore")), it -> {
			StringConcatenation _builder = new StringConcatenation();
			String _absolutePath = metamodelDir.getAbsolutePath();
			_builder.append(_absolutePath);
			_builder.append("/");
			_builder.append(it);
			return _builder.toString();
		}));
		// Metamodels are loaded with loadAndRegister, and this finishes before any model file is
		// loaded below.
		List<Resource> metamodelResources = ListExtensions.<String, Resource>map(xmiMetamodelFiles, it -> modelLoader.loadAndRegister(it));
		metamodelManager = new ResourceManager(metamodelResources);
		final File modelDir = new File((emiModel + "/models/"));
		List<String> xmiModelFiles = IterableExtensions.<String>toList(IterableExtensions.<String, String>map(IterableExtensions.<String>filter(((Iterable<String>)Conversions.doWrapArray(modelDir.list())), it -> it.endsWith(".xmi")), it -> {
			StringConcatenation _builder = new StringConcatenation();
			String _absolutePath = modelDir.getAbsolutePath();
			_builder.append(_absolutePath);
			_builder.append("/");
			_builder.append(it);
			return _builder.toString();
		}));
		// Model files use plain load, without the registering step used for metamodels.
		List<Resource> resources = ListExtensions.<String, Resource>map(xmiModelFiles, it -> modelLoader.load(it));
		modelManager = new ResourceManager(resources);
		cacheMap = new HashMap<String, EClass>();
		// Built last, once both managers already hold their resources.
		identifiers = new Identifiers(this.metamodelManager, this.modelManager);
	}

	/**
	 * Returns the object numbered id among those Identifiers recorded for the class named
	 * eClassName, or null when the class has none or the index is out of range.
	 */
	public EObject searchSymbol(final String eClassName, final int id) {
		EClass eClass = this.cacheMap.get(eClassName);
		if (eClass == null) {
			// The name match is exact and case-sensitive; if several metamodels define a class
			// with the same name, the first in the manager's list order wins, and findFirst yields
			// null when none matches.
			eClass = IterableExtensions.<EClass>findFirst(this.metamodelManager.<EClass>getList(it -> IteratorExtensions.<EClass>toList(Iterators.<EClass>filter(it.getAllContents(), EClass.class))), it -> it.getName().contentEquals(eClassName));
			this.cacheMap.put(eClassName, eClass);
		}
		List<EObject> objects = this.identifiers.getIdMap().get(eClass);
		EObject symbol = null;
		// With three recorded objects, ids 0 to 2 resolve and 3 returns null rather than throwing.
		if (objects != null && id < objects.size()) {
			symbol = objects.get(id);
		}
		return symbol;
	}

	@SuppressWarnings("all")
	static class EcoreFileFilter implements Functions.Function1<String, Boolean> {
		final SymbolMatcher symbolMatcher;

		EcoreFileFilter(final SymbolMatcher symbolMatcher) {
			super();
			this.symbolMatcher = symbolMatcher;
		}

		@Override
		public Boolean apply(final String it) {
			return Boolean.valueOf(it.endsWith(".ecore"));
		}
	}

	@SuppressWarnings("all")
	static class PathInMetamodelDirectory implements Functions.Function1<String, String> {
		final SymbolMatcher symbolMatcher;

		private final File metamodelDir;

		PathInMetamodelDirectory(final SymbolMatcher symbolMatcher, final File metamodelDir) {
			super();
			this.symbolMatcher = symbolMatcher;
			this.metamodelDir = metamodelDir;
		}

		@Override
		public String apply(final String it) {
			StringConcatenation _builder = new StringConcatenation();
			String _absolutePath = this.metamodelDir.getAbsolutePath();
			_builder.append(_absolutePath);
			_builder.append("/");
			_builder.append(it);
			return _builder.toString();
		}
	}

	@SuppressWarnings("all")
	static class MetamodelFileLoader implements Functions.Function1<String, Resource> {
		final SymbolMatcher symbolMatcher;

		MetamodelFileLoader(final SymbolMatcher symbolMatcher) {
			super();
			this.symbolMatcher = symbolMatcher;
		}

		@Override
		public Resource apply(final String it) {
			return this.symbolMatcher.modelLoader.loadAndRegister(it);
		}
	}

	@SuppressWarnings("all")
	static class XmiFileFilter implements Functions.Function1<String, Boolean> {
		final SymbolMatcher symbolMatcher;

		XmiFileFilter(final SymbolMatcher symbolMatcher) {
			super();
			this.symbolMatcher = symbolMatcher;
		}

		@Override
		public Boolean apply(final String it) {
			return Boolean.valueOf(it.endsWith(".xmi"));
		}
	}

	@SuppressWarnings("all")
	static class PathInModelDirectory implements Functions.Function1<String, String> {
		final SymbolMatcher symbolMatcher;

		private final File modelDir;

		PathInModelDirectory(final SymbolMatcher symbolMatcher, final File modelDir) {
			super();
			this.symbolMatcher = symbolMatcher;
			this.modelDir = modelDir;
		}

		@Override
		public String apply(final String it) {
			StringConcatenation _builder = new StringConcatenation();
			String _absolutePath = this.modelDir.getAbsolutePath();
			_builder.append(_absolutePath);
			_builder.append("/");
			_builder.append(it);
			return _builder.toString();
		}
	}

	@SuppressWarnings("all")
	static class ModelFileLoader implements Functions.Function1<String, Resource> {
		final SymbolMatcher symbolMatcher;

		ModelFileLoader(final SymbolMatcher symbolMatcher) {
			super();
			this.symbolMatcher = symbolMatcher;
		}

		@Override
		public Resource apply(final String it) {
			return this.symbolMatcher.modelLoader.load(it);
		}
	}

	@SuppressWarnings("all")
	static class ResourceEClasses implements Function<Resource, List<EClass>> {
		final SymbolMatcher symbolMatcher;

		ResourceEClasses(final SymbolMatcher symbolMatcher) {
			super();
			this.symbolMatcher = symbolMatcher;
		}

		@Override
		public List<EClass> apply(final Resource it) {
			return IteratorExtensions.<EClass>toList(Iterators.<EClass>filter(it.getAllContents(), EClass.class));
		}
	}

	@SuppressWarnings("all")
	static class EClassNameFilter implements Functions.Function1<EClass, Boolean> {
		final SymbolMatcher symbolMatcher;

		private final String eClassName;

		EClassNameFilter(final SymbolMatcher symbolMatcher, final String eClassName) {
			super();
			this.symbolMatcher = symbolMatcher;
			this.eClassName = eClassName;
		}

		@Override
		public Boolean apply(final EClass it) {
			// contentEquals compares characters exactly, so "node" does not match "Node".
			return Boolean.valueOf(it.getName().contentEquals(this.eClassName));
		}
	}
}
