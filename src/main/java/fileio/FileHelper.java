package fileio;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.util.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folder helpers: remove a folder with everything in it, and make one (with its parents). The file
 * copy, delete and document-pick helpers the bookkeeping and material screens call are here too.
 */
public class FileHelper {

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** Copies a file over the destination, making its folder; false when it fails. */
    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    /** Opens the system document picker; the picked file comes back to onActivityResult. */
    public static void openPicker(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Copies the picked document into the cache under its own name and hands over that file, or a message. */
    public static void parseResult(Context context, Intent data, Consumer<File> onFile, Consumer<String> onError) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            onError.accept("抱歉！无法处理该文件");
            return;
        }
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.getString(index) != null) {
                    name = cursor.getString(index);
                }
            }
        } catch (RuntimeException ignored) {
            // no name from the provider: the uri's last segment stays
        }
        File dir = new File(context.getExternalCacheDir(), "import");
        dir.mkdirs();
        File file = new File(dir, name == null ? String.valueOf(System.currentTimeMillis()) : new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                onError.accept("抱歉！无法处理该文件");
                return;
            }
            copy(in, out);
        } catch (IOException e) {
            onError.accept("抱歉！无法处理该文件");
            return;
        }
        onFile.accept(file);
    }

    /** Deletes the folder and its contents; true when nothing is left at the path. */
    public static boolean deleteDirectory(String path) {
        deleteRecursively(new File(path));
        return !new File(path).exists();
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** Makes the folder and its missing parents; true when it exists afterwards. */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
