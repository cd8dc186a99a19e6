package com.xiaomi.antifake.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.antifake3.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private static final int BLUE = 0xff1e88e5;
	private static final int GREEN = 0xff43a047;
	private static final int RED = 0xffe53935;
	private static final int GREY = 0xff9e9e9e;

	private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

	private static int color(android.view.View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void theBackgroundFadesToTheColourOfEachStatus() {
		mActivity.setContentView(R.layout.activity_main);
		AnimationContentView bg = (AnimationContentView) mActivity.findViewById(R.id.rl_bg);
		ImageView back = (ImageView) mActivity.findViewById(R.id.backgroundView);
		ImageView front = (ImageView) mActivity.findViewById(R.id.foregroundView);
		int[] colors = { BLUE, GREEN, BLUE, BLUE, RED, BLUE, RED, GREEN };
		for (int status = 1; status < colors.length; status++) {
			ImageView shown = front.getAlpha() == 1f ? back : front;
			bg.toggleBackgroundDrawable(status);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			assertEquals(colors[status], color(shown));
			assertEquals(1f, shown.getAlpha(), 0f);
			assertEquals(0f, (shown == back ? front : back).getAlpha(), 0f);
		}
	}

	@Test
	public void theDeviceIconShowsAgainWhenACheckIsCancelled() {
		MainTopPreCheckView top = new MainTopPreCheckView(mActivity);
		top.startShowAnimation();
		top.startShowTextAnimation();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals(View.VISIBLE, top.findViewById(R.id.iv_icon).getVisibility());
	}

	@Test
	public void theWebResultPaneTellsWhenItIsHidden() {
		MainBottomCheckResultInWeb web = new MainBottomCheckResultInWeb(mActivity);
		mActivity.setContentView(web);
		boolean[] hidden = { false };
		web.setOnAnimationFinishedListener(new MainBottomCheckResultInWeb.OnAnimationFinishedListener() {
			public void onShowAnimationEnd() {
			}

			public void onHideAnimationEnd() {
				hidden[0] = true;
			}
		});
		web.startHideAnimation();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(hidden[0]);
	}

	@Test
	public void eachCheckingStepIsMarkedByItsOutcome() {
		MainBottomCheckingView checking = new MainBottomCheckingView(mActivity);
		TextView hardware = (TextView) checking.findViewById(R.id.tv_hardware_compare);
		TextView performance = (TextView) checking.findViewById(R.id.tv_performance_compare);
		TextView order = (TextView) checking.findViewById(R.id.tv_order_check);
		checking.finish(1, false);
		assertEquals(RED, hardware.getCurrentTextColor());
		assertFalse(checking.findViewById(R.id.iv_direction_first).isSelected());
		checking.finish(2, true);
		assertEquals(BLUE, performance.getCurrentTextColor());
		assertTrue(checking.findViewById(R.id.iv_direction_second).isSelected());
		checking.finish(3, false);
		assertEquals(RED, order.getCurrentTextColor());
		assertEquals(RED, ((GradientDrawable) ((ImageView) checking.findViewById(R.id.iv_order_check)).getDrawable()).getColor().getDefaultColor());
		checking.finish(4, true);
		assertEquals(RED, order.getCurrentTextColor());
		checking.resetState();
		assertEquals(GREY, hardware.getCurrentTextColor());
		assertFalse(checking.findViewById(R.id.iv_direction_second).isSelected());
	}
}
