package emi.xdsml.serializer.symbols;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.xtext.xbase.lib.Functions;

@SuppressWarnings("all")
class SymbolMatcherClosure8 implements Functions.Function1<EClass, Boolean> {
  final SymbolMatcher symbolMatcher;

  private final String eClassName;

  SymbolMatcherClosure8(final SymbolMatcher symbolMatcher, final String eClassName) {
    super();
    this.symbolMatcher = symbolMatcher;
    this.eClassName = eClassName;
  }

  @Override
  public Boolean apply(final EClass it) {
    return Boolean.valueOf(it.getName().contentEquals(this.eClassName));
  }
}
