/*
 * Command-line entry point that turns a DSML model and its two Ecore metamodels into a generated C
 * model project on disk. main parses options into the shared static options object, validates the
 * paths and names, then runs a fixed pipeline. Metamodels are loaded and registered before any
 * model is loaded, the metamodel table is generated before the offsets strategy is built from it,
 * and the model is instantiated before the store and serializer use it. The generated C sources go
 * into a "<language>-<model>.emi" directory, followed by Makefile and config templates from the
 * classpath with their @...@ placeholders and key= lines filled in.
 */
package emi.xdsml.serializer.model;

import emi.xdsml.instantiation.ModelInstantiation;
import emi.xdsml.instantiation.logo.LogoInstantiation;
import emi.xdsml.serializer.identifiers.Identifiers;
import emi.xdsml.serializer.loader.ModelLoader;
import emi.xdsml.serializer.metamodel.MetamodelSubset;
import emi.xdsml.serializer.metamodel.MetamodelTable;
import emi.xdsml.serializer.metamodel.OffsetsTableStrategy;
import emi.xdsml.serializer.metamodel.utils.ResourceManager;
import emi.xdsml.serializer.metamodel.utils.SerializerExtensions;
import emi.xdsml.serializer.model.store.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.ParserProperties;

public class Main {
	
	/**
	 * Filled by the args4j parser and read by every later step of main, so it must be created
	 * before manageOptions runs.
	 */
	private static EMIModelSerializerOptions options;
	
	/**
	 * Column width applied to the args4j usage output in printHelp.
	 */
	private final static int HELP_WIDTH = 150;
	
	/**
	 * Returns false when help or version was requested, which main turns into an immediate exit
	 * with status 0. On a parse error the usage is printed here and the exception is rethrown so
	 * main can print its message.
	 */
	private static final boolean manageOptions(String... args) throws CmdLineException, IOException {
		// The options object also serves as the sorter that orders options in the usage listing.
		ParserProperties parserProperties = ParserProperties.defaults().withOptionSorter(options);
		CmdLineParser parser = new CmdLineParser(options, parserProperties);
		try {
			parser.parseArgument(args);
			if (options.help) {
				printHelp(parser);
			}
			if (options.version) {
				printVersion();
			}
			// Help and version are both handled before returning, so "-help -version" prints both.
			if (options.help || options.version) {
				return false;
			}
			
		} catch (CmdLineException cmdException) {
			printHelp(parser);
			throw cmdException;
		}
		return true;
	}
	
	private static final void printHelp(CmdLineParser parser) {
		System.out.println("Usage:");
		// The width is set on the parser's properties just before printing, so it only affects
		// usage output.
		parser.getProperties().withUsageWidth(HELP_WIDTH);
		parser.printUsage(System.out);
	}
	
	private static final void printVersion() {
		System.out.println("Version 0.0.1 (under developement) !");
	}
	
