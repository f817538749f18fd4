/*
 * Feeds ItemTouchHelper gestures to MultiColorAdapter. A drag in any of four directions moves a
 * cell and a horizontal swipe deletes it, each passed on as adapter positions.
 */
package com.zenratia.flashlight.shake.classes;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratia.flashlight.shake.adapter.MultiColorAdapter;

// Drag a colour in the grid to move it, swipe it away to remove it.
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final MultiColorAdapter adapter;

    public SimpleItemTouchHelperCallback(MultiColorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Left and right drags let a cell reach a neighbour in the same row as well as above or
        // below.
        int drag_flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // START and END follow layout direction, so swiping works the same in right-to-left
        // locales.
        int swipe_flags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(drag_flags, swipe_flags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move took place, so dragging continues from the
        // new position.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
