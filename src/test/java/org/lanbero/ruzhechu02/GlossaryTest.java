/*
 * Opens the Glossary screen from the main screen and checks its search: the term is typed, the
 * search button clicked, and each result row's four text fields are joined into one string so the
 * rows compare as a set in any order. An empty term returns every entry, and the term field is
 * cleared after a search.
 */
package org.lanbero.ruzhechu02;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlossaryTest {

    /**
     * Fields are read in the order jian, pinyin, fan, def, each followed by a bar, which is the
     * form of the expected strings below.
     */
    private static String row(View row) {
        int[] ids = {R.id.jian, R.id.pinyin, R.id.fan, R.id.def};
        StringBuilder text = new StringBuilder();
        for (int id : ids) text.append(((TextView) row.findViewById(id)).getText()).append('|');
        return text.toString();
    }

    private static HashSet<String> search(Glossary glossary, String term) {
        ((EditText) glossary.findViewById(R.id.term)).setText(term);
        App.click(glossary, R.id.search);
        ListAdapter adapter = glossary.getListView().getAdapter();
        HashSet<String> rows = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(row(adapter.getView(i, null, glossary.getListView())));
        }
        return rows;
    }

    @Test
    public void searchesByTheStartOfTheTonelessPinyin() {
        RuzheChu02 main = App.start();
        App.click(main, R.id.glossary);
        Glossary glossary = App.next(main, Glossary.class);

        assertEquals(new HashSet<>(Arrays.asList("谢谢|xie4xie5|謝謝|thank you|", "姓|xing4|-|to be surnamed|")),
                search(glossary, "xi"));
        assertEquals("", ((EditText) glossary.findViewById(R.id.term)).getText().toString());
        // 19 is also the line count of ruzhechu.db that PRAFileHandlerTest checks.
        assertEquals(19, search(glossary, "").size());
    }
}
