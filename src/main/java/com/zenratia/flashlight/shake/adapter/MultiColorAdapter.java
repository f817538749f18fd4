/*
 * Shows a list of ColorDto objects as coloured cells and edits that same list in place. add puts a
 * colour at the front, onItemMove and onItemDismiss are driven by drag and swipe gestures, and a
 * tap opens a palette dialog that rewrites the tapped colour. Each edit sends the matching
 * RecyclerView notify call so only the changed cells redraw. Move, dismiss and pick also pass the
 * affected ColorDto to the ColorSelected listener. The list is kept by reference, so getList
 * returns the same list these edits have changed, ready for the caller to save.
 */
package com.zenratia.flashlight.shake.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenratia.flashlight.shake.R;
import com.zenratia.flashlight.shake.classes.ColorDto;
import com.zenratia.flashlight.shake.classes.ColorSelected;

import java.util.List;

// The grid of chosen DJ colours; every change is told to ColorSelected so the preview follows.
public class MultiColorAdapter extends RecyclerView.Adapter<MultiColorAdapter.ViewHolder> {

    private final Context context;
    /**
     * Not final because updateList swaps it out. add, onItemMove and onItemDismiss change it in
     * place, so it must be a mutable list.
     */
    private List<ColorDto> list;
    private final ColorSelected colorSelected;

    public MultiColorAdapter(Context context, List<ColorDto> list, ColorSelected colorSelected) {
        this.context = context;
        this.list = list;
        this.colorSelected = colorSelected;
    }

    public List<ColorDto> getList() {
        return list;
    }

    /**
     * Redraws every cell and does not call the listener.
     */
    public void updateList(List<ColorDto> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Index 0 makes the newest colour show first; the listener is not told of additions.
     */
    public void add(ColorDto colorDto) {
        list.add(0, colorDto);
        notifyItemInserted(0);
    }

    /**
     * Removing and then inserting shifts every item between the two positions: moving 0 to 2 in
     * [A,B,C] removes A to give [B,C], then inserts it to give [B,C,A].
     */
    public void onItemMove(int from_position, int to_position) {
        ColorDto colorDto = list.remove(from_position);
        list.add(to_position, colorDto);
        notifyItemMoved(from_position, to_position);
        colorSelected.onSelect(colorDto);
    }

    /**
     * The listener receives the ColorDto even though it is no longer in the list.
     */
    public void onItemDismiss(int position) {
        ColorDto colorDto = list.remove(position);
        notifyItemRemoved(position);
        colorSelected.onSelect(colorDto);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_multi_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ColorDto colorDto = list.get(position);
        holder.itemView.setBackgroundColor(colorDto.color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the object rather than the position, so a tap after reordering still
                // edits the right colour.
                pickColor(colorDto);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void pickColor(final ColorDto colorDto) {
        // Each palette string must be in a form Color.parseColor accepts, or picking it throws
        // IllegalArgumentException.
        final String[] palette = context.getResources().getStringArray(R.array.palette);
        new AlertDialog.Builder(context)
                .setTitle("Pick a colour")
                .setItems(palette, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        colorDto.color = Color.parseColor(palette[which]);
                        // The position is looked up again because drags may have moved the item
                        // while the dialog was open. ColorDto does not override equals, so indexOf
                        // matches this exact object.
                        notifyItemChanged(list.indexOf(colorDto));
                        colorSelected.onSelect(colorDto);
                    }
                })
                .show();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