	public static void main(String[] args) {
		try {
			options = new EMIModelSerializerOptions();
				
			// MANAGE OPTIONS
			boolean exit = false;
			try {
				// manageOptions reports "continue", so it is negated to get "exit".
				exit = !manageOptions(args); // so need to be exited
			} catch (CmdLineException cmdException) {
				System.err.println(cmdException.getMessage()); // missing command line options
				exit = true;
			} catch (IOException ioException) {
				System.err.println(ioException.getMessage());
				exit = true;
			} finally {
				// Running the exit in finally covers the help and version case as well as both
				// error cases.
				if (exit) {
					System.exit(0);
				}
			}
			
			// CHECK OPTIONS
			
			// Check metamodels
			if (options.dsmlMetamodel != null) {
				// Metamodels must be existing regular files whose text after the last dot is
				// exactly "ecore"; otherwise the process exits with status 1.
				checkModelFiles(Arrays.asList(options.dsmlMetamodel), "ecore");
			} else {
				System.err.println("error: No DSML metamodel has been given at input.");
				System.exit(1);
			}
			if (options.rtdMetamodel != null) {
				checkModelFiles(Arrays.asList(options.rtdMetamodel), "ecore");
			} else {
				System.err.println("error: No RTD metamodel has been given at input.");
				System.exit(1);
			}
			
			// Check language name
			String languageName = null;
			if (options.languageName != null) {
				// All whitespace is removed, so "My Logo" becomes "MyLogo"; the result is later
				// used in file names, Makefile placeholders and an environment variable name.
				languageName = options.languageName.replaceAll("\\s", "");
			} else {
				if (options.dsmlMetamodel != null && !options.dsmlMetamodel.isEmpty()) {
					// Defaults to the metamodel file name without directories or extension, e.g.
					// "mm/Logo.ecore" gives "Logo".
					languageName = computeModelName(options.dsmlMetamodel.replaceAll(".*/", ""));
				} else {
					System.err.println("error: No metamodel given at input.");
					System.exit(1);
				}
			}
			SerializerExtensions.setLanguageName(languageName);
			
			// Check language directory
			if (options.languageDirectory != null) {
				// With a null extension this only requires an existing, non-empty directory.
				checkSourceDirectory(options.languageDirectory, null);
			} else {
				System.err.println("error: No language directory given at input.");
				System.exit(1);
			}
			
			// Check models
			ArrayList<String> models = new ArrayList<>();
			// Explicit model files take priority; the source directory is scanned only when none
			// were given, and every entry in it is taken as a model.
			if (!options.models.isEmpty()) {
				checkModelFiles(options.models, null);
				models.addAll(options.models);
			} else if (options.sourceDirectory != null) { 
				checkSourceDirectory(options.sourceDirectory, null);
				models.addAll(getFilesInDirectory(options.sourceDirectory, null));
			}
			if (models.isEmpty()) {
				System.err.println("error: No models given at input.");
				System.exit(1);
			}
			
			// Check model name
			String modelName = null;
			if (options.modelName != null) {
				modelName = options.modelName;
			} else {
				if (!options.models.isEmpty()) {
					// Named after the first model file, e.g. "in/square.xmi" gives "square".
					modelName = computeModelName(IterableExtensions.head(options.models).replaceAll(".*/", ""));
				} else if (options.sourceDirectory != null) {
					// For a source directory the name is its last path segment, e.g. "work/shapes"
					// gives "shapes".
					modelName = options.sourceDirectory.replaceAll(".*/", "");
				} else {
					System.err.println("error: No model given at input.");
					System.exit(1);
				}
			}
			
			// Setup directories and files paths
			File emiModelDir = null;
			// With language "Logo" and model "square" this is "Logo-square.emi".
			String emiModelDirName = "" + languageName + "-" + modelName + ".emi";
			if (options.outputDirectory != null) {
				String outputDir = options.outputDirectory;
				File outputDirFile = new File(outputDir);
				if (!outputDirFile.exists() || !outputDirFile.isDirectory()) {
					System.err.println("error: " + outputDir + " is not a directory");
					System.exit(1);
				}
				// Created under the output directory, which was checked to exist, or relative to
				// the working directory otherwise.
				emiModelDir = new File("" + outputDir + "/" + emiModelDirName);
			} else {
				emiModelDir = new File("" + emiModelDirName);
			}
			
			// Build directories and files
			emiModelDir.mkdir();
			// Each mkdir creates only one level, which works because emiModelDir was created
			// first; an existing directory is reused.
			File emiModelAtomsDir = new File(emiModelDir + "/" + "atoms/");
			emiModelAtomsDir.mkdir();
			File emiModelSrcDir = new File(emiModelDir + "/src");
			emiModelSrcDir.mkdir();
			File emiModelDsmlDir = new File(emiModelDir + "/models");
			emiModelDsmlDir.mkdir();
			File emiModelConfigDir = new File(emiModelDir + "/obp2-config");
			emiModelConfigDir.mkdir();
			// Deliberately not created here: the source directory is moved to this path later, and
			// the move needs the target to be absent or empty.
			File emiModelSrcModelsDir = new File(emiModelDir + "/src-models");
			
			String outFileModelC = emiModelSrcDir + "/model.c";
			String outFileModelH = emiModelSrcDir + "/model.h"; 
			String outFileIdentifiersH = emiModelSrcDir + "/identifiers.h";
			
			LogoInstantiation logoInstantiation = new LogoInstantiation();
			List<Resource> staticMetamodelResources = logoInstantiation.getMetamodels();
			List<String> metamodels = Arrays.asList(options.dsmlMetamodel, options.rtdMetamodel);
				
			// 1) Registration and loading of each metamodel
			ModelLoader loader = new ModelLoader();
			List<Resource> metamodelResources = new ArrayList<>();
			// If the instantiation supplies metamodels, the files named on the command line are
			// only checked, not loaded.
			if (!staticMetamodelResources.isEmpty()) { 	// use statically compiled metamodels
				metamodelResources.addAll(staticMetamodelResources);
			} else { 										// parse and load metamodels (dynamically compiled)
				// The list order is DSML then RTD, which the get(1) below relies on when
				// metamodels are loaded from files.
				metamodelResources.addAll(ListExtensions.map(metamodels, it -> loader.loadAndRegister(it)));
			}
			
			// Setting the RTD resource
			Resource rtdResource = metamodelResources.get(1);
			SerializerExtensions.setRtdResource(rtdResource);
			
			// Fill the metamodel manager with the metamodels
			ResourceManager metamodelManager = new ResourceManager(metamodelResources);
			
			// 2) Loading of each model (loading only because the models have already been registered by EMF with their metamodel in the 1st step)
			List<Resource> modelResources = ListExtensions.map(models, it -> loader.load(it));
			// Fill the model manager with the models
			ResourceManager modelManager = new ResourceManager(modelResources);
			
			// Get the root element of the model manager (the DSML model)
			EObject rootElementDSML = IterableExtensions.head(
					modelManager.getList(it -> IterableExtensions.toList(it.getContents())));
			
			// Initialize the identifiers table
			Identifiers identifiers = new Identifiers(metamodelManager, modelManager);
				
			// Generate the metamodel table from the metamodels
			MetamodelSubset subset = new MetamodelSubset(metamodelManager, identifiers);
			MetamodelTable metamodelTable = new MetamodelTable(subset);
			// Must run before OffsetsTableStrategy is built, since the strategy is constructed
			// from this table.
			metamodelTable.generate();
			
			// Generate the field offsets table strategy, based on the previous metamodel table
			OffsetsTableStrategy strategy = new OffsetsTableStrategy(metamodelTable);
			
			// 3) Instantiation of the DSML model as a RTD model
			ModelInstantiation instantiation = new ModelInstantiation();
			// The instantiation reads the loaded DSML models through modelManager and returns a
			// new resource whose first root is taken as the RTD root.
			Resource resourceRTD = instantiation.instantiate(logoInstantiation, modelManager);
			EObject rootElementRTD = IterableExtensions.head(resourceRTD.getContents()); // get root element of the RTD model
			
			// 3') Creation of the store
			Store store = new Store(resourceRTD);
				
			// 4) Serialization of the instantiated DSML model to an emi model
			ModelSerializer modelSerializer =
					new ModelSerializer(modelManager, metamodelTable, strategy, rootElementDSML, rootElementRTD, store, identifiers);		
			String sModelC = modelSerializer.serialize(); // get the serialized model (the ".c" file)
			String sModelH = modelSerializer.serializeHeaders(); // get the serialized model (the ".h" file)
			String sIdentifiersH = identifiers.serializeIdentifiers();
			
			// Each output file is created or truncated and rewritten in full.
			writeInFile(outFileModelC, sModelC);
			writeInFile(outFileModelH, sModelH);
			writeInFile(outFileIdentifiersH, sIdentifiersH);
			
			// files copies
			InputStream makefileEmi = Main.class.getResourceAsStream("/makefiles/Makefile");
			File emiModelDirMakefile = new File("" + emiModelDir.getCanonicalPath() + "/Makefile");
			// This Makefile is overwritten on every run, then its placeholders are filled with the
			// lower- and upper-case language name.
			Files.copy(makefileEmi, emiModelDirMakefile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			updateLanguageName(emiModelDirMakefile, "languageNameLower", languageName.toLowerCase());
			updateLanguageName(emiModelDirMakefile, "languageNameUpper", languageName.toUpperCase());
			
			InputStream makefileConfig = Main.class.getResourceAsStream("/makefiles/Makefile.config");
			File emiModelDirMakefileConfig = new File("" + emiModelDir.getCanonicalPath() + "/Makefile.config");
			// Makefile.config is only written when absent, so a copy edited in an existing output
			// directory survives later runs.
			if (!emiModelDirMakefileConfig.exists()) {
				Files.copy(makefileConfig, emiModelDirMakefileConfig.toPath(), StandardCopyOption.REPLACE_EXISTING);
				updateLanguageName(emiModelDirMakefileConfig, "languageNameUpper", languageName.toUpperCase());
			}
			
			InputStream makefileSrc = Main.class.getResourceAsStream("/makefiles/src/Makefile");
			File emiModelSrcDirMakefile = new File("" + emiModelSrcDir.getCanonicalPath() + "/Makefile");
			Files.copy(makefileSrc, emiModelSrcDirMakefile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			updateLanguageName(emiModelSrcDirMakefile, "languageNameUpper", languageName.toUpperCase());
			
			InputStream makefileAtoms = Main.class.getResourceAsStream("/makefiles/atoms/Makefile");
			File emiModelAtomsDirMakefile = new File("" + emiModelAtomsDir.getCanonicalPath() + "/Makefile");
			Files.copy(makefileAtoms, emiModelAtomsDirMakefile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			updateLanguageName(emiModelAtomsDirMakefile, "languageNameLower", languageName.toLowerCase());
			updateLanguageName(emiModelAtomsDirMakefile, "languageNameUpper", languageName.toUpperCase());
			
			// copying dsml models
			for (String model : models) {
				File modelFile = new File(model);
				File targetFile = new File("" + emiModelDsmlDir.getCanonicalPath() + "/" + modelFile.getName());
				Files.copy(modelFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);	
			}
			
			// moving the source directory to src-models
			if (options.sourceDirectory != null) {
				File sourceDirectoryFile = new File(options.sourceDirectory);
				// Clears any src-models left by an earlier run, because Files.move with
				// REPLACE_EXISTING fails on a non-empty target directory.
				deleteDirectory(emiModelSrcModelsDir);
				// The source directory is moved, not copied, so it no longer exists at its
				// original path afterwards.
				Files.move(sourceDirectoryFile.toPath(), emiModelSrcModelsDir.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			
			// configuration file
			InputStream plugConfig = Main.class.getResourceAsStream("/config/config.xemi");
			File emiModelConfigDirPlug = new File("" + emiModelConfigDir.getCanonicalPath() + "/" + "config.xemi");
			// Like Makefile.config, the config file is filled in only on first creation.
			if (!emiModelConfigDirPlug.exists()) {
				Files.copy(plugConfig, emiModelConfigDirPlug.toPath(), StandardCopyOption.REPLACE_EXISTING);
				// For language "Logo" the variable read is LOGO_EMI_HOME; when it is unset the
				// emiHome entry is left as in the template.
				String emiHome = System.getenv("" + languageName.toUpperCase() + "_EMI_HOME");
				if (emiHome != null)
					updateProperty(emiModelConfigDirPlug, "emiHome", emiHome);
				updateProperty(emiModelConfigDirPlug, "languageName", languageName.toUpperCase());
				updateLanguageName(emiModelConfigDirPlug, "languageNameUpper", languageName.toUpperCase());
			}
		} catch (Throwable e) {
			// Rethrows any checked exception unchecked, since main declares no throws clause.
			throw Exceptions.sneakyThrow(e);
		}
	}
	
	/**
	 * Writes the string with the platform default charset, replacing any previous content.
	 */
	private static void writeInFile(String filename, String s) {
		try {
			PrintStream file = new PrintStream(new FileOutputStream(filename));
			file.print(s);
			file.close();
		} catch (Exception e) {
			throw Exceptions.sneakyThrow(e);
		}
	}
	
	/**
	 * Fills only the first "key=" occurrence, e.g. "emiHome=" becomes "emiHome=/opt/emi". key and
	 * value go through String.replaceFirst as a regex and a replacement string.
	 */
	private static void updateProperty(File file, String key, String value) {
		try {
			byte[] bytes = Files.readAllBytes(Paths.get(file.getCanonicalPath()));
			String content = new String(bytes);
			String newContent = content.replaceFirst("" + key + "=", "" + key + "=" + value);
			FileWriter output = new FileWriter(file);
			output.write(newContent);
			output.close();
		} catch (Exception e) {
			throw Exceptions.sneakyThrow(e);
		}
	}
	
	private static void updateLanguageName(File file, String pattern, String languageName) {
		try {
			Path path = Paths.get(file.getCanonicalPath());
			List<String> inLines = Files.readAllLines(path);
			List<String> outLines = new ArrayList<>();
			for (String line : inLines) {
				outLines.add(line.replaceAll("@" + pattern + "@", languageName));
			}
			Files.write(path, outLines);
		} catch (Exception e) {
			throw Exceptions.sneakyThrow(e);
		}
	}
	
	/**
	 * A null fileExtension only checks that each path is an existing regular file.
	 */
	private static void checkModelFiles(List<String> modelFiles, String fileExtension) {
		for (String inFile : modelFiles) {
			File modelFile = new File(inFile);
			if (!modelFile.exists() || !modelFile.isFile()) {
				System.err.println("error: " + inFile + " is not a file");
				System.exit(1);
			}
			// The extension is everything after the last dot of the file name, e.g. "a/m.v2.ecore"
			// gives "ecore"; a name with no dot yields the whole name and fails the check.
			String model = inFile.replaceAll(".*/", "");
			String modelExtension = model.replaceAll(".*\\.", "");
			if (fileExtension != null && !modelExtension.equals(fileExtension)) {
				System.err.println("error: The input file \"" + inFile 
						+ "\" has not the expected file extension. Extension is ." + modelExtension + " but expected " + fileExtension);
				System.exit(1);
			}
		}
	}
	
	/**
	 * Exits with status 1 if the path is not a directory or has no entry that passes the extension
	 * filter.
	 */
	private static void checkSourceDirectory(String sourceDirectory, String fileExtension) {
		File sourceDirectoryFile = new File(sourceDirectory);
		if (!sourceDirectoryFile.exists() || !sourceDirectoryFile.isDirectory()) {
			System.err.println("error: " + sourceDirectoryFile + " is not a directory");
			System.exit(1);
		}
		List<String> modelFiles = getFilesInDirectory(sourceDirectory, fileExtension);
		if (modelFiles.isEmpty()) {
			System.err.println("error: The input source directory \"" + sourceDirectoryFile 
					+ "\" does not contains any " + fileExtension + " files.");
			System.exit(1);
		}
	}
	
	/**
	 * Returns "directory/name" for each entry accepted by the filter, including subdirectories.
	 * The order is whatever File.list returns. A null extension accepts every entry; otherwise the
	 * match is case-insensitive on the name, e.g. "M.XMI" passes for "xmi".
	 */
	private static List<String> getFilesInDirectory(String directory, String fileExtension) {
		File directoryFile = new File(directory);
		FilenameFilter filter = new FilenameFilter() {
	         @Override
	         public boolean accept(File dir, String name) {
	            if (fileExtension != null) {
	            	return name.toLowerCase().endsWith("." + fileExtension);
	            }
	            return true;
	         }
		};
	    return ListExtensions.map(Arrays.asList(directoryFile.list(filter)),
    		it -> {
    			return "" + directory + "/" + it;
    		}
	    );
	}
	
	/**
	 * Strips directories, then everything from the first dot, e.g. "dir/logo.dsml.ecore" gives
	 * "logo".
	 */
	private static String computeModelName(String metamodel) {
		return metamodel.replaceAll(".*/", "").replaceAll("\\..*", "");
	}
	
	/**
	 * Depth-first, so each subdirectory is emptied before File.delete is called on it, since that
	 * call only removes empty directories. A missing directory makes listFiles return null and
	 * leaves nothing to do.
	 */
	public static void deleteDirectory(File directory) {
	    File[] files = directory.listFiles();
	    if (files != null) {
	        for (File f : files) {
	            if (f.isDirectory()) {
	                deleteDirectory(f);
	            } else {
	                f.delete();
	            }
	        }
	    }
	    directory.delete();
	}
	
	/**
	 * Wraps ModelLoader.load as an Xtend Function1 from a model path to its Resource.
	 */
	static class ModelFileLoader implements Functions.Function1<String, Resource> {
		private final ModelLoader loader;

		ModelFileLoader(ModelLoader loader) {
			this.loader = loader;
		}

		@Override
		public Resource apply(String it) {
			return loader.load(it);
		}
	}
	
	/**
	 * Lists the root objects of a resource.
	 */
	static class ResourceContents implements Function<Resource, List<EObject>> {
		@Override
		public List<EObject> apply(Resource it) {
			return IterableExtensions.toList(it.getContents());
		}
	}
	
	/**
	 * Same rule as the filter in getFilesInDirectory: case-insensitive suffix match on ".ext", or
	 * accept all when the extension is null.
	 */
	static class ExtensionFilter implements FilenameFilter {
		private final String fileExtension;

		ExtensionFilter(String fileExtension) {
			this.fileExtension = fileExtension;
		}

		@Override
		public boolean accept(File dir, String name) {
			if (fileExtension != null) {
				return name.toLowerCase().endsWith("." + fileExtension);
			}
			return true;
		}
	}
	
	/**
	 * Joins the fixed directory and a file name with "/", as getFilesInDirectory does.
	 */
	static class PathInDirectory implements Functions.Function1<String, String> {
		private final String directory;

		PathInDirectory(String directory) {
			this.directory = directory;
		}

		@Override
		public String apply(String it) {
			return "" + directory + "/" + it;
		}
	}
}
