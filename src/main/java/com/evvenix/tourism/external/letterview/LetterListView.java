/*
 * A ListView fills the frame, a MyLetterListView bar 30 dp wide sits on the right edge, and an 80
 * dp overlay text sits centred on top. setLetter stores the per-row keys and gives the bar each
 * distinct key once, in first-seen order. The same key list decides both the jump target and
 * SectionAdapter's header visibility, so it must line up with the adapter's rows. Rows drawn while
 * the key list is still shorter than the position keep their header views as the inner adapter
 * left them.
 */
package com.evvenix.tourism.external.letterview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.tourism.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List sorted by letter keys with an index bar on the right. Each row whose key differs from the
 * row above shows the key in its section header; touching a key on the bar jumps to its first row
 * and shows the key large in the middle for a second.
 */
public class LetterListView extends FrameLayout {

	public interface OnLetterItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private final ListView listView;
	private final MyLetterListView letterBar;
	private final TextView overlay;
	/**
	 * Posted with a delay after each key touch, and any pending copy is cancelled first, so rapid
	 * touches keep the overlay visible until a second after the last one.
	 */
	private final Runnable hideOverlay = new Runnable() {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	};

	private int sectionViewId;
	private int sectionTextId;
	/**
	 * Starts empty, so getView and the bar listener work even before setLetter is called.
	 */
	private List<String> letters = new ArrayList<String>();

	public LetterListView(Context context) {
		this(context, null);
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;

		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		letterBar = new MyLetterListView(context);
		// 30 dp converted to pixels by the display density: 90 px at density 3.
		addView(letterBar, new LayoutParams((int) (30 * density), LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		// The listener uses overlay, which is assigned further down. That works because the
		// listener can only fire on a touch, after the constructor has finished.
		letterBar.setOnTouchingLetterChangedListener(new MyLetterListView.OnLetterChangedListener() {
			@Override
			public void onLetterChanged(String s) {
				// indexOf finds the first row with that key, which is the row whose header shows
				// it. An unknown key leaves the list where it is but still shows the overlay.
				int position = letters.indexOf(s);
				if (position >= 0) {
					listView.setSelection(position);
				}
				overlay.setText(s);
				overlay.setVisibility(View.VISIBLE);
				removeCallbacks(hideOverlay);
				postDelayed(hideOverlay, 1000);
			}
		});

		overlay = new TextView(context);
		overlay.setGravity(Gravity.CENTER);
		overlay.setTextColor(Color.WHITE);
		overlay.setTextSize(36);
		overlay.setBackgroundColor(0x99000000);
		overlay.setVisibility(View.GONE);
		// 80 dp square, converted to pixels the same way as the bar width.
		int overlaySize = (int) (80 * density);
		addView(overlay, new LayoutParams(overlaySize, overlaySize, Gravity.CENTER));
	}

	/**
	 * @param sectionViewId id of the row view shown only on the first row of each key
	 * @param sectionTextId id of the TextView in the row that shows the key
	 * @param letters       the key of every row, in row order
	 */
	public void setLetter(int sectionViewId, int sectionTextId, ArrayList<String> letters) {
		this.sectionViewId = sectionViewId;
		this.sectionTextId = sectionTextId;
		// Kept by reference, not copied, so later edits by the caller change both the headers and
		// the jump targets.
		this.letters = letters;
		List<String> sections = new ArrayList<String>();
		// Each distinct key is kept once, in first-seen order: keys A,A,B,A give a bar of A,B.
		for (String letter : letters) {
			if (!sections.contains(letter)) {
				sections.add(letter);
			}
		}
		letterBar.setLetters(sections.toArray(new String[sections.size()]));
	}

	public void setAdapter(ListAdapter adapter) {
		// The caller's adapter is wrapped, so its rows come through unchanged in count and order.
		listView.setAdapter(new SectionAdapter(adapter));
	}

	public void setOnItemClickListener(final OnLetterItemClickListener listener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are those of the wrapped adapter, since SectionAdapter adds no rows.
				listener.onItemClick(parent, view, position, id);
			}
		});
	}

	/**
	 * Rows of the given adapter, with the section header of each row shown or hidden.
	 */
	private class SectionAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		SectionAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Forwarding the inner adapter's change events keeps the ListView in step when the
			// caller notifies only its own adapter.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The inner adapter may reuse convertView, so header visibility is set on every call
			// and a recycled row never keeps a stale state.
			View view = adapter.getView(position, convertView, parent);
			View section = view.findViewById(sectionViewId);
			// Layouts without the header view, and rows beyond the key list, are returned
			// untouched.
			if (section != null && position < letters.size()) {
				String letter = letters.get(position);
				// A header shows on the first row and wherever the key changes: keys A,A,B give
				// visible, gone, visible.
				boolean first = position == 0 || !letter.equals(letters.get(position - 1));
				section.setVisibility(first ? View.VISIBLE : View.GONE);
				// The key text is set even when the header is hidden, so a recycled row that
				// becomes a first row already shows its own key.
				View text = view.findViewById(sectionTextId);
				if (text instanceof TextView) {
					((TextView) text).setText(letter);
				}
			}
			return view;
		}
	}
}
