/*
 * Renders one server line as a list row with its name, an optional description, a flag image
 * loaded from assets by the line's region code, and a mark when the line equals the current or
 * first line. Tapping the row stores it as the current line, logs the click with the line
 * serialized as JSON, and posts a selection event on the default EventBus.
 */
package com.lannera.melmelix.views.line;

import org.greenrobot.eventbus.EventBus;

import event.LineSelectedEvent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lannera.melmelix.model.serverline.SpeedServerLine;
import com.lannera.melmelix.service.MelmeLixConfigMgr;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import widget.BaseListItem;

import databinding.LineListItemBinding;

public class LineListItem extends BaseListItem{
    private LineListItemBinding binding;
    private Context context;

    public LineListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The current line is stored before the event is posted, so any subscriber that reads the
     * current line on the event already sees the new choice.
     */
    private static void selectLine(SpeedServerLine speedServerLine, View view) {
        MelmeLixConfigMgr.getInstance().setCurrentLine(speedServerLine);

        //构建参数对象
        Map additionalParams = new HashMap<>();
        additionalParams.put("Line_Item_Click_Info", new Gson().toJson(speedServerLine));
        MelmeLixConfigMgr.getInstance().logPageWithParams("Line_Item_Click",additionalParams);

        EventBus.getDefault().post(new LineSelectedEvent());
    }

    @Override
    protected void bindData(Object speedServerLine) {
        // The item is cast without a check. Any other type throws ClassCastException, and null
        // passes through and leaves the row as it was.
        showLine((SpeedServerLine)speedServerLine);
    }

    protected void showLine(SpeedServerLine speedServerLine) {
        if(speedServerLine != null) {
            binding.lineName.setText(speedServerLine.getName());

            // Both visibility branches are set so that a row bound again never keeps the
            // description state of an earlier line.
            String desc = speedServerLine.getDesc();
            if(!TextUtils.isEmpty(desc)) {
                binding.lineDesc.setVisibility(VISIBLE);
                binding.lineDesc.setText(desc);
            }
            else {
                binding.lineDesc.setVisibility(GONE);
            }

            // The asset name is the lower-cased region code plus .png, so a code of "US" opens
            // "us.png".
            String file = speedServerLine.getRc().toLowerCase() + ".png";
            // The stream is closed by try-with-resources. BitmapFactory returns null for data it
            // cannot decode, which clears the image.
            try (InputStream flag = getContext().getAssets().open(file)) {
                Bitmap bitmap = BitmapFactory.decodeStream(flag);
                binding.flagImage.setImageBitmap(bitmap);
            } catch (IOException e) {
                // no flag asset for this line, keep the current image
            }
            binding.itemLayout.setOnClickListener(v -> {
                selectLine(speedServerLine, v);
            });

            // A row is marked only when both the region code and the name match, so two lines in
            // the same region are told apart by name.
            SpeedServerLine selfServerLine = MelmeLixConfigMgr.getInstance().getCurrentOrFirstLine();
            if(speedServerLine.getRc().equals(selfServerLine.getRc()) && speedServerLine.getName().equals(selfServerLine.getName())) {
                binding.selectedMark.setVisibility(VISIBLE);
            }
            else {
                binding.selectedMark.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The binding exists only after inflation finishes, so showLine must not run before this
        // point.
        binding = LineListItemBinding.bind(this);
    }
}
