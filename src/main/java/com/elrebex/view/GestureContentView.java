/*
 * Lays out nine node images as a 3×3 grid inside a square and stacks one GestureDrawline over the
 * whole square. The node list is shared with the drawline, which hit-tests and restyles the same
 * ImageViews. The host attaches the pad with setParentView and calls clearDrawlineState after a
 * callback to reset it. Measuring takes the smaller side of the offered space, so the pad stays
 * square.
 */
package com.elrebex.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrano.eshop.R;

import java.util.ArrayList;
import java.util.List;

/** The gesture password pad: 3×3 nodes on a square, with the GestureDrawline over them. */
public class GestureContentView extends ViewGroup {

	private final List<ImageView> nodes = new ArrayList<ImageView>();
	private final GestureDrawline drawline;

	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		super(context);
		for (int i = 0; i < 9; i++) {
			ImageView node = new ImageView(context);
			node.setImageResource(R.drawable.gesture_node_normal);
			nodes.add(node);
			addView(node);
		}
		drawline = new GestureDrawline(context, nodes, isVerify, passWord, callBack);
		addView(drawline);
	}

	public void setParentView(ViewGroup parent) {
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void clearDrawlineState(long delayTime) {
		drawline.clearDrawlineState(delayTime);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int side = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		// Each node gets exactly a third of the side; integer division drops the remainder, so a
		// 301px side gives 100px cells.
		int cell = MeasureSpec.makeMeasureSpec(side / 3, MeasureSpec.EXACTLY);
		for (ImageView node : nodes) {
			node.measure(cell, cell);
		}
		int all = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
		drawline.measure(all, all);
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = (r - l) / 3;
		// Each node is inset by a quarter of its cell on every side and fills the middle half. For
		// example, a 300px pad gives cell 100 and pad 25, placing index 4 at 125 to 175 on both
		// axes.
		int pad = cell / 4;
		for (int i = 0; i < nodes.size(); i++) {
			int x = i % 3 * cell;
			int y = i / 3 * cell;
			nodes.get(i).layout(x + pad, y + pad, x + cell - pad, y + cell - pad);
		}
		// Added last and laid over the full square from the origin, the drawline draws above the
		// nodes, and its coordinates match theirs.
		drawline.layout(0, 0, r - l, b - t);
	}
}
