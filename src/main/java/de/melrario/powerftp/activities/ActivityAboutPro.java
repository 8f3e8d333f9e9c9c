/*
 * About screen whose content depends on AppState2.isPro. Pro users see the pro info panel with
 * version text, and the free panel is hidden. Other users get a billing connection whose callbacks
 * go to PurchaseListener and PurchaseDaoImpl with the buy button. They also see a feature list
 * marked with arrow icons, a visible buy button with a click handler and the free text. Both text
 * paths format a string resource with the version name and an empty version code, append a second
 * resource and render the result as HTML with clickable links.
 */
package de.melrario.powerftp.activities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melrario.powerftp.R;

import app.util.BaseActivity;
import app.util.StorageHelper;
import app.util.AppState2;

import app.dialog.PurchaseDaoImpl;

import app.explorer.ButtonClickListener;

import app.ui.clicks.ActivityConstants;

import androidx.core.content.ContextCompat;

import billing.PurchaseListener;
import com.android.billingclient.api.BillingClient;

public class ActivityAboutPro extends BaseActivity {
    // touches the shared constants so their classes get initialized
    static {
        int value = ActivityConstants.DEFAULT_MODE;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_pro_version);

        if (AppState2.getInstance().isPro) {
            ((LinearLayout) findViewById(R.id.infotext_pro_version)).setVisibility(LinearLayout.VISIBLE);

            PackageInfo pInfo = null;
            // Stays "?" when the package lookup fails.
            String version = "?";

            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("", "Package name not found", e);
            }

            version = pInfo != null ? pInfo.versionName : version;
            // Passed as the second format argument, so it adds nothing to the text.
            String versionCode = "";

            TextView textView = findViewById(R.id.tv_about_pro);
            // Makes the links in the HTML text clickable.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            // For example, version "2.1" fills the first placeholder and "" the second; the pro
            // footer is appended before parsing.
            String s = getString(R.string.activity_about_pro_text7_pro, version, versionCode);
            s = s + getString(R.string.about_pro);
            textView.setText(Html.fromHtml(s));

            ((LinearLayout) findViewById(R.id.infotext_free_version)).setVisibility(LinearLayout.GONE);
        } else {
            if (!AppState2.getInstance().isPro) {
                Button buy_button = findViewById(R.id.btn_buy_dialog_about_pro);

                PurchaseListener purchaseListener = new PurchaseListener(3);
                Context applicationContext = getApplicationContext();
                // Opening billing needs the application context, so build() fails early on a
                // missing one.
                BillingClient billingConnection = BillingClient.newBuilder(applicationContext).setListener(purchaseListener).enablePendingPurchases().build();
                // PurchaseDaoImpl is the connection callback and gets the listener, client,
                // context and buy button it works with.
                billingConnection.startConnection(new PurchaseDaoImpl(purchaseListener, billingConnection,
                        applicationContext, buy_button));
            }

            Drawable dr_checkmark_8;
            try {
                // If ContextCompat throws, the icon is loaded through StorageHelper's compat
                // loader instead.
                dr_checkmark_8 = ContextCompat.getDrawable(this, R.drawable.ic_arrow_right_24);
            } catch (Exception e) {
                dr_checkmark_8 = StorageHelper.getDrawableCompat(getApplicationContext(), R.drawable.ic_arrow_right_24);
            }

            TextView tv1 = findViewById(R.id.about_pro_tv1);
            tv1.setCompoundDrawablesWithIntrinsicBounds(dr_checkmark_8, null, null, null);
            // The gap between the icon and the text is 5 pixels.
            tv1.setCompoundDrawablePadding(5);

            // The second feature row is shown only when this flag is false; otherwise it keeps its
            // layout visibility.
            if (!AppState2.getInstance().hideSecondProFeature) {
                TextView tv2 = findViewById(R.id.about_pro_tv2);
                tv2.setVisibility(View.VISIBLE);
                tv2.setCompoundDrawablesWithIntrinsicBounds(dr_checkmark_8, null, null, null);
                tv2.setCompoundDrawablePadding(5);
            }

            TextView tv3 = findViewById(R.id.about_pro_tv3);
            tv3.setCompoundDrawablesWithIntrinsicBounds(dr_checkmark_8, null, null, null);
            tv3.setCompoundDrawablePadding(5);

            TextView tv4 = findViewById(R.id.about_pro_tv4);
            tv4.setCompoundDrawablesWithIntrinsicBounds(dr_checkmark_8, null, null, null);
            tv4.setCompoundDrawablePadding(5);


            Button buy_button = findViewById(R.id.btn_buy_dialog_about_pro);
            buy_button.setVisibility(View.VISIBLE);
            // Taps go to ButtonClickListener with code 13 and this activity.
            buy_button.setOnClickListener(new ButtonClickListener(13, this));

            ((LinearLayout) findViewById(R.id.infotext_pro_version)).setVisibility(LinearLayout.VISIBLE);

            PackageInfo pInfo = null;
            String version = "?";

            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("", "Package name not found", e);
            }

            version = pInfo != null ? pInfo.versionName : version;
            String versionCode = "";

            TextView textView = findViewById(R.id.tv_about_pro);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // Same formatting as the pro branch, but with the free-version strings.
            String s = getString(R.string.activity_about_pro_text7_free, version, versionCode);

            s = s + getString(R.string.about_free);

            textView.setText(Html.fromHtml(s));
        }
    }
}
