/*
 * Shows one match turn taken from the "turninfo" argument: both players' names and avatars, the
 * score, and a win or lose badge. The user must sign before confirming. Tapping the signature
 * board opens a WritePadDialog, and the drawn bitmap comes back through refreshActivity. The
 * confirm button then writes that bitmap to a timestamped JPEG and creates a GameResultCheckPost
 * for the turn id and that file, with this fragment as its listener. getData turns the reply into
 * toasts, and on "success" it clears the drawer fragment's cached turn list and switches to the
 * schedule fragment.
 */
package com.dalsatec.hendry.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.asynctask.GameResultCheckPost;
import com.dalsatec.hendry.entity.EventTurnInfo;
import com.dalsatec.hendry.entity.Status;
import com.dalsatec.hendry.utils.DialogListener;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventResultCheckFragment extends Fragment implements
		OnAsyncTaskUpdateListener, View.OnClickListener, DialogListener {
	private TextView gameTitle, myName, opponentName, gameScore, gameResult,
			gameConfirm;

	private ImageView myAvatar, opponentAvatar;

	private TextView signatureBoard;

	private Button confirmBtn;

	private EventTurnInfo turnInfo;

	private ImageLoader imageLoader;

	/**
	 * Stays null until refreshActivity stores the signature, and the confirm button refuses to
	 * proceed while it is null.
	 */
	private Bitmap bitmap = null;

	/**
	 * Non-null from the moment a confirm tap creates a post until getData resets it, so repeated
	 * taps in between do not build a second post.
	 */
	private GameResultCheckPost checkPost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.check_event_result_layout,
				container, false);
		// findView must run before initView, because initView writes into the views that findView
		// looks up.
		findView(view);
		initView();
		return view;
	}

	private void findView(View view) {

		gameTitle = (TextView) view.findViewById(R.id.game_tv_title);

		myName = (TextView) view.findViewById(R.id.game_tv_name_me);
		opponentName = (TextView) view.findViewById(R.id.game_tv_name_opponent);

		gameScore = (TextView) view.findViewById(R.id.game_tv_score);

		gameResult = (TextView) view.findViewById(R.id.game_tv_result);
		gameConfirm = (TextView) view.findViewById(R.id.game_tv_confirm);
		// The confirmation label starts hidden, and nothing in this class makes it visible again.
		gameConfirm.setVisibility(View.GONE);

		myAvatar = (ImageView) view.findViewById(R.id.game_iv_avatar_me);
		opponentAvatar = (ImageView) view
				.findViewById(R.id.game_iv_avatar_opponent);
		signatureBoard = (TextView) view.findViewById(R.id.player_signature);
		signatureBoard.setOnClickListener(this);
		confirmBtn = (Button) view.findViewById(R.id.check_sure_btn);
		confirmBtn.setOnClickListener(this);
	}

	private void initView() {
		imageLoader = new ImageLoader(getActivity());
		imageLoader.setDisplay(0);
		try {
			// If the argument is missing, turnInfo stays null and its first use throws; the catch
			// below then leaves the remaining views at their layout defaults.
			if (getArguments().getSerializable("turninfo") != null) {
				turnInfo = (EventTurnInfo) getArguments().getSerializable(
						"turninfo");
			}
			if (GameDrawerFragment.getInstance().game != null) {
				gameTitle.setText(GameDrawerFragment.getInstance().game
						.getGameTitle());
			}
			imageLoader.setBackgroup(turnInfo.getPic(), myAvatar);
			imageLoader.setBackgroup(turnInfo.getVsPic(), opponentAvatar);
			myName.setText(turnInfo.getName());
			opponentName.setText(turnInfo.getVsName());
			// Each side's points fall back to "0" when null, so point "3" with a null vsPoint is
			// shown as "3 : 0".
			gameScore.setText((turnInfo.getPoint() == null ? "0" : turnInfo
					.getPoint())
					+ " : "
					+ (turnInfo.getVsPoint() == null ? "0" : turnInfo
							.getVsPoint()));
			// A result of "1" shows the win icon and any other non-empty value shows the lose
			// icon; a null or empty result leaves the background untouched.
			if (turnInfo.getResult() != null && !"".equals(turnInfo.getResult())) {
				if (turnInfo.getResult().equals("1")) {
					gameResult.setBackgroundResource(R.drawable.icon_win);
				} else {
					gameResult.setBackgroundResource(R.drawable.icon_lose);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_signature:
			// The dialog gets this fragment as its DialogListener, which is how the signature
			// bitmap reaches refreshActivity.
			WritePadDialog writePadDialog = new WritePadDialog(getActivity(),
					this);
			writePadDialog.show();
			break;
		case R.id.check_sure_btn:
			if (bitmap == null) {
				Toast.makeText(getActivity(), "请您先签名确认比赛结果",
						Toast.LENGTH_LONG).show();
			} else {
				String pathFile = null;
				File _file = null;
				// Uses external storage when it is mounted and otherwise the app cache directory,
				// with the same hendry/pic/ subfolder under either root.
				if (Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) {
					File sdcardDir = Environment.getExternalStorageDirectory();
					pathFile = sdcardDir.getAbsolutePath() + "/hendry/pic/";
					_file = new File(pathFile);
				} else {
					File cacheDir = getActivity().getCacheDir();
					pathFile = cacheDir.getAbsolutePath() + "/hendry/pic/";
					_file = new File(pathFile);
				}
				if (!_file.exists()) {
					_file.mkdirs();
				}
				// The pattern gives a 14-digit, second-resolution name, so two confirms within the
				// same second write to the same file.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				Date curDate = new Date();
				String str = formatter.format(curDate);
				String filenames = pathFile + str + ".jpg";
				try {
					FileOutputStream out = new FileOutputStream(filenames);
					// If writing fails, the exception is only printed and the code below still
					// builds the post with that path.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A post is created only when none is outstanding; getData clears the field again.
				if (checkPost == null) {
					checkPost = new GameResultCheckPost(getActivity(),
							turnInfo.getId(), new File(filenames));
					checkPost.setListener(this);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void getData(Object obj, String message) {
		// Cleared first, whatever the outcome, so that a later tap can create a fresh post.
		checkPost = null;
		if (message != null) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
		// A null object means failure. A Status object is judged by its status string, and any
		// other object type produces only the message toast above.
		if (obj == null) {
			Toast.makeText(getActivity(), "确认比赛结果失败，请重新尝试！", Toast.LENGTH_LONG)
					.show();
		} else if(obj instanceof Status) {
			Status status = (Status) obj;
			if (status.getStatus().equals("success")) {
				Toast.makeText(getActivity(), "确认比赛结果成功！", Toast.LENGTH_LONG)
						.show();
				// Drops the drawer fragment's cached turn list before leaving for the schedule
				// fragment under the "schedule" tag.
				GameDrawerFragment.getInstance().turnInfos = null;
				((BaseGameActivity) getActivity()).switchFragment(
						new GameScheduleFragment(), "schedule", null);
			} else {
				Toast.makeText(getActivity(), "确认比赛结果失败，请重新尝试！",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases both the in-memory and cached images held by the loader that was created in
		// initView.
		if (imageLoader != null) {
			imageLoader.clearMemory();
			imageLoader.clearCache();
		}

	}

	@Override
	public void refreshActivity(Object object) {
		// Receives the dialog's signature as a Bitmap, and any other type fails the cast. The
		// bitmap is shown as the board's background and the placeholder text is cleared.
		bitmap = (Bitmap) object;
		Drawable draw = new BitmapDrawable(bitmap);
		signatureBoard.setBackgroundDrawable(draw);
		signatureBoard.setText("");
	}
}
