/*
 * Holds the command-line options of the model serializer, which args4j fills from the annotations
 * on the public fields. Any remaining positional arguments are collected in models. The class also
 * compares option handlers by the position of their option name in a fixed list, so that help
 * output shows the options in that order rather than in declaration or alphabetical order.
 */
package emi.xdsml.serializer.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.kohsuke.args4j.Argument;
import org.kohsuke.args4j.Option;
import org.kohsuke.args4j.spi.OptionHandler;

/**
 * Serializer options to parse the arguments, used as a proxy between the
 * serialization launcher and the serializer that takes all the parameters.
 */
@SuppressWarnings("all")
public class EMIModelSerializerOptions implements Comparator<OptionHandler> {
  @Option(name = "-h", aliases = { "--help" }, usage = "Print help", help = true)
  public boolean help;
  
  @Option(name = "-v", aliases = { "--version" }, usage = "Print version", help = true)
  public boolean version;
  
  @Option(name = "-d", aliases = { "--output-directory" }, metaVar = "OUTPUT_DIR", usage = "Output directory used for serialization")
  public String outputDirectory;
  
  @Option(name = "-l", aliases = { "--emi-language-directory" }, metaVar = "EMI_LANGUAGE_DIR", usage = "Name of the directory containing the language semantics and metamodels for this language.")
  public String languageDirectory;
  
  @Option(name = "-ln", aliases = { "--language-name" }, metaVar = "LANGUAGE_NAME", usage = "Name of the language")
  public String languageName;
  
  @Option(name = "-mmdsml", aliases = { "--metamodel-dsml" }, metaVar = "METAMODEL_DSML", usage = "Path of the DSML metamodel")
  public String dsmlMetamodel;
  
  @Option(name = "-mmrtd", aliases = { "--metamodel-rtd" }, metaVar = "METAMODEL_RTD", usage = "Path of the runtime data metamodel")
  public String rtdMetamodel;
  
  @Option(name = "-mn", aliases = { "--model-name" }, metaVar = "MODEL_NAME", usage = "Name of the model")
  public String modelName;
  
  @Option(name = "-s", aliases = { "--source-directory" }, metaVar = "SOURCE_DIR", usage = "Name of the source directory containing all model files")
  public String sourceDirectory;
  
  /**
   * With no index given, every non-option argument is appended to this list.
   */
  @Argument
  public List<String> models = new ArrayList<String>();
  
  /**
   * Entries must match each option's primary name, not its alias, because compare looks up the
   * name part of the handler's text.
   */
  private final List<String> order = Arrays.<String>asList("-h", "-v", "-d", "-l", "-ln", "-mmdsml", "-mmrtd", "-mn", "-s");
  
  @Override
  public int compare(final OptionHandler o1, final OptionHandler o2) {
    // For an option such as "-d OUTPUT_DIR", splitting on a space keeps "-d", which has index 2 in
    // order. A name missing from the list gets -1 and so sorts before every listed option.
    int index1 = this.order.indexOf(o1.getNameAndMeta(null).split(" ")[0]);
    int index2 = this.order.indexOf(o2.getNameAndMeta(null).split(" ")[0]);
    return Integer.compare(index1, index2);
  }
}
