/*
 * Checks how atoms, given as C text with a numeric id, are written into an EMI model directory
 * made by the command-line serializer. Each AtomSerializer is bound by init to a model path, a
 * model name and a target, and each serialize call is then expected to write one atom file under
 * atoms/gen/<target>.
 */
package emi.xdsml.serializer.atom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import emi.xdsml.serializer.model.MainTest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AtomSerializerTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void writesAtomsIntoAnEmiModelWrittenByMain() throws Exception {
    // The EMI model must exist before init, so the example is first serialized into the temporary
    // folder.
    File emi = MainTest.serializeExample(folder.getRoot());
    AtomSerializer host = new AtomSerializer();
    host.init(emi.getPath(), "square", "host");
    // A bare expression is expected to come out as a return statement, as the check on atom_1.c
    // shows.
    host.serialize("in != 0", "1");
    host.serialize("int x = 1;return x;", "2");
    AtomSerializer other = new AtomSerializer();
    other.init(emi.getPath(), "square", "arm");
    other.serialize("1", "3");
    String atom1 = Files.readString(new File(emi, "atoms/gen/host/atom_1.c").toPath());
    assertTrue(atom1.contains("#include \"model.h\"\n#include \"identifiers.h\"\n\nint32_t Atom_function1(LOGO_StackFrame_Store * __sf)\n{\n"
      + "\tInterpreter * in = Interpreter_getInterpreter();\n\t\n\treturn in != 0;\n}\n"));
    // Statements are expected one per line, each indented by a tab.
    assertTrue(Files.readString(new File(emi, "atoms/gen/host/atom_2.c").toPath()).contains("\tint x = 1;\n\treturn x;\n}\n"));
    // Only the atoms of the arm target are expected to carry the long_call and section attribute.
    assertTrue(Files.readString(new File(emi, "atoms/gen/arm/atom_3.c").toPath())
      .contains("__attribute__( ( long_call, section(\".ccm\") ) ) int32_t Atom_function3(LOGO_StackFrame_Store * __sf)"));
  }

  @Test
  public void refusesAPathThatIsNoEmiModel() {
    // A path that does not exist and an existing directory that holds no EMI model must both be
    // refused with an IOException.
    for (File path : new File[] { new File(folder.getRoot(), "missing"), folder.getRoot() }) {
      try {
        new AtomSerializer().init(path.getPath(), "square", "host");
        fail(path + " was taken for an EMI model");
      } catch (IOException e) {
        assertEquals(path + " is not a valid EMI model (" + path + "/atoms/gen/host cannot be created)", e.getMessage());
      }
    }
  }
}
