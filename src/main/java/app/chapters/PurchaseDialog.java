/*
 * Shows a transparent, full-width dialog with a continue button and a purchase button. The
 * continue button reads the caller's screen name from "MySharedPref" on each click. Only
 * "ChapterActivity" opens KeybookMainActivity first, and every case then dismisses. The purchase
 * button hands off to ParentActivity's shared instance to start the purchase flow, then dismisses.
 */
package app.chapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.draterel.BIOLOGY.classIX.New_Activities.KeybookMainActivity;
import com.draterel.BIOLOGY.classIX.New_Activities.ParentActivity;
import com.draterel.BIOLOGY.classIX.R;

public class PurchaseDialog extends Dialog {

    Activity activity;
    Button continueButton, purchaseButton;
    SharedPreferences prefs;

    public PurchaseDialog(Activity activity) {
        super(activity);

        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_app_purchase_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        prefs = this.activity.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);

        continueButton = findViewById(R.id.btnContinue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading at click time means the most recently stored value decides. A missing
                // key gives "", which only dismisses.
                String className = prefs.getString("Class", "");

                if (className.equals("ChapterActivity")) {

                    Intent i = new Intent(activity, KeybookMainActivity.class);
                    activity.startActivity(i);


                }
                dismiss();
            }
        });

        purchaseButton = findViewById(R.id.btnPurchase);
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires ParentActivity.getInstance() to return a live instance when clicked;
                // the dialog closes right after the flow starts.
                ParentActivity.getInstance().launchPurchaseFlow();
                dismiss();
            }
        });
    }
}
