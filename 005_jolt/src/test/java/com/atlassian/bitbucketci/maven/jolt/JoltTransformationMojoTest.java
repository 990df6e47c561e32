/*
 * Runs JoltTransformationMojo directly, without Maven, on files in a temporary folder. JSON and
 * YAML inputs go through one shift spec, and bad inputs must fail with exact messages before any
 * output folder exists. Parameters are written into the mojo's fields by reflection, in place of
 * Maven's injection.
 */
package com.atlassian.bitbucketci.maven.jolt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JoltTransformationMojoTest {

    /**
     * A shift spec that moves the input's name to app.id, so {"name":"billing"} becomes
     * {"app":{"id":"billing"}}.
     */
    private static final String SPEC = "[{\"operation\":\"shift\",\"spec\":{\"name\":\"app.id\"}}]";

    @TempDir
    Path dir;

    private JoltTransformationMojo mojo(Path input, Path spec, Path output) throws Exception {
        JoltTransformationMojo mojo = new JoltTransformationMojo();
        set(mojo, "inputFile", input.toString());
        set(mojo, "joltSpecFile", spec.toString());
        set(mojo, "outputFile", output.toString());
        return mojo;
    }

    /**
     * getDeclaredField finds only fields declared on the mojo's own class, not inherited ones;
     * setAccessible lets it write non-public fields.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    void transformsJsonIntoJsonCreatingDirectories() throws Exception {
        Path input = Files.writeString(dir.resolve("in.json"), "{\"name\":\"billing\"}");
        Path spec = Files.writeString(dir.resolve("spec.json"), SPEC);
        // Neither a nor a/b exists yet, so execute must create the parent folders.
        Path output = dir.resolve("a/b/out.json");

        mojo(input, spec, output).execute();

        assertEquals(Map.of("app", Map.of("id", "billing")), new ObjectMapper().readValue(output.toFile(), Map.class));
    }

    @Test
    void transformsYamlIntoYaml() throws Exception {
        // An upper-case .YML input must still be read as YAML, and the .yaml output must be
        // written as YAML.
        Path input = Files.writeString(dir.resolve("in.YML"), "name: billing\n");
        Path spec = Files.writeString(dir.resolve("spec.json"), SPEC);
        Path output = dir.resolve("out/result.yaml");

        mojo(input, spec, output).execute();

        assertEquals(Map.of("app", Map.of("id", "billing")),
                new ObjectMapper(new YAMLFactory()).readValue(output.toFile(), Map.class));
    }

    @Test
    void rejectsUnsupportedTypesAndMissingFilesBeforeWriting() throws Exception {
        Path spec = Files.writeString(dir.resolve("spec.json"), SPEC);
        Path input = Files.writeString(dir.resolve("in.json"), "{}");
        Path output = dir.resolve("new/out.json");

        MojoExecutionException unsupported = assertThrows(MojoExecutionException.class,
                () -> mojo(dir.resolve("missing.txt"), spec, output).execute());
        assertEquals("Unsupported type '.txt' of " + dir.resolve("missing.txt"), unsupported.getMessage());

        MojoExecutionException missing = assertThrows(MojoExecutionException.class,
                () -> mojo(dir.resolve("missing.yaml"), spec, output).execute());
        assertEquals("No input file found at " + dir.resolve("missing.yaml"), missing.getMessage());

        MojoExecutionException directory = assertThrows(MojoExecutionException.class,
                () -> mojo(input, dir, output).execute());
        assertTrue(directory.getMessage().startsWith("Expected Jolt spec file but found a directory"));

        // An .xml output is not accepted.
        assertThrows(MojoExecutionException.class, () -> mojo(input, spec, dir.resolve("out.xml")).execute());
        // None of the failed runs may have created the new folder meant for the output.
        assertFalse(Files.exists(dir.resolve("new")));
    }
}
