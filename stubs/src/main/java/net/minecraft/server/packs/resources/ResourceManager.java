// Stand-in for Minecraft 1.19.2 (the host), written from this mod's calls; not the real class.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/** Data files from "data" folders (data/<namespace>/...); a later folder overrides an earlier one. */
public interface ResourceManager {
    /** Files data/<ns>/<directory>/**<suffix>, keyed ns:<directory>/<rest> as the host lists them. */
    Map<ResourceLocation, Path> listResources(String directory, String suffix);

    static ResourceManager of(List<Path> dataRoots) {
        // This lister takes a file suffix and returns paths, whereas Minecraft's listResources
        // takes a predicate on the location and returns Resource objects.
        return (directory, suffix) -> {
            Map<ResourceLocation, Path> out = new TreeMap<>();
            for (Path root : dataRoots) {
                if (!Files.isDirectory(root)) continue;
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(root)) {
                    for (Path ns : namespaces) {
                        Path dir = ns.resolve(directory);
                        if (!Files.isDirectory(dir)) continue;
                        String namespace = ns.getFileName().toString().replace("/", "");
                        try (Stream<Path> files = Files.walk(dir)) {
                            files.filter(f -> Files.isRegularFile(f) && f.toString().endsWith(suffix)).forEach(f -> out.put(
                                    new ResourceLocation(namespace, directory + "/" + dir.relativize(f).toString().replace('\\', '/')), f));
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return out;
        };
    }

    /** Every "data" folder on the classpath, in folders or jars. */
    static ResourceManager ofClasspath() {
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        roots.add(FileSystems.getFileSystem(uri).provider().getPath(uri));
                    } catch (FileSystemNotFoundException e) {
                        roots.add(FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri));
                    }
                } else {
                    roots.add(Path.of(uri));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return of(roots);
    }
}
