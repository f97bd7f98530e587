/*
 * Checks that UidStore returns the uid it saved, and that PagerAdapter's View-container methods
 * behave as a subclass expects.
 */
package app.pager;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.UidStore;

@RunWith(RobolectricTestRunner.class)
public class UnusedHelpersTest {

    @Test
    public void uidIsKeptAndPagerForwardsToViewForms() {
        UidStore.saveUid(RuntimeEnvironment.getApplication(), "u77");
        assertEquals("u77", UidStore.getUid(RuntimeEnvironment.getApplication()));

        // Only the View-container form of instantiateItem is overridden here; destroyItem is left
        // to the base class.
        PagerAdapter pager = new PagerAdapter() {
            @Override
            public Object instantiateItem(View container, int position) {
                return "page" + position;
            }

            public int getCount() {
                return 2;
            }

            public boolean isViewFromObject(View view, Object object) {
                return false;
            }
        };
        assertEquals("page1", pager.instantiateItem(new FrameLayout(RuntimeEnvironment.getApplication()), 1));
        int[] changed = new int[1];
        pager.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0]++;
            }
        });
        // notifyChanged on the adapter's observable reaches the registered observer exactly once.
        pager.mObservable.notifyChanged();
        assertEquals(1, changed[0]);
        // The base destroyItem must throw UnsupportedOperationException; if it returns normally,
        // the AssertionError below fails the test.
        try {
            pager.destroyItem(new FrameLayout(RuntimeEnvironment.getApplication()), 0, "page0");
        } catch (UnsupportedOperationException expected) {
            return;
        }
        throw new AssertionError("destroyItem must be overridden");
    }
}
