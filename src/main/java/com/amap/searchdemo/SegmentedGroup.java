/*
 * Turns a RadioGroup into a segmented control by restyling every child button. refreshChildren
 * runs after inflation and after each tint change. It gives each child a text ColorStateList and a
 * checked/unchecked StateListDrawable whose corners depend on the child's position and the group's
 * orientation. It also pulls each child except the last back by the stroke width so that
 * neighbouring borders overlap. CornerHelper precomputes the radius arrays and remembers the last
 * (count, index) pair it resolved.
 */
package com.amap.searchdemo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.renvenix.buhuoapp.R;

public class SegmentedGroup extends RadioGroup {
	public Resources resources;
	public int tintColor;
	public int checkedTextColor = Color.WHITE;
	public int strokeWidth;
	public Float cornerRadius;
	
	public CornerHelper cornerHelper;
	public SegmentedGroup(Context context) {
		super(context);
		resources = this.getResources();
		tintColor = resources.getColor(R.color.radio_button_selected_color);
		strokeWidth = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);
		cornerRadius = getResources().getDimension(R.dimen.radio_button_conner_radius);
		// This constructor reads no XML attributes, so all styling comes from the resource
		// defaults.
		cornerHelper = new CornerHelper(cornerRadius);
	}
	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.resources = this.getResources();
		this.tintColor = this.resources.getColor(R.color.radio_button_selected_color);
		this.strokeWidth = (int) getResources().getDimension(R.dimen.radio_button_stroke_border);
		this.cornerRadius = getResources().getDimension(R.dimen.radio_button_conner_radius);
		// Attributes are read after the defaults are set so they can override them, and
		// CornerHelper is built afterwards so it sees the XML radius.
		this.loadAttributes(attrs);

		this.cornerHelper = new CornerHelper(cornerRadius);
	}
	public final void loadAttributes(AttributeSet attrs) {
		TypedArray arr = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SegmentedGroup, 0, 0);
		try {
			// Each attribute falls back to the same resource default used above; the TypedArray is
			// recycled in finally even if a read throws.
			this.strokeWidth = (int) arr.getDimension(R.styleable.SegmentedGroup_sc_border_width, getResources().getDimension(R.dimen.radio_button_stroke_border));
			this.cornerRadius = arr.getDimension(R.styleable.SegmentedGroup_sc_corner_radius,  getResources().getDimension(R.dimen.radio_button_conner_radius));
			this.tintColor = arr.getColor(R.styleable.SegmentedGroup_sc_tint_color, getResources().getColor(R.color.radio_button_selected_color));
			this.checkedTextColor = arr.getColor(R.styleable.SegmentedGroup_sc_checked_text_color, getResources().getColor(android.R.color.white));
		} finally {
			arr.recycle();
		}
	}

	/**
	 * Every child must be a Button with RadioGroup.LayoutParams, because styleChild and the cast
	 * below assume both.
	 */
	public void refreshChildren()
	{
		int childCount = super.getChildCount();

		for (int i = 0; i < childCount; i++)
		{
			View view = getChildAt(i);
			styleChild(view);

			// The last child keeps its layout params; only earlier children get the overlap
			// margin.
			if (i == childCount-1) break;

			LayoutParams params = (LayoutParams) view.getLayoutParams();
			// Only width, height and weight are copied, so the child's other margins are replaced.
			LayoutParams newParams = new LayoutParams(params.width, params.height, params.weight);
			if(getOrientation() == HORIZONTAL)
			{
				// With strokeWidth 2 this gives margins (0,0,-2,0), so the next segment's left
				// border sits over this one's right border.
				newParams.setMargins(0, 0, -strokeWidth, 0);
			}
			else
			{
				newParams.setMargins(0, 0, 0, -strokeWidth);
			}
			view.setLayoutParams(newParams);
		}
	}

	/**
	 * Arrays use GradientDrawable's order: x/y pairs for top-left, top-right, bottom-right and
	 * bottom-left.
	 */
	public class CornerHelper {
		public float radius;
		public float[] cornerRadii;
		public CornerHelper(float radius) {
			this.radius = radius;
			// minRadius is a field initializer, so it is already computed when this constructor
			// body runs.
			this.leftRoundedRadii = new float[] { radius, radius, minRadius, minRadius, minRadius, minRadius, radius, radius };
			this.rightRoundedRadii = new float[] { minRadius, minRadius, radius, radius, radius, radius, minRadius, minRadius };
			this.squareRadii = new float[] { minRadius, minRadius, minRadius, minRadius, minRadius, minRadius, minRadius, minRadius };
			this.allRoundedRadii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
			// The first and last arrays round the top or bottom pair of corners, for vertical
			// groups.
			this.firstRoundedRadii = new float[] { radius, radius, radius, radius, minRadius, minRadius, minRadius, minRadius };
			this.lastRoundedRadii = new float[] { minRadius, minRadius, minRadius, minRadius, radius, radius, radius, radius };
		}
		public final int indexOfChild(View child) {
			return SegmentedGroup.this.indexOfChild(child);
		}
		public float[] getCornerRadii(View child) {
			updateCorners(childCount(), indexOfChild(child));
			return cornerRadii;
		}
		public final int childCount() {
			return SegmentedGroup.this.getChildCount();
		}
		public int lastCount = -1;
		public int lastIndex = -1;
		/**
		 * With count 3 in a horizontal group, index 0 gets leftRoundedRadii, index 1 squareRadii
		 * and index 2 rightRoundedRadii; with count 1 every corner is rounded.
		 */
		public final void updateCorners(int count, int index) {
			if (lastCount == count && lastIndex == index) {
				return;
			}
			lastCount = count;
			lastIndex = index;
			if (count == 1) {
				cornerRadii = allRoundedRadii;
			} else if (index == 0) {
				cornerRadii = getOrientation() == HORIZONTAL ? leftRoundedRadii : firstRoundedRadii;
			} else if (index == count-1) {
				cornerRadii = getOrientation() == HORIZONTAL ? rightRoundedRadii : lastRoundedRadii;
			} else {
				cornerRadii = squareRadii;
			}
		}
		/**
		 * 0.1dp converted to pixels, used for corners meant to look square instead of a zero
		 * radius.
		 */
		public final float minRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.1f, SegmentedGroup.this.getResources().getDisplayMetrics());
		public final float[] leftRoundedRadii;
		public final float[] rightRoundedRadii;
		public final float[] squareRadii;
		public final float[] allRoundedRadii;
		public final float[] firstRoundedRadii;
		public final float[] lastRoundedRadii;

		public int checkedDrawableRes() {
			return R.drawable.radio_checked;
		}

		public int uncheckedDrawableRes() {
			return R.drawable.radio_unchecked;
		}

	}

	/**
	 * The child must be a Button, and both drawable resources must inflate to GradientDrawable for
	 * these casts to hold.
	 */
	@SuppressWarnings("deprecation")
	public final void styleChild(View child) {

		int checked = cornerHelper.checkedDrawableRes();
		int unchecked = cornerHelper.uncheckedDrawableRes();
		// Pressed text is gray. Otherwise unchecked text uses the tint and checked text uses
		// checkedTextColor, to contrast with the tint-filled checked background.
		ColorStateList textColors = new ColorStateList(
				new int[][]{
						new int[]{android.R.attr.state_pressed},
						new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked},
						new int[]{-android.R.attr.state_pressed, android.R.attr.state_checked}
				},
				new int[]{
						Color.GRAY,
						tintColor,
						checkedTextColor
				});
		((Button)child).setTextColor(textColors);


		// mutate() gives each child its own drawable state, so setting colour and radii does not
		// change other users of the same resource.
		Drawable checkedDrawable = resources.getDrawable(checked).mutate();
		Drawable uncheckedDrawable = resources.getDrawable(unchecked).mutate();

		((GradientDrawable) checkedDrawable).setColor(tintColor);
		((GradientDrawable) checkedDrawable).setStroke(strokeWidth, tintColor);
		((GradientDrawable) uncheckedDrawable).setStroke(strokeWidth, tintColor);

		((GradientDrawable) checkedDrawable).setCornerRadii(cornerHelper.getCornerRadii(child));
		((GradientDrawable) uncheckedDrawable).setCornerRadii(cornerHelper.getCornerRadii(child));

		StateListDrawable stateListDrawable = new StateListDrawable();

		// The two state sets exclude each other, so exactly one drawable matches whatever the
		// checked state is.
		stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, uncheckedDrawable);
		stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);

		// setBackground exists only from API 16; older versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			child.setBackground(stateListDrawable);
		} else {
			child.setBackgroundDrawable(stateListDrawable);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Children declared in XML only exist once inflation has finished, so styling happens
		// here.
		refreshChildren();
	}

	/**
	 * Both setters restyle every child at once, and each one rebuilds all the drawables.
	 */
	public void setTintColor(int tintColor) {
		this.tintColor = tintColor;
		refreshChildren();
	}

	public void setTintColor(int tintColor, int checkedTextColor) {
		this.tintColor = tintColor;
		this.checkedTextColor = checkedTextColor;
		refreshChildren();
	}
}
