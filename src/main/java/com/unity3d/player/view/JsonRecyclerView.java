/*
 * Flattens parsed JSON into a list of rows, each holding a key, a display value and a nesting
 * depth, and shows them through an adapter that binds each row into a JsonItemView. bindJson
 * rebuilds the whole list and notifies the adapter, and setTextSize rebinds every row. An object
 * or array gets a summary row showing its size, followed by its children one level deeper, in a
 * depth-first walk. A click hands the tapped row view to the listener, which can read its value
 * text.
 */
package com.unity3d.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows JSON text as a tree: one row a key, indented by depth, with its value on the right (an
 * object or array shows its children on the rows below). A tap on a row hands it to the value
 * click listener.
 */
public class JsonRecyclerView extends RecyclerView {
    /**
     * The flat depth-first list that the adapter reads; only bindJson rebuilds it.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * In scaled pixels, the unit TextView.setTextSize uses by default.
     */
    private float textSize = 14f;
    private OnValueClickListener valueClickListener;

    public interface OnValueClickListener {
        void onValueClick(JsonItemView itemView);
    }

    public JsonRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<Holder>() {
            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Every row uses the same view type, so any recycled view can show any row.
                return new Holder(new JsonItemView(parent.getContext()));
            }

            @Override
            public void onBindViewHolder(@NonNull Holder holder, int position) {
                final JsonItemView view = (JsonItemView) holder.itemView;
                Row row = rows.get(position);
                view.bind(row, textSize);
                // The listener is read at click time, so a listener set later also applies to rows
                // already bound.
                view.setOnClickListener(v -> {
                    if (valueClickListener != null) {
                        valueClickListener.onValueClick(view);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
    }

    /**
     * Shows the JSON object or array in text; text that isn't JSON shows as one plain row.
     */
    public void bindJson(String json) {
        rows.clear();
        try {
            // nextValue yields an object, an array, or a scalar such as a string, number, boolean
            // or JSONObject.NULL; a scalar at the top becomes a single row with no key.
            addRows(null, new JSONTokener(json).nextValue(), 0);
        } catch (JSONException e) {
            // Text that doesn't parse is shown whole, as one row with no key.
            rows.add(new Row(null, json, 0));
        }
        // Rows are cleared first, so old and new documents never mix.
        getAdapter().notifyDataSetChanged();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        getAdapter().notifyDataSetChanged();
    }

    public void setOnValueClickListener(OnValueClickListener listener) {
        this.valueClickListener = listener;
    }

    private void addRows(String key, Object value, int depth) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // For example, {"a":1,"b":[2,3]} yields a "{2}" row at depth 0, rows for a and b
            // (shown as "[2]") at depth 1, and rows 0: 2 and 1: 3 at depth 2. Keys come in the
            // order that keys() returns them.
            rows.add(new Row(key, "{" + object.length() + "}", depth));
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String child = keys.next();
                addRows(child, object.get(child), depth + 1);
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            rows.add(new Row(key, "[" + array.length() + "]", depth));
            for (int i = 0; i < array.length(); i++) {
                // Array children are keyed by their index as a string.
                addRows(String.valueOf(i), array.get(i), depth + 1);
            }
        } else {
            // String.valueOf shows JSONObject.NULL as null, and numbers and booleans as their
            // text.
            rows.add(new Row(key, String.valueOf(value), depth));
        }
    }

    /**
     * An immutable row; key is null for the root row and for the plain-text row.
     */
    private static final class Row {
        final String key;
        final String value;
        final int depth;

        Row(String key, String value, int depth) {
            this.key = key;
            this.value = value;
            this.depth = depth;
        }
    }

    private static final class Holder extends ViewHolder {
        Holder(JsonItemView view) {
            super(view);
        }
    }

    /**
     * One row: the key on the left, the value on the right.
     */
    public static class JsonItemView extends LinearLayout {
        private final TextView left;
        private final TextView right;

        public JsonItemView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            left = new TextView(context);
            right = new TextView(context);
            addView(left);
            addView(right);
        }

        void bind(Row row, float textSize) {
            // Indents 12 dp per level, so depth 2 indents 24 dp, converted to pixels for this
            // screen's density.
            int indent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12 * row.depth, getResources().getDisplayMetrics());
            setPadding(indent, 0, 0, 0);
            // A row without a key, either the root or plain text, shows only its value.
            left.setText(row.key == null ? "" : row.key + ": ");
            right.setText(row.value);
            left.setTextSize(textSize);
            right.setTextSize(textSize);
        }

        /**
         * Lets a click listener read the value shown on the tapped row.
         */
        public CharSequence getRightText() {
            return right.getText();
        }
    }
}
