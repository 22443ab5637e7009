/*
 * Runs once per build in a fixed order. All AARs are unpacked first, because their res folders and
 * manifest packages become arguments of the single aapt call, and the Robolectric properties file
 * is written only after aapt succeeds. main builds one command list, adding a -S folder for each
 * main-scope AAR. unzip copies archive entries and rewrites values XML into a form aapt 1 accepts,
 * and manifestPackage pulls the package name that both --extra-packages and the properties need.
 */
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step (java tools/AndroidResources.java BASEDIR BUILD_DIR): unpacks the AARs that Maven copied
 * to BUILD_DIR/aar-files/{main,test}, extracts their classes into BUILD_DIR/classes or test-classes,
 * runs Debian's aapt over the app's and the AARs' res/ (R.java and BUILD_DIR/resources.ap_), and
 * writes the test_config.properties that tells Robolectric where the manifest and resources are.
 */
public class AndroidResources {

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path out = Path.of(args[1]);
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        // -f overwrites earlier output and -m puts R.java under package folders in -J. -I links
        // against the framework resources so android: references resolve, and --auto-add-overlay
        // lets the later -S folders add resources not already in the app's.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString(), "-A", base.resolve("src/main/assets").toString(),
                "-J", out.resolve("generated-sources/r").toString(), "-F", out.resolve("resources.ap_").toString()));
        // A TreeSet keeps the library packages sorted and drops repeats, so two AARs with one
        // package give one entry.
        TreeSet<String> libPackages = new TreeSet<>();
        for (String scope : List.of("main", "test")) {
            List<Path> aars;
            try (Stream<Path> s = Files.list(out.resolve("aar-files").resolve(scope))) {
                // Sorting fixes the order of -S folders and of class extraction; a class file
                // found in two AARs ends up as the later one's, since unzip replaces existing
                // files.
                aars = s.sorted().toList();
            }
            for (Path aar : aars) {
                Path dir = out.resolve("aar").resolve(aar.getFileName().toString());
                unzip(aar, dir);
                if (Files.exists(dir.resolve("classes.jar"))) {
                    unzip(dir.resolve("classes.jar"), out.resolve(scope.equals("main") ? "classes" : "test-classes"));
                }
                // Only main-scope AARs feed resources to aapt; test-scope ones contribute classes
                // only.
                if (scope.equals("main") && Files.isDirectory(dir.resolve("res"))) {
                    cmd.addAll(List.of("-S", dir.resolve("res").toString()));
                    libPackages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
                }
            }
        }
        // aapt writes an R class for each listed package with the same ids, so library code that
        // refers to its own R class finds one.
        cmd.addAll(List.of("--extra-packages", String.join(":", libPackages)));
        Files.createDirectories(out.resolve("generated-sources/r"));
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("aapt failed; apt-get install aapt android-framework-res");
        }
        // Robolectric reads this file from the test classpath at
        // com/android/tools/test_config.properties; the custom package points it at the app's own
        // R class.
        Path props = out.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        Files.writeString(props, "android_merged_manifest=" + manifest.toAbsolutePath() + "\nandroid_resource_apk="
                + out.resolve("resources.ap_").toAbsolutePath() + "\nandroid_custom_package=" + manifestPackage(manifest) + "\n");
    }

    static void unzip(Path zip, Path dest) throws Exception {
        try (ZipFile z = new ZipFile(zip.toFile())) {
            for (Enumeration<? extends ZipEntry> entries = z.entries(); entries.hasMoreElements(); ) {
                ZipEntry e = entries.nextElement();
                // Folders are created as needed below, and each classes.jar's MANIFEST.MF is left
                // out so those files do not overwrite one another in the class output.
                if (e.isDirectory() || e.getName().equalsIgnoreCase("META-INF/MANIFEST.MF")) {
                    continue;
                }
                Path target = dest.resolve(e.getName());
                Files.createDirectories(target.getParent());
                try (InputStream in = z.getInputStream(e)) {
                    // Matches only files directly inside a res/values folder or a qualified one,
                    // such as res/values-v21/ids.xml; all other entries are copied byte for byte.
                    if (e.getName().matches("res/values[^/]*/[^/]+\\.xml")) {
                        // aapt2's <id name="x"/> becomes what aapt 1 reads: <item type="id" name="x"/>
                        String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        // Only a self-closing id whose sole attribute is name is rewritten: <id
                        // name="toolbar" /> becomes <item type="id" name="toolbar"/>, and other
                        // forms pass unchanged.
                        Files.writeString(target, xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>"));
                    } else {
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws Exception {
        // Takes the first package attribute preceded by whitespace, such as package="a.b" on the
        // manifest element; a file without one gives null.
        Matcher m = Pattern.compile("\\spackage\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }
}
