/*
 * Robolectric tests of PushExitDialog's paged game grid and its buttons; every listener call is
 * recorded in heard so the order can be checked. open builds a dialog of count games named game0,
 * game1 and so on, each on a new activity. nameAt reads the name label of one grid cell on the
 * page shown.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.data.InitInfo;
import support.Host;

@RunWith(RobolectricTestRunner.class)
// the dialog frame's padding is drawn only in native graphics
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushExitDialogTest {
    public List<String> heard = new ArrayList<>();

    public PushExitDialog open(int count) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<InitInfo> games = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            games.add(new InitInfo("game" + i, "https://apisdk.promo.example/img/12051_icon.png", "url" + i, 1, "" + i, "No." + i));
        }
        PushExitDialog dialog = new PushExitDialog(activity, games, new PushExitDialog.PushExitListener() {
            public void onMoreClicked() {
                heard.add("more");
            }

            public void onExitClicked() {
                heard.add("exit");
            }

            public void onItemSelected(InitInfo game) {
                heard.add(game.getAppName());
            }

            public void onDismiss() {
                heard.add("close");
            }
        });
        dialog.show();
        Host.runUntil(() -> true, 1);
        return dialog;
    }

    public String nameAt(PushExitDialog dialog, int cell) {
        return ((TextView) dialog.gridView.getChildAt(cell).findViewById(Host.id(dialog.getContext(), "tv_name"))).getText().toString();
    }

    @Test
    public void pagesOfSixChangeAndMapTapsBackToGames() {
        // 14 games in pages of six split into 6, 6 and 2, and with more than one page the change
        // control is visible. 12 games give exactly two pages, with no empty third page.
        PushExitDialog dialog = open(14);
        assertEquals(View.VISIBLE, dialog.changeLayout.getVisibility());
        assertEquals("[6, 6, 2]", "[" + dialog.splitPages(dialog.items, 6).get(0).size() + ", "
                + dialog.splitPages(dialog.items, 6).get(1).size() + ", " + dialog.splitPages(dialog.items, 6).get(2).size() + "]");
        assertEquals(2, dialog.splitPages(dialog.items.subList(0, 12), 6).size());
        assertEquals("game0", nameAt(dialog, 0));

        // Two presses move from the first page to the third.
        dialog.changeLayout.performClick();
        dialog.changeLayout.performClick();
        Host.runUntil(() -> true, 1);
        // the third page has two games; the other cells are hidden
        assertEquals("game12", nameAt(dialog, 0));
        assertEquals(View.GONE, dialog.gridView.getChildAt(4).findViewById(Host.id(dialog.getContext(), "tv_name")).getVisibility());
        // Cell 1 of the third page is game13. One more press wraps back to the first page, where
        // cell 2 is game2.
        dialog.gridView.performItemClick(dialog.gridView.getChildAt(1), 1, 1);
        dialog.changeLayout.performClick();
        dialog.gridView.performItemClick(dialog.gridView.getChildAt(2), 2, 2);
        assertEquals("[game13, game2]", heard.toString());
    }

    @Test
    public void sixOrFewerHideTheChangeAndButtonsClose() {
        // Four games fit on one page, so the change control is hidden.
        PushExitDialog dialog = open(4);
        assertEquals(View.GONE, dialog.changeLayout.getVisibility());
        assertTrue(Host.onScreen(dialog.closeButton) && Host.onScreen(dialog.exitButton));
        // moreButton reports more and dismisses the dialog, and that dismissal adds no close
        // entry, as the final list shows.
        dialog.moreButton.performClick();
        assertFalse(dialog.isShowing());
        // A new dialog is opened for exit and for close, so each press is heard once; zero games
        // leave the grid empty.
        open(4).exitButton.performClick();
        open(4).closeButton.performClick();
        assertEquals("[more, exit, close]", heard.toString());
        assertEquals(0, open(0).gridView.getChildCount());
    }
}
