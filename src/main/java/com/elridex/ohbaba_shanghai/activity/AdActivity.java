/*
 * Shows one notice from the shared lists. The intent's position picks the title and text from
 * Ohbaba.adList and the picture from HomeActivity.drawables, and the back button closes the
 * screen.
 */
package com.elridex.ohbaba_shanghai.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elridex.ohbaba_shanghai.Ohbaba;
import com.elridex.ohbaba_shanghai.R;

import java.util.HashMap;

/**
 * One notice: the extra "pos" indexes Ohbaba.adList and HomeActivity.drawables.
 */
public class AdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		// Defaults to 0, the first notice, when the extra is missing; a position past the end of
		// adList throws.
		int pos = getIntent().getIntExtra("pos", 0);
		HashMap<String, Object> ad = Ohbaba.adList.get(pos);
		((TextView) findViewById(R.id.title)).setText(ad.get("title").toString());
		((TextView) findViewById(R.id.content)).setText(ad.get("content").toString());
		Drawable drawable = HomeActivity.drawables.get(pos);
		// An entry can be null while its picture has not arrived; the image view then keeps what
		// the layout gives it.
		if (drawable != null) {
			((ImageView) findViewById(R.id.notice_image)).setImageDrawable(drawable);
		}

		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
