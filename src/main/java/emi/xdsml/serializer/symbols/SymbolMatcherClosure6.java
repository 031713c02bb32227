package emi.xdsml.serializer.symbols;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.xbase.lib.Functions;

@SuppressWarnings("all")
class SymbolMatcherClosure6 implements Functions.Function1<String, Resource> {
  final SymbolMatcher symbolMatcher;

  SymbolMatcherClosure6(final SymbolMatcher symbolMatcher) {
    super();
    this.symbolMatcher = symbolMatcher;
  }

  @Override
  public Resource apply(final String it) {
    return SymbolMatcher.access$0(this.symbolMatcher).load(it);
  }
}
