/*
 * Plays a show animation and, optionally, a hide animation on one view, using two animations
 * loaded once at construction. startAnimation plays the show animation. When it ends, the view is
 * set VISIBLE and, if auto-hide is on, the hide animation starts; when that ends, the view is set
 * INVISIBLE. The duration is fixed at construction, while the auto-hide flag and the delay are
 * read later, when the show animation ends.
 */
package com.dalsatec.hendry.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalsatec.hendry.R;

public class AnimationForFadeOut {
	private Context context;
	private View view;
	private Animation showAnimation , disappearAnimation;
	/**
	 * Shared by both animations. The two-argument constructor keeps this 2000 ms default.
	 */
	private int duration_ms = 2000;
	private int delay_ms = 0;
	private Boolean isAutoHide = false;
	
	public AnimationForFadeOut(Context context, View view){
		this.context = context;
		this.view = view;
		
		init();
	}
	
	public AnimationForFadeOut(Context context, View view, int ms){
		this.context = context;
		this.view = view;
		duration_ms = ms;
		
		init();
	}
	
	/**
	 * Must run after duration_ms is set, because the duration is copied into each animation here.
	 * delay_ms is still 0 at this point, so the show animation never gets a start offset, even if
	 * setDelay is called later.
	 */
	private void init(){
		showAnimation = AnimationUtils.loadAnimation(context, R.anim.webview_btn_show);
		showAnimation.setDuration(duration_ms);
		showAnimation.setStartOffset(delay_ms);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.VISIBLE);
				if(isAutoHide){
					// The delay is applied only now, when the show animation ends. That is why a
					// setDelay call made after construction still delays the hide step.
					disappearAnimation.setStartOffset(delay_ms);
					endAnimation();
				}
			}
		});
		
		disappearAnimation = AnimationUtils.loadAnimation(context, R.anim.webview_btn_disappear);
		disappearAnimation.setDuration(duration_ms);
		disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	public void startAnimation(){
		view.startAnimation(showAnimation);
	}
	
	public void endAnimation(){
		view.startAnimation(disappearAnimation);
	}
	
	/**
	 * Read in the show animation's end listener, so it can be changed at any time before the show
	 * animation finishes.
	 */
	public void setAutoHide(Boolean isAutoHide){
		this.isAutoHide = isAutoHide;
	}
	
	public void setDelay(int ms){
		this.delay_ms = ms;
	}
}
