/*
 * Gives each test a fresh copy of the shipped work folder, plus helpers that read, write and check
 * files relative to it.
 */
package com.dorrerio.netdiagnostics.Bean;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;

import pac1.Bean.Config;

/**
 * Lays the work folder that Surefire names in WORK_PATH afresh from a copy of work/ before each
 * test, and reads and writes files in it.
 */
abstract class WorkFolder {
  /**
   * Resolved once when the class loads, so every test and helper shares the same root.
   */
  static final Path WORK = Paths.get(Config.getWorkPath());

  @BeforeEach
  void layWorkFolder() throws IOException {
    if (Files.exists(WORK)) {
      try (Stream<Path> paths = Files.walk(WORK)) {
        // Reverse order puts children before their folders, since File.delete only removes empty
        // folders.
        paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
      }
    }
    // Resolved against the directory the tests run from.
    Path shipped = Paths.get("work");
    try (Stream<Path> paths = Files.walk(shipped)) {
      // Files.walk yields a folder before its contents, and Files.copy of a folder makes an empty
      // one, so each target folder exists before its files arrive; the first path, work itself,
      // maps to WORK.
      for (Path p : (Iterable<Path>) paths::iterator) {
        Files.copy(p, WORK.resolve(shipped.relativize(p).toString()));
      }
    }
  }

  static String read(String path) throws IOException {
    return new String(Files.readAllBytes(WORK.resolve(path)), StandardCharsets.UTF_8);
  }

  /** The file's lines trimmed, blank lines dropped, as the XML writers indent differently. */
  static String lines(String path) throws IOException {
    // \s* also matches newlines, so "  <a>\n\n  <b>" becomes "<a>\n<b>".
    return read(path).replaceAll("\\s*\n\\s*", "\n").trim();
  }

  static void write(String path, String text) throws IOException {
    // Parents are created so nested paths need no setup; an existing file is overwritten.
    Files.createDirectories(WORK.resolve(path).getParent());
    Files.write(WORK.resolve(path), text.getBytes(StandardCharsets.UTF_8));
  }

  static boolean exists(String path) {
    return Files.exists(WORK.resolve(path));
  }
}
