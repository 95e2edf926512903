/*
 * Builds the whole screen in code inside onCreate: a black FrameLayout holds a full-size
 * ImageView, with an optional link strip laid over its bottom edge. Nothing is kept in fields, so
 * the screen has no state beyond its views.
 */
package com.fr.android.bi.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFFileDealer;
import com.fr.android.platform.utils.IFUrlHelper;

import java.io.File;

/**
 * Full-screen view of an image widget's picture. Extras: "name", the file saved by the widget
 * under IFFileDealer.getViewImage, and "url", the widget's link, shown as a strip at the bottom
 * when present. Tapping the picture closes the screen.
 */
public class BIViewImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        final String url = intent.getStringExtra("url");

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Without a "name" extra, or when the file is absent or unreadable, the image view stays
        // empty and the screen is plain black; tapping still closes it.
        if (name != null) {
            File file = IFFileDealer.getViewImage(this, name);
            if (file != null && file.canRead()) {
                // The file is decoded at full size; decodeFile returns null for data it cannot
                // decode, which leaves the view empty.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                imageView.setImageBitmap(bitmap);
            }
        }
        // The image fills the screen, so this listener makes any tap outside the strip close the
        // screen.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The strip is added after the image so it is drawn on top of it; only a non-empty url
        // adds it.
        if (IFStringUtils.isNotEmpty(url)) {
            TextView urlView = new TextView(this);
            // A partly transparent black, so the picture stays visible behind the link text.
            urlView.setBackgroundColor(Color.parseColor("#55000000"));
            urlView.setTextColor(Color.WHITE);
            urlView.setPadding(IFHelper.dip2px(this, 5), 0, IFHelper.dip2px(this, 5), 0);
            urlView.setText(url);
            urlView.setSingleLine();
            urlView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            urlView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            urlView.setEllipsize(TextUtils.TruncateAt.END);
            urlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link goes through IFUrlHelper.getFullUrl first and is then opened by
                    // whichever app handles ACTION_VIEW for that URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(IFUrlHelper.getFullUrl(url))));
                }
            });
            // Full width and 60 dp tall; the text is one line, centred vertically and cut with an
            // ellipsis at its end.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 60));
            params.gravity = Gravity.BOTTOM;
            root.addView(urlView, params);
        }

        setContentView(root);
    }
}
