/*
 * Unpacks the AARs named in the build's list files, copies their jars into the main or test class
 * folders, and merges the app's and libraries' resource folders into one tree that aapt v1
 * accepts. It then runs aapt to write R sources and a resource package. The order in main matters:
 * framework attribute names must be read before merging, because the Merger drops android:
 * attributes and style items missing from that set. checkRFields must run last, since it reads the
 * R.java files that aapt writes. Merger keeps shared state across every resource folder, so the
 * first definition of a resource, attr, macro or file wins.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

/**
 * Build helper (JDK only), run by Maven in generate-sources:
 * puts the classes of every AAR on the class paths, merges the app's and the AARs' resources into
 * one folder that Debian's aapt (v1, API 29 framework) accepts, and runs aapt to make R and the
 * resource apk. Arguments: project base dir, framework-res.apk, build dir (default target/).
 */
public class PrepareAndroid {
    /**
     * cleanTree compares attribute namespaces with this URI. parse turns on namespace awareness,
     * which is what lets getNamespaceURI return it.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Both are set once at the start of main. extractJars reads base to look for matching sources
     * under stubs/java.
     */
    static Path base, target;
    /**
     * readFrameworkAttrs fills this and the Merger reads it. While it is empty, every android:
     * attribute and style item would be treated as unknown and removed.
     */
    static Set<String> frameworkAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        String frameworkApk = args[1];
        target = args.length > 2 ? Paths.get(args[2]).toAbsolutePath() : base.resolve("target");
        List<Path> mainAars = readList(target.resolve("aar-main.txt"));
        List<Path> testAars = readList(target.resolve("aar-test.txt"));
        // An AAR on both lists counts only as main, so its classes go to classes and never to
        // test-classes.
        testAars.removeAll(mainAars);

        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // The app's own res comes first, so under first-wins merging its definitions override the
        // libraries' ones.
        resDirs.add(base.resolve("src/main/res"));
        Path unpacked = target.resolve("aar");
        for (Path aar : mainAars) {
            Path dir = unpack(aar, unpacked);
            extractJars(dir, classes);
            Path res = dir.resolve("res");
            // Only AARs with at least one regular file under res add a resource folder and a
            // package name.
            if (Files.isDirectory(res) && hasFiles(res)) {
                resDirs.add(res);
                // The manifest's package is passed to aapt as an extra package, so R is also
                // written for the library's package.
                packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
            }
        }
        // Test AARs add classes only; their resources are never merged.
        for (Path aar : testAars) extractJars(unpack(aar, unpacked), testClasses);

