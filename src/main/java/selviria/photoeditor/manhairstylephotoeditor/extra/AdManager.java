package selviria.photoeditor.manhairstylephotoeditor.extra;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import selviria.photoeditor.manhairstylephotoeditor.R;

/**
 * Adds a banner to a layout and shows a full-screen ad once it has loaded.
 */
public class AdManager {

    public AdManager() {
    }

    /**
     * Adds a full-width banner to the layout and loads it. It sits at the top when atTop is true,
     * otherwise at the bottom.
     */
    public void showBanner(Context context, RelativeLayout layout, boolean atTop) {
        AdView adView = new AdView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(atTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(adView, params);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads an interstitial with the R.string.full unit and shows it as soon as it has loaded.
     */
    public void showInterstitial(Activity activity) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.full));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
