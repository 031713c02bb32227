/*
 * Writes the example model through MainTest into a temporary folder, then checks that
 * SymbolMatcher finds its objects by name and index and reads their feature values.
 */
package emi.xdsml.serializer.symbols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import emi.xdsml.serializer.model.MainTest;

import java.io.File;

import org.eclipse.emf.ecore.EObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SymbolMatcherTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Reads a feature by name through EMF reflection, so the test needs no generated model
	 * classes.
	 */
	private static Object get(EObject object, String feature) {
		return object.eGet(object.eClass().getEStructuralFeature(feature));
	}

	@Test
	public void findsTheObjectsOfAnEmiModelWrittenByMain() {
		File emi = MainTest.serializeExample(folder.getRoot());
		SymbolMatcher matcher = new SymbolMatcher(emi.getPath(), "stubs", "logo");
		assertEquals(50, get(matcher.searchSymbol("Forward", 0), "distance"));
		assertEquals(20, get(matcher.searchSymbol("Backward", 0), "distance"));
		assertEquals(4, get(matcher.searchSymbol("Repeat", 0), "count"));
		// Null is expected both for a name with no match and for index 1 of Forward.
		assertNull(matcher.searchSymbol("Square", 0));
		assertNull(matcher.searchSymbol("Forward", 1));
	}
}
