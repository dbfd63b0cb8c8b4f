/*
 * Draws every placed widget. It reads the saved colour index and uses it to choose the button
 * image from Global.colores. It binds the button's tap to a PendingIntent that starts
 * CurrentMoodService with the UPDATEMOOD action. SelectGridColorWidget also calls onUpdate
 * directly after saving a colour, so both system updates and colour changes go through here.
 */
package net.belviza.screenoff;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

/**
 * The home-screen widget: a button in the colour picked in SelectGridColorWidget, whose tap
 * starts CurrentMoodService, which turns the screen off.
 */
public class ScreenOffWidget extends AppWidgetProvider
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// With no saved colour the index is 0, the first entry of Global.colores.
		int color = PreferenceManager.getDefaultSharedPreferences(context).getInt(Global.COLOR_WIDGET, 0);

		Intent intent = new Intent(context, CurrentMoodService.class);
		intent.setAction(CurrentMoodService.UPDATEMOOD);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout);
		// The picker stores grid positions, so a saved index falls within Global.colores.
		views.setImageViewResource(R.id.widgetBtn, Global.colores[color]);
		views.setOnClickPendingIntent(R.id.widgetBtn, pendingIntent);
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
}
