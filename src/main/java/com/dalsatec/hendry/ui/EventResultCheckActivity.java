/*
 * Shows one game turn's result for checking: both players' names, avatars and points, a win or
 * lose badge, and the game title from GameDrawerFragment. onCreate sets the layout, findView binds
 * the views and attaches the confirm button listener, and initView then fills them from the
 * EventTurnInfo passed as the "turninfo" extra. The game title is set only when GameDrawerFragment
 * holds a game.
 */
package com.dalsatec.hendry.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.asynctask.GameResultCheckPost;
import com.dalsatec.hendry.entity.EventTurnInfo;
import com.dalsatec.hendry.utils.ImageLoader;
import com.dalsatec.hendry.utils.OnAsyncTaskUpdateListener;
import com.dalsatec.hendry.widget.SignatureBoardView;

public class EventResultCheckActivity extends BaseGameActivity  implements OnAsyncTaskUpdateListener,  View.OnClickListener {

	private TextView gameTitle, myName, opponentName, gameScore, gameResult,
            gameConfirm;
	private ImageView myAvatar, opponentAvatar;
	private SignatureBoardView  signatureBoard;
	private EventTurnInfo turnInfo;
    private Button confirmBtn;
    private GameResultCheckPost checkPost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_event_result_layout);
		findView();
		initView();

	}

	private void findView() {

		gameTitle = (TextView) findViewById(R.id.game_tv_title);
		myName = (TextView) findViewById(R.id.game_tv_name_me);
		opponentName = (TextView) findViewById(R.id.game_tv_name_opponent);
		gameScore = (TextView) findViewById(R.id.game_tv_score);
		gameResult = (TextView) findViewById(R.id.game_tv_result);
        gameConfirm = (TextView) findViewById(R.id.game_tv_confirm);
		// The confirm label starts hidden.
		gameConfirm.setVisibility(View.GONE);
		myAvatar = (ImageView) findViewById(R.id.game_iv_avatar_me);
		opponentAvatar = (ImageView) findViewById(R.id.game_iv_avatar_opponent);
		signatureBoard = (SignatureBoardView) findViewById(R.id.player_signature);
        confirmBtn = (Button) findViewById(R.id.check_sure_btn);
        confirmBtn.setOnClickListener(this);
	}

	private void initView() {
		// turnInfo is set only when the extra exists, and the lines below read it, so callers must
		// pass it.
		if (getIntent().getExtras().getSerializable("turninfo") != null) {
			turnInfo = (EventTurnInfo) getIntent().getExtras().getSerializable(
					"turninfo");
		}
		if(GameDrawerFragment.getInstance().game!=null){
			gameTitle.setText(GameDrawerFragment.getInstance().game.getGameTitle());
		}
		new ImageLoader(this).setBackgroup(turnInfo.getPic(), myAvatar);
		new ImageLoader(this).setBackgroup(turnInfo.getVsPic(), opponentAvatar);
		myName.setText(turnInfo.getName());
		opponentName.setText(turnInfo.getVsName());
		// Points are joined with a space, so 3 and 1 display as "3 1".
		gameScore.setText(turnInfo.getPoint() + " " + turnInfo.getVsPoint());
		// A result of "1" shows the win badge, any other non-empty result shows the lose badge,
		// and null or empty shows no badge.
		if (turnInfo.getResult() != null && !"".equals(turnInfo.getResult())) {
			if (turnInfo.getResult().equals("1")) {
				gameResult.setBackgroundResource(R.drawable.icon_win);
			} else {
				gameResult.setBackgroundResource(R.drawable.icon_lose);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	    default:
	    	break;
		}

	}

    @Override
    public void getData(Object obj, String message) {
    }

}
