// Stand-in for Firebase Storage's StorageReference: a path under stubs/firebase/storage; a missing "x.zip" whose folder "x" exists is served as that folder zipped.
package com.google.firebase.storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StorageReference {
    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        List<String> parts = new ArrayList<>();
        for (String part : (path + "/" + pathString).split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return new StorageReference(root, String.join("/", parts));
    }

    /** Writes the object's bytes to the file. */
    public FileDownloadTask getFile(File destination) {
        // The copy runs on the calling thread and the task is finished before it is returned,
        // whereas Firebase downloads in the background and completes the task later.
        FileDownloadTask download = new FileDownloadTask();
        try {
            byte[] bytes = read();
            File parent = destination.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Files.write(destination.toPath(), bytes);
            download.source.setResult(download.new TaskSnapshot());
        } catch (StorageException e) {
            download.source.setException(e);
        } catch (IOException e) {
            download.source.setException(new StorageException("An unknown error occurred, please check the HTTP result code and inner exception for server response.", e));
        }
        return download;
    }

    private byte[] read() throws StorageException {
        File file = new File(root, path);
        try {
            if (file.isFile()) {
                return Files.readAllBytes(file.toPath());
            }
            File folder = new File(root, path.substring(0, Math.max(0, path.length() - ".zip".length())));
            if (path.endsWith(".zip") && folder.isDirectory()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    addToZip(zip, folder, "");
                }
                return out.toByteArray();
            }
        } catch (IOException e) {
            throw new StorageException("An unknown error occurred, please check the HTTP result code and inner exception for server response.", e);
        }
        throw new StorageException("Object does not exist at location.", null);
    }

    /** The folder's content at the top of the zip (no enclosing folder entry). */
    private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
                zip.closeEntry();
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                Files.copy(f.toPath(), (OutputStream) zip);
                zip.closeEntry();
            }
        }
    }

    @Override
    public String toString() {
        // The bucket is always shown as stub here, where Firebase puts the reference's real bucket
        // name.
        return "gs://stub/" + path;
    }
}
