/*
 * Runs the serializer's command-line entry point on the LOGO example and checks the C text, the
 * headers and the build files it writes into an EMI model directory. serializeExample calls
 * Main.main in this JVM and is shared with the atom and make tests; run starts a separate JVM for
 * the cases where the command exits, and compares exit code, standard output and standard error.
 * The expected texts follow the serializer's rules: offsets tables, const DSML objects, and
 * runtime objects held by a single containment written inside their container and kept out of the
 * store.
 */
package emi.xdsml.serializer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	/**
	 * The paths are relative, so the tests must run from the project directory.
	 */
	static final String LOGO = "src/main/resources/metamodels/logo.ecore";
	static final String VM = "src/main/resources/metamodels/vm.ecore";
	static final String EXAMPLE = "examples/square.xmi";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Runs the command on the example, as the README does, and gives the EMI model directory it wrote. */
	public static File serializeExample(File outputDir) {
		// -mmdsml and -mmrtd give the DSML and runtime-data metamodels, -l the language directory
		// and -d the output directory; the model file comes last.
		Main.main(new String[] { "-mmdsml", LOGO, "-mmrtd", VM, "-l", "stubs/emi-logo-c", "-d", outputDir.getPath(), EXAMPLE });
		// The directory is expected to be named from the language and the model file, here logo
		// and square.
		return new File(outputDir, "logo-square.emi");
	}

	static String read(File dir, String file) throws Exception {
		return Files.readString(new File(dir, file).toPath());
	}

	@Test
	public void serializesTheExample() throws Exception {
		File emi = serializeExample(folder.getRoot());
		String modelC = read(emi, "src/model.c");
		// Repeat's serialized features are count and instructions, so its offsets table has two
		// offsetof entries in that order.
		assertTrue(modelC.contains("const uint16_t LOGO_Repeat_offsets[] = { offsetof(LOGO_Repeat, count), offsetof(LOGO_Repeat, instructions) };"));
		// The program is a DSML object, hence const, and its four instructions are written as a
		// count and a pointer to a separate array.
		assertTrue(modelC.contains("const LOGO_LogoProgram LOGO_LogoProgram_square = {\n"
			+ "\t.classId = 0, .offsets = LOGO_LogoProgram_offsets,\n"
			+ "\t.name = \"square\",\n"
			+ "\t.instructions = { .count = 4, .items = LOGO_LogoProgram_square_instructions }\n};"));
		assertTrue(modelC.contains("static const LOGO_Instruction * const LOGO_LogoProgram_square_instructions[] = { "
			+ "(const LOGO_Instruction *) &LOGO_PenDown_square_instructions_0, (const LOGO_Instruction *) &LOGO_Repeat_square_instructions_1, "
			+ "(const LOGO_Instruction *) &LOGO_PenUp_square_instructions_2, (const LOGO_Instruction *) &LOGO_Backward_square_instructions_3 };"));
		// A nested object gets a variable named from its file and its containment path: square,
		// instructions 1, then instructions 0.
		assertTrue(modelC.contains("const LOGO_Forward LOGO_Forward_square_instructions_1_instructions_0 = {\n"
			+ "\t.classId = 2, .offsets = LOGO_Forward_offsets,\n\t.distance = 50\n};"));
		// The runtime context is not const, and its turtle is written inside its initializer, one
		// tab deeper, instead of as a variable.
		assertTrue(modelC.contains("LOGO_InterpreterRuntimeContext LOGO_InterpreterRuntimeContext_runtime_model = {\n"
			+ "\t.classId = 9, .offsets = LOGO_InterpreterRuntimeContext_offsets,\n"
			+ "\t.program = (const LOGO_LogoProgram *) &LOGO_LogoProgram_square,\n"
			+ "\t.turtle = {\n\t\t.classId = 10, .offsets = LOGO_Turtle_offsets,\n"
			+ "\t\t.x = 0,\n\t\t.y = 0,\n\t\t.angle = 0,\n\t\t.penDown = false\n\t},\n"
			+ "\t.currentInstruction = NULL\n};"));
		// Because the turtle is only held by a single containment, it gets no variable of its own.
		assertFalse(modelC.contains("LOGO_Turtle LOGO_Turtle_"));
		// Only the runtime context has its own variable in the runtime model, so the store has one
		// entry and storeSize is 1.
		assertTrue(modelC.contains("\t{ &LOGO_InterpreterRuntimeContext_runtime_model, sizeof(LOGO_InterpreterRuntimeContext_runtime_model) },\n"
			+ "};\nconst uint32_t LOGO_storeSize = 1;"));
		assertTrue(modelC.contains("LOGO_InterpreterRuntimeContext * const LOGO_rootRTD = &LOGO_InterpreterRuntimeContext_runtime_model;"));

		String modelH = read(emi, "src/model.h");
		assertTrue(modelH.contains("#include \"metamodel/metamodel.h\""));
		assertTrue(modelH.contains("extern const LOGO_Forward LOGO_Forward_square_instructions_1_instructions_0;"));
		assertTrue(modelH.contains("extern LOGO_StoreEntry LOGO_store[];"));
		assertTrue(modelH.contains("extern const LOGO_LogoProgram * const LOGO_rootDSML;"));
		assertTrue(read(emi, "src/identifiers.h").contains("#define LOGO_TURTLE_ID 10\n#define LOGO_TURTLE_X 0\n"));

		assertTrue(read(emi, "Makefile").contains("export LOGO_LANGUAGE_DIR = $(LOGO_EMI_HOME)/emi-logo-c"));
		assertTrue(read(emi, "obp2-config/config.xemi").contains("languageName=LOGO\n"));
		for (String file : Arrays.asList("Makefile.config", "src/Makefile", "atoms/Makefile", "models/square.xmi")) {
			assertTrue(file, new File(emi, file).isFile());
		}
	}

	@Test
	public void serializesTheModelsOfASourceDirectory() throws Exception {
		Path source = folder.newFolder("programs").toPath();
		Files.copy(Path.of(EXAMPLE), source.resolve("square.xmi"));
		// The copy has every occurrence of square replaced, so it is a second program, serialized
		// under the file name line.
		Files.writeString(source.resolve("line.xmi"), Files.readString(Path.of(EXAMPLE)).replace("square", "line"));
		File out = folder.newFolder("out");
		Main.main(new String[] { "-mmdsml", LOGO, "-mmrtd", VM, "-l", "stubs/emi-logo-c", "-d", out.getPath(), "-s", source.toString() });
		File emi = new File(out, "logo-programs.emi");
		String modelC = read(emi, "src/model.c");
		assertTrue(modelC.contains("const LOGO_LogoProgram LOGO_LogoProgram_square = {"));
		assertTrue(modelC.contains("const LOGO_LogoProgram LOGO_LogoProgram_line = {"));
		assertTrue(new File(emi, "models/line.xmi").isFile());
		assertTrue(new File(emi, "src-models/square.xmi").isFile());
		// After the run the source directory is expected to be gone, its files being found under
		// models and src-models.
		assertFalse(Files.exists(source));
	}

	/** Runs the command in a child JVM, since it ends with System.exit. */
	private static String[] run(String... args) throws Exception {
		// The child JVM is the running one with the same class path, so it runs the same Main.
		List<String> command = new ArrayList<>(Arrays.asList(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), Main.class.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).start();
		// Both streams are read to the end before waitFor, and the exit code is returned as a
		// string along with the two outputs.
		String out = new String(process.getInputStream().readAllBytes());
		String err = new String(process.getErrorStream().readAllBytes());
		return new String[] { String.valueOf(process.waitFor()), out, err };
	}

	@Test
	public void printsHelpAndVersion() throws Exception {
		String[] help = run("-h");
		assertEquals("0", help[0]);
		assertTrue(help[1].startsWith("Usage:\n -h (--help)"));
		assertTrue(help[1].contains("-mmdsml (--metamodel-dsml) METAMODEL_DSML"));
		String[] version = run("-v");
		assertEquals("0", version[0]);
		assertEquals("Version 0.0.1 (under developement) !\n", version[1]);
	}

	@Test
	public void checksItsInputs() throws Exception {
		// Each case is the expected error message followed by arguments that omit or break one
		// input.
		String[][] cases = {
			{ "error: No DSML metamodel has been given at input.", "-mmrtd", VM, "-l", "stubs/emi-logo-c", EXAMPLE },
			{ "error: The input file \"" + EXAMPLE + "\" has not the expected file extension. Extension is .xmi but expected ecore",
				"-mmdsml", LOGO, "-mmrtd", EXAMPLE, "-l", "stubs/emi-logo-c", EXAMPLE },
			{ "error: no-such-dir is not a directory", "-mmdsml", LOGO, "-mmrtd", VM, "-l", "no-such-dir", EXAMPLE },
			{ "error: no-such.xmi is not a file", "-mmdsml", LOGO, "-mmrtd", VM, "-l", "stubs/emi-logo-c", "no-such.xmi" },
			{ "error: No models given at input.", "-mmdsml", LOGO, "-mmrtd", VM, "-l", "stubs/emi-logo-c" },
			{ "error: README.md is not a directory", "-mmdsml", LOGO, "-mmrtd", VM, "-l", "stubs/emi-logo-c", "-d", "README.md", EXAMPLE },
		};
		for (String[] c : cases) {
			// The message is dropped from the arguments and then used as the failure text of both
			// assertions.
			String[] result = run(Arrays.copyOfRange(c, 1, c.length));
			assertEquals(c[0], "1", result[0]);
			// The error must be the only text on standard error, ending with one newline.
			assertEquals(c[0] + "\n", result[2]);
		}
	}
}
