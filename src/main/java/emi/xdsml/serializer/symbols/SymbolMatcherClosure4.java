package emi.xdsml.serializer.symbols;

import org.eclipse.xtext.xbase.lib.Functions;

@SuppressWarnings("all")
class SymbolMatcherClosure4 implements Functions.Function1<String, Boolean> {
  final SymbolMatcher symbolMatcher;

  SymbolMatcherClosure4(final SymbolMatcher symbolMatcher) {
    super();
    this.symbolMatcher = symbolMatcher;
  }

  @Override
  public Boolean apply(final String it) {
    return Boolean.valueOf(it.endsWith(".xmi"));
  }
}
