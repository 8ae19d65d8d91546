/*
 * Checks that FileUtility.readFile and FileUtility.isZipped release the files they open. After
 * each call, openHandles counts this process's descriptors that still point at the file, and the
 * test expects that count to be zero.
 */
package com.vs.wifishare.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtilityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** How many of this process's open file descriptors point at the file. */
    public static long openHandles(File file) throws Exception {
        // toRealPath resolves every symbolic link, so the comparison can match the fully resolved
        // target that each descriptor link holds.
        Path path = file.toPath().toRealPath();
        // Each entry of /proc/self/fd is a symbolic link named by a descriptor number, and its
        // target is the opened file. This works only where a Linux-style /proc exists. The
        // try-with-resources closes the listing's own descriptor.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(path);
                } catch (Exception gone) {
                    // A descriptor can close between listing and reading, so entries that can't be
                    // read count as not matching.
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void readingAFileAndAskingWhetherItIsZippedLeaveItClosed() throws Exception {
        File text = folder.newFile("a.txt");
        Files.write(text.toPath(), "hello".getBytes());
        assertArrayEquals("hello".getBytes(), FileUtility.readFile(text.getPath()));
        // Zero means readFile returned the bytes and had already closed the file.
        assertEquals(0, openHandles(text));

        File zip = folder.newFile("a.zip");
        // Writes a real one-entry archive so isZipped sees a valid zip. The writer is closed
        // before the check, so its own descriptor isn't counted.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("hello".getBytes());
        }
        assertTrue(FileUtility.isZipped(zip));
        assertEquals(0, openHandles(zip));
    }
}
