/*
 * Shows photo albums in a grid that can be filtered by a "where" spinner and a month picker.
 * onCreate inflates the layout and calls initViews to find views, attach listeners, fill the
 * spinner and set the selected year and month from the current time. It then calls
 * setupRecyclerView, which builds the adapter and the auto-fit grid manager. Changing the spinner,
 * confirming a month, and each onResume all call loadAlbums with the spinner's current position. A
 * photo click opens ImagePreviewActivity with the albums list and the clicked position.
 */
package com.melvoza.obvabex.module.photo.activity;

import app.util.DateUtils3;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.dialog.MonthPickerDialog;
import com.melvoza.obvabex.module.photo.widget.MyAutoFitGridLayoutManager;
import com.melvoza.obvabex.utils.ui.ViewUtils;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;

import app.ui.FontArrayAdapter;

import photoalbum.PhotoAlbumAdapter2;

import app.display.DisplayUtils;

public class PhotoAlbumNewActivity
    extends AppCompatActivity
    implements View.OnClickListener, AdapterView.OnItemSelectedListener, PhotoAlbumAdapter2.OnPhotoClickListener {

	private TextView dateSearchView;

	private Spinner whereSearchSpinner;

	private GridLayoutManager mLayoutManager;

	private PhotoAlbumAdapter2 adapter;

	private RecyclerView recyclerView;

	/**
	 * Passed with the clicked position to ImagePreviewActivity.createIntent on each photo click.
	 */
	private ArrayList<PhotoAlbum> albums = new ArrayList<>();

	/**
	 * Set from the current time in initViews, replaced when a month is confirmed, and used to seed
	 * the next MonthPickerDialog.
	 */
	private int selectedYear;

	private int selectedMonth;

	private void setupRecyclerView() {
		// the adapter is created before the layout manager and receives it afterwards
		adapter = new PhotoAlbumAdapter2(this, mLayoutManager);
		mLayoutManager = new MyAutoFitGridLayoutManager(PhotoAlbumNewActivity.this, 200);
		// Column spans come from the adapter, so each position can take a different number of grid
		// cells.
		mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Reads the adapter field at layout time, so the lookup uses whichever adapter the
				// field holds at that moment.
				return adapter.getSpanCountAt(position);
			}
		});

		recyclerView.setLayoutManager(mLayoutManager);
		// This gives the adapter the manager that was actually created and attached to the
		// RecyclerView.
		adapter.setLayoutManager(mLayoutManager);
		adapter.setOnPhotoClickListener(this);
		recyclerView.setAdapter(adapter);
	}

	private View emptyView;

	private View contentView;

	private void initViews() {
		FrameLayout toolbar = (FrameLayout) ViewUtils.findView(PhotoAlbumNewActivity.this, R.id.toolbar);
		// Top padding equal to the status bar height keeps the toolbar content below the status
		// bar.
		toolbar.setPadding(0, DisplayUtils.getStatusBarHeight(), 0, 0);

		dateSearchView = (TextView) ViewUtils.findView(this, R.id.dateSearch);
		whereSearchSpinner = (Spinner) ViewUtils.findView(this, R.id.whereSearch);
		emptyView = findViewById(R.id.empty_view);
		contentView = findViewById(R.id.content);
		recyclerView = (RecyclerView) findViewById(R.id.list);

		dateSearchView.setOnClickListener(this);
		whereSearchSpinner.setOnItemSelectedListener(this);

		ViewUtils.findView(this, R.id.home).setOnClickListener(this);

		ArrayAdapter arrayAdapter = FontArrayAdapter.createFromResource(
			this,
			R.array.photo_album_wheres,
			R.layout.show_spinner_layout);
		arrayAdapter.setDropDownViewResource(R.layout.spinner_layout);
		whereSearchSpinner.setAdapter(arrayAdapter);

		recyclerView.getViewTreeObserver();

		long date = DateUtils3.getCurrentMillis();
		// The year and month are parsed from formatted text; for March, "MM" gives "03", which
		// parses to 3.
		selectedYear = Integer.parseInt(DateUtils3.formatMillis("yyyy", date).toString());
		selectedMonth = Integer.parseInt(DateUtils3.formatMillis("MM", date).toString());

		// This first label uses the zero-padded "MM" format, so March shows as 03.
		dateSearchView.setText(DateUtils3.formatMillis("yyyy 年 MM 月", date));

	}

	@Override
	public void onPhotoClick(View view, int position) {
		Intent intent = ImagePreviewActivity.createIntent(this, position, true, albums, "PhotoAlbumNewActivity");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dateSearch:
				final MonthPickerDialog dialog = new MonthPickerDialog(
					PhotoAlbumNewActivity.this,
					selectedYear,
					selectedMonth);

				// Fields and the label change only when the positive button is pressed; other
				// buttons leave the current selection as it is.
				dialog.setPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							int year = dialog.getYear();
							int month = dialog.getMonth();
							// %s prints the int without padding, so a confirmed March shows as 3,
							// not 03 as in the first label.
							dateSearchView.setText(String.format("%s 年 %s 月", year, month));
							selectedYear = year;
							selectedMonth = month;
							// The spinner's current position is passed in, so the place filter is
							// kept when the month changes.
							loadAlbums(whereSearchSpinner.getSelectedItemPosition());
						}
					}
				});
				dialog.show();
				break;
			case R.id.home:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album_new);
		initViews();
		setupRecyclerView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		//加速回收
		adapter = null;
		System.gc();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		loadAlbums(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private void loadAlbums(int typeId) {

	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		loadAlbums(whereSearchSpinner.getSelectedItemPosition());
	}
}
