/*
 * Shows the details of the game currently held by GameDrawerFragment and adds a header button that
 * opens BaseGameActivity for that game. The game is read once in initView; if there is none, a
 * toast is shown, the fields stay empty, and the button only repeats the toast. Opening the game
 * requires a logged-in member; otherwise LoginActivity is started and this screen stays open.
 */
package com.dalsatec.hendry.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.hendry.R;
import com.dalsatec.hendry.app.MainApplication;
import com.dalsatec.hendry.entity.Games;
import com.dalsatec.hendry.widget.ModelActivity;

public class EventDetailActivity extends ModelActivity implements
		View.OnClickListener {

	private Games game;
	private TextView gameName;
	private TextView gameTime;
	private TextView applyTime;
	private TextView gameAddr;
	private TextView hostUnit;
	private TextView inquiries;
	private TextView applyCost;
	private TextView gameMembers;
	private TextView reward;
	private TextView event_detail_gamerule;
	private Button gotochecktable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.game_detail));
		setContentView(R.layout.event_detail_layout);
		findView();
		initView();
	}

	private void findView() {
		gameName = (TextView) findViewById(R.id.event_detail_name);
		gameTime = (TextView) findViewById(R.id.event_detail_gametime);
		applyTime = (TextView) findViewById(R.id.event_detail_applytime);
		gameAddr = (TextView) findViewById(R.id.event_detail_gameaddr);
		hostUnit = (TextView) findViewById(R.id.event_detail_hostunit);
		inquiries = (TextView) findViewById(R.id.event_detail_inquiries);
		applyCost = (TextView) findViewById(R.id.event_detail_applycost);
		gameMembers = (TextView) findViewById(R.id.event_detail_gamemembers);
		reward = (TextView) findViewById(R.id.event_detail_reward);
		event_detail_gamerule = (TextView) findViewById(R.id.event_detail_gamerule);
		gotochecktable = getButton(R.drawable.icon_filter);
		gotochecktable.setText("签表");
		gotochecktable.setTextColor(Color.WHITE);
		gotochecktable.setOnClickListener(this);
	}

	private void initView() {
		if (GameDrawerFragment.getInstance().game == null) {
			Toast.makeText(EventDetailActivity.this, "获取当前赛事失败！",
					Toast.LENGTH_LONG).show();
			return;
		} else {
			// The game is kept in a field so that onClick can check it and write it back.
			game = GameDrawerFragment.getInstance().game;
			// All the setters share one try block, so an exception from any getter leaves the
			// fields after it unset and is only logged.
			try {
				gameName.setText(game.getGameTitle());
				applyTime.setText("截止至" + game.getSignedDate());
				gameTime.setText(game.getStartDate());
				// A null place adds nothing, so only the address is shown; address "A" with place
				// "B" shows "AB".
				gameAddr.setText(game.getAddress()
						+ (game.getPlace() != null ? game.getPlace().getName() : ""));
				applyCost.setText(game.getPrice() + "元/人");
				gameMembers.setText(game.getLimit() + "人");
				hostUnit.setText(game.getOrganizers());
				inquiries.setText(game.getTel());
				// Rules and award are rendered as HTML, and null becomes an empty string before
				// parsing.
				event_detail_gamerule.setText(Html.fromHtml(game.getRules() != null ? game.getRules() : ""));
				reward.setText(Html.fromHtml(game.getAward() != null ? game.getAward() : ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only clicks from views with id R.id.btnInfo are acted on.
		switch (v.getId()) {
		case R.id.btnInfo: {
			if (game == null) {
				Toast.makeText(EventDetailActivity.this, "获取当前赛事失败！",
						Toast.LENGTH_LONG).show();
				break;
			}
			if (MainApplication.getInstance().getMember() != null) {
				// The game is written back to GameDrawerFragment, its id and the member's id are
				// passed as extras, and then this screen finishes, so going back skips it.
				GameDrawerFragment.getInstance().game = game;
				Intent intent = new Intent(EventDetailActivity.this,
						BaseGameActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("from", "eventdetail");
				bundle.putLong("matchId", game.getId());
				bundle.putLong("memberId", MainApplication.getInstance().getMember().getMemberId());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(EventDetailActivity.this, "您还未登陆，请先登陆",
						Toast.LENGTH_LONG).show();
				startActivity(new Intent(EventDetailActivity.this,
						LoginActivity.class));
			}
			break;
		}
		}
	}

}
