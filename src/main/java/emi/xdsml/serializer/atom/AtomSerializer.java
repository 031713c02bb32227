package emi.xdsml.serializer.atom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Exceptions;

/**
 * XDSML atom serializer.
 */
@SuppressWarnings("all")
public class AtomSerializer {
  /**
   * Atom directory in the EMI model.
   */
  public final static String ATOMS_DIR = "atoms/";
  
  /**
   * Atom generated directory in the EMI model.
   */
  public final static String ATOMS_GEN = "gen/";
  
  /**
   * Atom files prefix in the EMI model.
   */
  public final static String ATOM_PREFIX = "atom_";
  
  /**
   * Set by init, which must run before serialize. Otherwise the file path starts with "null".
   */
  private String outPath;
  
  private String target;
  
  /**
   * Initializes the Atom C serializer.
   * @param   emiModel    The EMI model where the Atom C representation will be written.
   * @param   modelName   The name of the model.
   * @param   target      The target where the Atom will be executed.
   * @throws  IOException If the model is not valid is will throw an exception.
   */
  public void init(final String emiModel, final String modelName, final String target) throws IOException {
    this.target = target;
    StringConcatenation _builder = new StringConcatenation();
    _builder.append(emiModel);
    _builder.append("/");
    _builder.append(AtomSerializer.ATOMS_DIR);
    _builder.append(AtomSerializer.ATOMS_GEN);
    _builder.append(target);
    this.outPath = _builder.toString();
    final File outDirectory = new File(this.outPath);
    // If the path exists as a plain file, the mkdir calls below fail and the IOException is
    // thrown.
    if (((!outDirectory.exists()) || (!outDirectory.isDirectory()))) {
      // mkdir creates one level only, so gen/ is made before the target directory. Its result is
      // ignored because gen/ may already exist.
      new File(emiModel + "/" + AtomSerializer.ATOMS_DIR + AtomSerializer.ATOMS_GEN).mkdir();
      // This also fails when atoms/ is missing, because intermediate directories are not created.
      // For emiModel "m" and target "t", the path is "m/atoms/gen/t".
      if (!new File(this.outPath).mkdir()) {
        throw new IOException((((emiModel + " is not a valid EMI model (") + this.outPath) + " cannot be created)"));
      }
    }
  }
  
  /**
   * Serializes into atom C files the buffer
   * @param stringCode  The C code to be written in the atom file.
   * @param id          The Atom ID
   */
  public void serialize(final String stringCode, final String id) {
    try {
      StringConcatenation _builder = new StringConcatenation();
      _builder.append(this.outPath);
      _builder.append("/");
      _builder.append(AtomSerializer.ATOM_PREFIX);
      _builder.append(id);
      _builder.append(".c");
      // For outPath "m/atoms/gen/t" and id "7", this gives "m/atoms/gen/t/atom_7.c". An existing
      // file is overwritten.
      final String outFileC = _builder.toString();
      final String sOutput = new AtomC().serialize(stringCode, id, this.target);
      final FileOutputStream fileOutputStream = new FileOutputStream(outFileC);
      final PrintStream outC = new PrintStream(fileOutputStream);
      outC.print(sOutput);
      // PrintStream swallows write errors, so a failed write is not reported here.
      outC.close();
    } catch (Throwable _e) {
      // FileNotFoundException from opening the file passes through undeclared.
      throw Exceptions.sneakyThrow(_e);
    }
  }
}
