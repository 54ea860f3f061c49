/*
 * Shows a download tip that grows in, falls from the middle of the content view toward the bottom,
 * pulses, slides down, then shrinks, fades and removes itself. show() adds a freshly inflated
 * layout to the activity's content view and posts startFlyAnimation. The end of that movement
 * starts runAnimationSet, whose listener removes the layout again. layoutView and flyingView are
 * shared by every step and reached through the static accessors by RemoveViewRunnable. A tap on
 * the tip removes it at once, and since all steps touch views, calls belong on the main thread.
 */
package app.resources;

import com.yt.videodownloader.allvideodownloader.R;
import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.DimensionUtils;

/**
 * 下载开始时在页面上显示的飞行提示动画
 */
public class DownloadFlyAnimator {
	/**
	 * Both stay null until createLayoutView runs. layoutView is the inflated root added to the
	 * content view and flyingView is the child that moves; removal nulls only layoutView.
	 */
	public View layoutView, flyingView;

	/**
	 * The static accessors let RemoveViewRunnable read and clear these fields.
	 */
	public static View getFlyingView(DownloadFlyAnimator animator) {
		return animator.flyingView;
	}

	public static View getLayoutView(DownloadFlyAnimator animator) {
		return animator.layoutView;
	}

	/**
	 * Returns the value it stores.
	 */
	public static View setLayoutView(DownloadFlyAnimator animator, View layoutView) {
		animator.layoutView = layoutView;
		return layoutView;
	}

	public static void playAnimationSet(DownloadFlyAnimator animator, ViewGroup container, Activity activity) {
		animator.runAnimationSet(container, activity);
	}

