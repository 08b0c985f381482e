/*
 * Shows a transparent, full-width dialog without a title and with three buttons. The promotion
 * button opens a store page through an ACTION_VIEW intent, but only when a network is connected.
 * The close and "no thanks" buttons share identical logic. That logic depends on two values read
 * once in onCreate: the app language from the "Settings" preferences and the calling screen's name
 * from "MySharedPref". Because both are read only once, changes stored while the dialog is showing
 * have no effect on the buttons.
 */
package app.chapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draterel.BIOLOGY.classIX.New_Activities.KeybookMainActivity;
import com.draterel.BIOLOGY.classIX.New_Activities.PagesActivity;
import com.draterel.BIOLOGY.classIX.R;

public class PromotionDialog extends Dialog {

    /**
     * Returns true only when an active network reports itself both available and connected. The &&
     * short-circuit stops at the first null, so no network yields false without throwing.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected());
    }

    PagesActivity pagesActivity;
    Activity activity;
    LinearLayout promotionButton;
    ImageView closeButton;
    TextView noThanksButton;
    String appLang,className;
    SharedPreferences settings;
    /**
     * The activity is kept alongside getContext() because the promotion handler starts the store
     * intent from it and then calls finish() on it.
     */
    public PromotionDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fragment);
        // The transparent background lets the layout draw its own shape. setLayout, called after
        // setContentView, stretches the dialog to full width while its height follows the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        settings = getContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // The empty default means an unset language takes the "" branch in the close handlers.
        appLang = settings.getString("app_lang", "");

        SharedPreferences prefs = getContext().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        className = prefs.getString("Class", "");
        pagesActivity = new PagesActivity();
        promotionButton = findViewById(R.id.btn_promotion);
        promotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a connection, the handler launches the intent, then dismisses the dialog,
                // then finishes the host activity, in that order. Without a connection it shows
                // only a toast and the dialog stays open.
                if (isNetworkAvailable(activity)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.keybooks")));
                    dismiss();
                    activity.finish();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.internetnotconnected), Toast.LENGTH_SHORT).show();
                }
            }
        });

        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only "ur" and "" are handled. With "ur", a ChapterActivity caller is sent to
                // KeybookMainActivity before dismissing, and a KeybookActivity caller just
                // dismisses. Any other language or class name leaves the dialog showing.
                if (appLang.equals("ur")) {
                    if (className.equals("ChapterActivity")) {
                        Intent intent = new Intent(getContext(), KeybookMainActivity.class);
                        getContext().startActivity(intent);
                        dismiss();
                    } else if (className.equals("KeybookActivity")) {
                        dismiss();
                    }
                } else if (appLang.equals("")) {
                    dismiss();
                    Toast.makeText(getContext(), "Biology EM KeyBook is not available!!!", Toast.LENGTH_SHORT).show();
                }


            }
        });

        noThanksButton = findViewById(R.id.btn_nothanks);
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the close button's branches exactly, so both buttons end in the same
                // place for the same stored values.
                if (appLang.equals("ur")) {
                    if (className.equals("ChapterActivity")) {
                        Intent intent = new Intent(getContext(), KeybookMainActivity.class);
                        getContext().startActivity(intent);
                        dismiss();
                    } else if (className.equals("KeybookActivity")) {
                        dismiss();
                    }
                } else if (appLang.equals("")) {
                    dismiss();
                    Toast.makeText(getContext(), "Biology EM KeyBook is not available!!!", Toast.LENGTH_SHORT).show();
                }


            }
        });


    }
}
