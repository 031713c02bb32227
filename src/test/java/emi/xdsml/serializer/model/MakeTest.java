/*
 * Builds the serialized example with make, against the stubs directory as language home, with
 * every warning turned into an error.
 */
package emi.xdsml.serializer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MakeTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void makeBuildsTheWrittenModelAgainstTheLanguageDirectory() throws Exception {
		File emi = MainTest.serializeExample(folder.getRoot());
		// Standard error is merged so that the output shown on failure holds the compiler
		// messages.
		ProcessBuilder make = new ProcessBuilder("make").directory(emi).redirectErrorStream(true);
		make.environment().put("LOGO_EMI_HOME", new File("stubs").getAbsolutePath());
		make.environment().put("CFLAGS", "-Wall -Werror");
		Process process = make.start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		// A zero exit is not enough: the model's host object file must exist.
		assertTrue(new File(emi, "build/host/model.o").isFile());
	}
}
