// Adds pinch, double-tap zoom and panning to an ImageView through its image matrix, and reports taps.
package com.fenlario.common.ui.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * The picture is drawn through baseMatrix, which fits it to the view, followed by suppMatrix,
 * which holds the user's zoom and pan. Every change goes through applyMatrix, which clamps the
 * result and pushes drawMatrix to the view. The zoom level is suppMatrix's scale: 1 is the fitted
 * size and MAX_SCALE the largest.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /** Tap on the picture; x and y are fractions (0..1) of the picture's width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /** Tap anywhere on the view outside the picture; x and y are view coordinates. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView imageView;
    /**
     * Fit-centre of the drawable into the padded view area; it is rebuilt only in update.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Only uniform scales and translations are posted, so its x scale alone gives the zoom level.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Product of the two matrices; it also maps the drawable bounds in getDisplayRect.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array for getScale, reused on every call.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Example: at scale 2.5, a pinch factor of 1.5 asks for 3.75. That is clamped to
                // 3, so the factor applied becomes 3 / 2.5 = 1.2. The lower clamp at 1 keeps the
                // picture from shrinking below the fitted size.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted size drags do nothing here, and the parent may still intercept
                // them, for example to change page.
                if (getScale() > 1f) {
                    // keep the gesture away from a paging parent while the picture is zoomed in
                    imageView.getParent().requestDisallowInterceptTouchEvent(true);
                    // The scroll distance is the previous position minus the current one, so it is
                    // negated to move the picture with the finger.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoom above the fitted size goes back to 1; otherwise it goes to 2 around the tap
                // point. Dividing by the current scale makes the target absolute: at 2.5 the
                // factor is 0.4.
                float target = getScale() > 1f ? 1f : DOUBLE_TAP_SCALE;
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Example: the picture is shown from x 100 with width 400, and a tap at x 300
                // reports 0.5.
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (photoTapListener != null) {
                        photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
                                (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    }
                } else if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Fires the view's long-click listener, which would otherwise never see the
                // events, because onTouch consumes all of them.
                PhotoViewAttacher.this.imageView.performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each new gesture lets the parent intercept again, until a scroll while zoomed in
        // disallows it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Consuming every event keeps the view's own click handling from running, so taps arrive
        // only through the two listeners.
        return true;
    }

    /**
     * Fits the current picture into the view again and drops any zoom; call when the picture or
     * the view size changes.
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, a zero-sized view or an unknown intrinsic size, the base matrix stays
        // identity.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Picture bounds in view coordinates as currently drawn; null when there is no drawable.
     */
    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Keeps the picture centred when smaller than the view and its edges on screen when larger. */
    private void applyMatrix() {
        // The matrices are composed twice. The first pass measures where the picture lands; the
        // correction is then added to suppMatrix so that it carries into later gestures, and the
        // second pass draws with it.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = fix(rect.left, rect.right, imageView.getWidth());
            float dy = fix(rect.top, rect.bottom, imageView.getHeight());
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    /**
     * Per axis. Example with view size 1000: a picture from 100 to 700 is smaller, giving (1000 -
     * 600) / 2 - 100 = 100, which centres it at 200 to 800. A larger one starting at 50 gets -50,
     * pinning its start to 0. One spanning -800 to 700 gets 300, pinning its end to 1000.
     */
    private static float fix(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
