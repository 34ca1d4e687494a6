/*
 * Checks the Memo screen that Flashcard starts: it loads Memo.txt into its editor, Save writes the
 * editor's lines back, shows a toast and finishes, and Cancel finishes without writing. The file
 * is seeded through PRAFileHandler before the first open, and the second open reads what the first
 * one saved.
 */
package org.lanbero.ruzhechu02.flashcards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanbero.ruzhechu02.App;
import org.lanbero.ruzhechu02.Flashcard;
import org.lanbero.ruzhechu02.PRAFileHandler;
import org.lanbero.ruzhechu02.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemoTest {

    private static Memo open(Flashcard cards) {
        App.click(cards, R.id.memo);
        return App.next(cards, Memo.class);
    }

    @Test
    public void showsEditsAndSavesMemoTxt() {
        Flashcard cards = App.flashcards();
        PRAFileHandler files = new PRAFileHandler(cards);
        // Creates Memo.txt with this single line; the editor shows it followed by a newline.
        files.writeToTopOfFile(Arrays.asList("Chu 10 Pinyin: 9/9 (x: 0)"), "Memo.txt");

        Memo memo = open(cards);
        assertEquals("Chu 10 Pinyin: 9/9 (x: 0)\n", memo.editor.getText().toString());
        memo.editor.setText("Review 贵姓\nChu 10 Pinyin: 9/9 (x: 0)");
        App.click(memo, R.id.btnSave);
        assertEquals(memo.getString(R.string.svannot), ShadowToast.getTextOfLatestToast());
        assertTrue(memo.isFinishing());
        String[] saved = {"Review 贵姓", "Chu 10 Pinyin: 9/9 (x: 0)"};
        assertArrayEquals(saved, files.getFileAsArray("Memo.txt"));

        Memo again = open(cards);
        assertEquals("Review 贵姓\nChu 10 Pinyin: 9/9 (x: 0)\n", again.editor.getText().toString());
        again.editor.setText("dropped");
        // Cancel drops the edited text, so the file keeps the two lines saved before.
        App.click(again, R.id.btnCancel);
        assertTrue(again.isFinishing());
        assertArrayEquals(saved, files.getFileAsArray("Memo.txt"));
    }
}
