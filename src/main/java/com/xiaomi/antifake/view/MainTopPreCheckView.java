/*
 * Shows a header with a phone icon, a state label and a name label, plus two bar views that sweep
 * up and down while a check runs. The sweep loops back and forth: when one translate animation
 * ends, its listener starts the opposite one, as long as mStop is false. Setting mStop and
 * clearing the bar animations ends the loop. Text changes are staggered by posting hide and show
 * runnables to mHandler with fixed delays. Clicks on the icon are passed to an optional
 * OnDetatilConfigClickListener.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.antifake.utils.LogUtils;
import com.xiaomi.antifake3.R;

/**
 * Main top view for pre check.
 * 
 */
public class MainTopPreCheckView extends FrameLayout implements View.OnClickListener {
	protected static final String TAG = "MainTopPreCheckView";

	private Context mContext;
	
	private LinearLayout mPhoneIcon;
	private TextView mCheckState;
	private TextView mMobileName;
	
	private OnDetatilConfigClickListener mClickListener;
	private View iv_bottom_to_top;
	private View iv_top_to_bottom;
	private RelativeLayout container;
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}

	};
	
	/**
	 * Stop flag read by every animation end listener and by mStateShow; when true it breaks the
	 * up/down loop and selects the not-checked label text.
	 */
	private boolean mStop = false;
	
	/**
	 * Starts the upward sweep with a freshly loaded animation whose end hands off to
	 * fromTopToDown, joining the same loop that fromDownToUp drives.
	 */
	private Runnable mBottomToTopRunnable = new Runnable() {

		@Override
		public void run() {
			Animation dockAnim = AnimationUtils.loadAnimation(mContext, R.anim.translate_from_bottom_to_top);
			dockAnim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (!mStop) {
						fromTopToDown();
					}
				}
			});
			dockAnim.setFillAfter(true);
			iv_bottom_to_top.startAnimation(dockAnim);
		}
	};
	
	/**
	 * Attached once to the cached upward animation; on end it starts the downward sweep unless
	 * stopped.
	 */
	private Animation.AnimationListener fromDownToTopFinishedListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (!mStop) {
				fromTopToDown();
			}
		}
	};

	/**
	 * Mirror of the upward listener: when the downward sweep ends it starts the upward one again,
	 * closing the loop.
	 */
	private Animation.AnimationListener fromTopToDownFinishedListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (!mStop) {
				fromDownToUp();
			}
		}
	};

	/**
	 * Built lazily on first use and then reused, so the listener and fill settings are applied
	 * only once.
	 */
	private Animation fromDownToUpAnimation;
	Animation fromTopToDownAnimation;
	private Runnable mIconHide = new Runnable() {

		@Override
		public void run() {
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.virus_scan_text_hide);
			anim.setFillAfter(true);
			mPhoneIcon.startAnimation(anim);
		}
	};

	private Runnable mStateHide = new Runnable() {

		@Override
		public void run() {
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.virus_scan_text_hide);
			anim.setFillAfter(true);
			mCheckState.startAnimation(anim);
		}
	};

	private Runnable mDescHide = new Runnable() {

		@Override
		public void run() {
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.virus_scan_text_hide);
			anim.setFillAfter(true);
			mMobileName.startAnimation(anim);
		}
	};

	private Runnable mIconShow = new Runnable() {

		@Override
		public void run() {
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.virus_scan_text_show);
			anim.setFillAfter(true);
			mPhoneIcon.setVisibility(View.VISIBLE);
			mPhoneIcon.startAnimation(anim);
		}
	};

	/**
	 * The text is chosen when the runnable runs, not when it is posted, so a stop within the 500
	 * ms delay from startHideTextAnimation still shows the not-checked text.
	 */
	private Runnable mStateShow = new Runnable() {

		@Override
		public void run() {
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.virus_scan_text_show);
			anim.setFillAfter(true);
			if (mStop) {
				mCheckState.setText(R.string.mobile_is_not_check);
			} else {
				mCheckState.setText(R.string.mobile_checking);
			}
			mCheckState.startAnimation(anim);
		}
	};

	private Runnable mDescShow = new Runnable() {

		@Override
		public void run() {
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.virus_scan_text_show);
			anim.setFillAfter(true);
			mMobileName.startAnimation(anim);
		}
	};

	public MainTopPreCheckView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public MainTopPreCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	/**
	 * Inflated without a parent and then added, so the layout root becomes this FrameLayout's only
	 * child; the casts depend on the layout's view types.
	 */
	private void init() {
		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.merge_main_top_pre_check, null);
		container=(RelativeLayout)rootView.findViewById(R.id.container);
		mPhoneIcon = (LinearLayout) rootView.findViewById(R.id.iv_icon);
		mMobileName = (TextView) rootView.findViewById(R.id.tv_mobile_name);
		mCheckState = (TextView) rootView.findViewById(R.id.tv_check_state);
		iv_bottom_to_top=rootView.findViewById(R.id.iv_bottom_to_top);
		iv_top_to_bottom=rootView.findViewById(R.id.iv_top_to_bottom);
		mPhoneIcon.setOnClickListener(this);
		addView(rootView);
	}

	public void hide() {
	}

	public void show() {
	}

	
	public void setOnDetailConfigClickListener(
			OnDetatilConfigClickListener clickListener) {
		mClickListener = clickListener;
	}

	public void setCheckState(String mobileState) {
		mCheckState.setText(mobileState);
	}

	/**
	 * Timeline: the name hides at 0 ms, the state at 100 ms and the icon at 200 ms, then at 500 ms
	 * the state reappears with the checking text and the sweep starts. Icon clicks stay disabled
	 * throughout.
	 */
	public void startHideTextAnimation() {
		mStop = false;
		mPhoneIcon.setClickable(false);
		mHandler.postDelayed(mDescHide, 0);
		mHandler.postDelayed(mStateHide, 100);
		mHandler.postDelayed(mIconHide, 200);
		mHandler.postDelayed(mStateShow, 500);
		mHandler.postDelayed(mBottomToTopRunnable, 500);
	}

	/**
	 * Sets mStop first so the sweep ends after its current pass and mStateShow shows the
	 * not-checked text. The state hides at 0 ms, the icon shows at 500, the state at 600 and the
	 * name at 700. Only the pending sweep start is removed; other runnables from
	 * startHideTextAnimation still run in order.
	 */
	public void startShowTextAnimation() {
		mStop = true;
		mPhoneIcon.setClickable(true);
		mHandler.removeCallbacks(mBottomToTopRunnable);
		mHandler.postDelayed(mStateHide, 0);
		mHandler.postDelayed(mIconShow, 500);
		mHandler.postDelayed(mStateShow, 600);
		mHandler.postDelayed(mDescShow, 700);
	}
	
	public interface OnDetatilConfigClickListener {
		public void onClick();
	}

	@Override
	public void onClick(View v) {
		// Only mPhoneIcon registers this view as its click listener, and the id check limits
		// forwarding to it.
		if (v.getId() == R.id.iv_icon) {
			if (mClickListener != null) {
				mClickListener.onClick();
			}
		}
	}
	
	/**
	 * Fades the whole view out and fill-after keeps it transparent. Running bar animations are not
	 * cleared, so with mStop set the loop ends when the current pass finishes.
	 */
	public void startHideAnimation() {
		mPhoneIcon.setClickable(false);
		Animation dockAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_from_1_to_0);
		dockAnim.setFillAfter(true);
		mStop = true;
		startAnimation(dockAnim);
	}

	/**
	 * Makes the view visible before fading it in, resets the labels to the checking state, then
	 * restarts the sweep loop.
	 */
	public void startShowAnimation() {
		setVisibility(View.VISIBLE);
		mPhoneIcon.setClickable(true);
		Animation dockAnim = AnimationUtils.loadAnimation(mContext, R.anim.alpha_from_0_to_1);
		dockAnim.setFillAfter(true);
		hideIconAndDes();
		mStop = false;
		fromDownToUp();
		startAnimation(dockAnim);
	}
	
	/**
	 * Sets mStop before clearing both bars, so any end callback that follows will not restart the
	 * loop.
	 */
	public void stopScanningAnimation() {
		LogUtils.i(TAG, "################stopScanningAnimation");
		mStop = true;
		iv_bottom_to_top.clearAnimation();
		iv_top_to_bottom.clearAnimation();
	}

	public void startScanningAnimation() {
		mStop = false;
		fromDownToUp();
	}

	private void fromDownToUp() {
		if (fromDownToUpAnimation == null) {
			fromDownToUpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_from_bottom_to_top);
			fromDownToUpAnimation.setAnimationListener(fromDownToTopFinishedListener);
			fromDownToUpAnimation.setFillAfter(true);
		}
		// Clears any animation on the bar before starting the cached instance, so each call runs
		// the sweep again.
		iv_bottom_to_top.clearAnimation();
		iv_bottom_to_top.startAnimation(fromDownToUpAnimation);
	}

	private void fromTopToDown() {
		if (fromTopToDownAnimation == null) {
			fromTopToDownAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_from_top_to_bottom);
			fromTopToDownAnimation.setAnimationListener(fromTopToDownFinishedListener);
			fromTopToDownAnimation.setFillAfter(true);
		}
		iv_top_to_bottom.clearAnimation();
		iv_top_to_bottom.startAnimation(fromTopToDownAnimation);
	}

	/**
	 * The icon becomes INVISIBLE rather than GONE, so it keeps its space in the layout; it is also
	 * made unclickable until a show step enables it again.
	 */
	public void hideIconAndDes() {
		mPhoneIcon.setVisibility(View.INVISIBLE);
		mPhoneIcon.setClickable(false);
		mCheckState.setText(R.string.mobile_checking);
		mCheckState.setVisibility(View.VISIBLE);
	}
	
}
