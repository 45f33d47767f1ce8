/*
 * Full-screen image viewer. It reads a url array and an optional title from the intent extras and
 * keeps only the non-blank urls. It shows them one per page in a Gallery, loading each one through
 * ImageLoader. Each selection updates the header to the title plus an index, and the download
 * button saves the selected page's bitmap to local storage. The back button and the back key both
 * finish with the same slide animation. Analytics calls run only when PRODUCTION_MODEL is false.
 */
package com.dalsatec.hendry.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalsatec.hendry.R;
import com.dalsatec.hendry.api.AndroidServerFactory;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：左右滑动查看图片（extra "gallery"，其中的null项跳过；可选extra "title"），可保存当前图片
 */
@SuppressWarnings("deprecation")
public class AlbumForGalleryActivity extends Activity implements View.OnClickListener {
	private Gallery gallery;
	private TextView tvTitle;
	private String title;
	/**
	 * Filled once in onCreate and read by the adapter and showTitle; entries are never null or
	 * blank.
	 */
	private List<String> urls = new ArrayList<String>();
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onError(this);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_gallery_layout);

		Bundle bundle = getIntent().getExtras();
		// With no extras the list stays empty and title stays null.
		if (bundle != null) {
			title = bundle.getString("title");
			String[] gallerys = bundle.getStringArray("gallery");
			if (gallerys != null) {
				for (String url : gallerys) {
					// Whitespace-only strings are also dropped, not just nulls, so the index
					// counts only real images.
					if (url != null && !url.trim().equals("")) {
						urls.add(url);
					}
				}
			}
		}

		imageLoader = new ImageLoader(this);
		// 图片设为src；不设占位图，没加载完的图片getDrawable()为null，不会被保存
		imageLoader.setDisplay(0);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.btnModelBack).setOnClickListener(this);
		findViewById(R.id.btnDownLoad).setOnClickListener(this);
		gallery = (Gallery) findViewById(R.id.gallery);
		// The adapter reads the urls list directly, so it must be filled before this call.
		gallery.setAdapter(new AlbumAdapter());
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showTitle(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Sets the header before any selection event; with an empty list the index is blank and
		// only the title shows.
		showTitle(0);
	}

	/**
	 * 标题后面显示“第几张/共几张”
	 */
	private void showTitle(int position) {
		// Converts the zero-based position: position 2 with 5 urls gives "3/5".
		String index = urls.isEmpty() ? "" : (position + 1) + "/" + urls.size();
		if (title == null || title.equals("")) {
			tvTitle.setText(index);
		} else {
			// With title "A" and index "3/5" the text is "A  3/5", with two spaces.
			tvTitle.setText(title + "  " + index);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnModelBack:
			back();
			break;
		case R.id.btnDownLoad:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * 把当前显示的图片存到本地
	 */
	private void save() {
		// With an empty gallery there is no selected view; the instanceof check then yields a null
		// drawable.
		View view = gallery.getSelectedView();
		Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
		// A page still loading has a null drawable, because getView clears it, so this stops a
		// half-loaded image from being saved.
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			Toast.makeText(this, "图片还没有加载完成", Toast.LENGTH_SHORT).show();
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		try {
			// saveBitmap returns the path it wrote, which is shown to the user.
			String path = new ImageUtil(this).saveBitmap(bitmap, null);
			Toast.makeText(this, "图片已保存到" + path, Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void back() {
		finish();
		overridePendingTransition(R.anim.back_right_in, R.anim.back_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the hardware back key through back() so it uses the same exit animation as the
		// on-screen button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			// Frees the loader's in-memory images when the viewer closes.
			imageLoader.clearMemory();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onResume(this);
			StatService.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (!AndroidServerFactory.PRODUCTION_MODEL) {
			MobclickAgent.onPause(this);
			StatService.onPause(this);
		}
	}

	/**
	 * Adapter over urls; item ids are just positions.
	 */
	class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv;
			// Only a new view gets full-size Gallery layout params; a recycled view already has
			// them.
			if (convertView == null) {
				iv = (ImageView) getLayoutInflater().inflate(R.layout.iamge_gallary_item, parent, false);
				iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
						Gallery.LayoutParams.MATCH_PARENT));
			} else {
				iv = (ImageView) convertView;
			}
			// Clears a recycled view's old picture, so neither the screen nor save() sees the
			// wrong image while the new one loads.
			iv.setImageDrawable(null);
			imageLoader.setBackgroup(urls.get(position), iv);
			return iv;
		}
	}
}
