/*
 * Full-screen photo pager. It rebuilds the Option from the intent's JSON, applies the requested
 * orientation, and creates one PhotoView per item in a ViewPager. Tapping a photo shows or hides
 * the toolbar and caption, and selecting a page updates the caption and the "n/total" counter.
 * Tagged buttons close the screen, share up to nine URLs, or save every http(s) photo in turn. The
 * save chain moves to the next item only inside each download's callback while a single progress
 * dialog is passed along.
 */
package com.lt.plugin.photoview;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.chrisbanes.photoview.PhotoView;
import com.lt.plugin.ActivityBase;
import com.lt.plugin.BiCallback;
import com.lt.plugin.IPhotoView;
import com.lt.plugin.IShareHandler;
import com.lt.plugin.PluginUtils;
import com.lt.plugin.ResultUtils;
import com.qq.e.o.R;

import thirdparty.imaging.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewer extends ActivityBase implements View.OnClickListener {
    /**
     * Decoded from the intent in onCreate and read by every later step; when it cannot be decoded
     * the activity finishes before initViews runs.
     */
    private IPhotoView.Option option;
    /**
     * True while the toolbar and caption are hidden. The tap listener flips it, and onPageSelected
     * reads it so it does not reveal the caption while the bars are hidden.
     */
    private boolean barsHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barsHidden=false;
        setContentView(R.layout.activity_photo_viewer);
        option= PluginUtils.fromJson(getIntent().getStringExtra("com.lt.plugin.K_OPTION"),IPhotoView.Option.class);
        if(option==null){
            finish();
            return;
        }
        // Orientation 1 forces landscape and 2 forces portrait; any other value leaves orientation
        // to the system.
        if(option.orientation==1){
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if(option.orientation==2){
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // initViews iterates option.items and so needs it to be non-null.
        initViews();
    }

    private void initViews() {
        View toolbar=findViewById(R.id.toolbar);
        final TextView txtCount=findViewById(R.id.txt_count);
        final TextView txtText=findViewById(R.id.txt_text);
        ViewPager viewPager=findViewById(R.id.viewpager);
        if(!option.showDownload){
            findViewById(R.id.btn_down).setVisibility(View.GONE);
        }
        if(!option.showShare){
            findViewById(R.id.btn_share).setVisibility(View.GONE);
        }

        // One listener is shared by every photo, so a tap on any page toggles the same bars.
        View.OnClickListener listener=new View.OnClickListener(){
            @Override
            public void onClick(View v){
                barsHidden=!barsHidden;
                int visibility;
                if(barsHidden){
                    visibility=View.GONE;
                }else{
                    visibility=View.VISIBLE;
                }
                Animation ani= AnimationUtils.loadAnimation(PhotoViewer.this,barsHidden? R.anim.slide_top_out: R.anim.slide_top_in);
                toolbar.startAnimation(ani);
                toolbar.setVisibility(visibility);
                // The caption is animated and shown only when it has text, so revealing the bars
                // never brings up an empty caption strip.
                if(!TextUtils.isEmpty(txtText.getText())){
                    ani= AnimationUtils.loadAnimation(PhotoViewer.this,barsHidden? R.anim.slide_bottom_out: R.anim.slide_bottom_in);
                    txtText.startAnimation(ani);
                    txtText.setVisibility(visibility);
                }
            }
        };
        // Every page view is built up front and kept in this list; the adapter adds and removes
        // these same instances instead of creating new ones.
        List<View> photoViews=new ArrayList<>(option.items.size());
        LayoutInflater inflater=LayoutInflater.from(this);
        for(IPhotoView.Item item:option.items){
            // Inflated without a parent because the pager attaches each view itself in
            // instantiateItem.
            PhotoView photoView=(PhotoView)inflater.inflate(R.layout.photo_item,null,false);
            photoView.setOnClickListener(listener);
            ImageLoader.with(this).load(item.url).into(photoView);
            photoViews.add(photoView);
        }
        ViewPager.OnPageChangeListener onPageChangeListener=new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position indexes option.items directly, because photoViews was filled in the
                // same order.
                IPhotoView.Item item= option.items.get(position);
                // While the bars are hidden the caption stays hidden, but its text is still
                // updated so it is correct when the bars come back.
                if(!barsHidden) {
                    txtText.setVisibility(TextUtils.isEmpty(item.text) ? View.GONE : View.VISIBLE);
                }
                txtText.setText(item.text);
                // The counter is 1-based: position 0 of 5 photos shows "1/5".
                txtCount.setText((position+1)+"/"+photoViews.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photoViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; the instance stays in photoViews and is added again if
                // the page returns.
                container.removeView(photoViews.get(position));
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View v=photoViews.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // Identity comparison works because instantiateItem returns the page view itself
                // as the key.
                return view==o;
            }
        });
        // An out-of-range start index falls back to the first photo: currentIndex 7 with 5 items,
        // or -1, gives 0.
        int index;
        if(option.currentIndex>=0&&option.currentIndex<photoViews.size()){
            index=option.currentIndex;
        }else{
            index=0;
        }
        // Called directly so the caption and counter are set for the starting page, not only after
        // a page change.
        onPageChangeListener.onPageSelected(index);
        viewPager.setCurrentItem(index);
    }

    /**
     * Looks boolean settings up in the Option passed in.
     */
    @Override
    public boolean optBoolean(int key, boolean defaultValue) {
        return option.optBoolean(key,defaultValue);
    }

    @Override
    public void onClick(View v){
        // Clicked views must carry a tag whose text is an integer: 1 closes, 2 saves and 3 shares,
        // and any other number does nothing.
        switch (Integer.parseInt(v.getTag().toString())) {
            case 1:
                finish();
                break;
            //保存图片
            case 2:
                saveAll();
                break;
            case 3:
                shareImages();
                break;
        }
    }

    private void shareImages(){
        // Without a registered share handler, a not-supported message is shown and nothing is
        // shared.
        IShareHandler handler=ResultUtils.getShareHandler();
        if(handler==null){
            PluginUtils.showNotSupported(this);
            return;
        }
        // Shares at most the first nine URLs: 12 items send items 0 to 8, and 4 items send all
        // four.
        ArrayList<String> urls=new ArrayList<>(9);
        for(int i=0;i<9&&i<option.items.size();i++){
            urls.add(option.items.get(i).url);
        }
        handler.share(this, option.shareText,urls);
    }

    /**
     * Starts the chain at the first item with no dialog yet; saveFrom creates one when it reaches
     * the first http(s) item.
     */
    private void saveAll(){
        saveFrom(0,null);
    }

    /**
     * Handles one index per call and recurses forward. Non-http(s) items are skipped at once, and
     * downloads start the next item only from their callback, so they run one at a time. When
     * every item is skipped, no dialog appears and only the saved toast is shown.
     */
    private void saveFrom(final int index, final MaterialDialog loading){
        if(index>=option.items.size()){
            if(loading!=null){
                loading.dismiss();
            }
            PluginUtils.showToast(PhotoViewer.this, R.string.plugin_photoview_saved);
            return;
        }
        String url= option.items.get(index).url;
        // Skipped items move on without touching the progress. For items [http, file, http],
        // progress goes 1 after the first download and then 3 after the third.
        if(!URLUtil.isHttpUrl(url)&&!URLUtil.isHttpsUrl(url)){
            saveFrom(index+1,loading);
            return;
        }
        final MaterialDialog finalDialog;
        // The dialog is built once, on the first item that needs downloading, and is handed down
        // the chain afterwards.
        if(loading==null){
            MaterialDialog.Builder builder=new MaterialDialog.Builder(this);
            builder.title(R.string.plugin_photoview_save);
            builder.content(R.string.plugin_photoview_saving);
            builder.progress(false,0,true);
            // Not cancelable, so the dialog stays up until the chain ends or a download fails.
            builder.cancelable(false);
            finalDialog=builder.show();
        }else{
            finalDialog=loading;
        }
        // The maximum is the total item count, skipped items included, so the bar can reach the
        // end even when some items are skipped.
        finalDialog.setMaxProgress(option.items.size());

        PluginUtils.download(this, url, PluginUtils.getDownloadDir(this), new BiCallback<Uri, String>() {
            @Override
            public void onResult(Uri uri, String error) {
                // A failed download closes the dialog and shows its error in place of the saved toast.
                if(error!=null){
                    finalDialog.dismiss();
                    PluginUtils.toast(PhotoViewer.this, error);
                    return;
                }
                // Progress counts processed positions, not downloads: finishing index 2 sets it to
                // 3.
                finalDialog.setProgress(index+1);
                saveFrom(index+1,finalDialog);
            }
        });
    }
}
