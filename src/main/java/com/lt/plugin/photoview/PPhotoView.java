/*
 * Checks a photo-view request and opens PhotoViewer with the option serialized to JSON. A null
 * context does nothing, and a null option or empty item list shows a message instead.
 */
package com.lt.plugin.photoview;

import android.content.Context;
import android.content.Intent;

import com.lt.plugin.IPhotoView;
import com.lt.plugin.PluginUtils;

public class PPhotoView implements IPhotoView {
    @Override
    public void show(Context context, Option option) {
        if(context==null){
            return;
        }
        if(option==null||option.items==null||option.items.size()==0){
            PluginUtils.showMessage(context, "No photo item to show");
            return;
        }
        Intent i=new Intent(context, PhotoViewer.class);
        // PhotoViewer reads this same extra key and parses it back into an Option, so the key and
        // the format must change on both sides together.
        i.putExtra("com.lt.plugin.K_OPTION",PluginUtils.toJson(option));
        context.startActivity(i);
    }
}
