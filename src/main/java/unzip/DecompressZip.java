/*
 * Extracts a zip, either from a supplied stream or from a file under <location>/BookZips, writing
 * every entry below a single output folder. For a book zip whose name contains "_V", that folder
 * is named after the part before the last "_V"; otherwise the entries go straight into location.
 * Entries whose resolved path would leave the output folder are skipped. A failed book extraction
 * removes its folder.
 */
package unzip;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a download: the book zip named zipFile in <location>/BookZips/ (where the downloads put it) into
 * <location>/<book id>, or the given stream into the folder location.
 */
public class DecompressZip {
    private static final String ZIP_FOLDER = "BookZips";
    private final String mZipFile;
    private final String mLocation;
    private final InputStream mZipStream;

    public DecompressZip(String zipFile, String location, InputStream zipStream) {
        mZipFile = zipFile;
        mLocation = location;
        mZipStream = zipStream;
    }

    public void unzip(Context context) {
        // a book zip "<id>_V7.zip" holds the book folder's content: it goes to <location>/<id>
        int version = mZipFile == null ? -1 : mZipFile.lastIndexOf("_V");
        File outputDir = mZipStream != null || version < 0 ? new File(mLocation) : new File(mLocation, mZipFile.substring(0, version));
        try (ZipInputStream zin = new ZipInputStream(mZipStream != null ? mZipStream
                : new FileInputStream(new File(new File(mLocation, ZIP_FOLDER), mZipFile)))) {
            byte[] buffer = new byte[8192];
            // The trailing separator stops a sibling folder such as ".../1010" from passing the
            // prefix test meant for ".../101".
            String outputPath = outputDir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File target = new File(outputDir, entry.getName());
                // Canonical paths resolve ".." and symbolic links, so an entry such as "../x"
                // lands outside the folder and is skipped.
                if (!(target.getCanonicalPath() + File.separator).startsWith(outputPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A zip need not list a directory entry before the files inside it, so the parent
                // folder is created for each file.
                target.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(target)) {
                    int count;
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // zip, so each entry's bytes go only to its own file.
                    while ((count = zin.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("DecompressZip", "unzip " + mZipFile, e);
            // a book left half unpacked would pass for a downloaded one
            if (mZipStream == null && version >= 0) {
                deleteRecursive(outputDir);
            }
        }
    }

    public static boolean deleteRecursive(File fileOrDirectory) {
        // Children are deleted first because File.delete fails on a non-empty directory; the
        // return value reports only whether the top item was deleted.
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        return fileOrDirectory.delete();
    }
}
