/*
 * Shows a dialog about three fifths of the screen tall, holding a finger-drawing surface and three
 * buttons. onCreate sets up the window, puts a PaintView into the tablet_view frame and wires the
 * buttons. PaintView keeps finished strokes in an off-screen bitmap, paints that bitmap each frame
 * and draws the stroke still in progress on top of it. Confirming passes that bitmap object to
 * MyDialogListener.refreshActivity and dismisses, but only once something has been drawn. Clearing
 * repaints the bitmap white, and cancelling closes with nothing passed.
 */
package cn.alsavan.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.alsavan.activity.R;
import cn.alsavan.activity.util.MyDialogListener;

/**
 * Signature pad: the finger draws black strokes on white. 确定 hands the drawing (a Bitmap) to
 * the listener's refreshActivity and closes; 清除 starts again; 取消 closes without a result.
 */
public class WritePadDialog extends Dialog {

	private Context context;
	private MyDialogListener dialogListener;
	private PaintView mView;

	public WritePadDialog(Context context, MyDialogListener dialogListener) {
		super(context);
		this.context = context;
		this.dialogListener = dialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = getLayoutInflater().inflate(R.layout.write_pad, null);
		setContentView(view);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		// Width fills the screen and height is 3/5 of the screen height, so a 1920 px screen gives
		// 1152 px. The first bitmap is sized from the same figure, and onSizeChanged later
		// corrects it to the space the frame really gets.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height * 3 / 5);

		FrameLayout tablet_view = (FrameLayout) view.findViewById(R.id.tablet_view);
		mView = new PaintView(context, width, height * 3 / 5);
		tablet_view.addView(mView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mView.requestFocus();

		Button btnOk = (Button) view.findViewById(R.id.tablet_ok);
		btnOk.setText("确定");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any touch that reaches MOVE or UP sets drawn; until then the user gets a toast
				// and the dialog stays open.
				if (!mView.hasDrawn()) {
					Toast.makeText(context, "请先签名", Toast.LENGTH_SHORT).show();
					return;
				}
				// The bitmap handed over is the view's own cache object, not a copy.
				dialogListener.refreshActivity(mView.getCachebBitmap());
				dismiss();
			}
		});
		Button btnClear = (Button) view.findViewById(R.id.tablet_clear);
		btnClear.setText("清除");
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mView.clear();
			}
		});
		Button btnCancel = (Button) view.findViewById(R.id.tablet_cancel);
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	/**
	 * The drawing surface; strokes go into a bitmap the size of the view.
	 */
	class PaintView extends View {
		private Paint paint;
		/**
		 * Canvas over cachebBitmap; finished strokes are drawn through it so they persist between
		 * frames.
		 */
		private Canvas cacheCanvas;
		private Bitmap cachebBitmap;
		/**
		 * The stroke in progress, shown by onDraw and emptied when the finger lifts.
		 */
		private Path path;
		/**
		 * Last touch point; the next move curves from it.
		 */
		private float cur_x, cur_y;
		private boolean drawn;

		public PaintView(Context context, int width, int height) {
			super(context);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStrokeWidth(6);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setColor(Color.BLACK);
			path = new Path();
			// Math.max keeps both sides at least 1, since createBitmap refuses a zero size.
			newBitmap(Math.max(width, 1), Math.max(height, 1));
		}

		private void newBitmap(int width, int height) {
			cachebBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cachebBitmap);
			// A new ARGB bitmap starts transparent, so it is filled white to give a white page.
			cacheCanvas.drawColor(Color.WHITE);
		}

		public Bitmap getCachebBitmap() {
			return cachebBitmap;
		}

		public boolean hasDrawn() {
			return drawn;
		}

		public void clear() {
			path.reset();
			// Pixels are repainted white in place, so the same bitmap object stays in use.
			cacheCanvas.drawColor(Color.WHITE);
			drawn = false;
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// The bitmap follows the real size; what was drawn is kept.
			if (w > 0 && h > 0 && (w != cachebBitmap.getWidth() || h != cachebBitmap.getHeight())) {
				// Copying at 0,0 keeps strokes where they were: a smaller view crops the right and
				// bottom edges, and a larger one adds white there.
				Bitmap old = cachebBitmap;
				newBitmap(w, h);
				cacheCanvas.drawBitmap(old, 0, 0, null);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(cachebBitmap, 0, 0, null);
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				cur_x = x;
				cur_y = y;
				path.moveTo(cur_x, cur_y);
				break;
			case MotionEvent.ACTION_MOVE:
				// For smoothing, the previous point is the control point and the curve ends
				// halfway to the new one; moving from (10,10) to (20,30) ends the segment at
				// (15,20).
				path.quadTo(cur_x, cur_y, (x + cur_x) / 2, (y + cur_y) / 2);
				cur_x = x;
				cur_y = y;
				drawn = true;
				break;
			case MotionEvent.ACTION_UP:
				// Lifting closes the stroke at the finger, burns it into the bitmap and empties
				// the path, so onDraw only overlays a stroke that is still moving.
				path.lineTo(x, y);
				cacheCanvas.drawPath(path, paint);
				path.reset();
				drawn = true;
				break;
			}
			invalidate();
			// Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
			return true;
		}
	}
}
