// Android resources and AAR classes for a plain Maven build (no Android SDK, no Gradle).
// Run by exec-maven-plugin in generate-sources (JDK 11+ single-file launch):
//   java tools/AndroidPrep.java <basedir> <aapt|aapt2> <framework-res.apk> <frameworkApi> <minSdk> <targetSdk>
// 1. explodes target/aars/*.aar (copied there by maven-dependency-plugin) into target/aar/<name>/
// 2. unzips every classes.jar and libs/*.jar into target/classes (so kotlinc, javac and surefire see them)
// 3. copies the AARs' res/ to target/aar-res/<name>/, rewriting what Debian's aapt/aapt2 (Android 10) and the
//    API <frameworkApi> framework can't read: -v30+ folders, android:X attributes the API lacks, <macro>, ...
// 4. links app res + library res -> target/resources.ap_, app R.java (aapt) and one R.java per library
//    package (only that library's R.txt symbols, with the app's final ids) in target/generated-sources/r
// 5. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.Function;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
  static final Set<String> fw = new HashSet<>();           // "attr/name", "style/name", ... the framework defines
  static final Map<String, String> macros = new HashMap<>(); // aapt2 <macro> name -> value (Android 12+ feature)
  static final Set<String> compat = new TreeSet<>();        // styleable android:X the framework lacks -> local attr android_X
  static final Pattern ANDROID_REF = Pattern.compile("[@?]android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)");
  static final Pattern PKG = Pattern.compile("package=\"([^\"]+)\"");

  public static void main(String[] a) throws Exception {
    Path base = Paths.get(a[0]).toAbsolutePath().normalize();
    String aapt = a[1], fwApk = a[2], minSdk = a[4], targetSdk = a[5];
    int fwApi = Integer.parseInt(a[3]);
    boolean aapt2 = Paths.get(aapt).getFileName().toString().equals("aapt2");
    Path target = base.resolve("target"), exploded = target.resolve("aar"), libRes = target.resolve("aar-res");
    Path classes = target.resolve("classes"), gen = target.resolve("generated-sources/r");
    Path manifest = base.resolve("src/main/AndroidManifest.xml"), appRes = base.resolve("src/main/res");
    Files.createDirectories(classes);

    // 0: the app's sources that are in the build: src/main/java less the files listed in tools/left-out.txt
    Path appSrc = base.resolve("src/main/java"), app = target.resolve("generated-sources/app");
    Set<String> leftOut = new HashSet<>();
    for (String l : Files.readAllLines(base.resolve("tools/left-out.txt"))) if (!l.isBlank() && !l.startsWith("#")) leftOut.add(l.trim());
    deleteTree(app);
    try (Stream<Path> s = Files.walk(appSrc)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        String rel = appSrc.relativize(f).toString().replace('\\', '/');
        if (leftOut.contains(rel)) continue;
        Path dst = app.resolve(rel);
        Files.createDirectories(dst.getParent());
        Files.copy(f, dst);
      }
    }

    // 1 + 2: explode AARs, library classes -> target/classes
    List<Path> aars;
    try (Stream<Path> s = Files.list(target.resolve("aars"))) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
    Map<Path, String> libs = new LinkedHashMap<>();               // exploded AAR with resources -> its package
    for (Path aar : aars) {
      Path dir = exploded.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      if (!Files.exists(dir.resolve(".done"))) { unzip(aar, dir, e -> true); Files.createFile(dir.resolve(".done")); }
      List<Path> jars = new ArrayList<>();
      if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
      if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
      for (Path j : jars) unzip(j, classes, e -> !e.equals("META-INF/MANIFEST.MF") && !e.endsWith("module-info.class") && !e.startsWith("META-INF/versions/"));
      Path rtxt = dir.resolve("R.txt");
      if (Files.isDirectory(dir.resolve("res")) && Files.exists(rtxt) && Files.size(rtxt) > 0) {
        Matcher m = PKG.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
        if (m.find()) libs.put(dir, m.group(1));
      }
    }

    // names the framework defines (aapt: "spec resource 0x.. android:attr/x:", aapt2: "resource 0x.. attr/x")
    Process p = new ProcessBuilder(aapt, "dump", "resources", fwApk).redirectErrorStream(true).start();
    Pattern spec = Pattern.compile("resource 0x[0-9a-f]+ (?:android:)?([a-z]+/[A-Za-z0-9_.]+)");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      for (String l; (l = r.readLine()) != null; ) { Matcher m = spec.matcher(l); if (m.find()) fw.add(m.group(1)); }
    }
    if (p.waitFor() != 0 || fw.isEmpty()) throw new IllegalStateException("cannot read " + fwApk);

    // 3: rewrite library resources
    Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    for (Path dir : libs.keySet()) for (Path f : xmlFiles(dir.resolve("res"))) {
      Matcher m = macro.matcher(Files.readString(f)); while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    List<Path> outDirs = new ArrayList<>();
    for (Path dir : libs.keySet()) {
      Path rd = dir.resolve("res"), out = libRes.resolve(dir.getFileName()), done = libRes.resolve(dir.getFileName() + ".done");
      outDirs.add(out);
      if (Files.exists(done)) continue;
      deleteTree(out);
      try (Stream<Path> s = Files.walk(rd)) {
        for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
          String folder = f.getParent().getFileName().toString();
          Matcher v = Pattern.compile("-v(\\d+)$").matcher(folder);
          if (v.find() && Integer.parseInt(v.group(1)) > fwApi) continue;      // values-v31 etc.
          Path dst = out.resolve(rd.relativize(f).toString());
          Files.createDirectories(dst.getParent());
          if (f.toString().endsWith(".xml")) Files.writeString(dst, rewrite(Files.readString(f), folder.startsWith("values")));
          else Files.copy(f, dst, StandardCopyOption.REPLACE_EXISTING);
        }
      }
      Files.createDirectories(out.resolve("values"));
      if (!compat.isEmpty()) {
        Files.writeString(out.resolve("values/android_compat_attrs.xml"), "<resources>\n" + compat.stream()
            .map(n -> "<attr name=\"android_" + n + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n")
            .collect(Collectors.joining()) + "</resources>\n");
        compat.clear();
      }
      // aapt1 resolves @id/x only if x was declared before use: declare every id of R.txt not declared yet
      Set<String> declared = new HashSet<>();
      for (Path f : xmlFiles(out)) if (f.getParent().getFileName().toString().startsWith("values")) {
        Matcher m = Pattern.compile("<item ([^>]*type=\"id\"[^>]*)>").matcher(Files.readString(f));
        while (m.find()) { Matcher n = Pattern.compile("name=\"([^\"]+)\"").matcher(m.group(1)); if (n.find()) declared.add(n.group(1)); }
      }
      StringBuilder ids = new StringBuilder("<resources>\n");
      for (String l : Files.readAllLines(dir.resolve("R.txt")))
        if (l.startsWith("int id ") && declared.add(l.split(" ")[2])) ids.append("<item type=\"id\" name=\"").append(l.split(" ")[2]).append("\"/>\n");
      Files.writeString(out.resolve("values/r_txt_ids.xml"), ids.append("</resources>\n"));
      Files.createFile(done);
    }

    // 4: link
    deleteTree(gen); Files.createDirectories(gen);
    Path apk = target.resolve("resources.ap_"), rTxt = target.resolve("R.txt");
    List<String> cmd = new ArrayList<>();
    if (aapt2) {
      Path flat = target.resolve("aapt2");
      Files.createDirectories(flat);
      List<String> overlays = new ArrayList<>();
      for (Path d : outDirs) {                                     // lowest priority first
        Path z = flat.resolve(d.getFileName() + ".zip");
        if (!Files.exists(z)) run(List.of(aapt, "compile", "--dir", d.toString(), "-o", z.toString()));
        overlays.add(z.toString());
      }
      if (Files.isDirectory(appRes)) {                             // the app's own res wins
        Path z = flat.resolve("app.zip"); Files.deleteIfExists(z);
        run(List.of(aapt, "compile", "--dir", appRes.toString(), "-o", z.toString()));
        overlays.add(z.toString());
      }
      cmd.addAll(List.of(aapt, "link", "--auto-add-overlay", "--no-version-vectors", "-I", fwApk,
          "--manifest", manifest.toString(), "--min-sdk-version", minSdk, "--target-sdk-version", targetSdk,
          "--java", gen.toString(), "-o", apk.toString(), "--output-text-symbols", rTxt.toString()));
      for (String z : overlays) { cmd.add("-R"); cmd.add(z); }
      // src/main/stable-ids/*.txt: "pkg:type/name = 0x7f......" lines (the raw ids the code uses), one file
      Path stableDir = base.resolve("src/main/stable-ids"), stable = target.resolve("stable-ids.txt");
      if (Files.isDirectory(stableDir)) {
        StringBuilder all = new StringBuilder();
        try (Stream<Path> s = Files.list(stableDir)) { for (Path f : s.sorted().collect(Collectors.toList())) all.append(Files.readString(f)).append('\n'); }
        Files.writeString(stable, all);
        cmd.add("--stable-ids"); cmd.add(stable.toString());
      }
    } else {
      cmd.addAll(List.of(aapt, "package", "-f", "--auto-add-overlay", "--no-version-vectors", "-I", fwApk,
          "-M", manifest.toString(), "--min-sdk-version", minSdk, "--target-sdk-version", targetSdk,
          "-m", "-J", gen.toString(), "-F", apk.toString(), "--output-text-symbols", target.toString()));
      if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }   // first -S wins
      for (int i = outDirs.size() - 1; i >= 0; i--) { cmd.add("-S"); cmd.add(outDirs.get(i).toString()); }
    }
    if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
    run(cmd);

    // library R classes: each library's R.txt symbols with the ids the app got (as AGP does)
    Map<String, String> ids = new HashMap<>();
    for (String l : Files.readAllLines(rTxt)) { String[] t = l.split(" ", 4); if (t.length == 4) ids.put(t[1] + " " + t[2], l); }
    String appPkg = pkgOf(manifest);
    Set<String> written = new HashSet<>(Set.of(appPkg));
    for (Map.Entry<Path, String> lib : libs.entrySet()) {
      if (!written.add(lib.getValue())) continue;
      Map<String, StringBuilder> types = new TreeMap<>();
      for (String l : Files.readAllLines(lib.getKey().resolve("R.txt"))) {
        String[] t = l.split(" ", 4);
        if (t.length < 4) continue;
        String line = ids.get(t[1] + " " + t[2]);
        if (line == null) continue;                                // dropped (e.g. only in values-v31)
        String[] v = line.split(" ", 4);
        types.computeIfAbsent(t[1], k -> new StringBuilder()).append("    public static ")
            .append(v[0].equals("int[]") ? "final int[] " + v[2] + " = " + v[3] : "final int " + v[2] + " = " + v[3]).append(";\n");
      }
      StringBuilder src = new StringBuilder("package " + lib.getValue() + ";\n\npublic final class R {\n");
      types.forEach((type, body) -> src.append("  public static final class ").append(type).append(" {\n").append(body).append("  }\n"));
      Path f = gen.resolve(lib.getValue().replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, src.append("}\n"));
    }

    // 5: Robolectric build-system config (read from the test class path)
    Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=" + appPkg + "\n");
    System.out.println("AndroidPrep: " + aars.size() + " AARs, " + outDirs.size() + " with resources, R classes for " + written.size() + " packages");
  }

  static boolean known(String type, String name) { return fw.contains((type == null ? "attr" : type) + "/" + name); }

  static boolean refsOk(String s) {
    Matcher m = ANDROID_REF.matcher(s);
    while (m.find()) if (!known(m.group(1), m.group(2))) return false;
    return true;
  }

  static String rewrite(String x, boolean values) {
    for (int i = 0; i < 5 && x.contains("@macro/"); i++)
      for (Map.Entry<String, String> e : macros.entrySet())
        x = x.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"").replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
    if (values) {
      x = x.replaceAll("(?s)\\s*<macro name=\"[^\"]+\">.*?</macro>", "");
      x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      x = x.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
      // styleable entry android:X: no format (aapt1 rejects a redefinition); if the API lacks X keep the R field
      // S_android_X alive through a local attr android_X (library code reads R.styleable.S_android_X)
      x = replace(x, Pattern.compile("<attr ([^>]*?)name=\"android:([A-Za-z0-9_]+)\"([^>]*?)/>"), m -> {
        if (known("attr", m.group(2))) return m.group(0).replaceAll("\\s+format=\"[^\"]*\"", "");
        compat.add(m.group(2));
        return "<attr name=\"android_" + m.group(2) + "\"/>";
      });
      // style items that set an attribute the API lacks, or point at a resource it lacks
      x = replace(x, Pattern.compile("\\s*<item name=\"([^\"]+)\"[^>]*?(?<!/)>(.*?)</item>", Pattern.DOTALL),
          m -> (m.group(1).startsWith("android:") && !known("attr", m.group(1).substring(8))) || !refsOk(m.group(2)) ? "" : m.group(0));
    }
    // XML attributes android:X="..." the API lacks, or whose value points at a framework resource it lacks
    return replace(x, Pattern.compile("\\s+([A-Za-z_][A-Za-z0-9_:.-]*)=\"([^\"]*)\""),
        m -> (m.group(1).startsWith("android:") && !known("attr", m.group(1).substring(8))) || !refsOk(m.group(2)) ? "" : m.group(0));
  }

  static String replace(String s, Pattern p, Function<Matcher, String> f) {
    Matcher m = p.matcher(s); StringBuilder b = new StringBuilder();
    while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(f.apply(m)));
    return m.appendTail(b).toString();
  }

  static String pkgOf(Path manifest) throws IOException {
    Matcher m = PKG.matcher(Files.readString(manifest));
    if (!m.find()) throw new IllegalStateException("no package in " + manifest);
    return m.group(1);
  }

  static void run(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    List<String> out = new ArrayList<>();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      for (String l; (l = r.readLine()) != null; ) if (!l.contains("ANDROID_AAPT_IGNORE") && !l.isBlank()) out.add(l);
    }
    int rc = p.waitFor();
    out.stream().limit(50).forEach(System.out::println);
    if (rc != 0) throw new IllegalStateException("exit " + rc + ": " + String.join(" ", cmd));
  }

  static List<Path> xmlFiles(Path d) throws IOException {
    try (Stream<Path> s = Files.walk(d)) { return s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
  }

  static void unzip(Path zip, Path dest, java.util.function.Predicate<String> want) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (e.isDirectory() || !want.test(e.getName())) continue;
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest)) continue;
        Files.createDirectories(out.getParent());
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) { for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p); }
  }
}