	/*play animation*/
	public final void startFlyAnimation(final Activity activity,final ViewGroup container){
		// A 400 ms grow from 10% to full size about the view's centre, running at the same time as
		// the movement below.
		final ScaleAnimation anim1 = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim1.setDuration(400);
		anim1.setInterpolator(new AccelerateInterpolator());
		flyingView.startAnimation(anim1);
		
		// x stays centred all the way because startX equals endX, while y falls to two tip heights
		// plus 20 dp above the bottom. Example: container 1080x1920, width 400, height 100, 20 dp
		// = 60 px gives x = 340 and y running from 910 to 1920 - 200 - 60 = 1660.
		final float width = flyingView.getMeasuredWidth();
		final float height = activity.getResources().getDimension(R.dimen.animation_view_height);
		final float startX = (container.getWidth() - width) / 2;
		final float endX = (container.getWidth() - width) / 2;
		final float startY = (container.getHeight() - height)/2;
		final float endY = container.getHeight()- height*2- DimensionUtils.dpToPx(activity, 20f);
		
        final ValueAnimator valueAnimator = new ValueAnimator();
        
        valueAnimator.setDuration(700);//set Duration
        final float incX = startX;
        final float incY = startY;
        // Only one object value is given; the evaluator below ignores its start and end arguments
        // and uses the captured coordinates instead.
        valueAnimator.setObjectValues(new PointF(startX, startY));//set start Position
        
		final LinearInterpolator li = new LinearInterpolator();
        valueAnimator.setInterpolator(li);//set Interpolator
        
        TypeEvaluator<PointF> typeEvaluator = new TypeEvaluator<PointF>() {

			// x moves linearly and y with fraction squared, so the fall speeds up. With the
			// numbers above, fraction 0.5 gives y = 910 + 750 * 0.25 = 1097.5.
			@Override
			public PointF evaluate(float fraction, PointF startValue,
					PointF endValue) {

				PointF pointF = new PointF();
				pointF.x = incX + (endX - incX)* fraction;
				float superFly = fraction*fraction;
				pointF.y = incY + (endY - incY)* superFly;
				return pointF;
			}

        	
        };
        
        valueAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				// Puts the tip at its start point before the first frame.
				flyingView.setX(startX);
	            flyingView.setY(startY);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// 结束动画或者清理动画
                flyingView.clearAnimation();
                try {
                	// Starts the second stage; any exception is only printed.
                	runAnimationSet(container,activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
                
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
        
        valueAnimator.setEvaluator(typeEvaluator);
        valueAnimator.start();
        // Copies each computed point onto the view's position.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				
				try {
					PointF pointF = (PointF)animation.getAnimatedValue();
					flyingView.setX(pointF.x);
                    flyingView.setY(pointF.y);
				} catch (Exception e) {
					e.printStackTrace();
				}
                
			}
        });
		
	}

	/**
	 * Second stage, 2200 ms in total. A 100 ms grow to 120% comes first. After 1000 ms the tip
	 * slides down by its own height over 800 ms, and from 1800 ms it shrinks to nothing while
	 * fading out over 400 ms. The set is built with a shared interpolator, so the set's
	 * interpolator applies to every child.
	 */
	public final void runAnimationSet(ViewGroup container,Activity activity) {
		//动画集合
		AnimationSet animationSet=new AnimationSet(true);
		ScaleAnimation scale = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		 		scale.setDuration(100);
		 		scale.setRepeatMode(Animation.REVERSE);
		 //画面位移动画
		 		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
		 		Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1F);
		 		translateAnimation.setStartOffset(1000);
		 		translateAnimation.setDuration(800);
		 		//缩放动画
		 		ScaleAnimation scale2 = new ScaleAnimation(1.0f,0.0f, 1.0f,0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		 		scale2.setStartOffset(1800);
		 		scale2.setDuration(400);
		 		scale2.setInterpolator(new AccelerateInterpolator());
		 		//淡出动画
		 		AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
		 		alpha.setStartOffset(1800);
		 		alpha.setDuration(400);	
		 		//添加四个动画进动画集合
		 		animationSet.addAnimation(scale);
		 		animationSet.addAnimation(translateAnimation);
		 		animationSet.addAnimation(scale2);
		 		animationSet.addAnimation(alpha);
		 		// When the whole set ends, the listener posts removal of the layout from the
		 		// container.
		 		animationSet.setAnimationListener(new RemoveViewOnEndListener(this,container));
		 		flyingView.startAnimation(animationSet);
	}

	//动画区域
	public final View createLayoutView(final Activity activity){
		// Inflates only when no layout is held; show() clears layoutView first, so every show gets
		// a new view.
		if(layoutView == null) {
			layoutView = activity.getLayoutInflater().inflate(R.layout.download_animation_layout, null);
			flyingView = layoutView.findViewById(ViewIds.flying_view);
			TextView textView = (TextView) flyingView.findViewById(ViewIds.download_click_tv);
			// 设置前景色
			setDownloadingText(activity, textView);
			// A tap ends the tip early. It stops the animation, drops the listener, removes the
			// layout from the activity's content view and nulls layoutView.
			flyingView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 结束动画或者清理动画
					flyingView.clearAnimation();
					// 清除监听器
					flyingView.setOnClickListener(null);
					((ViewGroup) activity.findViewById(android.R.id.content)).removeView(layoutView);
					// 清空动画布局
					layoutView = null;
				}
			});
		}
		
		return layoutView;
	}

	public final void setDownloadingText(Activity activity, TextView textView) {

		// The two strings are joined with a space, and everything from that space to the end is
		// coloured. Example: an 11-character notice plus a 13-character prompt colours indices 11
		// to 25.
		String downloading = activity.getString(StringResources.downloading_notice);
		String click = activity.getString(StringResources.click_to_view);
		String tip = downloading + " " + click;
		SpannableString sp = new SpannableString(tip);
		sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.download_clear_all_color)), downloading.length(), sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(sp);
	}

	/*外部直接使用的方法*/
	public void show(final Activity activity){
		// Any tip still held is stopped and removed first, so only one is on screen.
		final ViewGroup parent = (ViewGroup)activity.findViewById(android.R.id.content);
		
		if(layoutView!=null){
			flyingView.clearAnimation();
			parent.removeView(layoutView);
			layoutView = null;
		}
		
		// Posting defers the fly animation to a later pass of the main thread, after the new
		// layout has been added to the container.
		if(parent != null){
			parent.addView(createLayoutView(activity));
			parent.post(new Runnable() {
				@Override
				public void run() {
					runFlyAnimation(DownloadFlyAnimator.this, activity, parent);
				}
			});
		}
		
	}
	/**
	 * Static entry used by the posted runnable in show().
	 */
	public static void runFlyAnimation(DownloadFlyAnimator animator, Activity activity, ViewGroup parent) {
		animator.startFlyAnimation(activity, parent);
	}


}
