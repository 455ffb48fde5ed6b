import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Writes the classes of each AAR in a folder (its classes.jar and libs/*.jar) into an output folder,
 * since Maven puts no AAR on a class path. Arguments: pairs of (AAR folder, output folder).
 */
public class UnpackAars {
	public static void main(String[] args) throws IOException {
		for (int i = 0; i + 1 < args.length; i += 2) {
			File[] aars = new File(args[i]).listFiles((d, n) -> n.endsWith(".aar"));
			if (aars == null) continue;
			for (File aar : aars) {
				try (ZipFile zip = new ZipFile(aar)) {
					for (ZipEntry e : java.util.Collections.list(zip.entries())) {
						String n = e.getName();
						if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
							unjar(zip.getInputStream(e), Paths.get(args[i + 1]));
						}
					}
				}
			}
		}
	}

	static void unjar(InputStream in, Path out) throws IOException {
		ZipInputStream jar = new ZipInputStream(in);
		for (ZipEntry e; (e = jar.getNextEntry()) != null;) {
			if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
			Path p = out.resolve(e.getName());
			Files.createDirectories(p.getParent());
			Files.copy(jar, p, StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
