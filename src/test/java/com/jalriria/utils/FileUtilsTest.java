/*
 * Robolectric tests for FileUtils. They cover the storage root chosen at start, pattern-based
 * searches and listings, size measurement, ordering by date, and recursive copying from both the
 * file system and bundled assets. Each file test builds its own tree under the cache path with
 * write. Listings whose order the file system does not fix are sorted before they are compared.
 */
package com.jalriria.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalriria.AppTestCase;
import com.jalriria.ShakerApplication;
import com.jalriria.ShakerGameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class FileUtilsTest extends AppTestCase {
    /**
     * Creates any missing parent folders, writes the text's bytes and returns the same file so
     * calls can be chained.
     */
    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        return file;
    }

    /**
     * Sorts in place and returns the same array, because directory listing order is not
     * guaranteed.
     */
    private static String[] sorted(String[] names) {
        Arrays.sort(names);
        return names;
    }

    @Test
    public void storageChosenAtStartIsInternalWithATrailingSlash() throws Exception {
        String cache = FileUtils.getCacheDirAbsolutePath();
        // The cache path is the internal files directory with a trailing slash, and the storage
        // report agrees that internal storage was used.
        assertEquals(ShakerApplication.get().getFilesDir().getAbsolutePath() + "/", cache);
        JSONObject bi = new JSONObject(FileUtils.getStorageInitBI());
        assertEquals("internal", bi.getString("storageUsed"));
        assertTrue(FileUtils.getAvailableCacheSize() > 0);
    }

    @Test
    public void filesAreFoundListedCopiedAndMeasured() throws Exception {
        File root = new File(FileUtils.getCacheDirAbsolutePath(), "game");
        write(new File(root, "a/one.png"), "12345");
        write(new File(root, "a/b/two.png"), "123");
        write(new File(root, "notes.txt"), "1");

        String folder = root.getAbsolutePath();
        // The regular expression matches full paths at any depth, so both PNG files are returned
        // as absolute paths and notes.txt is left out.
        assertArrayEquals(new String[] {folder + "/a/b/two.png", folder + "/a/one.png"},
                sorted(FileUtils.getSubPathsThatMatchExpression(folder, "/.*\\.png")));
        // The glob only matches direct children and returns bare names, so b/two.png is not
        // listed.
        assertArrayEquals(new String[] {"one.png"}, FileUtils.listFilesByExpression(folder + "/a", "*.png"));
        // A missing folder gives an empty array, not null.
        assertEquals(0, FileUtils.getSubPathsThatMatchExpression(folder + "/missing", ".*").length);
        // With false, the lookup goes to the file system and only the folder b is returned, not
        // the file next to it.
        assertArrayEquals(new String[] {"b"}, FileUtils.getSubFoldersAtPathJNI(folder + "/a", false));
        // The total size is 5 + 3 + 1 = 9 bytes, so every nested file counts.
        assertEquals(9, FileUtils.getDirectorySizeInBytes(folder));
        assertEquals(1, FileUtils.getFileSize(new File(root, "notes.txt")));

        new File(root, "a/one.png").setLastModified(3_000_000L);
        new File(root, "a/b").setLastModified(1_000_000L);
        // Entries are ordered oldest first: b at 1,000,000 ms comes before one.png at 3,000,000
        // ms.
        assertArrayEquals(new String[] {"b", "one.png"}, FileUtils.listFilesByDate(folder + "/a"));

        File copy = new File(FileUtils.getCacheDirAbsolutePath(), "copy");
        // The copy is recursive, so the nested file keeps its relative path and its content.
        assertTrue(FileUtils.copyFolder(folder + "/a", copy.getAbsolutePath(), false));
        assertEquals("123", new String(Files.readAllBytes(new File(copy, "b/two.png").toPath())));
        // Copying a source that does not exist returns false.
        assertFalse(FileUtils.copyFolder(folder + "/none.png", copy.getAbsolutePath() + "/x.png", false));
    }

    @Test
    public void bundledAssetsAreListedAndCopied() throws Exception {
        assertArrayEquals(new String[] {"click.ogg"}, FileUtils.listAssetsByExpression("sounds/", "*.ogg"));
        // With true, the asset listing returns both files in the folder.
        assertArrayEquals(new String[] {"click.ogg", "theme.txt"}, sorted(FileUtils.getSubFoldersAtPathJNI("main/sounds", true)));

        File copy = new File(FileUtils.getCacheDirAbsolutePath(), "sounds");
        // With true, copyFolder reads from the bundled assets; it works for a whole folder here
        // and for a single file below.
        assertTrue(FileUtils.copyFolder("sounds", copy.getAbsolutePath(), true));
        assertEquals("click\n", new String(Files.readAllBytes(new File(copy, "click.ogg").toPath())));
        File single = new File(FileUtils.getCacheDirAbsolutePath(), "theme.txt");
        assertTrue(FileUtils.copyFolder("sounds/theme.txt", single.getAbsolutePath(), true));
        assertEquals("theme\n", new String(Files.readAllBytes(single.toPath())));
    }

    @Test
    public void logcatIsSharedOnlyInADevelopBuild() {
        // A live activity is created first, so the lack of any started activity below is
        // meaningful.
        Robolectric.buildActivity(ShakerGameActivity.class).setup();
        FileUtils.shareFilteredLogcatByMail("Showstar");
        assertFalse(Utils.isDevelopVersion());
        assertFalse(new File(FileUtils.getCacheDirAbsolutePath(), "logcat.txt").exists());
        // In a non-develop build, no logcat file is written and no mail activity is started.
        assertNull(shadowOf(ShakerApplication.get()).getNextStartedActivity());
    }
}
