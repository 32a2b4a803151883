/*
 * Lists sheet PDF records as rows, each an Item titled with the record's file name, and opens the
 * sheet detail screen when a row is tapped. A ViewHolder kept in the row's tag caches the Item so
 * recycled rows skip the view lookup. The detail screen is started for a result only when the
 * adapter's context is an Activity.
 */
package com.pribenix.apublic.sheet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pribenix.apublic.R;
import com.pribenix.base.pdf.PDFDataNew;
import com.pribenix.base.sheet.SheetDetailActivity;
import com.pribenix.component.Item;

import java.util.List;

public class SheetAdapter extends BaseAdapter {
    private Context context;
    private List<PDFDataNew> sheets;

    public SheetAdapter(Context context, List<PDFDataNew> data) {
        this.context = context;
        this.sheets = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing instead of failing.
        return sheets != null ? sheets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise the position indexes the list directly.
        if (sheets != null && sheets.size() > 0){
            return sheets.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up the Item only when there is no recycled row; a recycled row brings
        // its holder back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sheet, null);
            holder = new ViewHolder();
            holder.itvSheet = convertView.findViewById(R.id.itv_sheet);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PDFDataNew sheet = sheets.get(position);
        // A null entry leaves the title from whatever record the recycled row showed before.
        if (sheet != null){
            holder.itvSheet.setTitle(sheet.getFile_name());
        }

        // The listener is set again on every bind, so the captured record always matches the row's
        // current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivityForResult needs an Activity, so with any other context a tap does
                // nothing.
                if (context instanceof Activity) {
                    Intent sheetDetail = new Intent(context, SheetDetailActivity.class);
                    // The whole record goes under the "sheet_detail" key; request code 8900 is
                    // what the Activity's onActivityResult sees when the detail screen returns.
                    sheetDetail.putExtra("sheet_detail", sheet);
                    ((Activity) context).startActivityForResult(sheetDetail, 8900);
                }
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        public Item itvSheet;
    }
}
