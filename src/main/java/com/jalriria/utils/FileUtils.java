/*
 * Static helpers for the app's file storage. oneTimeInitStorageType needs a Context and must run
 * first: it picks either the internal files directory or the app's primary external files
 * directory as the cache root, and stores that path, its type and a map of storage metrics in
 * static fields. getCacheDirAbsolutePath, getAvailableCacheSize and getStorageInitBI read those
 * fields back. The other helpers list folder entries by wildcard, regular expression or date,
 * measure and delete directory trees, and copy a file or folder from assets or disk through
 * copyFolderInternal and saveFileToDest. On develop builds, shareFilteredLogcatByMail streams
 * logcat into the cache directory and mails the file.
 */
package com.jalriria.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.jalriria.ShakerApplication;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class FileUtils {

    /**
     * Internal storage is kept whenever its usable space is at least this many bytes; only below
     * it can the multiplier rule choose external.
     */
    private static final long MIN_USABLE_SPACE_TO_USE_INTERNAL_STORAGE = 1_000_000_000L; // 1GB
    /**
     * With 800,000,000 usable bytes internal, external needs more than 880,000,000 usable bytes to
     * be chosen.
     */
    private static final double MIN_MULTIPLIER_TO_USE_EXTERNAL = 1.1; // Use external only if it has 10% more usable space than internal
    /**
     * These two constants and the empty string left when neither directory exists are the only
     * values oneTimeInitStorageType assigns to the storage type; the chosen one is also written
     * into the metrics map.
     */
    private static final String STORAGE_TYPE_EXTERNAL = "external";
    private static final String STORAGE_TYPE_INTERNAL = "internal";

    /**
     * Set by oneTimeInitStorageType; the directory helpers and getExternalFolderAbsolutePath
     * dereference it, so they need that call first.
     */
    private static Context m_context;

    // Cache (external/internal)
    private static String m_storageAbsolutePath = null;
    private static String m_storageType; // external or internal
    private static final String NOMEDIA_FILE = ".nomedia";
    /**
     * Filled once at init with each found directory's path and its total, free and usable bytes,
     * the count from getExternalFilesDirs and the chosen type; getStorageInitBI turns it into a
     * string.
     */
    private static Map<String, String> m_storageInitBI;
    private static Process m_logcatProcess; // the logcat that shareFilteredLogcatByMail started last

    public FileUtils() {
    }

    /**
     * This is the only place the cached path, type and metrics are set; calling it again
     * recomputes all three from the current free space.
     */
    public static void oneTimeInitStorageType(Context context) {
        m_context = context;
        Timber.d("oneTimeInitStorageType");

        Map<String, String> storageBI = new HashMap<>();
        String storagePath = null;

        // Internal metrics are recorded only if getFilesDir returned a directory.
        File storageInternal = getInternalFilesDirectory();
        if (storageInternal != null) {
            storageBI.put("storageInternalPath", storageInternal.getAbsolutePath());
            storageBI.put("storageInternalTotalSpace", String.valueOf(storageInternal.getTotalSpace()));
            storageBI.put("storageInternalFreeSpace", String.valueOf(storageInternal.getFreeSpace()));
            storageBI.put("storageInternalUsableSpace", String.valueOf(storageInternal.getUsableSpace()));
        }

        // getExternalFilesDirectory returns null when storage is not mounted or the directory is
        // missing or unwritable, so an unusable external volume adds no keys.
        File storageExternal = getExternalFilesDirectory();
        if (storageExternal != null) {
            storageBI.put("storageExternalPath", storageExternal.getAbsolutePath());
            storageBI.put("storageExternalTotalSpace", String.valueOf(storageExternal.getTotalSpace()));
            storageBI.put("storageExternalFreeSpace", String.valueOf(storageExternal.getFreeSpace()));
            storageBI.put("storageExternalUsableSpace", String.valueOf(storageExternal.getUsableSpace()));
        }

        String storageType = "";
        // Only the number of external directories is recorded; the selection below uses just the
        // primary one from getExternalFilesDir.
        File[] storages = m_context.getExternalFilesDirs(null);
        storageBI.put("storageExternalCount", String.valueOf(storages != null ? storages.length : 0));

        // base storage selection on available size
        if (storageInternal != null && storageExternal != null) {
            // Internal at 500,000,000 and external at 600,000,000 picks external, since 600M is
            // above 550M; internal at 2,000,000,000 stays internal whatever external has.
            if (storageInternal.getUsableSpace() < MIN_USABLE_SPACE_TO_USE_INTERNAL_STORAGE &&
                    storageExternal.getUsableSpace() > storageInternal.getUsableSpace() * MIN_MULTIPLIER_TO_USE_EXTERNAL) {
                storageType = STORAGE_TYPE_EXTERNAL;
            } else {
                storageType = STORAGE_TYPE_INTERNAL;
            }
        } else if (storageExternal == null) {
            if (storageInternal != null) {
                storageType = STORAGE_TYPE_INTERNAL;
            } else {
                // With neither directory, storageType stays empty, so the cached path stays null
                // below.
                Timber.e("no storage available!");
            }
        } else { // internal == null
            storageType = STORAGE_TYPE_EXTERNAL;
        }

        storageBI.put("storageUsed", storageType);

        // Each branch dereferences only a directory that the selection above proved non-null for
        // that type.
        if (storageType == STORAGE_TYPE_INTERNAL) {
            storagePath = storageInternal.getAbsolutePath();
        }
        else if (storageType == STORAGE_TYPE_EXTERNAL) {
            storagePath = storageExternal.getAbsolutePath();
        }

        // The trailing slash lets callers append file names directly, as shareFilteredLogcatByMail
        // does with path + "logcat.txt"; for example /storage/files becomes /storage/files/.
        if (storagePath != null && !storagePath.isEmpty() && storagePath.charAt(storagePath.length() - 1) != '/') {
            storagePath = storagePath + "/";
        }

        // The .nomedia marker is written only into the external directory, which tells Android
        // media scanners not to index files there.
        if (storageType == STORAGE_TYPE_EXTERNAL) {
            createNoMediaFileAtPath(storagePath);
        }

        // The three fields are assigned together at the end, so they always describe the same
        // selection.
        FileUtils.m_storageAbsolutePath = storagePath;
        FileUtils.m_storageType = storageType;
        FileUtils.m_storageInitBI = storageBI;
    }

    /**
     * Returns the absolute paths of all files and folders anywhere under folder whose whole path
     * matches folder followed by the expression; the expression must cover everything after
     * folder, including subfolder names.
     */
    public static String[] getSubPathsThatMatchExpression(String folder, String regularExpression) {
        File folderFile = new File(folder);

        if (!folderFile.exists()) {
            Timber.w("getSubPathsThatMatchExpression directory doesn't exist: %s", folder);
            return new String[]{};
        }

        // Only slashes are escaped, so the rest of folder is read as regex syntax and must match
        // the form getAbsolutePath produces. Folder "/a/b/" and expression ".*\\.png" give
        // "\/a\/b\/.*\.png", which matches "/a/b/c/d.png".
        String fullPathExp = folder.replace("/", "\\/") + regularExpression;
        Pattern pattern = Pattern.compile(fullPathExp);

        List<String> finishedPaths = new ArrayList<>();

        List<File> foldersToExplore = new LinkedList<>();
        foldersToExplore.add(folderFile);
        while (!foldersToExplore.isEmpty()) {
            // Removing from the head of the list makes it a FIFO queue, so the walk is
            // breadth-first and shallower matches come first.
            File currentFolderPath = foldersToExplore.remove(0);

            if (!currentFolderPath.exists()) {
                continue;
            }

            File[] pathsFiles = currentFolderPath.listFiles();
            // listFiles returns null when the path is not a readable directory; that case is
            // skipped like an empty folder.
            if (pathsFiles == null || pathsFiles.length == 0) {
                continue;
            }

            for (File eachPathFile : pathsFiles) {
                String eachPath = eachPathFile.getAbsolutePath();

                if (pattern.matcher(eachPath).matches()) {
                    finishedPaths.add(eachPath); // Add the path if it matches the pattern (files and folders)
                }

                // Directories are queued whether or not they matched, so matches deep under a
                // non-matching folder are still found.
                if (eachPathFile.isDirectory()) {
                    foldersToExplore.add(eachPathFile);
                }
            }
        }
        return finishedPaths.toArray(new String[0]);
    }

    /**
     * Returns names, not paths, of the entries directly inside the asset folder whose whole name
     * matches the wildcard; an IOException from the asset manager yields an empty array.
     */
    public static String[] listAssetsByExpression(String assetFolderName, String regularExpression) {
        // Dots are escaped before stars are expanded, so "*.png" becomes ".*\.png"; the other
        // order would escape the dot inside ".*" and give "\.*\.png".
        String regularExpressionJavaFormat = regularExpression.replace(".", "\\.");
        regularExpressionJavaFormat = regularExpressionJavaFormat.replace("*", ".*");

        try {
            // Remove ending '/', android sdk api does not want it.
            String assetFolderNameWithoutEndingSlash = assetFolderName.endsWith("/")
                    ? assetFolderName.substring(0, assetFolderName.length() - 1) : assetFolderName;

            String[] arr = ShakerApplication.get().getAssets().list(assetFolderNameWithoutEndingSlash);

            List<String> strings = new ArrayList<>();
            Pattern pattern = Pattern.compile(regularExpressionJavaFormat);

            for (String name : arr) {
                Matcher m = pattern.matcher(name);
                if (m.matches()) {
                    strings.add(name);
                }
            }

            return strings.toArray(new String[0]);
        } catch (IOException e) {
            // Failed to list assets
            return new String[]{};
        }
    }

    /**
     * Children are deleted before their folder because File.delete removes only empty directories;
     * the results of delete are not checked.
     */
    public static void deleteRecursive(File fileOrFolder) {
        if (fileOrFolder.isDirectory())
            for (File child : fileOrFolder.listFiles())
                deleteRecursive(child);

        fileOrFolder.delete();
    }

    /**
     * Applies the same wildcard conversion as listAssetsByExpression to the names in one disk
     * folder, without descending; a missing folder gives an empty array, otherwise the result of
     * File.list is returned as is.
     */
    public static String[] listFilesByExpression(String folderPath, String extension) {
        extension = extension.replace(".", "\\.");
        final Pattern p = Pattern.compile(extension.replace("*", ".*"));

        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File f, String name) {
                return p.matcher(name).matches();
            }
        };

        File folderFile = new File(folderPath);

        if (!folderFile.exists()) {
            Timber.w("listFilesByExpression directory doesn't exist: %s", folderPath);
            return new String[]{};
        }

        return folderFile.list(filter);
    }

    /**
     * For disk paths only subdirectory names are returned; for asset paths every entry name the
     * asset manager lists is returned.
     */
    public static String[] getSubFoldersAtPathJNI(String path, boolean isAssetPath) {
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return (pathname.isDirectory());
            }
        };

        String[] returnArray = {};

        if (isAssetPath) {
            try {
                // Only the first "main/" is removed, so "main/levels" becomes the asset path
                // "levels".
                path = path.replaceFirst("main/", "");
                returnArray = ShakerApplication.get().getAssets().list(path);
            } catch (IOException e) {
                Timber.w("getSubFoldersAtPathJNI failed to get bundle asset sub directories e=%s", e.getMessage());
                return returnArray;
            }
        } else {
            File directory = new File(path);
            if (directory.exists()) {
                File[] files = directory.listFiles(fileFilter);
                returnArray = new String[files.length];

                for (int i = 0; i < files.length; i++) {
                    returnArray[i] = files[i].getName();
                }
            }
        }

        // An empty result is only logged, so callers cannot tell a missing folder from an empty
        // one.
        if (returnArray.length == 0) {
            Timber.w("getSubFoldersAtPathJNI directory doesn't exist or empty: %s", path);
        }

        return returnArray;
    }

    /**
     * A file source is written to destPath itself and a folder source is copied into destPath
     * recursively; any IOException returns false, and files copied before it stay in place.
     */
    public static boolean copyFolder(String androidSrcPath, String destPath, boolean copySrcFromAssets) {

        // replaceAll treats "//" literally here and collapses doubled slashes from joined paths,
        // so "a//b" becomes "a/b".
        String newSrcPath = androidSrcPath.replaceAll("//", "/");
        String newDestPath = destPath.replaceAll("//", "/");

        try {
            if (copySrcFromAssets) {
                // The asset manager is not asked whether a path is a directory; the code opens it
                // as a file and takes FileNotFoundException to mean it is a folder.
                try //file
                {
                    InputStream in = ShakerApplication.get().getAssets().open(newSrcPath);
                    saveFileToDest(in, newDestPath);
                } catch (FileNotFoundException e) //folder
                {
                    copyFolderInternal(newSrcPath, newDestPath, copySrcFromAssets);
                }
            } else {
                if (new File(newSrcPath).isDirectory())
                    copyFolderInternal(newSrcPath, newDestPath, copySrcFromAssets);
                else {
                    InputStream in = new FileInputStream(new File(newSrcPath));
                    saveFileToDest(in, newDestPath);
                }
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Lists the file names by date of modification from oldest to newest
     */
    public static String[] listFilesByDate(String folderPath) {
        String[] gameFileNames;
        File folderFile = new File(folderPath);

        if (!folderFile.exists()) {
            Timber.w("listFilesByDate directory doesn't exist: %s", folderPath);
            return new String[]{};
        }

        File[] gameFiles = folderFile.listFiles();
        Timber.d("listFilesByDate for %s : %s", folderPath, Arrays.toString(gameFiles));

        // Sort by file modified date
        Arrays.sort(gameFiles, new Comparator<File>() {
            public int compare(File f1, File f2) {
                // Arrays.sort on objects is stable, so files with equal times keep their listing
                // order; lastModified returns 0 for a file it cannot read, which then sorts first.
                return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
            }
        });

        gameFileNames = new String[gameFiles.length];

        for (int i = 0; i < gameFiles.length; i++) {
            gameFileNames[i] = gameFiles[i].getName();
        }

        Timber.d("listFilesByDate list size is %s", gameFileNames.length);

        return gameFileNames;
    }

    /**
     * Takes ownership of in: both streams are closed in finally even when writing fails, and the
     * destination file is created or truncated.
     */
    private static void saveFileToDest(InputStream in, String destFileName) throws IOException {
        File f_out = new File(destFileName);

        OutputStream out = null;
        try {
            out = new FileOutputStream(f_out);
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 only at end of stream, so a zero-length read keeps the loop going.
            while ((len = in.read(buf)) >= 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            if (out != null)
                out.close();
        }

    }

    /**
     * Creates destPath first, then copies each child; asset children use the same open-or-recurse
     * test as copyFolder, and disk children recurse on isDirectory.
     */
    private static void copyFolderInternal(String androidSrcPath, String destPath, boolean copySrcFromAssets) throws IOException {
        // make dest folder
        File file = new File(destPath);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders of destPath; its result is not
            // checked.
            file.mkdirs();
        }

        if (copySrcFromAssets) {
            for (String name : ShakerApplication.get().getAssets().list(androidSrcPath)) {

                // A slash is added even when androidSrcPath already ends with one, so "data/" +
                // "/" + "x" gives "data//x", collapsed to "data/x".
                String newSrcPath = (androidSrcPath + "/" + name).replaceAll("//", "/");
                String newDestPath = (destPath + "/" + name).replaceAll("//", "/");
                try //file
                {
                    InputStream in = ShakerApplication.get().getAssets().open(newSrcPath);
                    saveFileToDest(in, newDestPath);
                } catch (FileNotFoundException e) //folder
                {
                    copyFolderInternal(newSrcPath, newDestPath, copySrcFromAssets);
                }
            }
        } else {
            String[] files = new File(androidSrcPath).list();
            for (String name : files) {
                File src = new File(androidSrcPath, name);
                if (src.isDirectory()) {
                    copyFolderInternal(androidSrcPath + "/" + name, destPath + "/" + name, copySrcFromAssets);
                } else {
                    InputStream in = new FileInputStream(src);
                    saveFileToDest(in, destPath + "/" + name);
                }
            }
        }
    }


    /**
     * Returns 0 for null or missing files, the length of a plain file, or the summed lengths of
     * every regular file below a directory, walked breadth-first with a queue rather than
     * recursion; folder entries add nothing.
     */
    public static long getFileSize(final File file) {
        if (file == null || !file.exists()) {
            return 0;
        }

        if (!file.isDirectory()) {
            try {
                // A failure here is logged and reported as size 0 rather than thrown.
                return file.length();
            } catch (Exception e) {
                Timber.e(e, "getFileSize error: %s", e.getLocalizedMessage());
            }
            return 0;
        }

        final List<File> dirs = new LinkedList<File>();
        dirs.add(file);

        long result = 0;

        while (!dirs.isEmpty()) {
            final File dir = dirs.remove(0);
            if (!dir.exists()) {
                continue;
            }
            final File[] listFiles = dir.listFiles();
            if (listFiles == null || listFiles.length == 0) {
                continue;
            }
            for (final File child : listFiles) {
                if (child.isDirectory()) {
                    dirs.add(child);
                }
                else {
                    try {
                        // A child whose length fails is logged and left out, so the walk continues
                        // and the total only lacks that file.
                        result += child.length();
                    } catch (Exception e) {
                        Timber.e(e, "getFileSize error: %s", e.getLocalizedMessage());
                    }
                }
            }
        }

        return result;
    }

    public static long getDirectorySizeInBytes(String folderPath) {
        return getFileSize(new File(folderPath));
    }

    /* Checks if external storage is available for read and write */
    private static boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts; MEDIA_MOUNTED_READ_ONLY and every other state return false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    private static File getExternalFilesDirectory() {
        File filesDir = null;

        if (isExternalStorageWritable()) {
            // Get the directory for the app's private files directory. The files stored here will be removed if the user uninstalls the app.
            filesDir = m_context.getExternalFilesDir(null);

            // A directory that is reported but missing or not writable counts as unavailable,
            // which makes init fall back to internal storage.
            if (filesDir != null && (!filesDir.exists() || !filesDir.canWrite())) {
                filesDir = null;
            }
        }

        return filesDir;
    }

    private static File getInternalFilesDirectory() {
        return m_context.getFilesDir();
    }

    /**
     * Does nothing for a null or empty path; an existing .nomedia file is left as is, and a failed
     * creation is only logged.
     */
    private static void createNoMediaFileAtPath(String filesPath) {
        if (filesPath == null || filesPath.isEmpty()) {
            return;
        }

        File noMediaFile = new File(filesPath, NOMEDIA_FILE);
        if (!noMediaFile.exists()) {
            Timber.d("Creating .nomedia file.");
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                Timber.e(e, filesPath);
            }
        }
    }

    /* Returns the absolute path of the app's external files directory, or null if it is not available */
    public static String getExternalFolderAbsolutePath() {
        // Unlike getExternalFilesDirectory, this checks neither mount state nor writability, and
        // the path has no trailing slash.
        File file = m_context.getExternalFilesDir(null);
        String path = null;
        if (file != null) {
            path = file.getAbsolutePath();
        }
        return path;
    }

    // returns initial Storage Business Intelligence
    public static String getStorageInitBI() {
        return Utils.mapToString(m_storageInitBI);
    }

    public static String getCacheDirAbsolutePath() {
        Timber.v("getCacheDirAbsolutePath m_storageAbsolutePath=%s", m_storageAbsolutePath);
        // The value ends with a slash; it is null when init found no storage or has not run.
        return m_storageAbsolutePath;
    }

    public static long getAvailableCacheSize() {
        Timber.v("getAvailableCacheSize m_storageType=%s", m_storageType);
        // Usable space is read again on each call from the directory of the type chosen at init,
        // so it follows current free space but never switches storage; an external directory that
        // has become unusable gives 0.
        switch (m_storageType) {
            case STORAGE_TYPE_EXTERNAL: {
                File externalFilesDir = getExternalFilesDirectory();
                if (externalFilesDir != null) {
                    return externalFilesDir.getUsableSpace();
                }
                break;
            }
            case STORAGE_TYPE_INTERNAL: {
                File internalFilesDir = getInternalFilesDirectory();
                if (internalFilesDir != null) {
                    return internalFilesDir.getUsableSpace();
                }
                break;
            }
            // The empty type that init leaves when no storage exists lands here and returns 0.
            default:
                Timber.w("unknown storage type. weird.");
                break;
        }
        return 0;
    }

    /**
     * Develop builds only. Starts logcat writing into the cache directory and mails the resulting
     * file; the logcat of an earlier call is stopped.
     */
    public static void shareFilteredLogcatByMail(String filter) {

        // Outside develop builds the method does nothing.
        if (Utils.isDevelopVersion()) {

            String path = getCacheDirAbsolutePath();
            File logFile = new File(path, "logcat.txt");

            // success becomes true whether an old log was deleted or a new empty file was created;
            // only a createNewFile failure leaves it false before the exec step.
            boolean success = false;
            if (logFile.exists()) {
                logFile.delete();
                success = true;
            }
            else {
                try {
                    logFile.createNewFile();
                    success = true;
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                // The filter spec "tag:V *:S" keeps every level for the given tag and silences all
                // other tags, and -f writes the output to logcat.txt.
                String cmd = "logcat -f " + logFile.getAbsolutePath() + " " + filter + ":V *:S";

                // exec returns without waiting, so logcat keeps writing while the mail is
                // composed, until the next call stops it.
                if (m_logcatProcess != null) {
                    // The previous process is destroyed first, so only one logcat writes to the
                    // file at a time.
                    m_logcatProcess.destroy();
                }
                m_logcatProcess = Runtime.getRuntime().exec(cmd);
            }
            catch (IOException e) {
                e.printStackTrace();
                success = false;
            }

            final Activity activity = ShakerApplication.get().getMainActivity();
            if (success) {
                String title = "logcat filtered by: " + filter;
                String msg = "see attachment";
                // The attachment path is built by plain concatenation, which depends on the
                // trailing slash that init adds to the cached path.
                Utils.sendMail(activity, title, msg, path + "logcat.txt", null);
            }
            else {
                DialogUtils.showSimpleAlert(activity, "shareFilteredLogcatByMail function received exception", "", "ok");
            }
        }
    }
}
