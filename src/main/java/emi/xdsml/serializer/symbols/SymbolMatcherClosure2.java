package emi.xdsml.serializer.symbols;

import java.io.File;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;

@SuppressWarnings("all")
class SymbolMatcherClosure2 implements Functions.Function1<String, String> {
  final SymbolMatcher symbolMatcher;

  private final File metamodelDir;

  SymbolMatcherClosure2(final SymbolMatcher symbolMatcher, final File metamodelDir) {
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
    return new String(_builder.toString());
  }
}