        readFrameworkAttrs(frameworkApk);
        Path merged = target.resolve("merged-res");
        // Clearing the folder keeps files from an earlier run out of the merge. copyFile copies
        // non-XML files without REPLACE_EXISTING, so a leftover file would make it fail.
        deleteTree(merged);
        new Merger().merge(resDirs, merged);

        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(target.resolve("aapt"));
        // -m makes aapt put R.java in package folders under gen; checkRFields derives each package
        // from that path.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", merged.toString(), "-I", frameworkApk, "-J", gen.toString(),
                "-F", target.resolve("aapt/resources.ap_").toString()));
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // LinkedHashSet drops duplicates and keeps first-seen order. For example, packages
            // a.b, c.d, a.b give "a.b:c.d".
            cmd.add(String.join(":", new LinkedHashSet<>(packages)));
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build before checkRFields runs.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + cmd);
        checkRFields(classes, gen);
    }

    /**
     * A missing file yields an empty list. Otherwise the content is split on the platform path
     * separator, so on Unix "/x/a.aar:/x/b.aar" gives two paths; blank pieces are skipped.
     */
    static List<Path> readList(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(file)) return out;
        for (String s : Files.readString(file).trim().split(File.pathSeparator))
            if (!s.isBlank()) out.add(Paths.get(s.trim()));
        return out;
    }

    static boolean hasFiles(Path dir) throws IOException {
        // Files.walk descends into subfolders, so a res tree holding only empty folders returns
        // false.
        try (var s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static Path unpack(Path aar, Path into) throws IOException {
        // The folder is named after the AAR's file name without .aar, so core.aar unpacks into
        // aar/core. An existing folder is reused as is, which avoids extracting the same AAR again
        // on later runs.
        Path dir = into.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
        if (Files.isDirectory(dir)) return dir;
        unzip(aar, dir, name -> true);
        return dir;
    }

    static void extractJars(Path aarDir, Path classesDir) throws IOException {
        List<Path> jars = new ArrayList<>();
        // Both classes.jar and every .jar under libs are extracted into the same classes folder.
        if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs))
            try (var s = Files.list(libs)) { s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add); }
        // A library class that a stand-in in stubs/java replaces is left out, so that only the
        // stand-in is seen.
        for (Path jar : jars) unzip(jar, classesDir, name -> !name.startsWith("META-INF/")
                && !Files.exists(base.resolve("stubs/java/" + name.replaceAll("\\.class$", ".java"))));
    }

    interface NameFilter { boolean accept(String name); }

    static void unzip(Path zip, Path dir, NameFilter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // The filter receives the raw entry name, including its folders.
                if (e.isDirectory() || !filter.accept(e.getName())) continue;
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path ends up outside dir, such as names containing ../,
                // are skipped.
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                // REPLACE_EXISTING means a class name found in several jars ends up with the copy
                // from the jar extracted last.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var s = Files.walk(dir)) {
            // Reverse path order lists every child before its parent, so each folder is already
            // empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }

    static String manifestPackage(Path manifest) throws Exception {
        return parse(manifest).getDocumentElement().getAttribute("package");
    }

    static Document parse(Path f) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for the android: namespace checks in cleanTree.
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().parse(f.toFile());
    }

    static void write(Document doc, Path f) throws Exception {
        Files.createDirectories(f.getParent());
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        t.transform(new DOMSource(doc), new StreamResult(f.toFile()));
    }

    static void readFrameworkAttrs(String apk) throws Exception {
        // stderr is merged into stdout. All output is read before waitFor, so a full pipe can't
        // block aapt. Every android:attr/NAME mention is collected, and the exit status is not
        // checked.
        Process p = new ProcessBuilder("aapt", "dump", "resources", apk).redirectErrorStream(true).start();
        Matcher m = Pattern.compile("android:attr/(\\w+)").matcher(new String(p.getInputStream().readAllBytes()));
        while (m.find()) frameworkAttrs.add(m.group(1));
        p.waitFor();
    }

    /** Folders whose qualifiers need a newer platform than aapt's API 29 are left out. */
    static boolean folderTooNew(String folder) {
        // The API level is read from a -vNN qualifier that ends the name or is followed by another
        // qualifier. For example, values-v31 is skipped because 31 > 29, while values-v29 and
        // drawable-v24 are kept.
        Matcher m = Pattern.compile("-v(\\d+)(?:-|$)").matcher(folder);
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    /** Merges resource folders, first definition winning, rewriting what aapt v1 rejects. */
    static class Merger {
        /**
         * Maps folder name to a map of "type/name" keys and elements. Insertion order is kept and
         * becomes the order of the output values.xml.
         */
        final Map<String, Map<String, Element>> values = new LinkedHashMap<>();
        /**
         * Holds one empty Document per values folder, keyed as folder + "#", which owns the merged
         * output of that folder.
         */
        final Map<String, Document> valueDocs = new HashMap<>();
        final Map<String, String> macros = new HashMap<>();
        /**
         * Attr names that already have a real definition (a format or child values), shared by all
         * folders and styleables.
         */
        final Set<String> definedAttrs = new HashSet<>();
        /**
         * Keyed as "folder/name", so same-named styleables are united only within one qualifier
         * folder.
         */
        final Map<String, Element> styleables = new HashMap<>();
        /**
         * Keys are "folder/filename", so the first resource file with a given name in a folder
         * wins.
         */
        final Set<String> copiedFiles = new HashSet<>();

        void merge(List<Path> resDirs, Path out) throws Exception {
            // Macros are gathered from every resource folder first, so a reference in the app's
            // res can resolve a macro defined by a later library.
            for (Path res : resDirs) collectMacros(res);
            for (Path res : resDirs) {
                if (!Files.isDirectory(res)) continue;
                List<Path> folders;
                // Folders and files are sorted so the first-wins choice is the same on every run.
                try (var s = Files.list(res)) { folders = s.filter(Files::isDirectory).sorted().toList(); }
                for (Path folder : folders) {
                    String name = folder.getFileName().toString();
                    if (folderTooNew(name)) continue;
                    List<Path> files;
                    try (var s = Files.list(folder)) { files = s.filter(Files::isRegularFile).sorted().toList(); }
                    for (Path f : files) {
                        if (name.startsWith("values")) mergeValues(name, f);
                        else copyFile(name, f, out);
                    }
                }
            }
            // The local stand-in for android:lStar read by core's ColorStateListItem styleable.
            Map<String, Element> plain = values.computeIfAbsent("values", k -> new LinkedHashMap<>());
            // prepareStyleable renames android:lStar to android_lStar. This adds a float attr
            // under that name in plain values when none was merged, so the renamed reference
            // resolves.
            if (!plain.containsKey("attr/android_lStar")) {
                Element a = doc("values").createElement("attr");
                a.setAttribute("name", "android_lStar");
                a.setAttribute("format", "float");
                plain.put("attr/android_lStar", a);
            }
            for (var e : values.entrySet()) {
                Document d = doc(e.getKey());
                Element root = d.createElement("resources");
                d.appendChild(root);
                // Merged elements belong to their parsed source documents, so they are deep-copied
                // into the output document with importNode.
                for (Element el : e.getValue().values()) root.appendChild(d.importNode(el, true));
                write(d, out.resolve(e.getKey()).resolve("values.xml"));
            }
        }

        Document doc(String folder) throws Exception {
            // computeIfAbsent can't throw a checked exception, so parser setup errors are wrapped
            // in RuntimeException.
            return valueDocs.computeIfAbsent(folder + "#", k -> {
                try { return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument(); }
                catch (Exception ex) { throw new RuntimeException(ex); }
            });
        }

        void collectMacros(Path res) throws Exception {
            if (!Files.isDirectory(res)) return;
            try (var s = Files.walk(res)) {
                // Only .xml files directly inside a values* folder are scanned. putIfAbsent keeps
                // the first macro found for each name.
                for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                        && p.toString().endsWith(".xml")).toList()) {
                    NodeList list = parse(f).getElementsByTagName("macro");
                    for (int i = 0; i < list.getLength(); i++) {
                        Element m = (Element) list.item(i);
                        macros.putIfAbsent(m.getAttribute("name"), m.getTextContent().trim());
                    }
                }
            }
        }

        String rewriteValue(String v) {
            if (v == null) return null;
            // This runs up to five passes, so macros that refer to other macros resolve to a depth
            // of five. For example, with a → "@macro/b" and b → "@string/x", "@macro/a" becomes
            // "@string/x" after two passes. Unknown macros stay as they are, and the loop then
            // runs all five passes.
            for (int i = 0; i < 5 && v.contains("@macro/"); i++) {
                Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(v);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                m.appendTail(sb);
                v = sb.toString();
            }
            // Only a leading @id/ is changed. For example, "  @id/title" becomes "  @+id/title",
            // so aapt creates the id instead of requiring it to be declared.
            return v.replaceAll("^(\\s*)@id/", "$1@+id/");
        }

        void copyFile(String folder, Path f, Path out) throws Exception {
            String key = folder + "/" + f.getFileName();
            if (!copiedFiles.add(key)) return;
            Path dest = out.resolve(folder).resolve(f.getFileName());
            Files.createDirectories(dest.getParent());
            // Non-XML files such as images are copied unchanged.
            if (!f.toString().endsWith(".xml")) { Files.copy(f, dest); return; }
            Document d = parse(f);
            cleanTree(d.getDocumentElement());
            write(d, dest);
        }

        /** Drops android: attributes API 29 lacks and makes @id references creating. */
        void cleanTree(Element el) {
            NamedNodeMap attrs = el.getAttributes();
            // The loop runs backwards because removing an attribute shifts the indices of the ones
            // after it.
            for (int i = attrs.getLength() - 1; i >= 0; i--) {
                Attr a = (Attr) attrs.item(i);
                if (ANDROID_NS.equals(a.getNamespaceURI()) && !frameworkAttrs.contains(a.getLocalName())) {
                    el.removeAttributeNode(a);
                } else {
                    // Every kept attribute, android: or not, gets macro and @id rewriting.
                    a.setValue(rewriteValue(a.getValue()));
                }
            }
            for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element c) cleanTree(c);
                else if (n instanceof Text t && t.getData().contains("@")) t.setData(rewriteValue(t.getData()));
            }
        }

        void mergeValues(String folder, Path f) throws Exception {
            Map<String, Element> map = values.computeIfAbsent(folder, k -> new LinkedHashMap<>());
            Element root = parse(f).getDocumentElement();
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element el)) continue;
                String tag = el.getTagName();
                // These tags are dropped from the output. Macros have already been collected and
                // are expanded where they are used.
                if (tag.equals("macro") || tag.equals("eat-comment") || tag.equals("skip")) continue;
                String name = el.getAttribute("name");
                // <id name="x"/> becomes <item type="id" name="x"/>. The tag variable keeps the
                // original name, so the checks below still see "id".
                if (tag.equals("id")) el = renameTag(el, "item", "id");
                // A dimen whose value ends in %, such as "50%", becomes an item of type dimen with
                // format fraction.
                if (tag.equals("dimen") && el.getTextContent().trim().endsWith("%")) {
                    el = renameTag(el, "item", "dimen");
                    el.setAttribute("format", "fraction");
                }
                // Types are derived as follows: an item uses its type attribute, any tag ending in
                // array shares "array", and every other element uses its tag name. For example,
                // <string-array name="x"> is keyed array/x, and the renamed id is keyed id/x.
                String type = el.getTagName().equals("item") ? el.getAttribute("type")
                        : el.getTagName().endsWith("array") ? "array" : el.getTagName();
                // Public entries get their own key space, such as public/string/foo, so they never
                // collide with the resource they name.
                if (tag.equals("public")) type = "public/" + el.getAttribute("type");
                cleanValue(el);
                if (tag.equals("attr")) {
                    // A top-level android: attr, or a second definition of an attr, never reaches
                    // the map.
                    if (!defineAttr(el, folder)) continue;
                } else if (tag.equals("declare-styleable")) {
                    prepareStyleable(el, folder);
                    Element prior = styleables.get(folder + "/" + name);
                    // A styleable already seen in this folder receives the new attrs through
                    // unite, and the new element is dropped.
                    if (prior != null) { unite(prior, el); continue; }
                    styleables.put(folder + "/" + name, el);
                }
                // putIfAbsent makes the first definition of each type/name win across all resource
                // folders.
                map.putIfAbsent(type + "/" + name, el);
            }
        }

        Element renameTag(Element el, String tag, String type) {
            // The copy is made in the same document but is not inserted in the tree, so callers
            // must use the returned element. An existing type attribute is overwritten.
            Element r = el.getOwnerDocument().createElement(tag);
            NamedNodeMap attrs = el.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) r.setAttributeNode((Attr) attrs.item(i).cloneNode(true));
            r.setAttribute("type", type);
            while (el.getFirstChild() != null) r.appendChild(el.getFirstChild());
            return r;
        }

        void cleanValue(Element el) {
            if (el.getTagName().equals("style")) {
                for (Element item : children(el)) {
                    String n = item.getAttribute("name");
                    // substring(8) strips the 8-character "android:" prefix. Removal is safe here
                    // because children() returned a separate list.
                    if (n.startsWith("android:") && !frameworkAttrs.contains(n.substring(8))) el.removeChild(item);
                }
            }
            if (el.hasAttribute("parent")) el.setAttribute("parent", rewriteValue(el.getAttribute("parent")));
            for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Text t && t.getData().contains("@")) t.setData(rewriteValue(t.getData()));
                else if (n instanceof Element c && !c.getTagName().equals("attr")) cleanValue(c);
            }
        }

        /** Keeps the first definition of an attr; later ones become plain references. */
        boolean defineAttr(Element a, String folder) {
            String name = a.getAttribute("name");
            // Top-level android: attrs are never emitted, since the framework already defines
            // them.
            if (name.startsWith("android:")) return false;
            // The first occurrence is kept, even one without a format, and is recorded as defined.
            if (definedAttrs.add(name)) return true;
            stripDefinition(a);
            return false;
        }

        void stripDefinition(Element a) {
            while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
            a.removeAttribute("format");
        }

        void prepareStyleable(Element s, String folder) {
            for (Element a : children(s)) {
                String name = a.getAttribute("name");
                if (name.startsWith("android:")) {
                    String local = name.substring(8);
                    // The renamed attr resolves to the float attr that merge adds.
                    if (local.equals("lStar")) a.setAttribute("name", "android_lStar");
                    else if (!frameworkAttrs.contains(local)) s.removeChild(a);
                    else stripDefinition(a);
                } else if (a.hasAttribute("format") || a.getFirstChild() != null) {
                    // Only attrs carrying a format or children count as definitions. A repeat
                    // definition, even from another styleable, is reduced to a reference.
                    if (!definedAttrs.add(name)) stripDefinition(a);
                }
            }
        }

        /**
         * For example, into has a and b, and from has b and c, so c is copied across with
         * importNode. into ends up with a, b, c.
         */
        void unite(Element into, Element from) {
            Set<String> names = new HashSet<>();
            for (Element a : children(into)) names.add(a.getAttribute("name"));
            for (Element a : children(from))
                if (names.add(a.getAttribute("name"))) into.appendChild(into.getOwnerDocument().importNode(a, true));
        }

        static List<Element> children(Element el) {
            List<Element> out = new ArrayList<>();
            for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element c) out.add(c);
            return out;
        }
    }

    /** Every R field that the extracted library bytecode reads must exist in the generated R. */
    static void checkRFields(Path classes, Path gen) throws IOException {
        Map<String, Set<String>> rFields = new HashMap<>();
        // Matches both int and int[] fields, with or without final.
        Pattern field = Pattern.compile("public static (?:final )?int(?:\\[\\])? (\\w+)");
        try (var s = Files.walk(gen)) {
            for (Path f : s.filter(p -> p.getFileName().toString().equals("R.java")).toList()) {
                // The package comes from the file's path, so gen/com/ex/R.java yields com/ex and
                // classes like com/ex/R$string, matching the internal names used in class files.
                String pkg = gen.relativize(f.getParent()).toString().replace(File.separatorChar, '/');
                String cls = null;
                for (String line : Files.readAllLines(f)) {
                    Matcher c = Pattern.compile("public static final class (\\w+)").matcher(line);
                    // cls follows the latest nested class declaration; fields seen before any
                    // nested class are ignored.
                    if (c.find()) cls = pkg + "/R$" + c.group(1);
                    Matcher m = field.matcher(line);
                    if (m.find() && cls != null) rFields.computeIfAbsent(cls, k -> new HashSet<>()).add(m.group(1));
                }
            }
        }
        List<String> missing = new ArrayList<>();
        try (var s = Files.walk(classes)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".class")).toList())
                for (String[] ref : fieldRefs(Files.readAllBytes(f)))
                    if (ref[0].matches(".*/R\\$\\w+") && rFields.containsKey(ref[0]) && !rFields.get(ref[0]).contains(ref[1]))
                        missing.add(ref[0] + "." + ref[1] + " (" + classes.relativize(f) + ")");
        }
        // TreeSet sorts the report and removes duplicates.
        if (!missing.isEmpty()) throw new IllegalStateException("R fields missing: " + new TreeSet<>(missing));
    }

    static List<String[]> fieldRefs(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        List<String[]> out = new ArrayList<>();
        // Files without the class-file magic number yield no references.
        if (in.readInt() != 0xCAFEBABE) return out;
        // Skips the minor and major version.
        in.readInt();
        // The constant pool count is one more than the number of entries, and entries are numbered
        // from 1.
        int n = in.readUnsignedShort();
        String[] utf = new String[n];
        int[] classIdx = new int[n], natName = new int[n];
        int[][] refs = new int[n][];
        for (int i = 1; i < n; i++) {
            int tag = in.readUnsignedByte();
            switch (tag) {
                // readUTF reads a 2-byte length followed by modified UTF-8, the form class files
                // use for Utf8 constants.
                case 1 -> utf[i] = in.readUTF();
                case 7 -> classIdx[i] = in.readUnsignedShort();
                // A Fieldref keeps its class index and its name-and-type index for resolution
                // after the pool has been read.
                case 9 -> refs[i] = new int[] {in.readUnsignedShort(), in.readUnsignedShort()};
                case 12 -> { natName[i] = in.readUnsignedShort(); in.readUnsignedShort(); }
                case 8, 16, 19, 20 -> in.readUnsignedShort();
                case 3, 4 -> in.readInt();
                // Long and double constants take two pool slots, so the next index is skipped.
                case 5, 6 -> { in.readLong(); i++; }
                case 10, 11, 17, 18 -> in.readInt();
                case 15 -> { in.readUnsignedByte(); in.readUnsignedShort(); }
                // An unknown tag makes the remaining bytes impossible to parse, so the build
                // stops.
                default -> throw new IOException("constant tag " + tag);
            }
        }
        for (int i = 1; i < n; i++)
            if (refs[i] != null) out.add(new String[] {utf[classIdx[refs[i][0]]], utf[natName[refs[i][1]]]});
        return out;
    }
}
