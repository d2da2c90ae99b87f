/*
 * Tracks a finger over the shared node views. On down and move, each node containing the touch
 * point is appended once to drawn and switched to its pressed image. onDraw joins the centres of
 * the drawn nodes and adds a trailing line to the finger. On lift, the 1-based indices form a
 * code, and isVerify decides whether it goes to onGestureCodeInput or is compared with passWord.
 * The pad then ignores touches until clearDrawlineState runs.
 */
package com.elrebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.syrano.eshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The touch layer over the 3×3 gesture nodes: the nodes a finger passes are lit in order and
 * joined by lines; on lifting the finger, their numbers (1 to 9, row by row) are the code.
 */
public class GestureDrawline extends View {

	/**
	 * Exactly one of these methods is called per completed gesture, chosen by isVerify and, when
	 * verifying, by the comparison with passWord.
	 */
	public interface GestureCallBack {
		/** The code drawn, e.g. "12369". */
		void onGestureCodeInput(String inputCode);

		void checkedSuccess();

		void checkedFail();
	}

	private final List<ImageView> nodes;
	private final List<Integer> drawn = new ArrayList<Integer>();
	private final boolean isVerify;
	private final String passWord;
	private final GestureCallBack callBack;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float fingerX, fingerY;
	/**
	 * Set on each completed gesture and by clearDrawlineState. While it is true, touches are
	 * swallowed and no trailing line is drawn.
	 */
	private boolean locked;

	public GestureDrawline(Context context, List<ImageView> nodes, boolean isVerify, String passWord,
			GestureCallBack callBack) {
		super(context);
		this.nodes = nodes;
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
		paint.setStrokeWidth(8);
		paint.setColor(Color.rgb(0xD8, 0x1E, 0x5B));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (locked) {
			return true;
		}
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < nodes.size(); i++) {
				ImageView node = nodes.get(i);
				// contains(i) boxes i and compares by value, so a node joins only once. The node
				// bounds are in this view's coordinates because both views are laid out from the
				// same origin.
				if (!drawn.contains(i) && fingerX >= node.getLeft() && fingerX < node.getRight()
						&& fingerY >= node.getTop() && fingerY < node.getBottom()) {
					drawn.add(i);
					node.setImageResource(R.drawable.gesture_node_pressed);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// A lift that touched no node, such as a tap in a gap, neither locks the pad nor calls
			// back.
			if (!drawn.isEmpty()) {
				StringBuilder code = new StringBuilder();
				for (int i : drawn) {
					// Index 0 is appended as 1, so the top row followed by the right column
					// (indices 0,1,2,5,8) yields 12369.
					code.append(i + 1);
				}
				locked = true;
				if (!isVerify) {
					callBack.onGestureCodeInput(code.toString());
				} else if (code.toString().equals(passWord)) {
					callBack.checkedSuccess();
				} else {
					callBack.checkedFail();
				}
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 1; i < drawn.size(); i++) {
			ImageView a = nodes.get(drawn.get(i - 1));
			ImageView b = nodes.get(drawn.get(i));
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
		}
		if (!drawn.isEmpty() && !locked) {
			ImageView last = nodes.get(drawn.get(drawn.size() - 1));
			canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, paint);
		}
	}

	private static float centerX(View v) {
		return (v.getLeft() + v.getRight()) / 2f;
	}

	private static float centerY(View v) {
		return (v.getTop() + v.getBottom()) / 2f;
	}

	/** Shows the drawn nodes as wrong for delayTime ms (none when 0), then clears them for a new try. */
	public void clearDrawlineState(long delayTime) {
		locked = true;
		if (delayTime > 0) {
			for (int i : drawn) {
				nodes.get(i).setImageResource(R.drawable.gesture_node_wrong);
			}
		}
		// The reset is always posted, even with a delay of 0, so it runs after the current event.
		// Because locked blocks touches until then, drawn cannot change in between.
		postDelayed(new Runnable() {
			public void run() {
				for (int i : drawn) {
					nodes.get(i).setImageResource(R.drawable.gesture_node_normal);
				}
				drawn.clear();
				locked = false;
				invalidate();
			}
		}, delayTime);
	}
}
