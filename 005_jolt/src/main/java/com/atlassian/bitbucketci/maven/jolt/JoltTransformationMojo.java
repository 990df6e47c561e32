/*
 * Runs as a Maven goal that reads a JSON or YAML data file, applies a Jolt transformation chain
 * loaded from a spec file, and writes the result as JSON or YAML. execute validates the three
 * configured paths, then routes YAML through temporary JSON files so the Jolt step only ever reads
 * and writes JSON. YAML input is converted before the transform, and YAML output is written as
 * JSON first and converted afterwards. The two Jackson mapper fields carry out both conversion
 * directions.
 */
package com.atlassian.bitbucketci.maven.jolt;

import com.bazaarvoice.jolt.Chainr;
import com.bazaarvoice.jolt.JsonUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

/**
 * Registers the goal as transform and binds it by default to the generate-resources phase.
 */
@Mojo(name = "transform", defaultPhase = LifecyclePhase.GENERATE_RESOURCES)
public class JoltTransformationMojo extends AbstractMojo {

  private static final String INPUT_DESCRIPTION = "input file";
  private static final String SPEC_DESCRIPTION = "Jolt spec file";
  private static final String OUTPUT_DESCRIPTION = "output file";
  private static final String JSON_EXTENSION = "json";
  /**
   * Compared against the lower-cased extension, so data.YML or CONFIG.Yaml pass, while a name with
   * no extension is rejected.
   */
  private static final List<String> SUPPORTED_EXTENSIONS = List.of(JSON_EXTENSION, "yml", "yaml");

  /**
   * Each mapper reads or writes depending on direction: convertYamlToJson reads with yamlMapper
   * and writes with jsonMapper, and convertJsonToYaml does the reverse.
   */
  private final ObjectMapper jsonMapper = new ObjectMapper();
  private final ObjectMapper yamlMapper = new ObjectMapper(new YAMLFactory());

  @Parameter(defaultValue = "${project}", required = true, readonly = true)
  private MavenProject project;

  /**
   * The property names let each path be set as a user property, e.g. -Dinput=src/data.yaml;
   * relative paths resolve against the process working directory, not the project base directory.
   */
  @Parameter(property = "input", required = true)
  private String inputFile;

  @Parameter(property = "jolt-spec", required = true)
  private String joltSpecFile;

  @Parameter(property = "output", required = true)
  private String outputFile;

  @Override
  public void execute() throws MojoExecutionException, MojoFailureException {
    getLog().info("Will read input from: " + inputFile);
    final Path declaredInputPath = Paths.get(inputFile);
    // The extension is checked before existence, so an unsupported name fails even when the file
    // is present. The spec file gets only the existence check and is read as JSON whatever its
    // name; the output gets only the extension check, since it need not exist yet.
    ensureFileIsSupported(declaredInputPath, INPUT_DESCRIPTION);
    ensureFileExists(declaredInputPath, INPUT_DESCRIPTION);

    getLog().info("Will use Jolt transformation specification from: " + joltSpecFile);
    final Path joltSpecPath = Paths.get(joltSpecFile);
    ensureFileExists(joltSpecPath, SPEC_DESCRIPTION);

    getLog().info("Will write output to: " + outputFile);
    final Path declaredOutputPath = Paths.get(outputFile);
    ensureFileIsSupported(declaredOutputPath, OUTPUT_DESCRIPTION);

    // Both intermediate paths are resolved before the transform, so a failed conversion or
    // temp-file creation stops the build before any output is written.
    final Path actualInputPath = getJsonInputPath(declaredInputPath);
    final Path actualOutputPath = getJsonOutputPath(declaredOutputPath);
    final String transformedJson = transformJson(actualInputPath, joltSpecPath);
    createDirectories(actualOutputPath);
    writeOutputFile(actualOutputPath, transformedJson);

    // The paths differ only when getJsonOutputPath made a temporary file because the declared
    // output is YAML; e.g. for out.yaml, the JSON goes to the temp file and is then converted into
    // out.yaml.
    if (!actualOutputPath.equals(declaredOutputPath)) {
      // The temporary JSON lives in the temp directory, so the YAML target's own parent
      // directories still have to be created here.
      createDirectories(declaredOutputPath);
      convertJsonToYaml(actualOutputPath, declaredOutputPath);
    }
  }

  /**
   * Rejects both a missing path and a directory; the shorter message goes to the log and the one
   * naming the path goes into the exception.
   */
  private void ensureFileExists(final Path path, final String description) throws MojoExecutionException {
    if (!Files.exists(path)) {
      getLog().error(String.format("No %s found", description));
      throw new MojoExecutionException(String.format("No %s found at %s", description, path));
    }
    if (Files.isDirectory(path)) {
      getLog().error(String.format("Expected %s but found a directory", description));
      throw new MojoExecutionException(String.format("Expected %s but found a directory at %s", description, path));
    }
  }

