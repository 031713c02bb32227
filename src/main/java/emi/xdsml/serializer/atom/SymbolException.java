package emi.xdsml.serializer.atom;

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
    // The message reaches stderr at construction, even if the exception is later caught.
    System.err.println(("SymbolException: " + message));
    System.err.flush();
  }
}
