package com.selbeto.commons.files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.servlet.ServletContext;

/**
 * Copies web application resources to files.
 */
public class FileUtils {

  /**
   * Copies the resource at path to the file dest. A path whose last part holds a * copies every
   * matching resource of that folder into the folder dest. With overwrite false, an existing file
   * stays as it is.
   */
  public static void copyFile(ServletContext context, String path, File dest, boolean overwrite) throws IOException {
    int slash = path.lastIndexOf('/') + 1;
    String name = path.substring(slash);
    if (!name.contains("*")) {
      copy(context, path, dest, overwrite);
      return;
    }
    String pattern = name.replace(".", "\\.").replace("*", ".*");
    for (String resource : context.getResourcePaths(path.substring(0, slash))) {
      String resourceName = resource.substring(slash);
      if (resourceName.matches(pattern)) {
        copy(context, resource, new File(dest, resourceName), overwrite);
      }
    }
  }

  private static void copy(ServletContext context, String path, File dest, boolean overwrite) throws IOException {
    if (overwrite || !dest.exists()) {
      try (InputStream in = context.getResourceAsStream(path)) {
        Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }
}
