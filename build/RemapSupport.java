/*
 * Rewrites the class files of a jar so that names under the listed android.support packages point
 * to androidx packages instead. main builds an ASM Remapper from PREFIXES and reads every entry of
 * the input jar. Each .class entry goes through a ClassReader, ClassRemapper and ClassWriter
 * chain, and every other entry is copied byte for byte into a sibling ".remapped" file. That file
 * then replaces the input.
 */
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Build step: rewrites the android.support types in a classes.jar (dagger-android-support 2.16,
 * materialdatetimepicker 3.6.4, transitionseverywhere 1.8.1) to their androidx names, in place. Usage: java RemapSupport.java path/to/classes.jar
 */
public class RemapSupport {
    /**
     * Keys and values are slash-separated internal names with a trailing slash. No key is a prefix
     * of another, so at most one entry matches a name, and the unspecified iteration order of
     * Map.of cannot change the result.
     */
    static final Map<String, String> PREFIXES = Map.of(
            "android/support/v4/app/", "androidx/fragment/app/",
            "android/support/v7/app/", "androidx/appcompat/app/",
            "android/support/annotation/", "androidx/annotation/",
            "android/support/v7/widget/", "androidx/recyclerview/widget/",
            "android/support/v4/content/", "androidx/core/content/",
            "android/support/v4/view/", "androidx/core/view/",
            "android/support/v4/util/", "androidx/collection/",
            "android/support/v4/widget/", "androidx/customview/widget/");

    public static void main(String[] args) throws Exception {
        // With no argument this throws ArrayIndexOutOfBoundsException before any file is opened.
        Path jar = Path.of(args[0]);
        // The output is written beside the input, so classes.jar becomes classes.jar.remapped in
        // the same directory.
        Path out = jar.resolveSibling(jar.getFileName() + ".remapped");
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (Map.Entry<String, String> e : PREFIXES.entrySet()) {
                    // Example: android/support/v4/app/Fragment matches the first key, keeps the
                    // text after its 23 characters and becomes androidx/fragment/app/Fragment.
                    if (name.startsWith(e.getKey())) return e.getValue() + name.substring(e.getKey().length());
                }
                // Names under no listed prefix, including other android.support packages, pass
                // through unchanged.
                return name;
            }
        };
        try (ZipFile in = new ZipFile(jar.toFile());
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(out))) {
            Enumeration<? extends ZipEntry> entries = in.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                byte[] data;
                try (InputStream is = in.getInputStream(entry)) {
                    data = is.readAllBytes();
                }
                if (entry.getName().endsWith(".class")) {
                    // Flag 0 makes ASM compute neither frames nor max stack, so the values are
                    // written back as read, with their type names remapped.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // A fresh ZipEntry carries only the name, so size, CRC and compression are worked
                // out for the rewritten bytes instead of being taken from the source entry.
                zout.putNextEntry(new ZipEntry(entry.getName()));
                zout.write(data);
                zout.closeEntry();
            }
        }
        // This runs only after the try block has closed both archives, so the output is complete
        // before it replaces the input. If any step above throws, the original jar is left as it
        // was.
        Files.move(out, jar, StandardCopyOption.REPLACE_EXISTING);
    }
}
