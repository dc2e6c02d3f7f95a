package com.zennomex.zennomex.features.type;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zennomex.ywx.R;
import com.zennomex.zennomex.common.api.ProjectRepository;
import com.zennomex.zennomex.common.base.BaseApplication;
import com.zennomex.zennomex.features.MainActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class TypeActivityTest {

    private final ProjectRepository repository = BaseApplication.getDiskCache();

    private static TagFlowLayout tags(TypeActivity activity) {
        return activity.findViewById(R.id.tfl);
    }

    private static void ok(TypeActivity activity) {
        activity.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void showsTheTypesWithTheSavedOnesSelectedAndSavesTheChoice() {
        repository.saveTypeIds(new HashSet<>(Arrays.asList(1, 3)));
        TypeActivity activity = Robolectric.buildActivity(TypeActivity.class).setup().get();
        TagFlowLayout tags = tags(activity);

        assertEquals(11, tags.getChildCount());
        for (int i = 0; i < 11; i++) {
            assertEquals(repository.getTypeNames().get(i), ((TextView) tags.getChildAt(i)).getText().toString());
            assertEquals(i == 1 || i == 3, tags.getChildAt(i).isSelected());
        }

        tags.getChildAt(3).performClick();
        tags.getChildAt(5).performClick();
        ok(activity);
        assertArrayEquals(new int[]{1, 5}, repository.getSavedTypeIds());
        assertNull("types were saved before: back to the caller", shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstChoiceOpensMainAndNothingChosenOnlyWarns() {
        TypeActivity activity = Robolectric.buildActivity(TypeActivity.class).setup().get();
        TagFlowLayout tags = tags(activity);
        assertTrue(tags.getSelectedList().isEmpty());

        shadowOf(activity).clickMenuItem(R.id.i_select_all);
        assertEquals(11, tags.getSelectedList().size());
        assertTrue(tags.getChildAt(10).isSelected());
        shadowOf(activity).clickMenuItem(R.id.i_cancel_all);
        assertTrue(tags.getSelectedList().isEmpty());
        assertFalse(tags.getChildAt(10).isSelected());

        ok(activity);
        assertEquals(activity.getString(R.string.toast_select_one_or_more_type), ShadowToast.getTextOfLatestToast());
        assertNull(repository.getSavedTypeIds());
        assertFalse(activity.isFinishing());

        tags.getChildAt(2).performClick();
        ok(activity);
        assertArrayEquals(new int[]{2}, repository.getSavedTypeIds());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
