/*
 * Lets the user choose the widget's colour from a grid. The adapter maps each position to the same
 * index in Global.colores, so the tapped position is the value saved under Global.COLOR_WIDGET,
 * which ScreenOffWidget reads later. After saving, it finds the ids of all placed ScreenOffWidget
 * instances and runs onUpdate on them so they redraw at once. It then shows a toast and closes.
 */
package net.belviza.screenoff;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Shows one cell for each colour of Global.colores; a tap saves that colour for the widget and
 * redraws every widget that is placed.
 */
public class SelectGridColorWidget extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview_layout);

		GridView gridview = findViewById(R.id.gridview);
		gridview.setAdapter(new BaseAdapter() {
			public int getCount() { return Global.colores.length; }
			public Object getItem(int position) { return Global.colores[position]; }
			public long getItemId(int position) { return position; }

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused when the grid offers one; this adapter only ever
				// creates ImageViews, so the cast holds.
				ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(SelectGridColorWidget.this);
				imageView.setImageResource(Global.colores[position]);
				return imageView;
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// commit writes synchronously, so the new colour is stored before onUpdate reads
				// it below.
				PreferenceManager.getDefaultSharedPreferences(SelectGridColorWidget.this).edit()
					.putInt(Global.COLOR_WIDGET, position).commit();

				AppWidgetManager manager = AppWidgetManager.getInstance(SelectGridColorWidget.this);
				int[] ids = manager.getAppWidgetIds(new ComponentName(SelectGridColorWidget.this, ScreenOffWidget.class));
				// A fresh provider instance is enough because onUpdate keeps no state; with no
				// widgets placed, the id list is empty and nothing is redrawn.
				new ScreenOffWidget().onUpdate(SelectGridColorWidget.this, manager, ids);

				Toast.makeText(SelectGridColorWidget.this, R.string.cambios_aplicados, Toast.LENGTH_SHORT).show();
				// The toast is shown before finish, so it stays visible after the picker closes.
				finish();
			}
		});
	}
}
