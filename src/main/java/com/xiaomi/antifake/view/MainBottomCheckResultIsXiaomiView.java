/*
 * Bottom panel that shows a device's model, production time, purchase channel and service record,
 * with a check-again button. The panel slides in and out with the dock animations, and button
 * clicks and animation ends go to two separate optional listeners. After the slide-out ends, it
 * waits a delay taken from a string resource before reporting onHideAnimationEnd. That report goes
 * through mDelayedRunnable posted on mHandler.
 */
package com.xiaomi.antifake.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.antifake.utils.LogUtils;
import com.xiaomi.antifake3.R;

public class MainBottomCheckResultIsXiaomiView extends FrameLayout implements View.OnClickListener {
	protected static final String TAG = "MainBottomCheckResultIsXiaomiView";

	private TextView mModel;
	private TextView mProduceTime;
	private TextView mBuyChannel;
	private TextView mServiceRecord;
	private Button mStartCheck;

	/**
	 * Used only to post mDelayedRunnable; the no-argument constructor binds it to the looper of
	 * the thread that builds the view.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	/*
	 * when animation finished, use this runnable start a new action
	 */
	private Runnable mDelayedRunnable = new Runnable() {

		@Override
		public void run() {
			// The listener is read when the runnable runs, so one set during the delay still
			// receives the callback.
			if (mAnimationFinished != null) {
				mAnimationFinished.onHideAnimationEnd();
			}
		}
	};

	private Context mContext;

	private OnCheckAgainClickListener mOnCheckAgainClickListener;
	private OnAnimationFinishedListener mAnimationFinished;

	public MainBottomCheckResultIsXiaomiView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public MainBottomCheckResultIsXiaomiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		// Inflated with no parent, then added as this frame's child so the lookups below work
		// before attachment.
		View rootView = mLayoutInflater.inflate(
				R.layout.merge_main_bottom_check_result_is_xiaomi, null);

		mModel = (TextView) rootView.findViewById(R.id.tv_model);
		mProduceTime = (TextView) rootView.findViewById(R.id.tv_produce_time);
		mBuyChannel = (TextView) rootView.findViewById(R.id.tv_buy_channel);
		mServiceRecord = (TextView) rootView
				.findViewById(R.id.tv_service_record);
		mStartCheck = (Button) rootView.findViewById(R.id.bt_check_again);
		mStartCheck.setOnClickListener(this);

		addView(rootView);
	}

	/**
	 * Each text setter relies on init having bound its view, which both constructors do.
	 */
	public void setModel(String model) {
		mModel.setText(model);
	}

	public void setProduceTime(String produceTime) {
		mProduceTime.setText(produceTime);
	}

	public void setBuyChannel(String buyChannel) {
		mBuyChannel.setText(buyChannel);
	}

	public void setServiceRecord(String serviceRecord) {
		mServiceRecord.setText(serviceRecord);
	}

	public void setOnCheckAgainListener(
			OnCheckAgainClickListener onCheckAgainClickListener) {
		mOnCheckAgainClickListener = onCheckAgainClickListener;
	}

	public interface OnCheckAgainClickListener {
		void onCheckAgainClick();
	}

	@Override
	public void onClick(View v) {
		// Only a click on the check-again button with a listener set is forwarded; anything else
		// is ignored.
		if (v.getId() == R.id.bt_check_again
				&& mOnCheckAgainClickListener != null) {
			mOnCheckAgainClickListener.onCheckAgainClick();
		}
	}

	public void setOnAnimationFinishedListener(OnAnimationFinishedListener listener) {
		this.mAnimationFinished = listener;
	}

	public interface OnAnimationFinishedListener {
		void onShowAnimationEnd();
		void onHideAnimationEnd();
	}

	/*
	 * animation
	 */
	public void startHideAnimation() {
		// A new animation is loaded on every call, and the button stops taking clicks as soon as
		// the slide-out starts.
		Animation dockAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.dockbar_hide);
		dockAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				mStartCheck.setClickable(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LogUtils.i(TAG, "hide--onAnimationEnd--");
				// The delay is the resource string parsed as milliseconds, so a non-numeric value
				// makes Long.parseLong throw a NumberFormatException. Example: a value of 300
				// reports the hide 300 ms after the slide-out finishes.
				mHandler.postDelayed(mDelayedRunnable, Long
						.parseLong(mContext
								.getString(R.string.bottom_animation_interval_time)));
			}
		});
		// Fill-after keeps the panel at the hide end position, since visibility is not changed.
		dockAnim.setFillAfter(true);
		this.startAnimation(dockAnim);
	}

	public void startShowAnimation() {
		// Made visible before the slide-in so the animation can be drawn.
		setVisibility(View.VISIBLE);
		Animation dockAnimShow = AnimationUtils.loadAnimation(mContext,
				R.anim.dockbar_show);
		dockAnimShow.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LogUtils.i(TAG, "show--onAnimationEnd--");
				// Re-enabled only here, once the panel has fully slid in.
				mStartCheck.setClickable(true);
				if(mAnimationFinished != null) {
					mAnimationFinished.onShowAnimationEnd();
				}
			}
		});
		dockAnimShow.setFillAfter(true);
		startAnimation(dockAnimShow);
	}
}
