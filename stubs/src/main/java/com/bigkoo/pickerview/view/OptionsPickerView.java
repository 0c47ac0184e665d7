package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView (not served by Maven Central): a one-column
 * options picker laid over the decor view (a dimmed cover with a title bar and a list at the
 * bottom). Tapping a row selects it; the submit text hands the selected index to the
 * OnOptionsSelectListener and closes the picker; the cancel text or the cover closes it.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder options;
    private final FrameLayout cover;
    private final ViewGroup decorView;
    private final BaseAdapter adapter;
    private final TextView submit;
    private List<T> items = new ArrayList<T>();
    private int selected;
    private OnDismissListener onDismissListener;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.options = builder;
        this.decorView = builder.decorView != null ? builder.decorView
                : (ViewGroup) ((Activity) builder.context).findViewById(android.R.id.content);
        this.selected = builder.selectOption;

        cover = new FrameLayout(builder.context);
        cover.setBackgroundColor(0x60000000);
        cover.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout panel = new LinearLayout(builder.context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);

        LinearLayout bar = new LinearLayout(builder.context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(12);
        TextView cancel = text(builder.cancelText, builder.cancelColor, 16);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = text(builder.titleText, builder.titleColor, builder.titleSize);
        title.setGravity(Gravity.CENTER);
        submit = text(builder.submitText, builder.submitColor, 16);
        submit.setPadding(pad, pad, pad, pad);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selected >= 0 && selected < items.size()) {
                    options.listener.onOptionsSelect(selected, 0, 0, v);
                }
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(submit);
        panel.addView(bar);

        View line = new View(builder.context);
        line.setBackgroundColor(builder.dividerColor);
        panel.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        ListView list = new ListView(builder.context);
        list.setDivider(new ColorDrawable(builder.dividerColor));
        list.setDividerHeight(1);
        adapter = new BaseAdapter() {
            public int getCount() {
                return items.size();
            }

            public Object getItem(int position) {
                return items.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView != null ? (TextView) convertView
                        : text("", options.textColorOut, options.contentTextSize);
                row.setGravity(Gravity.CENTER);
                row.setPadding(0, dp(6), 0, dp(6));
                row.setLineSpacing(0, options.lineSpacingMultiplier);
                row.setText(String.valueOf(items.get(position)));
                row.setTextColor(position == selected ? options.textColorCenter : options.textColorOut);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                adapter.notifyDataSetChanged();
            }
        });
        panel.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        cover.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems == null ? new ArrayList<T>() : optionsItems;
        if (selected >= items.size()) {
            selected = 0;
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show() {
        if (cover.getParent() == null) {
            decorView.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (cover.getParent() != null) {
            ((ViewGroup) cover.getParent()).removeView(cover);
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            }
        }
    }

    private TextView text(String s, int color, int sp) {
        TextView t = new TextView(options.context);
        t.setText(s);
        t.setTextColor(color);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return t;
    }

    private int dp(int v) {
        return (int) (v * options.context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
