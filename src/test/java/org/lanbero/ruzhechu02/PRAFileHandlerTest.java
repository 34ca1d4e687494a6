/*
 * Exercises PRAFileHandler's reading, writing and editing of newline-separated text files in three
 * places: the app's assets, its internal files directory, addressed by plain names, and the
 * external files directory, addressed by full paths. Lines are split into fields by a separator
 * the caller passes, and several methods rewrite a file keyed on its first field or on its first
 * two. Copies between external directories finish on another thread, so those checks poll the
 * file's content through App.await instead of reading it once.
 */
package org.lanbero.ruzhechu02;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PRAFileHandlerTest {

    private Context context;
    private PRAFileHandler files;
    private File ext;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        files = new PRAFileHandler(context);
        ext = context.getExternalFilesDir(null);
        // The external directory is made here because the tests below write into it directly.
        ext.mkdirs();
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** copyExtFile works on its own thread: waits until the copy holds the text. */
    private void awaitText(File file, String text) throws Exception {
        // inputStreamToString returns the exception's text for a missing file, so the poll keeps
        // going until the copy exists and holds the expected text.
        App.await("a copy at " + file, () -> text.equals(files.inputStreamToString(file.toString())));
    }

    @Test
    public void readsLineFiles() throws Exception {
        String[] db = files.getAssetAsArray("ruzhechu.db");
        // Each db line is tab-separated with the lesson number first; a missing asset gives an
        // empty array instead of an error.
        assertEquals(19, db.length);
        assertEquals("09\t你\t-\tni3\tyou", db[0]);
        // listAssets keeps the asset names with the given ending, here the two lesson texts.
        assertArrayEquals(new String[] {"chu_09.txt", "chu_10.txt"}, files.listAssets(".txt"));
        assertEquals(0, files.getAssetAsArray("missing.db").length);

        write(new File(context.getFilesDir(), "deck.txt"), "a\t1\nb\t2\nab\t3\n");
        assertArrayEquals(new String[] {"a\t1", "b\t2", "ab\t3"}, files.getFileAsArray("deck.txt"));
        // The key is matched as a pattern against the whole first field: "a." skips "a" and
        // matches "ab", and a key with no match gives an empty string.
        assertEquals("b\t2", files.getLineByToken0("deck.txt", "b", "\t"));
        assertEquals("ab\t3", files.getLineByToken0("deck.txt", "a.", "\t"));
        assertEquals("", files.getLineByToken0("deck.txt", "c", "\t"));
        assertEquals(0, files.getFileAsArray("missing.txt").length);

        write(new File(ext, "notes.txt"), "一\n二\n");
        assertArrayEquals(new String[] {"一", "二"}, files.getExtFileAsArray(ext.toString(), "notes.txt"));
        assertEquals("一\n二\n", files.inputStreamToString(new File(ext, "notes.txt").toString()));
        // A missing external file gives the exception's text, beginning with its class name,
        // instead of throwing.
        assertTrue(files.inputStreamToString(new File(ext, "missing.txt").toString()).startsWith("java.io.FileNotFoundException"));
    }

    @Test
    public void writesLineFiles() throws Exception {
        // writeArrayToFile returns 0 on success, and writeToTopOfFile puts its lines before the
        // ones already there.
        assertEquals(0, files.writeArrayToFile(new String[] {"b", "c"}, "list.txt"));
        files.writeToTopOfFile(Arrays.asList("a"), "list.txt");
        assertEquals("a\nb\nc\n", read(new File(context.getFilesDir(), "list.txt")));
        // touchFile returns 0 and leaves existing content as it was.
        assertEquals(0, files.touchFile("list.txt"));
        assertEquals("a\nb\nc\n", read(new File(context.getFilesDir(), "list.txt")));

        File out = new File(ext, "out.txt");
        assertEquals(0, files.writeArrayToExtFile(new String[] {"x", "y"}, out.toString()));
        assertEquals("x\ny\n", read(out));
        // A path inside a directory that does not exist makes writeArrayToExtFile return -1.
        assertEquals(-1, files.writeArrayToExtFile(new String[] {"x"}, new File(ext, "no/such/dir.txt").toString()));
    }

    @Test
    public void editsLinesByTheirKeys() throws Exception {
        files.writeArrayToFile(new String[] {"a\t1", "b\t2"}, "words.txt");
        // The old line with the same first field is dropped and the new one appended, so a moves
        // from first to last.
        files.writeUniqLineByToken0("words.txt", "a\t9", "\t");
        assertArrayEquals(new String[] {"b\t2", "a\t9"}, files.getFileAsArray("words.txt"));

        // A match on either of the first two fields drops the old line.
        files.writeUniqLineByTokens("words.txt", "c\t2", "\t");
        // "c\t2" matches b's line on the second field, so that line goes and c's line is appended.
        assertArrayEquals(new String[] {"a\t9", "c\t2"}, files.getFileAsArray("words.txt"));
        // This time the match is on the first field, so a's line is replaced and moved to the end.
        files.writeUniqLineByTokens("words.txt", "a\t5", "\t");
        assertArrayEquals(new String[] {"c\t2", "a\t5"}, files.getFileAsArray("words.txt"));

        // Punctuation is dropped on both sides before the first fields are compared.
        files.writeArrayToFile(new String[] {"it's\t1", "its\t2", "dog\t3"}, "keys.txt");
        // Both it's and its are dropped, since apostrophes are removed before comparing;
        // removeLineByFullToken0 below drops only the exact it's.
        files.removeLineByToken0("keys.txt", "its", "\t");
        assertArrayEquals(new String[] {"dog\t3"}, files.getFileAsArray("keys.txt"));
        files.writeArrayToFile(new String[] {"it's\t1", "its\t2"}, "keys.txt");
        files.removeLineByFullToken0("keys.txt", "it's", "\t");
        assertArrayEquals(new String[] {"its\t2"}, files.getFileAsArray("keys.txt"));

        files.writeArrayToFile(new String[] {"dog\t3", "its\t2"}, "more.txt");
        // With an empty second argument the line keyed its is rewritten in both files that hold
        // it, while words.txt, which lacks the key, keeps its lines.
        assertEquals(0, files.updateInAllByToken0("its\t7", "", "\t"));
        assertArrayEquals(new String[] {"its\t7"}, files.getFileAsArray("keys.txt"));
        assertArrayEquals(new String[] {"dog\t3", "its\t7"}, files.getFileAsArray("more.txt"));
        assertArrayEquals(new String[] {"c\t2", "a\t5"}, files.getFileAsArray("words.txt"));
    }

    @Test
    public void copiesMovesAndDeletesFiles() throws Exception {
        File assets = new File(ext, "assets");
        assets.mkdir();
        // Copies the assets ending in .html into the directory; four such assets exist.
        files.copyAssets(assets.toString(), ".html");
        assertEquals(4, assets.list().length);
        assertEquals(files.getAssetAsList("index.html").get(0), Files.readAllLines(new File(assets, "index.html").toPath()).get(0));

        File src = new File(ext, "src");
        new File(src, "sub").mkdirs();
        write(new File(src, "a.txt"), "A");
        write(new File(src, "sub/b.txt"), "B");
        File dst = new File(ext, "dst");
        dst.mkdir();
        // The source folder is copied into dst under its own name, nested folder included; with
        // false the source files stay in place.
        files.copyDirectory(src.toString(), dst.toString(), false);
        awaitText(new File(dst, "src/a.txt"), "A");
        awaitText(new File(dst, "src/sub/b.txt"), "B");
        assertTrue(new File(src, "a.txt").exists());

        // With true the original is removed after the copy, also on another thread, hence the
        // second await.
        files.copyExtFile(new File(src, "a.txt").toString(), ext.toString(), true);
        awaitText(new File(ext, "a.txt"), "A");
        App.await("the original's removal", () -> !new File(src, "a.txt").exists());

        // move and removeExt finish before they return; removeExt reports false when the file is
        // already gone.
        files.move(new File(ext, "a.txt").toString(), new File(ext, "moved.txt").toString());
        assertEquals("A", read(new File(ext, "moved.txt")));
        assertFalse(new File(ext, "a.txt").exists());
        assertTrue(files.removeExt(new File(ext, "moved.txt").toString()));
        assertFalse(files.removeExt(new File(ext, "moved.txt").toString()));

        // deleteRecursive removes a directory that still has contents, while remove takes a plain
        // name in the internal files directory.
        files.deleteRecursive(dst);
        assertFalse(dst.exists());
        files.writeArrayToFile(new String[] {"x"}, "gone.txt");
        files.remove("gone.txt");
        assertFalse(new File(context.getFilesDir(), "gone.txt").exists());
    }
}
