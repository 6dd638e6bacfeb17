// GridView whose cells can be rearranged by dragging once edit mode has been started on a cell.
package com.fenlario.common.ui.customview.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A drag runs only from startEditMode to the next lift or cancel. Moves are applied only when the
 * adapter is a BaseDynamicGridAdapter; with any other adapter the listeners are not told and the
 * drag position does not change.
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        /** The dragged cell has been let go. */
        void onActionDrop();
    }

    private OnDragListener onDragListener;
    private OnDropListener onDropListener;
    private boolean editMode;
    /**
     * Index of the cell under the finger, or INVALID_POSITION when no drag runs. A lift resets it
     * while editMode stays true, so a new drag needs another startEditMode.
     */
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        onDropListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Enters edit mode and starts dragging the cell at position.
     */
    public void startEditMode(int position) {
        editMode = true;
        dragPosition = position;
        // Keeps scrolling or paging parents from taking the move events during the drag;
        // stopEditMode gives them back.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (onDragListener != null) {
            onDragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
        getParent().requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside a drag the grid scrolls and clicks as a plain GridView.
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: dragging cell 2 over cell 5 calls reorderItems(2, 5), which moves item
                // 2 to index 5 and shifts items 3 to 5 down by one. dragPosition then becomes 5,
                // so the next move counts from there. Points over gaps give INVALID_POSITION and
                // are ignored.
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                ListAdapter adapter = getAdapter();
                if (target != INVALID_POSITION && target != dragPosition && adapter instanceof BaseDynamicGridAdapter) {
                    ((BaseDynamicGridAdapter) adapter).reorderItems(dragPosition, target);
                    if (onDragListener != null) {
                        onDragListener.onDragPositionsChanged(dragPosition, target);
                    }
                    dragPosition = target;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The drop listener is told on cancel as well, so it cannot tell a real drop from
                // an aborted gesture.
                dragPosition = INVALID_POSITION;
                if (onDropListener != null) {
                    onDropListener.onActionDrop();
                }
                return true;
            default:
                // Other events are consumed, so the base grid neither scrolls nor clicks during a
                // drag.
                return true;
        }
    }
}
