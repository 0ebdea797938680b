/*
 * Builds a small jar with ASM, runs readJarAndCreateXml on it and checks the instrumentation
 * profile it leaves in the work folder. writeJar and addClass put the archive in the fresh folder
 * that WorkFolder lays before each test, and the tests read the result back through lines and
 * exists. isOpen then checks that this process no longer holds the jar after generation; it reads
 * /proc, so it only works on Linux.
 */
package com.dorrerio.netdiagnostics.Bean;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

class ReadJarAndCreateXmlTest extends WorkFolder {
  /**
   * Folder, relative to WORK, in which the archive names given to the generator are looked up.
   */
  static final String APPSRC = "lps/conf/download/nd_appsrc/";

  /** A jar of an interface at its root and an abstract class in com.x with a method taking arguments. */
  private static void writeJar(String path) throws IOException {
    // The freshly laid work folder may lack the target folder, so it is created first.
    Files.createDirectories(WORK.resolve(path).getParent());
    try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(WORK.resolve(path)))) {
      addClass(jar, "Api", Opcodes.ACC_INTERFACE, "ping", "()V");
      addClass(jar, "com/x/Service", 0, "put", "(ILjava/lang/String;)V");
    }
  }

  private static void addClass(JarOutputStream jar, String name, int access, String method, String desc) throws IOException {
    // No frames or max stack are computed, which the abstract methods allow since they carry no
    // code.
    ClassWriter cw = new ClassWriter(0);
    cw.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC | Opcodes.ACC_ABSTRACT | access, name, null, "java/lang/Object", null);
    cw.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_ABSTRACT, method, desc, null, null).visitEnd();
    cw.visitEnd();
    // The entry path follows the internal name, so com/x/Service.class puts Service in package
    // com.x, while Api at the root ends up in the notdefine package.
    jar.putNextEntry(new JarEntry(name + ".class"));
    jar.write(cw.toByteArray());
    jar.closeEntry();
  }

  @Test
  void generateXmlFromJarMergesTheSkeletonIntoGlobalXml() throws Exception {
    writeJar(APPSRC + "app.jar");
    new readJarAndCreateXml().generateXmlFromJarAndWarFile(new String[] {"app.jar"}, "gen.xml");
    String profile = lines("lps/conf/nd_iprofiles/gen.xml");
    // Ids run across the whole profile in jar order, so ping gets 1 and put gets 2, and method
    // names keep their descriptors.
    assertTrue(profile.contains("<instrumentationprofile>\n<package>\n<name>notdefine</name>\n<instrument>no</instrument>\n"
        + "<class>\n<name>Api</name>\n<instrument>inherit</instrument>\n<type>interface</type>\n"
        + "<method>\n<name>ping()V</name>\n<instrument>inherit</instrument>\n<id>1</id>\n</method>\n</class>\n</package>\n"
        + "<package>\n<name>com.x</name>\n<instrument>no</instrument>\n"
        + "<class>\n<name>Service</name>\n<instrument>inherit</instrument>\n<type>class</type>\n"
        + "<method>\n<name>put(ILjava/lang/String;)V</name>\n<instrument>inherit</instrument>\n<id>2</id>\n</method>\n"
        + "</class>\n</package>\n</instrumentationprofile>"), profile);
    // The intermediate file must not be left behind once the profile is merged.
    assertFalse(exists("lps/conf/nd_iprofiles/jarToXml.xml"));
    assertFalse(isOpen(APPSRC + "app.jar"));
  }

  /** Whether this process holds the file open, from the links in /proc/self/fd. */
  private static boolean isOpen(String path) throws IOException {
    // toRealPath resolves links so the path matches the canonical targets of the fd links, and it
    // throws if the file is gone.
    String target = WORK.resolve(path).toRealPath().toString();
    try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
      for (Path fd : fds) {
        if (target.equals(fd.toFile().getCanonicalPath())) return true;
      }
    }
    return false;
  }

  @Test
  void archiveAndProfileNamesThatLeaveTheirFolderAreRefused() throws Exception {
    // From APPSRC, ../x.jar resolves to lps/conf/download/x.jar, which exists, so the IOException
    // comes from the name leaving its folder rather than from a missing file.
    writeJar("lps/conf/download/x.jar");
    assertThrows(IOException.class,
        () -> new readJarAndCreateXml().generateXmlFromJarAndWarFile(new String[] {"../x.jar"}, "gen.xml"));
    assertFalse(exists("lps/conf/nd_iprofiles/gen.xml"));

    // A valid jar here leaves the profile name as the only bad input.
    writeJar(APPSRC + "app.jar");
    // From nd_iprofiles, ../x.xml would land in lps/conf/x.xml; the call must not throw here, only
    // write nothing there.
    new readJarAndCreateXml().generateXmlFromJarAndWarFile(new String[] {"app.jar"}, "../x.xml");
    assertFalse(exists("lps/conf/x.xml"));
  }
}
