package quickaction;

// Stand-in for the QuickAction popup library: a real PopupWindow, shown as a drop-down of its
// anchor, that lists the items' titles (one under the other for orientation 1). setColor colours
// the popup's frame, setColorRes the rows; a clicked row closes the popup and is reported to the
// listener.

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuickActionPopup {

    public interface OnActionItemClickListener {
        void onItemClick(ActionItem item);
    }

    private final Context context;
    private final int orientation;
    private final List<ActionItem> items = new ArrayList<>();
    private int color;
    private int rowColor;
    private int textColor;
    private int dividerColor;
    private boolean dividerEnabled;
    private OnActionItemClickListener listener;
    private PopupWindow popup;

    public QuickActionPopup(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorRes(int colorRes) {
        rowColor = context.getResources().getColor(colorRes);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextColorRes(int colorRes) {
        textColor = context.getResources().getColor(colorRes);
    }

    public void setDividerColorRes(int colorRes) {
        dividerColor = context.getResources().getColor(colorRes);
    }

    public void setEnabledDivider(boolean enabled) {
        dividerEnabled = enabled;
    }

    public void addActionItem(ActionItem... actionItems) {
        items.addAll(Arrays.asList(actionItems));
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        list.setBackgroundColor(color);
        list.setPadding(2, 2, 2, 2);
        for (int i = 0; i < items.size(); i++) {
            final ActionItem item = items.get(i);
            if (i > 0 && dividerEnabled) {
                View divider = new View(context);
                divider.setBackgroundColor(dividerColor);
                list.addView(divider, orientation == 1
                        ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
                        : new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setTextColor(textColor);
            row.setBackgroundColor(rowColor);
            row.setTextSize(16);
            row.setPadding(pad * 2, pad, pad * 2, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    listener.onItemClick(item);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(color));
        popup.showAsDropDown(anchor);
    }
}
