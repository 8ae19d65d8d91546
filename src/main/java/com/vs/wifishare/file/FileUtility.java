package com.vs.wifishare.file;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Class to Compress and Decompress file
 */
public class FileUtility {

    public enum FileType {
        IMAGE,
        AUDIO,
        VIDEO,
        DOCUMENT,
        OTHER
    }

    /**
     * Creates the share folder under external storage if it is missing, but not the file itself.
     * Returns null when that path exists but is not a directory.
     */
    public static File createEShareFile(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), "ShareKaro-files");
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file.isDirectory()) {
            return new File(file, fileName);
        } else {
            return null;
        }
    }

    /**
     * A method to zip files passed as a list of file paths
     * The output zipped file has the name specified in zippedFileName
     *
     * @param zippedFileName name of the output zip file
     * @param filePathList paths of the files to put in the zip
     * @return the zipped file, or null on failure
     */
    public static File zip(String zippedFileName, List<String> filePathList) {
        // Any exception is printed and ends the whole zip with null.
        try {
            File outputFile = createEShareFile(zippedFileName);
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
            //For processing multiple files that we pass in as a list
            for (int i = 0; i < filePathList.size(); i++) {
                FileInputStream fileInputStream = new FileInputStream(filePathList.get(i));

                // 1024 bytes by default, otherwise available() divided by 1000. For example,
                // 5,000,000 bytes gives a 5000-byte buffer, and 1,500 bytes gives a 1-byte buffer.
                int bufferLength = 1024;
                if (fileInputStream.available() > 1000) {
                    bufferLength = fileInputStream.available() / 1000;
                }

                BufferedInputStream inputStream = new BufferedInputStream(fileInputStream, bufferLength);
                byte[] buffer = new byte[bufferLength];
                //taking the initially each file path from the list
                //and storing in ZipEntry so that we can know the files inside the zipped folder
                ZipEntry zipEntry = new ZipEntry(filePathList.get(i).substring(filePathList.get(i).lastIndexOf("/") + 1));
                out.putNextEntry(zipEntry);
                int count;
                //Writing the zipped file with the help of ZipOutputStream class
                //Sourcing this from the input stream read and
                //positioning the output file with the help of zipEntry
                while ((count = inputStream.read(buffer, 0, bufferLength)) != -1) {
                    out.write(buffer, 0, count);
                }
                inputStream.close();
            }
            out.close();
            return outputFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void unzip(File file) throws IOException {
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(file)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // Canonical path with a trailing separator, so the prefix check below cannot match a
            // sibling folder whose name merely begins the same way.
            String baseDir = new File(Environment.getExternalStorageDirectory(), "ShareKaro-files").getCanonicalPath()
                    + File.separator;
            while ((ze = zis.getNextEntry()) != null) {
                File entryFile = createEShareFile(ze.getName());
                // skip entries that would land outside the share folder
                if (!entryFile.getCanonicalPath().startsWith(baseDir))
                    continue;
                // For a file entry, the parent folder is created as well, so entry names with
                // subfolders extract into matching folders.
                File dir = ze.isDirectory() ? entryFile : entryFile.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(entryFile);
                try {
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Method to write byte array data into local file
     *
     * @param file (File) : file type data
     * @param packetBytes (byte[]) data to writer
     */
    public static void writeFile(File file, byte[] packetBytes, int start, int length) {
        // For example, start 10 and length 20 writes bytes 10 to 29. Any existing file content is
        // replaced.
        try (OutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(packetBytes,start,length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * convert data of a file from file to byte array
     *
     * @param filePath (String) : file path to read file
     * @return {@link byte[]} converted file data
     */
    public static byte[] readFile(String filePath) {
        // The array is sized from available() when the file is opened. Null is returned when the
        // file cannot be opened.
        byte[] packetBytes = null;
        File file = new File(filePath);
        try (InputStream inputStream = new FileInputStream(file)) {
            packetBytes = new byte[inputStream.available()];
            inputStream.read(packetBytes);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return packetBytes;
    }

    /**
     * Method to check whether a file is zipped file or not
     * @param file : file for checking
     * @return : if it's zipped then return true otherwise false
     * @throws IOException : if file reading is not successful
     */
    public static boolean isZipped(File file) throws IOException {
        // True when a first entry can be read. A stream with no readable entry gives false, and
        // IOException reaches the caller.
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(file))) {
            ZipEntry entry = zis.getNextEntry();
            return entry != null;
        }
    }

    public static int getDuration(Context context, String path) {
        int timeInMilliSec = 0;
        // MediaPlayer.create returns null when the media cannot be opened; the duration is then 0
        // ms. The player is released right after reading.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(path));
        if (mediaPlayer != null) {
            timeInMilliSec = mediaPlayer.getDuration();
            mediaPlayer.release();
        }
        return timeInMilliSec;
    }

    public static FileType getFileType(String path) {
        File file = new File(path);
        // Decided by extension only, ignoring case. For example, "A.JPEG" is IMAGE, and any
        // unlisted extension is OTHER.
        if (file.getName().toLowerCase().endsWith(".png") ||
                file.getName().toLowerCase().endsWith(".jpg") || file.getName().toLowerCase().endsWith(".jpeg")) {
            return FileType.IMAGE;
        } else if (file.getName().toLowerCase().endsWith(".mp4") || file.getName().toLowerCase().endsWith(".avi")) {
            return FileType.VIDEO;
        } else if (file.getName().toLowerCase().endsWith(".mp3")) {
            return FileType.AUDIO;
        } else if (file.getName().toLowerCase().endsWith(".txt") || file.getName().toLowerCase().endsWith(".doc") ||
                file.getName().toLowerCase().endsWith(".pdf") || file.getName().toLowerCase().endsWith(".docx")) {
            return FileType.DOCUMENT;
        }
        return FileType.OTHER;
    }

    public static boolean checkLogFileExists(String fileName) {
        // Both the share folder and fileName must exist. fileName is resolved on its own, not
        // inside the share folder.
        return (new File(Environment.getExternalStorageDirectory(),
                "ShareKaro-files").exists() && new File(fileName).exists());
    }
}