  /**
   * The logged message lists the allowed types, joined as '.json', '.yml', '.yaml', and shows the
   * extension in its original case.
   */
  private void ensureFileIsSupported(Path path, String description) throws MojoExecutionException {
    final String extension = FilenameUtils.getExtension(path.toString());
    if (!SUPPORTED_EXTENSIONS.contains(extension.toLowerCase(Locale.ENGLISH))) {
      getLog()
          .error(String.format(
              "Unsupported %s type '.%s', expected one of %s", description, extension, SUPPORTED_EXTENSIONS
                  .stream()
                  .collect(Collectors.joining("', '.", "'.", "'"))));
      throw new MojoExecutionException(String.format("Unsupported type '.%s' of %s", extension, path));
    }
  }

  /**
   * If the input file is already JSON, uses it directly. Converts YAML to temporary JSON otherwise.
   */
  private Path getJsonInputPath(final Path declaredInputPath) throws MojoFailureException {
    // Like the supported-type check, this match ignores case; any other extension is read with
    // the YAML mapper.
    if (isJson(declaredInputPath)) {
      return declaredInputPath;
    }
    try {
      // Created in the default temporary directory with a name that starts with the prefix and
      // ends in .json.
      final Path jsonInputPath = Files.createTempFile("jolt-transform-input", "." + JSON_EXTENSION);
      getLog().info("Will use temporary JSON file as intermediate input: " + jsonInputPath);
      convertYamlToJson(declaredInputPath, jsonInputPath);
      return jsonInputPath;
    } catch (IOException e) {
      throw new MojoFailureException("Failed to convert input YAML into temporary JSON file", e);
    }
  }

  /**
   * If the output file is going to be JSON, uses it directly. Creates temporary JSON file otherwise.
   */
  private Path getJsonOutputPath(final Path declaredOutputPath) throws MojoFailureException {
    if (isJson(declaredOutputPath)) {
      return declaredOutputPath;
    }
    try {
      // Only an empty file is created here; writeOutputFile later replaces its content with the
      // transformed JSON.
      final Path jsonOutputPath = Files.createTempFile("jolt-transform-output", "." + JSON_EXTENSION);
      getLog().info("Will use temporary JSON file as intermediate output: " + jsonOutputPath);
      return jsonOutputPath;
    } catch (IOException e) {
      throw new MojoFailureException("Failed to create temporary JSON output file", e);
    }
  }

  private static boolean isJson(final Path path) {
    // Lower-casing the file name makes the match ignore case, so out.JSON counts as JSON; only the
    // last extension is checked, so data.json.yaml does not.
    return FilenameUtils.isExtension(path.getFileName().toString().toLowerCase(Locale.ENGLISH), JSON_EXTENSION);
  }

  private void convertJsonToYaml(Path inputPath, Path outputPath) throws MojoFailureException {
    convert(jsonMapper, inputPath, yamlMapper, outputPath, "JSON to YAML");
  }

  private void convertYamlToJson(Path inputPath, Path outputPath) throws MojoFailureException {
    convert(yamlMapper, inputPath, jsonMapper, outputPath, "YAML to JSON");
  }

  /**
   * Reads the whole file into generic maps, lists and scalars with readMapper, then serialises
   * that tree with writeMapper, so only the data structure is carried across formats.
   */
  private static void convert(
      ObjectMapper readMapper,
      Path inputPath,
      ObjectMapper writeMapper,
      Path outputPath,
      String description) throws MojoFailureException {
    try {
      Object content = readMapper.readValue(inputPath.toFile(), Object.class);
      writeMapper.writeValue(outputPath.toFile(), content);
    } catch (IOException e) {
      throw new MojoFailureException("Failed to convert " + description);
    }
  }

  /**
   * The spec file must hold a JSON array of Jolt operations; the input is read as JSON, run
   * through the chain and pretty-printed. Catching Exception also turns unchecked spec or
   * transform errors into a MojoFailureException.
   */
  private static String transformJson(Path inputPath, Path joltSpecPath) throws MojoFailureException {
    try {
      Chainr chainr = Chainr.fromSpec(JsonUtils.filepathToList(joltSpecPath.toString()));
      Object input = JsonUtils.filepathToObject(inputPath.toString());
      Object transformedOutput = chainr.transform(input);
      return JsonUtils.toPrettyJsonString(transformedOutput);
    } catch (Exception e) {
      throw new MojoFailureException("Failed to transform JSON with Jolt", e);
    }
  }

  /**
   * Creates only the parent chain; a bare name such as out.json has a null parent, so nothing is
   * created and the file lands in the working directory.
   */
  private static void createDirectories(final Path path) throws MojoFailureException {
    try {
      final Path parentDirectory = path.getParent();
      if (parentDirectory != null && !Files.exists(parentDirectory)) {
        Files.createDirectories(parentDirectory);
      }
    } catch (IOException e) {
      throw new MojoFailureException("Failed to create directories for the output file", e);
    }
  }

  private static void writeOutputFile(Path outputPath, String content) throws MojoFailureException {
    try {
      final Path parentDirectory = outputPath.getParent();
      if (parentDirectory != null && !Files.exists(parentDirectory)) {
        Files.createDirectories(parentDirectory);
      }
      // Writes UTF-8 and replaces any existing content of the file.
      Files.writeString(outputPath, content);
    } catch (IOException e) {
      throw new MojoFailureException("Failed to write the output file", e);
    }
  }
}
