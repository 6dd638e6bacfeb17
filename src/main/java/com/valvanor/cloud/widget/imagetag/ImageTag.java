/*
 * A tag view drawn over an image. It holds two child tag views, and directionChange keeps one
 * visible for the current side, left or right. The constructor wires click and long-click handlers
 * on both children. In show mode, clicks only log and long-clicks are not consumed. In other
 * modes, tapping the dot flips the side and moves the entity's horizontal anchor, and a long-press
 * opens a dialog whose second choice removes the tag through the layout given by setTagLayout. The
 * entity's direction string and percentX are changed in place on the shared object.
 */
package com.valvanor.cloud.widget.imagetag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import com.valvanor.cloud.R;
import com.valvanor.cloud.model.FreshModels;

import timber.log.Timber;

public class ImageTag extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    Context mContext;

    ImageTagLayout mTagLayout;
    private String label;
    private Direction direction = Direction.Left;
    TagLeft mTagLeft;
    TagRight mTagRight;

    private FreshModels.Label mTagEntity;

    ImageTagLayout.Mode mMode = ImageTagLayout.Mode.show;

    /**
     * Static, so shared by every instance; these defaults apply only until the first constructor
     * runs.
     */
    private static int viewWidth = 180;
    private static int viewHeight = 50;

    public ImageTag(Context context) {
        this(context, Direction.Left);
    }

    public ImageTag(Context context, Direction direction) {
        this(context, direction, ImageTagLayout.Mode.show, null);
    }

    public ImageTag(Context context, Direction direction, ImageTagLayout.Mode mode ,FreshModels.Label tagEntity) {
        super(context);
        mContext = context;
        this.direction = direction;
        mTagEntity = tagEntity;
        mMode = mode;
        // Each construction overwrites the shared static sizes from dimension resources, so
        // getViewWidth and getViewHeight report the pixel values read by the most recent tag.
        viewWidth = getResources().getDimensionPixelSize(R.dimen.fresh_tag_min_width);
        viewHeight = getResources().getDimensionPixelSize(R.dimen.fresh_tag_min_height);
        Timber.e("tag>> viewWidth:" + viewWidth + "  viewHeight:" + viewHeight);
        mTagLeft = new TagLeft(context);
        mTagRight = new TagRight(context);
        // Both children get the same listeners, so the handlers work whichever side is currently
        // visible.
        mTagLeft.getDotWrapper().setOnClickListener(this);
        mTagRight.getDotWrapper().setOnClickListener(this);
        mTagLeft.getTextLabel().setOnLongClickListener(this);
        mTagRight.getTextLabel().setOnLongClickListener(this);
        mTagLeft.getDotWrapper().setOnLongClickListener(this);
        mTagRight.getDotWrapper().setOnLongClickListener(this);
        addView(mTagLeft);
        addView(mTagRight);
        // Applies the initial side and, when an entity was passed, writes that side into it.
        directionChange();
    }

    @Override
    public void onClick(View v) {
        // The edit branch reads mTagEntity, so a click there needs an entity to have been supplied.
        if (mMode == ImageTagLayout.Mode.show) {
            Timber.e("tag clilk: "+ (mTagEntity != null ? mTagEntity.labelName : null));
        } else {
            if (v == mTagLeft.getDotWrapper() || v == mTagRight.getDotWrapper()) {
                // Tapping the dot flips the tag to the other side and shifts its anchor accordingly
                if (direction == Direction.Right) {
                    direction = Direction.Left;
                } else {
                    direction = Direction.Right;
                }
                directionChange();
                // The horizontal shift in pixels is the fixed tag width plus the measured width of
                // the label text.
                int textWidth = getViewWidth() + ImageTagLayout.getTextWidth(label);
                if (direction == Direction.Left) {
                    // The percentX fraction is converted to pixels, shifted, and converted back.
                    // Example: width 1000, percentX 0.5 and textWidth 200 give (500 − 200) / 1000
                    // = 0.3 when flipping to Left, while the Right branch gives 0.7.
                    mTagEntity.percentX = ((mTagEntity.percentX * mTagEntity.width) - textWidth) / mTagEntity.width;
                } else {
                    mTagEntity.percentX = ((mTagEntity.percentX * mTagEntity.width) + textWidth) / mTagEntity.width;
                }
            } else if (v == mTagLeft.getTextLabel()) {
            } else if (v == mTagRight.getTextLabel()) {
            }
        }
    }

    public void setTagLayout(ImageTagLayout tagLayout) {
        mTagLayout = tagLayout;
    }

    public void setText(String message) {
        mTagLeft.getTextLabel().setText(message);
        mTagRight.getTextLabel().setText(message);
        label = message;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean onLongClick(View v) {
        Timber.e("dot onLongClick");
        if (mMode == ImageTagLayout.Mode.show) {
            return false;
        }
        // With no layout set, no dialog appears, but the method still returns true, so the
        // long-press is consumed.
        if (mTagLayout != null) {
            final CharSequence[] arr = new String[]{"编辑", "删除", "取消"};
            new AlertDialog.Builder(mContext).setSingleChoiceItems(arr, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only index 1 removes the tag; any other choice just closes the dialog.
                    if (which == 1) {
                        mTagLayout.removeTag(ImageTag.this);
                    }
                    dialog.dismiss();
                }
            }).create().show();
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Shows one child and sets the other to GONE, and mirrors the side into the entity as the
     * lower-case string "left" or "right".
     */
    private void directionChange() {
        switch (direction) {
            case Left:
                mTagLeft.setVisibility(View.VISIBLE);
                mTagRight.setVisibility(View.GONE);
                if (mTagEntity != null) {
                    mTagEntity.direction = "left";
                }
                break;
            case Right:
                mTagRight.setVisibility(View.VISIBLE);
                mTagLeft.setVisibility(View.GONE);
                if (mTagEntity != null) {
                    mTagEntity.direction = "right";
                }
                break;
        }
    }

    /**
     * Animates only the child for the current side. stopAnim clears the child for the side current
     * when it is called.
     */
    public void startAnim() {
        switch (direction) {
            case Left:
                mTagLeft.starAnim();
                break;
            case Right:
                mTagRight.starAnim();
                break;
        }
    }

    public void stopAnim() {
        switch (direction) {
            case Left:
                mTagLeft.clearAnimation();
                break;
            case Right:
                mTagRight.clearAnimation();
                break;
        }
    }

    public static int getViewWidth() {
        return viewWidth;
    }

    public static int getViewHeight() {
        return viewHeight;
    }

    public enum Direction {
        Left, Right
    }


    public FreshModels.Label getTagEntity() {
        return mTagEntity;
    }

    /**
     * Replaces the entity without calling directionChange, so the new entity's direction string is
     * written only at the next flip.
     */
    public void setTagEntity(FreshModels.Label tagEntity) {
        mTagEntity = tagEntity;
    }

    public Direction getDirection() {
        return direction;
    }
}
