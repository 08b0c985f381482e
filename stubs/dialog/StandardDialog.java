package dialog;

// Stand-in for the app's small dialog library: a real android.app.Dialog whose content is built in
// code. A top panel in the top colour holds the title and message in the text colour; below it the
// buttons sit side by side, filled with the buttons colour and labelled in the text colour.

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StandardDialog {

    public enum ButtonLayout { HORIZONTAL }

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout topPanel;
    private final TextView titleView;
    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;

    public StandardDialog(Context context, ButtonLayout buttonLayout) {
        this.context = context;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        messageView = new TextView(context);
        messageView.setTextSize(16);
        messageView.setPadding(0, pad / 2, 0, 0);

        topPanel = new LinearLayout(context);
        topPanel.setOrientation(LinearLayout.VERTICAL);
        topPanel.setPadding(pad, pad, pad, pad);
        topPanel.addView(titleView);
        topPanel.addView(messageView);

        negativeButton = new Button(context);
        positiveButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttonRow.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(topPanel);
        root.addView(buttonRow);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    public StandardDialog setTopColorRes(int colorRes) {
        topPanel.setBackgroundColor(context.getResources().getColor(colorRes));
        return this;
    }

    public StandardDialog setButtonsColor(int color) {
        negativeButton.setBackgroundColor(color);
        positiveButton.setBackgroundColor(color);
        return this;
    }

    public StandardDialog setTextColor(int color) {
        titleView.setTextColor(color);
        messageView.setTextColor(color);
        negativeButton.setTextColor(color);
        positiveButton.setTextColor(color);
        return this;
    }

    public StandardDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public StandardDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public StandardDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public StandardDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
        return this;
    }

    public StandardDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
        return this;
    }

    // A button without a listener just closes the dialog.
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
