package emi.xdsml.serializer.symbols;

import com.google.common.collect.Iterators;

import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.xbase.lib.IteratorExtensions;

@SuppressWarnings("all")
class SymbolMatcherClosure7 implements Function<Resource, List<EClass>> {
  final SymbolMatcher symbolMatcher;

  SymbolMatcherClosure7(final SymbolMatcher symbolMatcher) {
    super();
    this.symbolMatcher = symbolMatcher;
  }

  @Override
  public List<EClass> apply(final Resource it) {
    return IteratorExtensions.<EClass>toList(Iterators.<EClass>filter(it.getAllContents(), EClass.class));
  }
}
