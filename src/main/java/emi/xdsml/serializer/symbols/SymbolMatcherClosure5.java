package emi.xdsml.serializer.symbols;

import java.io.File;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;

@SuppressWarnings("all")
class SymbolMatcherClosure5 implements Functions.Function1<String, String> {
  final SymbolMatcher symbolMatcher;

  private final File modelDir;

  SymbolMatcherClosure5(final SymbolMatcher symbolMatcher, final File modelDir) {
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
    return new String(_builder.toString());
  }
}
