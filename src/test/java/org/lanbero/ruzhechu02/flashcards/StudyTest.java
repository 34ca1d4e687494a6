/*
 * Takes Flashcard through its lesson and side choice screens to Study, then checks the deck,
 * paging and the line left in Memo.txt. Each choice screen hands its result back to Flashcard,
 * which starts the next screen, and App.pickLesson and App.pickSides chain those hand-offs. Decks
 * come either from a lesson in the assets or from a last_test file that a test writes first. The
 * last test swaps LessonSelection's file handler before setup to feed it lessons of its own.
 */
package org.lanbero.ruzhechu02.flashcards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanbero.ruzhechu02.App;
import org.lanbero.ruzhechu02.Flashcard;
import org.lanbero.ruzhechu02.PRAFileHandler;
import org.lanbero.ruzhechu02.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    @Test
    public void studiesALessonCardByCardAndRecordsItInTheMemo() {
        Flashcard cards = App.flashcards();
        SideSelection sides = App.pickLesson(cards, R.id.study, "Chu 09");
        // Question Simplified, answers Pinyin and Definition.
        Study study = App.pickSides(cards, sides, Study.class, R.id.check_0, R.id.check_C, R.id.check_D);
        // One letter per card field: q for the ticked question, a for each ticked answer and x for
        // the unticked field.
        assertEquals("qxaa", study.sides);
        assertEquals(10, study.cards.length);
        assertEquals("Chu 09: 1/10", study.title.getText().toString());

        String[] card = study.cards[0].split("\t");
        // Before a touch only the question field is on the page; a touch adds the answers, with
        // underscores in the definition shown as spaces.
        assertTrue(App.page(study.wv).contains("<div class=\"field_0\">" + card[0] + "</div>"));
        assertFalse(App.page(study.wv).contains(card[2]));
        App.touch(study.wv);
        assertTrue(App.page(study.wv).contains(card[2]));
        assertTrue(App.page(study.wv).contains(card[3].replace("_", " ")));

        // Next and prev move one card and the title follows; the second prev from card 2 stays on
        // card 1 rather than wrapping to the last card.
        App.click(study, R.id.next);
        assertEquals("Chu 09: 2/10", study.title.getText().toString());
        assertTrue(App.page(study.wv).contains(">" + study.cards[1].split("\t")[0] + "<"));
        App.click(study, R.id.prev);
        App.click(study, R.id.prev);
        assertEquals("Chu 09: 1/10", study.title.getText().toString());
        assertTrue(App.page(study.wv).contains(">" + card[0] + "<"));

        // The first back press leaves Study open and only the second finishes it.
        study.onBackPressed();
        assertFalse(study.isFinishing());
        study.onBackPressed();
        assertTrue(study.isFinishing());
        // Study's result brings Flashcard back to the side choice, and backing out of that leaves
        // the lesson name as the first line of Memo.txt.
        App.returnResult(cards, study);
        SideSelection again = App.next(cards, SideSelection.class);
        again.onBackPressed();
        App.returnResult(cards, again);
        assertEquals("Chu 09", new PRAFileHandler(cards).getFileAsArray("Memo.txt")[0]);
    }

    @Test
    public void doneNeedsAQuestionAndAnAnswerSide() {
        Flashcard cards = App.flashcards();
        SideSelection sides = App.pickLesson(cards, R.id.study, "Chu 10");
        App.click(sides, R.id.check_A);
        App.click(sides, R.id.done);
        // A lone answer tick is refused with a toast about the missing question.
        assertEquals("Card has no question element", ShadowToast.getTextOfLatestToast());
        // A question on the same side takes the answer off it.
        App.click(sides, R.id.check_0);
        assertFalse(sides.check_A.isChecked());
        App.click(sides, R.id.done);
        // Ticking the question on that side cleared the answer, so Done is refused again and the
        // screen stays open.
        assertEquals("Card has no answer element", ShadowToast.getTextOfLatestToast());
        assertFalse(sides.isFinishing());
    }

    @Test
    public void lastTestDecksAreOfferedForStudy() {
        Flashcard cards = App.flashcards();
        // Last-test cards carry four fields, without the lesson number the db lines start with.
        String[] wrong = {"您\t-\tnin2\tyou_(polite)", "老师\t老師\tlao3shi1\tteacher"};
        new PRAFileHandler(cards).writeArrayToFile(wrong, "last_test_Definition.txt");

        App.click(cards, R.id.study);
        LessonSelection lessons = App.next(cards, LessonSelection.class);
        // The last_test file adds a row after the lessons.
        assertArrayEquals(new String[] {"Chu 09", "Chu 10", "Last Test: Definition"}, App.rows(lessons));
        App.clickRow(lessons, "Last Test: Definition");
        App.returnResult(cards, lessons);
        SideSelection sides = App.next(cards, SideSelection.class);
        Study study = App.pickSides(cards, sides, Study.class, R.id.check_0, R.id.check_D);
        assertEquals("Last Test  Definition: 1/2", study.title.getText().toString());
        // Both written cards must be in the deck; the order is compared only after sorting.
        String[] shown = study.cards.clone();
        Arrays.sort(shown);
        Arrays.sort(wrong);
        assertArrayEquals(wrong, shown);
    }

    @Test
    public void aShortCardShowsNoFieldOfTheCardBeforeIt() {
        Flashcard cards = App.flashcards();
        // A card with only two fields.
        String shortCard = "好\t-";
        new PRAFileHandler(cards).writeArrayToFile(new String[] {"您\t-\tnin2\tyou_(polite)", shortCard},
                "last_test_Definition.txt");
        SideSelection sides = App.pickLesson(cards, R.id.study, "Last Test: Definition");
        Study study = App.pickSides(cards, sides, Study.class, R.id.check_0, R.id.check_C, R.id.check_D);
        // The short card is shown right after the full one.
        int at = Arrays.asList(study.cards).indexOf(shortCard);
        // If the short card comes first, next then prev returns to it; otherwise one next reaches
        // it, so the full card is always shown just before it.
        if (at == 0) App.click(study, R.id.next);
        App.click(study, at == 0 ? R.id.prev : R.id.next);
        App.touch(study.wv);
        assertTrue(App.page(study.wv).contains(">好<"));
        // After the touch the page shows the short card's text and none of the full card's pinyin.
        assertFalse(App.page(study.wv).contains("nin2"));
    }

    @Test
    public void aLessonTakesOnlyItsOwnCards() {
        Flashcard cards = App.flashcards();
        App.click(cards, R.id.study);
        // The activity is built without setup so the test can replace fhandler before the screen
        // reads its lessons.
        ActivityController<LessonSelection> screen = Robolectric.buildActivity(LessonSelection.class,
                shadowOf(cards).getNextStartedActivity());
        screen.get().fhandler = new PRAFileHandler(screen.get()) {
            @Override public String[] listAssets(String ext) { return new String[] {"chu_1.txt", "chu_10.txt"}; }
            @Override public String[] getAssetAsArray(String name) {
                // Both lines start with "1", so picking Chu 1 must match the lesson number exactly
                // and return only the first card, without its number field.
                return new String[] {"1\t一\t-\tyi1\tone", "10\t十\t-\tshi2\tten"};
            }
        };
        LessonSelection lessons = screen.setup().get();
        App.clickRow(lessons, "Chu 1");
        assertArrayEquals(new String[] {"一\t-\tyi1\tone"},
                shadowOf(lessons).getResultIntent().getStringArrayExtra("SELECTION"));
    }
}
