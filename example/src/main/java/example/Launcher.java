/*
 * Builds the framework's bundle list from this jar's own location and the bundles/ folder beside
 * it, and sets defaults for the data-file properties. It then runs the configured application in a
 * new temporary configuration and instance area. The process exit code follows the application's
 * result.
 */
package example;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Starts Equinox with every bundle beside this jar in bundles/ and runs the mail client stand-in
 * application with the arguments (README). Exits 0 when the application does.
 */
public class Launcher {
	private static final List<String> STARTED = List.of("org.apache.felix.scr.jar", "org.eclipse.equinox.common.jar",
			"org.eclipse.equinox.event.jar", "org.eclipse.core.runtime.jar");

	public static void main(String[] args) throws Exception {
		// The running jar's own path: bundles/ and the data folder are found from it, not from the
		// working directory.
		Path jar = Paths.get(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// The sample data beside target/, unless the run names other files.
		Path data = jar.getParent().resolveSibling("data");
		// The default is used only when the property is unset, so a -D value given on the command
		// line wins.
		System.setProperty("mail.database", System.getProperty("mail.database", data.resolve("mail.txt").toString()));
		System.setProperty("mail.directory", System.getProperty("mail.directory", data.resolve("directory.txt").toString()));
		System.setProperty("org.eclipse.swt.internal.SessionManagerDBus.disable", "true");

		// The launcher jar itself is the first bundle; reference: installs each jar where it lies
		// instead of copying it into the configuration area.
		StringBuilder bundles = new StringBuilder("reference:" + jar.toUri());
		try (DirectoryStream<Path> jars = Files.newDirectoryStream(jar.resolveSibling("bundles"), "*.jar")) {
			for (Path bundle : jars) {
				String name = bundle.getFileName().toString();
				// The framework jar is skipped, since it supplies the running framework itself
				// rather than a bundle to install.
				if (!name.equals("org.eclipse.osgi.jar"))
					bundles.append(",reference:").append(bundle.toUri()).append(STARTED.contains(name) ? "@start" : "");
			}
		}
		// A new directory on each run, so no configuration or workspace state carries over from
		// one launch to the next.
		Path area = Files.createTempDirectory("client");
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.bundles", bundles.toString());
		properties.put("eclipse.application", "client.example.app");
		properties.put("osgi.configuration.area", area.resolve("configuration").toUri().toString());
		properties.put("osgi.instance.area", area.resolve("workspace").toUri().toString());
		EclipseStarter.setInitialProperties(properties);
		Object result = EclipseStarter.run(args, null);
		// Any result other than Integer 0, including null, exits with 1.
		System.exit(Integer.valueOf(0).equals(result) ? 0 : 1);
	}
}
