/*
 * Robolectric tests that drive the Test activity on lesson "Chu 10" through the App helpers and
 * check the title counter, the card shown in the web view, and the files the activity writes:
 * wrong cards, the memo record and saved progress. Each test opens a Test through start, which
 * picks the lesson and then the sides. The title and shown helpers read state back from the
 * activity's views. Judging a card takes a touch on the web view before a right or wrong click,
 * because clicks made before the touch leave the score unchanged.
 */
package org.lanbero.ruzhechu02.flashcards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Arrays;

import org.junit.runner.RunWith;
import org.lanbero.ruzhechu02.App;
import org.lanbero.ruzhechu02.Flashcard;
import org.lanbero.ruzhechu02.PRAFileHandler;
import org.lanbero.ruzhechu02.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TestModeTest {

    /**
     * Cards of the lesson in the order the test asks them; the second test indexes it from 2
     * because the first two cards are judged before its loop.
     */
    private static final String[] LESSON_10 = {"您", "贵姓", "姓", "王", "是", "学生", "老师", "吗", "不"};

    /** A test of lesson 10 with Pinyin as its answer and Simplified as its question. */
    private static Test start(Flashcard cards) {
        SideSelection sides = App.pickLesson(cards, R.id.test, "Chu 10");
        assertFalse(sides.check_0.isEnabled());
        return App.pickSides(cards, sides, Test.class, R.id.check_C, R.id.check_0);
    }

    private static String title(Test test) {
        return test.title.getText().toString();
    }

    private static String shown(Test test) {
        String page = App.page(test.wv);
        // Takes the text after the 9-character marker field_0"> up to the first "</div>" in the
        // page, so it relies on no "</div>" appearing before that field.
        return page.substring(page.indexOf("field_0\">") + 9, page.indexOf("</div>"));
    }

    private static void judge(Test test, int button) {
        // The touch reveals the answer; only then does a right or wrong click count.
        App.touch(test.wv);
        App.click(test, button);
    }

    /** Answers the end-of-list dialog: returns its message. */
    private static String end(Test test) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so that the finish caused by the button is visible to
        // isFinishing.
        App.idle();
        assertTrue(test.isFinishing());
        return message;
    }

    @org.junit.Test
    public void asksEachCardInOrderAndScoresRightWrongAndUndo() {
        Test test = start(App.flashcards());
        assertEquals("Chu 10 Pinyin: 0/9 (x: 0)", title(test));
        assertEquals("您", shown(test));
        assertFalse(App.page(test.wv).contains("nin2"));
        // Neither click has an effect before the answer is revealed: the title stays at 0/9 and
        // the Pinyin is still hidden.
        App.click(test, R.id.right);
        App.click(test, R.id.wrong);
        assertEquals("Chu 10 Pinyin: 0/9 (x: 0)", title(test));
        App.touch(test.wv);
        assertTrue(App.page(test.wv).contains("nin2"));

        App.click(test, R.id.right);
        assertEquals("Chu 10 Pinyin: 1/9 (x: 0)", title(test));
        assertEquals("贵姓", shown(test));
        judge(test, R.id.wrong);
        assertEquals("Chu 10 Pinyin: 1/9 (x: 1)", title(test));
        assertEquals("姓", shown(test));
        // A wrong card is written at once to last_test_Pinyin.txt as its full tab-separated
        // record, Traditional field included.
        PRAFileHandler files = new PRAFileHandler(test);
        assertArrayEquals(new String[] {"贵姓\t貴姓\tgui4xing4\thonourable_surname"},
                files.getFileAsArray("last_test_Pinyin.txt"));

        // Undo takes back the last judgement, restoring the counters and the card. The second undo
        // changes nothing. Judging the card right afterwards leaves the wrong-card file empty.
        App.click(test, R.id.undo);
        assertEquals("Chu 10 Pinyin: 1/9 (x: 0)", title(test));
        assertEquals("贵姓", shown(test));
        App.click(test, R.id.undo);
        assertEquals("Chu 10 Pinyin: 1/9 (x: 0)", title(test));
        judge(test, R.id.right);
        assertEquals("Chu 10 Pinyin: 2/9 (x: 0)", title(test));
        assertEquals("姓", shown(test));
        assertEquals(0, files.getFileAsArray("last_test_Pinyin.txt").length);
    }

    @org.junit.Test
    public void endOfListSavesTheCardsLeftAndTheNextTestResumesFromThem() {
        Flashcard cards = App.flashcards();
        Test test = start(cards);
        judge(test, R.id.right);
        judge(test, R.id.wrong);
        App.click(test, R.id.undo);
        judge(test, R.id.right);
        for (int i = 2; i < LESSON_10.length; i++) {
            assertEquals(LESSON_10[i], shown(test));
            // Cards 姓 (i = 2) and 王 (i = 3) are answered wrong and the other five right, so the
            // list ends at 7/9 with x: 2.
            judge(test, i < 4 ? R.id.wrong : R.id.right);
            // 姓 is answered wrong, undone and answered wrong again.
            if (i == 2) {
                App.click(test, R.id.undo);
                judge(test, R.id.wrong);
            }
        }
        // The end-of-list message begins with a space.
        assertEquals(" End of List: 7/9", end(test));
        PRAFileHandler files = new PRAFileHandler(cards);
        assertEquals("Chu 10 Pinyin: 7/9 (x: 2)", files.getFileAsArray("Memo.txt")[0]);
        String[] wrong = {"姓\t-\txing4\tto_be_surnamed", "王\t-\twang2\tWang_(surname)"};
        assertArrayEquals(wrong, files.getFileAsArray("last_test_Pinyin.txt"));
        // The wrong-card list is offered as a Study lesson; both arrays are sorted before
        // comparing, since the order of the offered cards is not asserted.
        SideSelection sides = App.pickLesson(cards, R.id.study, "Last Test: Pinyin");
        Study study = App.pickSides(cards, sides, Study.class, R.id.check_0, R.id.check_C);
        String[] offered = study.cards.clone();
        Arrays.sort(offered);
        Arrays.sort(wrong);
        assertArrayEquals(wrong, offered);

        // Resuming keeps the 7/9 score but resets x to 0 and asks only the two cards answered
        // wrong.
        Test resumed = start(cards);
        assertEquals("Chu 10 Pinyin: 7/9 (x: 0)", title(resumed));
        assertEquals("姓", shown(resumed));
        judge(resumed, R.id.right);
        assertEquals("王", shown(resumed));
        judge(resumed, R.id.right);
        assertEquals(" Completed: 9/9", end(resumed));
        // Memo.txt keeps the newest record first.
        assertArrayEquals(new String[] {"Chu 10 Pinyin: 9/9 (x: 0)", "Chu 10 Pinyin: 7/9 (x: 2)"},
                files.getFileAsArray("Memo.txt"));
        assertFalse(cards.getFileStreamPath("Chu_10.2").exists());
    }

    @org.junit.Test
    public void leavingSavesTheProgressAndTheRecord() {
        Flashcard cards = App.flashcards();
        Test test = start(cards);
        judge(test, R.id.right);
        // The first back press does not finish the activity. The second does, and the progress
        // made so far is recorded in the memo.
        test.onBackPressed();
        assertFalse(test.isFinishing());
        test.onBackPressed();
        assertTrue(test.isFinishing());
        assertEquals("Chu 10 Pinyin: 1/9 (x: 0)", new PRAFileHandler(cards).getFileAsArray("Memo.txt")[0]);

        Test resumed = start(cards);
        assertEquals("Chu 10 Pinyin: 1/9 (x: 0)", title(resumed));
        assertEquals("贵姓", shown(resumed));
    }

    @org.junit.Test
    public void aShortCardShowsNoFieldOfTheCardBeforeIt() {
        Flashcard cards = App.flashcards();
        // Lesson data written under the name Chu_10.2: a header row, a row of numbers, and two
        // cards, the second of which has only two fields.
        new PRAFileHandler(cards).writeArrayToFile(new String[] {"Simplified\tTraditional\tPinyin\tDefinition",
                "64\t64\t32\t24", "您\t-\tnin2\tyou_(polite)", "贵姓\t貴姓"}, "Chu_10.2");
        Test test = start(cards);
        judge(test, R.id.right);
        assertEquals("贵姓", shown(test));
        App.touch(test.wv);
        // The fields missing from 贵姓 stay empty rather than keeping the previous card's Pinyin.
        assertFalse(App.page(test.wv).contains("nin2"));
    }
}
