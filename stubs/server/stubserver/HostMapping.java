package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step for the server stand-in: finds every host of an https://<host> URL in the app's sources and writes
 * hosts (127.0.0.1 for each, for -Djdk.net.hosts.file), server.p12 (self-signed key whose SAN names every host)
 * and truststore.p12 (for -Djavax.net.ssl.trustStore). Usage: HostMapping <source dir> <output dir>
 */
public class HostMapping {
    public static final String PASSWORD = "changeit";
    private static final Pattern URL = Pattern.compile("https://([A-Za-z0-9-]+(?:\\.[A-Za-z0-9-]+)+)");

    public static void main(String[] args) throws Exception {
        Path out = Path.of(args[1]);
        Files.createDirectories(out);
        TreeSet<String> hosts = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                String n = f.toString();
                if (!n.endsWith(".java") && !n.endsWith(".kt")) continue;
                Matcher m = URL.matcher(Files.readString(f));
                while (m.find()) if (!m.group(1).matches("[0-9.]+")) hosts.add(m.group(1).toLowerCase());
            }
        }
        StringBuilder lines = new StringBuilder("127.0.0.1 localhost\n");
        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String h : hosts) {
            lines.append("127.0.0.1 ").append(h).append('\n');
            san.append(",dns:").append(h);
        }
        Files.writeString(out.resolve("hosts"), lines);
        Path ks = out.resolve("server.p12"), ts = out.resolve("truststore.p12"), cer = out.resolve("server.cer");
        for (Path p : new Path[]{ks, ts, cer}) Files.deleteIfExists(p);
        keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub-server", "-ext", san.toString(), "-keystore", ks.toString(), "-storetype", "PKCS12");
        keytool("-exportcert", "-rfc", "-alias", "server", "-keystore", ks.toString(), "-file", cer.toString());
        keytool("-importcert", "-noprompt", "-alias", "server", "-file", cer.toString(), "-keystore", ts.toString(),
                "-storetype", "PKCS12");
        System.out.println("HostMapping: " + hosts.size() + " hosts -> " + out);
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        cmd.addAll(List.of("-storepass", PASSWORD));
        if (args[0].equals("-genkeypair")) cmd.addAll(List.of("-keypass", PASSWORD));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + cmd);
    }
}
