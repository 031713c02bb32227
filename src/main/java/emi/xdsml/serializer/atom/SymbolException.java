package emi.xdsml.serializer.atom;

import java.io.PrintStream;

/**
 * Identifier exception handled by the C Serializer. 
 */
@SuppressWarnings("all")
public class SymbolException extends RuntimeException {
  /**
   * Constructor.
   */
  public SymbolException(final String message) {
    super(message);
    PrintStream _err = System.err;
    _err.println(("SymbolException: " + message));
    System.err.flush();
  }
}
