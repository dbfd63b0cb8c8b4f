package net.belviza.screenoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Checks the widget path from start to finish under Robolectric. A placed widget's button image
 * follows the saved colour index, and a tap starts CurrentMoodService with UPDATEMOOD. That
 * service must start MainActivity in a new task and stop itself. The second test checks that the
 * picker grid has one cell per Global.colores entry, and that a tap saves its position, redraws
 * the placed widget, shows the toast and finishes. shownColour reads the drawable's resource id
 * from its shadow, so images are compared by resource.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenOffWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    private static int shownColour(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void placedWidgetShowsSavedColourAndItsTapTurnsTheScreenOff() {
        // Index 4 is saved before the widget is created so that onUpdate reads it; the assertion
        // holds only if Global.colores[4] is the black2 drawable.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(Global.COLOR_WIDGET, 4).commit();
        // createWidget runs ScreenOffWidget.onUpdate for the new id, which draws the button that
        // is read below.
        int id = widgets.createWidget(ScreenOffWidget.class, R.layout.widgetlayout);
        ImageView button = widgets.getViewFor(id).findViewById(R.id.widgetBtn);
        assertEquals(R.drawable.black2, shownColour(button));

        // The click sends the bound PendingIntent; the shadow records the service start without
        // running it, so the service is built by hand below.
        button.performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CurrentMoodService.class.getName(), start.getComponent().getClassName());
        assertEquals(CurrentMoodService.UPDATEMOOD, start.getAction());

        ServiceController<CurrentMoodService> service =
                Robolectric.buildService(CurrentMoodService.class, start).create().startCommand(0, 1);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required when a service starts an activity, since a service
        // has no task of its own.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void pickedColourIsSavedAndRedrawsThePlacedWidget() {
        int id = widgets.createWidget(ScreenOffWidget.class, R.layout.widgetlayout);
        ImageView button = widgets.getViewFor(id).findViewById(R.id.widgetBtn);
        // With no saved colour, the default index 0 applies, so Global.colores[0] must be blue2.
        assertEquals(R.drawable.blue2, shownColour(button));

        SelectGridColorWidget picker = Robolectric.buildActivity(SelectGridColorWidget.class).setup().get();
        GridView grid = picker.findViewById(R.id.gridview);
        assertEquals(Global.colores.length, grid.getCount());
        // Cell 9 must show red, and the same position is the index the tap stores.
        assertEquals(R.drawable.red, shownColour((ImageView) grid.getChildAt(9)));

        shadowOf(grid).performItemClick(9);
        assertEquals(9, PreferenceManager.getDefaultSharedPreferences(app).getInt(Global.COLOR_WIDGET, 0));
        // The widget keeps its id and now shows red without being created again, which proves the
        // picker's direct onUpdate call reached it.
        assertEquals(R.drawable.red, shownColour((ImageView) widgets.getViewFor(id).findViewById(R.id.widgetBtn)));
        assertEquals("Changes applied", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }
}
