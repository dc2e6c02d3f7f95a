/*
 * Checks the generated data-binding code under Robolectric. Every layout in LAYOUTS must bind to
 * its own binding class through both setContentView and bind, with every public View field filled.
 * DataBinderMapper must refuse a view tagged for another or an unknown layout. It must map tags to
 * layout ids and name its one binding-resource id.
 */
package android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.zennomex.ywx.R;
import com.zennomex.zennomex.binding.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperTest {

    /**
     * Pairs each layout with the binding class expected for it. A layout is covered only when it
     * has a row here.
     */
    private static final Object[][] LAYOUTS = {
            {R.layout.act_detail, ActDetailBinding.class},
            {R.layout.act_main, ActMainBinding.class},
            {R.layout.act_pubedit, ActPubeditBinding.class},
            {R.layout.act_search, ActSearchBinding.class},
            {R.layout.act_type, ActTypeBinding.class},
            {R.layout.activity_info, ActivityInfoBinding.class},
            {R.layout.activity_publish, ActivityPublishBinding.class},
            {R.layout.activity_publish_edit, ActivityPublishEditBinding.class},
            {R.layout.activity_publish_list, ActivityPublishListBinding.class},
            {R.layout.activity_publish_setting, ActivityPublishSettingBinding.class},
            {R.layout.activity_update, ActivityUpdateBinding.class},
            {R.layout.frag_class, FragClassBinding.class},
            {R.layout.frag_course, FragCourseBinding.class},
            {R.layout.frag_home, FragHomeBinding.class},
            {R.layout.frag_mime, FragMimeBinding.class},
    };

    @Test
    public void everyLayoutBindsToItsClassWithAllViews() throws Exception {
        for (Object[] row : LAYOUTS) {
            int layout = (Integer) row[0];
            Class<?> type = (Class<?>) row[1];
            // Each layout gets a new activity, so no content from an earlier row is left behind.
            // The theme is set before setup, so it is in place when the activity is created.
            ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
            controller.get().setTheme(R.style.AppTheme);
            AppCompatActivity activity = controller.setup().get();

            // The first path binds through the activity's content view.
            assertViewsSet(type, DataBindingUtil.setContentView(activity, layout));
            // The second path inflates with no parent and binds that root. The binding must keep
            // that very view as its root.
            View root = LayoutInflater.from(activity).inflate(layout, null);
            ViewDataBinding bound = DataBindingUtil.bind(root);
            assertViewsSet(type, bound);
            assertSame(root, bound.getRoot());
        }
    }

    /**
     * Looks only at fields the binding class declares itself, not inherited ones.
     */
    private static void assertViewsSet(Class<?> type, ViewDataBinding binding) throws Exception {
        assertTrue(type.getSimpleName(), type.isInstance(binding));
        int views = 0;
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isPublic(field.getModifiers()) && View.class.isAssignableFrom(field.getType())) {
                // The failure message names the class and the field, so a view missing from the
                // layout is easy to find.
                assertNotNull(type.getSimpleName() + "." + field.getName(), field.get(binding));
                views++;
            }
        }
        // A class with no public View fields also fails, so a binding that exposes no views cannot
        // pass.
        assertTrue(type.getSimpleName(), views > 0);
    }

    @Test
    public void mapperRefusesForeignTagsAndUnknownLayouts() {
        DataBinderMapper mapper = new DataBinderMapper();
        View view = new View(RuntimeEnvironment.getApplication());
        view.setTag("layout/act_main_0");
        try {
            // The tag names act_main but the call asks for frag_home. This must throw with the tag
            // in the message.
            mapper.getDataBinder(null, view, R.layout.frag_home);
            fail("a view tagged for act_main was bound as frag_home");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("layout/act_main_0"));
        }
        view.setTag("layout/unknown_0");
        try {
            // bind reads the tag itself, so a tag for an unknown layout must raise
            // IllegalArgumentException.
            DataBindingUtil.bind(view);
            fail("an unknown tag was bound");
        } catch (IllegalArgumentException expected) {
        }

        // Only the exact tag of a known layout ending in _0 maps to its id. Another suffix, an
        // unknown name or null gives 0.
        assertEquals(R.layout.act_main, mapper.getLayoutId("layout/act_main_0"));
        assertEquals(0, mapper.getLayoutId("layout/unknown_0"));
        assertEquals(0, mapper.getLayoutId("layout/act_main_1"));
        assertEquals(0, mapper.getLayoutId(null));
        // A layout id the mapper does not know gives null instead of an error. The View[] overload
        // gives null even for act_main.
        assertNull(mapper.getDataBinder(null, view, android.R.layout.simple_list_item_1));
        assertNull(mapper.getDataBinder(null, new View[]{view}, R.layout.act_main));

        // Id 0 is the only binding-resource id, named "_all". Any other id, including a negative
        // one, gives null.
        assertEquals("_all", mapper.convertBrIdToString(0));
        assertNull(mapper.convertBrIdToString(1));
        assertNull(mapper.convertBrIdToString(-1));
    }
}
