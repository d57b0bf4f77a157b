/*
 * Checks, for both variants of CheckStateTable, that every row of drawable ids yields an animated
 * selector whose current drawable is the row's first drawable when enabled and checked, and its
 * second drawable when only enabled.
 */
package checkbox;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;

import com.torviria.widget.selection.VCheckBox;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckStateTableTest {

    @Test
    public void everyCheckboxRowBuildsASelectorThatFollowsTheCheckedState() {
        Context context = RuntimeEnvironment.getApplication();
        for (int variant = 0; variant < 2; variant++) {
            // In each row, ids 0 and 1 are the static checked and unchecked drawables, and ids 2
            // and 3 are the two animations.
            for (int[] ids : new CheckStateTable(variant).getDrawableIds()) {
                Drawable on = context.getDrawable(ids[0]);
                Drawable off = context.getDrawable(ids[1]);
                // The selector takes the animations off-first, as VCheckBox hands them over.
                AnimatedStateListDrawable selector = VCheckBox.CreateAnimatedSelector(
                        new ArrayList<>(Arrays.asList(on, off, on, off)),
                        new ArrayList<>(Arrays.asList(context.getDrawable(ids[3]), context.getDrawable(ids[2]))));

                selector.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked});
                // jumpToCurrentState skips any running transition, so getCurrent returns the
                // drawable of the settled state rather than an animation frame.
                selector.jumpToCurrentState();
                assertSame(on, selector.getCurrent());
                // Once state_checked is dropped, the selector must fall back to the unchecked
                // drawable; assertSame requires the very instance that was passed in.
                selector.setState(new int[]{android.R.attr.state_enabled});
                selector.jumpToCurrentState();
                assertSame(off, selector.getCurrent());
            }
        }
    }
}
