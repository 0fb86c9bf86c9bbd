/*
 * Hosts either the about page or the feedback page in a single container, chosen by the "type"
 * intent extra. The page sits under a title bar whose text comes from the "title" extra, and the
 * back button closes the screen.
 */
package com.evvenix.tourism.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.fragment.FeedbackFragment2;
import com.evvenix.tourism.fragment.PersonAboutFragment;

public class Person_AboutOrFeedBackActivity extends BaseActivity {

	@Override
	public void initLayout() {
		this.setContentView(R.layout.commom_framelayout);
		// BaseActivity saves no state, so after a re-creation no fragment is restored: it is added
		// here as on a first launch.
		{
			BaseFragment fragment = null;
			// type defaults to 1 when absent, which gives the about page; any other value shows
			// feedback.
			int type = getIntent().getIntExtra("type", 1);
			if (type == 1) {
				fragment = new PersonAboutFragment();
			} else {
				fragment = new FeedbackFragment2();
			}
			// 加载FragmentActivity中的初始fragment
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}

	@Override
	public void initEvents() {
		addTitleBar(R.layout.common_title_one);
		ImageButton leftTitleBtn = (ImageButton) this.findViewById(R.id.common_left_one);
		leftTitleBtn.setImageResource(R.drawable.ic_arrow_left);
		TextView titleTextView = (TextView) this.findViewById(R.id.common_title);
		// A missing title extra gives null, which the TextView shows as empty text.
		titleTextView.setText(getIntent().getStringExtra("title"));
		leftTitleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void initData() {

	}

	@Override
	public void initViews() {

	}

	@Override
	public void initAdapter() {

	}

}
